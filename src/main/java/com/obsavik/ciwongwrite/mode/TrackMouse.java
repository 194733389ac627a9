/*
 * Parses, replays and formats pen strokes. readTrackMouse turns a semicolon-separated list of
 * six-field actions into one object per action. Playback calls draw on each object in turn: a
 * change to down opens a stroke, repeated downs extend it with smoothed curves, and a change to up
 * commits it to mCanvas. The path, paint, last point and last up/down state are static, so all
 * instances work on one shared stroke and the actions must be drawn in their stored order.
 */
package com.obsavik.ciwongwrite.mode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

public class TrackMouse extends TrackMove {

    /**
     * Decoded form of one action; panStyle 0 selects erasing and 1 selects normal painting.
     */
    static class MouseMode extends TrackMove.MoveMode {
        public static final int PAN_EASER = 0;
        public static final int PAN_PAINT = 1;
        public int panStyle;
        public float width;
        public int color;
    }

    private MouseMode mMouseMode;
    /**
     * format writes this field instead of the mode's style, so recorded actions carry PAN_PAINT
     * unless it is changed.
     */
    protected int panStyle = MouseMode.PAN_PAINT;
    protected static final String TAG = "mouse";

    /**
     * The null checks build the shared path and paint only for the first instance; later instances
     * reuse them with whatever width, color and transfer mode the last stroke left.
     */
    public TrackMouse() {
        if(mPath == null){
            mPath = new Path();
        }
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(Color.TRANSPARENT);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public void setMouseMode(MouseMode mode) {
        this.mMouseMode = mode;
    }

    public static List<TrackMouse> readTrackMouse(String trackData, TrackHeader header) {
        String[] actions = trackData.split(";");
        int len = actions.length;
        List<TrackMouse> items = new ArrayList<TrackMouse>();
        for (int i = 0; i < len; i++) {
            MouseMode mode = reflectAction(actions[i]);
            // Eraser actions take the header's background color and a fixed width, so the color
            // and width indices read from the data are ignored for them.
            TrackMouse mouse = mode.panStyle == MouseMode.PAN_EASER ? new TrackEaser() : new TrackMouse();
            if(mode.panStyle == MouseMode.PAN_EASER){
                mode.color = header.getBgColor();
                mode.width = EASER_WIDTH;
            }
            mouse.setMouseMode(mode);
            items.add(mouse);
        }
        return items;
    }

    public void paint() {
        mPaint.setXfermode(null);
    }

    private static MouseMode reflectAction(String action) {
        MouseMode mode = new MouseMode();
        // Parentheses are stripped before splitting, so "(1,2,3,1,40.5,60)" yields six fields. Any
        // other count leaves every field at zero, which reads as MOUSE_UP with eraser style at the
        // origin.
        String[] params = action.replaceAll("[\\(\\)]", "").split(",");
        if (params.length == 6) {
            mode.mouseDown = ("1".equals(params[0]) ? MouseMode.MOUSE_DOWN : MouseMode.MOUSE_UP);
            mode.color = convertColorByIndex(Integer.parseInt(params[1]));
            mode.width = convertWidthIndexByIndex(Integer.parseInt(params[2]));
            mode.panStyle = Integer.parseInt(params[3]);
            mode.x = Float.parseFloat(params[4]);
            mode.y = Float.parseFloat(params[5]);
        }
        return mode;
    }

    private void createPaint(float width, int color) {
        mPaint.setStrokeWidth(width);
        mPaint.setColor(color);
        // readTrackMouse builds every item before any is drawn, so each stroke sets its own mode.
        mPaint.setXfermode(mMouseMode.panStyle == MouseMode.PAN_EASER ? new PorterDuffXfermode(PorterDuff.Mode.SRC_IN) : null);
        // Stored so that format can write the same color and width back as indices.
        this.color = color;
        this.width = width;
    }

    private void start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * With a tolerance of zero the test passes for any finite step. Each step curves through the
     * previous point and ends at the midpoint: from 10 to 20 the segment ends at 15, which smooths
     * the stroke. end closes the last half-step.
     */
    public void move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            if (mPath != null) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            }
            mX = x;
            mY = y;
        }
    }

    /**
     * The straight line to the last point covers the half-step that move leaves open, and the
     * reset means each stroke is committed only once.
     */
    private void end(Canvas canvas) {
        mPath.lineTo(mX, mY);
        canvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    /**
     * Unlike createPaint this does not set the transfer mode, so the paint keeps whatever the
     * previous stroke or paint() left.
     */
    public void touchDown(Canvas canvas, float x, float y) {
        mPaint.setStrokeWidth(this.width);
        mPaint.setColor(this.color);
        start(x, y);
        canvas.drawPath(mPath, mPaint);
    }

    private static final float TOUCH_TOLERANCE = 0;
    public static float mX, mY;
    public static Path mPath;
    public static Paint mPaint;

    public void touchUp(Canvas canvas) {
        end(canvas);
    }

    /**
     * Starts at zero, which equals MOUSE_UP, so an opening up action triggers no end call.
     */
    private static int lastMouseMode;

    /**
     * In playback, a transition into down or up writes into mCanvas and returns. A continued down
     * extends the path and then previews it on the given canvas. In record mode the current shared
     * path is drawn unchanged.
     */
    public void draw(Canvas canvas) {
        if (!this.isRecord) {
            if (mMouseMode == null) {
                return;
            }

            if (mMouseMode.mouseDown != lastMouseMode) {
                if (mMouseMode.mouseDown == MouseMode.MOUSE_DOWN) {
                    createPaint(mMouseMode.width, mMouseMode.color);
                    start(mMouseMode.x, mMouseMode.y);
                    mCanvas.drawPath(mPath, mPaint);
                } else if (mMouseMode.mouseDown == MouseMode.MOUSE_UP) {
                    end(mCanvas);
                }
                lastMouseMode = mMouseMode.mouseDown;
                return;
            }

            if (mMouseMode.mouseDown == MouseMode.MOUSE_DOWN) {
                move(mMouseMode.x, mMouseMode.y);
            } else if (mMouseMode.mouseDown == MouseMode.MOUSE_UP || mMouseMode.mouseDown == MouseMode.MOUSE_NONE) {
                return;
            }
        }

        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public String format(boolean isMouseDown) {
        StringBuilder params = new StringBuilder();
        params.append("(");
        params.append(isMouseDown ? MouseMode.MOUSE_DOWN : MouseMode.MOUSE_UP);

        params.append("," + convertColorIndexByColor(this.color));
        params.append("," + convertWidthIndexByWidth((int) this.width));
        params.append("," + panStyle);
        params.append("," + (int) mX);
        params.append("," + (int) mY);
        params.append(")");
        return params.toString();
    }
}
