/*
 * Shows one poster category as a grid that is filled page by page from a background task. Each
 * merged page goes into mArticles, is mirrored to offline storage keyed by the category's string
 * form, and is shown through a PosterAdapter. loadOfflineData replaces mArticles before
 * listViewBindAdapter hands its articles list to the adapter. As a result, the adapter shares the
 * same list that doOnPostExecute later clears and appends to. Tapping a grid item opens
 * PosterDetailActivity with that poster's id and title.
 */
package com.peldavik.module.smactivities;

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
import com.peldavik.module.promotion.task.PosterArticlesTask;
import com.peldavik.module.smactivities.model.PosterArticle;
import com.peldavik.module.smactivities.model.PosterArticleList;
import com.peldavik.module.smactivities.model.SMActivitysCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PosterFragment
		extends
		BaseArticleFragment<SMActivitysCategory, PosterArticleList, PosterAdapter, GridView> {
	/**
	 * Set to true by the first response that reaches the merge branch of doOnPostExecute. From
	 * then on, an empty response shows the no-new-posters toast.
	 */
	private boolean isloaded = false;
	protected PosterArticleList mArticles = new PosterArticleList();

	public static PosterFragment getInstance(SMActivitysCategory category,
			int index) {
		PosterFragment fragment = new PosterFragment();
		fragment.setArguments(BaseArticleFragment.buildBundle(category,
				index));
		return fragment;
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Bounds are checked against mArticles, so a click position outside the current list does
		// nothing.
		if (null != mArticles && mArticles.articles.size() > 0) {
			if (0 <= position && position < mArticles.articles.size()) {
				// The host activity must implement NetWorkStateListener, or this cast throws
				// ClassCastException.
				NetWorkStateListener listener = ((NetWorkStateListener) mActivity);
				listener.onNetWorkState(true);

				Intent intent = new Intent(getActivity(),
						PosterDetailActivity.class);
				String doc_id = mArticles.articles.get(position).getId();
				String doc_title = mArticles.articles.get(position).getTitle();
				intent.putExtra("doc_id", doc_id);
				intent.putExtra("doc_title", doc_title);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_down_out,
						R.anim.hold);
			}
		}
	}

	@Override
	protected void loadOfflineData() {
		mArticles = new PosterArticleList();
		// Reads with the same category key that doOnPostExecute saves under; when nothing is
		// stored, the list stays empty.
		ArrayList<PosterArticle> offlineData = OfflineStorage
				.readOfflineData(getActivity(), mCategory.toString());
		if (null != offlineData)
			mArticles.articles.addAll(offlineData);
	}

	@Override
	protected void addHeaderView(LayoutInflater inflater, AbsListView listView) {

	}

	@Override
	public void listViewBindAdapter() {
		// Images with an empty URI show img_default. RGB_565 stores two bytes per pixel instead of
		// four, at the cost of alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mAdapter = new PosterAdapter(imageLoader,options);
		// The adapter receives the fragment's own list, so later changes in doOnPostExecute only
		// need notifyDataSetChanged.
		mAdapter.setDataset(mArticles.articles);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public PosterArticleList getOnlineDataInBackground() {
		PosterArticlesTask task = new PosterArticlesTask();
		// Requests page mPage of this category. Null is returned when the task fails or yields no
		// list, and doOnPostExecute then does nothing.
		task.cateId = mCategory.getCate_id();
		task.pageNumber = mPage;
		task.doWork();
		if (task.isResultOK()) {
			if (task.mArticleList != null)
				return task.mArticleList;
		}
		return null;
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_promotion;
	}

	private boolean isAutoLoad() {
		return isloaded;
	}

	@Override
	public void doOnPostExecute(PosterArticleList result) {

		if (result == null)
			return;
		if (result.HasError()) {
			Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_LONG).show();
			return;
		}

		// No cached items and an empty result show the empty view. An empty result after an
		// earlier merge only toasts. Anything else merges: for example, mPage 1 with 20 items and
		// a result of 10 gives 30 items and mPage 2.
		if (mArticles.articles.size() == 0 && result.articles.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		}else if (result.articles.size() == 0 && isAutoLoad()) {
				Toast.makeText(getActivity(), "没有新的海报数据", Toast.LENGTH_SHORT).show();
		} else {
			saveUpdateTime(System.currentTimeMillis());
			isloaded = true;
			// On page 0, items loaded from offline storage are dropped so the fresh first page
			// replaces them instead of being appended.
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
