/*
 * Lists one activity category as paged articles in a ListView through an SMActivitiesAdapter, with
 * a server timestamp carried between requests. getOnlineDataInBackground sends the category id,
 * mPage and the last timestamp. doOnPostExecute merges each accepted page into mArticles, stores
 * the new timestamp, rewrites offline storage under the category's string form and refreshes the
 * adapter that shares the list. Tapping an article opens its URL in a browser screen through
 * BizUtil.
 */
package com.peldavik.module.smactivities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.core.util.NetWorkStateListener;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.smactivities.model.SMActivitysArticle1;
import com.peldavik.module.smactivities.model.SMActivitysArticle1List;
import com.peldavik.module.smactivities.model.SMActivitysCategory;
import com.peldavik.module.smactivities.task.SMActitvtysArticles1Task;

import java.util.ArrayList;

public class SMActivitiesFragment
		extends
		BaseArticleFragment<SMActivitysCategory, SMActivitysArticle1List, SMActivitiesAdapter, ListView> {
	/**
	 * Set to true by the first merged response. From then on, an empty response shows the
	 * no-new-activities toast.
	 */
	private boolean isloaded = false;
	protected SMActivitysArticle1List mArticles = new SMActivitysArticle1List();
	/**
	 * Starts empty and is replaced only when a response reaches the merge branch; every later
	 * request then sends it.
	 */
	private String mSMActivityTimestamp = "";

	public static SMActivitiesFragment getInstance(SMActivitysCategory category,
			int index) {
		SMActivitiesFragment fragment = new SMActivitiesFragment();
		fragment.setArguments(BaseArticleFragment.buildBundle(category,
				index));
		return fragment;
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if (null != mArticles && mArticles.articles.size() > 0) {
			if (0 <= position && position < mArticles.articles.size()) {
				// The host activity must implement NetWorkStateListener, or this cast throws
				// ClassCastException.
				NetWorkStateListener listener = ((NetWorkStateListener) mActivity);
				listener.onNetWorkState(true);

				SMActivitysArticle1 article = mArticles.articles
						.get(position);
				// The host activity's title becomes the browser screen's title, and the article's
				// URL, title and thumb are passed along.
				BizUtil.showWebBroserActivity(getActivity(),
						"" + getActivity().getTitle(), article.getUrl(),
						article.getTitle(), article.getThumb(), false, true);
				getActivity().overridePendingTransition(R.anim.push_down_out,
						R.anim.hold);
			}
		}
	}

	@Override
	protected void loadOfflineData() {
		mArticles = new SMActivitysArticle1List();
		ArrayList<SMActivitysArticle1> offlineData = OfflineStorage
				.readOfflineData(getActivity(), mCategory.toString());
		if (null != offlineData)
			mArticles.articles.addAll(offlineData);
	}

	@Override
	protected void addHeaderView(LayoutInflater inflater, AbsListView listView) {

	}

	@Override
	public void listViewBindAdapter() {
		mAdapter = new SMActivitiesAdapter(mImageFetcher);
		mAdapter.setDataset(mArticles.articles);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public SMActivitysArticle1List getOnlineDataInBackground() {
		SMActitvtysArticles1Task task = new SMActitvtysArticles1Task();
		task.cateId = mCategory.getCate_id();
		// Null is returned when the task fails or yields no list, and doOnPostExecute then does
		// nothing.
		task.pageNumber = mPage;
		task.timestamp = mSMActivityTimestamp;
		task.doWork();
		if (task.isResultOK()) {
			if (task.mArticleList != null)
				return task.mArticleList;
		}
		return null;
	}

	private boolean isAutoLoad() {
		return isloaded;
	}

	@Override
	public void doOnPostExecute(SMActivitysArticle1List result) {

		if (result == null)
			return;
		if (result.HasError()) {
			Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_LONG).show();
			return;
		}

		// No cached items and an empty result show the empty view. An empty result after an
		// earlier merge only toasts. Otherwise the response merges: for example, mPage 0 with
		// cached items and a result of 15 leaves exactly those 15 and mPage 1.
		if (mArticles.articles.size() == 0 && result.articles.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		}else if (result.articles.size() == 0 && isAutoLoad()) {
			Toast.makeText(getActivity(), "没有新的活动", Toast.LENGTH_SHORT).show();
		} else {
			mSMActivityTimestamp = result.getTimestamp();
			saveUpdateTime(System.currentTimeMillis());
			isloaded = true;
			// A page-0 response replaces cached offline items instead of appending to them.
			if (mPage == 0 && mArticles != null && mArticles.articles.size() > 0)
				mArticles.articles.clear();
			mPage++;
			mArticles.articles.addAll(result.articles);
			OfflineStorage.saveOfflineData(mArticles.articles,
					mCategory.toString());
			mAdapter.notifyDataSetChanged();
		}
	}

}
