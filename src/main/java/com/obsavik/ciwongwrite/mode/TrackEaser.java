/*
 * Eraser stroke built on the mouse-stroke track that adds an outline circle at the last pointer
 * position as a cursor. The cursor paint and position are static and shared by every eraser, so
 * the circle follows whichever eraser moved last. format forces panStyle to 0 before the parent
 * writes the text.
 */
package com.obsavik.ciwongwrite.mode;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class TrackEaser extends TrackMouse {

    /**
     * Static, so each move() overwrites the one cursor position used by all instances.
     */
    private static float eX;
    private static float eY;
    public static Paint eraserPaint;

    public TrackEaser() {
        // The cursor paint is created only once, by the first eraser constructed.
        if (eraserPaint == null) {
            eraserPaint = new Paint();
            eraserPaint.setAntiAlias(true);
            eraserPaint.setColor(Color.BLACK);
            eraserPaint.setStyle(Paint.Style.STROKE);
            eraserPaint.setStrokeWidth(2);
            eraserPaint.setFilterBitmap(true);
        }
    }

    @Override
    public void move(float x, float y) {
        super.move(x, y);
        eX = x;
        eY = y;
    }

    /**
     * Switches the inherited stroke paint to SRC_IN Porter-Duff mode, so strokes drawn afterwards
     * show only where the destination already has pixels.
     */
    public void easer() {
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        super.draw(canvas);
        // The cursor circle is drawn only while recording.
        if (isRecord)
            canvas.drawCircle(eX, eY, width / 2.0f, eraserPaint);
    }

    /**
     * Draws the stroke on the first canvas and always draws the cursor on the second, keeping the
     * cursor out of the stroke's canvas.
     */
    public void draw(android.graphics.Canvas canvas, android.graphics.Canvas c) {
        super.draw(canvas);
        c.drawCircle(eX, eY, width / 2.0f, eraserPaint);
    }

    @Override
    public String format(boolean isWholeText) {
        // Sets the inherited panStyle to 0 before delegating, so every eraser is written with
        // style 0.
        panStyle = 0;
        return super.format(isWholeText);
    }
}
