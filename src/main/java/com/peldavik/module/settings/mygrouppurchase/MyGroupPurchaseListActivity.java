/*
 * Hosts the group-purchase list as view-pager pages, one per fixed category. The categories come
 * from loadOfflineData rather than the network, and loadOnlineData only builds the UI from them
 * and hides the loading view.
 */
package com.peldavik.module.settings.mygrouppurchase;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.settings.mygrouppurchase.model.MyGroupPurchaseCategory;

import java.util.ArrayList;

public class MyGroupPurchaseListActivity extends
		BaseViewPagerActivity<MyGroupPurchaseCategory> {
	@Override
	protected void createContentView() {
		setContentView(R.layout.activity_mycategory);
	}

	@Override
	protected ArrayList<MyGroupPurchaseCategory> GetCategoriesTask() {
		return null;
	}

	@Override
	protected void saveOfflineData(ArrayList<MyGroupPurchaseCategory> list) {
		return;
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected ArrayList<MyGroupPurchaseCategory> loadOfflineData(
			Activity activity) {
		// Builds three tabs with cate_id 0, 1 and 2 for unused, used and expired. The fragment
		// parses cate_id as the status sent to the server, so ids must stay numeric.
		ArrayList<MyGroupPurchaseCategory> list = new ArrayList<MyGroupPurchaseCategory>();
		
		MyGroupPurchaseCategory unused = new MyGroupPurchaseCategory();
		unused.setCate_id("0");
		unused.setCate_name("未使用");
		list.add(unused);
		MyGroupPurchaseCategory used = new MyGroupPurchaseCategory();
		used.setCate_id("1");
		used.setCate_name("已使用");
		list.add(used);
		MyGroupPurchaseCategory expired = new MyGroupPurchaseCategory();
		expired.setCate_id("2");
		expired.setCate_name("已过期");
		list.add(expired);
		return list;
	}

	@Override
	protected void loadOnlineData() {
		createUI();
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public Fragment loadFragment(Object dataset, int initCategoryIndex) {
		// Each page gets the category at its index, and the index is also passed as the fragment's
		// type argument.
		return MyGroupPurchaseListFragment.getInstance(
				mCategories.get(initCategoryIndex),
				initCategoryIndex);
	}
}
