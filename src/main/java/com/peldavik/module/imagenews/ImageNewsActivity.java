/*
 * Plugs image news categories into BaseViewPagerActivity by fetching them with
 * GetImageNewsCategoriesTask, caching them in OfflineStorage and giving one ImageNewsFragment to
 * each page.
 */
package com.peldavik.module.imagenews;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.imagenews.model.ImageNewsCategory;
import com.peldavik.module.imagenews.task.GetImageNewsCategoriesTask;

import java.util.ArrayList;

public class ImageNewsActivity extends BaseViewPagerActivity<ImageNewsCategory> {
	
	@Override
	protected void saveOfflineData(ArrayList<ImageNewsCategory> categories) {
		// Stores the base class's mCategories list under the class simple name, the same key
		// loadOfflineData reads.
		OfflineStorage.saveOfflineData(mCategories, ImageNewsCategory.class.getSimpleName());
	}
	
	@Override
	protected ArrayList<ImageNewsCategory> loadOfflineData(Activity context) {
		return OfflineStorage.readOfflineData(this, ImageNewsCategory.class.getSimpleName());
	}
	

	@Override
	public Fragment loadFragment(Object dataset, int position) {
		return ImageNewsFragment.getInstance(mCategories.get(position),position);
	}

	@Override
	protected ArrayList<ImageNewsCategory> GetCategoriesTask() {
		GetImageNewsCategoriesTask task = new GetImageNewsCategoriesTask();
		task.doWork();
		// Gives null both on failure and when no list came back, so the caller sees one "no data"
		// case.
		return task.isResultOK() && task.categorys != null ? task.categorys : null;

	}

}
