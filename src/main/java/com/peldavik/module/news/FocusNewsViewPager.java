/*
 * A ViewPager that decides on every touch event whether its parent may take the gesture.
 * onInterceptTouchEvent records the drag distance from the down point. dispatchTouchEvent acts on
 * the distances stored so far: it hands the gesture over when the drag is mostly vertical or
 * pushes past the first or last page, and otherwise blocks the parent.
 */
package com.peldavik.module.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.peldavik.framework.utils.LogUtil;

public class FocusNewsViewPager extends ViewPager {
	/**
	 * Page index saved while the pager keeps the gesture; set to -1 once the gesture is handed
	 * over.
	 */
	private int lastItem = -1;
	/**
	 * Distances are measured from the down point, because xLast and yLast are set only on
	 * ACTION_DOWN.
	 */
	private float xDistance, yDistance, xLast, yLast;
	private static final String TAG = FocusNewsViewPager.class.getSimpleName();

	public FocusNewsViewPager(Context context) {
		super(context);
	}

	public FocusNewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		// A new touch starts with no distance, so one left from the last gesture cannot hand it away
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			xDistance = 0;
			yDistance = 0;
		}
		// 在首页右滑或末页左滑时，把事件交还给父视图
		if ((lastItem == 0 && xDistance > 30)) {
			// For example, a drag of 45 pixels right on page 0 lets the parent intercept, and the
			// event does not reach the pager, so false is returned.
			getParent().requestDisallowInterceptTouchEvent(false);
			lastItem = -1;
		} else if (lastItem == getAdapter().getCount() - 1 && xDistance < -30) {
			getParent().requestDisallowInterceptTouchEvent(false);
			lastItem = -1;
		} else {
			// 表示在Y轴滑动
			if (Math.abs(yDistance) > Math.abs(xDistance)) {
				getParent().requestDisallowInterceptTouchEvent(false);
				lastItem = -1;
				result = super.dispatchTouchEvent(ev);
			} else {
				// 记下最后一个Item
				lastItem = getCurrentItem();
				// A mostly horizontal drag inside the pages stops the parent from intercepting.
				getParent().requestDisallowInterceptTouchEvent(true);
				result = super.dispatchTouchEvent(ev);
			}
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDistance = 0;
			xDistance = 0;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			xDistance = curX - xLast;
			yDistance = curY - yLast;
			LogUtil.i(TAG,String.format("ACTION_MOVE:%f,%f", xDistance,yDistance));
			break;
		default:
			break;

		}

		return super.onInterceptTouchEvent(ev);
	}
}
