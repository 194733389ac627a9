/*
 * Plays a recorded track archive on a SurfaceView inside a FrameLayout. setData stores the archive
 * path, and prepare unpacks it on a background thread and starts a CWVideoReader on the first
 * extracted file. Its readHeader callback waits for the surface, sizes the canvas and bitmaps,
 * then posts READ_SUCCESS, which marks the player prepared and wakes the Draw thread. start
 * launches the Draw thread, which reads frames, paces them against timestamps, drives audio and
 * paints tracks into two bitmaps; a render thread, which copies those bitmaps to the surface; and
 * a Timer, which reports progress. All of them read the shared playStatus, and the prepare and
 * pause waits use the drawThread object as monitor, so calls must come in the order setData,
 * prepare, start.
 */
package com.caldario.media.libs.media.play;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.caldario.media.libs.media.i.OnPlayListener;
import com.caldario.media.libs.media.mode.Timestamp;
import com.caldario.media.libs.media.mode.TrackBase;
import com.caldario.media.libs.media.mode.TrackCls;
import com.caldario.media.libs.media.mode.TrackHeader;
import com.caldario.media.libs.media.mode.TrackNone;
import com.caldario.media.libs.utils.MSys;
import com.caldario.zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The outer view only lays out and scales the inner PlayerView and forwards the CWMediaPlay calls
 * to its state; its own run method is the render loop that start hands to a new thread.
 */
public class CWMediaPlayerView extends FrameLayout implements CWMediaPlay, Runnable {

    /**
     * Created in init and never replaced, so every method here may dereference it.
     */
    private PlayerView mPlayer;
    /**
     * Set only when onSizeChanged paused playback itself, so the delayed resize resumes that pause
     * and not one requested through pause().
     */
    private boolean autoPause;
    /**
     * Applied in surfaceDraw so the canvas-sized bitmaps are drawn at the size sizeChange gave the
     * child; it stays the identity until the first resize.
     */
    private Matrix scaleMatrix = new Matrix();

    public CWMediaPlayerView(Context context) {
        super(context);
        init();
    }

    public CWMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CWMediaPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Adds the PlayerView as a centred, full-size child; its real size is set later by sizeChange
     * once the canvas size is known.
     */
    private void init() {
        mPlayer = new PlayerView(getContext());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mPlayer.setLayoutParams(layoutParams);

        addView(mPlayer);

        scaleMatrix.setScale(1, 1);
    }

    /**
     * Fits the canvas size from calcCanvasWH into the given box without enlarging it, and applies
     * the same factor to both the child's layout and scaleMatrix. Example: a 1000x500 box and an
     * 800x600 canvas give min(500/600, 1000/800) = 0.833, so the child becomes 666x500 and bitmaps
     * are drawn scaled by 0.833.
     */
    private void sizeChange(int width, int height) {
        LayoutParams layoutParams = (LayoutParams) mPlayer.getLayoutParams();
        float scale = mPlayer.scale(width, height, mPlayer.initCanvasWidth, mPlayer.initCanvasHeight);
        layoutParams.width = (int) (mPlayer.initCanvasWidth * scale);
        layoutParams.height = (int) (mPlayer.initCanvasHeight * scale);

        scaleMatrix.setScale(scale, scale);
        mPlayer.setLayoutParams(layoutParams);

        getParent().requestLayout();
    }

    /**
     * Acts only once a header has set the canvas size. A playing view is paused first, and the
     * resize runs 200 ms later on a Handler of the calling thread; playback then resumes only if
     * this method was the one that paused it.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPlayer.initCanvasHeight != 0 || mPlayer.initCanvasWidth != 0) {
            if (mPlayer.playStatus == PlayerView.PLAY_STATUS_PLAYING) {
                pause();
                autoPause = true;
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sizeChange(w, h);

                    if (mPlayer.playStatus == PlayerView.PLAY_STATUS_PAUSE && autoPause) {
                        resume();
                        autoPause = false;
                    }
                }
            }, 200);

        }
        CWLog.d("debug", "onSizeChanged");
    }


    /**
     * Only stores the path; prepare reads it and throws if it is still null.
     */
    @Override
    public void setData(String dataPath) {
        mPlayer.dataPath = dataPath;
    }

    @Override
    public void setOnPlayListener(OnPlayListener mOnPlayListener) {
        this.mPlayer.mOnPlayListener = mOnPlayListener;
    }

    /**
     * Returns 0 until readHeader has stored the header; calcCanvasWH reads both sizes from here.
     */
    @Override
    public int getVideoWidth() {
        return mPlayer.header == null ? 0 : mPlayer.header.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.header == null ? 0 : mPlayer.header.getHeight();
    }

    /**
     * Blocks overlapping reStart calls; the Draw thread clears it when its loop ends.
     */
    private boolean reStart = false;

    /**
     * Wipes both bitmaps and the track list, and detaches the current Draw thread by nulling
     * drawThread, so when that thread ends it skips the reader and timer cleanup kept for the
     * registered thread. isRePlay makes the next READ_SUCCESS skip listener init and resizing. The
     * onDraw call has effect only while playStatus is PLAYING.
     */
    @Override
    public void reStart() {
        if (reStart) {
            return;
        }
        reStart = true;
        mPlayer.resetBackBufferBitmap();
        mPlayer.resetBufferBitmap();
        mPlayer.tracks.clear();
        mPlayer.tracks.add(new TrackNone());
        mPlayer.onDraw(mPlayer.tracks);
        mPlayer.drawThread = null;
        mPlayer.isRePlay = true;
        // After 500 ms, reset moves the status through STOP back to NORMAL, the video reader is
        // started again, and start builds a new Draw thread because drawThread is null.
        new Thread() {
            public void run() {
                SystemClock.sleep(500);
                reset();
                mPlayer.mVideoReader.start();
                CWMediaPlayerView.this.start();
            }
        }.start();
    }

    /**
     * Accepted only in NORMAL, so a second call while playing does nothing. A Thread can be
     * started once, so the Draw thread built by prepare is used here, and a fresh one is built
     * only when reStart has nulled it.
     */
    @Override
    public void start() {
        TrackBase.isPlaying = true;
        if (mPlayer.playStatus == PlayerView.PLAY_STATUS_NORMAL) {
            mPlayer.playStatus = PlayerView.PLAY_STATUS_PLAYING;
            if (mPlayer.drawThread == null) {
                mPlayer.drawThread = new Thread(new Draw());
            }
            mPlayer.drawThread.start();

            // Fires at once and then every 500 ms, but posts a progress message only while playing
            // with a reader, a listener and a header present. stop cancels it from PLAYING or
            // PAUSE, and so does the exit of the registered Draw thread.
            mPlayer.updateTimer = new Timer();
            mPlayer.updateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mPlayer.mVideoReader != null) {
                        if (mPlayer.mOnPlayListener != null) {
                            if (mPlayer.header != null) {
                                if (mPlayer.playStatus != PlayerView.PLAY_STATUS_PLAYING)
                                    return;
                                mPlayer.mHandler.obtainMessage(PlayerView.UPDATE_PROGRESS).sendToTarget();
                            }
                        }
                    }
                }
            }, 0, 500);

            // Starts the render loop in run, which copies the bitmaps to the surface until the
            // status becomes STOP or NORMAL.
            new Thread(this).start();
        }
    }

    /**
     * Clears the prepared and replay flags before extraction, so the Draw thread waits for the new
     * READ_SUCCESS. The Draw thread built here is not started yet; its object is also the monitor
     * that READ_SUCCESS notifies.
     */
    @Override
    public void prepare() {
        mPlayer.isPrepared = false;
        mPlayer.isRePlay = false;
        if (mPlayer.dataPath == null) {
            throw new NullPointerException("调用prepare前必须先要设置文件路径，setData(String)");
        }
        mPlayer.drawThread = new Thread(new Draw());
        mPlayer.ziping();
    }

    /**
     * Only leaves PAUSE; notifyAll wakes both the Draw loop and the render loop, which wait on the
     * drawThread monitor while paused.
     */
    @Override
    public void resume() {
        if (mPlayer.playStatus == PlayerView.PLAY_STATUS_PAUSE) {
            mPlayer.playStatus = PlayerView.PLAY_STATUS_PLAYING;
            if (mPlayer.drawThread != null) {
                synchronized (mPlayer.drawThread) {
                    mPlayer.drawThread.notifyAll();
                }
            }
        }
    }

    /**
     * Only flips the status; the Draw and render loops see it on their next pass and then block.
     */
    @Override
    public void pause() {
        if (mPlayer.playStatus == PlayerView.PLAY_STATUS_PLAYING) {
            mPlayer.playStatus = PlayerView.PLAY_STATUS_PAUSE;
        }
    }

    /**
     * resume comes first so that threads blocked in pause wake up, see STOP and leave their loops.
     * The video reader, when one exists, is stopped whatever the status was.
     */
    @Override
    public void stop() {
        if (mPlayer.playStatus == PlayerView.PLAY_STATUS_PAUSE || mPlayer.playStatus == PlayerView.PLAY_STATUS_PLAYING) {
            resume();
            mPlayer.updateTimer.cancel();
            mPlayer.playStatus = PlayerView.PLAY_STATUS_STOP;
        }
        if (mPlayer.mVideoReader != null)
            mPlayer.mVideoReader.stop();

        CWLog.d("debug", "------mPlayer.playStatus:" + mPlayer.playStatus);
    }

    @Override
    public void release() {

    }

    /**
     * Returns to NORMAL, the only status start accepts, and zeroes the timing totals, the
     * extraction retry count and the merged track.
     */
    @Override
    public void reset() {
        stop();
        mPlayer.playStatus = PlayerView.PLAY_STATUS_NORMAL;
        mPlayer.playTime = 0L;
        mPlayer.upZipCount = 0;
        mPlayer.pausePlayTime = 0L;
        mPlayer.drawTrack = null;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.playStatus == PlayerView.PLAY_STATUS_PLAYING;
    }

    @Override
    public boolean isPausing() {
        return mPlayer.playStatus == PlayerView.PLAY_STATUS_PAUSE;
    }

    /**
     * Holds the decode state, the two drawing bitmaps and the message handler; the outer class
     * reads and writes its fields directly.
     */
    class PlayerView extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Status values for playStatus; NORMAL is the only one start accepts, and STOP or NORMAL
         * make both loops exit.
         */
        private static final int PLAY_STATUS_NORMAL = 0;
        private static final int PLAY_STATUS_PLAYING = 1;
        private static final int PLAY_STATUS_PAUSE = 2;
        private static final int PLAY_STATUS_STOP = 3;

        /**
         * Message codes handled by mHandler.
         */
        private static final int READ_SUCCESS = 0;
        private static final int READ_ERROR = 1;
        private static final int UPDATE_PROGRESS = 2;
        private static final int PLAY_COMPLETE = 3;
        private static final int ZIP_ERROR = 8;

        public SurfaceHolder holder;

        /**
         * Directory from MSys that the archive is unpacked into; ziping clears it first and takes
         * its first entry as the video file.
         */
        private File cacheFile;

        private String dataPath;

        private CWVideoReader mVideoReader;
        private CWAudioReader mAudioReader;

        private Canvas mCanvas;
        /**
         * Target of drawTrack.draw in onDraw; surfaceDraw paints it beneath bufferBitmap.
         */
        public Bitmap backBufferBitmap;
        /**
         * Backs mCanvas, which each new drawTrack receives through setCanvas.
         */
        public Bitmap bufferBitmap;
        public TrackHeader header;
        /**
         * Track that mergeable tracks are merged into; when merging is refused, a clone of the
         * incoming track replaces it.
         */
        public TrackBase drawTrack;
        private List<TrackBase> tracks;
        /**
         * Milliseconds since startPlayTime minus pausePlayTime, computed by the Draw loop and
         * reported as progress.
         */
        private long playTime;

        private int playStatus;
        private String videoFilePath;
        private boolean isUpZipping;
        private Timer updateTimer;
        private OnPlayListener mOnPlayListener;
        /**
         * Failed extraction attempts; kept across upZip calls and zeroed only by reset.
         */
        private int upZipCount = 0;

        /**
         * Written under the drawThread monitor by READ_SUCCESS; the Draw thread waits until it is
         * true.
         */
        private boolean isPrepared;
        /**
         * True while readHeader is blocked on the PlayerView monitor, so surfaceCreated knows to
         * notify.
         */
        private boolean isWiatSurfaceViewCreated;
        private boolean isSurfaceViewCreated;
        private boolean isDrawWait;
        /**
         * Video size scaled to fit the view, set by calcCanvasWH; zero until a header is read, and
         * both bitmaps are allocated at this size.
         */
        public int initCanvasWidth;
        public int initCanvasHeight;

        /**
         * Both the Draw thread and the monitor for the prepare and pause waits; it is null after
         * reStart or after the registered thread finishes.
         */
        public Thread drawThread;

        /**
         * Wall-clock start of playback; the total pause time is subtracted from it to give
         * playTime.
         */
        private long startPlayTime;
        private long startPausePlayTime;
        private long pausePlayTime;
        /**
         * Set by reStart so that a repeated header read does not redo first-load work.
         */
        private boolean isRePlay;


        public PlayerView(Context context) {
            super(context);
            init();
        }

        public PlayerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public PlayerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        /**
         * Surface callbacks go to this view; surfaceCreated is what releases a readHeader waiting
         * for the surface.
         */
        private void init() {
            cacheFile = MSys.getVideoPlayTempFile();

            holder = getHolder();
            holder.addCallback(this);
            tracks = new ArrayList<>();
            holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
            holder.setFormat(PixelFormat.RGB_565);
            setWillNotCacheDrawing(false);
            setWillNotDraw(false);
        }

        /**
         * An exception from ZipUtils.upFile counts as a failure. With the counter at 0, attempts
         * continue until the fourth failure, since 4 > 3 returns false.
         */
        private boolean upZip(File target, File zipFile) {
            boolean success = false;

            try {
                success = ZipUtils.upFile(zipFile, target.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only failed attempts count; the counter persists across calls, so the recursion ends
            // once more than 3 have failed.
            if (!success) {
                upZipCount++;
                if (upZipCount > 3) {
                    return false;
                }
                success = upZip(target, zipFile);
            }
            return success;
        }

        /**
         * Repeated calls are ignored while an extraction thread runs; a missing path or file shows
         * a toast and sends no listener message.
         */
        private void ziping() {
            if (isUpZipping) return;

            if (this.dataPath == null || "".equals(this.dataPath)) {
                CWToast.error(this.getContext(), "不存在此视频文件").show();
                return;
            }

            final File zipFile = new File(this.dataPath);

            if (!zipFile.exists()) {
                CWToast.error(this.getContext(), "不存在此视频文件").show();
                return;
            }

            isUpZipping = true;

            // The clearing loop renames an entry of cacheFile to "temp" and deletes that path. The
            // first delete that FileUtils reports as successful sets j to 4, past the bound of 3,
            // so both loops end; a null listing ends the loop at once.
            new Thread() {
                public void run() {
                    File[] list;
                    list = cacheFile.listFiles();
                    for (int j = 0; j < 3; j++) {
                        if (list != null) {
                            for (File temp : list) {
                                temp.renameTo(new File(cacheFile, "temp"));
                                File file = new File(cacheFile, "temp");
                                if (FileUtils.delete(file)) {
                                    j = 4;
                                    CWLog.d("debug", "delete success");
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }

                    // A stop during extraction abandons the load before any reader is created.
                    if (upZip(cacheFile, zipFile)) {
                        if (mPlayer.playStatus == PlayerView.PLAY_STATUS_STOP) {
                            isUpZipping = false;
                            return;
                        }
                        File[] subFiles = cacheFile.listFiles();

                        // The first listed entry is used as the video file, and the Draw thread
                        // also gives it to the audio reader.
                        File videoFile = subFiles[0];
                        mAudioReader = new CWAudioReader();

                        videoFilePath = videoFile.getAbsolutePath();
                        Log.d("debug", "-------start reader");
                        // readHeader runs on whichever thread CWVideoReader calls it from. It
                        // waits for surfaceCreated, then sizes the canvas from the outer view's
                        // measured size, rebuilds both bitmaps at that size, resets tracks to a
                        // single TrackNone and posts READ_SUCCESS.
                        mVideoReader = new CWVideoReader(new CWVideoReader.OnReaderListener() {
                            @Override
                            public void readHeader(TrackHeader header) {
                                // The wait repeats only when interrupted; surfaceCreated ends it
                                // with notify on the same monitor.
                                synchronized (PlayerView.this) {
                                    CWLog.d("debug", "------isSurfaceViewCreated:" + isSurfaceViewCreated);
                                    if (!isSurfaceViewCreated) {
                                        while (true) {
                                            try {
                                                isWiatSurfaceViewCreated = true;
                                                PlayerView.this.wait();
                                                break;
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                PlayerView.this.header = header;
                                // TrackBase.version and SCALE are static, so one value holds for
                                // all tracks in the process.
                                TrackBase.version = PlayerView.this.header.getVersion();
                                CWLog.d("debug", "------recTime:" + PlayerView.this.header.getRecTime());

                                calcCanvasWH(CWMediaPlayerView.this.getMeasuredWidth(), CWMediaPlayerView.this.getMeasuredHeight());
                                resetBackBufferBitmap();//根据缩放后的大小重新刷新BackBufferBitmap
                                resetBufferBitmap();

                                tracks.clear();
                                tracks.add(new TrackNone());
                                mHandler.obtainMessage(READ_SUCCESS).sendToTarget();
                                onDraw(tracks);
                                isWiatSurfaceViewCreated = false;
                            }

                            @Override
                            public void error() {
                                mHandler.obtainMessage(READ_ERROR).sendToTarget();
                                CWLog.d("debug", "------error2");
                            }
                        });
                        mVideoReader.setData(videoFile.getAbsolutePath());
                        mVideoReader.start();
                    } else {
                        // Sent after upZip gives up; the handler reports it as initFailure.
                        mHandler.obtainMessage(ZIP_ERROR).sendToTarget();
                    }
                    isUpZipping = false;
                }
            }.start();
        }

        /*保持比例缩放*/
        public float scale(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
            float syf = (float) viewHeight / (float) videoHeight;
            float sxf = (float) viewWidth / (float) videoWidth;
            float scale = Math.min(syf, sxf);
            scale = scale > 1 ? 1 : scale;
            return scale;
        }

        /**
         * In portrait the measured sides are swapped, so the canvas is always fitted as if
         * landscape. Example: a 720x1280 portrait view with a 1920x1080 video is treated as
         * 1280x720, giving scale 0.667 and a 1280x720 canvas; sizeChange later fits that into the
         * real 720x1280 box at 0.5625, which is 720x405.
         */
        private void calcCanvasWH(int measuredWidth, int measuredHeight) {
            int height = measuredHeight;
            int width = measuredWidth;
            if (PlayerView.this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int temp = width;
                width = height;
                height = temp;
            }

            float scale = scale(width, height, getVideoWidth(), getVideoHeight());
            TrackBase.SCALE = scale;
            initCanvasWidth = (int) (getVideoWidth() * scale);
            initCanvasHeight = (int) (getVideoHeight() * scale);
            CWLog.e("debug", "-----initCanvasWidth:" + initCanvasWidth + "      initCanvasHeight:" + initCanvasHeight + "     scale:" + scale);
        }

        /**
         * Built at field initialisation, so it uses the looper of the thread that constructs the
         * view; listener callbacks run on that thread.
         */
        private Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        if (mOnPlayListener != null) {
                            // Total length is getRecTime() times 1000 truncated to long, for
                            // example 12.5 gives 12500, paired with playTime.
                            mOnPlayListener.progressUpdate((long) (header.getRecTime() * 1000), playTime);
                        }
                        break;

                    // First load only: notify the listener, fit the child to the current size,
                    // then set isPrepared under the drawThread monitor and wake the Draw thread if
                    // it is already waiting. On replay, isPrepared keeps its value from the first
                    // load.
                    case READ_SUCCESS:
                        if (!isRePlay) {
                            if (mOnPlayListener != null) {
                                mOnPlayListener.init(CWMediaPlayerView.this);
                            }

                            sizeChange(CWMediaPlayerView.this.getWidth(), CWMediaPlayerView.this.getHeight());

                            synchronized (drawThread) {
                                isPrepared = true;
                                if (isDrawWait) {
                                    drawThread.notifyAll();
                                }
                            }
                        }
                        CWLog.d("debug", "notify");
                        break;

                    case READ_ERROR:
                    case ZIP_ERROR:
                        if (mOnPlayListener != null) {
                            mOnPlayListener.initFailure(CWMediaPlayerView.this);
                        }
                        break;

                    // Posted by the Draw thread when its loop ends, which includes stops and
                    // restarts.
                    case PLAY_COMPLETE:
                        if (mOnPlayListener != null) {
                            mOnPlayListener.playComplete(CWMediaPlayerView.this);
                        }
                        break;
                }
            }
        };

        /**
         * Both branches record that the surface exists and wake a readHeader waiting for it. When
         * the canvas size is already known, a TrackNone is drawn with the status forced to
         * PLAYING, since onDraw ignores any other status, and the saved status is then restored.
         */
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            CWLog.d("debug", "surfaceCreated   initCanvasHeight:" + initCanvasHeight + "    initCanvasHeight:" + initCanvasHeight);
            if (initCanvasHeight == 0 || initCanvasHeight == 0) {
                synchronized (this) {
                    if (isWiatSurfaceViewCreated) {
                        notify();
                    }
                    isSurfaceViewCreated = true;
                }

            } else {
                synchronized (this) {
                    if (isWiatSurfaceViewCreated) {
                        notify();
                    }
                    isSurfaceViewCreated = true;
                }
                int playStatus = this.playStatus;
                List<TrackBase> tracks = new ArrayList<>();
                tracks.add(new TrackNone());
                this.playStatus = PlayerView.PLAY_STATUS_PLAYING;
                this.onDraw(tracks);
                this.playStatus = playStatus;
            }
        }

        /**
         * The render loop draws only while playing, so in any other status one frame is painted
         * here. surfaceDraw needs header and mCanvas, and a failure for lack of them is caught and
         * printed.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            CWLog.d("debug", "surfaceChanged");
            if (playStatus != PlayerView.PLAY_STATUS_PLAYING) {
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    surfaceDraw(canvas, null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            this.isSurfaceViewCreated = false;
        }

        private void releaseBackBufferBitmap() {
            if (backBufferBitmap != null) {
                if (!backBufferBitmap.isRecycled()) {
                    backBufferBitmap.recycle();
                    backBufferBitmap = null;
                }
            }
        }

        /**
         * Bitmap.createBitmap rejects a zero width or height, so this needs calcCanvasWH to have
         * set a non-zero canvas size.
         */
        private void resetBackBufferBitmap() {
            releaseBackBufferBitmap();
            backBufferBitmap = Bitmap.createBitmap(initCanvasWidth, initCanvasHeight, Bitmap.Config.ARGB_8888);
        }

        private void releaseBufferBitmap() {
            if (this.bufferBitmap != null) {
                if (!bufferBitmap.isRecycled()) {
                    bufferBitmap.recycle();
                    bufferBitmap = null;
                }
            }
        }

        /**
         * mCanvas is rebuilt over the new bitmap; surfaceDraw locks on it while copying
         * bufferBitmap.
         */
        private void resetBufferBitmap() {
            releaseBufferBitmap();
            bufferBitmap = Bitmap.createBitmap(initCanvasWidth, initCanvasHeight, Bitmap.Config.ARGB_8888);
            CWLog.i("debug", "------initCanvasWidth:" + initCanvasWidth);
            mCanvas = null;
            mCanvas = new Canvas(bufferBitmap);
        }

        /**
         * Clears by reallocating both bitmaps; it runs when a TrackCls reaches onDraw.
         */
        private void clearScreen() {
            resetBackBufferBitmap();
            resetBufferBitmap();
        }

        /**
         * Does nothing unless the status is PLAYING. It is drawTrack, not the loop's track, that
         * is drawn into backBufferBitmap, so apart from TrackCls, which clears, a track changes
         * the picture only by merging or by becoming the new drawTrack.
         */
        private void onDraw(List<TrackBase> tracks) {
            if (playStatus != PlayerView.PLAY_STATUS_PLAYING) return;
            for (TrackBase track : tracks) {
                if (track == null) continue;

                //根据轨道融合规则合并轨道
                if (track.canMerge()) {
                    // A null clone skips the track and leaves drawTrack null.
                    if (drawTrack == null || !drawTrack.merge(track)) {
                        drawTrack = track.clone();
                        if (drawTrack == null) continue;
                        drawTrack.setCanvas(mCanvas);
                    }
                }

                if (!track.needDraw()) continue;

                if (bufferBitmap == null || bufferBitmap.isRecycled()) continue;

                if (track instanceof TrackCls) {
                    clearScreen();
                    continue;
                }

                // Returns instead of continuing, so the rest of the batch is dropped while no
                // drawTrack exists.
                if (drawTrack == null) return;

                if (backBufferBitmap != null && !backBufferBitmap.isRecycled()) {
                    drawTrack.draw(backBufferBitmap);
               }
            }
        }
    }

    /**
     * Frame pacing thread: reads tracks by frameIndex, groups them into batches, draws each batch
     * and sleeps to follow the recorded timestamps and the FRAME rate.
     */
    private class Draw implements Runnable {
        /**
         * index counts the non-timestamp tracks collected in the current batch, and drawCount is
         * the batch size.
         */
        private int index = 0;
        private int frameIndex;
        private long startDraw;
        private long drawExpendMs;
        private long deltaT;
        private int drawCount;
        private int avgSleepMs;

        @Override
        public void run() {
            // Blocks until READ_SUCCESS sets isPrepared and notifies; isDrawWait tells the handler
            // that a notify is needed.
            synchronized (mPlayer.drawThread) {
                if (!mPlayer.isPrepared) {
                    while (true) {
                        try {
                            mPlayer.isDrawWait = true;
                            mPlayer.drawThread.wait();
                            break;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            mPlayer.startPlayTime = System.currentTimeMillis();
            // Integer frame period, for example 40 ms when FRAME is 25.
            avgSleepMs = 1000 / TrackBase.FRAME;

            // Without an audio reader, which only ziping creates, the thread ends here and sends
            // no completion message.
            if (mPlayer.mAudioReader == null) return;

            mPlayer.mAudioReader.reset();
            mPlayer.mAudioReader.setData(mPlayer.videoFilePath);
            mPlayer.mAudioReader.start();

            long sleepMs = 0;
            while (true) {
                CWLog.d("debug", "----mPlayer.playStatus:" + mPlayer.playStatus);
                if (mPlayer.playStatus == PlayerView.PLAY_STATUS_STOP || mPlayer.playStatus == PlayerView.PLAY_STATUS_NORMAL)
                    break;

                // While paused, the audio is paused and the thread waits on the monitor; the pause
                // length is added to pausePlayTime so that playTime leaves it out.
                if (mPlayer.playStatus == PlayerView.PLAY_STATUS_PAUSE) {
                    mPlayer.startPausePlayTime = System.currentTimeMillis();
                    if (mPlayer.mAudioReader.isPlaying()) {
                        mPlayer.mAudioReader.puase();
                    }
                    synchronized (mPlayer.drawThread) {
                        while (mPlayer.playStatus == PlayerView.PLAY_STATUS_PAUSE) {
                            try {
                                mPlayer.drawThread.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        mPlayer.pausePlayTime += System.currentTimeMillis() - mPlayer.startPausePlayTime;
                    }
                }

                if (mPlayer.playStatus == PlayerView.PLAY_STATUS_PLAYING) {
                    if (!mPlayer.mAudioReader.isPlaying()) {
                        mPlayer.mAudioReader.start();
                    }
                }

                CWLog.d("debug", "-----frameIndex:" + frameIndex + "      maxFrame:" + mPlayer.mVideoReader.getMaxFrame() + "     isReaded:" + mPlayer.mVideoReader.isReaded());
                // The end is reached only when the reader has read everything and frameIndex has
                // passed its last frame; STOP then makes the loop exit at the top.
                if (frameIndex >= mPlayer.mVideoReader.getMaxFrame() && mPlayer.mVideoReader.isReaded()) {
                    mPlayer.playStatus = PlayerView.PLAY_STATUS_STOP;
                    continue;
                }

                mPlayer.playTime = System.currentTimeMillis() - mPlayer.startPlayTime - mPlayer.pausePlayTime;
                TrackBase track = mPlayer.mVideoReader.getFrame(frameIndex);
                mPlayer.tracks.clear();
                CWLog.d("debug", "----track:" + track);
                // A null frame has not been read yet, so the else branch sleeps 100 ms and adds
                // that to pausePlayTime so that waiting does not count as playback.
                if (track != null) {
                    drawCount = 1;
                    index = 0;
                    deltaT = 0L;
                    if (track instanceof Timestamp) {
                        Timestamp timestamp = (Timestamp) track;
                        // A positive deltaT means playback is behind the timestamp, so extra
                        // tracks join the batch. Example: playTime 1000, timestamp 880, sleepMs 0
                        // and a 40 ms period give deltaT 120 and drawCount 1 + 3 = 4. A negative
                        // deltaT is kept and lengthens the sleep below.
                        deltaT = mPlayer.playTime - timestamp.getTimestamp() - sleepMs;
                        CWLog.d("debug", "-------time deltaT:" + deltaT + "   playTime:" + mPlayer.playTime + "   timestamp:" + timestamp.getTimestamp());
                        if(deltaT > 0 ) {
                            drawCount += (deltaT / avgSleepMs);
                            deltaT = 0;
                        }

                        // The timestamp itself is consumed, and the carried sleep balance is
                        // zeroed because deltaT has absorbed it.
                        frameIndex++;
                        track = null;
                        sleepMs = 0;
                    }
                    // sleep time carried over from before this batch (reset by a timestamp)
                    long prevSleepMs = sleepMs;
                    CWLog.d("debug", "-------time drawCount:" + drawCount);

                    startDraw = System.currentTimeMillis();
                    // Collects drawCount non-timestamp tracks; timestamps met along the way still
                    // advance frameIndex. A null frame also counts, and onDraw skips it.
                    while (index < drawCount) {
                        if (track == null) {
                            track = mPlayer.mVideoReader.getFrame(frameIndex);
                        }

                        if (!(track instanceof Timestamp)) {
                            mPlayer.tracks.add(track);
                            ++index;
                        }
                        ++frameIndex;
                        track = null;
                    }
                    mPlayer.onDraw(mPlayer.tracks);
                    drawExpendMs = (System.currentTimeMillis() - startDraw);
                    // Example: a 40 ms period, 5 ms of drawing and a deltaT of -60 give 40 - 5 +
                    // 60 = 95 ms of sleep.
                    sleepMs += (avgSleepMs - drawExpendMs - deltaT);
                    CWLog.d("debug", "-------time drawExpendMs:" + drawExpendMs + "   avgSleepMs:" + avgSleepMs + "    sleepMs:" + sleepMs);
                    // A non-positive balance is not slept off; it stays in sleepMs and is taken
                    // into the next timestamp's deltaT or the next batch's sum.
                    if (sleepMs <= 0) continue;
                    try {
                        Thread.sleep(sleepMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After sleeping, the balance returns to its value before this batch.
                    sleepMs = prevSleepMs;
                } else {
                    SystemClock.sleep(100);
                    mPlayer.pausePlayTime += 100;
                }
            }
            synchronized (mPlayer.mAudioReader) {
                if (mPlayer.mAudioReader.isPlaying()) {
                    mPlayer.mAudioReader.stop();
                }
            }

            // Only the thread still registered as drawThread stops the video reader, clears the
            // field and cancels the timer; a thread detached by reStart only stops audio and posts
            // completion.
            boolean isCurrent = mPlayer.drawThread == Thread.currentThread();
            if (isCurrent) {
                mPlayer.mVideoReader.stop();
            }
            CWLog.d("debug", "----complete");
            mPlayer.mHandler.obtainMessage(PlayerView.PLAY_COMPLETE).sendToTarget();
            if (isCurrent) {
                mPlayer.drawThread = null;
                if (mPlayer.updateTimer != null) {
                    mPlayer.updateTimer.cancel();
                }
            }
            // Lets reStart run again.
            reStart = false;
        }
    }

    /**
     * Returns null when no buffer exists. Otherwise the copy is overlaid with the background
     * colour, the back buffer except for VERSION_1 data, the buffer, and drawTrack.flush, in the
     * same layer order surfaceDraw uses.
     */
    @Override
    public Bitmap getCurBitmap() {
        Bitmap bitmap = null;
        if (mPlayer != null && mPlayer.bufferBitmap != null) {
            bitmap = Bitmap.createBitmap(mPlayer.bufferBitmap);

            if (mPlayer.drawTrack != null) {
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(mPlayer.header.getBgColor());

                if(TrackBase.version != TrackHeader.VERSION_1) {
                    canvas.drawBitmap(mPlayer.backBufferBitmap, 0, 0, null);
                }

                canvas.drawBitmap(mPlayer.bufferBitmap, 0, 0, null);

                mPlayer.drawTrack.flush(canvas);
            }
        }
        return bitmap;
    }

    /**
     * Paints the background, then, under scaleMatrix, the back buffer, bufferBitmap and the live
     * drawTrack. The filter adds anti-aliasing and bitmap filtering to every paint, and save and
     * restore keep the matrix from affecting later drawing on this canvas.
     */
    private void surfaceDraw(Canvas canvas, Paint paint) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(mPlayer.header.getBgColor());
        canvas.save();
        canvas.setMatrix(scaleMatrix);

        if (mPlayer.backBufferBitmap != null && !mPlayer.backBufferBitmap.isRecycled()) {
            canvas.drawBitmap(mPlayer.backBufferBitmap, 0, 0, paint);
        }

        // Holds mCanvas while copying bufferBitmap and drawing drawTrack; a null mCanvas makes
        // synchronized throw a NullPointerException.
        synchronized (mPlayer.mCanvas) {
            canvas.drawBitmap(mPlayer.bufferBitmap, 0, 0, paint);
            if (mPlayer.drawTrack != null) {
                mPlayer.drawTrack.draw(canvas);
            }
        }

        canvas.restore();
    }

    /**
     * Render loop started by start: it exits on STOP or NORMAL, waits on the drawThread monitor
     * while paused, and otherwise posts one composed frame per pass.
     */
    @Override
    public void run() {
        Canvas canvas = null;
        boolean isEmpty = false;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        long start = 0;
        while (true) {
            try {
                if (mPlayer.playStatus == PlayerView.PLAY_STATUS_STOP || mPlayer.playStatus == PlayerView.PLAY_STATUS_NORMAL) {
                    return;
                }

                if (mPlayer.playStatus == PlayerView.PLAY_STATUS_PAUSE) {
                    synchronized (mPlayer.drawThread) {
                        while (mPlayer.playStatus == PlayerView.PLAY_STATUS_PAUSE) {
                            try {
                                mPlayer.drawThread.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                start = System.currentTimeMillis();
                canvas = mPlayer.holder.lockCanvas();
                if (canvas != null && mPlayer.header != null) {
                    isEmpty = false;
                    surfaceDraw(canvas, paint);
                } else {
                    isEmpty = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    mPlayer.holder.unlockCanvasAndPost(canvas);
                    canvas = null;
                }
            }

            // Aims at a 30 ms frame, so 12 ms of drawing leaves 18 ms of sleep; with no canvas or
            // no header it retries after 100 ms. After an exception, isEmpty keeps its previous
            // value.
            long sleepMs = isEmpty ? 100 : (30 - (System.currentTimeMillis() - start));
            if (sleepMs > 0) {
                SystemClock.sleep(sleepMs);
            }
        }
    }
}
