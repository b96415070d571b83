package com.peldavik.module.core.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskListener;
import com.peldavik.framework.core.TaskRunner;
import com.peldavik.framework.widget.MarqueeTextView;
import com.peldavik.module.core.model.HomeData;
import com.peldavik.module.core.task.GetHomeTask;
import com.peldavik.module.core.util.ArticleCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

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
	private com.nostra13.universalimageloader.core.f		imageLoader		= com.nostra13.universalimageloader.core.f.a();
	private com.nostra13.universalimageloader.core.d		displayOptions	;
	private MarqueeTextView								marqueeText;

	// time of the last load; the data is reloaded after 10 minutes
	private long											lastLoadTime	= 0;

	private void loadHomeData() {
		if (isNeverLoaded() || SystemClock.uptimeMillis() - lastLoadTime > 1000 * 60 * 10) {

			GetHomeTask task = new GetHomeTask();
			((TaskRunner) this.activity).runBaseTask(task, this);
			lastLoadTime = SystemClock.uptimeMillis();
		}
	}

	public static FragmentHome newInstance(int num) {
		FragmentHome f = new FragmentHome();
		return f;
	}

	private boolean isNeverLoaded() {
		return lastLoadTime == 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, null);

		marqueeText = (MarqueeTextView) v.findViewById(R.id.home_marquee_text);
		marqueeText.setVisibility(View.INVISIBLE);

		homeBinder.bindView(marqueeText);

		homeBinder.bindView(v.findViewById(R.id.home_entry_cha));
		homeBinder.bindView(v.findViewById(R.id.home_entry_chacha));
		homeBinder.bindView(v.findViewById(R.id.home_entry_news));
		homeBinder.bindView(v.findViewById(R.id.home_entry_scan));
		homeBinder.bindView(v.findViewById(R.id.home_entry_shop));
		homeBinder.bindView(v.findViewById(R.id.home_entry_update));
		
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
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

		this.displayOptions = new com.nostra13.universalimageloader.core.e().b().a(ImageScaleType.EXACTLY)
				.a(Bitmap.Config.RGB_565).a(new com.nostra13.universalimageloader.core.b.b(300)).d();
		this.homeBinder = new HomeBinder(this.h(), imageLoader, displayOptions);

	}

	@Override
	public void o() {
		super.o();
		homeBinder.start();
		loadHomeData();
	}

	@Override
	public void onClick(View v) {
		((View.OnClickListener) this.activity).onClick(v);
	}

	@Override
	public void onTaskFinished(Object task) {
		BaseTask baseTask = (BaseTask) task;
		switch (baseTask.getTaskId()) {

			// home data task
			case 2:
				GetHomeTask req = (GetHomeTask) baseTask;
				if (req.isResultOK()) {
					HomeData data = req.homeData;
					if (!data.HasError()) {
						ArticleCache.cache(data, TAG);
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
	public void p() {
		homeBinder.stop();
		super.p();
	}

}
