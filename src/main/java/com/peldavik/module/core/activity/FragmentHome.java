/*
 * Home screen fragment that inflates the home layout, gives its marquee text and entry views to a
 * HomeBinder, and forwards every click to the host activity. onCreate builds the image display
 * options and the binder, so the binder exists before onCreateView binds views to it. onResume
 * starts the binder and requests home data, and onPause stops the binder. Loading runs a
 * GetHomeInfoTask through the activity at most once per ten minutes. onTaskFinished saves a good
 * result offline and hands it to the binder. The host activity must implement both ActivityRunTask
 * and View.OnClickListener, because the fragment casts to each.
 */
package com.peldavik.module.core.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.ActivityRunTask;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.core.TaskListener;
import com.peldavik.framework.widget.MarqueeTextView;
import com.peldavik.module.core.model.HomeData;
import com.peldavik.module.core.task.GetHomeInfoTask;
import com.peldavik.module.core.util.OfflineStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends Fragment implements View.OnClickListener, TaskListener {

	static final String									TAG				= FragmentHome.class
																				.getSimpleName();

	private String											defaultValue	= "1314";

	private HomeBinder				homeBinder;

	private Activity										activity		= null;
	private List											items			= new ArrayList();
	private List											banners			= new ArrayList();
	private List											pendingItems	= new ArrayList();
	/**
	 * Shared image loader instance, passed to the binder together with displayOptions.
	 */
	private ImageLoader		imageLoader		= ImageLoader.getInstance();
	private DisplayImageOptions		displayOptions	;
	private MarqueeTextView								marqueeText;

	// time of the last load; the data is reloaded after 10 minutes
	private long											lastLoadTime	= 0;

	/**
	 * The interval is 1000 * 60 * 10 = 600000 ms of uptime, which does not count deep sleep; a
	 * lastLoadTime of 0 means no request has been sent yet.
	 */
	private void loadHomeData() {
		if (isNeverLoaded() || SystemClock.uptimeMillis() - lastLoadTime > 1000 * 60 * 10) {

			GetHomeInfoTask task = new GetHomeInfoTask();
			((ActivityRunTask) this.activity).runBaseTask(task, this);
			// The time is stamped when the request is sent, not when it finishes, so a failed
			// request also waits out the ten minutes.
			lastLoadTime = SystemClock.uptimeMillis();
		}
	}

	public static FragmentHome newInstance(int num) {
		return new FragmentHome();
	}

	private boolean isNeverLoaded() {
		return lastLoadTime == 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, null);

		marqueeText = (MarqueeTextView) v.findViewById(R.id.home_marquee_text);
		// The marquee starts hidden; the binder receives it on the next line.
		marqueeText.setVisibility(View.INVISIBLE);

		homeBinder.bindView(marqueeText);

		homeBinder.bindView(v.findViewById(R.id.home_entry_cha));
		homeBinder.bindView(v.findViewById(R.id.home_entry_chacha));
		homeBinder.bindView(v.findViewById(R.id.home_entry_news));
		homeBinder.bindView(v.findViewById(R.id.home_entry_scan));
		homeBinder.bindView(v.findViewById(R.id.home_entry_shop));
		homeBinder.bindView(v.findViewById(R.id.home_entry_update));
		
		// The share button and every entry view route through onClick to the activity.
		v.findViewById(R.id.btn_titlebar_share).setOnClickListener(this);
		
		v.findViewById(R.id.home_entry_cha).setOnClickListener(this);
		v.findViewById(R.id.home_entry_update).setOnClickListener(this);
		v.findViewById(R.id.home_entry_shop).setOnClickListener(this);
		v.findViewById(R.id.home_entry_scan).setOnClickListener(this);
		v.findViewById(R.id.home_entry_news).setOnClickListener(this);
		v.findViewById(R.id.home_entry_chacha).setOnClickListener(this);

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for the casts in loadHomeData and onClick.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cache in memory, scale exactly, decode as RGB_565 (2 bytes per pixel instead of 4 for
		// ARGB_8888), and fade in over 300 ms.
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		// Created here rather than in onCreateView so that every view binding has a binder to use.
		this.homeBinder = new HomeBinder(this.getActivity(), imageLoader, displayOptions);

	}

	@Override
	public void onResume() {
		super.onResume();
		homeBinder.start();
		loadHomeData();
	}

	@Override
	public void onClick(View v) {
		((View.OnClickListener) this.activity).onClick(v);
	}

	@Override
	public void onTaskFinished(Object task) {
		// Only TASK_HOME is handled; other task ids fall through the switch.
		BaseTask baseTask = (BaseTask) task;
		switch (baseTask.getTaskId()) {

			// home data task
			case TaskID.TASK_HOME:
				GetHomeInfoTask req = (GetHomeInfoTask) baseTask;
				// A result is stored and shown only when the task succeeded and the data reports
				// no error; otherwise the binder keeps its earlier data.
				if (req.isResultOK()) {
					HomeData data = req.homeData;
					if (!data.HasError()) {
						// TAG serves as the offline storage key for this data.
						OfflineStorage.saveSimpleOfflineData(data, TAG);
						homeBinder.setHomeData(data);
					}
				}
				break;
		}
	}

	@Override
	public void onTaskStart(Object task) {
	}

	@Override
	public void onTaskUpdate(Object task, Integer[] values) {

	}

	@Override
	public void onPause() {
		// Stops the binder before super.onPause, pairing with the start in onResume.
		homeBinder.stop();
		super.onPause();
	}

}
