package com.peldavik.module.promotion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.peldavik.module.core.util.ArticleCache;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.ListRefreshController;
import com.peldavik.module.promotion.model.PromotionArticle;
import com.peldavik.module.promotion.model.PromotionArticleList;
import com.peldavik.module.promotion.model.PromotionCategory;
import com.peldavik.module.promotion.task.PromotionListTask;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Grid of promotion posters for one category. It shows cached articles first, then pages in server
 * results; tapping a poster opens PosterDetailActivity.
 */
public class PosterFragment extends BaseArticleFragment {

	private boolean isLoaded() {
		return loaded;
	}

	/**
	 * Becomes true after the first non-empty result, and from then on an empty refresh shows a "no
	 * new posters" toast.
	 */
	private boolean loaded = false;

	public static PosterFragment newInstance(PromotionCategory mainMenuItem,
			int color) {
		PosterFragment f = new PosterFragment();
		f.setArguments(BaseArticleFragment.createArguments(
				mainMenuItem,
				color));
		return f;

	}

	@Override
	protected void loadCachedArticles() {
		articles = new PromotionArticleList();
		// The cache is keyed by the category's toString(), the same key used when saving.
		ArrayList list = ArticleCache.load(getActivity(), ((PromotionCategory) category).toString());
		if (list != null) {
			articles.articles.addAll(list);
		}

	}

	@Override
	protected void initListView(LayoutInflater inflater, AbsListView listView) {

	}

	@Override
	protected void onArticleClick(AdapterView parent, View view, int position, long id) {
		// The upper bound allows position == size, which would go past the end of the list in get.
		if (articles != null && articles.articles.size() > 0 && position >=0 && position <=articles.articles.size()) {

			((ListRefreshController) refreshController).setPaused(true);
			Intent intent = new Intent(getActivity(), PosterDetailActivity.class);
			String docId = ((PromotionArticle) articles.articles.get(position))
					.getId();
			String title = ((PromotionArticle) articles.articles.get(position))
					.getTitle();
			intent.putExtra("doc_id", docId);
			intent.putExtra("doc_title", title);
			startActivity(intent);
			getActivity().overridePendingTransition(2130968597,
					2130968596);
		}
	}

	@Override
	public void initAdapter() {
		com.nostra13.universalimageloader.core.d options = new com.nostra13.universalimageloader.core.e()
		.a(2130837655).b().c()
		.a(ImageScaleType.EXACTLY).a(Bitmap.Config.RGB_565)
		.d();

		adapter = new PosterGridAdapter(context,options);
		((PosterGridAdapter) adapter).setArticles(articles.articles);
		((GridView) listView).setAdapter(adapter);
	}

	@Override
	public int getLayoutId() {
		return 2130903070;
	}

	@Override
	public Object loadData() {
		
		return fetchArticles();
	}

	@Override
	public void onDataLoaded(Object result) {
		PromotionArticleList data = (PromotionArticleList) result;
		onArticlesLoaded(data);
	}

	public void onArticlesLoaded(PromotionArticleList result) {
		if (result != null) {
			if (result.HasError()) {
				Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_LONG)
						.show();
			} else {

				// The empty view is shown only when neither the cache nor the response has
				// anything.
				if (articles.articles.size() == 0 && result.articles.size() == 0) {

					emptyView.setVisibility(View.VISIBLE);

				} else {

					// An empty response after a successful load leaves the list and the page
					// counter unchanged.
					if (result.articles.size() == 0 && isLoaded()) {
						Toast.makeText(getActivity(), "没有新的海报数据", Toast.LENGTH_SHORT)
								.show();
					} else {

						updateRefreshTime(System.currentTimeMillis());

						loaded = true;

						// The first page replaces whatever was shown from the cache
						if (page == 0 && articles != null && articles.articles.size() > 0) {
							articles.articles.clear();
						}
						page++;

						articles.articles.addAll(result.articles);
						// The cache is rewritten with the whole accumulated list after each page.
						ArticleCache.save(articles.articles, ((PromotionCategory) category)
								.toString());
						((PosterGridAdapter) adapter).notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Runs the request synchronously for the current page. It returns null on failure or on an
	 * empty result, and onArticlesLoaded then does nothing.
	 */
	public PromotionArticleList fetchArticles() {
		PromotionListTask task = new PromotionListTask();
		task.categoryId = ((PromotionCategory) category).getId();
		task.page = page;


		task.doWork();

		if (!task.isResultOK()) {
			return null;
		} else {
			if (task.result != null) {
				return task.result;
			} else {
				return null;
			}
		}

	}

	protected PromotionArticleList articles = new PromotionArticleList();

}
