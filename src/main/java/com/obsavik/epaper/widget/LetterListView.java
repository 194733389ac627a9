/*
 * Draws a vertical column of short strings and reports the one under the finger while the view is
 * touched. setNewData replaces the list and redraws. onDraw and dispatchTouchEvent split the view
 * height into the same equal slots, so a touch maps to the string drawn at that height. choose and
 * showBkg carry the touch state between events and into onDraw.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obsavik.epaper.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterListView extends View {

	private List<String> PinYinList = new ArrayList<>();
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the last reported string; -1 means none, and because ACTION_UP resets it, a new
	 * touch on the same string reports it again.
	 */
	int choose = -1;
	Paint paint = new Paint();
	boolean showBkg = false;
	private Context mContext;

	public LetterListView(Context context) {
		super(context);
		init(context);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		mContext =context;
		paint.setColor(Color.parseColor("#00B395"));
		paint.setTextSize(DensityUtils.sp2px(mContext, 12));
		paint.setAntiAlias(true);
	}

	public void setNewData(List<String> dataList){
		PinYinList =dataList;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		int singleHeight = height;
		if(PinYinList.size() > 0){
			// Integer division gives each string an equal slot; e.g. a 260 px height with 26
			// strings gives 10 px, and string i is centred across the width with its baseline at
			// the slot bottom, 10*(i+1).
			singleHeight = height / PinYinList.size();
		}
		for (int i = 0; i < PinYinList.size(); i++) {
			float xPos = width / 2 - paint.measureText(PinYinList.get(i)) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(PinYinList.get(i), xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Same slot mapping as onDraw: y=55 on a 260 px view with 26 strings gives 5.5, cut to 5;
		// a y outside the view gives an index that the range checks below drop.
		final int c = (int) (y / getHeight() * PinYinList.size());

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < PinYinList.size()) {
					listener.onTouchingLetterChanged(PinYinList.get(c));
					choose = c;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < PinYinList.size()) {
					listener.onTouchingLetterChanged(PinYinList.get(c));
					choose = c;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Returns true without calling super, so this view takes every gesture that starts on it.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
