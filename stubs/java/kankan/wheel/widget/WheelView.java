// Stand-in of the android-wheel widget for local runs and tests: a wheel that shows only its current
// item (the adapter's view of it, as its one child). setCurrentItem clamps the index to the adapter's
// items, does nothing without an adapter or items, and calls each OnWheelChangedListener at once and
// only when the index changes. A tap on the upper half steps to the previous item, on the lower
// half to the next, between onScrollingStarted and onScrollingFinished. A new adapter keeps the
// current index.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}

	public void setVisibleItems(int count) {
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		showCurrentItem();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		if (listener != null) {
			scrollingListeners.add(listener);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (count <= 0) {
			return;
		}
		int target = Math.max(0, Math.min(count - 1, index));
		if (target == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = target;
		showCurrentItem();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, target);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			step(event.getY() < getHeight() / 2f ? -1 : 1);
			performClick();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void step(int delta) {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
		setCurrentItem(currentItem + delta);
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	private void showCurrentItem() {
		removeAllViews();
		if (viewAdapter == null || currentItem < 0 || currentItem >= viewAdapter.getItemsCount()) {
			return;
		}
		View item = viewAdapter.getItem(currentItem, null, this);
		if (item != null) {
			addView(item);
		}
	}
}
