/*
 * A circular status indicator drawn over an ImageView's own image: a down arrow when idle, a
 * spinning arc while loading, a growing arc with a percent label while downloading, and then a
 * completed, paused or failed mark. All drawing happens in onDraw, which branches on the single
 * mCurrentStatu field. The setTo methods only switch that field to a transition code and request a
 * redraw. Each following frame calls the goto methods, which step animationProgress by
 * SPEED_FACTOR, draw the in-between picture and finally store the target state. The initTo methods
 * and updateDownloadProgress set a steady state directly, and a registered AnimationEndListener
 * hears when a transition into loading or downloading ends.
 */
package com.obsavik.epaper.util.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class ProgressCircle extends ImageView {
	private final String TAG = "LayersView";

	private final float PERIMETER = 0.9f;

	/**
	 * mCurrentColor switches between the first two through setIsError; the others are fixed per
	 * state, and helpers that change colour either set NORMAL_COLOR back or leave it for onDraw to
	 * reset at the next frame.
	 */
	private final int NORMAL_COLOR = Color.parseColor("#97DE84");
	private final int ERROR_COLOR = Color.parseColor("#C8C8C8");
	private final int DOWNLOADING_COLOR = Color.parseColor("#19B300");
	private final int RED_COLOR = Color.parseColor("#FF0000");
	private final int GRAY_COLOR = Color.parseColor("#B0B1B0");
	private final int ARROW_COLOR = Color.parseColor("#d4d4d4");

	/**
	 * Added to or taken from animationProgress once per frame, so a full 0-to-1 transition takes
	 * about 34 redraws: 33 steps reach 0.99, and the 34th passes 1.
	 */
	private final float SPEED_FACTOR = 0.03f;

	/*
	 * Status codes: 0 normal, 1 loading, 2 downloading, 3 completed, 4 paused,
	 * 5/25/26 failed. Codes 6 to 20 mark an animated transition between two of
	 * these states.
	 */
	private int mCurrentStatu;
	private int mCurrentColor;
	private Paint paint;
	private Canvas canvas;
	private RectF rectF;
	/**
	 * Fixed at the first draw to a quarter of the measured height and then kept; a height of 200
	 * gives 50, a 100-pixel ring.
	 */
	private int RADIU;

	/**
	 * Shown as Math.round(progress * 100) percent and as an arc of progress * 360 degrees, so
	 * 0.456 shows "46%" and about 164 degrees.
	 */
	private float progress;
	/**
	 * Grows by 5 on every state-1 frame and is reset to 0 when a loading transition starts.
	 */
	private int degree;

	/**
	 * Codes 6, 7, 10, 14, 16, 17, 19 and 20 count it up from 0; codes 8, 9, 11, 12, 13, 15 and 18
	 * count it down from 1.
	 */
	private float animationProgress;
	/**
	 * With degree 725 this is 725 % 360 + 90 = 95, and code 14 turns the canvas by 95 * (1 -
	 * animationProgress), reaching 0 as the transition ends.
	 */
	private int degreeToGo;

	private Context mContext;
	
	private AnimationEndListener listener;
	
	/**
	 * When true, the completed picture is two grey lines meeting at the right, in place of the
	 * circle and check mark.
	 */
	private boolean isArrow = true;

	public ProgressCircle(Context context) {
		this(context, null);
	}

	public ProgressCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		init();
	}

	private void init() {
		// -1 matches no case: onDraw draws only the open arc and every setTo method ignores it, so
		// an initTo call or updateDownloadProgress is needed first.
		mCurrentStatu = -1;
		mCurrentColor = NORMAL_COLOR;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(mCurrentColor);
	}

	/**
	 * animationProgress is reset to 0 on every steady-state draw (a transition code keeps it);
	 * only the completed branch sets it back to 1 before drawing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurrentStatu < 6 || mCurrentStatu > 20) {
			animationProgress = 0f;
		}
		this.canvas = canvas;
		paint.setColor(mCurrentColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setAlpha(255);

		int centreX = getMeasuredWidth() / 2;
		int centreY = getMeasuredHeight() / 2;

		// Must come before setRectF, which reads RADIU once when it builds the cached rectangle.
		if (RADIU == 0) {
			RADIU = (int) (getMeasuredHeight() * 0.25f);
		}

		// Paints the ImageView's drawable first, so the status marks overlay it.
		super.onDraw(canvas);

		setRectF();
		// States 2, 4 and 5 get a full circle (red for 5). States 0, 25, 26, -1 and every
		// transition code get an arc from 35 degrees sweeping 250 back, leaving a gap at the
		// bottom. States 1 and 3 draw their own outline.
		if (mCurrentStatu != 1 && mCurrentStatu != 3) {
			if (mCurrentStatu == 5) {
				paint.setColor(RED_COLOR);
			}
			if (mCurrentStatu == 5 ||
					mCurrentStatu == 2 || mCurrentStatu == 4) {
				canvas.drawCircle(centreX, centreY, RADIU, paint);
			} else {
				canvas.drawArc(rectF, 35, -250, false, paint);
			}
		}
		// Returns early so the switch below does not also run; state 2 needs only the arc and the
		// label.
		if (mCurrentStatu == 2) {
			drawDownloading(255, true);
			return;
		}
		// The rotation is applied before the 324-degree arc is drawn, and a redraw is requested
		// every frame, so the spinner keeps turning while the state stays 1.
		if (mCurrentStatu == 1) {
			degree += 5;
			canvas.rotate(degree, centreX, centreY);
			invalidate();
			canvas.drawArc(rectF, -90, 324, false, paint);
		}
		Log.e(TAG,"#####mCurrentStatu#########" + mCurrentStatu);
		switch (mCurrentStatu) {
		case 0:
			drawNormal(centreX, centreY);
			break;
		case 3:
			// With 1, drawCompleted's shrinking arc has zero sweep and the check mark is drawn
			// whole.
			animationProgress = 1.0f;
			drawCompleted(centreX, centreY);
			break;
		case 4:
			drawPause(centreX, centreY, 255, true);
			break;
		case 5:
		case 25:
		case 26:
			drawFailed(centreX, centreY);
			break;
		default:
			// A transition code advances one frame; once it has reached its steady state, one
			// more redraw shows that state.
			if (mCurrentStatu >= 6 && mCurrentStatu <= 20 && !gotoNormal() && !gotoLoading()
					&& !gotoDownloading() && !gotoCompleted() && !gotoPause() && !gotoFailed()) {
				invalidate();
			}
			break;
		}
	}

	/**
	 * From 0 to 0.5 the shaft runs from 7/8 to 3/2 of centreY and the two head strokes slide
	 * toward the tip. Above 0.5 only the shaft remains, and its lower end climbs from 5/4 to 1/2
	 * of centreY, so it vanishes at 1. With centreY 100 and progress 0.75 the shaft runs from 50
	 * to 87.5. The fixed fractions use integer division, so 7/8 of 100 is 87.
	 */
	private void drawNormal(int centreX, int centreY) {
		if (animationProgress >= 0f && animationProgress <= 0.5f) {
			canvas.drawLine(centreX, centreY * 7 / 8, centreX, centreY * 3 / 2,
					paint);
			canvas.drawLine(centreX * 4 / 5 + animationProgress * centreX / 2f,
					centreY * 4 / 3 + animationProgress * centreY / 2f, centreX,
					centreY * 3 / 2, paint);
			canvas.drawLine(centreX * 6 / 5 - animationProgress * centreX / 2f,
					centreY * 4 / 3 + animationProgress * centreY / 2f, centreX,
					centreY * 3 / 2, paint);
		} else if (animationProgress > 0.5f && animationProgress <= 1) {
			canvas.drawLine(centreX, centreY / 2, centreX, centreY * 5 / 4
					- centreY * 3 / 4 * (animationProgress * 2 - 1), paint);
		}
	}

	/**
	 * Text size is a fifth of the view width, centred by measured text width and font metrics. The
	 * width-1 FILL style set here stays on the paint until onDraw or drawDownloadingAndPause
	 * restores stroke settings.
	 */
	private void drawDownloading(int alpha, boolean drawArc) {
		String text = Math.round(progress * 100) + "%";
		if (drawArc) {
			paint.setColor(DOWNLOADING_COLOR);
			canvas.drawArc(rectF, -90, progress * 360, false, paint);
		}
		paint.setColor(GRAY_COLOR);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getMeasuredWidth() * 0.2f);
		float textY = (getMeasuredHeight() - getFontHeight(paint)) / 2
				+ getFontLeading(paint);
		float textX = (getMeasuredWidth() - getFontlength(paint, text)) / 2;
		paint.setAlpha(alpha);
		canvas.drawText(text, textX, textY, paint);
		paint.setColor(NORMAL_COLOR);
	}

	/**
	 * In the non-arrow form, the first 0.3 of progress grows the check's short stroke from (cx -
	 * cx/4, cy) to (cx, cy + cy/4). After that the short stroke stays fixed, shifted left by cx/8,
	 * and the long stroke rises from its end toward the upper right. The arc sweeps (1 -
	 * animationProgress) * 360 and is gone when the check is complete.
	 */
	private void drawCompleted(int centreX, int centreY) {
		if (isArrow) {
			paint.setStrokeWidth(4);
			paint.setColor(ARROW_COLOR);
			canvas.drawLine(centreX - centreX/5, centreY/2 + centreY/8, centreX
					+ centreX/5,centreY, paint);
			canvas.drawLine(centreX - centreX/5, centreY*3/2 - centreY/8, centreX
					+ centreX/5, centreY, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centreX, centreY, RADIU, paint);
			canvas.drawArc(rectF, -90, (1 - animationProgress) * 360, false,
					paint);
			if (animationProgress >= 0 && animationProgress <= 0.3f) {
				canvas.drawLine(centreX - centreX/4,
						centreY,
						centreX - centreX/4 + centreX * animationProgress / 0.3f/4,
						centreY + centreY * animationProgress / 0.3f/4, paint);
			} else if (animationProgress > 0.3f && animationProgress <= 1) {
				canvas.drawLine(centreX - centreX/4 - centreX/8, centreY, centreX
						- centreX/4 + centreX/4 - centreX/8,
						centreY + centreY/4, paint);
				canvas.drawLine(centreX - centreX/8,
						centreY + centreY/4,
						centreX + (animationProgress - 0.3f) * centreX / 2f - centreX/8/2,
						centreY + centreY/4
								- centreY * (animationProgress - 0.3f) * 3 / 4, paint);
			}
		}
	}

	/**
	 * Bars sit at cx ± cx/8 and span cy ± cy/5; alpha lets the crossfade fade them, and drawArc is
	 * false there because the crossfade draws its own arc.
	 */
	private void drawPause(int centreX, int centreY, int alpha, boolean drawArc) {
		if (drawArc) {
			canvas.drawArc(rectF, -90, 360, false, paint);
		}
		paint.setStrokeWidth(3);
		paint.setAlpha(alpha);
		canvas.drawLine(centreX - centreX/8, centreY - centreY/5, centreX
				- centreX/8, centreY + centreY/5, paint);
		canvas.drawLine(centreX + centreX/8, centreY - centreY/5, centreX
				+ centreX/8, centreY + centreY/5, paint);
	}

	/**
	 * Draws a dot of radius 2 at 5/4 of centreY under a width-5 bar from about 2/3 to 10/9 of
	 * centreY. It leaves the paint at NORMAL_COLOR and width 5, which any arc drawn after it in
	 * the same frame uses.
	 */
	private void drawFailed(int centreX, int centreY) {
		paint.setColor(RED_COLOR);
		canvas.drawCircle(centreX, centreY * 5 / 4, 2, paint);
		paint.setStrokeWidth(5);
		canvas.drawLine(centreX, centreY / 3 * 2, centreX, centreY * 10 / 9,
				paint);
		paint.setColor(NORMAL_COLOR);
	}

	/**
	 * In code 17 the label fades out over the first half, with alpha (1 - 2p) * 255, which is 127
	 * at 0.25, and the pause bars fade in over the second half. The arc grows from progress * 360
	 * to a full circle: with progress 0.4, halfway sweeps 216 * 0.5 + 144 = 252. Code 19 plays the
	 * pictures in reverse and shrinks the arc back to progress * 360.
	 */
	private void drawDownloadingAndPause(int centreX, int centreY) {
		switch (mCurrentStatu) {
		case 17:
			if (animationProgress >= 0 && animationProgress <= 0.5f) {
				drawDownloading(
						(int) ((1 - animationProgress * 2) * 255),
						false);
			} else if (animationProgress > 0.5f && animationProgress <= 1) {
				drawPause(centreX, centreY,
						(int) (((double) animationProgress - 0.5) * 2 * 255),
						false);
			}
			// The label or pause drawing changed style, width and alpha, so they are restored
			// before the arc.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setAlpha(255);
			canvas.drawArc(rectF, -90, (1 - progress) * 360
					* animationProgress + progress * 360, false, paint);
			break;
		case 19:
			if (animationProgress >= 0 && animationProgress <= 0.5f) {
				drawPause(centreX, centreY,
						(int) ((1 - animationProgress * 2) * 255),
						false);
			} else if (animationProgress > 0.5f && animationProgress <= 1) {
				drawDownloading(
						(int) (((double) animationProgress - 0.5) * 2 * 255),
						false);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setAlpha(255);
			canvas.drawArc(rectF, -90, 360 - (1 - progress)
					* 360 * animationProgress, false, paint);
			break;
		}
	}

	/**
	 * As animationProgress falls from 1 to 0, the check's long stroke swings from the upper right
	 * to vertical and becomes the shaft. A right head stroke grows from zero length and meets the
	 * fixed left stroke at 5/4 of centreY.
	 */
	private void drawCompletedToNormal(int centreX, int centreY) {
		canvas.drawLine(
				centreX - centreX/4,
				centreY,
				centreX,
				centreY + centreY/4, paint);
		canvas.drawLine(
				centreX,
				centreY * 5 / 4,
				centreX + (1 - animationProgress) * centreX / 4f,
				centreY + centreY/4 * animationProgress, paint);
		canvas.drawLine(centreX, centreY + centreY/4, centreX
				+ animationProgress * centreX / 2f, centreY/2, paint);
	}

	/**
	 * As animationProgress falls from 1 to 0, the bar grows from zero length at cy into a shaft
	 * from cy/2 to 5/4 cy, while the two head strokes slide down by cy/4 to its lower end.
	 */
	private void drawFailedToNormal(int centreX, int centreY) {
		canvas.drawLine(centreX, centreY * 5 / 4 - centreY/4 * animationProgress, centreX
				* 3 / 4, centreY - centreY/4 * animationProgress, paint);
		canvas.drawLine(centreX, centreY * 5 / 4 - centreY/4 * animationProgress, centreX * 5
				/ 4, centreY - centreY/4 * animationProgress, paint);
		canvas.drawLine(centreX, centreY/2 + centreY/2 * animationProgress, centreX, centreY * 5 / 4 -
						centreY/4 * animationProgress, paint);
	}

	/**
	 * Every code here starts at 1 from setToNormalStatu and counts down. Reaching 0 stores state 0
	 * and returns false, so onDraw requests one more frame for the steady picture. Arcs for 8, 9
	 * and 12 shrink from 324, progress * 360 and 360 degrees, while drawNormal, given the falling
	 * value, first grows the shaft and then opens the head.
	 */
	private boolean gotoNormal() {
		switch (mCurrentStatu) {
		case 8:
			setRectF();
			animationProgress -= SPEED_FACTOR;
			if (animationProgress <= 0) {
				animationProgress = 0;
				mCurrentStatu = 0;
				return false;
			}
			// No rotation is applied here, so the arc restarts from the top rather than the
			// spinner's angle.
			canvas.drawArc(rectF, -90, animationProgress * 324, false, paint);
			drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		case 13:
			setRectF();
			animationProgress -= SPEED_FACTOR;
			if (animationProgress <= 0) {
				animationProgress = 0;
				mCurrentStatu = 0;
				return false;
			}
			drawFailedToNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		case 9:
			setRectF();
			animationProgress -= SPEED_FACTOR;
			if (animationProgress <= 0) {
				animationProgress = 0;
				mCurrentStatu = 0;
				return false;
			}
			canvas.drawArc(rectF, -90, progress * 360 * animationProgress, false, paint);
			drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		case 11:
			setRectF();
			animationProgress -= SPEED_FACTOR;
			if (animationProgress <= 0) {
				animationProgress = 0;
				mCurrentStatu = 0;
				return false;
			}
			drawCompletedToNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		case 12:
			setRectF();
			animationProgress -= SPEED_FACTOR;
			if (animationProgress <= 0) {
				animationProgress = 0;
				mCurrentStatu = 0;
				return false;
			}
			canvas.drawArc(rectF, -90, animationProgress * 360, false, paint);
			drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/**
	 * Both codes count up from the 0 left by the last steady-state draw. On reaching 1 this frame
	 * is still drawn and another is requested, so the state-1 spinner takes over next frame.
	 */
	private boolean gotoLoading() {
		switch (mCurrentStatu) {
		case 6:
			setRectF();
			animationProgress += SPEED_FACTOR;
			if (animationProgress >= 1) {
				animationProgress = 1;
				mCurrentStatu = 1;
				if (listener != null) {
					listener.gotoLoadingEnd(0);
				}
			}
			canvas.drawArc(rectF, -90, 324 * animationProgress, false, paint);
			drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		case 16:
			setRectF();
			animationProgress += SPEED_FACTOR;
			if (animationProgress >= 1) {
				animationProgress = 1;
				mCurrentStatu = 1;
				if (listener != null) {
					listener.gotoLoadingEnd(5);
				}
			}
			canvas.drawArc(rectF, -90, 324 * animationProgress, false, paint);
			drawFailed(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/**
	 * Each ending draws the full downloading picture in this frame and returns true without
	 * invalidating, so nothing moves until something else invalidates. Code 7 feeds drawNormal a
	 * rising value, which closes the arrowhead and then shortens the shaft to nothing.
	 */
	private boolean gotoDownloading() {
		switch (mCurrentStatu) {
		case 7:
			setRectF();
			animationProgress += SPEED_FACTOR;
			if (animationProgress >= 1) {
				animationProgress = 1;
				mCurrentStatu = 2;
				drawDownloading(255, true);
				if (listener != null) {
					listener.gotoDownloadingEnd(0);
				}
				return true;
			}
			drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		case 19:
			setRectF();
			animationProgress += SPEED_FACTOR;
			if (animationProgress >= 1) {
				animationProgress = 1;
				mCurrentStatu = 2;
				drawDownloading(255, true);
				if (listener != null) {
					listener.gotoDownloadingEnd(4);
				}
				return true;
			} else {
				drawDownloadingAndPause(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			}
			break;
		case 14:
			setRectF();
			animationProgress += SPEED_FACTOR;
			if (animationProgress >= 1) {
				animationProgress = 1;
				mCurrentStatu = 2;
				drawDownloading(255, true);
				if (listener != null) {
					listener.gotoDownloadingEnd(1);
				}
				return true;
			}
			// The rotation lasts for the rest of this frame while the arc shrinks from 324
			// degrees.
			canvas.rotate(degreeToGo * (1 - animationProgress), getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			canvas.drawArc(rectF, -90, 324 * (1 -
							animationProgress), false, paint);
			break;
		case 20:
			setRectF();
			animationProgress += SPEED_FACTOR;
			if (animationProgress >= 1) {
				animationProgress = 1;
				mCurrentStatu = 2;
				drawDownloading(255, true);
				if (listener != null) {
					listener.gotoDownloadingEnd(5);
				}
				return true;
			}
			canvas.drawArc(rectF, -90, progress * 360 * animationProgress, false, paint);
			drawFailed(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/**
	 * At 1 this stores state 3 and returns false, so onDraw requests the steady completed frame.
	 */
	private boolean gotoCompleted() {
		switch (mCurrentStatu) {
		case 10:
			setRectF();
			animationProgress += SPEED_FACTOR;
			if (animationProgress >= 1) {
				animationProgress = 1;
				mCurrentStatu = 3;
				return false;
			}
			drawCompleted(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		default:
			return false;
		}

		invalidate();
		return true;
	}

	/**
	 * At 1 this stores state 4 and returns false, leaving onDraw to request the steady paused
	 * frame.
	 */
	private boolean gotoPause() {
		switch (mCurrentStatu) {
		case 17:
			setRectF();
			animationProgress += SPEED_FACTOR;
			if (animationProgress >= 1) {
				animationProgress = 1;
				mCurrentStatu = 4;
				return false;
			}
			drawDownloadingAndPause(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/**
	 * Both codes start at 1 from setToFailedStatu and count down, shrinking a 324-degree or
	 * progress-sized arc under the exclamation mark.
	 */
	private boolean gotoFailed() {
		switch (mCurrentStatu) {
	    case 15:
			setRectF();
			animationProgress -= SPEED_FACTOR;
			if (animationProgress <= 0) {
				animationProgress = 0;
				mCurrentStatu = 5;
				return false;
			}
			drawFailed(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			canvas.drawArc(rectF, -90, 324 * animationProgress, false, paint);
			break;
		case 18:
			setRectF();
			animationProgress -= SPEED_FACTOR;
			if (animationProgress <= 0) {
				animationProgress = 0;
				mCurrentStatu = 5;
				return false;
			}
			drawFailed(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
			canvas.drawArc(rectF, -90, progress * 360 * animationProgress, false, paint);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/**
	 * Sets state 2 from any state, replacing a transition already under way.
	 */
	public void updateDownloadProgress(float progress) {
		this.progress = progress;
		mCurrentStatu = 2;
		invalidate();
	}

	/**
	 * Only the base colour changes; no redraw is requested, so it shows at the next draw.
	 */
	public void setIsError(boolean isError) {
		mCurrentColor = isError ? ERROR_COLOR : NORMAL_COLOR;
	}
	//Show the normal state without animation
	public void initToNormal() {
		mCurrentStatu = 0;
		invalidate();
	}
	//Show the loading state without animation
	public void initToLoading() {
		// Clears progress, so a later initToDownloading shows 0%.
		progress = 0f;
		mCurrentStatu = 1;
		invalidate();
	}
	//Show the downloading state without animation
	public void initToDownloading() {
		mCurrentStatu = 2;
		invalidate();
	}
	//Show the completed state without animation
	public void initToCompleted() {
		mCurrentStatu = 3;
		invalidate();
	}
	//Show the paused state without animation
	public void initToPause() {
		mCurrentStatu = 4;
		invalidate();
	}
	//Show the failed state without animation
	public void initToFAILED() {
		mCurrentStatu = 5;
		invalidate();
	}
	/**
	 * Turn to the default state
	 */
	public void setToNormalStatu() {
		// Transitions run from onDraw once the view has drawn; before the first onDraw these calls
		// do nothing.
		if (canvas == null) {
			return;
		}
		// Set before the switch because every transition chosen below counts down from 1.
		animationProgress = 1;
		switch (mCurrentStatu) {
		case 25:
		case 26:
		case 5:
			mCurrentStatu = 13;
			break;
		case 1:
			mCurrentStatu = 8;
			break;
		case 2:
			mCurrentStatu = 9;
			break;
		case 3:
			mCurrentStatu = 11;
			break;
		case 4:
			mCurrentStatu = 12;
			break;
		default:
			return;
		}
		invalidate();
	}
	/**
	 * Turn to the load state
	 */
	public void setToLoadingStatu() {
		if (canvas == null) {
			return;
		}
		// No animationProgress is set here; codes 6 and 16 count up from the 0 left by the last
		// steady-state draw.
		switch (mCurrentStatu) {
		case 0:
			degree = 0;
			mCurrentStatu = 6;
			break;
		case 5:
		case 25:
		case 26:
			degree = 0;
			mCurrentStatu = 16;
			break;
		default:
			return;
		}
		invalidate();
	}

	/**
	 * Turn to the download state
	 */
	public void setToDownloadingStatu() {
		if (canvas == null) {
			return;
		}
		switch (mCurrentStatu) {
		case 0:
			animationProgress = 0;
			mCurrentStatu = 7;
			break;
		case 1:
			// Captured while degree still holds the spinner's angle, because degree stops
			// advancing once the state leaves 1.
			degreeToGo = ((degree % 360) + 90);
			animationProgress = 0;
			mCurrentStatu = 14;
			break;
		case 5:
		case 25:
		case 26:
			animationProgress = 0;
			mCurrentStatu = 20;
			break;
		case 4:
			animationProgress = 0;
			mCurrentStatu = 19;
			break;
		default:
			return;
		}
		invalidate();
	}

	/**
	 * Turn to the complete state
	 */
	public void setToCompleted() {
		if (canvas == null) {
			return;
		}
		// Only downloading can animate into completed.
		switch (mCurrentStatu) {
		case 2:
			animationProgress = 0;
			mCurrentStatu = 10;
			break;
		default:
			return;
		}
		invalidate();
	}

	/**
	 * Turn to the halt state
	 */
	public void setToPauseStatu() {
		if (canvas == null) {
			return;
		}
		switch (mCurrentStatu) {
		case 2:
			animationProgress = 0;
			mCurrentStatu = 17;
			break;
		default:
			return;
		}
		invalidate();
	}

	/**
	 * Turn to the failed state
	 */
	public void setToFailedStatu() {
		if (canvas == null) {
			return;
		}
		switch (mCurrentStatu) {
		case 1:
			mCurrentStatu = 15;
			animationProgress = 1;
			break;
		case 2:
			mCurrentStatu = 18;
			animationProgress = 1;
			break;
		default:
			return;
		}
		invalidate();
	}

	@Override
	public void invalidate() {
		// On the main looper the view is invalidated directly; on any other thread the request is
		// posted. This also covers the invalidate calls made inside onDraw.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			super.invalidate();
		} else {
			super.postInvalidate();
		}
	}

	/**
	 * Built once and reused: a square of side 2 * RADIU centred in the view, such as (50, 50) to
	 * (150, 150) for a 200 by 200 view with RADIU 50.
	 */
	private void setRectF() {
		if (rectF == null) {
			rectF = new RectF();
			rectF.left = getMeasuredWidth() / 2 - RADIU;
			rectF.top = getMeasuredHeight() / 2 - RADIU;
			rectF.right = getMeasuredWidth() / 2 + RADIU;
			rectF.bottom = getMeasuredHeight() / 2 + RADIU;
		}
	}

	public float getFontlength(Paint paint, String str) {
		return paint.measureText(str);
	}

	/**
	 * ascent is negative, so this is the full text height: ascent -30 and descent 8 give 38.
	 */
	public float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/**
	 * drawDownloading adds this to the top of the centred text box to get the baseline, such as 30
	 * for ascent -30 and no leading.
	 */
	public float getFontLeading(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.leading - fm.ascent;
	}

	/**
	 * Adding 0.5 before the cast rounds the result: 11 dp at density 1.5 is 16.5 + 0.5, giving 17
	 * pixels.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The cast truncates: 31 px at scaled density 2 is 15.5, returned as 15.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale);
	}
	
	/**
	 * May return a transition code from 6 to 20 while an animation runs, or -1 before any state is
	 * set.
	 */
	public int getCurrentStatu() {
		return mCurrentStatu;
	}
	
	/**
	 * from is the steady state the finished transition started in: 0, 1, 4 or 5.
	 */
	interface AnimationEndListener {
		public void gotoLoadingEnd(int from);
		public void gotoDownloadingEnd(int from);
	}
	
	public void setAnimationEndListener(AnimationEndListener listener) {
		this.listener = listener;
	}
	
	/**
	 * No redraw is requested; the change shows the next time the completed picture is drawn.
	 */
	public void setIsArrow(boolean isArrow) {
		this.isArrow = isArrow;
	}
}
