/*
 * A ListView that measures to its full content height instead of scrolling, so it can sit inside
 * another scrolling view.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TreeListView extends ListView {

	public TreeListView(Context context) {
		super(context);
	}

	public TreeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TreeListView(Context con, AttributeSet att) {
		super(con, att);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the largest usable size is MAX_VALUE
		// shifted right by 2.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
