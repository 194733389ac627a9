/*
 * Draws a circular download-status button on top of whatever image the base class paints: a
 * downward arrow when idle, a spinning arc while loading, a progress ring with a percentage while
 * downloading, pause bars, a completion mark, and a failure mark in RED_COLOR. mCurrentStatu holds
 * either a steady state or a transition code. The public setTo* methods pick the transition that
 * fits the current state, set animationProgress and request a redraw; the initTo* methods and
 * updateDownloadProgress jump straight to a state. Each onDraw paints the current state and hands
 * transition codes to the goto* methods, which step animationProgress by SPEED_FACTOR per frame
 * and keep invalidating until it reaches 0 or 1, then switch to the target state. All drawing
 * shares one Paint and the Canvas stored by onDraw, and the listener hears only when a transition
 * into loading or downloading ends.
 */
package com.obsavik.epaper.util.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形下载状态控件：正常、加载、下载中、完成、暂停、失败，以及各状态之间的过渡绘制
 */
public class ProgressCircleDownLoadState extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * 加载时圆弧占整圆的比例
     */
    private final float PERIMETER = 0.9F;
    /**
     * 半径
     */
    private int RADIU;
    /**
     * NORMAL_COLOR and ERROR_COLOR are the two values setIsError puts into mCurrentColor;
     * DOWNLOADING_COLOR fills the progress arc, GRAY_COLOR the percentage text, ARROW_COLOR the
     * arrow-style completed mark, and RED_COLOR the failed ring and mark.
     */
    private final int NORMAL_COLOR = Color.parseColor("#97DE84");
    private final int ERROR_COLOR = Color.parseColor("#C8C8C8");
    private final int DOWNLOADING_COLOR = Color.parseColor("#19B300");
    private final int RED_COLOR = Color.parseColor("#FF0000");
    private final int GRAY_COLOR = Color.parseColor("#B0B1B0");
    private final int ARROW_COLOR = Color.parseColor("#d4d4d4");

    /**
     * 加载动画的旋转角度
     */
    private int degree;
    /**
     * 下载进度
     */
    private float progress;

    /**
     * Steady states are 0 to 5 plus FAILED_STATU_2 and FAILED_STATU_3; every transition code lies
     * from 6 to 20, strictly between FAILED_STATU and FAILED_STATU_2, and onDraw uses exactly that
     * range to tell a transition from a steady state, so new codes must keep to it.
     */
    private static final int NORMAL_STATU = 0;
    private static final int LOADING_STATU = 1;
    private static final int DOWNLOADING_STATU = 2;
    private static final int COMPLETED_STATU = 3;
    private static final int PAUSE_STATU = 4;
    private static final int FAILED_STATU = 5;

    /**
     * Shared by every draw helper; helpers change its color, style, width, alpha and text size and
     * leave them changed, which is why onDraw resets them each frame.
     */
    private Paint paint;
    /**
     * Canvas of the latest onDraw, kept so helpers can draw on it; it is null until the first
     * draw, and the setTo* methods do nothing while it is null.
     */
    private Canvas canvas;
    private Context mContext;
    /**
     * Runs between 0 and 1 during a transition; transitions into loading, downloading, completed
     * and pause count up from 0, those into normal and failed count down from 1.
     */
    private float animationProgress;

    private int degreeToGo;

    /**
     * Read by onDraw and the goto* methods; a goto* method replaces its transition code with the
     * target state when its animation finishes.
     */
    private int mCurrentStatu;

    /**
     * Transition codes named for source and target; a setTo* method stores one and the matching
     * goto* method animates it.
     */
    private final int LOADING_TO_NORMAL = 8;
    private final int NORMAL_TO_LOADING = 6;

    private final int DOWNLOADING_TO_NORMAL = 9;
    private final int DOWNLOADING_TO_COMPLETED = 10;
    private final int DOWNLOADING_TO_PAUSE = 17;

    private final int COMPLETED_TO_NORMAL = 11;
    private final int NORMAL_TO_DOWNLOADING = 7;
    private final int DOWNLOADING_AND_PAUSE = 19;

    private final int PAUSE_TO_NORMAL = 12;
    private final int FAILED_TO_DOWNLOADING = 20;
    private final int DOWNLOADING_TO_FAILED = 18;
    private final int LOADING_TO_FAILED = 15;
    private final int LOADING_TO_DOWNLOADING = 14;
    private final int FAILED_TO_LOADING = 16;

    private final int FAILED_TO_NORMAL = 13;

    /**
     * 其他按失败处理的状态
     */
    private final int FAILED_STATU_2 = 25;
    /**
     * Drawn and handled like FAILED_STATU in onDraw and in every setTo* switch; their values sit
     * above the transition range.
     */
    private final int FAILED_STATU_3 = 26;

    /**
     * Applied to the paint at the start of each frame; failed states override it with RED_COLOR.
     */
    private int mCurrentColor;

    /**
     * 每帧动画进度的步长
     */
    private final float SPEED_FACTOR = 0.03F;

    private boolean isArrow = true;//默认为true
    /**
     * Bounds every arc, built once by setRectF from the measured size and RADIU.
     */
    private RectF rectF;

    /**
     * 通过这个接口通知外间动画的结束
     */
    interface AnimationEndListener {
        /**
         * Called when a transition into downloading finishes, with the state it started from:
         * NORMAL_STATU, FAILED_STATU, PAUSE_STATU or LOADING_STATU. It runs inside onDraw.
         */
        void gotoDownloadingEnd(int preAnimationType);

        /**
         * Called when a transition into loading finishes, with NORMAL_STATU or FAILED_STATU as the
         * starting state.
         */
        void gotoLoadingEnd(int preAnimationType);
    }

    /**
     * Optional; every call site checks it for null.
     */
    private AnimationEndListener listener;

    public ProgressCircleDownLoadState(Context context) {
        this(context, null);
    }

    public ProgressCircleDownLoadState(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleDownLoadState(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * The view starts in NORMAL_STATU with NORMAL_COLOR before its first draw.
     */
    private void init() {
        mCurrentStatu = NORMAL_STATU;
        mCurrentColor = NORMAL_COLOR;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(mCurrentColor);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // Every steady-state draw starts from zero, so a value left by a goto* call does not carry
        // into the drawing below; COMPLETED_STATU sets it back to 1 itself.
        if (mCurrentStatu <= FAILED_STATU || mCurrentStatu >= FAILED_STATU_2) {
            animationProgress = 0;
        }
        this.canvas = canvas;

        // The previous frame's helpers may have left the paint filled, thinner or thicker,
        // recolored or faded, so the base ring style is restored here.
        paint.setColor(mCurrentColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) 3);
        paint.setAlpha(255);
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        // The radius is fixed on the first draw at 40% of the measured height, e.g. a 100 px tall
        // view gets RADIU 40; later draws keep that value.
        if (RADIU == 0) {
            int height = getMeasuredHeight();
            float radius = height * 0.4F;
            RADIU = (int) radius;
        }
        // The image's own drawable is painted before the status graphics, so they appear on top of
        // it.
        super.onDraw(canvas);
        setRectF();

        // Background ring: failed states get a RED_COLOR circle, downloading and pause a circle in
        // the current color, and transition codes a full 360-degree arc; normal, loading and
        // completed draw none here.
        if (mCurrentStatu != LOADING_STATU && mCurrentStatu != COMPLETED_STATU && mCurrentStatu != NORMAL_STATU) {
            if (mCurrentStatu == FAILED_STATU || mCurrentStatu == FAILED_STATU_2 || mCurrentStatu == FAILED_STATU_3) {

                paint.setColor(RED_COLOR);
            }

            if (mCurrentStatu == FAILED_STATU || mCurrentStatu == FAILED_STATU_2 || mCurrentStatu == FAILED_STATU_3 || mCurrentStatu == DOWNLOADING_STATU || mCurrentStatu == PAUSE_STATU) {

                canvas.drawCircle(centerX, centerY, RADIU, paint);
            } else {
                canvas.drawArc(rectF, 35, -360, false, paint);
            }
        }

        if (mCurrentStatu == DOWNLOADING_STATU) {

            drawDownloading(255, true);
        }

        /*
         * 如果是正在加载,就画动画
         */
        if (mCurrentStatu == LOADING_STATU) {

            // Spins 5 degrees per frame, one turn every 72 frames, and keeps requesting frames
            // while loading; degree grows without bound and setToDownloadingStatu takes it modulo
            // 360.
            degree = degree + 5;
            canvas.rotate(degree, centerX, centerY);
            invalidate();
            // The sweep works out to PERIMETER * 360 = 324 degrees, leaving a 36-degree gap that
            // makes the rotation visible.
            canvas.drawArc(rectF, -90, (1 - (1 - PERIMETER)) * 360, false, paint);
        }
        switch (mCurrentStatu) {
            case NORMAL_STATU:
                drawNormal(centerX, centerY);
                break;
            case PAUSE_STATU:
                drawPause(centerX, centerY, 255, true);
                break;
            case COMPLETED_STATU:
                // With the check style this makes the arc sweep 360 * (1 - 1) zero and draws both
                // check strokes at full length.
                animationProgress = 1;
                drawCompleted(centerX, centerY);
                break;
            case FAILED_STATU:
            case FAILED_STATU_2:
            case FAILED_STATU_3:
                // No break: the default branch's range test fails for the failed codes, so nothing
                // more is done for them.
                drawFailed(centerX, centerY);
            default:
                // A transition code advances one frame; once it has reached its steady state,
                // one more redraw shows that state.
                if (mCurrentStatu > FAILED_STATU && mCurrentStatu < FAILED_STATU_2
                        && !gotoNormal() && !gotoLoading() && !gotoDownloading()
                        && !gotoCompleted() && !gotoPause() && !gotoFailed()) {
                    // Reached only when gotoNormal, gotoCompleted, gotoPause or gotoFailed
                    // finished its animation this frame and set the target state, since every code
                    // from 6 to 20 matches one goto* method and the other two always return true
                    // when they match.
                    invalidate();
                }
                break;
        }
    }

    /*
     * 画下载未开始时的向下箭头
     */
    private void drawNormal(int centerX, int centerY) {
        // Coordinates are fractions of the center in integer arithmetic, so they truncate: with
        // centerY 50 the shaft runs from y 32 to 62 and the tray line sits at y 72.
        float arrowBottomY = centerY * 125 / 100; // 箭头最低点
        canvas.drawLine(centerX, centerY * 65 / 100, centerX, arrowBottomY/* 125 */, paint); // Drawing

        // the
        // vertical
        // line
        canvas.drawLine(centerX * 75 / 100, centerY * 100 / 100, centerX, arrowBottomY/* 125 */, paint); // drawing
        // the
        // left
        // side
        // of
        // arrow
        canvas.drawLine(centerX + (centerX - centerX * 75 / 100), centerY * 100 / 100, centerX, arrowBottomY/* 125 */, paint);// 画下拉箭头右边的斜线。以中心点为圆心，左边的下拉箭头两条边的反向延长线。

        // Tray under the arrow, mirrored about centerX: its left end sits at 58% of centerX and
        // its right end the same distance past the center.
        canvas.drawLine(centerX * 58 / 100, centerY * 145 / 100, centerX + (centerX - centerX * 58 / 100), centerY * 145 / 100, paint); // drawing
        // the
        // under
        // line
        canvas.drawLine(centerX * 48 / 100, arrowBottomY/* 125 */, centerX * 58 / 100, centerY * 145 / 100, paint);
        // Slanted side rising from the tray's right end to the arrow-tip height, mirroring the
        // line above.
        canvas.drawLine(centerX + (centerX - centerX * 48 / 100), arrowBottomY/* 125 */, centerX + (centerX - centerX * 58 / 100), centerY * 145 / 100, paint);

    }

    /*
     * 画正在下载时的进度的字
     */
    private void drawDownloading(int alpha, boolean isArchShow) {
        // Math.round gives a whole percentage, e.g. progress 0.456 becomes "46%"; progress is
        // taken as a 0 to 1 fraction, the same scale the arc sweep 360 * progress uses.
        String progressDesc = String.valueOf(Math.round(progress * 100)) + "%";
        // 画圆环颜色
        if (isArchShow) {
            paint.setColor(DOWNLOADING_COLOR);
            canvas.drawArc(rectF, -90, 360 * progress, false, paint);
        }
        // 画文字
        paint.setColor(GRAY_COLOR);
        paint.setStrokeWidth((float) 1);
        paint.setStyle(Paint.Style.FILL);// 画文字用填充
        // Text height is 20% of the view width, e.g. 20 px in a 100 px view.
        paint.setTextSize(0.2f * getMeasuredWidth());
        float textStart = (getMeasuredWidth() - getFontlength(paint, progressDesc)) / 2;
        // Puts the top of the ascent-to-descent box at half the leftover height plus the font
        // leading, because getFontLeading adds back the negative ascent.
        float textBottom = (getMeasuredHeight() - getFontHeight(paint)) / 2 + getFontLeading(paint);

        paint.setAlpha(alpha);
        canvas.drawText(progressDesc, textStart, textBottom, paint); // 只画中间进度部分字
        // Leaves the paint in NORMAL_COLOR, filled and 1 px wide; callers that stroke afterwards
        // set the style again themselves.
        paint.setColor(NORMAL_COLOR);

    }

    /*
     * 下载完成时的样式
     */
    private void drawCompleted(int centerX, int centerY) {
        /*
         * 箭头样式画两段斜线；否则画圆并用两段线得到勾
         */
        if (isArrow) {
            // Chevron: two lines from points 3/8 of centerY above and below the center on the
            // left, meeting at centerX + centerX/5 on the center line; animationProgress plays no
            // part in this style.
            paint.setStrokeWidth(4);
            paint.setColor(ARROW_COLOR);
            canvas.drawLine(centerX - centerX / 5, centerY / 2 + centerY / 8, centerX + centerX / 5, centerY, paint);
            canvas.drawLine(centerX - centerX / 5, 3 * centerY / 2 - centerY / 8, centerX + centerX / 5, centerY, paint);

        } else {
            // Check style: a circle, an arc that shrinks as animationProgress rises (full at 0,
            // gone at 1), then a check drawn in two phases.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, RADIU, paint);
            canvas.drawArc(rectF, -90, 360 * (1 - animationProgress), false, paint);
            /*
             * 画勾的左半部分，从左边画到中点
             */
            if (animationProgress >= 0 && animationProgress <= 0.3F) {
                // The first 30% grows the left stroke; e.g. at 0.15 it is half of its full
                // centerX/4 across and centerY/4 down.
                canvas.drawLine(centerX - centerX / 4, centerY, centerX - centerX / 4 + centerX * animationProgress / 0.3F / 4, centerY + centerY * animationProgress / 0.3F / 4, paint);
            } else if (animationProgress > 0.3F && animationProgress <= 1) {
                // Past 0.3 the check shifts left by centerX/8, the left stroke is complete and the
                // right stroke grows with animationProgress - 0.3; at 1 it ends 0.525 * centerY
                // above the joint.
                int toRightOffset = centerX / 8;
                // 画勾的左半部分，从左边画到中点
                canvas.drawLine(centerX - centerX / 4 - toRightOffset, centerY, centerX - centerX / 4 - toRightOffset + centerX / 4, centerY + centerY / 4, paint);
                // 画勾的右半部分，从中间画到右边
                canvas.drawLine(centerX - toRightOffset, centerY + centerY / 4, centerX + (animationProgress - 0.3F) * centerX / 2 - toRightOffset / 2, centerY + centerY / 4 - centerY * (animationProgress - 0.3F) * 3 / 4, paint);
            }
        }
    }

    /*
     * 画暂停时的样式,如果drawRing为true，画圈
     */
    private void drawPause(int centerX, int centerY, int alpha, boolean drawRing) {

        // The ring is drawn before the alpha change, so it keeps the paint's current alpha and
        // only the bars fade.
        if (drawRing) {

            canvas.drawArc(rectF, -90, 360, false, paint);// 画圈
        }
        paint.setStrokeWidth((float) 3);
        paint.setAlpha(alpha);
        // Bars at centerX ± centerX/8 spanning centerY ± centerY/5; e.g. with a center of 50 they
        // sit at x 44 and 56 from y 40 to 60.
        canvas.drawLine(centerX - centerX / 8, centerY - centerY / 5, centerX - centerX / 8, centerY + centerY / 5, paint);
        canvas.drawLine(centerX + centerX / 8, centerY - centerY / 5, centerX + centerX / 8, centerY + centerY / 5, paint);
    }

    /*
     * 画下载失败时的样式
     */
    private void drawFailed(int centerX, int centerY) {
        // A dot of radius 2 at 5/4 of centerY and a 5 px bar above it; centerY / 3 is integer
        // division, e.g. 50 gives a bar from y 32 to 55.
        paint.setColor(RED_COLOR);
        canvas.drawCircle(centerX, centerY * 5 / 4, 2, paint);
        paint.setStrokeWidth((float) 5);
        canvas.drawLine(centerX, centerY / 3 * 2, centerX, centerY * 10 / 9, paint); // 画感叹号的竖线
        // Restores NORMAL_COLOR rather than mCurrentColor and keeps the 5 px width, so anything
        // drawn after this in the same frame uses both.
        paint.setColor(NORMAL_COLOR);
    }

    /*
     * 画下载中与暂停之间的转换
     */
    private void drawDownloadingAndPause(int centerX, int centerY) {
        // Each case fades one glyph out over the first half of the animation and the other in over
        // the second.
        switch (mCurrentStatu) {
            case DOWNLOADING_AND_PAUSE:

                // The first half fades the pause bars with alpha (1 - 2p) * 255, e.g. 127 at p
                // 0.25.
                if (animationProgress >= 0 && animationProgress <= 0.5F) {
                    /*
                     * 画渐隐的暂停按钮
                     */
                    drawPause(centerX, centerY, (int) ((1 - animationProgress * 2) * 255), false);
                } else if (animationProgress > 0.5F && animationProgress <= 1) {

                    drawDownloading((int) ((animationProgress - 0.5) * 2 * 255), false);
                }
                /*
                 * 圆环随动画进度变化
                 */
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) 3);
                paint.setAlpha(255);
                // The ring shrinks from a full circle to the progress arc: 360 - 360 * (1 -
                // progress) * p, e.g. progress 0.4 at p 0.5 sweeps 252 degrees.
                canvas.drawArc(rectF, -90, 360 - 360 * (1 - progress) * animationProgress, false, paint);
                break;
            case DOWNLOADING_TO_PAUSE:
                if (animationProgress >= 0 && animationProgress <= 0.5F) {

                    drawDownloading((int) ((1 - animationProgress * 2) * 255), false);
                } else if (animationProgress > 0.5F && animationProgress <= 1) {

                    drawPause(centerX, centerY, (int) ((animationProgress - 0.5) * 2 * 255), false);
                }
                /*
                 * 圆环随动画进度变化
                 */
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) 3);
                paint.setAlpha(255);
                // The reverse: it grows from the progress arc at p 0 to a full circle at p 1.
                canvas.drawArc(rectF, -90, 360 * (1 - progress) * animationProgress + 360 * progress, false, paint);
                break;
        }
    }

    /*
     * 从下载完成到正常的转换
     */
    private void drawCompletedToNormal(int centerX, int centerY) {
        /*
         * 画勾的左半部分，从左边画到中点
         */
        canvas.drawLine(centerX - centerX / 4, centerY, centerX - centerX / 4 + centerX / 4, centerY + centerY / 4, paint);

        /*
         * 画勾的右半部分，从中间画到右边
         */
        canvas.drawLine(centerX, centerY * 5 / 4, centerX + (1 - animationProgress) * centerX / 4, centerY + centerY / 4 * animationProgress, paint);
        // animationProgress falls from 1 to 0 here: the line above grows from zero length to end
        // at (centerX + centerX/4, centerY), while this one swings from the check's long stroke
        // ending at (centerX + centerX/2, centerY/2) to a vertical line ending at (centerX,
        // centerY/2).
        canvas.drawLine(centerX, centerY + centerY / 4, centerX + animationProgress * centerX / 2, centerY / 2, paint);
    }

    /*
     * 从下载失败到正常
     */
    private void drawFailedToNormal(int centerX, int centerY) {
        // Driven from 1 down to 0: at 1 the shaft has zero length at centerY with the wings rising
        // from there; at 0 the shaft spans centerY/2 to 5/4 of centerY and the wings open upward
        // from its bottom, forming a downward arrow.
        canvas.drawLine(centerX, centerY * 5 / 4 - centerY / 4 * animationProgress, centerX * 3 / 4, centerY - animationProgress * (centerY / 4), paint);
        canvas.drawLine(centerX, centerY * 5 / 4 - centerY / 4 * animationProgress, centerX * 5 / 4, centerY - animationProgress * (centerY / 4), paint);
        canvas.drawLine(centerX, centerY / 2 + centerY / 2 * animationProgress, centerX, centerY * 5 / 4 - centerY / 4 * animationProgress, paint); // 画出向下的大箭头
    }

    /**
     * 从加载，下载，完成，暂停，失败到正常的动画
     */
    private boolean gotoNormal() {
        // Each case counts down from the 1 set by setToNormalStatu, about 34 frames at 0.03,
        // shrinking the old arc or reshaping the old mark; at 0 it switches to NORMAL_STATU and
        // returns false so onDraw requests the frame that draws it.
        switch (mCurrentStatu) {
            case FAILED_TO_NORMAL:
                setRectF();
                animationProgress -= SPEED_FACTOR;
                if (animationProgress <= 0) {
                    animationProgress = 0;
                    mCurrentStatu = NORMAL_STATU;

                    return false;
                }
                drawFailedToNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            case COMPLETED_TO_NORMAL:
                setRectF();
                animationProgress -= SPEED_FACTOR;
                if (animationProgress <= 0) {
                    animationProgress = 0;
                    mCurrentStatu = NORMAL_STATU;

                    return false;
                }
                drawCompletedToNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            case DOWNLOADING_TO_NORMAL:

                setRectF();
                animationProgress -= SPEED_FACTOR;
                if (animationProgress <= 0) {
                    animationProgress = 0;

                    mCurrentStatu = NORMAL_STATU;

                    return false;
                }
                // Shrinks the progress arc, e.g. progress 0.5 at p 0.5 sweeps 90 degrees.
                canvas.drawArc(rectF, -90, 360 * progress * animationProgress, false, paint);
                drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            case LOADING_TO_NORMAL:
                setRectF();
                animationProgress -= SPEED_FACTOR;
                if (animationProgress <= 0) {
                    animationProgress = 0;

                    mCurrentStatu = NORMAL_STATU;

                    return false;
                }

                canvas.drawArc(rectF, -90, (PERIMETER * 360) * animationProgress, false, paint);
                drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            case PAUSE_TO_NORMAL:
                setRectF();
                animationProgress -= SPEED_FACTOR;
                if (animationProgress <= 0) {
                    animationProgress = 0;
                    mCurrentStatu = NORMAL_STATU;

                    return false;
                }
                canvas.drawArc(rectF, -90, 360 * animationProgress, false, paint);
                drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            default:
                return false;
        }
        // Keeps frames coming while the countdown is still above 0.
        invalidate();
        return true;
    }

    /*
     * 动画转到加载状态
     */
    private boolean gotoLoading() {
        // Counts up from the 0 the last steady-state draw left, growing the loading arc over the
        // old glyph; at 1 it switches to LOADING_STATU and notifies the listener, yet still draws
        // this frame and returns true.
        switch (mCurrentStatu) {
            case FAILED_TO_LOADING:
                setRectF();
                animationProgress += SPEED_FACTOR;
                if (animationProgress >= 1) {
                    animationProgress = 1;

                    mCurrentStatu = LOADING_STATU;

                    if (null != listener) {
                        listener.gotoLoadingEnd(FAILED_STATU);

                    }
                }
                // Drawn from -90 without rotation, matching the loading draw at degree 0 that
                // setToLoadingStatu reset, so the spin begins where this arc ends.
                canvas.drawArc(rectF, -90, animationProgress * (PERIMETER * 360), false, paint);

                drawFailed(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            case NORMAL_TO_LOADING:
                setRectF();
                animationProgress += SPEED_FACTOR;
                if (animationProgress >= 1) {
                    animationProgress = 1;

                    mCurrentStatu = LOADING_STATU;
                    if (null != listener) {
                        listener.gotoLoadingEnd(NORMAL_STATU);

                    }

                }
                canvas.drawArc(rectF, -90, animationProgress * (PERIMETER * 360), false, paint);
                drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            default:
                return false;
        }

        invalidate();
        return true;
    }

    /*
     * 动画转到下载状态
     */
    @SuppressLint("DrawAllocation")
    private boolean gotoDownloading() {
        // At 1 each case switches to DOWNLOADING_STATU, draws the downloading picture itself,
        // notifies the listener with the starting state and returns true without requesting
        // another frame.
        switch (mCurrentStatu) {
            case FAILED_TO_DOWNLOADING:
                setRectF();
                animationProgress += SPEED_FACTOR;
                if (animationProgress >= 1) {
                    animationProgress = 1;

                    mCurrentStatu = DOWNLOADING_STATU;

                    drawDownloading(255, true);
                    if (null != listener) {
                        listener.gotoDownloadingEnd(FAILED_STATU);

                    }
                    return true;
                }
                // The progress arc grows from 0 to 360 * progress over the failure mark.
                canvas.drawArc(rectF, -90, 360 * progress * animationProgress, false, paint);

                drawFailed(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            case NORMAL_TO_DOWNLOADING:
                setRectF();
                animationProgress += SPEED_FACTOR;
                if (animationProgress >= 1) {
                    animationProgress = 1;

                    mCurrentStatu = DOWNLOADING_STATU;

                    drawDownloading(255, true);
                    if (null != listener) {
                        listener.gotoDownloadingEnd(NORMAL_STATU);

                    }
                    return true;
                }

                // Only the arrow is drawn during this ramp; the progress arc first appears on the
                // final frame.
                drawNormal(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            /*
             * 暂停到下载的动画逻辑
             */
            case DOWNLOADING_AND_PAUSE:
                setRectF();

                animationProgress += SPEED_FACTOR;
                if (animationProgress >= 1) {
                    animationProgress = 1;
                    mCurrentStatu = DOWNLOADING_STATU;
                    drawDownloading(255, true);

                    if (null != listener) {
                        listener.gotoDownloadingEnd(PAUSE_STATU);

                    }
                    return true;
                }
                // Cross-fades from the pause bars to the percentage while the ring shrinks to the
                // progress arc.
                drawDownloadingAndPause(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            case LOADING_TO_DOWNLOADING:
                setRectF();
                animationProgress += SPEED_FACTOR;
                if (animationProgress >= 1) {
                    animationProgress = 1;
                    mCurrentStatu = DOWNLOADING_STATU;
                    drawDownloading(255, true);
                    if (null != listener) {
                        listener.gotoDownloadingEnd(LOADING_STATU);

                    }
                    return true;
                }
                canvas.rotate(degreeToGo * (1 - animationProgress), getMeasuredWidth() / 2, getMeasuredHeight() / 2);//加载转成下载中，圆弧转回起点并收起

                canvas.drawArc(rectF, -90, (1 - animationProgress) * (PERIMETER * 360), false, paint);
                break;
            default:
                return false;
        }

        invalidate();
        return true;
    }

    /*
     * 动画转到下载完成状态
     */
    private boolean gotoCompleted() {
        // Counts up so drawCompleted animates the ring away and the check in; at 1 it switches to
        // COMPLETED_STATU and returns false, letting onDraw request one more frame.
        switch (mCurrentStatu) {
            case DOWNLOADING_TO_COMPLETED:
                setRectF();
                animationProgress += SPEED_FACTOR;
                if (animationProgress >= 1) {
                    animationProgress = 1;
                    mCurrentStatu = COMPLETED_STATU;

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

    /*
     * 动画转到下载中暂停的过程
     */
    private boolean gotoPause() {
        // Uses drawDownloadingAndPause for the cross-fade and ring growth, then switches to
        // PAUSE_STATU and returns false at 1.
        switch (mCurrentStatu) {
            case DOWNLOADING_TO_PAUSE:
                setRectF();
                animationProgress += SPEED_FACTOR;
                if (animationProgress >= 1) {
                    animationProgress = 1;
                    mCurrentStatu = PAUSE_STATU;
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

    /*
     * 动画转到下载失败状态
     */
    private boolean gotoFailed() {
        // Counts down from the 1 set by setToFailedStatu; the old arc shrinks while the failure
        // mark shows, and at 0 the state becomes FAILED_STATU.
        switch (mCurrentStatu) {
            case LOADING_TO_FAILED:
                setRectF();
                animationProgress -= SPEED_FACTOR;
                if (animationProgress <= 0) {
                    animationProgress = 0;
                    mCurrentStatu = FAILED_STATU;

                    return false;
                }
                drawFailed(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

                // Drawn after drawFailed, so this arc uses NORMAL_COLOR and the 5 px width
                // drawFailed leaves on the paint.
                canvas.drawArc(rectF, -90, animationProgress * (PERIMETER * 360), false, paint);
                break;
            case DOWNLOADING_TO_FAILED:
                setRectF();
                animationProgress -= SPEED_FACTOR;
                if (animationProgress <= 0) {
                    animationProgress = 0;
                    mCurrentStatu = FAILED_STATU;
                    return false;
                }

                drawFailed(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                canvas.drawArc(rectF, -90, 360 * progress * animationProgress, false, paint);
                break;
            default:
                return false;
        }

        invalidate();
        return true;
    }

    /*
     * 给正在下载时的进度赋值
     */
    public void updateDownloadProgress(float progress) {

        // Sets DOWNLOADING_STATU whatever the state was, including a transition in progress;
        // progress is read on the next draw.
        this.progress = progress;
        mCurrentStatu = DOWNLOADING_STATU;
        invalidate();
    }

    public void setIsError(boolean isError) {

        // Takes effect on the next draw, since no redraw is requested here.
        mCurrentColor = isError ? ERROR_COLOR : NORMAL_COLOR;
    }

    /*
     * 下面这些函数直接设置控件状态，不经过过渡动画
     */
    public void initToNormal() {

        // These skip the canvas check and the transitions, switching state at once.
        mCurrentStatu = NORMAL_STATU;
        invalidate();
    }

    public void initToLoading() {
        // Clears the stored progress; degree is kept, so the spin resumes from its last angle.
        progress = 0;
        mCurrentStatu = LOADING_STATU;
        invalidate();
    }

    public void initToDownloading() {
        mCurrentStatu = DOWNLOADING_STATU;
        invalidate();
    }

    public void initToCompleted() {
        mCurrentStatu = COMPLETED_STATU;
        invalidate();
    }

    public void initToPause() {
        mCurrentStatu = PAUSE_STATU;
        invalidate();

    }


    public void initToFAILED() {

        mCurrentStatu = FAILED_STATU;
        invalidate();

    }

    /*
     * 开始转到正常状态的过渡动画
     */
    public void setToNormalStatu() {

        // The goto* methods run from onDraw, and nothing happens before the view has drawn
        // once; by then onDraw has also set RADIU. The other setTo* methods use the same check.
        if (null == canvas) {
            return;
        }
        // Every transition into normal counts down from this 1.
        animationProgress = 1;
        switch (mCurrentStatu) {
            case NORMAL_STATU:
                break;
            case FAILED_STATU:
            case FAILED_STATU_2:
            case FAILED_STATU_3:
                mCurrentStatu = FAILED_TO_NORMAL;
                invalidate();
                break;
            case DOWNLOADING_STATU:
                mCurrentStatu = DOWNLOADING_TO_NORMAL;
                invalidate();
                break;
            case LOADING_STATU:
                mCurrentStatu = LOADING_TO_NORMAL;
                invalidate();
                break;
            case COMPLETED_STATU:
                mCurrentStatu = COMPLETED_TO_NORMAL;
                invalidate();
                break;
            case PAUSE_STATU:
                mCurrentStatu = PAUSE_TO_NORMAL;
                invalidate();
                break;
        }
    }

    /*
     * 开始转到加载状态的过渡动画
     */
    public void setToLoadingStatu() {
        if (null == canvas) {
            return;
        }
        // Only normal and failed start loading; animationProgress needs no reset because their
        // steady-state draw already left it at 0.
        switch (mCurrentStatu) {
            case NORMAL_STATU:
                degree = 0;
                mCurrentStatu = NORMAL_TO_LOADING;
                invalidate();
                break;
            case FAILED_STATU:
            case FAILED_STATU_2:
            case FAILED_STATU_3:
                degree = 0;
                mCurrentStatu = FAILED_TO_LOADING;
                invalidate();
                break;
            default:
                break;
        }
    }

    public void setToDownloadingStatu() {

        if (null == canvas) {
            return;
        }
        // Every case starts from 0; other states, downloading included, are ignored.
        switch (mCurrentStatu) {
            case FAILED_STATU:
            case FAILED_STATU_2:
            case FAILED_STATU_3:

                mCurrentStatu = FAILED_TO_DOWNLOADING;
                animationProgress = 0;
                invalidate();
                break;
            case NORMAL_STATU:
                mCurrentStatu = NORMAL_TO_DOWNLOADING;
                animationProgress = 0;
                invalidate();
                break;
            case LOADING_STATU:
                mCurrentStatu = LOADING_TO_DOWNLOADING;
                // Stores the spinner angle plus 90, e.g. degree 400 gives 40 + 90 = 130;
                // LOADING_TO_DOWNLOADING rotates by this times (1 - p), unwinding to 0.
                degreeToGo = degree % 360 + 90;
                animationProgress = 0;
                invalidate();
                break;
            case PAUSE_STATU:
                mCurrentStatu = DOWNLOADING_AND_PAUSE;
                animationProgress = 0;
                invalidate();
                break;
            default:
                break;
        }
    }

    public void setToCompleted() {
        if (null == canvas) {
            return;
        }
        // Only downloading can complete; the animation counts up from 0.
        switch (mCurrentStatu) {
            case DOWNLOADING_STATU:
                mCurrentStatu = DOWNLOADING_TO_COMPLETED;
                animationProgress = 0;
                invalidate();
                break;
            default:
                break;
        }
    }

    public void setToPauseStatu() {
        if (null == canvas) {
            return;
        }
        // Only downloading can pause.
        switch (mCurrentStatu) {
            case DOWNLOADING_STATU:
                mCurrentStatu = DOWNLOADING_TO_PAUSE;
                animationProgress = 0;
                invalidate();
                break;
            default:
                break;
        }
    }

    public void setToFailedStatu() {
        if (null == canvas) {
            return;
        }
        // Failure starts from loading or downloading only, counting down from 1 so the old arc
        // shrinks.
        switch (mCurrentStatu) {
            case LOADING_STATU:
                mCurrentStatu = LOADING_TO_FAILED;
                animationProgress = 1;
                invalidate();
                break;
            case DOWNLOADING_STATU:
                mCurrentStatu = DOWNLOADING_TO_FAILED;
                animationProgress = 1;
                invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    public void invalidate() {
        // On the main thread this redraws directly; from any other thread it posts the request, so
        // updateDownloadProgress may be called off the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            super.invalidate();
        } else {
            super.postInvalidate();
        }
    }

    private void setRectF() {
        // Built once from the first call's measured size and RADIU, e.g. a 100 x 100 view with
        // RADIU 40 gets 10 to 90 on both axes.
        if (rectF == null) {
            rectF = new RectF();
            rectF.left = getMeasuredWidth() / 2 - RADIU;    //左上角x
            rectF.top = getMeasuredHeight() / 2 - RADIU;    //左上角y
            rectF.right = getMeasuredWidth() / 2 + RADIU;   //右下角x
            rectF.bottom = getMeasuredHeight() / 2 + RADIU; //右下角y
        }

    }

    public float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full glyph height, since ascent is negative.
        return fm.descent - fm.ascent;
    }

    public float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Leading plus the baseline's distance below the ascent line; drawDownloading adds it when
        // placing the baseline.
        return fm.leading - fm.ascent;
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 1.3 dp at density 2.0 gives 2.6 + 0.5 = 3.1, cast to 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // Truncates rather than rounds: 44 px at scaledDensity 3.0 gives 14.67, returned as 14.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale);
    }

    public int getCurrentStatu() {
        // May return a transition code as well as a steady state.
        return mCurrentStatu;
    }

    /**
     * 设置动画监听器
     */
    public void setAnimationEndListener(AnimationEndListener listener) {
        // Replaces any earlier listener; null turns notification off, since every call site checks
        // for it.
        this.listener = listener;
    }

    /**
     * 设置完成状态的样式
     *
     * @param isArrow 为true时画箭头，否则画勾
     */
    public void setIsArrow(boolean isArrow) {
        // Takes effect the next time the completed state is drawn; no redraw is requested.
        this.isArrow = isArrow;
    }

}
