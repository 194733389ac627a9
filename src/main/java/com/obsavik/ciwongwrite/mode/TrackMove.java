/*
 * Common base for strokes and photos that can be replayed from stored data or recorded live.
 * Subclasses supply drawing, point handling and text formatting, and setRecord switches an
 * instance from replaying parsed data to drawing its live state.
 */
package com.obsavik.ciwongwrite.mode;

import android.graphics.Canvas;

public abstract class TrackMove extends TrackBase {
    public abstract void draw(Canvas canvas);
    public abstract void move(float x, float y);

    protected int color;
    protected float width;
    protected boolean isRecord;

    public abstract String format(boolean isMouseDown);

    public abstract void touchDown(Canvas canvas, float x, float y);

    public abstract void touchUp(Canvas canvas);

    public void setRecord() {
        isRecord = true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(int width){
        this.width = width;
    }

    /**
     * Fields shared by parsed actions; mouseDown holds one of the three state constants, and 0
     * means up.
     */
    public static abstract class MoveMode {
        public static final int MOUSE_DOWN = 1;
        public static final int MOUSE_UP = 0;
        public static final int MOUSE_NONE = -1;
        public int mouseDown;
        public float x;
        public float y;
    }
}
