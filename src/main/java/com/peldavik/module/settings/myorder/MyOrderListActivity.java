/*
 * Hosts the order list as a view pager with three fixed tabs whose ids are 0, 1 and 2. The
 * fragment parses these ids into the order task's status. The tabs come from loadOfflineData
 * rather than a server call, and each page is a MyOrderListFragment for its category.
 */
package com.peldavik.module.settings.myorder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.settings.myorder.model.MyOrderCategory;

import java.util.ArrayList;

public class MyOrderListActivity extends BaseViewPagerActivity<MyOrderCategory>
{

	@Override
	protected void createContentView()
	{
		setContentView(R.layout.activity_mycategory);
	}

	@Override
	protected void saveOfflineData(ArrayList<MyOrderCategory> categories)
	{
		
	}

	@Override
	protected ArrayList<MyOrderCategory> loadOfflineData(Activity context)
	{
		ArrayList<MyOrderCategory> list = new ArrayList<MyOrderCategory>();
		MyOrderCategory unpaid = new MyOrderCategory();
		unpaid.setCate_id("0");
		unpaid.setCate_name("未付款");
		list.add(unpaid);

		MyOrderCategory paid = new MyOrderCategory();
		paid.setCate_id("1");
		paid.setCate_name("已付款");
		list.add(paid);

		MyOrderCategory lottery = new MyOrderCategory();
		lottery.setCate_id("2");
		lottery.setCate_name("抽奖单");
		list.add(lottery);

		return list;
	}

	@Override
	protected void loadOnlineData()
	{
		
		// No request is made here. The pages are built from the locally created categories and the
		// loading view is hidden at once.
		createUI();
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public Fragment loadFragment(Object dataset, int position)
	{
		// position indexes mCategories, so each page matches the tab order built in
		// loadOfflineData.
		return MyOrderListFragment.getInstance(mCategories.get(position), position);
	}

	@Override
	protected ArrayList<MyOrderCategory> GetCategoriesTask()
	{
		return null;
	}

}
