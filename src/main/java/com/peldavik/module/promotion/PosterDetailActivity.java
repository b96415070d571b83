/*
 * Shows the pictures of one poster in a swipeable pager. onCreate reads the title and document id
 * from the launching intent, wires the views, and starts a PosterLoadTask that fetches the picture
 * list off the main thread. When the task returns, the list is stored in images, and setupPager
 * hands it to PosterDetailAdapter and shows the first page. Each page change goes through
 * showPage, which refreshes the title, the position counter and the picture's summary. Taps on a
 * photo, forwarded by the adapter to onClick, show or hide the top and bottom bars together.
 */
package com.peldavik.module.promotion;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.BaseFragmentActivity;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.imagenews.ImageViewPager;
import com.peldavik.module.promotion.model.PosterImage;
import com.peldavik.module.promotion.task.GetPosterImageListTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class PosterDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static final String TAG = PosterDetailActivity.class
			.getSimpleName();

	/**
	 * Static, so the value from getTID() in the latest onCreate is shared by every instance and
	 * can be read from other classes.
	 */
	public static String tid = "";

	private ImageViewPager viewPager;

	private PosterDetailAdapter adapter;
	private String title;

	private View controlBar;
	private TextView titleView;
	private TextView counterView;
	private TextView descriptionView;
	private View bottomBar;
	RelativeLayout headerLayout = null;

	/**
	 * Raw list of PosterImage that only the load task's result sets; it is null until then and
	 * null again after onDestroy.
	 */
	ArrayList images = null;
	String docId = "";

	DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_posterdetail);


		initTitlebar(" ");

		title = getIntent().getStringExtra("doc_title");
		docId = getIntent().getStringExtra("doc_id");

		// Pages use these options: the default drawable for an empty URI, the view cleared before
		// each load, disc caching without memory caching, RGB_565 (2 bytes per pixel instead of 4
		// for ARGB_8888) and a 100 ms fade-in.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		viewPager = (ImageViewPager) findViewById(R.id.viewpager);
		// imageLoader comes from the base activity; passing this lets the adapter route photo taps
		// to onClick, because the activity implements OnClickListener.
		adapter = new PosterDetailAdapter(this, imageLoader, imageOptions);
		viewPager.setOnClickListener(this);

		controlBar = findViewById(R.id.layout_controlbar);
		findViewById(R.id.iv_edit).setVisibility(View.GONE);

		bottomBar = findViewById(R.id.bottombar);
		bottomBar.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_title);
		counterView = (TextView) findViewById(R.id.tv_picture_count);
		descriptionView = (TextView) findViewById(R.id.tv_description);

		tid = getTID();

		startLoading();

	}

	@Override
	protected void onDestroy() {
		// Cancels a fetch still in progress so its result is not delivered after the list below
		// has been cleared.
		cancelLoading();
		if (images != null) {
			images.clear();
			images = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs twice: first from startLoading while images is still null, so the adapter count is 0
	 * and showPage does nothing; then from onPostExecute once the list arrives, which binds the
	 * adapter again and shows page 0.
	 */
	final void setupPager() {
		adapter.setImages(images);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});

		adapter.notifyDataSetChanged();

		showPage(0);
	}

	final void showPage(int index) {

		// Guards against a list that is not loaded yet and against an index past the end; for
		// example, index 2 of 3 images shows the counter "3/3".
		if (images != null && index < images.size()) {

			PosterImage image = (PosterImage) images.get(index);

			// The title belongs to the whole poster, so it is the same on every page; only the
			// counter and the description change.
			titleView.setText(title);

			counterView.setText(String.format("%d/%d", index + 1,
					images.size()));

			descriptionView.setText(image.getSummary());
		}
	}

	@Override
	public void onClick(View v) {

		LogUtil.d(TAG, "onClick:" + v.toString());

		// Only the photo and the back arrow are handled; clicks from other views are logged and
		// then ignored.
		switch (v.getId()) {

		case R.id.image:
			this.toggleControls();
			break;

		case R.id.navi_arrow_back:
			finish();
			break;
		}
	}

	private void toggleControls() {
		// Both bars follow controlBar's state, so they are always shown or hidden together.
		if (controlBar.getVisibility() == View.VISIBLE) {
			controlBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		} else {
			controlBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	private PosterLoadTask loadTask;

	/**
	 * Any earlier fetch is cancelled before a new one starts, so from here at most one
	 * PosterLoadTask is in flight.
	 */
	private void startLoading() {
		cancelLoading();

		loadTask = new PosterLoadTask();
		loadTask.execute();

		// Binds the adapter at once with no list; the pager fills in when the task calls
		// setupPager again.
		setupPager();

	}

	private void cancelLoading() {

		// execute() makes a task RUNNING at once, so one still queued behind others is cancelled too.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
	}

	/**
	 * Loads the poster's pictures (cc); with none the screen closes.
	 */
	private class PosterLoadTask extends AsyncTask<String, Integer, ArrayList<PosterImage>> {
		@Override
		protected ArrayList<PosterImage> doInBackground(String... params) {
			GetPosterImageListTask task = new GetPosterImageListTask();
			task.doc_id = docId;
			task.doWork();
			// A failed request and a missing list both return null, which onPostExecute treats the
			// same as an empty list.
			return task.isResultOK() && task.mArticleList != null ? task.mArticleList.articles : null;
		}

		@Override
		protected void onPostExecute(ArrayList<PosterImage> result) {
			if (result != null && result.size() > 0) {
				images = result;
				setupPager();
			} else {
				showToast("没有数据");
				finish();
			}
		}
	}

}
