/*
 * Models the shapes a drawing view can place, drag, hit-test and erase on an Android Canvas. Each
 * subclass keeps its own geometry plus a per-instance Paint: a touch-down constructor fixes the
 * anchor, move updates it while the finger drags, and draw renders the current state. Shapes that
 * can be picked report hits through isInArea, are shifted by moveTo, and are highlighted by large,
 * which enlarges them and draws them translucent, until reset reverses it. DrawBitmap adds a crop
 * overlay with eight handles; large builds it, edit picks a handle, and moveTo then stretches the
 * image instead of moving it.
 */
package com.obsavik.ciwongwrite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.obsavik.ciwongwrite.R;

import java.util.ArrayList;

public abstract class DrawAction {
    /**
     * Each shape kind has a string key and a numeric code, and the codes run 0 to 8 in the same
     * order as the keys; nothing in this class maps between them.
     */
    public static final String DRAW_PATH = "DRAW_PATH";
    public static final String DRAW_POINT = "DRAW_POINT";
    public static final String DRAW_LINE = "DRAW_LINE";
    public static final String DRAW_RECT = "DRAW_RECT";
    public static final String DRAW_FILL_RECT = "DRAW_FILL_RECT";
    public static final String DRAW_CIRCLE = "DRAW_CIRCLE";
    public static final String DRAW_FILL_CIRCLE = "DRAW_FILL_CIRCLE";
    public static final String DRAW_ERASER = "DRAW_ERASER";
    public static final String DRAW_BITMAP = "DRAW_BITMAP";
    public static final int DRAW_PATH_NO = 0;
    public static final int DRAW_POINT_NO = 1;
    public static final int DRAW_LINE_NO = 2;
    public static final int DRAW_RECT_NO = 3;
    public static final int DRAW_FILL_RECT_NO = 4;
    public static final int DRAW_CIRCLE_NO = 5;
    public static final int DRAW_FILL_CIRCLE_NO = 6;
    public static final int DRAW_ERASER_NO = 7;
    public static final int DRAW_BITMAP_NO = 8;
    /**
     * Sequence number taken from the shared static counter, but only by the colour constructor;
     * shapes built through the no-argument constructor, DrawBitmap included, keep 0.
     */
    protected int flag;
    /**
     * The opaque colour the shape owns; setAplha never changes it, so reset can restore it after a
     * highlight.
     */
    protected int color = Color.BLACK;
    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;
    protected int size;
    protected Paint mPaint = new Paint();
    private final static int SCALE_SIZE = 5;//图形缩放系数

    /**
     * Alpha out of 255 used while a shape is highlighted by large.
     */
    private static final int APLHA = 80;
    private static int index = 0;

    public int getFlag() {
        return flag;
    }

    public abstract void draw(Canvas canvas);

    public DrawAction() {}

    /**
     * Each call takes the next counter value, so shapes made this way get 0, 1, 2 and so on in
     * creation order.
     */
    public DrawAction(int color) {
        this.color = color;
        flag = index++;
    }

    /**
     * Stores the colour and applies it at once, which also drops any translucency set by setAplha.
     */
    public void setColor(int color) {
        this.color = color;
        mPaint.setColor(color);
    }

    /**
     * Keeps the RGB of the given colour and replaces its alpha with 80, for example Color.BLACK
     * becomes argb(80, 0, 0, 0); only the paint changes.
     */
    public void setAplha(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        mPaint.setColor(Color.argb(APLHA, red, green, blue));
    }

    /**
     * Updates the field and the stroke width together; DrawPoint also uses size as its dot radius.
     */
    public void setSize(int size) {
        this.size = size;
        mPaint.setStrokeWidth(size);
    }

    /**
     * Called for each drag event after construction; shapes read the point as a new end corner, a
     * new position or the next path point.
     */
    public abstract void move(float x, float y);

    /**
     * Grows the bounding points by 5 on every side and turns the paint translucent; start (10,10)
     * and stop (50,50) become (5,5) and (55,55). It must be paired with reset, which undoes
     * exactly that offset.
     */
    public void large() {
        startX -= SCALE_SIZE;
        startY -= SCALE_SIZE;
        stopX += SCALE_SIZE;
        stopY += SCALE_SIZE;
        setAplha(color);
    }

    /**
     * Exact inverse of large: shrinks the bounds by 5 per side and restores the opaque colour from
     * the field.
     */
    public void reset() {
        startX += SCALE_SIZE;
        startY += SCALE_SIZE;
        stopX -= SCALE_SIZE;
        stopY -= SCALE_SIZE;
        setColor(color);
    }

    /**
     * Subtracts the distance, so a positive distanceX moves the shape left; both corners shift
     * together, which keeps the size.
     */
    public void moveTo(float distanceX, float distanceY) {
        startX -= distanceX;
        startY -= distanceY;
        stopX -= distanceX;
        stopY -= distanceY;
    }

    /**
     * Hit test used to pick a shape; several subclasses always return false and so can never be
     * picked.
     */
    public abstract boolean isInArea(float x, float y);

    /**
     * Freehand stroke built from quadratic segments with round joins and caps.
     */
    public static class DrawPath extends DrawAction {
        Path path = new Path();
        /**
         * Last point accepted into the path; it is the control point of the next segment.
         */
        float mX, mY;
        /**
         * Minimum movement in pixels on either axis before a new segment is added, which filters
         * jitter.
         */
        private static final float TOUCH_TOLERANCE = 4;

        public DrawPath(float x, float y, int size, int color) {
            super(color);
            this.size = size;
            // A zero-length segment at touch-down gives the path something to stroke even if the
            // finger never moves.
            path.moveTo(x, y);
            path.lineTo(x, y);
            mX = x;
            mY = y;
            init();
        }

        /**
         * Default stroke of width 1 in the default black.
         */
        public DrawPath() {
            size = 1;
            init();
        }

        private void init() {
            setColor(color);
            setSize(size);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        /**
         * Empty on purpose here: a freehand path is never shifted.
         */
        public void moveTo(float distanceX, float distanceY) {
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, mPaint);
        }

        public void move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // From (0,0), a move to (3,3) is ignored because neither delta reaches 4, while a move
            // to (10,2) passes on dx.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Curves from the previous midpoint to the new midpoint, using the last touch as
                // control; for (0,0) to (10,2) it ends at (5,1), which smooths the stroke.
                path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        @Override
        public boolean isInArea(float x, float y) {
            return false;
        }
    }

    /**
     * Dot drawn as a circle whose radius is size, centred on (x, y); it ignores the start and stop
     * fields.
     */
    public static class DrawPoint extends DrawAction {
        float x, y;

        public DrawPoint(float x, float y, int size, int color) {
            super(color);
            this.x = x;
            this.y = y;
            setSize(size);
            setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle(x, y, size, mPaint);
        }

        public void move(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void moveTo(float distanceX, float distanceY) {
            x -= distanceX;
            y -= distanceY;
        }

        @Override
        public boolean isInArea(float x, float y) {
            // Hit when the touch lies within size pixels of the centre; (0,0) with size 5 contains
            // (3,4) because the distance is exactly 5.
            double r = calcCircleRadius(this.x, this.y, x, y);
            return r <= size;
        }

        /**
         * Shrinks the dot radius rather than the unused bounds, then restores the opaque colour.
         */
        @Override
        public void reset() {
            size -= SCALE_SIZE;
            setColor(color);
        }

        @Override
        public void large() {
            size += SCALE_SIZE;
            setAplha(color);
        }
    }

    /**
     * Straight segment from the touch-down point to the current drag point.
     */
    public static class DrawLine extends DrawAction {

        public DrawLine() {
            startX = 0;
            startY = 0;
            stopX = 0;
            stopY = 0;
            init();
        }



        public DrawLine(float x, float y, int size, int color) {
            super(color);
            startX = x;
            startY = y;
            stopX = x;
            stopY = y;
            this.size = size;
            init();
        }

        private void init() {
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            // The stroke width is set on each draw, since init does not set it.
            mPaint.setStrokeWidth(size);
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }

        /**
         * Only the end moves; the start stays at the touch-down point.
         */
        public void move(float stopX, float stopY) {
            this.stopX = stopX;
            this.stopY = stopY;
        }

        @Override
        public boolean isInArea(float x, float y) {
            return false;
        }
    }

    /**
     * Outlined rectangle between the touch-down corner and the current drag corner.
     */
    public static class DrawRect extends DrawAction {
        public DrawRect() {
            startX = 0;
            startY = 0;
            stopX = 0;
            stopY = 0;
            init();
        }

        public DrawRect(float x, float y, int size, int color) {
            super(color);
            startX = x;
            startY = y;
            stopX = x;
            stopY = y;
            this.size = size;
            init();
        }

        private void init() {
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(size);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(startX, startY, stopX, stopY, mPaint);
        }

        public void move(float stopX, float stopY) {
            this.stopX = stopX;
            this.stopY = stopY;

        }

        @Override
        public boolean isInArea(float x, float y) {
            // Strict bounds that hold only while stop exceeds start on both axes, so a rectangle
            // dragged up or left never reports a hit.
            return x > startX && x < stopX && y > startY && y < stopY;
        }
    }

    /**
     * Same geometry and hit test as DrawRect, painted filled.
     */
    public static class DrawFillRect extends DrawRect {

        public DrawFillRect() {
            init();
        }

        public DrawFillRect(float x, float y, int size, int color) {
            super(x, y, size, color);
            // Each init is private, so DrawRect's runs inside super and this one runs afterwards,
            // switching the inherited stroke paint to FILL.
            init();
        }

        private void init() {
            mPaint.setStyle(Paint.Style.FILL);//实心矩形
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(startX, startY, stopX, stopY, mPaint);
        }

        @Override
        public void move(float stopX, float stopY) {
            this.stopX = stopX;
            this.stopY = stopY;
        }


    }

    /**
     * Circle whose diameter is the segment from the touch-down point to the drag point.
     */
    public static class DrawCircle extends DrawAction {

        protected float radius;

        public DrawCircle() {
            startX = 0;
            startY = 0;
            stopX = 0;
            stopY = 0;
            radius = 0;
            init();
        }

        public DrawCircle(float x, float y, int size, int color) {
            super(color);
            startX = x;
            startY = y;
            stopX = x;
            stopY = y;
            radius = 0;
            this.size = size;
            init();
        }

        private void init() {
            mPaint.setAntiAlias(true);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(size);
            mPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            // The centre is the midpoint of the two points, so the circle passes through both.
            canvas.drawCircle((startX + stopX) / 2, (startY + stopY) / 2, radius, mPaint);
        }

        public void move(float stopX, float stopY) {
            this.stopX = stopX;
            this.stopY = stopY;
            // Half the distance between the points; start (0,0) and stop (30,40) give distance 50,
            // radius 25, centre (15,20).
            radius = (float) (Math.sqrt((stopX - startX) * (stopX - startX) + (stopY - startY) * (stopY - startY)) / 2);
        }

        @Override
        public boolean isInArea(float x, float y) {
            // Hit when the touch is no farther from the midpoint than the radius.
            double r = calcCircleRadius((startX + stopX) / 2, (startY + stopY) / 2, x, y);
            return r <= radius;
        }

        @Override
        public void reset() {
            // Changes only the radius; the next move recomputes it from the points and drops any
            // enlargement.
            radius -= SCALE_SIZE;
            setColor(color);
        }

        @Override
        public void large() {
            radius += SCALE_SIZE;
            setAplha(color);
        }
    }

    /**
     * Plain Euclidean distance between two points; (0,0) and (3,4) give 5.
     */
    public static double calcCircleRadius(float p1x, float p1y, float p2x, float p2y) {
        float dx = Math.abs(p1x - p2x);
        float dy = Math.abs(p1y - p2y);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Same geometry and hit test as DrawCircle, painted filled.
     */
    public static class DrawFillCircle extends DrawCircle {
        public DrawFillCircle() {
            init();
        }

        public DrawFillCircle(float x, float y, int size, int color) {
            super(x, y, size, color);
            // As in DrawFillRect, this private init runs after the parent's and only switches the
            // style to FILL.
            init();
        }

        private void init() {
            mPaint.setStyle(Paint.Style.FILL);//实心圆
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle((startX + stopX) / 2, (startY + stopY) / 2, radius, mPaint);
        }

        @Override
        public void move(float stopX, float stopY) {
            this.stopX = stopX;
            this.stopY = stopY;
            radius = (float) (Math.sqrt((stopX - startX) * (stopX - startX) + (stopY - startY) * (stopY - startY)) / 2);
        }
    }

    /**
     * Freehand eraser stroke plus a grey disc marking where the eraser currently is.
     */
    public static class DrawEraser extends DrawAction {
        Path path;
        float x, y;
        Paint eraserPaint;

        public DrawEraser(float x, float y, int size, int color) {
            super(color);
            path = new Path();
            this.size = size;
            this.x = x;
            this.y = y;
            path.moveTo(x, y);
            path.lineTo(x, y);
            init();
        }

        public DrawEraser() {
            path = new Path();
            size = 1;
            init();
        }

        private void init() {
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStrokeWidth(size);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // Square caps make the ends of the erased strip square rather than round.
            mPaint.setStrokeCap(Paint.Cap.SQUARE);
            // DST_OUT clears destination pixels under the stroke instead of painting colour, so
            // the colour passed in has no visible effect.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // Separate paint for the position marker, so the marker is drawn normally and does not
            // erase.
            eraserPaint = new Paint();
            eraserPaint.setAntiAlias(true);
            eraserPaint.setColor(Color.GRAY);
            eraserPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            // Erases along the path first, then draws the marker disc of radius size at the latest
            // point.
            canvas.drawPath(path, mPaint);
            canvas.drawCircle(x, y, size, eraserPaint);
        }

        /**
         * Draws the erasing stroke without the marker, for output that should not show the disc.
         */
        public void clearPoint(Canvas canvas) {
            canvas.drawPath(path, mPaint);
        }

        @Override
        public void move(float x, float y) {
            // Straight segments with no tolerance check, unlike DrawPath, and the marker follows
            // each point.
            path.lineTo(x, y);
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean isInArea(float x, float y) {
            return false;
        }
    }

    /**
     * Places an image whose top-left corner is (startX, startY); in crop mode it is dimmed and
     * framed by an overlay with handles that stretch it.
     */
    public static class DrawBitmap extends DrawAction {
        Bitmap mBitmap;

        public DrawBitmap(float centerX, float centerY, Bitmap bitmap, Context context) {
            // primaryBitmap keeps the source image; mBitmap is the scaled copy that is drawn and
            // replaced on each stretch.
            this.mBitmap = primaryBitmap = bitmap;
            w = bitmap.getWidth();
            h = bitmap.getHeight();
            startX = centerX;
            // Although the parameters are named as a centre, draw and isInArea use these values as
            // the top-left corner.
            startY = centerY;
            cropH = 0;
            cropW = 0;
            mContext = context;
            editFlag = CropImage.FLAG_NONE;
            alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Dims the image to alpha 170 while the crop overlay is shown.
            alphaPaint.setAlpha(170);
        }


        /**
         * Cached size of mBitmap, refreshed in createCropBitmap and used by isInArea; cropW and
         * cropH are the handle icon size and stay 0 until large loads icons.
         */
        int w, h;
        int cropW, cropH;
        Context mContext;
        Paint alphaPaint;
        Paint cropPaint;
        Bitmap primaryBitmap;
        Bitmap cropBitmap;
        int cropBitmapW, cropBitmapH;
        /**
         * The eight handles in the order left, top, right, bottom, then four corners; built once
         * in large and empty when no Context is set.
         */
        ArrayList<CropImage> cropImages;
        /**
         * Total margin in pixels around the image, half on each side, between the image and the
         * crop frame.
         */
        private final static int CROP_EDGE = 20;
        /**
         * Handle most recently hit by edit, whose pressed state resetEdit clears.
         */
        CropImage curCropImage;

        /**
         * FLAG_NONE means moveTo moves the image; any other handle flag means moveTo stretches the
         * image along that handle.
         */
        int editFlag;
        boolean isCrop;

        /**
         * One crop handle: its side or corner flag, whether it is pressed, normal and pressed
         * icons, and its bounds.
         */
        static class CropImage {

            public static final int FLAG_LEFT = 0;
            public static final int FLAG_TOP = 1;
            public static final int FLAG_RIGHT = 2;
            public static final int FLAG_BOTTOM = 3;
            public static final int FLAG_LEFT_TOP = 4;
            public static final int FLAG_RIGHT_TOP = 5;
            public static final int FLAG_LEFT_BOTTOM = 6;
            public static final int FLAG_RIGHT_BOTTOM = 7;
            public static final int FLAG_NONE = -1;
            public int flag;
            public boolean isEdit;
            public Bitmap bitmapNormal;
            public Bitmap bitmapPress;
            /**
             * Left, top, right and bottom of the handle in the overlay bitmap's coordinates,
             * filled by createCropBitmap and tested by edit.
             */
            public float[] xy = new float[4];
        }

        public void draw(Canvas canvas) {
            // A null paint draws the image fully opaque when not in crop mode.
            canvas.drawBitmap(mBitmap, startX, startY, isCrop ? alphaPaint : null);
            if (isCrop) {
                // The overlay is w+20+cropW wide and its frame is inset cropW/2, so at this offset
                // the frame runs from startX-10 to startX+w+10, leaving 10 pixels around the
                // image.
                canvas.drawBitmap(cropBitmap, startX - CROP_EDGE / 2 - cropW / 2, startY - CROP_EDGE / 2 - cropH / 2, null);
            }
        }

        /**
         * Sets the top-left corner directly to the touch point.
         */
        public void move(float stopX, float stopY) {
            startX = stopX;
            startY = stopY;
        }


        @Override
        public void moveTo(float distanceX, float distanceY) {
            // Without a pressed handle the image moves like other shapes; with one, the drag
            // stretches it.
            if (editFlag == CropImage.FLAG_NONE) {
                startX -= distanceX;
                startY -= distanceY;
            } else {
                // resize the bitmap according to the dragged crop handle
                int w = mBitmap.getWidth();
                int h = mBitmap.getHeight();
                switch (editFlag) {
                    case CropImage.FLAG_LEFT:
                        // Left edge: the width grows by the distance and startX moves back by the
                        // same amount, so the right edge stays put; w=100 and distance 10 give
                        // width 110 with startX 10 further left, until valid clamps the width.
                        mBitmap = Bitmap.createBitmap(valid(w + (int) distanceX), h, Bitmap.Config.ARGB_8888);
                        startX -= distanceX;
                        break;
                    case CropImage.FLAG_TOP:
                        mBitmap = Bitmap.createBitmap(w, valid(h + (int) distanceY), Bitmap.Config.ARGB_8888);
                        startY -= distanceY;
                        break;
                    case CropImage.FLAG_RIGHT:
                        // Right edge: the width shrinks by the distance and the left edge stays
                        // fixed, so dragging right (a negative distance) widens the image.
                        mBitmap = Bitmap.createBitmap(valid(w - (int) distanceX), h, Bitmap.Config.ARGB_8888);
                        break;
                    case CropImage.FLAG_BOTTOM:
                        mBitmap = Bitmap.createBitmap(w, valid(h - (int) distanceY), Bitmap.Config.ARGB_8888);
                        break;
                    case CropImage.FLAG_LEFT_TOP:
                        mBitmap = Bitmap.createBitmap(valid(w + (int) distanceX), valid(h + (int) distanceY), Bitmap.Config.ARGB_8888);
                        startX -= distanceX;
                        startY -= distanceY;
                        break;
                    case CropImage.FLAG_RIGHT_TOP:
                        mBitmap = Bitmap.createBitmap(valid(w - (int) distanceX), valid(h + (int) distanceY), Bitmap.Config.ARGB_8888);
                        startY -= distanceY;
                        break;
                    case CropImage.FLAG_LEFT_BOTTOM:
                        mBitmap = Bitmap.createBitmap(valid(w + (int) distanceX), valid(h - (int) distanceY), Bitmap.Config.ARGB_8888);
                        startX -= distanceX;
                        break;
                    case CropImage.FLAG_RIGHT_BOTTOM:
                        mBitmap = Bitmap.createBitmap(valid(w - (int) distanceX), valid(h - (int) distanceY), Bitmap.Config.ARGB_8888);
                        break;
                }
                // The source is scaled into the whole new bitmap rather than cut, so stretching
                // distorts the image instead of cropping it.
                Canvas canvas = new Canvas(mBitmap);
                Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                canvas.drawBitmap(primaryBitmap, null, rect, null);
                // Rebuilds the overlay so the frame and handles follow the new size.
                createCropBitmap();
            }
        }

        @Override
        public void large() {
            // Handles and frame paint are built only on the first highlight and reused after that.
            if (cropImages == null) {
                cropImages = new ArrayList<>();
                cropPaint = new Paint();
                cropPaint.setAntiAlias(true);
                cropPaint.setStrokeWidth(5.0F);
                // Semi-transparent stroke, alpha 0x88, for the crop frame.
                cropPaint.setColor(0x88B8860B);
                cropPaint.setStyle(Paint.Style.STROKE);
                // Without a Context no icons load, the list stays empty and cropW and cropH stay
                // 0, so only the frame is drawn.
                if (mContext != null) {
                    for (int i = 0; i < 4; i++) {
                        CropImage cropImage = new CropImage();
                        int rid;
                        int pid;
                        // Even positions, left and right, use the horizontal icons; odd positions,
                        // top and bottom, use the vertical ones.
                        if (i % 2 == 0) {
                            rid = R.mipmap.rotate_horizontalrotate_a;
                            pid = R.mipmap.rotate_horizontalrotate_c;
                        } else {
                            rid = R.mipmap.rotate_verticalrotate_a;
                            pid = R.mipmap.rotate_verticalrotate_c;
                        }
                        cropImage.bitmapNormal = BitmapFactory.decodeResource(mContext.getResources(),
                                rid);
                        cropImage.bitmapPress = BitmapFactory.decodeResource(mContext.getResources(),
                                pid);
                        // Overwritten on each pass, so the handle size comes from the last icon
                        // decoded, a vertical one.
                        cropW = cropImage.bitmapNormal.getWidth();
                        cropH = cropImage.bitmapNormal.getHeight();
                        cropImages.add(cropImage);
                    }
                    // The corner handles reuse the first horizontal icon turned by +45 and -45
                    // degrees; turning enlarges the bitmap to the bounding box of the rotated
                    // image.
                    Matrix matrix = new Matrix();
                    matrix.setRotate(45);
                    Bitmap src1 = cropImages.get(0).bitmapNormal;
                    Bitmap press1 = cropImages.get(0).bitmapPress;
                    int width = src1.getWidth();
                    int height = src1.getHeight();
                    Bitmap rotated45Bmp1 = Bitmap.createBitmap(src1, 0, 0, width, height, matrix, true);
                    Bitmap pressBmp1 = Bitmap.createBitmap(press1, 0, 0, width, height, matrix, true);
                    matrix.setRotate(-45);
                    Bitmap rotated45Bmp2 = Bitmap.createBitmap(src1, 0, 0, width, height, matrix, true);
                    Bitmap pressBmp2 = Bitmap.createBitmap(press1, 0, 0, width, height, matrix, true);

                    // Positions 4 and 6 get the +45 icon and positions 5 and 7 get the -45 icon.
                    for (int i = 0; i < 4; i++) {
                        CropImage cropImage = new CropImage();
                        if (i % 2 == 0) {
                            cropImage.bitmapNormal = rotated45Bmp1;
                            cropImage.bitmapPress = pressBmp1;
                        } else {
                            cropImage.bitmapNormal = rotated45Bmp2;
                            cropImage.bitmapPress = pressBmp2;
                        }
                        cropImages.add(cropImage);
                    }
                }
            }
            // Rebuilt on every highlight so the overlay matches the current mBitmap and pressed
            // states.
            createCropBitmap();
            isCrop = true;
        }

        /**
         * Redraws the overlay from scratch and stores each handle's bounds as it draws it, so the
         * hit areas always match the latest image size.
         */
        public void createCropBitmap() {
            w = mBitmap.getWidth();
            h = mBitmap.getHeight();
            cropBitmap = null;
            // The overlay is the image size plus the 20-pixel margin plus one handle size, so half
            // a handle fits outside the frame on each side.
            cropBitmap = Bitmap.createBitmap(w + CROP_EDGE + cropW, h + CROP_EDGE + cropH, Bitmap.Config.ARGB_8888);
            cropBitmapW = cropBitmap.getWidth();
            cropBitmapH = cropBitmap.getHeight();
            Canvas canvas = new Canvas(cropBitmap);
            // Frame rectangle inset by half a handle, which puts the side handles centred on its
            // edges.
            Rect rect = new Rect(cropW / 2, cropH / 2, cropBitmap.getWidth() - cropW / 2, cropBitmap.getHeight() - cropH / 2);
            canvas.drawRect(rect, cropPaint);
            // Reads positions 0 to 7, which exist only when large loaded icons; an empty list
            // leaves just the frame.
            if (cropImages != null && cropImages.size() > 0) {
                int centerW = cropBitmap.getWidth();
                int centerH = cropBitmap.getHeight();
                CropImage cropImage = cropImages.get(0);//左边
                cropImage.flag = CropImage.FLAG_LEFT;
                // Side handles sit at the middle of their edge, flush with the overlay border.
                cropImage.xy[0] = 0;
                cropImage.xy[1] = (centerH - cropH) / 2;
                cropImage.xy[2] = cropImage.bitmapNormal.getWidth();
                cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + (centerH - cropH) / 2;
                canvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
                cropImage = cropImages.get(1);//上边
                cropImage.flag = CropImage.FLAG_TOP;
                cropImage.xy[0] = (centerW - cropW) / 2;
                cropImage.xy[1] = 0;
                cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
                cropImage.xy[3] = cropImage.bitmapNormal.getHeight();
                canvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
                cropImage = cropImages.get(2);//右边
                cropImage.flag = CropImage.FLAG_RIGHT;
                cropImage.xy[0] = (centerW - cropW);
                cropImage.xy[1] = (centerH - cropH) / 2;
                cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
                cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
                canvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
                cropImage = cropImages.get(3);//下边
                cropImage.flag = CropImage.FLAG_BOTTOM;
                cropImage.xy[0] = (centerW - cropH) / 2;
                cropImage.xy[1] = (centerH - cropH);
                cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
                cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
                canvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
                // Corner handles start a quarter of a handle size beyond the overlay edge, so part
                // of each icon is cut off.
                cropImage = cropImages.get(4);//左上
                cropImage.flag = CropImage.FLAG_LEFT_TOP;
                cropImage.xy[0] = -cropW / 4;
                cropImage.xy[1] = -cropH / 4;
                cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
                cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
                canvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
                cropImage = cropImages.get(5);//右上
                cropImage.flag = CropImage.FLAG_RIGHT_TOP;
                cropImage.xy[0] = (centerW - cropW * 5 / 4);
                cropImage.xy[1] = -cropH / 4;
                cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
                cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
                canvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
                cropImage = cropImages.get(6);//右下角
                cropImage.flag = CropImage.FLAG_RIGHT_BOTTOM;
                cropImage.xy[0] = (centerW - cropW * 5 / 4);
                cropImage.xy[1] = (centerH - cropH * 5 / 4);
                cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
                cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
                canvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
                cropImage = cropImages.get(7);//左下角
                cropImage.flag = CropImage.FLAG_LEFT_BOTTOM;
                cropImage.xy[0] = -cropW / 4;
                cropImage.xy[1] = (centerH - cropH * 5 / 4);
                cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
                cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
                canvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
            }
        }

        /**
         * Pressed icon when the handle is being dragged, normal icon otherwise.
         */
        private Bitmap getCropBitmap(CropImage image) {
            return image.isEdit ? image.bitmapPress : image.bitmapNormal;
        }


        @Override
        public void reset() {
            // Only hides the overlay; unlike the base reset, position and size stay as they are.
            isCrop = false;
        }

        /**
         * Clears the pressed state of the last picked handle and redraws the overlay; editFlag is
         * left as it is until the next edit call.
         */
        public void resetEdit() {
            if (curCropImage != null) {
                curCropImage.isEdit = false;
                createCropBitmap();
            }
        }

        public boolean edit(float x, float y) {
            boolean flag = false;
            int size = cropImages.size();
            // Cleared first, so a touch that misses every handle makes later moveTo calls move the
            // image again.
            editFlag = CropImage.FLAG_NONE;
            // translate the touch point into crop bitmap coordinates
            x -= startX - CROP_EDGE / 2 - cropW / 2;
            y -= startY - CROP_EDGE / 2 - cropH / 2;
            for (int i = 0; i < size; i++) {
                // When the translated point has x or y at or below 0, pressed states are left
                // unchanged for every handle.
                if (x > 0 && y > 0) {
                    CropImage image = cropImages.get(i);
                    // Every handle is tested, so where bounds overlap, the last match in list
                    // order sets editFlag and curCropImage.
                    if (x > image.xy[0] && y > image.xy[1] && x < image.xy[2] && y < image.xy[3]) {
                        editFlag = image.flag;
                        image.isEdit = true;
                        flag = true;
                        curCropImage = image;
                    } else {
                        image.isEdit = false;
                    }
                }
            }
            // True when any handle was hit; the pressed icon shows only after the overlay is
            // rebuilt, for example by moveTo or resetEdit.
            return flag;
        }

        @Override
        public boolean isInArea(float x, float y) {
            // Tests the image bounds only, not the margin or handles, using w and h as last cached
            // by createCropBitmap.
            return x > startX && y > startY && x < startX + w && y < startY + h;
        }

        /**
         * Keeps any new dimension at least 5 pixels, so -20 becomes 5; Bitmap.createBitmap rejects
         * zero or negative sizes.
         */
        private int valid(int a) {
            if (a <= SCALE_SIZE) {
                a = SCALE_SIZE;
            }
            return a;
        }
    }
}
