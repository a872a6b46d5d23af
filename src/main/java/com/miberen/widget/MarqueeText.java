/*
 * A TextView that scrolls its text as a single-line marquee a given number of times once startFor
 * is called.
 */
package com.miberen.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 文字滚动times遍 */
	public void startFor(int times) {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(times);
		// The marquee scrolls only while the view is selected.
		setSelected(true);
	}
}
