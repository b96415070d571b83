/*
 * Shows one promotion category's articles as a paged list with images, and serves a cached copy
 * when the network is not used. The base class drives the calls: loadOfflineData fills mArticles
 * from storage, listViewBindAdapter binds the list, getOnlineDataInBackground fetches page mPage,
 * and doOnPostExecute merges that page. Each merged result is appended to mArticles, written back
 * to offline storage under the category's string key, and pushed to the adapter. Tapping a row
 * opens the article in the in-app web browser.
 */
package com.peldavik.module.promotion;

import android.graphics.Bitmap;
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
import com.peldavik.module.promotion.model.PromotionArticle1;
import com.peldavik.module.promotion.model.PromotionArticle1List;
import com.peldavik.module.promotion.model.PromotionCategory;
import com.peldavik.module.promotion.task.PromotionArticles1Task;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class TgPromotionFragment extends
		BaseArticleFragment<PromotionCategory, PromotionArticle1List, TgPromotionAdapter, ListView> {

	/**
	 * Becomes true only after doOnPostExecute applies a page, so the "no new data" toast cannot
	 * show before a first successful load.
	 */
	private boolean isloaded = false;

	/**
	 * The category and index go into the fragment arguments through the base class's buildBundle,
	 * so Android can recreate the fragment with the same arguments.
	 */
	public static TgPromotionFragment getInstance(PromotionCategory category,
			int index) {
		TgPromotionFragment fragment = new TgPromotionFragment();
		fragment.setArguments(buildBundle(category, index));
		return fragment;
	}

	protected PromotionArticle1List mArticles = new PromotionArticle1List();

	@Override
	protected void listItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions outside 0..size-1 and an empty list do nothing. The host activity must
		// implement NetWorkStateListener, or the cast throws.
		if (mArticles != null && mArticles.articles.size() > 0
				&& position >= 0 && position < mArticles.articles.size()) {
			((NetWorkStateListener) mActivity).onNetWorkState(true);
			PromotionArticle1 article = mArticles.articles.get(position);
			// Prepending "" turns the activity's CharSequence title into a String.
			BizUtil.showWebBroserActivity(getActivity(),
					"" + getActivity().getTitle(), article.getUrl(),
					article.getTitle(), article.getThumb(), false, true);
			getActivity().overridePendingTransition(R.anim.push_down_out,
					R.anim.hold);
		}
	}

	@Override
	protected void loadOfflineData() {
		// A fresh list replaces the old one, so repeated calls don't stack cached items; a null
		// cache leaves it empty.
		mArticles = new PromotionArticle1List();
		ArrayList<PromotionArticle1> articlesCache = OfflineStorage.readOfflineData(
				getActivity(), mCategory.toString());
		if (articlesCache != null) {
			mArticles.articles.addAll(articlesCache);
		}
	}

	@Override
	protected void addHeaderView(LayoutInflater inflater,
			AbsListView listView) {

	}

	@Override
	public void listViewBindAdapter() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mAdapter = new TgPromotionAdapter(imageLoader, options);
		mAdapter.setDataset(mArticles.articles);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public PromotionArticle1List getOnlineDataInBackground() {
		// The request runs on the calling thread. It returns null when the task failed or produced
		// no list, and doOnPostExecute ignores null.
		final PromotionArticles1Task task = new PromotionArticles1Task();
		task.cateId = mCategory.getCate_id();
		task.pageNumber = mPage;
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
	public void doOnPostExecute(PromotionArticle1List result) {
		if (result != null) {
			// A server error shows its message and leaves the list and mPage untouched.
			if (result.HasError()) {
				Toast.makeText(getActivity(), result.getErrMsg(),
						Toast.LENGTH_LONG).show();
			} else {

				// The empty view shows only when nothing is shown and nothing came back.
				if (mArticles.articles.size() == 0
						&& result.articles.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else {

					// An empty page after an earlier successful load only shows a short toast, and
					// mPage is not advanced.
					if (result.articles.size() == 0 && isAutoLoad()) {
						Toast.makeText(getActivity(), "没有新的促销数据",
								Toast.LENGTH_SHORT).show();
					} else {
						saveUpdateTime(System.currentTimeMillis());
						isloaded = true;
						// On page 0 the cached or earlier items are dropped first. For example,
						// with 5 cached articles and a first page of 20, the list becomes those 20
						// and mPage becomes 1. A next page of 20 then gives 40 and mPage 2.
						if (mPage == 0 && mArticles != null
								&& mArticles.articles.size() > 0)
							mArticles.articles.clear();
						mPage++;
						mArticles.articles.addAll(result.articles);
						// The whole merged list is saved, so the offline copy matches what is on
						// screen.
						OfflineStorage.saveOfflineData(mArticles.articles,
								mCategory.toString());
						mAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	}
}
