/*
 * Shows one category's articles under a swipeable focus-news header, filled from offline storage
 * or page by page from the network. The header is built before the list adapter is bound, and both
 * adapters read mArticles by reference. getOnlineDataInBackground fetches page mPage.
 * doOnPostExecute then merges the result into mArticles, advances mPage and caches the articles
 * offline. Page 0 replaces the articles instead of appending.
 */
package com.peldavik.module.yxf;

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
import com.peldavik.module.yxf.model.YXFArticle;
import com.peldavik.module.yxf.model.YXFArticleList;
import com.peldavik.module.yxf.model.YXFCategory;
import com.peldavik.module.yxf.task.GetYXFArticlesTask;

import java.util.ArrayList;

public class YXFArticleFragment extends BaseArticleFragment<YXFCategory, YXFArticleList, YXFArticleAdapter, ListView> {

	/**
	 * Set by the first successful merge; after that, an empty reply while articles are shown gives
	 * a no-new-data toast.
	 */
	private boolean isloaded = false;

	protected FocusNewsViewPager mPager_focusnews;
	protected UnderlinePageIndicator mIndicator;
	protected YXFFocusNewsAdapter mFocusNewsAdapter;
	protected YXFArticleList mArticles = new YXFArticleList();
	private View headitem_container = null;
	protected TextView pagerTitleStrip;

	public static YXFArticleFragment getInstance(YXFCategory category, int position) {
		YXFArticleFragment fragment = new YXFArticleFragment();
		fragment.setArguments(buildBundle(category, position));
		return fragment;
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header row, so article rows run from 1 to the list size; with 20
		// articles, position 20 opens index 19.
		if (mArticles != null && mArticles.articles.size() > 0 && position > 0) {
			// The cast below requires the host activity to implement NetWorkStateListener.
			if (position <= mArticles.articles.size()) {
				((NetWorkStateListener) mActivity).onNetWorkState(true);
				
				// position 0 is the focus-news header
				YXFArticle article = mArticles.articles.get(position - 1);

				BizUtil.showWebBroserActivity(getActivity(), "" + getActivity().getTitle(), article.getUrl(), article.getTitle(),
						 article.getThumb(), false, true);
				getActivity().overridePendingTransition(R.anim.push_down_out, R.anim.hold);
			}
		}
	}

	@Override
	protected void loadOfflineData() {
		// Replaces mArticles wholesale; the cache, keyed by the category's string form, holds only
		// articles, so no focus news comes back.
		mArticles = new YXFArticleList();
		ArrayList<YXFArticle> articles = OfflineStorage.readOfflineData(getActivity(), mCategory.toString());
		if (articles != null) {
			mArticles.articles.addAll(articles);
		}
	}

	/**
	 * Wires the header's pager, indicator and title strip to an adapter over mArticles.focusNews;
	 * it reads headitem_container, so that field must be set first.
	 */
	private void createFocusNewsPagerAdapter(View viewpagerHead) {
		pagerTitleStrip = (TextView) viewpagerHead.findViewById(R.id.pagertitlestrip);
		mIndicator = (UnderlinePageIndicator) viewpagerHead.findViewById(R.id.indicator_news);
		mPager_focusnews = (FocusNewsViewPager) viewpagerHead.findViewById(R.id.pager_focusnews);

		mFocusNewsAdapter = new YXFFocusNewsAdapter(getActivity(), mImageFetcher, viewpagerHead);
		mFocusNewsAdapter.setDataset(mArticles.focusNews);

		mPager_focusnews.setAdapter(mFocusNewsAdapter);
		mIndicator.setViewPager(mPager_focusnews);
		mIndicator.setFades(false);
		if(mArticles.focusNews!=null && mArticles.focusNews.size()>0){
			headitem_container.setVisibility(View.VISIBLE);
		}else{
			headitem_container.setVisibility(View.GONE);
		}
		// Every scroll event goes on to the indicator, and a selected page also puts its title in
		// the strip.
		mPager_focusnews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				mIndicator.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				mIndicator.onPageSelected(position);
                pagerTitleStrip.setText(mFocusNewsAdapter.getPageTitle(position));
			}
		});
	}

	@Override
	protected void addHeaderView(LayoutInflater inflater, AbsListView listview) {
		View viewpagerHead = inflater.inflate(R.layout.inc_focusnews, null);
		// Must be assigned before createFocusNewsPagerAdapter, which sets this container's
		// visibility.
		headitem_container = viewpagerHead.findViewById(R.id.item_container);
		createFocusNewsPagerAdapter(viewpagerHead);
		// A non-selectable header shifts every list position by one, as listItemClick assumes.
		mListView.addHeaderView(viewpagerHead, null, false);
	}

	@Override
	public void listViewBindAdapter() {
		mAdapter = new YXFArticleAdapter(mImageFetcher);
		mAdapter.setDataset(mArticles.articles);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public YXFArticleList getOnlineDataInBackground() {
		GetYXFArticlesTask task = new GetYXFArticlesTask();
		task.cateId = mCategory.getCate_id();
		task.pageNumber = mPage;

		// The request runs synchronously on the calling thread; a failed task or missing list
		// gives null, which doOnPostExecute ignores.
		task.doWork();

		if (task.isResultOK() && task.mArticleList != null) {
			return task.mArticleList;
		}
		return null;
	}

	private boolean isAutoLoad() {
		return isloaded;
	}

	@Override
	public void doOnPostExecute(YXFArticleList result) {
		if (result != null) {
			if (result.HasError()) {
				Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_LONG).show();
			} else {
				// Nothing shown and nothing returned: show the empty view and leave mPage
				// unchanged.
				if (mArticles.articles.size() == 0 && result.articles.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					// An empty page after an earlier successful load only shows a toast, and mPage
					// stays so the same page is asked for next time.
					if (result.articles.size() == 0 && isAutoLoad()) {
						Toast.makeText(getActivity(), "没有新的数据", Toast.LENGTH_SHORT).show();
					} else {
						// 刷新成功，更新刷新时间
						saveUpdateTime(System.currentTimeMillis());
						isloaded = true;
						// A refresh clears the articles, but focus news is replaced only when the
						// reply has some, so an empty focus list keeps the old header.
						if (mPage == 0) {
							// 需要更新焦点图的情况
							if (mArticles != null && mArticles.articles.size() > 0) {
								mArticles.articles.clear();
							}
							if (result.focusNews.size() > 0) {
								mArticles.focusNews.clear();
								mArticles.focusNews.addAll(result.focusNews);
								mFocusNewsAdapter.setDataset(mArticles.focusNews);// 更新焦点图的数据
								pagerTitleStrip.setText(mFocusNewsAdapter.getPageTitle(0));
								if(mArticles.focusNews!=null && mArticles.focusNews.size()>0){
									headitem_container.setVisibility(View.VISIBLE);
								}else{
									headitem_container.setVisibility(View.GONE);
								}
								mFocusNewsAdapter.notifyDataSetChanged();
								mIndicator.notifyDataSetChanged();
							}
						}

						// Example: a refresh returning 20 articles leaves mPage at 1 with 20 rows;
						// a next page of 20 makes mPage 2 with 40 rows.
						mPage++;

						mArticles.articles.addAll(result.articles);

						// 网络数据取回后，更新缓存数据
						OfflineStorage.saveOfflineData(mArticles.articles, mCategory.toString());

						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
