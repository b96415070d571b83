/*
 * Lists the posters of one PromotionCategory in a grid, built on BaseArticleFragment. Cached
 * posters are read from OfflineStorage first. Pages are then fetched with fetchArticles and merged
 * by onArticlesLoaded, which also writes the merged list back to storage and advances the page
 * counter. Tapping a poster opens PosterDetailActivity with the poster's id and title as the
 * doc_id and doc_title extras that activity reads.
 */
package com.peldavik.module.promotion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.NetWorkStateListener;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.promotion.model.PromotionCategory;
import com.peldavik.module.promotion.task.PosterArticlesTask;
import com.peldavik.module.smactivities.PosterAdapter;
import com.peldavik.module.smactivities.model.PosterArticle;
import com.peldavik.module.smactivities.model.PosterArticleList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PosterFragment extends
		BaseArticleFragment<PromotionCategory, PosterArticleList, PosterAdapter, GridView> {

	private boolean isLoaded() {
		return loaded;
	}

	/**
	 * Set once a successful fetch has been merged; after that, an empty result only shows a toast
	 * instead of changing the list.
	 */
	private boolean loaded = false;

	/**
	 * The category and index travel in the fragment arguments built by
	 * BaseArticleFragment.buildBundle.
	 */
	public static PosterFragment newInstance(PromotionCategory category,
			int index) {
		PosterFragment fragment = new PosterFragment();
		fragment.setArguments(BaseArticleFragment.buildBundle(
				category,
				index));
		return fragment;

	}

	@Override
	protected void loadOfflineData() {
		// Starts from a fresh list and fills it from the copy stored under the category's string
		// form; when nothing is stored, the list stays empty.
		articles = new PosterArticleList();
		ArrayList<PosterArticle> list = OfflineStorage.readOfflineData(getActivity(), mCategory.toString());
		if (list != null) {
			articles.articles.addAll(list);
		}

	}

	@Override
	protected void addHeaderView(LayoutInflater inflater, AbsListView listView) {

	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions outside the list; for positions inside it, the host activity must
		// implement NetWorkStateListener, or the cast below throws ClassCastException.
		if (articles != null && articles.articles.size() > 0 && position >=0 && position <articles.articles.size()) {

			((NetWorkStateListener) mActivity).onNetWorkState(true);
			Intent intent = new Intent(getActivity(), PosterDetailActivity.class);
			String docId = articles.articles.get(position).getId();
			String title = articles.articles.get(position).getTitle();
			// These keys match the ones PosterDetailActivity reads in onCreate.
			intent.putExtra("doc_id", docId);
			intent.putExtra("doc_title", title);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_down_out,
					R.anim.hold);
		}
	}

	@Override
	public void listViewBindAdapter() {
		// Unlike the detail pager, grid thumbnails are also cached in memory, and no fade-in is
		// set.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_default).cacheInMemory().cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		mAdapter = new PosterAdapter(imageLoader, options);
		mAdapter.setDataset(articles.articles);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_promotion;
	}

	@Override
	public PosterArticleList getOnlineDataInBackground() {
		
		return fetchArticles();
	}

	@Override
	public void doOnPostExecute(PosterArticleList result) {
		onArticlesLoaded(result);
	}

	/**
	 * Decides by cases: a null result from a failed fetch is ignored; an error result shows its
	 * message; empty local and fetched lists show the empty view; an empty fetch after an earlier
	 * load shows a toast; anything else is merged.
	 */
	public void onArticlesLoaded(PosterArticleList result) {
		if (result != null) {
			if (result.HasError()) {
				Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_LONG)
						.show();
			} else {

				if (articles.articles.size() == 0 && result.articles.size() == 0) {

					mEmptyView.setVisibility(View.VISIBLE);

				} else {

					if (result.articles.size() == 0 && isLoaded()) {
						Toast.makeText(getActivity(), "没有新的海报数据", Toast.LENGTH_SHORT)
								.show();
					} else {

						saveUpdateTime(System.currentTimeMillis());

						loaded = true;

						// The first page replaces whatever was shown from the cache
						if (mPage == 0 && articles != null && articles.articles.size() > 0) {
							articles.articles.clear();
						}
						// Worked case: 10 cached posters and a first fetch of 8 on page 0 leave 8
						// posters and mPage 1; a next fetch of 5 appends them for 13 posters and
						// mPage 2.
						mPage++;

						articles.articles.addAll(result.articles);
						// The whole merged list is stored, so the next offline load shows every
						// page fetched so far.
						OfflineStorage.saveOfflineData(articles.articles, mCategory.toString());
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Requests the page numbered mPage, which onArticlesLoaded increments only after a successful
	 * merge, so a failed fetch leaves the next request on the same page.
	 */
	public PosterArticleList fetchArticles() {
		PosterArticlesTask task = new PosterArticlesTask();
		task.cateId = mCategory.getCate_id();
		task.pageNumber = mPage;


		task.doWork();

		// A failed request and a missing list both give null, which onArticlesLoaded ignores.
		if (!task.isResultOK()) {
			return null;
		} else {
			if (task.mArticleList != null) {
				return task.mArticleList;
			} else {
				return null;
			}
		}

	}

	/**
	 * Starts empty so the size checks work before loadOfflineData replaces it.
	 */
	protected PosterArticleList articles = new PosterArticleList();

}
