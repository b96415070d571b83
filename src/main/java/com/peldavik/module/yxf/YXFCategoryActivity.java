/*
 * Supplies the category pager screen with YXF categories from the network or from offline storage,
 * keyed by the category class's simple name. It creates one YXFArticleFragment per category
 * position. The category fetch runs synchronously on the calling thread and returns null when the
 * task fails or produces no list.
 */
package com.peldavik.module.yxf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.core.util.NetWorkStateListener;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.yxf.model.YXFCategory;
import com.peldavik.module.yxf.task.GetYXFCategoriesTask;

import java.util.ArrayList;

public class YXFCategoryActivity extends BaseViewPagerActivity<YXFCategory> implements View.OnClickListener, NetWorkStateListener {

	@Override
	protected void saveOfflineData(ArrayList<YXFCategory> categories) {
		OfflineStorage.saveOfflineData(mCategories, YXFCategory.class.getSimpleName());
	}

	@Override
	protected ArrayList<YXFCategory> loadOfflineData(Activity activity) {
		return OfflineStorage.readOfflineData(this, YXFCategory.class.getSimpleName());
	}

	@Override
	public Fragment loadFragment(Object data, int position) {
		// The position indexes mCategories directly, so it must lie within that list.
		return YXFArticleFragment.getInstance(mCategories.get(position), position);
	}

	@Override
	protected ArrayList<YXFCategory> GetCategoriesTask() {
		GetYXFCategoriesTask task = new GetYXFCategoriesTask();
		task.doWork();
		if (task.isResultOK() && task.categorys != null) {
			return task.categorys;
		}
		return null;
	}
}
