/*
 * Hosts the activity categories in a view pager whose category list is fetched by a background
 * task and cached offline under the SMActivitysCategory simple class name. Each tab gets a
 * PosterFragment when its category type is "style2", ignoring case, and an SMActivitiesFragment
 * otherwise.
 */
package com.peldavik.module.smactivities;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.smactivities.model.SMActivitysCategory;
import com.peldavik.module.smactivities.task.SMActitvtysCategoriesTask;

import java.util.ArrayList;

public class SMActivitiesActivity extends BaseViewPagerActivity<SMActivitysCategory> {

	@Override
	protected void saveOfflineData(ArrayList<SMActivitysCategory> categories) {
		OfflineStorage.saveOfflineData(mCategories,
				SMActivitysCategory.class.getSimpleName());
	}

	@Override
	protected ArrayList<SMActivitysCategory> loadOfflineData(Activity activity) {
		return OfflineStorage.readOfflineData(this,
				SMActivitysCategory.class.getSimpleName());
	}

	@Override
	public Fragment loadFragment(Object dataset, int index) {
		// index must be a valid position in mCategories; a null category type falls through to
		// SMActivitiesFragment.
		if ("style2".equalsIgnoreCase(mCategories.get(index).getCate_type())) {
			return PosterFragment.getInstance(mCategories.get(index), index);
		} else {
			return SMActivitiesFragment.getInstance(mCategories.get(index),
					index);
		}
	}

	@Override
	protected ArrayList<SMActivitysCategory> GetCategoriesTask() {
		SMActitvtysCategoriesTask task = new SMActitvtysCategoriesTask();
		task.doWork();
		// Null is returned when the task fails or yields no list.
		if (task.isResultOK()) {
			if (null != task.categorys)
				return task.categorys;
		}
		return null;
	}
}
