/*
 * Shows one category's articles as a list whose first row is a swipeable focus-news header.
 * addHeaderView builds the header's pager, indicator and title strip, and listViewBindAdapter
 * binds the list; both take their data from lists held in mArticles. loadOfflineData fills
 * mArticles from the per-category cache, and getOnlineDataInBackground fetches page mPage.
 * doOnPostExecute merges that page, advances mPage and writes the articles back under the same
 * cache key. Tapping a row opens that article's URL in the browser activity.
 */
package com.peldavik.module.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.peldavik.module.news.model.Article;
import com.peldavik.module.news.model.ArticleList;
import com.peldavik.module.news.model.Category;
import com.peldavik.module.news.task.GetArticlesTask;

import java.util.ArrayList;

public class ArticleFragment extends
		BaseArticleFragment<Category, ArticleList, ArticleAdapter, ListView> {
    /**
     * Set by the first page that doOnPostExecute merges; once true, a later empty page only shows
     * a short toast.
     */
    private boolean isloaded =false;
	protected ArticleList mArticles = new ArticleList();
	protected UnderlinePageIndicator mIndicator;
	protected FocusNewsViewPager mPager_focusnews;
	protected FocusNewsAdapter mFocusNewsAdapter;
	/** The titles strip */
	protected TextView pagerTitleStrip;

	/**
	 * Row that wraps the focus pager; it is set to GONE whenever there are no focus items.
	 */
	private View headitem_container = null;

	public static ArticleFragment getInstance(Category category, int index) {
		ArticleFragment articleFragment = new ArticleFragment();
		articleFragment.setArguments(buildBundle(category, index));
		return articleFragment;
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The host activity must implement NetWorkStateListener, because a valid tap casts
		// mActivity to it.
		if (mArticles != null && mArticles.articles.size() > 0) {
			// position 0 is the focus news header
			if ((position > 0) && (position <= mArticles.articles.size())) {
			    ((NetWorkStateListener)mActivity).onNetWorkState(true);
				// Subtract one for the header row, so a tap at position 3 opens articles.get(2);
				// the bounds check keeps position within 1..size.
				Article article = mArticles.articles.get(position - 1);
				BizUtil.showWebBroserActivity(getActivity(), "",article.getUrl(), article.getTitle(), article.getThumb(),false, true);
				getActivity().overridePendingTransition(R.anim.push_down_out,R.anim.hold);
			}
		}
	}

	@Override
	protected void loadOfflineData() {
		// Starts from a fresh ArticleList, so nothing from an earlier load remains. The cache
		// holds only articles, so focusNews gets nothing here.
		mArticles = new ArticleList();
		// The key is mCategory.toString(), the same key doOnPostExecute saves under; a null result
		// leaves the list empty.
		ArrayList<Article> articlesCache = OfflineStorage.readOfflineData(getActivity(), mCategory.toString());

                if (articlesCache != null) {
                    mArticles.articles.addAll(articlesCache);
                }

	}


	/**
	 * Keeps full width and sets height by the ratio h:w, with integer truncation: width 1080 at
	 * 640:360 gives 1080*360/640 = 607. The view must already have layout params, because they are
	 * edited in place.
	 */
	private void setViewHeight(View view, int screenWidth, int w, int h) {

		android.view.ViewGroup.LayoutParams para = view.getLayoutParams();

		// 高宽比
		para.height = screenWidth * h / w;

		para.width = ViewGroup.LayoutParams.MATCH_PARENT;

		view.setLayoutParams(para);
	}

	private void createFocusNewsPagerAdapter(View parentView) {
		pagerTitleStrip = (TextView) parentView
				.findViewById(R.id.pagertitlestrip);
		mIndicator = (UnderlinePageIndicator) parentView
				.findViewById(R.id.indicator_news);
		mPager_focusnews = (FocusNewsViewPager) parentView
				.findViewById(R.id.pager_focusnews);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Width is the display width in pixels, so the pager's height is derived from the screen
		// and not from its parent.
		setViewHeight(mPager_focusnews, width, 640, 360);

		mFocusNewsAdapter = new FocusNewsAdapter(getActivity(), mImageFetcher,
				parentView);
		mFocusNewsAdapter.setDataset(mArticles.focusNews);
		mPager_focusnews.setAdapter(mFocusNewsAdapter);
		mIndicator.setViewPager(mPager_focusnews);
		mIndicator.setFades(false);
		// A null or empty focus list collapses the header with GONE, so it takes no space in the
		// list.
		if (mArticles.focusNews != null && mArticles.focusNews.size() > 0) {
			headitem_container.setVisibility(View.VISIBLE);

		} else {
			headitem_container.setVisibility(View.GONE);
		}
		// setOnPageChangeListener replaces any earlier listener, so the indicator gets page events
		// only through these forwarding calls. Selecting a page also updates the title strip.
		mPager_focusnews
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
						mIndicator.onPageScrollStateChanged(state);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);

					}

					@Override
					public void onPageSelected(int pos) {
						mIndicator.onPageSelected(pos);
						pagerTitleStrip.setText(mFocusNewsAdapter.getPageTitle(pos));

					}

				});

	}

	@Override
	protected void addHeaderView(LayoutInflater inflater, AbsListView listView) {
		View headView = inflater.inflate(
				R.layout.inc_focusnews, null);
		// Must be found before createFocusNewsPagerAdapter runs, because that method sets its
		// visibility.
		headitem_container=headView.findViewById(R.id.item_container);
		createFocusNewsPagerAdapter(headView);
		// Added as a non-selectable header; this is why article rows start at list position 1.
		mListView.addHeaderView(headView, null, false);

	}

	@Override
	public void listViewBindAdapter() {
		mAdapter = new ArticleAdapter(getActivity(), mImageFetcher);
		mAdapter.setDataset(mArticles.articles);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public ArticleList getOnlineDataInBackground() {
		ArticleList res = null;
		GetArticlesTask getArticlesTask = new GetArticlesTask();
		getArticlesTask.cateId = mCategory.getCate_id();
		getArticlesTask.pageNumber = mPage;
		getArticlesTask.doWork();
		if (getArticlesTask.isResultOK() && getArticlesTask.mArticleList != null) {
			res = getArticlesTask.mArticleList;
		}
		return res;
	}
	private boolean isAutoLoad(){
        return isloaded;
	}
	@Override
	public void doOnPostExecute(ArticleList result) {
		// Branches are tested in order: an error shows the server message; an empty page while
		// nothing is shown reveals the empty view; an empty page after an earlier merge shows a
		// toast. Anything else is merged, including an empty page that arrives before any merge.
		if (result != null) {
			if (result.HasError()) {
				Toast.makeText(getActivity(), result.getErrMsg(),
						Toast.LENGTH_LONG).show();
			} else if (mArticles.articles.size() == 0
					&& result.articles.size() == 0) {
				// 如果是第一页就没有新内容，则显示内容为空（而不是没有新内容）
				mEmptyView
						.setVisibility(View.VISIBLE);
			} else if (result.articles.size() == 0&&this.isAutoLoad()) {
                    Toast.makeText(getActivity(), "没有新的新闻", Toast.LENGTH_SHORT).show();
			} else {
				saveUpdateTime(System.currentTimeMillis());
                isloaded=true;
				// Page 0 is a refresh, so the shown articles are replaced, not extended. For
				// example, with 20 cached articles and 10 returned, the list ends with 10 and
				// mPage becomes 1. Focus news are replaced only when the page brings some.
				if (mPage == 0) {
					if (mArticles != null && mArticles.articles.size() > 0) {
						mArticles.articles.clear();
					}
					if (result.focusNews.size() > 0) {
						mArticles.focusNews.clear();
						mArticles.focusNews.addAll(result.focusNews);
						mFocusNewsAdapter.setDataset(mArticles.focusNews);
						pagerTitleStrip.setText(mFocusNewsAdapter.getPageTitle(0));
						mFocusNewsAdapter.notifyDataSetChanged();
						mIndicator.notifyDataSetChanged();
						if (mArticles.focusNews != null
								&& mArticles.focusNews.size() > 0) {
							headitem_container.setVisibility(View.VISIBLE);

						} else {
							headitem_container
									.setVisibility(View.GONE);

						}
					}

				}
				// mPage advances only here, so after an error or an empty result the same page is
				// requested again.
				mPage++;
				mArticles.articles.addAll(result.articles);
				// The whole accumulated list is saved, under the key that loadOfflineData reads.
				OfflineStorage.saveOfflineData(mArticles.articles,
						mCategory.toString());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_news;
	}
}
