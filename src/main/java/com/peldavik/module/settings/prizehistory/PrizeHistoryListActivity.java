/*
 * Sets up a pager of prize-history tabs from three fixed categories built locally, with ids 0, 1
 * and 3. The base pager asks loadFragment for one list fragment per category index. loadOnlineData
 * only builds the UI and hides the loading view.
 */
package com.peldavik.module.settings.prizehistory;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.settings.prizehistory.model.PrizeHistoryCategory;

import java.util.ArrayList;

public class PrizeHistoryListActivity extends BaseViewPagerActivity<PrizeHistoryCategory> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void createContentView() {
        setContentView(R.layout.activity_mycategory);
    }

    @Override
    protected ArrayList<PrizeHistoryCategory> GetCategoriesTask() {
        // Returns null; the category list for this screen comes from loadOfflineData.
        return null;
    }

    @Override
    protected void saveOfflineData(ArrayList<PrizeHistoryCategory> dataset) {

    }

    @Override
    protected ArrayList<PrizeHistoryCategory> loadOfflineData(Activity activity) {
        ArrayList<PrizeHistoryCategory> categories = new ArrayList<PrizeHistoryCategory>();
        // The fragment's task parses each category id as an integer status, so the ids must stay
        // numeric. The set skips the value 2.
        PrizeHistoryCategory unredeemed = new PrizeHistoryCategory();
        unredeemed.setCate_id("0");
        unredeemed.setCate_name("未兑换");
        categories.add(unredeemed);

        PrizeHistoryCategory redeemed = new PrizeHistoryCategory();
        redeemed.setCate_id("1");
        redeemed.setCate_name("已兑换");
        categories.add(redeemed);

        PrizeHistoryCategory expired = new PrizeHistoryCategory();
        expired.setCate_id("3");
        expired.setCate_name("已过期");
        categories.add(expired);

        return categories;
    }

    @Override
    protected void loadOnlineData() {
        createUI();
        // Hiding the loading view after createUI means it stays visible until the tabs exist.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public Fragment loadFragment(Object dataset, int index) {
        // The dataset argument is ignored and the category is taken from mCategories, so index
        // must be within that list.
        return PrizeHistoryListFragment.getInstance(mCategories.get(index), index);
    }

}
