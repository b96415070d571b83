/*
 * Shows one category's articles in a pull-to-refresh list and leaves the data fetch, adapter
 * binding and item clicks to subclass hooks. onCreate reads the category and page index from the
 * arguments, calls loadOfflineData and restores the last refresh time stored for that category.
 * onCreateView then wires the list, the refresh view and the scroll and touch listeners. Loading
 * starts in onActivityCreated for indexes 0 and 1, or later through onShowedFragment, and runs
 * GetArticleListTask: it calls getOnlineDataInBackground off the main thread and passes the result
 * to doOnPostExecute. The host activity must implement NetWorkStateListener; if it also implements
 * IFragmentHelper, vertical swipes are reported to it.
 */
package com.peldavik.module.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.google.image.UIUtils;
import com.peldavik.framework.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * T is the category; its toString() is the preference key for the refresh time. S is whatever
 * getOnlineDataInBackground returns. D and L are the adapter and list types that subclasses set
 * into mAdapter and receive in mListView.
 */
public class BaseArticleFragment<T, S, D extends BaseAdapter, L extends AbsListView>
        extends Fragment
        implements
        View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    /**
     * 上下文Activity
     */
    protected Activity mActivity = null;

    /**
     * 当前log 的 tag 取类名称
     */
    protected String TAG = BaseArticleFragment.class.getSimpleName();

    /**
     * 当前 category 标识
     */
    protected T mCategory;

    /**
     * 当前 列表数据适配器, 需要根据实际情况初始化
     */
    protected D mAdapter;

    /**
     * 当前 列表未加载到数据时显示的空白提示view, 请在需要使用的时候添加到当前界面
     */
    protected View mEmptyView;

    /**
     * 当前 新闻列表 listView
     */
    protected L mListView;

    /**
     * 当前 上/下拉刷新 View
     */
    protected PullToRefreshView mPullToRefreshView;

    /**
     * 当前 页数
     */
    protected int mPage = 0;

    /**
     * index 索引 仅供对比参考之用
     */
    private int mIndex = -1;

    /**
     * 最后更新时间
     */
    private long mLastUpdateTime = 0L;

    /**
     * 默认 图片加载器实例, 主要用于 联网图片加载
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 加载离线数据
     * <p>------------------------------------------------------------------------------<br/>
     * 备注：当前方法自动于 Bundle 初始化之后被调用
     * <p>------------------------------------------------------------------------------<br/>
     */
    protected void loadOfflineData() {

    }

    /**
     * 为 list 添加 HeaderView, 需要根据实际情况 传入
     */
    protected void addHeaderView(LayoutInflater inflater, AbsListView target) {
    }

    /**
     * 为 list 绑定 adapter 根据实际开发需要设置
     */
    public void listViewBindAdapter() {
    }

    /**
     * 文章列表 item 点击事件
     */
    protected void listItemClick(AdapterView<?> parent,
                                 View view,
                                 int position,
                                 long id) {
    }

    /**
     * 加载联网数据前 初始化view相关变量 [参数有 当前类中之 <code>T mCategory</code> 加载)]
     */
    protected void initFragmentViews(View view) {
    }

    /**
     * 清理界面 释放资源
     */
    protected void freeResource() {
    }

    /**
     * 后台耗时线程
     */
    private GetArticleListTask mGetArticleListTask;

    /**
     * 后台耗时线程 从联网获取分页列表数据
     *
     * @param page 页索引
     */
    protected void loadArticles(int page) {
        // Each call builds a new task, and the field keeps only the latest one. A pull gesture
        // during a load therefore starts a second task, and cancelLoadingArticles only reaches the
        // newest.
        mGetArticleListTask = new GetArticleListTask();
        mGetArticleListTask.execute();
    }

    /**
     * 停止获取联网数据, 关闭耗时线程
     */
    protected void cancelLoadingArticles() {
        // execute() makes a task RUNNING at once, so one still queued behind other AsyncTasks is
        // cancelled too.
        if (mGetArticleListTask != null
                && mGetArticleListTask.getStatus().equals(
                GetArticleListTask.Status.RUNNING)) {
            mGetArticleListTask.cancel(true);
        }
    }

    /**
     * 加载联网数据可以在此重写
     */
    public S getOnlineDataInBackground() {
        // Called from doInBackground on a worker thread, so overrides must not touch views. The
        // null default reaches doOnPostExecute unchanged.
        return null;
    }

    /**
     * 联网数据加载完成后没置
     */
    public void doOnPostExecute(S result) {

    }

    /**
     * 图片加载器, 加载网络图片
     */
    protected ImageFetcher mImageFetcher;

    /**
     * 重写此方法来控制加载不同的布局
     */
    public int getLayoutID() {
        // Any layout returned here must hold the views with ids empty_view, list_article and
        // pull_refresh_view, because onCreateView and the task call methods on all three.
        return R.layout.fragment_article;
    }

    /**
     * Activity on Attach
     */
    @Override
    public void onAttach(Activity activity) {
        // Kept for the task, which casts it to NetWorkStateListener on a worker thread.
        this.mActivity = activity;
        super.onAttach(activity);
    }

    /**
     * 创建带参数的Bundle
     */
    public static <T extends Serializable> Bundle buildBundle(T category,
                                                              int index) {
        // The index goes in as a boxed Integer through putSerializable, and onCreate reads it back
        // with getInt, which unboxes it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        bundle.putSerializable("index", index);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance here and shared with the scroll listener, so it
        // exists before any view is built.
        mImageFetcher = UIUtils.getImageFetcher(getActivity());
        mImageFetcher.setImageFadeIn(true);
        Bundle bundle = this.getArguments();
        // Without arguments mCategory stays null and mIndex stays -1. No stored time is read, and
        // onActivityCreated does not start a load.
        if (bundle != null) {
            mCategory = (T) bundle.getSerializable("category");
            mIndex = bundle.getInt("index", 0);
            // 加载离线数据
            loadOfflineData();
            // Read after loadOfflineData. The key is mCategory.toString(), so a missing category
            // in the arguments throws here.
            mLastUpdateTime = getUpdateTime();
        }
    }

    /**
     * create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the container passed in is not used for layout parameters.
        View layout = LayoutInflater.from(getActivity()).inflate(
                getLayoutID(), null);
        mEmptyView = layout.findViewById(R.id.empty_view);
        mListView = (L) layout.findViewById(R.id.list_article);
        mPullToRefreshView = (PullToRefreshView) layout
                .findViewById(R.id.pull_refresh_view);
        // Both pull directions come back to this fragment and both end in loadArticles.
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // 初始化 其他控件
        initFragmentViews(layout);
        // 添加 headerView
        addHeaderView(inflater, mListView);
        // 为 list 绑定 adapter
        listViewBindAdapter();
        // Positions are passed as the list reports them, so header views added in addHeaderView
        // are counted in position.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                listItemClick(parent, view, position, id);
            }
        });

        // The swipe tracker is attached only when the host can receive ScrollChange calls.
        if (getActivity() instanceof IFragmentHelper) {
            IFragmentHelper helper = (IFragmentHelper) getActivity();
            mListView.setOnTouchListener(new ScrollDirectionListener(helper));
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the fetcher is marked idle and the rows are rebound. This
                // relies on listViewBindAdapter having set mAdapter before the first scroll ends.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mImageFetcher.setListIdle(true);
                    // 滑动停止时，刷新list
                    mAdapter.notifyDataSetChanged();
                } else {
                    mImageFetcher.setListIdle(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        return layout;
    }

    /**
     * Fragment onActivityCreate Start Load Data
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置 上次刷新时间
        mPullToRefreshView.setUpdateTime(mLastUpdateTime);
        // 由此处开始检测属性页面的加载情况
        if (mIndex == 0 || mIndex == 1) {
            onShowedFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 当展示界面时调用，子类可以重载此方法，已完成加载更多数据
     */
    public void onShowedFragment() {
        // 此处检测是否已经展示过, 防止临近页面无限加载
        if (!mIsShowed) {
            // The flag is set before the load and never cleared here, so each later selection of
            // the page does nothing. Reloads come only from the pull gestures, which call
            // loadArticles directly.
            mIsShowed = true;
            // 加载新闻
            loadArticles(mPage);
        }
    }

    /**
     * 防止Fragment被无间断的二次创建, 发生混乱
     */
    private boolean mIsShowed = false;

    @Override
    public void onStop() {
        super.onStop();
        // 停止 图片加载器 后台工作
        if (mImageFetcher != null) {
            // Runs on every stop, but the fetcher is created only in onCreate, so the same
            // instance is used again if the fragment restarts.
            mImageFetcher.closeCache();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling first means a task still RUNNING gets onCancelled instead of onPostExecute,
        // so doOnPostExecute does not run after freeResource.
        cancelLoadingArticles();
        freeResource();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 保存刷新时间
     */
    protected void saveUpdateTime(long time) {
        // A zero or negative time changes neither the stored value nor the header.
        if (time > 0) {
            SharedPreferences sharedPreference = getActivity()
                    .getSharedPreferences("ctsmartcodenews", Context.MODE_PRIVATE);
            // commit() writes synchronously on the calling thread. The category string is the key,
            // so each category keeps its own time.
            sharedPreference.edit()
                    .putLong(mCategory.toString(), time).commit();
            // 设置 上次刷新时间
            mPullToRefreshView.setUpdateTime(time);
        }
    }

    /**
     * 获取刷新时间
     */
    private long getUpdateTime() {
        SharedPreferences sharedPreference = getActivity()
                .getSharedPreferences("ctsmartcodenews", Context.MODE_PRIVATE);
        // Returns 0 when this category has no stored time.
        return sharedPreference.getLong(mCategory.toString(), 0);
    }

    /**
     * Runs one load: hides the empty view on the main thread, fetches on a worker thread, then
     * delivers the result and ends the refresh indicators on the main thread.
     */
    class GetArticleListTask extends AsyncTask<String, Integer, S> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 隐藏空白视图
            mEmptyView.setVisibility(View.GONE);
        }

        @Override
        protected S doInBackground(String... params) {
            // 开始获取网络数据
            ((NetWorkStateListener) mActivity).onNetWorkState(true);
            return getOnlineDataInBackground();
        }

        @Override
        protected void onPostExecute(S result) {
            // 子类根据S data 结果实例重新实现
            doOnPostExecute(result);
            // 下拉刷新完成
            mPullToRefreshView.onHeaderRefreshComplete();
            // 上拉加载完成
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Unlike onHeaderRefresh, this keeps the current mPage.
        loadArticles(mPage);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull restarts from page 0.
        mPage = 0;
        loadArticles(mPage);
    }

    /**
     * @param status----为滑动状态
     */
    public void ScrollChange(boolean status) {
    }

    /**
     * Reports a vertical swipe of more than 30 pixels, measured from finger down to finger up, to
     * the host's IFragmentHelper.
     */
    public class ScrollDirectionListener implements View.OnTouchListener {

        private float downY;
        private IFragmentHelper mHelper;

        public ScrollDirectionListener(IFragmentHelper helper) {
            this.mHelper = helper;
        }

        /**
         * Only DOWN and UP are used, so the intermediate MOVE events do not affect the result.
         */
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float curY = event.getY();
                    float yDistance = curY - downY;
                    // Example: down at y=500 and up at y=440 gives -60, so with 10 or more rows
                    // ScrollChange(true) is called. Up at y=520 gives +20, which is within 30
                    // either way, so nothing is reported.
                    if (yDistance < -30) {//向下滚动距离大于30
                        if (mAdapter.getCount() >= 10) {//如果星期新闻为空或者小于10直接显示标题栏
                            mHelper.ScrollChange(true);//滚动状态
                        }
                    } else if (yDistance > 30) {
                        if (mAdapter.getCount() >= 10) {
                            mHelper.ScrollChange(false);//回到顶部状态
                        }
                    }
                    break;
            }
            // Returning false leaves the event to the list, so it still scrolls and clicks
            // normally.
            return false;
        }
    }
}
