/*
 * Shows one category's pages of group-purchase items through the BaseArticleFragment hooks.
 * Offline items are read from OfflineStorage under the category's string, online pages come from
 * GetMyGroupPurchaseTask, and doOnPostExecute merges each page into mArticles. The adapter is
 * bound to mArticles.list itself, so items appended there appear after notifyDataSetChanged.
 */
package com.peldavik.module.settings.mygrouppurchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.settings.mygrouppurchase.model.ItemMyGroupPurchase;
import com.peldavik.module.settings.mygrouppurchase.model.MyGroupPurchaseCategory;
import com.peldavik.module.settings.mygrouppurchase.model.MyGroupPurchaseResponse;
import com.peldavik.module.settings.mygrouppurchase.task.GetMyGroupPurchaseTask;

import java.util.ArrayList;

public class MyGroupPurchaseListFragment extends BaseArticleFragment<MyGroupPurchaseCategory, MyGroupPurchaseResponse, MyGroupPurchaseListAdapter, ListView> {

	public static MyGroupPurchaseListFragment getInstance(MyGroupPurchaseCategory category,
			int type) {
		MyGroupPurchaseListFragment articleFragment = new MyGroupPurchaseListFragment();
		Bundle args = BaseArticleFragment.buildBundle(category, type);
		articleFragment.setArguments(args);
		return articleFragment;
	}

	protected MyGroupPurchaseResponse mArticles = new MyGroupPurchaseResponse();
	
	/**
	 * Becomes true after the first accepted result; from then on an empty page shows a no-new-data
	 * toast instead of being merged.
	 */
	private boolean isloaded = false;

	@Override
	public int getLayoutID() {
		return R.layout.fragment_myactivitylist;
	}

	@Override
	protected void addHeaderView(LayoutInflater inflater, AbsListView listView) {
	}

	@Override
	protected void loadOfflineData() {
		// Replaces mArticles with a fresh response and fills it from storage; with nothing stored,
		// the list stays empty.
		mArticles = new MyGroupPurchaseResponse();
		ArrayList<ItemMyGroupPurchase> articles = (ArrayList<ItemMyGroupPurchase>) OfflineStorage
				.readOfflineData(getActivity(), mCategory.toString());
		if (articles != null) {
			mArticles.list.addAll(articles);
		}
	}

	@Override
	public void listViewBindAdapter() {
	mAdapter = new MyGroupPurchaseListAdapter(mImageFetcher);
		mAdapter.setDataset(mArticles.list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= mArticles.list.size()){
			return;
		}
		final ItemMyGroupPurchase item= mArticles.list.get(position);
		MyGroupPurchaseDetailActivity.gotoActivity(getActivity(), item);
	}

	@Override
	public MyGroupPurchaseResponse getOnlineDataInBackground() {
		GetMyGroupPurchaseTask task = new GetMyGroupPurchaseTask();
		task.page_number = mPage;
		// cate_id is parsed as the status value; a non-numeric id throws NumberFormatException.
		// doWork runs on the calling thread.
		task.status = Integer.parseInt(mCategory.getCate_id());
		task.doWork();

		MyGroupPurchaseResponse result = null;

		// Returns null when the request failed or parsed nothing, and doOnPostExecute then does
		// nothing.
		if (task.isResultOK() && task.mResponse != null) {
			result = task.mResponse;
		}
		return result;
	}
	
	private boolean isAutoLoad() {
		return this.isloaded;
	}

	@Override
	public void doOnPostExecute(MyGroupPurchaseResponse result) {
		if (result != null) {
			if (result.HasError()) {
				Toast.makeText(getActivity(), result.getErrMsg(),
						Toast.LENGTH_LONG).show();
				return;
			} else if (mArticles.list.size() == 0 && result.list.size() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
				return;
			}

			// An empty page after the first load stops here with a toast. Before any load it falls
			// through, so the update time is saved and mPage still advances.
			if (result.list.size() == 0) {
				// 提供一个提示信息
				if (this.isAutoLoad()) {
					Toast.makeText(getActivity(), "没有新的数据", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			saveUpdateTime(System.currentTimeMillis());
			
			isloaded = true;
			// Page 0 acts as a refresh: old entries, such as offline ones, are dropped before the
			// new page is added.
			if (mPage == 0 && mArticles != null && mArticles.list.size() > 0) {
				mArticles.list.clear();
			}
			mPage++;

			mArticles.list.addAll(result.list);

			// The whole merged list is saved under the same category key that loadOfflineData
			// reads.
			OfflineStorage.saveOfflineData(mArticles.list,
					mCategory.toString());

			mAdapter.notifyDataSetChanged();
		}
	}
}
