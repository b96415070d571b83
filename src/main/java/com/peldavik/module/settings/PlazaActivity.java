/*
 * Shows a grid of web plugins and opens the chosen one in a browser screen. init loads the cached
 * "plaza" list from offline storage and then starts a GetActionListTask. onTaskFinished replaces
 * the list with the task's articles, saves them offline and refreshes the adapter. The progress
 * bar, empty view and network error layout are toggled around that load.
 */
package com.peldavik.module.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.module.core.model.WebPluginInfo;
import com.peldavik.module.core.task.GetActionListTask;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.core.util.OfflineStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 插件广场
 */
public class PlazaActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	private static final String TAG = PlazaActivity.class.getSimpleName();

	private GridView gridView;
	private PlazaAdapter adapter;
	
	LayoutInflater inflater;
	
	/**
	 * Holds the current plugin items. init replaces it with the cached copy, which may be null,
	 * and onTaskFinished refills it in place on success.
	 */
	ArrayList<Object> plazaList = new ArrayList<Object>();
	
	private RelativeLayout networkErrorLayout = null;
	private View emptyView;
	private ProgressBar progressBar;
	
	DisplayImageOptions displayOptions;
	
	private void init()
	{
		findViews();
		bindListeners();
		
		inflater = getLayoutInflater();
		
		adapter = new PlazaAdapter(this);
		gridView.setAdapter(adapter);
		// The cache is read before loadPlaza so that loadPlaza can skip the progress bar when
		// cached items already exist.
		plazaList = OfflineStorage.readOfflineData(this, "plaza");
		loadPlaza();
	}

	private void openPlugin(WebPluginInfo pluginInfo)
	{
		if (pluginInfo != null)
		{
			// Without a network the page is not opened; instead the error layout is shown and its
			// image shakes as feedback.
			if (isNetworkAvailable()) {
				networkErrorLayout.setVisibility(View.GONE);
				BizUtil.showWebBroserActivity(this, pluginInfo.getAction_title(), pluginInfo.getAction_url(), pluginInfo.getAction_title(), "", false, true);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	        } else {
	        	networkErrorLayout.setVisibility(View.VISIBLE);
	        	networkErrorLayout.findViewById(R.id.empty_image).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.shake));
	        	
	        }
		}
	}
	
	private void bindListeners()
	{
		gridView.setOnItemClickListener(this);

		this.networkErrorLayout.setOnClickListener(this);
		emptyView.setOnClickListener(this);
	}
	
	private void findViews()
	{
		emptyView = findViewById(R.id.empty);
		gridView = (GridView)findViewById(R.id.grid_plugin);
		networkErrorLayout = (RelativeLayout)this.findViewById(R.id.network_error_layout);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
	}
	
	private void loadPlaza()
	{
	    // The progress bar shows only when nothing is cached, for example a first launch with no
	    // saved data; with cached items the grid stays visible during the refresh.
	    if (plazaList == null || plazaList.size() == 0) {
	    	progressBar.setVisibility(View.VISIBLE);
	    	emptyView.setVisibility(View.GONE);
	    }
	    
	    if (isNetworkAvailable()) {
			networkErrorLayout.setVisibility(View.GONE);
        } else {
        	networkErrorLayout.setVisibility(View.VISIBLE);
        }
		// The task runs even when the network looks unavailable, and its result arrives later in
		// onTaskFinished.
		runBaseTask(new GetActionListTask(), this);
	}
	
	@Override
	public void onClick(View view)
	{
		// Tapping the error layout opens system settings, and tapping the empty view retries the
		// load. Both paths still reach super.onClick.
		if (view.getId() == R.id.network_error_layout) {
			this.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		} else if (view.getId() == emptyView.getId()) {
			loadPlaza();
		}
		super.onClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_plaza);
		
		initTitlebar("插件");
		
        displayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_preview_middle_small)
        .cacheInMemory()
        .cacheOnDisc()
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
		
		init();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Only WebPluginInfo entries open a plugin; any other item type is ignored.
		Object object = parent.getItemAtPosition(position);
		WebPluginInfo plugin = null;
		if (object instanceof WebPluginInfo) {
			plugin = (WebPluginInfo) object;
		}
		if (plugin != null) {
			openPlugin(plugin);
		}
	}
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onStop()
	{	
		super.onStop();
	}
	
	@Override
	public void onTaskFinished(Object taskInput)
	{
		super.onTaskFinished(taskInput);
		
		BaseTask task = (BaseTask)taskInput;
		switch (task.getTaskId())
		{
		case TaskID.TASK_GETACTIONLIST:
			GetActionListTask pluginTask = (GetActionListTask) task;
			if (pluginTask.isResultOK())
			{
				// plazaList can be null when no offline data was found, so it is created here
				// before the new items are added.
				if (plazaList != null) {
					plazaList.clear();
				} else {
					plazaList = new ArrayList<Object>();
				}
				
				plazaList.addAll(pluginTask.webPluginInfoList.articles);
				// The fresh list is saved under the same "plaza" key that init reads, so the next
				// launch starts from it.
				OfflineStorage.saveOfflineData(plazaList, "plaza");
				adapter.notifyDataSetChanged();
			}
			// This check runs after failed tasks too. A failed load with an empty list shows the
			// empty view for a retry, and the progress bar is hidden either way.
			if (plazaList == null || plazaList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
