/*
 * A Button that shows play and stop background images and draws playback progress over them while
 * a player given to setAudioPlayer is running. start, puase, resume, stop and clicks set the
 * shared flags isStart, isStarted and isPuase, then call progressing. progressing polls the player
 * and reposts itself on mHandler, every 200 ms while playing and every 80 ms while buffering. Each
 * poll updates sweepAngle or rotateDegrees and asks for a redraw. onDraw reads playStatus and
 * draws either an arc sized by progress or the rotating buffer image. setAudioPlayer must be
 * called before start for anything to be drawn, and release drops any pending polls.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.utils.CWLog;
import com.obsavik.mobilelib.R;

public class ProgressButtonHearing extends Button implements View.OnClickListener {

    private int progressColor; // color of progress bar

    private float mPainStroke; // Stroke Size of progress bar

    private Paint mPaint; // Paint used to draw progress bar

    private Drawable bufferImage;// image shown while buffering

    private Drawable soundPlay;

    private Drawable soundStop;

    private boolean isInited = false; //size is known

    private boolean isStart = false; //start paint progress

    /**
     * Guards start and resume against launching a second polling chain; progressing clears it when
     * the chain ends, which lets a later start or resume begin a new one.
     */
    private boolean isStarted = false; //started paint progress

    private boolean isStatusEnable = false; //false if not prepared

    private boolean isPlaying = false;

    private boolean isPuase = false; //paused

    private final static int PLAY_STATUS_NORMAL = 0;

    private final static int PLAY_STATUS_PLAYING = 1;

    private final static int PLAY_STATUS_BUFFERING = 2;

    /**
     * Set only by progressing from the player's state; onDraw uses it to choose between the arc
     * and the buffer image.
     */
    private int playStatus = PLAY_STATUS_NORMAL;

    private AudioPlayer mPlayer;

    /**
     * Arc length in degrees, from 0 to 360, computed as position divided by duration; onClick
     * resets it to 0.
     */
    private float sweepAngle;

    /**
     * Built on the first buffering draw from the measured size and kept afterwards, so a later
     * size change does not resize it; oval is cached the same way.
     */
    private Rect bufferingRect;

    /**
     * Advanced 20 degrees per buffering poll and reset to 0 once above 360: from 340 it goes to
     * 360, and the next step gives 380, which resets to 0.
     */
    private float rotateDegrees;

    private RectF oval;

    //constructor invoked by layout
    public ProgressButtonHearing(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init() so the paint gets the chosen color and stroke, and
        // only images the attributes did not supply fall back to defaults.
        this.init(getContext().obtainStyledAttributes(attrs,
                R.styleable.progress_button));
        init();

    }

    //constructor invoked by Java code
    public ProgressButtonHearing(Context context) {
        super(context);
        // With no attributes, progressColor and mPainStroke stay 0, so the paint has color 0 and
        // stroke width 0 until setProgressColor or setStrole is called.
        init();
    }

    public ProgressButtonHearing(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.init(getContext().obtainStyledAttributes(attrs,
                R.styleable.progress_button));
        init();
    }

    //Initialization for constructor
    private void init(TypedArray arr) {
        this.progressColor = arr.getColor(
                R.styleable.progress_button_progress_color,
                Color.rgb(0x98, 0xd4, 0x77));
        // The default stroke is 3 dp converted to pixels with the display density, e.g. 9 px at
        // density 3.
        this.mPainStroke = arr.getDimension(R.styleable.progress_button_stroke,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                        getResources().getDisplayMetrics()));
        this.bufferImage = arr
                .getDrawable(R.styleable.progress_button_buffering_image);
        this.soundPlay = arr.getDrawable(R.styleable.progress_button_sound_play);
        this.soundStop =  arr.getDrawable(R.styleable.progress_button_sound_stop);
        // The array is recycled here, so it must not be used after this call.
        arr.recycle();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(progressColor);
        mPaint.setStrokeWidth(mPainStroke);

        if (bufferImage == null) {
            bufferImage = getContext().getResources().getDrawable(R.mipmap.libs_loading);
        }
        if (soundPlay == null) {
            soundPlay = getContext().getResources().getDrawable(R.mipmap.hearing_btn_play);
        }
        if (soundStop == null) {
            soundStop = getContext().getResources().getDrawable(R.mipmap.hearing_btn_stop);
        }
        // The button starts out showing the play image and enabled for progress drawing.
        setBackgroundDrawable(soundPlay);
        isStatusEnable = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height leaves isInited false, which keeps progressing from calling
        // postInvalidate.
        if (w != 0 && h != 0) {
            isInited = true;
        }
    }

    private void progressing() {
        CWLog.i("debug", "playStatus:" + playStatus + "    isStart:" + isStart + "    isPuase:" + isPuase);

        try {
            // Polling continues only while a player is set, start was requested and playback is
            // not paused; otherwise the else branch ends the chain.
            if (mPlayer != null && isStart && !isPuase) {
                if (mPlayer.isPlaying()) {
                    playStatus = PLAY_STATUS_PLAYING;
                    long totalRuntime = mPlayer.getDuration();
                    float curLength = mPlayer.getCurrentPosition();
                    // curLength is a float, so the division is not truncated: 30000 ms of 120000
                    // ms gives 0.25 × 360 = 90 degrees.
                    sweepAngle = curLength / totalRuntime * 360;
                } else if (mPlayer.isBuffering()) {
                    playStatus = PLAY_STATUS_BUFFERING;
                    rotateDegrees += 20;
                    if (rotateDegrees > 360) {
                        rotateDegrees = 0;
                    }
                } else {
                    playStatus = PLAY_STATUS_NORMAL;
                }
                // Playing or buffering reposts this method. Any other state calls stop, which
                // clears isStart and re-enters here, where it takes the else branch.
                if (playStatus != PLAY_STATUS_NORMAL) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            progressing();
                        }
                    }, playStatus == PLAY_STATUS_BUFFERING ? 80 : 200);
                } else {
                    stop();
                }
                if (isInited)
                    postInvalidate();
            } else {
                // When the chain ends while the player is still playing, isStart is cleared so
                // onDraw stops drawing progress. isStarted is reset so start or resume can begin a
                // new chain.
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        isStart = false;
                    }
                }
                isStarted = false;
                CWLog.d("debug", "mPlayer:" + mPlayer + "    isStart:" + isStart + "     isPuase:" + isPuase);
                invalidate();
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view, so the reposted polls run on
     * that thread.
     */
    private Handler mHandler = new Handler();

    public boolean isStatusEnable() {
        return isStatusEnable;
    }

    public void setStatusEnable(boolean statusEnable) {
        this.isStatusEnable = statusEnable;
    }

    private OnClickListener listener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The view registers itself as the real listener so onClick can update playback state
        // before passing the click on. onClick runs only after some listener has been set through
        // this method.
        super.setOnClickListener(this);
        this.listener = l;
    }

    //draw progress on screen
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Insets the arc by half the stroke plus 2 px so the stroke stays inside the view; stroke
        // 9 gives (int)(4.5 + 2) = 6.
        int margin = (int) (mPainStroke / 2 + 2);
        // super has already drawn the background image. Progress is drawn on top only while
        // started and enabled.
        if (isStart && isStatusEnable) {
            if (playStatus == PLAY_STATUS_PLAYING) {
                if (oval == null)
                    oval = new RectF(margin, margin, width - margin, height
                            - margin);
                // The arc starts at 0 degrees, the three o'clock position, and sweeps clockwise by
                // sweepAngle.
                canvas.drawArc(oval, 0, sweepAngle, false, mPaint);
            } else if (playStatus == PLAY_STATUS_BUFFERING) {

                if (bufferingRect == null) {
                    bufferingRect = new Rect();
                    bufferingRect = new Rect(0, 0, width, height);
                    CWLog.d("debug","bufferingRect:" + bufferingRect + "    exactCenterX:" + bufferingRect.exactCenterX() + "      exactCenterY:" + bufferingRect.exactCenterY());
                    // Bounds are set once, stretching the buffer image over the whole view.
                    bufferImage.setBounds(bufferingRect);
                }
                // save and restore keep the rotation from affecting later drawing on this canvas.
                canvas.save();
                canvas.rotate(rotateDegrees, bufferingRect.exactCenterX(),
                        bufferingRect.exactCenterY());
                bufferImage.draw(canvas);
                canvas.restore();
            }
        }
    }

    //start paint progress
    public void start() {
        isPuase = false;
        isStatusEnable = true;
        isStart = true;
        // The stop image is shown even when a chain is already running. The isStarted check below
        // prevents a second chain.
        setBackgroundDrawable(soundStop);
        if (isStarted) {
            return;
        }
        CWLog.d("debug", "start isPlaying:" + isPlaying);
        isStarted = true;
        progressing();
    }

    //not paint progress
    public void puase() {
        isPuase = true;
        // Pending polls are removed first. progressing then sees isPuase and takes its else
        // branch, which clears isStarted and, if the player still plays, isStart too.
        mHandler.removeCallbacksAndMessages(null);
        progressing();
    }

    //start paint progress
    public void resume() {
        isPuase = false;
        // While a chain is still running, only the paused flag changes.
        if (isStarted) {
            return;
        }
        isStarted = true;
        progressing();
    }

    //not paint progress
    public void stop() {
        isPuase = false;
        isStart = false;
        // With isPlaying set to true, the next click takes the restart branch in onClick.
        isPlaying = true;
        progressing();
    }

    public void release() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    //set color of progress bar
    public void setProgressColor(int color) {
        progressColor = color;
        if (mPaint != null)
            mPaint.setColor(color);
    }

    //set stroke of progress bar
    public void setStrole(int value) {
        // The cached oval is not rebuilt, so its inset keeps the margin from the stroke in use at
        // the first arc draw.
        mPainStroke = value;
        if (mPaint != null)
            mPaint.setStrokeWidth(value);
    }

    public void setAudioPlayer(AudioPlayer player) {
        // Only stores the player; polling begins with start().
        mPlayer = player;

    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // Before a chain has started, clicks are only passed on to the listener.
            if (isStarted) {
                CWLog.i("debug", "isPlaying:" + isPlaying);
                // If isPlaying is true, the click clears progress to 0 and resumes polling after
                // 100 ms. Otherwise it sets isPlaying and stops progress drawing.
                if (isPlaying) {

                    isPlaying = false;
                    isStart = true;
                    isPuase = false;
                    sweepAngle = 0f;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressing();
                        }
                    }, 100);

                } else {
                    isPlaying = true;
                    stop();
                }
            }
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    /**
     * Both setPlayBtn and setPauseBtn only swap the background image; no playback flag changes.
     */
    public void setPlayBtn() {
        setBackgroundDrawable(soundPlay);
    }

    public void setPauseBtn() {
        setBackgroundDrawable(soundStop);
    }
}
