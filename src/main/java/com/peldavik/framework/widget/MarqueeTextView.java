package com.peldavik.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <pre>
 * 单行跑马灯文字, 不需要获得焦点即可滚动
 * <code>
 * <com.peldavik.framework.widget.MarqueeTextView
 * android:id="@+id/home_marquee_text"
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content" />
 * </code>
 * </pre>
 * TextView only runs a marquee while it is focused or selected; reporting focus at all times keeps
 * the text scrolling without taking focus from other views.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1: 无限循环
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
