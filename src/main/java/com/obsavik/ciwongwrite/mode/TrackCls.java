/*
 * Clear-screen track: it draws and formats nothing, and clear() returns a new ARGB bitmap of the
 * given size filled with a single color.
 */
package com.obsavik.ciwongwrite.mode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class TrackCls extends TrackBase {

    @Override
    public String format(boolean isWholeText) {
        return "";
    }

    @Override
    public void draw(Canvas canvas) {

    }

    public Bitmap clear(int width, int height, int color) {
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(color);
        return newBitmap;
    }
}
