/*
 * Supplies the video-specific parts of a category view pager. Categories come from
 * GetVideoCategoriesTask or from offline storage keyed by VideoCategory's simple class name. Each
 * page is a VideoArticleFragment for the category at that index.
 */
package com.peldavik.module.video;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.core.util.NetWorkStateListener;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.video.model.VideoCategory;
import com.peldavik.module.video.task.GetVideoCategoriesTask;

import java.util.ArrayList;

public class VideoCategoryActivity extends BaseViewPagerActivity<VideoCategory>implements
		View.OnClickListener ,NetWorkStateListener{

	
	@Override
	protected void saveOfflineData(ArrayList<VideoCategory> categories) {
		// Saves the field mCategories, not the parameter.
		OfflineStorage.saveOfflineData(this.mCategories, VideoCategory.class.getSimpleName());
	}
	
	@Override
	protected ArrayList<VideoCategory> loadOfflineData(Activity activity) {
		// The activity parameter is ignored; this instance is passed to storage instead.
		return OfflineStorage.readOfflineData(this, VideoCategory.class.getSimpleName());
	}

	/**
	 * The dataset argument is unused; the fragment is built from mCategories at the given
	 * position.
	 */
	@Override
	public Fragment loadFragment(Object dataset, int position) {
		return VideoArticleFragment.getInstance(mCategories.get(position), position);
	}
	
	@Override
	protected ArrayList<VideoCategory> GetCategoriesTask() {
		GetVideoCategoriesTask task = new GetVideoCategoriesTask();
		task.doWork();
		// A failed task or a null list returns null.
		if (task.isResultOK() && task.categorys != null){
			return task.categorys;
		}else{
			return null;
		}
	}

}
