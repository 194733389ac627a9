/*
 * A list view whose interception of touch events from its children can be switched off through
 * setScroll.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NoScrollListView extends ListView {
	/**
	 * True by default, so the list behaves like a plain ListView until setScroll(false) is called.
	 */
	private boolean isScroll = true;
	// can scroll

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoScrollListView(Context context) {
		this(context, null);
	}

	/**
	 * @param isScroll 是否可以滑动
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With isScroll false this always returns false, so the list never takes over a touch
		// stream from a child; the super call still runs first.
		return super.onInterceptTouchEvent(ev) && isScroll;
	}

}
