package com.peldavik.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Package com.peldavik.framework.view
 * @Description: 下划线指示器, 在当前页对应的位置画一条下划线, 随 ViewPager 滑动而移动
 * <p>
 * The view is split into one equal slot per page; the line fills the slot of the current page and
 * slides between slots while the pager scrolls. With fades on, the line fades out a moment after
 * the pager comes to rest and shows again when it moves.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

	/** 下划线颜色 */
	private static final int LINE_COLOR = 0xFF1976D2;

	/** 停止滑动后开始淡出的延时 (ms) */
	private static final int FADE_DELAY = 300;

	/** 淡出时长 (ms) */
	private static final int FADE_LENGTH = 400;

	/** 淡出每一帧的间隔 (ms) */
	private static final int FADE_FRAME = 30;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
	private int mCurrentPage;
	private float mPositionOffset;
	private boolean mFades = true;

	private final Runnable mFadeRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mFades) {
				return;
			}
			int alpha = Math.max(mPaint.getAlpha() - 0xFF * FADE_FRAME / FADE_LENGTH, 0);
			mPaint.setAlpha(alpha);
			invalidate();
			if (alpha > 0) {
				postDelayed(this, FADE_FRAME);
			}
		}
	};

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(LINE_COLOR);
	}

	/**
	 * 设置下划线是否在停止滑动后淡出
	 */
	public void setFades(boolean fades) {
		if (fades != mFades) {
			mFades = fades;
			removeCallbacks(mFadeRunnable);
			if (fades) {
				postDelayed(mFadeRunnable, FADE_DELAY);
			} else {
				mPaint.setAlpha(0xFF);
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		int paddingLeft = getPaddingLeft();
		float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (float) count;
		float left = paddingLeft + pageWidth * (mCurrentPage + mPositionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth,
				getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		invalidate();
		if (mFades) {
			removeCallbacks(mFadeRunnable);
			postDelayed(mFadeRunnable, FADE_DELAY);
		}
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		mPositionOffset = 0;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		if (mFades) {
			removeCallbacks(mFadeRunnable);
			mPaint.setAlpha(0xFF);
			if (positionOffset == 0) {
				postDelayed(mFadeRunnable, FADE_DELAY);
			}
		}
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			// selected without a swipe (setCurrentItem), so no onPageScrolled moved the line
			mCurrentPage = position;
			mPositionOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
