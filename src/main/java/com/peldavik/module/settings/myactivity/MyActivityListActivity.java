/*
 * Hosts a two-tab pager of the user's activity items with tabs built locally. loadOfflineData
 * supplies the tab categories, and loadFragment gives each tab a MyActivityListFragment for its
 * category. Online loading only builds the UI and hides the loading view.
 */
package com.peldavik.module.settings.myactivity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.settings.myactivity.model.MyActivityCategory;

import java.util.ArrayList;

public class MyActivityListActivity extends BaseViewPagerActivity<MyActivityCategory> {
	
	@Override
	protected void createContentView() {
		setContentView(R.layout.activity_mycategory);
	}

	@Override
	protected ArrayList<MyActivityCategory> GetCategoriesTask() {
		// Returns no categories, so the tabs come only from loadOfflineData.
		return null;
	}

	@Override
	protected void saveOfflineData(ArrayList<MyActivityCategory> categories) {
		// no implementation
	}

	@Override
	protected ArrayList<MyActivityCategory> loadOfflineData(Activity ctx) {
		ArrayList<MyActivityCategory> list=new ArrayList<MyActivityCategory>();
		
		MyActivityCategory valid=new MyActivityCategory();
		// The cate ids "0" and "1" are parsed as integers by the fragment and sent as the task
		// status, so they must stay numeric.
		valid.setCate_id("0");
		valid.setCate_name("有效");
		list.add(valid);
		
		MyActivityCategory invalid=new MyActivityCategory();
		invalid.setCate_id("1");
		invalid.setCate_name("失效");
		list.add(invalid);
		
		return list;
	}

	@Override
	protected void loadOnlineData() {
		createUI();
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public Fragment loadFragment(Object dataset, int position) {
		// position indexes mCategories, so the tab order follows the list built in
		// loadOfflineData.
		return MyActivityListFragment.getInstance(mCategories.get(position), position);
	}
}
