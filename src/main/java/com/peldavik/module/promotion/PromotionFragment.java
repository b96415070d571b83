/*
 * Shows one promotion category as a paged list backed by PromotionAdapter, built on the base
 * article fragment that drives loading. getOnlineDataInBackground fetches page mPage with
 * PromotionArticles1Task. doOnPostExecute merges the result into mArticles, advances the page,
 * saves the list offline under the category's string form and refreshes the adapter.
 * loadOfflineData restores that saved list, and a row click opens the item's page in the in-app
 * browser.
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

public class PromotionFragment extends BaseArticleFragment<PromotionCategory, PromotionArticle1List, PromotionAdapter, ListView> {
    /**
     * Set after the first merged result; isAutoLoad reads it, so an empty later page gives a toast
     * instead of changing the list.
     */
    private boolean isloaded = false;

    /**
     * The adapter holds this object's articles list and sees changes made to it in place;
     * replacing mArticles after binding would leave the adapter on the old list.
     */
    protected PromotionArticle1List mArticles = new PromotionArticle1List();

    public static PromotionFragment getInstance(PromotionCategory category, int position) {
        PromotionFragment fragment = new PromotionFragment();
        // Category and position travel in the arguments bundle, so they survive re-creation of the
        // fragment.
        fragment.setArguments(BaseArticleFragment.buildBundle(category, position));
        return fragment;
    }

    /**
     * Promotion lists have no header row.
     */
    @Override
    protected void addHeaderView(LayoutInflater inflater, AbsListView parent) {
    }

    @Override
    protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the list size before use. A valid row reports network
        // state true to the host activity, which must implement NetWorkStateListener or the cast
        // throws. It then opens the item in the browser with a custom transition.
        if (mArticles != null
                && (mArticles.articles.size() > 0)
                && (position >= 0)
                && (position < mArticles.articles.size())) {
            ((NetWorkStateListener) mActivity).onNetWorkState(true);
            PromotionArticle1 article = mArticles.articles.get(position);
            BizUtil.showWebBroserActivity(getActivity(),
                    "" + getActivity().getTitle(), article.getUrl(), article.getTitle(),
                    article.getThumb(), false, true);
            getActivity().overridePendingTransition(R.anim.push_down_out, R.anim.hold);
        }
    }

    @Override
    protected void loadOfflineData() {
        // Starts from a fresh list and fills it with the rows last saved under this category's
        // string key; nothing is added when no rows were saved.
        mArticles = new PromotionArticle1List();
        ArrayList<PromotionArticle1> list = OfflineStorage
                .readOfflineData(getActivity(), mCategory.toString());
        if (list != null) {
            mArticles.articles.addAll(list);
        }
    }
    @Override
    public void listViewBindAdapter() {
        // Images are cached in memory and on disc, scaled exactly to the view and decoded as
        // RGB_565; an item with no thumbnail URI shows img_default.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_default)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mAdapter = new PromotionAdapter(imageLoader, options);
        mAdapter.setDataset(mArticles.articles);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public PromotionArticle1List getOnlineDataInBackground() {
        // Runs synchronously on the calling thread and returns null after a failed post, which
        // doOnPostExecute ignores.
        PromotionArticles1Task task = new PromotionArticles1Task();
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
        // Cases in order: a null result changes nothing; an error shows its message; no rows and
        // no new items shows the empty view; an empty page after an earlier load only toasts;
        // anything else is merged. An empty page before any load, while offline rows exist, also
        // reaches the merge branch. Example: 5 offline rows on page 0 plus a fetched page of 20
        // gives 20 rows, and mPage becomes 1.
        if (result != null) {
            if (result.HasError()) {
                Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_LONG)
                        .show();
                return;
            } else if (mArticles.articles.size() == 0 && result.articles.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                return;
            } else if (result.articles.size() == 0 && isAutoLoad()) {
                Toast.makeText(getActivity(), "没有新的促销数据", Toast.LENGTH_SHORT).show();
            } else {
                saveUpdateTime(System.currentTimeMillis());
                isloaded = true;
                // Page 0 means a fresh first page, so rows restored from offline storage are
                // dropped before the new ones are added; later pages append.
                if (mPage == 0 && mArticles != null && mArticles.articles.size() > 0) {
                    mArticles.articles.clear();
                }
                mPage++;
                mArticles.articles.addAll(result.articles);
                // The whole merged list, not just the new page, is saved under the category key
                // that loadOfflineData reads.
                OfflineStorage.saveOfflineData(mArticles.articles, mCategory.toString());
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
