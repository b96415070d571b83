/*
 * Shows one category's articles as an image list under a swipeable focus-news header;
 * CategoryActivity builds it for type style4. addHeaderView builds the header pager, indicator and
 * title strip. listViewBindAdapter hands mArticles.articles to a NewsImageAdapter with fixed image
 * options. loadOfflineData fills mArticles from the per-category cache, getOnlineDataInBackground
 * fetches page mPage, and doOnPostExecute merges that page, advances mPage and saves the articles
 * under the same key. Tapping a row opens the article's URL in the browser activity.
 */
package com.peldavik.module.news;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class NewsImageFragment extends
		BaseArticleFragment<Category, ArticleList, NewsImageAdapter, ListView> {
    /**
     * Set by the first merged page; after that, an empty page only shows a short toast.
     */
    private boolean isloaded =false;
	protected ArticleList mArticles = new ArticleList();
	protected UnderlinePageIndicator mIndicator;
	protected FocusNewsViewPager mPager_focusnews;
	protected FocusNewsAdapter mFocusNewsAdapter;
	/** The titles strip */
	protected TextView pagerTitleStrip;

	/**
	 * Header row around the focus pager; set to GONE while there are no focus items.
	 */
	private View headitem_container = null;

	public static NewsImageFragment getInstance(Category category, int index) {
		NewsImageFragment fragment = new NewsImageFragment();
		fragment.setArguments(buildBundle(category, index));
		return fragment;
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The host activity must implement NetWorkStateListener, because a valid tap casts
		// mActivity to it.
		if (mArticles != null && mArticles.articles.size() > 0) {
			// position 0 is the focus news header
			if ((position > 0) && (position <= mArticles.articles.size())) {
			    ((NetWorkStateListener)mActivity).onNetWorkState(true);
				// The header takes position 0, so position 3 opens articles.get(2); the bounds
				// check keeps position within 1..size.
				Article article = mArticles.articles.get(position - 1);
				BizUtil.showWebBroserActivity(getActivity(), "",article.getUrl(), article.getTitle(), article.getThumb(),false, true);
				getActivity().overridePendingTransition(R.anim.push_down_out,R.anim.hold);
			}
		}
	}


    @Override
    protected void loadOfflineData() {
        // mArticles is replaced here, so an adapter bound earlier keeps the old list, because
        // NewsImageAdapter holds the reference it was given.
        mArticles = new ArticleList();
        // Same key that doOnPostExecute saves under. The cache holds only articles, and a null
        // result leaves the list empty.
        ArrayList<Article> articlesCache = OfflineStorage.readOfflineData(getActivity(), mCategory.toString());

        if (articlesCache != null) {
                    mArticles.articles.addAll(articlesCache);
        }

    }
	/**
	 * Full width, with height set by the ratio h:w; 1080 wide at 640:360 gives 1080*360/640 = 607
	 * after truncation. The layout params must already exist.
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
		// Uses the display width in pixels, so the pager's height follows the screen.
		setViewHeight(mPager_focusnews, width, 640, 360);

		mFocusNewsAdapter = new FocusNewsAdapter(getActivity(), mImageFetcher,
				parentView);
		mFocusNewsAdapter.setDataset(mArticles.focusNews);
		mPager_focusnews.setAdapter(mFocusNewsAdapter);
		mIndicator.setViewPager(mPager_focusnews);
		mIndicator.setFades(false);
		// A null or empty focus list hides the header with GONE.
		if (mArticles.focusNews != null && mArticles.focusNews.size() > 0) {
			headitem_container.setVisibility(View.VISIBLE);

		} else {
			headitem_container.setVisibility(View.GONE);
		}
		// This setter replaces any earlier listener, so every page event is passed to the
		// indicator here, and a selected page also sets its title.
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
		// Must be set before createFocusNewsPagerAdapter, which changes its visibility.
		headitem_container=headView.findViewById(R.id.item_container);
		createFocusNewsPagerAdapter(headView);
		// The header is not selectable, and it shifts article rows to start at position 1.
		mListView.addHeaderView(headView, null, false);

	}

	@Override
	public void listViewBindAdapter() {
		// Empty URLs show img_default, and each view is cleared before loading so that a recycled
		// row drops its old image. Images are cached in memory and on disc, scaled exactly, and
		// decoded as RGB_565 at 2 bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default)
				.resetViewBeforeLoading()
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The adapter keeps mArticles.articles itself, so the in-place edits in doOnPostExecute
		// show up after notifyDataSetChanged.
		mAdapter = new NewsImageAdapter(getActivity(), imageLoader, options);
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
		// Branches are tested in order: error message, empty view for an empty first result, toast
		// for an empty page after a merge. Everything else is merged, including an empty page that
		// arrives before the first merge.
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
				// Page 0 replaces the shown articles instead of appending. For example, 20 cached
				// articles and 10 returned leave 10, and mPage becomes 1. Focus news change only
				// when the page has some.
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
				// mPage grows only on a merge, so after an error or an empty result the same page
				// is requested again.
				mPage++;
				mArticles.articles.addAll(result.articles);
				// Saves the whole accumulated list, keyed the way loadOfflineData reads it.
				OfflineStorage.saveOfflineData(mArticles.articles,
						mCategory.toString());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
