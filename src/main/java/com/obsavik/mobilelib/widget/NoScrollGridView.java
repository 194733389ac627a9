/*
 * A grid view that is measured at the full height of its rows and swallows move events so it does
 * not scroll itself.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView{
    private final int two=2;

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
 
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	public NoScrollGridView(Context context) {
		super(context);
	}
 

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec's 30-bit size field can hold,
        // so AT_MOST lets the grid take all the height its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> two,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes move events without passing them to the grid or its children;
		// down and up events still dispatch normally.
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
            return true;
		}
		return super.dispatchTouchEvent(ev);
	}

}
