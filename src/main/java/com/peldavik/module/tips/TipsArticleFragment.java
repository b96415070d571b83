/*
 * Shows one tips category as a list of articles under a header pager of focus articles. The base
 * class calls listViewBindAdapter and addHeaderView, runs getOnlineDataInBackground, and passes
 * its result to doOnPostExecute. That method merges the new page into mArticles, whose lists both
 * adapters hold by reference. mPage counts the pages loaded so far. Page 0 acts as a refresh that
 * replaces the existing articles.
 */
package com.peldavik.module.tips;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.view.UnderlinePageIndicator;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.core.util.NetWorkStateListener;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.news.FocusNewsViewPager;
import com.peldavik.module.tips.model.TipsArticle;
import com.peldavik.module.tips.model.TipsArticleList;
import com.peldavik.module.tips.model.TipsCategory;
import com.peldavik.module.tips.task.GetTipsArticlesTask;

import java.util.ArrayList;

public class TipsArticleFragment
		extends
		BaseArticleFragment<TipsCategory, TipsArticleList, TipsArticleAdapter, ListView> {
	/**
	 * Set after the first batch is merged. After that, an empty result shows a toast instead of
	 * staying silent.
	 */
	private boolean isloaded = false;
	/**
	 * The adapters point at this object's lists, so updates go through clear and addAll on those
	 * lists.
	 */
	protected TipsArticleList mArticles = new TipsArticleList();

	protected TextView pagerTitleStrip;
	protected UnderlinePageIndicator mIndicator;
	protected FocusNewsViewPager mPager_focusnews;
	protected TipsFocusNewsAdapter mFocusNewsAdapter;
	private View headitem_container = null;

	/**
	 * Packs the category and its pager index into the arguments through the base class's
	 * buildBundle.
	 */
	public static TipsArticleFragment getInstance(TipsCategory category, int index) {
		TipsArticleFragment fragment = new TipsArticleFragment();
		Bundle arguments = buildBundle(category, index);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	protected void listItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// 跳出headview
		if (mArticles == null || mArticles.articles.size() <= 0
				|| position <= 0 || position > mArticles.articles.size())
			return;
		((NetWorkStateListener) mActivity).onNetWorkState(true);
		// The header view takes list position 0, so position p maps to article p - 1. For example,
		// position 3 opens articles[2]. The guard above rejects the header and any position past
		// the last article.
		final TipsArticle article = mArticles.articles.get(position - 1);
		BizUtil.showWebBroserActivity(getActivity(), "" + getActivity().getTitle(), article.getUrl(),
				article.getTitle(), article.getThumb(), false, true);
		getActivity().overridePendingTransition(R.anim.push_down_out,
				R.anim.hold);
	}

	@Override
	protected void loadOfflineData() {
		// Rebuilds the list from the cache stored under the category's toString key, the same key
		// doOnPostExecute saves to. A missing cache leaves it empty.
		mArticles = new TipsArticleList();
		ArrayList<TipsArticle> articlesCache = OfflineStorage.readOfflineData(
				getActivity(), mCategory.toString());
		if (articlesCache != null)
			mArticles.articles.addAll(articlesCache);
	}

	/**
	 * Needs headitem_container to be set first, which addHeaderView does before calling this
	 * method.
	 */
	private void createFocusNewsPagerAdapter(View headView) {
		pagerTitleStrip = (TextView) headView
				.findViewById(R.id.pagertitlestrip);
		mIndicator = (UnderlinePageIndicator) headView
				.findViewById(R.id.indicator_news);
		mPager_focusnews = (FocusNewsViewPager) headView
				.findViewById(R.id.pager_focusnews);

		mFocusNewsAdapter = new TipsFocusNewsAdapter(getActivity(),
				mImageFetcher, headView);
		mFocusNewsAdapter.setDataset(mArticles.focusNews);
		mPager_focusnews.setAdapter(mFocusNewsAdapter);
		mIndicator.setViewPager(mPager_focusnews);
		mIndicator.setFades(false);

		// Hides the header when there are no focus articles, so the empty pager takes no space.
		if (mArticles.focusNews != null && mArticles.focusNews.size() > 0) {
			headitem_container.setVisibility(View.VISIBLE);
		} else {
			headitem_container.setVisibility(View.GONE);
		}

		// Forwards pager events to the indicator so its underline follows the swipe. It also
		// updates the title strip to the selected page.
		mPager_focusnews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				mIndicator.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				mIndicator.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				mIndicator.onPageSelected(position);
				pagerTitleStrip.setText(mFocusNewsAdapter
						.getPageTitle(position));
			}
		});

	}

	@Override
	protected void addHeaderView(LayoutInflater inflater, AbsListView listView) {
		View headView = inflater.inflate(R.layout.inc_focusnews, null);
		headitem_container = headView.findViewById(R.id.item_container);
		createFocusNewsPagerAdapter(headView);
		// Passes false so the header row can't be selected. This is why listItemClick must skip
		// position 0.
		mListView.addHeaderView(headView, null, false);
	}

	@Override
	public void listViewBindAdapter() {
		mAdapter = new TipsArticleAdapter(mImageFetcher);
		mAdapter.setDataset(mArticles.articles);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public TipsArticleList getOnlineDataInBackground() {
		// Runs the request on the calling thread, which the base class keeps off the UI thread. It
		// returns null when the task fails or yields no list.
		GetTipsArticlesTask task = new GetTipsArticlesTask();
		task.cateId = mCategory.getCate_id();
		task.pageNumber = mPage;
		task.doWork();
		return task.isResultOK() && task.mArticleList != null ? task.mArticleList
				: null;
	}

	private boolean isAutoLoad() {
		return isloaded;
	}

	@Override
	public void doOnPostExecute(TipsArticleList result) {
		// A null result means the fetch failed, so nothing changes.
		if (result == null) {
			return;
		}
		if (result.HasError()) {
			Toast.makeText(getActivity(), result.getErrMsg(),
					Toast.LENGTH_LONG).show();
		} else if (mArticles.articles.size() == 0
				&& result.articles.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else if (result.articles.size() == 0 && isAutoLoad()) {
			Toast.makeText(getActivity(), "没有新的数据", Toast.LENGTH_SHORT)
					.show();
		} else {
			saveUpdateTime(System.currentTimeMillis());
			isloaded = true;
			// Page 0 is a refresh: the old articles are cleared. Focus news is replaced only when
			// the result carries some, so an empty focus list keeps the old header.
			if (mPage == 0) {
				if (mArticles != null && mArticles.articles.size() > 0) {
					mArticles.articles.clear();
				}
				if (result.focusNews.size() > 0) {
					mArticles.focusNews.clear();
					mArticles.focusNews.addAll(result.focusNews);
					mFocusNewsAdapter.setDataset(mArticles.focusNews);

					// Sets the strip to the first page's title, matching the pager's position
					// after the data is reset.
					pagerTitleStrip.setText(mFocusNewsAdapter.getPageTitle(0));
					if (mArticles.focusNews != null
							&& mArticles.focusNews.size() > 0) {
						headitem_container.setVisibility(View.VISIBLE);
					} else {
						headitem_container.setVisibility(View.GONE);
					}
					
					mFocusNewsAdapter.notifyDataSetChanged();
					mIndicator.notifyDataSetChanged();
				}
			}
			// Advances the page counter after each merged batch. For example, after the first load
			// it goes from 0 to 1, so the next fetch asks for page 1.
			mPage++;

			mArticles.articles.addAll(result.articles);

			// Saves the whole accumulated list, not just this batch, under the category key that
			// loadOfflineData reads.
			OfflineStorage.saveOfflineData(mArticles.articles,
					mCategory.toString());
			mAdapter.notifyDataSetChanged();
		}
	}
}
