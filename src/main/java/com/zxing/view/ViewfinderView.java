/*
 * Draws the scan overlay around CameraManager's framing rect. It paints a translucent dark mask
 * outside the frame, green corner marks, wrapped white text above and below the frame, yellow dots
 * for candidate points, and a green line moving down the frame. While scanning is on, each draw
 * schedules the next redraw of the frame area, which drives the animation. With no CameraManager
 * or no frame yet, nothing is drawn.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan overlay: darkens outside the frame, draws the frame corners, a moving scan line, a tip
 * above and a text below the frame, and the points the decoder found.
 */
public class ViewfinderView extends View {
	private static final long ANIMATION_DELAY = 20L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Filled from the decode thread and read in onDraw, so access is locked on this list.
	 */
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private String topText;
	private String text;
	/**
	 * The scan line's offset from the frame top, advanced in onDraw; updateLineTop moves it back
	 * to the top.
	 */
	private int lineTop;
	private boolean scanning = true;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopText(String topText) {
		this.topText = topText;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void startScanAnim() {
		scanning = true;
		invalidate();
	}

	public void stopScanAnim() {
		scanning = false;
		invalidate();
	}

	public void updateLineTop() {
		lineTop = 0;
		invalidate();
	}

	public void drawViewfinder() {
		possibleResultPoints.clear();
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
		}
	}

	private float sp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}

	/** Draws the text centred in lines that fit the view's width (less a margin each side), the last (up) or the first (down) on baseline y. */
	private void drawLines(Canvas canvas, String s, float y, boolean up) {
		List<int[]> lines = new ArrayList<int[]>();
		for (int start = 0; start < s.length(); ) {
			// breakText returns how many characters fit in the width less 18 sp on each side.
			// max(1, …) still advances when not even one fits, so the loop always ends.
			int n = Math.max(1, paint.breakText(s, start, s.length(), true, getWidth() - 2 * sp(18), null));
			lines.add(new int[]{start, start + n});
			start += n;
		}
		// Moves the start up by all but one line so the last line lands on y; three lines, for
		// example, start two font spacings higher.
		if (up) y -= (lines.size() - 1) * paint.getFontSpacing();
		for (int[] line : lines) {
			canvas.drawText(s, line[0], line[1], getWidth() / 2f, y, paint);
			y += paint.getFontSpacing();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		Rect frame = manager == null ? null : manager.getFramingRect();
		if (frame == null) return;
		int width = getWidth(), height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setColor(0xff21b24b);
		// Corner arms are a twelfth of the frame width and 6 px thick, so a 540 px frame gives 45
		// px arms.
		int c = frame.width() / 12, t = 6;
		canvas.drawRect(frame.left, frame.top, frame.left + c, frame.top + t, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + t, frame.top + c, paint);
		canvas.drawRect(frame.right - c, frame.top, frame.right, frame.top + t, paint);
		canvas.drawRect(frame.right - t, frame.top, frame.right, frame.top + c, paint);
		canvas.drawRect(frame.left, frame.bottom - t, frame.left + c, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - c, frame.left + t, frame.bottom, paint);
		canvas.drawRect(frame.right - c, frame.bottom - t, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - t, frame.bottom - c, frame.right, frame.bottom, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(sp(14));
		paint.setTextAlign(Paint.Align.CENTER);
		// The top text grows upward from 20 sp above the frame, and the lower text downward from
		// 30 sp below it.
		if (topText != null) drawLines(canvas, topText, frame.top - sp(20), true);
		if (text != null) drawLines(canvas, text, frame.bottom + sp(30), false);
		synchronized (possibleResultPoints) {
			paint.setColor(Color.YELLOW);
			for (ResultPoint p : possibleResultPoints) {
				// Point coordinates are offset by the frame's top-left corner.
				canvas.drawCircle(frame.left + p.getX(), frame.top + p.getY(), 6, paint);
			}
		}
		if (scanning) {
			paint.setColor(0xff21b24b);
			// Moves 5 px per draw and wraps before the 4 px line leaves the frame, e.g. a frame
			// 540 px high wraps at 536. max(1, …) prevents a modulo by zero on a tiny frame.
			lineTop = (lineTop + 5) % Math.max(1, frame.height() - 4);
			canvas.drawRect(frame.left + 8, frame.top + lineTop, frame.right - 8, frame.top + lineTop + 4, paint);
			// Redraws only the frame area after 20 ms, so the line keeps moving until stopScanAnim
			// clears scanning.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}
}
