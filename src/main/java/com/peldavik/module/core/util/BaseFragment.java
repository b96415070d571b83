/*
 * Provides a generic list fragment for one category, built from subclass hooks like the
 * pull-to-refresh variant but without refresh gestures, touch tracking, a scroll listener or a
 * stored refresh time. onCreate reads the category and index from the arguments and calls
 * loadOfflineData. onCreateView finds the list and empty view and lets subclasses add headers and
 * bind the adapter. The first two pages load in onActivityCreated and the others load on the first
 * onShowedFragment. GetArticleListTask fetches through getOnlineDataInBackground off the main
 * thread and passes the result to doOnPostExecute, so the host must implement
 * NetWorkStateListener.
 */
package com.peldavik.module.core.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.google.image.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * T is the category read from the arguments. S is the background result type. D and L are the
 * adapter and list types that subclasses set and receive.
 */
public class BaseFragment<T, S, D extends BaseAdapter, L extends AbsListView>
        extends Fragment
        implements
        View.OnClickListener {

    /**
     * 上下文Activity
     */
    protected Activity mActivity = null;

    /**
     * 当前log 的 tag 取类名称
     */
    protected String TAG = BaseFragment.class.getSimpleName();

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
     * 当前 页数
     */
    protected int mPage = 0;

    /**
     * index 索引 仅供对比参考之用
     */
    private int mIndex = -1;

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
        // A new task is made on every call and only the latest is kept in mGetArticleListTask for
        // cancelling.
        mGetArticleListTask = new GetArticleListTask();
        mGetArticleListTask.execute();
    }

    /**
     * 停止获取联网数据, 关闭耗时线程
     */
    protected void cancelLoadingArticles() {
        // execute() makes a task RUNNING at once, so one still queued behind others is cancelled too.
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
        // Runs on a worker thread from doInBackground, so overrides must not touch views.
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
        return R.layout.fragment_article;
    }

    /**
     * Activity on Attach
     */
    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    /**
     * 创建带参数的Bundle
     */
    public static <T extends Serializable> Bundle buildBundle(T category,
                                                              int index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        bundle.putSerializable("index", index);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetcher is created here even though this class attaches no scroll listener; onStop
        // closes its cache.
        mImageFetcher = UIUtils.getImageFetcher(getActivity());
        mImageFetcher.setImageFadeIn(true);
        Bundle bundle = this.getArguments();
        // Without arguments mIndex stays -1, so no automatic load happens and the page waits for
        // onShowedFragment.
        if (bundle != null) {
            mCategory = (T) bundle.getSerializable("category");
            mIndex = bundle.getInt("index", 0);
            // 加载离线数据
            loadOfflineData();
        }
    }

    /**
     * create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout from getLayoutID must contain list_article and empty_view, because both are
        // used without null checks.
        View layout = LayoutInflater.from(getActivity()).inflate(
                getLayoutID(), null);
        mEmptyView = layout.findViewById(R.id.empty_view);
        mListView = (L) layout.findViewById(R.id.list_article);
        // 初始化 其他控件
        initFragmentViews(layout);
        // 添加 headerView
        addHeaderView(inflater, mListView);
        // 为 list 绑定 adapter
        listViewBindAdapter();
        // Positions include any header views added in addHeaderView.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                listItemClick(parent, view, position, id);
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
            // Set before loading and never reset in this class, so this fragment loads at most
            // once through this path.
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
            mImageFetcher.closeCache();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before freeResource keeps doOnPostExecute from running after resources are
        // released, as long as the task was still RUNNING.
        cancelLoadingArticles();
        freeResource();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Hides the empty view on the main thread, fetches off it, and delivers the result back on the
     * main thread.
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
        }
    }

    /**
     * @param status----为滑动状态
     */
    public void ScrollChange(boolean status) {
    }
}
