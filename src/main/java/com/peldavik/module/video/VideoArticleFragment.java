/*
 * Shows one video category's articles as a list topped by a swipeable focus-news header, loading
 * pages through GetVideoArticlesTask or from offline storage. mArticles is the shared model: its
 * articles list backs the list adapter and its focusNews list backs the pager adapter, so results
 * are merged into those same lists. mPage counts loaded pages, and each successful load is saved
 * offline under the category's toString key.
 */
package com.peldavik.module.video;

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
import com.peldavik.module.core.model.BaseCategory;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.core.util.NetWorkStateListener;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.news.FocusNewsViewPager;
import com.peldavik.module.video.model.VideoArticle;
import com.peldavik.module.video.model.VideoArticleList;
import com.peldavik.module.video.task.GetVideoArticlesTask;

import java.util.ArrayList;

public class VideoArticleFragment extends
		BaseArticleFragment<BaseCategory, VideoArticleList, VideoArticleAdapter, ListView> {
	
	/**
	 * Becomes true after the first load that passes the empty checks. From then on, an empty
	 * response only shows a toast.
	 */
	private boolean isloaded = false;
	protected VideoArticleList mArticles = new VideoArticleList();
	private View headitem_container = null;
	protected FocusNewsViewPager mPager_focusnews;
	protected VideoFocusNewsAdapter mFocusNewsAdapter;
	protected TextView pagerTitleStrip;
	protected UnderlinePageIndicator mIndicator;

	
	public static VideoArticleFragment getInstance(BaseCategory category,
			int index) {
		VideoArticleFragment fragment = new VideoArticleFragment();
		fragment.setArguments(buildBundle(category, index));
		return fragment;
	}
	
	@Override
	protected void listItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The header takes list position 0, so article rows start at position 1 and positions
		// outside 1..size are ignored. For example, position 3 opens articles[2].
		if (mArticles == null || mArticles.articles.size() <= 0 || position <= 0 || position > mArticles.articles.size()){
			return;
		}
		((NetWorkStateListener)mActivity).onNetWorkState(true);
		VideoArticle article = mArticles.articles.get(position-1);
		BizUtil.showWebBroserActivity(getActivity(), ""
				+ getActivity().getTitle(), article.getUrl(),
				article.getTitle(), article.getThumb(), false, true);
		getActivity().overridePendingTransition(R.anim.push_down_out,
				R.anim.hold); 
	}
	
	@Override
	protected void loadOfflineData() {
		mArticles = new VideoArticleList();
		ArrayList<VideoArticle> offlineData = OfflineStorage.readOfflineData(getActivity(), mCategory.toString());
		if (offlineData != null){
			mArticles.articles.addAll(offlineData);
		}
	}

	/**
	 * headitem_container must already be set because the visibility check below uses it.
	 * addHeaderView sets it before calling here.
	 */
	private void createFocusNewsPagerAdapter(View headView){
		pagerTitleStrip = (TextView)headView.findViewById(R.id.pagertitlestrip);
		mIndicator = (UnderlinePageIndicator) headView.findViewById(R.id.indicator_news);
		mPager_focusnews = (FocusNewsViewPager) headView.findViewById(R.id.pager_focusnews);
		mFocusNewsAdapter = new VideoFocusNewsAdapter(getActivity(), mImageFetcher, headView);
		mFocusNewsAdapter.setDataset(mArticles.focusNews);
		mPager_focusnews.setAdapter(mFocusNewsAdapter);
		mIndicator.setViewPager(mPager_focusnews);
		mIndicator.setFades(false);
		
		if (mArticles.focusNews != null && mArticles.focusNews.size() > 0){
			headitem_container.setVisibility(View.VISIBLE);
		}else{
			headitem_container.setVisibility(View.GONE);
		}
		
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
	protected void addHeaderView(LayoutInflater inflater, AbsListView listView) {
		View headView = inflater.inflate(R.layout.inc_focusnews, null);
		headitem_container = headView.findViewById(R.id.item_container);
		createFocusNewsPagerAdapter(headView);
		// The header is added as non-selectable with no data object, which is why listItemClick
		// offsets row positions by one.
		mListView.addHeaderView(headView, null ,false);
	}

	@Override
	public void listViewBindAdapter() {
		mAdapter = new VideoArticleAdapter(mImageFetcher);
		// The adapter shares mArticles.articles, so later addAll calls followed by
		// notifyDataSetChanged refresh the rows.
		mAdapter.setDataset(mArticles.articles);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public VideoArticleList getOnlineDataInBackground() {
		GetVideoArticlesTask task = new GetVideoArticlesTask();
		task.cateId = mCategory.getCate_id();
		task.pageNumber = mPage;
		// doWork runs the request on the calling thread. A failed task or a missing list gives
		// null, which doOnPostExecute ignores.
		task.doWork();
		if (task.isResultOK() && task.mArticleList != null){
			return task.mArticleList;
		}else{
			return null;
		}
	}
	
	private boolean isAutoLoad(){
		return isloaded;
	}

	@Override
	public void doOnPostExecute(VideoArticleList result) {
		if (result == null){
			return;
		}else if (result.HasError()){
			Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_LONG).show();
		}else{
			// With nothing shown and nothing received, the empty view appears. An empty page after
			// an earlier load only shows a toast saying there is no new news.
			if (mArticles.articles.size() == 0 && result.articles.size() == 0){
				mEmptyView.setVisibility(View.VISIBLE);
				return;
			}else if (result.articles.size() == 0 && isAutoLoad()){
				Toast.makeText(getActivity(), "没有新的新闻", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// This is also reached on the first load when offline rows exist but the result is
			// empty. At page 0 those rows are then cleared and an empty list is saved.
			saveUpdateTime(System.currentTimeMillis());
			isloaded = true;
			
			// Page 0 acts as a refresh: existing rows are dropped. Focus news is replaced only
			// when the response carries some, so an empty focus array keeps the old header.
			if (mPage == 0){
				if (mArticles != null && mArticles.articles.size() > 0) {
					mArticles.articles.clear();
				}
				
				if (result.focusNews.size() > 0){
					mArticles.focusNews.clear();
					mArticles.focusNews.addAll(result.focusNews);
					mFocusNewsAdapter.setDataset(mArticles.focusNews);
					pagerTitleStrip.setText(mFocusNewsAdapter.getPageTitle(0));
					if (mArticles.focusNews != null && mArticles.focusNews.size() > 0){
						headitem_container.setVisibility(View.VISIBLE);
					}else{
						headitem_container.setVisibility(View.GONE);
					}
					mFocusNewsAdapter.notifyDataSetChanged();
					mIndicator.notifyDataSetChanged();
				}
			}
			// For example, from mPage 0 with 20 articles, the list is rebuilt to 20 rows and mPage
			// becomes 1. The next result is appended after those rows.
			mPage += 1;
			mArticles.articles.addAll(result.articles);
			OfflineStorage.saveOfflineData(mArticles.articles, mCategory.toString());
			mAdapter.notifyDataSetChanged();
			
			
		}
		
	}

	
}
