/*
 * Shows a paged list of image-news articles for one category in a ListView, with the base fragment
 * driving when each step runs. getOnlineDataInBackground runs GetImageNewsArticlesTask for the
 * current category and page, and doOnPostExecute merges that result into mArticles, saves it for
 * offline use and refreshes the adapter. loadOfflineData refills mArticles from storage instead.
 * listViewBindAdapter hands the adapter the list that mArticles holds at that moment, so later
 * edits to that list show after notifyDataSetChanged. Tapping a row opens ImageNewsDetailActivity
 * with the article's id and title.
 */
package com.peldavik.module.imagenews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.model.BaseCategory;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.NetWorkStateListener;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.imagenews.model.ImageNewsArticle;
import com.peldavik.module.imagenews.model.ImageNewsArticleList;
import com.peldavik.module.imagenews.task.GetImageNewsArticlesTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ImageNewsFragment extends
        BaseArticleFragment<BaseCategory, ImageNewsArticleList, ImageNewsAdapter, ListView> {

    /**
     * Becomes true after the first result that gets merged, and isAutoLoad reads it to decide
     * whether an empty page earns a "no new data" toast.
     */
    private boolean isloaded = false;
    protected ImageNewsArticleList mArticles;

    public ImageNewsFragment() {
        mArticles = new ImageNewsArticleList();
    }

    /**
     * Packs the category and position through the base class's buildBundle so the base fragment
     * can read them back from the arguments.
     */
    public static ImageNewsFragment getInstance(BaseCategory category,
            int position) {
        ImageNewsFragment fragment = new ImageNewsFragment();
        fragment.setArguments(BaseArticleFragment.buildBundle(category,
                position));
        return fragment;
    }

    @Override
    protected void listItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Ignores clicks when the list is empty or the position falls outside it, so the get calls
        // below cannot go out of bounds.
        if (mArticles == null
                || mArticles.articles.size() <= 0 || position < 0
                || position >= mArticles.articles.size()) {
            return;
        }
        ((NetWorkStateListener)mActivity).onNetWorkState(true);
        // 跳转到正文
        Intent intent = new Intent(getActivity(), ImageNewsDetailActivity.class);
        String doc_id = mArticles.articles.get(position).getId();
        String doc_title = mArticles.articles.get(position).getTitle();
        intent.putExtra("doc_id", doc_id);
        intent.putExtra("doc_title", doc_title);
        startActivity(intent);
        // Called right after startActivity so the animation applies to this transition.
        getActivity().overridePendingTransition(R.anim.push_down_out,
                R.anim.hold);
    }

    @Override
    protected void loadOfflineData() {
        // Replaces the current list and fills it from the cache stored under the category's
        // toString key, and a null cache leaves it empty.
        mArticles = new ImageNewsArticleList();
        ArrayList<ImageNewsArticle> articlesCache = OfflineStorage.readOfflineData(getActivity(),
                this.mCategory.toString());
        if (null != articlesCache)
            mArticles.articles.addAll(articlesCache);
    }

    @Override
    protected void addHeaderView(LayoutInflater inflater,
            AbsListView listView) {

    }

    @Override
    public void listViewBindAdapter() {
        // Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
        // pixel instead of ARGB_8888's 4, and an empty URI shows img_default.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_default)
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mAdapter = new ImageNewsAdapter(imageLoader, options);
        mAdapter.setDataset(mArticles.articles);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public ImageNewsArticleList getOnlineDataInBackground() {
        // doWork runs on the calling thread, and the method returns null when the task failed or
        // produced no list, which doOnPostExecute skips.
        GetImageNewsArticlesTask getImageNewsArticlesTask = new GetImageNewsArticlesTask();
        getImageNewsArticlesTask.cateId = mCategory.getCate_id();
        getImageNewsArticlesTask.pageNumber = mPage;
        getImageNewsArticlesTask.doWork();
        if (getImageNewsArticlesTask.isResultOK()
                && null != getImageNewsArticlesTask.mArticleList)
            return getImageNewsArticlesTask.mArticleList;
        else
            return null;
    }

    private boolean isAutoLoad() {
        return isloaded;
    }

    @Override
    public void doOnPostExecute(ImageNewsArticleList result) {
        // On an error result only a toast appears, and when both the old list and the result are
        // empty the empty view is shown instead.
        if (result != null) {
            if (result.HasError()) {
                Toast.makeText(getActivity(), result.getErrMsg(),
                        Toast.LENGTH_LONG).show();
                return;
            } else {
                if (mArticles.articles.size() == 0 && result.articles.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                } else if (result.articles.size() == 0 && isAutoLoad()) {
                    // 自动刷新时没有获取到新数据才提示
                    Toast.makeText(getActivity(), "没有新的数据", Toast.LENGTH_SHORT)
                        .show();
                    return;
                }
            }
            saveUpdateTime(System.currentTimeMillis());
            isloaded = true;
            // Page 0 replaces the list instead of appending: a 20-item first page replaces, for
            // example, cached items and moves mPage to 1, so the next request asks for page 1 and
            // appends.
            if (mPage == 0 && null != mArticles && mArticles.articles.size() > 0) {
                mArticles.articles.clear();
            }
            mPage++;
            mArticles.articles.addAll(result.articles);
            // Saves the whole accumulated list, so the offline cache holds every page loaded so
            // far.
            OfflineStorage.saveOfflineData(mArticles.articles, mCategory.toString());
            mAdapter.notifyDataSetChanged();
        }
    }
}
