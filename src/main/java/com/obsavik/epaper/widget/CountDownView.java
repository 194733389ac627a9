/*
 * Draws a 3, 2, 1 countdown: concentric circles, arcs that sweep open, and the bitmap for the
 * current step. The constructor decodes the three bitmaps and starts timeOut, which reposts itself
 * each second, lowering timeCount by 1000 and advancing index. onDraw calls invalidate while an
 * arc is still growing, so each sweep advances 5 degrees per frame rather than per unit of time.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CountDownView
 * @Description: 3、2、1 倒计时动画
 */
public class CountDownView extends View {
	private List<Bitmap> listBit = new ArrayList<Bitmap>();
	private Paint paint;
	private int index;
	/**
	 * Starts at 3000, so the first timeOut call only schedules; ticks at 2000 and 1000 move index
	 * to 1 and 2, and at 0 the chain stops.
	 */
	private int timeCount = 3000;
	private int countX = -1;
	private int countSec = 0;
	private boolean isPlay = true;
	Handler handler = new Handler();
	private Context context;

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();

		listBit.add(BitmapFactory.decodeResource(context.getResources(), R.mipmap.count_3)); // 3
		listBit.add(BitmapFactory.decodeResource(context.getResources(), R.mipmap.count_2)); // 2
		listBit.add(BitmapFactory.decodeResource(context.getResources(), R.mipmap.count_1)); // 1

		timeOut();
	}
	public void setTimeCount(int timeCount) {
		this.timeCount = timeCount;
	}

	private void timeOut() {
		if(timeCount>0) {
			if(timeCount != 3000) {
				index++;
				if(timeCount != 1000){
					countX=5;
				}
				invalidate();
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					timeCount -= 1000;
					timeOut();
				}
			}, 1000);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isPlay) {
			float cx = getWidth() / 2;
			float cy = getHeight() / 2;
			float radius = getWidth() / 2;
			paint.setAntiAlias(true);
			paint.setColor(context.getResources().getColor(R.color.white));
			canvas.drawCircle(cx, cy, radius, paint);
			paint.setColor(Color.parseColor("#ffff9d"));
			radius = radius - ViewUtil.dip2px(context, 6);
			canvas.drawCircle(cx, cy, radius, paint);
			paint.setColor(Color.parseColor("#beeb9f"));
			radius = radius - ViewUtil.dip2px(context, 10);
			canvas.drawCircle(cx, cy, radius, paint);

			float padding = ViewUtil.dip2px(context, 6) + ViewUtil.dip2px(context, 10);
			RectF oval = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
			paint.setColor(Color.parseColor("#00a388"));
			// From 5 the sweep grows 5 degrees per redraw until it reaches 90 after 17 frames; the
			// else branch then draws a 0-degree first arc and a 180-degree second arc.
			if(countX > 0 && countX < 90 ) {
				canvas.drawArc(oval, 0, 90, true, paint);
				paint.setColor(Color.parseColor("#beeb9f"));
				canvas.drawArc(oval, 0, countX + 0, true, paint);
				paint.setColor(Color.parseColor("#79bd8f"));
				canvas.drawArc(oval, 90,countX + 90, true, paint);
				countX += 5;
				invalidate();
			}else {
				canvas.drawArc(oval, 0, (90 - countX), true, paint);
				paint.setColor(Color.parseColor("#79bd8f"));
				canvas.drawArc(oval, 90,countX + 90, true, paint);
			}
			// On the last step, countSec grows from 0 to 180 in steps of 5 over 36 frames, then
			// stays drawn at 180.
			if (index==listBit.size()-1){
				if (countSec<180) {
					paint.setColor(Color.parseColor("#beeb9f"));
					canvas.drawArc(oval, 90, countSec+0, true, paint);
					countSec +=5;
					invalidate();
				}else {
					paint.setColor(Color.parseColor("#beeb9f"));
					canvas.drawArc(oval, 90, countSec+0, true, paint);
				}

			}
			// index can pass the last position when setTimeCount changes timeCount, so the bitmap
			// is drawn only while it is in range.
			if (index < listBit.size()) {
				canvas.drawBitmap(listBit.get(index), cx - listBit.get(index).getWidth() / 2, cy - listBit.get(index).getHeight() / 2, paint);
			}
		}
	}

	/**
	 * isPlay is cleared before recycling, so later onDraw calls never touch a recycled bitmap;
	 * ticks already posted keep running until timeCount reaches 0, but their redraws paint
	 * nothing.
	 */
	public void destroy(){
		isPlay=false;
		for(int i=0;i<listBit.size();i++){
			listBit.get(i).recycle();
		}

	}
}
