/*
 * Shows the pictures of one image news document in a swipeable pager with a caption panel for
 * title, position "n/total" and summary. doc_id and doc_title come from the launching intent.
 * loadPictures starts GetPictureListTask, which fetches the list in the background, copies it into
 * mArticles and rebuilds the pager. Tapping a picture, forwarded by the adapter, toggles the
 * caption panel and the action bar together.
 */
package com.peldavik.module.imagenews;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.imagenews.model.ImageNews;
import com.peldavik.module.imagenews.task.GetImageNewsListTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ImageNewsDetailActivity extends CommonBaseActivity implements  View.OnClickListener {
	public static final String TAG = ImageNewsDetailActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance and overwritten on each onCreate.
	 */
	public static String tid ="";
	private RelativeLayout layout_neterror = null;
	private ImageNewsDetailAdapter adapter;
	private TextView text_imgtitle;
	private TextView text_imgnum;
	private TextView text_imgsummary;
	private View rl_picture_info;
	private ImageViewPager mViewPager;
	private GetPictureListTask mGetPictureListTask;
	private ArrayList<ImageNews> mArticles=null;
	private String doc_title,doc_id="";

	DisplayImageOptions options;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set; the overlay mode lets pictures
		// draw under the action bar.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_imagenewsdetail);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.drawtransparent));
		initTitlebar(" ");
		
		doc_title=getIntent().getStringExtra("doc_title");
		doc_id=getIntent().getStringExtra("doc_id");
		// RGB_565 uses 2 bytes per pixel instead of 4, images are cached on disc and fade in over
		// 100 ms, and an empty URI shows img_default.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();
		mViewPager = (ImageViewPager) findViewById(R.id.picture_show_pager);
		adapter=new ImageNewsDetailAdapter(this, imageLoader, options);
		// The activity is also passed as the adapter's context, and the adapter forwards photo
		// taps here when the context is an OnClickListener.
		mViewPager.setOnClickListener(this);



		rl_picture_info = findViewById(R.id.rl_picture_info);
		text_imgtitle = (TextView) findViewById(R.id.text_imgtitle);
		text_imgnum = (TextView) findViewById(R.id.text_imgnum);
		text_imgsummary = (TextView) findViewById(R.id.text_imgsummary);
		tid = getTID();
		loadPictures();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		if(mArticles!=null)
		{
			mArticles.clear();
			mArticles=null;
		}
		super.onDestroy();
	}
	/**
	 * index is zero-based, so index 2 of 5 articles shows "3/5"; a null list or an index past the
	 * end leaves the captions unchanged.
	 */
	private void setImageInfo(int index) {
		if (mArticles != null && index < mArticles.size()) {
			ImageNews imageNews=mArticles.get(index);

			text_imgtitle.setText(doc_title);
			text_imgnum.setText(String.format("%d/%d", index + 1, mArticles.size()));

			text_imgsummary.setText(imageNews.getSummary());

		}
	}

	private void createUI() {
		adapter.setDataset(mArticles);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				setImageInfo(position);
				
			}
		});

		adapter.notifyDataSetChanged();
		
		// onPageSelected does not fire for the first page, so its captions are filled here.
		setImageInfo(0);
	}

	/**
	 * Hides or shows the panel and the action bar together so both stay in the same state.
	 */
	private void switchImageInfo() {
		if (rl_picture_info.getVisibility() == View.VISIBLE) {
			rl_picture_info.setVisibility(View.GONE);
			getSupportActionBar().hide();
		} else {
			rl_picture_info.setVisibility(View.VISIBLE);
			getSupportActionBar().show();
		}

	}

	@Override
	public void onClick(View v) {
		LogUtil.d(TAG, "onClick:"+ v.toString());
		switch (v.getId()) {
		case R.id.pv_img:
			switchImageInfo();
			break;
		default:
			break;
		}

	}

	


	/**
	 * createUI runs right after the task starts; on first load mArticles is still null, so the
	 * pager shows no pages until onPostExecute calls createUI again.
	 */
	private void loadPictures() {
		cancelLoadingPictures();

		mGetPictureListTask = new GetPictureListTask();
		mGetPictureListTask.execute();
		createUI();

	}

	private void cancelLoadingPictures() {
		// Cancels only a running task; cancel(true) also interrupts its background thread.
		if (mGetPictureListTask != null && mGetPictureListTask.getStatus().equals(AsyncTask.Status.RUNNING))
			mGetPictureListTask.cancel(true);
	}

	class GetPictureListTask extends AsyncTask<String, Integer, ArrayList<ImageNews>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_PLEASE_WAIT);
		}

		@Override
		protected ArrayList<ImageNews> doInBackground(String... params) {
			GetImageNewsListTask task = new GetImageNewsListTask();
			task.doc_id=doc_id;
			task.doWork();
			// Null means the fetch failed or returned no article list.
			return task.isResultOK() && task.mArticleList.articles != null ? task.mArticleList.articles : null;

		}

		@Override
		protected void onPostExecute(ArrayList<ImageNews> result) {
			removeDialog(DIALOG_PLEASE_WAIT);
			
			// A non-empty result replaces the list; otherwise an earlier non-empty list is shown
			// again, and with neither the screen shows a toast and closes.
			if(result!=null&&result.size()>0){
				if(mArticles !=null){
					// Clears in place so the adapter, which holds this same list, sees the new
					// contents.
					mArticles.clear();
				}else{
					mArticles=new ArrayList<ImageNews>();
				}
				mArticles.addAll(result);
				createUI();
			}else if(mArticles !=null&&mArticles.size()>0){
				createUI();
			}else{
				showToast("没有数据");
				
				finish();
			}

		}

	}


}
