/*
 * Pager screen for promotion categories, plugging promotion-specific storage, loading and fragment
 * choice into the base view-pager activity. Categories come from PromotionCategoriesTask and are
 * cached offline under the category class's simple name. Each page gets a fragment chosen by its
 * category's type.
 */
package com.peldavik.module.promotion;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.promotion.model.PromotionCategory;
import com.peldavik.module.promotion.task.PromotionCategoriesTask;

import java.util.ArrayList;

public class PromotionActivity extends BaseViewPagerActivity<PromotionCategory> {

    @Override
    protected void saveOfflineData(ArrayList<PromotionCategory> category) {
        // Stores mCategories, the base class's current list, under the same key that
        // loadOfflineData reads.
        OfflineStorage.saveOfflineData(mCategories, PromotionCategory.class.getSimpleName());
    }

    @Override
    protected ArrayList<PromotionCategory> loadOfflineData(Activity act) {
        return OfflineStorage.readOfflineData(this, PromotionCategory.class.getSimpleName());
    }

    @Override
    public Fragment loadFragment(Object object, int position) {
        // Type "style2", in any letter case, gets PromotionFragment; every other type, including
        // null, gets TgPromotionFragment.
        if ("style2".equalsIgnoreCase(mCategories.get(position).getCate_type())) {
            return PromotionFragment.getInstance(mCategories.get(position), position);
        }
        return TgPromotionFragment.getInstance(mCategories.get(position), position);
    }

    @Override
    protected ArrayList<PromotionCategory> GetCategoriesTask() {
        // Runs the task on the calling thread and returns null when it fails or yields no list.
        PromotionCategoriesTask task = new PromotionCategoriesTask();
        task.doWork();
        if (task.isResultOK() && task.categorys != null) {
            return task.categorys;
        }
        return null;
    }

}
