/*
 * Shows one category's prize-history entries, fetched one page at a time.
 * getOnlineDataInBackground fetches page mPage using the category id as the status, and
 * doOnPostExecute receives that result. It appends the items to mArticles.list, the same list the
 * adapter holds, and then advances mPage. Tapping a row opens the detail screen for that entry.
 */
package com.peldavik.module.settings.prizehistory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.settings.prizehistory.model.ItemPrizeHistory;
import com.peldavik.module.settings.prizehistory.model.PrizeHistoryCategory;
import com.peldavik.module.settings.prizehistory.model.PrizeHistoryResponse;
import com.peldavik.module.settings.prizehistory.task.GetPrizeHistoryTask;

public class PrizeHistoryListFragment extends BaseArticleFragment<PrizeHistoryCategory, PrizeHistoryResponse, PrizeHistoryListAdapter, ListView> {

    /**
     * Set true once a page reaches the storing branch. After that, an empty page shows a short
     * toast instead of being stored.
     */
    private boolean isloaded = false;

    protected PrizeHistoryResponse mArticles = new PrizeHistoryResponse();

    public static PrizeHistoryListFragment getInstance(PrizeHistoryCategory category, int position) {
        PrizeHistoryListFragment articleFragment = new PrizeHistoryListFragment();
        articleFragment.setArguments(buildBundle(category, position));
        return articleFragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_myactivitylist;
    }

    @Override
    protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the stored list are ignored.
        if (position >= 0 && position < mArticles.list.size()) {
            ItemPrizeHistory article = mArticles.list.get(position);
            PrizeHistoryDetailActivity.gotoActivity(getActivity(), article);
        }
    }

    @Override
    protected void loadOfflineData() {

    }

    @Override
    protected void addHeaderView(LayoutInflater inflater, AbsListView listView) {

    }

    @Override
    public void listViewBindAdapter() {
        mAdapter = new PrizeHistoryListAdapter(mImageFetcher);
        // The adapter gets the same list object that doOnPostExecute fills, so
        // notifyDataSetChanged is enough to show new pages.
        mAdapter.setDataset(mArticles.list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public PrizeHistoryResponse getOnlineDataInBackground() {
        GetPrizeHistoryTask task = new GetPrizeHistoryTask();
        task.page_number = mPage;
        // The category id must be a numeric string, or parseInt throws NumberFormatException.
        task.status = Integer.parseInt(mCategory.getCate_id());
        task.doWork();
        // A failed task yields null, which doOnPostExecute skips.
        return task.isResultOK() ? task.mResponse : null;
    }

    private boolean isAutoLoad() {
        return isloaded;
    }

    @Override
    public void doOnPostExecute(PrizeHistoryResponse result) {
        if (result != null) {
            // Cases are checked in this order: an error reply shows its message; an empty first
            // load shows the empty view; an empty page after a load shows a toast; anything else
            // is stored.
            if (result.HasError()) {
                Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_LONG).show();
            } else if (mArticles.list.size() == 0 && result.list.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else if (result.list.size() == 0 && isAutoLoad()) {
                Toast.makeText(getActivity(), "没有新的数据", Toast.LENGTH_SHORT).show();
            } else {
                saveUpdateTime(System.currentTimeMillis());
                isloaded = true;

                // Page 0 replaces the current items instead of adding to them. For example, with
                // mPage 0, 20 old items and 20 new ones, the list ends with 20 items and mPage
                // becomes 1.
                if (mPage == 0) {
                    if (mArticles != null && mArticles.list.size() > 0) {
                        mArticles.list.clear();
                    }
                }
                mPage = mPage + 1;
                mArticles.list.addAll(result.list);

                // The whole accumulated list is saved, keyed by the category's string form.
                OfflineStorage.saveOfflineData(mArticles.list, mCategory.toString());
                mAdapter.notifyDataSetChanged();
            }
        }
    }


}
