/*
 * Hosts a ViewPager with one fragment per category and action bar tabs when there are several
 * categories. The category list comes from subclass hooks: loadOfflineData runs first, then
 * GetCategoryListTask fetches online. A non-empty online result replaces the list; otherwise the
 * offline list is used, and with neither the empty view is shown and a tap on it retries. createUI
 * builds the pager adapter, whose loadFragment and getPageTitle calls come back to this activity,
 * and pages notify their fragments through onShowedFragment. Network-state calls from fragments
 * are collapsed into one main-thread message that shows or hides the network error bar.
 */
package com.peldavik.module.core.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.BaseFragmentActivity;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.BaseCategory;

import java.util.ArrayList;

/**
 * ActionBar Navigation 的选项标签
 */
public class BaseViewPagerActivity<T extends BaseCategory>
        extends BaseFragmentActivity
        implements
        IFragmentHelper,
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        NetWorkStateListener,
        ActionBar.TabListener {

    private static final String TAG = BaseViewPagerActivity.class.getSimpleName();

    /**
     * TopicItemID
     */
    public static String tid = "";

    /**
     * 当前未加载数据的空白提示 view
     */
    protected View mEmptyView;

    protected ViewPager mViewPager;

    /**
     * 当前 加载中的进度条 View
     */
    protected View mLoadingView;

    protected ArrayList<T> mCategories;

    /**
     * 无网络错误提示
     */
    private RelativeLayout layout_neterror = null;

    protected LinearLayout ll_titlebar = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so the scale-down transition replaces the default exit animation.
        overridePendingTransition(R.anim.activity_scale_down_enter, R.anim.activity_scale_down_exit);
    }

    /**
     * 设置当前列表 界面内容
     */
    protected void createContentView() {
        setContentView(R.layout.activity_category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is set up before createContentView, and initView runs after it because
        // its findViewById calls need the inflated layout.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.drawtransparent);
        createContentView();
        initTitlebar(getTitle().toString());
        initView();
    }

    /**
     * 初始化当前界面数据
     */
    protected void initView() {
        mLoadingView = findViewById(R.id.loading_view);
        mEmptyView = findViewById(R.id.empty_view);
        layout_neterror = (RelativeLayout) findViewById(R.id.layout_neterror);
        ll_titlebar = (LinearLayout) findViewById(R.id.ll_titlebar);
        layout_neterror.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.empty_view).setOnClickListener(this);
        tid = getTID();

        // A failing offline load is only logged, and mCategories keeps its previous value, which
        // is null on first creation.
        try {
            mCategories = loadOfflineData(this);
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
        }
        // Always called, even when offline data was found, so the online list replaces it whenever
        // the fetch returns something non-empty.
        loadOnlineData();
    }

    /**
     * 通过<code>GetCategoriesTask()</code>在后台获取联网数据<br/>
     * 获取成功或已有离线数据时，通过调用<code>createUI()</code>显示数据，
     * 并调用<code>saveOfflineData(ArrayList<T> categories)</code>保存离线数据
     */
    protected void loadOnlineData() {
        // Cancelling first stops an earlier category task that is still running before the new one
        // replaces the field.
        cancelLoadingCategories();
        mGetCategoryListTask = new GetCategoryListTask();
        mGetCategoryListTask.execute();
    }

    /**
     * 保存数据
     */
    protected void saveOfflineData(ArrayList<T> categories) {
    }

    /**
     * Loading offline data
     *
     * @param activity ---当前Activity
     * @return T ArrayList
     */
    protected ArrayList<T> loadOfflineData(Activity activity) {
        // Returning null leaves the list empty until the online fetch succeeds.
        return null;
    }

    /**
     * This method should be override to load different fragment which extends
     * Fragment
     *
     * @param dataset Any Object
     * @param index   The Current Fragment index
     */
    @Override
    public Fragment loadFragment(Object dataset, int index) {
        return null;
    }

    /**
     * This method should be override to load the current Category-ArrayList
     */
    protected ArrayList<T> GetCategoriesTask() {
        // Called from doInBackground on a worker thread. A null or empty result makes
        // onPostExecute fall back to the offline list.
        return null;
    }

    /**
     * Notifies the selected fragment that it is being shown
     */
    protected void onFragmentSelected(Fragment fragment) {
        // The article fragment is tested first. Each branch calls the fragment's own
        // onShowedFragment, which loads only on its first call.
        if (fragment instanceof BaseArticleFragment<?, ?, ?, ?>) {
            ((BaseArticleFragment<?, ?, ?, ?>) fragment).onShowedFragment();
        } else if (fragment instanceof BaseFragment<?, ?, ?, ?>) {
            ((BaseFragment<?, ?, ?, ?>) fragment).onShowedFragment();
        }
    }

    @Override
    protected void onDestroy() {
        cancelLoadingCategories();
        // Cleared after the task is cancelled, so a task stopped by cancel does not reach
        // onPostExecute and touch this list afterwards.
        if (mCategories != null) {
            mCategories.clear();
            mCategories = null;
        }
        super.onDestroy();
    }

    /**
     * Show ViewPager Indicator
     */
    protected void ShowTabPageIndicator() {
        // 为ViewPager建立title
        if (mCategories.size() > 1) {
            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            // One tab per category in list order, so tab position and page index match.
            for (T category : mCategories) {
                ActionBar.Tab tab = getSupportActionBar().newTab();
                tab.setText(category.getCate_name());
                tab.setTabListener(this);
                getSupportActionBar().addTab(tab);
            }
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            // The display flags end up true, the same as after onCreate, so title, home and up
            // stay visible alongside the tabs.
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Create Main UI
     */
    protected void createUI() {
        // Load data and Create View
        CategoryAdapter<T> adapter = new CategoryAdapter<T>(
                getSupportFragmentManager(), mCategories, this);
        // 保存到本地
        saveOfflineData(mCategories);
        // Saving happens before the adapter is attached, and on every createUI call, including
        // when the list came from offline data.
        mViewPager.setAdapter(adapter);
        // 所有页面都保留在内存中
        mViewPager.setOffscreenPageLimit(mCategories.size());
        mViewPager.setOnPageChangeListener(this);
        ShowTabPageIndicator();
        // Schedules one network check now that the UI is built.
        onNetWorkState(true);
    }

    @Override
    public void onClick(View v) {
        // The empty view is shown only after a failed load, so tapping it restarts the category
        // fetch.
        switch (v.getId()) {
            case R.id.empty_view:
                //隐藏错误
                loadOnlineData();
                break;
            case R.id.layout_neterror:
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
        }
    }

    class GetCategoryListTask extends AsyncTask<String, Integer, ArrayList<T>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 显示加载中进度条
            mLoadingView.setVisibility(View.VISIBLE);
            // 影藏空白提示
            mEmptyView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<T> doInBackground(String... params) {
            return GetCategoriesTask();
        }

        @Override
        protected void onPostExecute(ArrayList<T> result) {
            // 隐藏 加载中进度条
            mLoadingView.setVisibility(View.GONE);
            // Example: online returns three categories, so the list is replaced with them and the
            // UI is built. Online returns null but offline had two categories, so those two are
            // shown. Both empty gives the retry view.
            if (result != null && result.size() > 0) {
                if (mCategories != null) {
                    mCategories.clear();
                } else {
                    mCategories = new ArrayList<T>();
                }
                mCategories.addAll(result);
                createUI();
            } else if (mCategories != null && mCategories.size() > 0) {
                createUI();
            } else {
                // 显示加载失败提示
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private GetCategoryListTask mGetCategoryListTask;

    /**
     * Only a RUNNING task is cancelled; a finished one is left as it is.
     */
    private void cancelLoadingCategories() {
        if (mGetCategoryListTask != null
                && mGetCategoryListTask.getStatus().equals(
                GetCategoryListTask.Status.RUNNING)) {
            mGetCategoryListTask.cancel(true);
        }
    }

    /*
     * 防止快速调用 可能会加载多次
     */
    @Override
    public void onNetWorkState(boolean state) {
        // Removing pending messages first means several quick calls, such as one from each
        // fragment's task, lead to one check on the main thread.
        mUIHandler.removeMessages(UPDATE_NETWORK_STATE);
        mUIHandler.sendEmptyMessage(UPDATE_NETWORK_STATE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // instantiateItem returns the fragment already created for this index, or makes it through
        // getItem.
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) mViewPager.getAdapter();
        //  获取当前Fragment
        Fragment fragment = (Fragment) adapter.instantiateItem(mViewPager, index);
        // Fragment 被选中
        if (fragment != null) {
            onFragmentSelected(fragment);
        }

        // Selecting the matching tab keeps the tab bar in step with swipes; onTabSelected does the
        // reverse for tab taps.
        if (getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
            getSupportActionBar().setSelectedNavigationItem(index);
        }
    }

    /**
     * Action Bar NavigationIndicator
     */
    @Override
    public String getPageTitle(Object dataset, int index) {
        // Needs mCategories to hold at least index+1 items; the adapter only asks for indexes
        // below its count, which is this list's size.
        return mCategories.get(index).getCate_name();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * 分类 Fragment Adapter
     */
    static class CategoryAdapter<T>
            extends
            FragmentPagerAdapter {
        /**
         * Holds the list passed in, not a copy, so changes made to mCategories through the same
         * reference are what getCount and getItem see.
         */
        private IFragmentHelper mIFragmentHelper;
        private ArrayList<T> mDataset;
        private Fragment mCurrFragment = null;

        public CategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        public CategoryAdapter(FragmentManager fm, ArrayList<T> dataset,
                               IFragmentHelper helper) {
            super(fm);
            this.mIFragmentHelper = helper;
            this.mDataset = dataset;
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return mIFragmentHelper.getPageTitle(mDataset, index);
        }

        @Override
        public Fragment getItem(int index) {
            // The adapter calls this only when it has no fragment for the index, and each created
            // fragment comes from the activity's loadFragment.
            mCurrFragment = mIFragmentHelper.loadFragment(mDataset, index);
            return mCurrFragment;
        }

        @Override
        public int getCount() {
            // A null dataset, possible with the one-argument constructor, gives zero pages.
            return mDataset == null ? 0 : mDataset.size();
        }
    }

    /**
     * The message code that onNetWorkState removes and sends again, so only one check is pending
     * at a time.
     */
    private final static int UPDATE_NETWORK_STATE = 0x0;

    /**
     * Handler UI Main thread send update message
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handled on the thread that created the handler, which is the activity's main thread,
            // so the error bar is changed there even when a worker thread triggers it.
            if (isNetworkAvailable()) {
                layout_neterror.setVisibility(View.GONE);
            } else {
                layout_neterror.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * getSupportActionBar()不能做一些隐藏的东西，只能隐藏整个ActionBar，所以所需要稍微处理一下，
     * 比较出入于显示与不显示Titile
     *
     * @param status 为滑动状态
     */
    @Override
    public void ScrollChange(boolean status) {
        //如果是滚动到底部
        if (status) {
            //如果只有一个列表没有Tab导航
            if (mCategories.size() <= 1) {
                getSupportActionBar().hide();
            } else {//有Tab导航,不隐藏HomeActionBar.ActionBar变成只有图标大小的
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            }
        } else {
            //回到顶部的情况
            //如果只有一个列表没有Tab导航
            if (mCategories.size() <= 1) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
    }
}
