package com.peldavik.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 * 上/下拉刷新容器: 垂直 LinearLayout, 依次放置 header、列表 (ListView 或 GridView) 和 footer
 * <code>
 * <com.peldavik.framework.widget.PullToRefreshView
 * android:id="@+id/pull_refresh_view"
 * android:layout_width="match_parent"
 * android:layout_height="match_parent" >
 *     <ListView
 *     android:id="@+id/list_article"
 *     android:layout_width="match_parent"
 *     android:layout_height="match_parent" />
 * </com.peldavik.framework.widget.PullToRefreshView>
 * </code>
 * </pre>
 * The list must be match_parent high: the header sits above the top edge (negative top margin) and
 * the footer below the bottom edge, and a pull scrolls the whole content to show one of them. A pull
 * down with the list at its top refreshes the header, a pull up with the list at its bottom the
 * footer; the header stays shown until onHeaderRefreshComplete, the footer until
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * 下拉刷新监听
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载监听
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL_DOWN = 1;
	private static final int STATE_PULL_UP = 2;
	private static final int STATE_HEADER_REFRESHING = 3;
	private static final int STATE_FOOTER_REFRESHING = 4;

	/** header/footer 高度 (dp) */
	private static final int BAR_HEIGHT_DP = 60;

	/** 复位动画时长 (ms) */
	private static final int SCROLL_DURATION = 300;

	private TextView mHeaderView;
	private TextView mFooterView;
	private AdapterView<?> mAdapterView;

	private int mBarHeight;
	private int mTouchSlop;
	private int mState = STATE_IDLE;
	private float mDownX;
	private float mDownY;
	private float mStartY;

	private String mUpdateTimeText = null;

	private Scroller mScroller;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				BAR_HEIGHT_DP, getResources().getDisplayMetrics());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
				break;
			}
		}

		mHeaderView = createBarView();
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		headerParams.topMargin = -mBarHeight;
		addView(mHeaderView, 0, headerParams);
		setHeaderText("下拉刷新");

		mFooterView = createBarView();
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
		mFooterView.setText("上拉加载更多");
	}

	private TextView createBarView() {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setTextColor(Color.GRAY);
		return view;
	}

	private void setHeaderText(String label) {
		if (mUpdateTimeText != null) {
			mHeaderView.setText(label + "\n" + mUpdateTimeText);
		} else {
			mHeaderView.setText(label);
		}
	}

	/**
	 * 设置 header 中显示的上次刷新时间, time 不大于 0 时不显示
	 */
	public void setUpdateTime(long time) {
		if (time > 0) {
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			mUpdateTimeText = "最后更新：" + format.format(new Date(time));
		} else {
			mUpdateTimeText = null;
		}
		if (mHeaderView != null && mState == STATE_IDLE) {
			setHeaderText("下拉刷新");
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * 下拉刷新完成, 收起 header
	 */
	public void onHeaderRefreshComplete() {
		if (mState == STATE_HEADER_REFRESHING) {
			mState = STATE_IDLE;
			setHeaderText("下拉刷新");
			scrollBackTo(0);
		}
	}

	/**
	 * 上拉加载完成, 收起 footer
	 */
	public void onFooterRefreshComplete() {
		if (mState == STATE_FOOTER_REFRESHING) {
			mState = STATE_IDLE;
			mFooterView.setText("上拉加载更多");
			scrollBackTo(0);
		}
	}

	private void scrollBackTo(int y) {
		mScroller.forceFinished(true);
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	private boolean isListAtTop() {
		if (mAdapterView.getChildCount() == 0) {
			return true;
		}
		View first = mAdapterView.getChildAt(0);
		return mAdapterView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isListAtBottom() {
		int childCount = mAdapterView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		View last = mAdapterView.getChildAt(childCount - 1);
		return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	/**
	 * Starts a pull once the finger has moved past the touch slop, mostly vertically, towards an
	 * end the list has reached.
	 */
	private boolean startPull(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && mOnHeaderRefreshListener != null && isListAtTop()) {
				mState = STATE_PULL_DOWN;
			} else if (dy < 0 && mOnFooterRefreshListener != null && isListAtBottom()) {
				mState = STATE_PULL_UP;
			}
			if (mState != STATE_IDLE) {
				mScroller.forceFinished(true);
				// the content continues from where it is, so the first move does not jump
				mStartY = ev.getY() + getScrollY() * 2;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mAdapterView == null || mState == STATE_HEADER_REFRESHING
				|| mState == STATE_FOOTER_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mState = STATE_IDLE;
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mState == STATE_IDLE && mAdapterView != null) {
				// no child took the touch, so the pull starts here instead of in
				// onInterceptTouchEvent
				startPull(event);
			}
			// 阻尼: 内容只移动手指距离的一半
			int offset = (int) ((event.getY() - mStartY) / 2);
			if (mState == STATE_PULL_DOWN) {
				scrollTo(0, -Math.max(offset, 0));
				setHeaderText(-getScrollY() >= mBarHeight ? "松开刷新" : "下拉刷新");
			} else if (mState == STATE_PULL_UP) {
				scrollTo(0, Math.max(-offset, 0));
				mFooterView.setText(getScrollY() >= mBarHeight ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == STATE_PULL_DOWN && -getScrollY() >= mBarHeight) {
				mState = STATE_HEADER_REFRESHING;
				setHeaderText("正在刷新...");
				scrollBackTo(-mBarHeight);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mState == STATE_PULL_UP && getScrollY() >= mBarHeight) {
				mState = STATE_FOOTER_REFRESHING;
				mFooterView.setText("正在加载...");
				scrollBackTo(mBarHeight);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else if (mState == STATE_PULL_DOWN || mState == STATE_PULL_UP) {
				mState = STATE_IDLE;
				scrollBackTo(0);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
