/*
 * Shows tips categories in a pager, one TipsArticleFragment per category. The base class holds
 * mCategories and calls GetCategoriesTask to fetch categories. It uses the save and load methods
 * here to cache them under the simple name of TipsCategory.
 */
package com.peldavik.module.tips;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.core.util.NetWorkStateListener;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.tips.model.TipsCategory;
import com.peldavik.module.tips.task.GetTipsCategoriesTask;

import java.util.ArrayList;

public class TipsCategoryActivity extends
		BaseViewPagerActivity<TipsCategory> implements View.OnClickListener,
		NetWorkStateListener {

	@Override
	protected void saveOfflineData(ArrayList<TipsCategory> categories) {
		// Writes mCategories under the same key that loadOfflineData reads, so the two calls pair
		// up.
		OfflineStorage.saveOfflineData(mCategories,
				TipsCategory.class.getSimpleName());
	}

	@Override
	protected ArrayList<TipsCategory> loadOfflineData(Activity activity) {
		return OfflineStorage.readOfflineData(this,
				TipsCategory.class.getSimpleName());
	}

	@Override
	public Fragment loadFragment(Object dataset, int position) {
		// Position indexes mCategories, so it must be below that list's size. The position is also
		// passed on as the fragment's index.
		return TipsArticleFragment.getInstance(mCategories.get(position),
				position);

	}

	@Override
	protected ArrayList<TipsCategory> GetCategoriesTask() {
		// Runs the fetch on the calling thread. A failed task or a missing list returns null.
		GetTipsCategoriesTask task = new GetTipsCategoriesTask();
		task.doWork();
		return task.isResultOK()
				&& task.categorys != null ? task.categorys : null;
	}

}
