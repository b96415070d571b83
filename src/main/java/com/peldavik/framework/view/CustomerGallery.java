/*
 * Provides a Gallery that turns every fling into a single one-item step and can also advance on a
 * timer. mHandler's message handler calls autoScrollGallery and then reposts its own message, so
 * once a constructor posts the first one the loop repeats every AUTO_SCROLL_DURATION milliseconds.
 * autoScrollGallery reads the current selection and uses mMaxItemCount to decide when to jump back
 * to item 0. The timer starts only when ENABLE_AUTOSCROLL is true at construction time.
 */
package com.peldavik.framework.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * @Package com.peldavik.framework.view
 * @Description: 自定义Gallery
 */
public class CustomerGallery extends Gallery {

	/**
	 * auto scroll interval in milliseconds.
	 */
	private int AUTO_SCROLL_DURATION = 10000;

	/**
	 * Gates both the first timer post in each constructor and every step inside autoScrollGallery.
	 */
	private boolean ENABLE_AUTOSCROLL = false;

	int position = 0;

	private int mMaxItemCount = 3;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the scroll steps run
	 * on that thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			autoScrollGallery();
			mHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_DURATION);
		}
	};

	public CustomerGallery(Context context) {
		super(context);
		if (ENABLE_AUTOSCROLL)
			mHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_DURATION);
	}

	public CustomerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (ENABLE_AUTOSCROLL)
			mHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_DURATION);
	}

	public CustomerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (ENABLE_AUTOSCROLL)
			mHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_DURATION);
	}
	
	/**
	 * replace fling with a single key step.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		// Sending a D-pad key to onKeyDown moves the selection by exactly one item whatever the
		// velocity, and returning true consumes the fling so Gallery's own momentum scroll does
		// not run.
		int keyCode;
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // A finger moving right, where e2's x is greater than e1's, counts as scrolling left,
        // toward the previous item.
        return e2.getX() > e1.getX();
    }
	
	/**
	 * Set Max Item Count.
	 * @param maxCount
	 */
	public void setMaxItemCount(int maxCount){
		this.mMaxItemCount = maxCount; 
	}

	/**
	 * auto gallery move to next item.
	 */
	private void autoScrollGallery() {
		if (ENABLE_AUTOSCROLL) {
			position = getSelectedItemPosition();
			// When it reaches the maximum amount, it will return to start
			position++;
			// With mMaxItemCount 3 and item 2 selected, position becomes 3, so the gallery
			// animates back to item 0 instead of stepping right.
			if (mMaxItemCount == position) {
				position = 0;
				setSelection(position, true);
			} else {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
	}
	
	/**
	 * Scroll to special Position.
	 * @param position
	 */
	public void autoScrollToPosition(int position){
		// Steps right position times from the current selection, so the move is relative; values
		// up to and including mMaxItemCount are accepted, and larger ones do nothing.
		if(position <= mMaxItemCount){
			for (int i = 0; i < position; i++) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
	}
}
