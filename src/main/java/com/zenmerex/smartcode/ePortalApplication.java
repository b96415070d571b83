/*
 * Extends GDApplication as the app-wide object, which other code reaches through the static
 * context. At startup it applies the day theme, reads the terminal id, starts push with the saved
 * on/off switch, and loads config.properties from assets to overwrite static endpoint fields in
 * other classes. Only then does it run the parent's onCreate and configure the image loader. It
 * also hands out one lazily built image fetcher, looks up module configs, and picks a cache
 * directory. It keeps location and city fields that onReceiveLBS turns into push tags and an
 * alias.
 */
package com.zenmerex.smartcode;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.image.ImageFetcher;
import com.google.image.UIUtils;
import com.peldavik.framework.config.ConfigParser;
import com.peldavik.framework.config.Module;
import com.peldavik.framework.core.AppPreference;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.MD5;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.core.activity.MainActivity;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.core.util.LBSListener_baidu;
import com.peldavik.module.core.task.CheckURLSafe360Task;
import com.peldavik.module.core.task.CheckURLSafeQQTask;
import com.peldavik.module.findcar.FindCarActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class ePortalApplication extends GDApplication {
	public static ePortalApplication mMyApp;
	/**
	 * Set at the start of onCreate. The static helpers pushSwitch, getContext and getAppCacheDir
	 * rely on it, so they only work once onCreate has run.
	 */
	private static Context mContext;
	private static final String CONFIG_FILE = "config.properties";
	public AppPreference mAppPreference;
	public static String TAG = "ePortalApplication";
	//LBS--------------------------------------------
	public LBSListener_baidu lbsListener=null;
	public final static String IMAGECACHE_SERVICE="ImageCache_Service";
	private ImageFetcher mImageFetcher = null;
	/**
	 * Empty until a setter fills it, and hasLBS stays false while either coordinate is empty.
	 */
	private String latitude = "";	//纬度
	private String longitude = "";	//经度
	private String user_City = "420100";
	private String user_CityName="武汉市";	//记录用户当前所在城市名称
	private String user_Province="湖北";	//记录用户当前所在省份
	@Override
	public Object getSystemService(String name) {
		// The custom service name matches case-insensitively. The fetcher is built on first
		// request and reused, and every other name falls through to the framework.
		if(name.equalsIgnoreCase(IMAGECACHE_SERVICE)){
			if(mImageFetcher==null){
				mImageFetcher =new ImageFetcher(this);
	        }
	        return mImageFetcher;
		}
        return super.getSystemService(name);
    }
	public void exitApp(boolean allexit) {
		// Push is stopped only on a full exit. The fetcher's cache is closed either way, and
		// nulling the field makes the next getSystemService call build a fresh fetcher.
		if(allexit){
			JPushInterface.stopPush(this);
		}
		if (mImageFetcher!=null) {
			mImageFetcher.closeCache();
			mImageFetcher=null;
		}
	};
	
	@Override
	public void onTerminate() {
		exitApp(true);
		super.onTerminate();
	}

	/**
	 * Uses the static mContext, so calling this before onCreate passes a null context to the push
	 * library.
	 */
	public static void pushSwitch(boolean isenable) {
		if(isenable)
		{
			JPushInterface.resumePush(mContext);	//需要时恢复push
		}
		else
		{
			JPushInterface.stopPush(mContext);		//不需要时停止push
		}
	}

	@Override
	public void onCreate() {
		// Must come first because pushSwitch and the tid lookup below both use mContext.
		mContext = getApplicationContext();
		setUserTheme();
		//tid获取
		mTid = BizUtil.getTID(mContext);
		// Any exception here is printed and startup goes on, which can leave mAppPreference and
		// Certificate unset.
		try {
			JPushInterface.setDebugMode(true);

			JPushInterface.init(this);
			mAppPreference = AppPreference.getInstance(mContext);
			Certificate=mAppPreference.getCertificate();
			boolean isenable = mAppPreference.getEnablePushMsg();
			pushSwitch(isenable);	//保存的pushMsg开关的值
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 读取配置文件
		AssetManager assets = mContext.getAssets();
		InputStream is;
		try {
			is = assets.open(CONFIG_FILE);
			// Each key overrides its static field only when present, since the current value is
			// the default; if the asset can't be opened, every field keeps its built-in value.
			properties = new Properties();
			properties.load(is);
			is.close();
			AppConfig.BASE_SERVERURL = properties.getProperty("smartcode.server.url", AppConfig.BASE_SERVERURL);
			FindCarActivity.ip = properties.getProperty("findcar.host", FindCarActivity.ip);
			FindCarActivity.port = properties.getProperty("findcar.port", FindCarActivity.port);
			CheckURLSafe360Task.API = properties.getProperty("urlcheck.360", CheckURLSafe360Task.API);
			CheckURLSafeQQTask.API = properties.getProperty("urlcheck.qq", CheckURLSafeQQTask.API);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs only after the endpoint fields above have been overridden.
		super.onCreate();
		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO means the most recently
		// queued image request is processed first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)// 设置线程的优先性
				.denyCacheImageMultipleSizesInMemory()// 设置了当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5 加密
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();// 开始构建
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static ePortalApplication getContext() {
		// The cast depends on mContext being the application object; before onCreate this returns
		// null.
		return (ePortalApplication) mContext;
	}

	@Override
	public Class<?> getHomeActivityClass() {
		return MainActivity.class;
	}

	@Override
	public Intent getMainApplicationIntent() {
		return null;
	}

	private List<Object> mModuleConfigList;
	private Properties properties;

	public void setModuleConfigList(List<Object> list) {
		// A null list is ignored and the previous list is kept.
		if (list != null) {
			mModuleConfigList = list;
		}
	}

	public List<Object> getModuleConfigList() {
		// Starts a parser when no list is held, then returns the field as it stands once start()
		// returns, which may still be null.
		if (mModuleConfigList == null) {
			ConfigParser configParser = new ConfigParser(null);
			configParser.start();
		}
		return mModuleConfigList;
	}

	public Module getModuleConfig(String key) {
		// A linear scan casts each entry to Module and returns the first whose name matches
		// case-insensitively. The result is null when nothing matches or no list exists, and in
		// the latter case parsing is started.
		if (mModuleConfigList != null) {
			int size = mModuleConfigList.size();
			Module config;
			for (int i = 0; i < size; i++) {
				config = (Module) mModuleConfigList.get(i);
				if (config.getName().equalsIgnoreCase(key)) {
					return config;
				}
			}
		} else {
			ConfigParser configParser = new ConfigParser(null);
			configParser.start();
		}

		return null;
	}

	@TargetApi(9)
	private static boolean isExternalStorageRemovable() {
		if (UIUtils.hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		// Before Gingerbread, storage is treated as removable.
		return true;
	}

	private static boolean hasExternalCacheDir() {
		return UIUtils.hasFroyo();
	}

	/**
	 * Get the external app cache directory.
	 * 
	 * @param context
	 *            The context to use
	 * @return The external cache dir
	 */
	@TargetApi(8)
	private static File getExternalCacheDir(Context context) {
		// When the platform call is unavailable or returns null, the path is built by hand, e.g.
		// package "com.a" gives "<external root>/Android/data/com.a/cache/".
		if (hasExternalCacheDir()) {
			File cache = context.getExternalCacheDir();
			if (cache != null) {
				return cache;
			} else {
				final String cacheDir = "/Android/data/"
						+ context.getPackageName() + "/cache/";
				return new File(
						Environment.getExternalStorageDirectory().getPath()
								+ cacheDir);
			}
		} else {
			final String cacheDir = "/Android/data/" + context.getPackageName()
					+ "/cache/";
			return new File(Environment.getExternalStorageDirectory().getPath()
					+ cacheDir);
		}
	}

	/**
	 * Get the app cache directory.
	 * 
	 * @return The cache dir
	 */
	public static String getAppCacheDir() {
		// Check if media is mounted or storage is built-in, if so, try and use
		// external cache dir
		// otherwise use internal cache dir
		final String cachePath = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())
				|| !isExternalStorageRemovable() ? getExternalCacheDir(
				ePortalApplication.mContext).getPath() : mContext.getCacheDir()
				.getPath();

		return cachePath;
	}

	public String getUser_City() {
		return user_City;
	}

	public void setUser_City(String user_City) {
		this.user_City = user_City;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public boolean hasLBS(){
		// Both coordinates must be non-empty.
		return !StringUtils.isEmpty(latitude)&&!StringUtils.isEmpty(longitude);
	}
	
	public void LBS_start(){
		// Does nothing until some code assigns lbsListener.
		if(lbsListener!=null){
			lbsListener.start(ePortalApplication.mContext);
		}
	}
	public void LBS_stop(){
		if(lbsListener!=null){
			lbsListener.stop();
			// Nulled after stopping, so later start or request calls are no-ops until a new
			// listener is assigned.
			lbsListener=null;
		}
	}
	public void LBS_doWork(){
		if(lbsListener!=null){
			lbsListener.requestLocation();
		}
	}

	public void setUserTheme() {
		setTheme(R.style.AppDayTheme);
	}
	
	public static String mTid;
	public static String ProcessName="com.zenmerex.smartcode";
	public static String Certificate="";
	public String getUser_CityName() {
		return user_CityName;
	}

	public void setUser_CityName(String user_CityName) {
		this.user_CityName = user_CityName;
	}

	public String getUser_Province() {
		return user_Province;
	}

	public void setUser_Province(String user_Province) {
		this.user_Province = user_Province;
	}

	public void onReceiveLBS() {
		// 定位信息
		AppPreference preference = AppPreference
				.getInstance(mContext);
		//设置tag 
		//地区,城市，用户类型,shebeimingcheng
				final Set<String> tags = new LinkedHashSet<String>();
				// The ordered set holds "android", user type, province, city name and tid, plus
				// the enterprise name when logged in. Equal values collapse into one tag, and
				// filterValidTags drops tags the push library rejects.
				tags.add("android");
				
				tags.add(preference.getUserType());
				tags.add(user_Province);
				tags.add(user_CityName);
				
				
				tags.add(mTid);
				// When logged in, the alias is the lowercase MD5 of the mobile number; otherwise
				// the tid doubles as the alias. Either way the outcome arrives in mAliasCallback.
				if(preference.isLogin()){
					tags.add(preference.getEnterpriseName());
					//alias 手机号 md5加密转小写
					JPushInterface.setAliasAndTags(this, MD5.getMD5(preference.getMobile()).toLowerCase(),
							JPushInterface.filterValidTags(tags),mAliasCallback);
				}
				else{
					JPushInterface.setAliasAndTags(this, mTid,
							JPushInterface.filterValidTags(tags),mAliasCallback);
				}
	}
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 and the timeout code 6002 are logged at debug level, and any other code at
			// error level. Nothing is retried here.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				LogUtil.d(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout.";
				LogUtil.d(TAG, logs);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				LogUtil.e(TAG, logs);
			}

		}

	};
}
