/*
 * Hosts the category pager. Categories come from GetCategoriesTask or from the offline cache, and
 * loadFragment builds one fragment per page, choosing the fragment type from that category's
 * cate_type. The activity is also the NetWorkStateListener that the article fragments cast their
 * activity to.
 */
package com.peldavik.module.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.core.util.NetWorkStateListener;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.imagenews.ImageNewsFragment;
import com.peldavik.module.news.model.Category;
import com.peldavik.module.news.task.GetCategoriesTask;
import com.peldavik.module.video.VideoArticleFragment;

import java.util.ArrayList;

public class CategoryActivity extends BaseViewPagerActivity<Category> implements
        View.OnClickListener, NetWorkStateListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	protected void saveOfflineData(ArrayList<Category> categories) {
		// The cache key is the simple class name, the same key loadOfflineData reads.
		OfflineStorage.saveOfflineData(mCategories, Category.class
				.getSimpleName());
	}

	@Override
	protected ArrayList<Category> loadOfflineData(Activity activity) {
		return OfflineStorage.readOfflineData(this, Category.class
				.getSimpleName());
	}

	@Override
	public Fragment loadFragment(Object dataset, int position) {
		// Matching ignores case, so "STYLE5" also gives ImageNewsFragment. A null or unlisted
		// cate_type falls through to ArticleFragment.
		if ("style6".equalsIgnoreCase(mCategories.get(position).getCate_type())) {
			return VideoArticleFragment.getInstance(mCategories.get(position),
					position);
		} else if ("style5".equalsIgnoreCase(mCategories.get(position).getCate_type())){
			return ImageNewsFragment.getInstance(mCategories.get(position),
					position);
		} else if ("style4".equalsIgnoreCase(mCategories.get(position).getCate_type())){
			return NewsImageFragment.getInstance(mCategories.get(position),
					position);
		} else {
			return ArticleFragment.getInstance(mCategories.get(position),
					position);
		}

	}


	@Override
	protected ArrayList<Category> GetCategoriesTask() {
		// Runs the task synchronously and returns null when it fails or yields no category list.
		GetCategoriesTask categoriesTask = new GetCategoriesTask();
		categoriesTask.doWork();
		if (categoriesTask.isResultOK() && (categoriesTask.categorys != null)) {
			return categoriesTask.categorys;
		}
		return null;
	}
}
