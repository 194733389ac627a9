/*
 * Horizontal scroll view that, on every scroll change, reports to an optional ScrollEvent listener
 * whether it rests at the left edge, at the right edge or in between.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollClick extends HorizontalScrollView {
	private ScrollEvent scrollEvent;
	public interface ScrollEvent {
		void toLeft();

		void toRight();

		void other();
	}
	public HorizontalScrollClick(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public HorizontalScrollClick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HorizontalScrollClick(Context context) {
		super(context);
	}
	public void setScrollEvent(ScrollEvent sc){
		this.scrollEvent=sc;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Assumes a single child. Example: an 800 px wide child in a 500 px view gives 300. A
		// scrollX of up to 10 reports toLeft, exactly 300 reports toRight, and 150 reports other.
		int maxScrollX=getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
		if(getScrollX()<=10&&scrollEvent!=null){
			scrollEvent.toLeft();
		}else if(getScrollX()==maxScrollX&&scrollEvent!=null){
			scrollEvent.toRight();
		}else{
			if(scrollEvent!=null) {
				scrollEvent.other();
			}
		}
	}

}
