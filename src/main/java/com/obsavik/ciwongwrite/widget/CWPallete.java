/*
 * Hosts a drawing surface, the inner Pallete view, inside a frame layout, and most public methods
 * just forward to it. Pallete keeps an off-screen ARGB bitmap and the Canvas that draws into it.
 * Touch events build a track object of the kind trackAction selects (brush, photo or eraser) and
 * feed it down, move and up points, and each step calls invalidate. onDraw then copies the bitmap
 * to the screen and draws the live track over it. Inserting an image hashes its bytes with CRC32,
 * turns the image into a photo track, and a background thread writes a JPEG copy, named by the hex
 * checksum, under dataSource/photo.
 */
package com.obsavik.ciwongwrite.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.obsavik.ciwongwrite.JournalActivity;
import com.obsavik.ciwongwrite.mode.TrackBase;
import com.obsavik.ciwongwrite.mode.TrackCls;
import com.obsavik.ciwongwrite.mode.TrackEaser;
import com.obsavik.ciwongwrite.mode.TrackHeader;
import com.obsavik.ciwongwrite.mode.TrackMouse;
import com.obsavik.ciwongwrite.mode.TrackMove;
import com.obsavik.ciwongwrite.mode.TrackPhoto;
import com.obsavik.ciwongwrite.utils.CWUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CWPallete extends FrameLayout {

    private Pallete mPallete;
    /**
     * Message code that the inner handler switches on; both branches of that switch do nothing.
     */
    private static final int SAVING_COMPLETE = 0;

    public int SCREEN_WIDTH;
    /**
     * After init this holds the shorter display side in pixels, whatever the orientation; Pallete
     * sizes its page as four times this value.
     */
    public int SCREEN_HEIGHT;
    private com.obsavik.ciwongwrite.JournalActivity activity;

    public interface CWVideoPanelListener {
        void insertImage(int requestCode);
    }

    public CWPallete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CWPallete(Context context) {
        super(context);
        init(context);
    }

    public CWPallete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. The context is cast to JournalActivity, so inflating this
     * view with any other context throws ClassCastException.
     */
    private void init(final Context context) {
        this.mPallete = new Pallete(context);
        activity = (com.obsavik.ciwongwrite.JournalActivity) context;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The shorter side always goes into SCREEN_HEIGHT: on a 1080 by 1920 portrait display
        // widthPixels is smaller, so SCREEN_HEIGHT becomes 1080.
        if (dm.widthPixels < dm.heightPixels) {
            SCREEN_HEIGHT = dm.widthPixels;
            SCREEN_WIDTH = dm.heightPixels;
        } else {
            SCREEN_WIDTH = dm.widthPixels;
            SCREEN_HEIGHT = dm.heightPixels;
        }
        SCREEN_WIDTH = CWUtils.px2dip(context, SCREEN_HEIGHT);
        // -1 is MATCH_PARENT for both sides, so the inner view first fills the frame; Pallete
        // swaps in a taller height once it is first measured.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        mPallete.setLayoutParams(lp);
        addView(mPallete);
    }

    public void setColor(int colorId) {
        mPallete.setColor(colorId);
    }

    public void setWidth(int width) {
        mPallete.setWidth(width);
    }

    public void setImagePath(String sourcePath) {
        mPallete.setImagePath(sourcePath);
    }

    /**
     * The folder whose photo subfolder keeps the images inserted into the page.
     */
    public void setDataSource(String dataSource) {
        // Written straight into the inner view's field. insertImage reads it on a worker thread to
        // build the photo folder path, so it must be set before any image is inserted.
        mPallete.dataSource = dataSource;
    }

    /**
     * Returns the live buffer itself, so later strokes change what the caller holds. clearScreen
     * replaces it and setImagePath recycles it, and it is null before the first non-zero measure.
     */
    public Bitmap getBitmap() {
        return mPallete.getScreen();
    }

    /**
     * The Intent must carry the picked image's content Uri in its data; Pallete reads the bitmap
     * and the file path from that Uri.
     */
    public void insertImageResult(Intent data, int requestCode) {
        mPallete.insertImage(data, requestCode);
    }

    /**
     * Switching mode drops the current track, so the next touch-down builds a track of the new
     * kind.
     */
    public void setEaser() {
        mPallete.setTrackAction(TrackBase.TRACK_ACTION_EASER);
    }

    /**
     * Has no effect until the inner view has a non-zero measured size.
     */
    public void clearScreen() {
        mPallete.clsScreen();
    }

    /**
     * True once any move event has been handled since the last clearWrite.
     */
    public boolean isWrite() {
        return mPallete.isWrite();
    }

    public void clearWrite(){
        mPallete.clearWrite();
    }

    public void setBrush() {
        mPallete.setTrackAction(TrackBase.TRACK_ACTION_MOUSE);
    }

    /**
     * Only requests a redraw; onDraw then repaints the buffer and the live track.
     */
    public void invalit() {
        mPallete.drawCanvas();
    }

    private void startAnim(int id, Animation anim) {
        startAnim(findViewById(id), anim);
    }

    /**
     * clearAnimation comes first so a running animation is replaced rather than left running. The
     * id-based overload needs the id to belong to a descendant, because findViewById returns null
     * otherwise and this call would throw.
     */
    private void startAnim(View v, Animation anim) {
        v.clearAnimation();
        v.startAnimation(anim);
    }

    /**
     * Non-static inner view: it reads the outer SCREEN_HEIGHT and the outer mPallete field, which
     * refers to this same view once the outer init has run.
     */
    public class Pallete extends View {
        private Paint mPaint;
        /**
         * Off-screen page; tracks are handed mCanvas, which draws into this bitmap, and onDraw
         * copies it to the screen at the origin.
         */
        private Bitmap bufferBitmap;
        private Canvas mCanvas;
        private TrackHeader mHeader;
        /**
         * Track being drawn now. It is null between gestures in single-touch mode, and getTrack
         * builds a new one at the next touch-down whenever it is null.
         */
        private TrackMove mCurTrack;
        // 0: brush, 1: insert image, 2: clear screen, 3: eraser
        private int trackAction = TrackBase.TRACK_ACTION_MOUSE;
        /**
         * Pending image and its checksum. insertImg uses them only when the image is non-null and
         * the checksum non-zero, then clears both.
         */
        private Bitmap selectImg;
        private long crcStr;
        private boolean isDrawed;

        /**
         * The buffer is copied first, then the current track is drawn over it. A photo track draws
         * into mCanvas, so its pixels become part of the buffer, and the eraser gets both
         * canvases; any other track draws only on the screen canvas. After a photo or clear
         * action, resetRecordStatus goes back to brush mode when not recording, so an inserted
         * photo is drawn into the buffer once and then dropped as the current track.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bufferBitmap, 0, 0, mPaint);
            if (mCurTrack != null) {
                if (!(mCurTrack instanceof TrackEaser)) {
                    if (mCurTrack instanceof TrackPhoto) {
                        mCurTrack.draw(mCanvas);
                    } else {
                        mCurTrack.draw(canvas);
                    }
                }
            }
            if (mCurTrack instanceof TrackEaser) {
                TrackEaser ease = (TrackEaser) mCurTrack;
                ease.draw(mCanvas, canvas);
            }
            if (trackAction == TrackBase.TRACK_ACTION_PHOTO || trackAction == TrackBase.TRACK_ACTION_CLS) {
                resetRecordStatus();
            }
            synchronized (asyncDraw) {
                isDrawed = true;
            }
        }

        /**
         * Lock for isDrawed, which onDraw sets true and insertImage sets false before inserting an
         * image.
         */
        private Object asyncDraw = new Object();

        public Pallete(Context context) {
            super(context);
            init();
        }

        public Pallete(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public Pallete(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        /**
         * Recording states. curRecordStatus starts at NORMAL, and resetRecordStatus keeps the
         * current track only while the status equals RECORDING.
         */
        public static final int RECORD_STATUS_NORMAL = -1;
        public final static int RECORD_STATUS_RECORDING = 0;
        public final static int RECORD_STATUS_PUASE = 1;
        public final static int RECORD_STATUS_STOP = 2;

        public Bitmap getScreen() {
            return bufferBitmap;
        }

        public boolean isWrite() {
            return isWrite;
        }

        public void clearWrite(){
            isWrite = false;
        }

        private TrackBase mRecordTrack;
        private boolean isSaving;

        private String dataSource;
        private int color;
        private int widthIndex;

        /**
         * Defaults are a white page, single-touch mode, black ink and width index 2; getTrack
         * applies color and widthIndex to every new brush or photo track.
         */
        private void init() {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setFilterBitmap(true);
            bgColor = Color.WHITE;
            isSingleTouch = true;
            color = Color.BLACK;
            widthIndex = 2;
        }

        /**
         * The height argument is not used: the bitmap is always SCREEN_HEIGHT * 4 rows tall and as
         * wide as the measured width, and the layout height is set to match. For a 1080-pixel
         * short side and a 1080-pixel width that is 1080 x 4320 x 4 bytes, about 18.7 MB. An
         * existing bitmap and canvas are reused, so only clsScreen, which nulls both first, gets a
         * fresh buffer; in every case the page is filled with bgColor.
         */
        private void initBufferBitmap(int width, int height) {
            LayoutParams lp = new LayoutParams(-1, SCREEN_HEIGHT * 4);
            mPallete.setLayoutParams(lp);
            if (bufferBitmap == null) {
                bufferBitmap = Bitmap.createBitmap(width, SCREEN_HEIGHT * 4, Bitmap.Config.ARGB_8888);
            }
            if (mCanvas == null) {
                mCanvas = new Canvas(bufferBitmap);
            }
            // Anti-aliasing and bitmap filtering are turned on for everything later drawn into the
            // buffer.
            mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            mCanvas.drawColor(bgColor);
        }

        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SAVING_COMPLETE:
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The buffer is created only on the first non-zero measure, and later measure passes
            // keep it. The layout height that initBufferBitmap sets comes during this pass, so
            // this pass takes it as the measured height too.
            if (width > 0 && height > 0 && bufferBitmap == null) {
                initBufferBitmap(width, height);
                setMeasuredDimension(width, SCREEN_HEIGHT * 4);
            }
        }

        /**
         * Builds a photo track at the top-left that spans the whole image and makes it the
         * recorded track, and onDraw then draws it into the buffer. Both pending fields are
         * cleared so the same image is not inserted twice; a checksum that happens to be 0 counts
         * as no image.
         */
        private void insertImg() {
            if (selectImg != null && crcStr != 0) {
                mCurTrack = new TrackPhoto(selectImg, crcStr, 0, 0, selectImg.getWidth() - 0, selectImg.getHeight() - 0);
                mCurTrack.setRecord();
                trackAction = TrackBase.TRACK_ACTION_PHOTO;
                mRecordTrack = mCurTrack;
                selectImg = null;
                crcStr = 0;
            }
        }

        /**
         * Replaces the page with the decoded file: the old buffer is recycled and the new one
         * takes the image's own size, not four screen heights. A file that fails to decode leaves
         * the page as it was. The draw filter is set only after the image is drawn, so it applies
         * to later drawing.
         */
        public void setImagePath(String imagepath) {
            Bitmap mbitmap = BitmapFactory.decodeFile(imagepath);
            if (mbitmap == null) {
                return;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int width = mbitmap.getWidth();
            int height = mbitmap.getHeight();
            if (width > 0 && height > 0) {
                if (bufferBitmap != null) {
                    bufferBitmap.recycle();
                }
                bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(bufferBitmap);
                PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                mCanvas.drawBitmap(mbitmap, 0, 0, paint);
                mCanvas.setDrawFilter(filter);
            }
            mCurTrack = null;
            invalidate();
        }

        /**
         * Outside recording it goes back to brush mode and drops the current track, so the next
         * touch starts a fresh stroke.
         */
        private void resetRecordStatus() {
            if (curRecordStatus != RECORD_STATUS_RECORDING) {
                trackAction = TrackBase.TRACK_ACTION_MOUSE;
                mCurTrack = null;
                mRecordTrack = new TrackMouse();
            }
        }

        public String getDataSource() {
            return dataSource;
        }

        public int getCurRecordStatus() {
            return curRecordStatus;
        }

        private int curRecordStatus = RECORD_STATUS_NORMAL;

        public void setColor(int colorId) {
            color = colorId;
        }

        public void setWidth(int width) {
            widthIndex = width;
        }

        private File temp;
        private File cacheFile;
        private long startTime;
        private long puaseStartTime;
        private long puaseTime;

        /**
         * rate is the smaller of the view-to-image width and height ratios, and it is passed to
         * CWUtils.matrix only when the image is larger than the view in both dimensions. For an
         * 800x600 view and a 1600x1600 image, rate = min(0.5, 0.375) = 0.375. An image larger in
         * only one dimension is returned unchanged.
         */
        private Bitmap matrix(Bitmap source) {
            int selfWidth = getWidth();
            int selfHeight = getHeight();
            int imgWidth = source.getWidth();
            int imgHeight = source.getHeight();
            float rate = Math.min((float) selfWidth / imgWidth, (float) selfHeight / imgHeight);
            if (imgWidth > selfWidth && imgHeight > selfHeight) {
                source = CWUtils.matrix(source, rate);
            }
            return source;
        }

        /**
         * The CRC32 covers the original file bytes when a path is known, otherwise a JPEG encoding
         * of the bitmap at quality 75, read 1024 bytes at a time. The checksum in hex, uppercased,
         * names the stored copy; a checksum of 0x1A2B3C4D would give the file name 1A2B3C4D. Read
         * errors are only logged, and no track is inserted then.
         */
        private void insertImage(final Bitmap selectImg, final String imgPath) {
            try {
                final CRC32 crc = new CRC32();
                InputStream is = null;
                if (imgPath == null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    selectImg.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    is = new ByteArrayInputStream(bos.toByteArray());
                } else {
                    is = new FileInputStream(imgPath);
                }
                BufferedInputStream br = new BufferedInputStream(is);
                byte[] lock = new byte[1024];
                int c = -1;
                while ((c = br.read(lock)) != -1) {
                    crc.update(lock, 0, c);
                }
                br.close();
                is.close();
                // tempCrc keeps the checksum for the worker thread, because insertImg resets
                // crcStr to 0 straight after.
                final long tempCrc = crcStr = crc.getValue();
                synchronized (asyncDraw) {
                    isDrawed = false;
                }
                insertImg();
                if (imgPath != null) {
                    drawCanvas();
                }
                // The file write runs off the UI thread and its failures are only logged; by then
                // the track has already been inserted. The saved file is the fitted bitmap at
                // quality 60, so its bytes differ from the bytes that were hashed.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            File imgDir = new File(dataSource + "/photo");
                            if (!imgDir.exists()) {
                                imgDir.mkdirs();
                            }
                            FileOutputStream fos = new FileOutputStream(new File(imgDir,
                                    Long.toHexString(tempCrc).toString().toUpperCase()));
                            selectImg.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Loads the full bitmap from the Uri, then asks the content resolver for the file path
         * column. A query with no row leaves the path null, and the checksum then falls back to a
         * re-encoded JPEG. The bitmap is fitted to the view before insertion, and IOExceptions are
         * only logged.
         */
        public void insertImage(Intent data, int requestCode) {
            Uri imgUri = data.getData();
            try {
                selectImg = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imgUri);
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContext().getContentResolver().query(imgUri, filePathColumn, null, null, null);
                String imgPath = null;
                if (cursor.moveToNext()) {
                    imgPath = cursor.getString(0);
                }
                cursor.close();
                selectImg = matrix(selectImg);
                insertImage(selectImg, imgPath);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * A track is created only when none is active, so moves and a multi-touch continuation
         * reuse the current one. The eraser gets the ink color but keeps its fixed EASER_WIDTH,
         * because the later branch skips it. Any other action, CLS included, leaves mCurTrack
         * null, and mRecordTrack follows whatever was built.
         */
        private void getTrack() {
            if (mCurTrack == null) {
                switch (trackAction) {
                    case TrackBase.TRACK_ACTION_MOUSE: // brush
                        TrackMouse track_mouse = new TrackMouse();
                        track_mouse.paint();
                        mCurTrack = track_mouse;
                        break;

                    case TrackBase.TRACK_ACTION_PHOTO: // insert image
                        mCurTrack = new TrackPhoto();
                        break;

                    case TrackBase.TRACK_ACTION_EASER: // eraser
                        TrackEaser trackEar = new TrackEaser();
                        trackEar.easer();
                        mCurTrack = trackEar;
                        trackEar.setColor(color);
                        trackEar.setWidth(TrackBase.EASER_WIDTH);
                        break;
                    default:
                        break;
                }
                if (mCurTrack != null) {
                    mCurTrack.setRecord();
                    if (TrackBase.TRACK_ACTION_EASER != trackAction) {// 非橡皮擦动作
                        mCurTrack.setColor(color);
                        mCurTrack.setWidth(widthIndex);
                    }
                }
                mRecordTrack = mCurTrack;
            }
        }

        /**
         * Set to true in init; the multi-touch branches of onTouchEvent run only when it is false.
         */
        private boolean isSingleTouch;
        private boolean isDown;
        private int bgColor;
        private boolean isWrite;

        /**
         * Down builds a track if needed and starts it on the buffer canvas. Each move marks the
         * page written, extends the track and redraws. Up or cancel ends the track on the buffer
         * and, in single-touch mode, drops it. JournalActivity.isclear is reset to -1 on every
         * event, and every event is consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            JournalActivity.isclear = -1;
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isDown = true;
                    getTrack();
                    float x = event.getX();
                    float y = event.getY();
                    if (mCurTrack != null) {
                        mCurTrack.touchDown(mCanvas, x, y);
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isDown = false;
                    mCurTrack.touchUp(mCanvas);
                    if (!isSingleTouch) {
                        x = event.getX(1);
                        y = event.getY(1);
                        if (mCurTrack != null) {
                            mCurTrack.touchDown(mCanvas, x, y);
                        }
                    } else {
                        mCurTrack = null;
                    }
                    drawCanvas();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Sets both the activity-wide flag and this view's flag; clearWrite resets
                    // only the view's own flag.
                    JournalActivity.isWrite = true;
                    isWrite = true;
                    
                    if (isSingleTouch) {
                        x = event.getX();
                        y = event.getY();
                        if (mCurTrack != null) {
                            mCurTrack.move(x, y);
                        }
                    } else {
                        if (event.getPointerCount() == 1) {
                            x = event.getX(1);
                            y = event.getY(1);
                            if (mCurTrack != null) {
                                mCurTrack.move(x, y);
                            }
                        }
                    }
                    drawCanvas();
                    break;
            }
            return true;
        }

        /**
         * Dropping mCurTrack makes getTrack build a track of the new kind at the next touch-down.
         */
        public void setTrackAction(int action) {
            trackAction = action;
            mCurTrack = null;
        }

        /**
         * Nulling the buffer and canvas makes initBufferBitmap allocate a fresh page filled with
         * the background. A clear track is then recorded, and onDraw sees the CLS action and
         * returns to brush mode. Callers that still hold the previous bitmap keep its old pixels.
         */
        public void clsScreen() {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width > 0 && height > 0) {
                bufferBitmap = null;
                mCanvas = null;
                initBufferBitmap(width, height);
                mRecordTrack = new TrackCls();
                trackAction = TrackBase.TRACK_ACTION_CLS;
                drawCanvas();
            }
        }

        /**
         * Only schedules onDraw; all painting to the screen happens there, on the UI thread.
         */
        private void drawCanvas() {
            invalidate();
        }

    }

}
