/*
 * Replays and records photos placed on the writing surface. readTrackPhoto parses
 * semicolon-separated five-field entries and loads each bitmap from the photo folder under the
 * given root. The six-argument constructor holds a bitmap taken live, and format writes it back in
 * the field order that reflectAction reads.
 */
package com.obsavik.ciwongwrite.mode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class TrackPhoto extends TrackMove {

    private Bitmap mBitmap;
    private long photoName;
    private float x, y;
    private int height;
    private int width;
    /**
     * Shared by all instances and emptied at the start of each format call; toString copies the
     * result out.
     */
    private static final StringBuilder builder = new StringBuilder();

    public static List<TrackPhoto> readTrackPhoto(String trackData, String rootPath) {
        String[] photos = trackData.split(";");
        int len = photos.length;
        List<TrackPhoto> items = new ArrayList<TrackPhoto>();
        for (int i = 0; i < len; i++) {
            TrackPhoto photo = new TrackPhoto();
            PhotoMode mode = reflectAction(photos[i], rootPath);
            photo.mPhotoMode = mode;
            items.add(photo);
        }
        return items;
    }

    private static PhotoMode reflectAction(String action, String rootPath) {
        PhotoMode mode = new PhotoMode();
        String[] params = action.replaceAll("[\\(\\)]", "").split(",");
        // Fields are x, y, file name, width and height; any other count leaves the bitmap null,
        // and draw then skips it.
        if (params.length == 5) {
            mode.x = Float.parseFloat(params[0]);
            mode.y = Float.parseFloat(params[1]);
            // decodeFile returns null when the file is missing or cannot be decoded, and draw
            // skips that case as well.
            mode.photo = BitmapFactory.decodeFile(rootPath + "/photo/" + params[2]);
            mode.width = Integer.parseInt(params[3]);
            mode.height = Integer.parseInt(params[4]);
        }
        return mode;
    }

    public TrackPhoto() {

    }

    public TrackPhoto(Bitmap bitmap, long time, float x, float y, int width, int height) {
        this.mBitmap = bitmap;
        this.photoName = time;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void touchDown(Canvas canvas, float x, float y) {
    }

    public void touchUp(Canvas canvas) {
    }

    private PhotoMode mPhotoMode;

    private static class PhotoMode extends TrackMove.MoveMode {
        public Bitmap photo;
        public int height;
        public int width;
    }

    /**
     * In replay the bitmap is drawn once into mCanvas and then recycled and cleared, which frees
     * its memory, so later draw calls do nothing. In record mode the live bitmap is drawn on every
     * call.
     */
    public void draw(Canvas canvas) {
        if (!this.isRecord) {
            if (mPhotoMode.photo != null) {
                mCanvas.drawBitmap(mPhotoMode.photo, 0, 0, null);
                mPhotoMode.photo.recycle();
                mPhotoMode.photo = null;
            }
        } else {
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
        }
    }

    @Override
    public String format(boolean isMouseDown) {
        builder.delete(0, builder.length());
        builder.append("(");
        builder.append((int)this.x);
        builder.append("," + (int)this.y);
        // The time passed to the constructor serves as the photo's file name, which matches the
        // third field read back.
        builder.append("," + photoName);
        builder.append("," + width);
        builder.append("," + height);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public void move(float x, float y) {

    }
}
