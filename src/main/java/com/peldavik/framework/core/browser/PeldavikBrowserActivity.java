/*
 * Hosts a web view that loads one page URL, taken from an intent's "url" extra or from a
 * custom-scheme data URI, and adds image viewing, sharing and favorites around it. onCreate and
 * onNewIntent both read the intent and store the address in mUrl, which the menu, sharing,
 * favorites and reload all read. A tap on the page runs injected script that finds the image under
 * the finger and calls back through the "scNewsWeb" bridge. The result is posted to the main
 * thread, which shows the image in a zoomable panel whose tag holds the URL for the download
 * button. The activity's pause, resume, destroy and result callbacks are forwarded to the web
 * view's listener hooks.
 */
package com.peldavik.framework.core.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.SMCodeTYPE;
import com.google.zxing.BarcodeFormat;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.browser.lang.BrowserLanguageInterface;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.core.activity.MainActivity;
import com.peldavik.module.core.model.FavoriteRecord;
import com.peldavik.module.core.task.ShareNotiTask;
import com.peldavik.module.core.util.BizUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PeldavikBrowserActivity extends CommonBaseActivity{
	/**
	 * Bit held in mPrivateFlags while a touch still counts as a tap; it is set on press and
	 * cleared by a large move or a cancel.
	 */
	private static final int PREPRESSED = 0x02000000;
	protected static final String TAG =  PeldavikBrowserActivity.class.getSimpleName();
	int mPrivateFlags;
	private boolean fromPushMessage = false;
	private String mShareTitle = "";
	private String mUrl = ""; 
	/**
	 * Row id of this page's favorite record, or -1 when the page is not favorited; it picks the
	 * label of menu item 2.
	 */
	private long favoriteId = -1;
	private LinearLayout mWebViewContainer;
	private Browser mWebView;
	/**
	 * Where the current press went down, used to measure how far the finger has moved.
	 */
	private float webMotionX = 0.0f;
	private float webMotionY = 0.0f;
	private View rl_img;
	private PhotoView pv_img;
	private boolean enableFavorite = false;
	private String mActivityTitle;
	private String thumb = "";
	private View rl_loading;
	private DisplayImageOptions options;
	private int orientation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The language hook runs before the layout is inflated.
		super.onCreate(savedInstanceState);
		BrowserLanguageInterface.init(this);
		setContentView(R.layout.activity_smartbrowserex);
		initCustomTitlebar(getString(R.string.app_name));
		orientation = getResources().getConfiguration().orientation;
		// Built before Init runs so the image handler has display options as soon as the page can
		// call back: disk cache, exact scaling, RGB_565 bitmaps and a 100 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer( new FadeInBitmapDisplayer(100)).build();
		Intent intent = getIntent();
		Init(intent);
	}
	private String getUrl(Intent intent) {
		String url = "";
		String scheme=intent.getScheme();// 读取协议名
		Uri uri=intent.getData();// 读取协议内容
		System.out.println("scheme:" + scheme);// 打印日志
		if(uri!=null)// 获取数据是否为空
		{
			String host=uri.getHost();// 读取HOST值
			String dataString= intent.getDataString();//
			String id = uri.getQueryParameter("id");// 获取id参数
			String path=uri.getPath();// 获取path 
			String encodedPath=uri.getEncodedPath();//获取path1
			String queryString=uri.getQuery(); // 获取查询语句后面内容
			System.out.println("host:" + host);// 打印日志
			System.out.println("dataString:" + dataString);// 打印日志
			System.out.println("id:" + id);// 打印日志
			System.out.println("path:" + path);// 打印日志
			System.out.println("path1:" + encodedPath);// 打印日志
			System.out.println("queryString:" + queryString);// 打印日志
			url = dataString.replace("ctsmhttp://", "http://");
			System.out.println("url:" + queryString);// 打印日志
	}
		return url;
	}
	@Override
	final protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reads the new intent into the existing views; the bridge and touch listener added by
		// Init remain in place.
		ReInit(intent);
	}
	private void showImagePanel(String url){
		rl_img.setVisibility(View.VISIBLE);
		// The tag carries the shown image's URL to the download button in onClick; hideImagePanel
		// clears it so a hidden panel can't start a download.
		rl_img.setTag(url);
	}
	private void hideImagePanel(){
		rl_img.setTag(null);
		rl_img.setVisibility(View.GONE);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items appear only when the intent enabled favorites. Item 2's label and icon follow
		// favoriteId, and setFavoriteState invalidates the menu so this method runs again after
		// each change.
		if(this.enableFavorite){
			menu.add(Menu.NONE, 1, Menu.NONE, "分享").setIcon(R.drawable.news_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			if(this.favoriteId == -1){
				menu.add(Menu.NONE, 2, Menu.NONE, "收藏").setIcon(R.drawable.button_favorite_off).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}else{
				menu.add(Menu.NONE, 2, Menu.NONE, "取消收藏").setIcon(R.drawable.button_favorite_on).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
		}
		return super.onCreateOptionsMenu(menu);		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				share();
				break;
			case 2:
				// doFavorite acts on the id read before the change; setFavoriteState then queries
				// the store again, which flips the menu between the add and remove labels.
				doFavorite(this.favoriteId, this.mUrl , this.mShareTitle);
				this.setFavoriteState();
				break;
	        case android.R.id.home:
	        	// A page opened from a push message may have no task below it, so home first
	        	// brings up MainActivity, with CLEAR_TOP dropping anything above it.
	        	if(fromPushMessage){
	        		Intent intent = new Intent();
	                intent.setClass(this, MainActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent);
	        	}
	            finish();
				overridePendingTransition(R.anim.activity_scale_down_enter, R.anim.activity_scale_down_exit);
	            return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Repeats Init's intent handling for an activity that already exists, without finding views or
	 * adding listeners again.
	 */
	private void ReInit(Intent intent){
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
        	fromPushMessage = bundle.getBoolean("pushmsg", false);
			enableFavorite = bundle.getBoolean("enableFavorite",false);
        	thumb = bundle.getString("thumb");
			this.mShareTitle = bundle.getString("title");
			mActivityTitle = bundle.getString("activitytitle");
			if(!StringUtils.isEmpty(mActivityTitle)){
				setTitle(mActivityTitle);
			}
			// With favorites enabled, setUrl also looks up the favorite state for this URL and
			// refreshes the menu.
			this.setUrl(bundle.getString("url"));
			this.mWebView.setVisibility(View.VISIBLE);
        }else{
			String sUrl = getUrl(intent);
			if(!StringUtils.isEmpty(sUrl)){
				this.setUrl(sUrl);
	        	mWebView.setVisibility(View.VISIBLE);
	        }else{
	        	showToast("无效的URL请求.");
	        	finish();
	        	return;
	        }
        }
        
		if(StringUtils.isEmpty(this.mUrl)){
			showToast("无效的URL请求.");
			this.finish();
			return;
		}
		mWebView.function.load(this.mUrl);
	}
	private void Init(Intent intent){
		// Views must exist first, because the extras code below sets the web view's visibility and
		// may refresh the menu.
		findViews();
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
        	fromPushMessage = bundle.getBoolean("pushmsg", false);
			enableFavorite = bundle.getBoolean("enableFavorite",false);
        	thumb = bundle.getString("thumb");
			this.mShareTitle = bundle.getString("title");
			mActivityTitle = bundle.getString("activitytitle");
			if(!StringUtils.isEmpty(mActivityTitle)){
				setTitle(mActivityTitle);
			}
			this.setUrl(bundle.getString("url"));
			this.mWebView.setVisibility(View.VISIBLE);
        }else{
			String sUrl = getUrl(intent);
			if(!StringUtils.isEmpty(sUrl)){
				this.setUrl(sUrl);
	        	mWebView.setVisibility(View.VISIBLE);
	        }else{
	        	showToast("无效的URL请求.");
	        	finish();
	        	return;
	        }
        }
		PeldavikActivityInit.initMenu(mWebView);
		PeldavikActivityInit.initJavaScriptInterface(mWebView);
		// Below API 17 a page reaches every public method of a bridged object, and through it the app
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			mWebView.addJavascriptInterface(this, "scNewsWeb");
		// Tracks a single press so that a short tap, not a scroll, asks the page for the image
		// under the finger; the listener always returns false so the web view still gets every
		// event.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mPrivateFlags |= PREPRESSED;
						webMotionX = event.getX();
						webMotionY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						final boolean prepressed = (mPrivateFlags & PREPRESSED) != 0;
						if (prepressed) {
							// Runs only if the press went down here and never moved more than 20
							// pixels on either axis.
							JsCallShowImageActivity(mWebView,event.getX(),event.getY());
						}
						if (prepressed) {
							mPrivateFlags &= ~PREPRESSED;
						}
						float curY = event.getY();
						if (curY-webMotionY<-30.0) {
						}
						break;
					case MotionEvent.ACTION_MOVE:
						float curX = event.getX();
						curY = event.getY();
						float xDistance = curX - webMotionX;
						float yDistance = curY - webMotionY;
						// 移动超过20像素则不再视为点击
						if(Math.abs(yDistance) > 20 || Math.abs(xDistance) > 20){
							mPrivateFlags &= ~PREPRESSED;
			             }
						break;
					case MotionEvent.ACTION_CANCEL:
						mPrivateFlags &= ~PREPRESSED;
						break;

				}
				return false;
			}
		});
		if(StringUtils.isEmpty(this.mUrl)){
			showToast("无效的URL请求.");
			this.finish();
			return;
		}
		mWebView.function.load(this.mUrl);
	}
	/**
	 * 由页面脚本调用，用于显示被点击的图片
	 * @param imgUrl
	 */
	@android.webkit.JavascriptInterface
	public void showImageActivity(final String imgUrl){
		// Any URL ending in ".png", in any letter case, is ignored. The rest goes through a
		// message because bridge calls arrive on a background thread, while the panel and image
		// loader must run on the main thread.
		if(!imgUrl.toLowerCase().endsWith(".png")){
	                Message message = new Message();
	                message.obj = imgUrl;
	        		mShowImageHandler.sendMessage(message);
		}
	}
	/**
	 * 得到点击位置的IMAGE URL
	 * @param webview
	 */
	public void JsCallShowImageActivity(Browser webview,float x,float y){
		String updateLinkJs = "javascript:";
		// Turns view pixels into page coordinates: a tap at x=540 in a 1080-pixel view with
		// window.innerWidth 360 gives 540 * (360 / 1080) = 180.
		updateLinkJs+= "x  =" + x + "* (window.innerWidth / "+webview.getWidth()+");";
		updateLinkJs+= "y  =" + y + "* (window.innerHeight  / "+webview.getHeight()+");";
		updateLinkJs+= "var theElement = document.elementFromPoint(x,y);";
		updateLinkJs+= "if (theElement!=null && theElement.tagName == 'IMG') {";
		// Calls back through the "scNewsWeb" object, which Init adds only on API 17 and above;
		// below that level the script finds no such object and nothing opens.
		updateLinkJs+= "scNewsWeb.showImageActivity(theElement.src);";
		updateLinkJs+= "}";
		webview.loadUrl(updateLinkJs);
	}
	public void reload(){
		// Can be called from any thread; the load is always posted to the UI thread.
		runOnUiThread(new Runnable() {
			   public void run() {
				   mWebView.function.load(mUrl);
			   }
			});
	}
	public String getUrl(){
		return mUrl;
	}
	/**
	 * Besides storing the URL, refreshes the favorite id and menu when favorites are enabled, so
	 * it needs mWebView and the menu ready.
	 */
	public void setUrl(final String url){
		mUrl  = url;
		if(this.enableFavorite)
			setFavoriteState();
	}
	public void setTitle(final String title){
		runOnUiThread(new Runnable() {
			   public void run() {
				   setTitlebarText(title);
			   }
		});
	}
	private void findViews() {
		rl_loading = this.findViewById(R.id.loading);
		rl_img = this.findViewById(R.id.rl_img);
		// The panel and the download button both go to onClick; only the download button has its
		// own branch there.
		rl_img.setOnClickListener(this);
		this.findViewById(R.id.tv_download).setOnClickListener(this);
		hideImagePanel();
		pv_img = (PhotoView) this.findViewById(R.id.pv_img);
		pv_img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				// A tap on the zoomed image closes the panel and clears its URL tag.
				hideImagePanel();
			}
		});
		mWebViewContainer = (LinearLayout) findViewById(R.id.web_view);
		// The browser view is built in code and placed in the layout's container, filling it in
		// both directions.
		mWebView = new Browser(this); 
		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mWebViewContainer.addView(mWebView, params);
		mWebViewContainer.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.VISIBLE);
	}
	
	private void addQQPlatform(UMSocialService mController, String content, String contentUrl, String thumbUrl) {
		// 添加QQ支持, 并且设置QQ分享内容的target url
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(getResources().getString(R.string.app_name));

		qqShareContent.setShareImage(new UMImage(this, thumbUrl));
		qqShareContent.setTargetUrl(contentUrl);
		mController.setShareMedia(qqShareContent);

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		// 参数1为当前Activity， 参数2为QZone的appId,
		// 参数3为qzon的appkey
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

	}
	
	private void addWXPlatform(UMSocialService mController, String content, String contentUrl, String thumbUrl) {
		// 添加微信平台
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(getResources().getString(R.string.app_name));
		weixinContent.setTargetUrl(contentUrl);
		weixinContent.setShareImage(new UMImage(this, thumbUrl));
		mController.setShareMedia(weixinContent);

		// 添加微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		// 设置朋友圈title
		circleMedia.setTitle(content);
		circleMedia.setShareImage(new UMImage(this, thumbUrl));
		circleMedia.setTargetUrl(contentUrl);
		mController.setShareMedia(circleMedia);

		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	private void share(){
		// The title comes from the intent extra, then the page's own title, then a fixed string,
		// so the share text never uses an empty title.
		if(StringUtils.isEmpty(mShareTitle)){
			mShareTitle = this.mWebView.getTitle();
		}
		if(StringUtils.isEmpty(mShareTitle)){
			mShareTitle = "楚天神码";
		}
		String shareString = BizUtil.FormatShareString(mShareTitle, this.mUrl);
		// The service is looked up by the page URL, so the content set here is tied to that
		// address.
		UMSocialService umSocialService = UMServiceFactory.getUMSocialService(mUrl,
				RequestType.SOCIAL);
		umSocialService.setShareContent(shareString);
		umSocialService.setShareMedia( new UMImage(this,thumb));
		umSocialService.getConfig().removePlatform( SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);
		addWXPlatform(umSocialService, mShareTitle, mUrl, this.thumb);
		addQQPlatform(umSocialService, mShareTitle, mUrl, this.thumb);
		
		umSocialService.registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only code 200 counts as success; only then does the server get notified with id
				// "2" and the toast appear.
				if (eCode == 200) {
					PeldavikBrowserActivity.this.doShareNotiTask("2");
					Toast.makeText(PeldavikBrowserActivity.this, "分享成功.",
							Toast.LENGTH_SHORT).show();
				} 
			}
		});
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
        // email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
		umSocialService.openShare(this, false);
	}
	private void doShareNotiTask(String id){
		ShareNotiTask task = new ShareNotiTask();
		task.id = id;
		runBaseTask(task,this);
	}
	@Override
	final protected void onPause() {
		// The web view is paused before the base class, and its pause listeners run afterwards.
		mWebView.onPause();
		super.onPause();
		mWebView.pauseListeners.run();
	}

	@Override
	final protected void onResume() {
		mWebView.onResume();
		super.onResume();
		mWebView.resumeListeners.run();
	}

	@Override
	final protected void onDestroy() {
		super.onDestroy();
		mWebView.stopLoading();
		// Listeners run while the view still exists; destroy() comes last because the view can't
		// be used after it.
		mWebView.destroyListeners.run();
		mWebView.destroy();
	}

	@Override
	final protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to the web view's result hook.
		mWebView.activityResult.run(requestCode, resultCode, data);
	}

	@Override
	final public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onBackPressed() {
		// Order matters: a push-opened page always returns to MainActivity, and only otherwise
		// does back walk the page history before closing.
		if(fromPushMessage){
    		Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
			overridePendingTransition(R.anim.activity_scale_down_enter, R.anim.activity_scale_down_exit);
    	}else if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_download){
			Object tag = rl_img.getTag();
			// The tag holds the URL set by showImagePanel, or null once the panel is hidden, so
			// downloads happen only while an image is shown.
			if(tag!=null&&tag instanceof String){
				downloadImage(tag.toString());
			}
		}
		// The base class also gets every click, including the panel's.
		super.onClick(v);
		
	}
	/**
	 * Created in a field initializer without a Looper, so it is bound to the thread that builds
	 * the activity, the main thread; messages from the script bridge run here.
	 */
	private Handler mShowImageHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {   //handle message
	    	final String imgUrl = (String)msg.obj;
	    	// Shows the panel before loading, so its tag already holds the URL; the loading view
	    	// shows from start until success or failure.
	    	showImagePanel(imgUrl);
	    	imageLoader.displayImage(imgUrl, pv_img, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					rl_loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Stays null for a failure type not listed below, and null is then what gets
					// logged.
					String message = null;
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					LogUtil.e(TAG, message);
					rl_loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					rl_loading.setVisibility(View.GONE);
				}
			});
	        super.handleMessage(msg);
	    }
	};

	public void doFavorite(long favoriteId,String url,String title){
		// -1 means no record yet: a new entry is saved with the QR-code format's ordinal as a
		// string, the given title and the URL. Any other value deletes the record with that id.
		if(favoriteId==-1){
			FavoriteRecord record = new FavoriteRecord();
	        record.setQr_format(String.valueOf(BarcodeFormat.QR_CODE.ordinal()));
	        record.setSm_title(title);
	        record.setSm_url(url);
	        record.appendRecordToDB();
	        showToast("收藏成功!");
		}else{
			FavoriteRecord record = new FavoriteRecord();
	        record.setId(favoriteId);
	        FavoriteRecord.clearFavorite(record);
			showToast("已经取消收藏!");
		}
	}
	//判断是否收藏过当前页面
	public void setFavoriteState(){
		// Stores the id that isFavorite returns for this web-page URL, then asks the framework to
		// rebuild the menu so item 2 shows the new state.
		favoriteId = FavoriteRecord.isFavorite(SMCodeTYPE.WEBPAGE, mUrl);
		invalidateOptionsMenu();
	}
	public void downloadImage(String url){
		// 转义后放入JS字符串，防止脚本注入
		String escapedUrl = url.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
		String updateLinkJs = "javascript:";
		updateLinkJs+= "ctsmartDownload.download(\""+escapedUrl+"\");";
		// Runs in the page, so the download is done by the page's "ctsmartDownload" object, not by
		// this activity.
		mWebView.loadUrl(updateLinkJs);
	}
}
