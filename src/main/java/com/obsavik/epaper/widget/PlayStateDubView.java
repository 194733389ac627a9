/*
 * Shows a white vertical panel with a play icon, a recording icon and a RoundProgressBar, and
 * advances the bar while audio plays or records. The start methods pick the icon, reset the bar to
 * zero, set isPlay and post message 0 to mHandler. Each handled message adds one step and reposts
 * itself every TIME_INTERVAL ms while isPlay holds. The stop methods remove the pending message
 * and decide which icon stays shown. setTimeCount or setTimeAndPlayBtnState must run first so the
 * bar's maximum matches the clip length.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;

public class PlayStateDubView extends LinearLayout {
    public final static int PLAY_STATUE = 1;
    public final static int RECORD_STATUE = 2;
    /**
     * Delay between progress ticks in milliseconds, and also the divisor that turns a duration
     * into a tick count.
     */
    private final int TIME_INTERVAL = 100;
    private RoundProgressBar round_progress_bar;
    private ImageView playing;
    private ImageView recording;

    private int progress;
    private Long timeCount;
    private int isPlayButStatus = PLAY_STATUE;
    /**
     * True while the tick loop should keep advancing; the handler checks it before reposting.
     */
    private boolean isPlay = false;
    /**
     * True while a tick message is taken to be queued, so startRecord does not post a second
     * chain.
     */
    private boolean isHandler = false;
    public PlayStateDubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayStateDubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * view, normally the UI thread, where touching the bar is allowed.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (isPlay) {
                    // Each tick adds one step, so with max 50 the bar is full after 50 ticks,
                    // about 5 seconds.
                    progress++;
                    round_progress_bar.setProgress(progress);
                    mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
                    isHandler = true;
                } else {
                    // Once isPlay is false the chain ends here, and isHandler is cleared so a
                    // later start can post again.
                    mHandler.removeMessages(0);
                    isHandler = false;
                }

            }
        }

    };

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        inflate(getContext(), R.layout.play_state_dub_view, this);
        round_progress_bar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        playing = (ImageView) findViewById(R.id.problemPlay);
        recording = (ImageView) findViewById(R.id.img_micro_recording);
    }

    /**
     * @Title: setTimeCount
     * @Description: 初始化录音时间
     */
    public void setTimeCount(Long timeCount) {
        this.timeCount = timeCount;
        // The duration becomes a tick count: 5000 gives max 50, so at one step per 100 ms the bar
        // fills as 5000 ms pass. Values under 100 give max 0, and a null value throws on intValue.
        int max = timeCount.intValue() / TIME_INTERVAL;
        round_progress_bar.setMax(max);
    }

    public void setTimeAndPlayBtnState(Long timeCount, int isPlayButStatus) {
        this.timeCount = timeCount;
        int max = timeCount.intValue() / TIME_INTERVAL;
        round_progress_bar.setMax(max);
        round_progress_bar.setProgress(0);
        this.isPlayButStatus = isPlayButStatus;
        // Any value other than the two constants hides both icons.
        if (isPlayButStatus == PLAY_STATUE) {
            playing.setVisibility(VISIBLE);
            recording.setVisibility(GONE);
        } else if (isPlayButStatus == RECORD_STATUE) {
            playing.setVisibility(GONE);
            recording.setVisibility(VISIBLE);
        } else {
            playing.setVisibility(GONE);
            recording.setVisibility(GONE);
        }
    }

    /**
     * 开始录音
     */
    public void startRecord() {

        setVisibility(VISIBLE);
        setPlayBtnState(false, GONE);
        setRecordState(true, GONE);

        isPlay = true;

        round_progress_bar.setProgress(0);
        round_progress_bar.setVisibility(VISIBLE);
        progress = 0;
        // Skips posting when a tick is already queued, and the running loop simply continues from
        // the reset progress of 0.
        if (!isHandler) {
            mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
            isHandler = true;
        }

    }
    /**
     * 开始录音
     */
    public void startRecordHandler() {

        setVisibility(VISIBLE);
        setPlayBtnState(false, GONE);
        setRecordState(true, GONE);

        isPlay = true;

        round_progress_bar.setProgress(0);
        round_progress_bar.setVisibility(VISIBLE);
        progress = 0;

        // Unlike startRecord, posts the first tick without checking isHandler.
        mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
        isHandler = true;

    }

    /**
     * 开始播放
     */
    public void startPlay() {

        setVisibility(VISIBLE);
        setPlayBtnState(true, GONE);
        setRecordState(false, GONE);

        isPlay = true;

        round_progress_bar.setProgress(0);
        round_progress_bar.setVisibility(VISIBLE);
        progress = 0;

        mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
        isHandler = true;

    }


    /**
     * @param state
     * @param hiddenState
     * @return: void
     * @Description:设置播放音频按钮的状态
     */
    public void setPlayBtnState(boolean state, int hiddenState) {
        if (playing == null) {
            return;
        }
        // When state is false, hiddenState becomes the visibility, so callers choose GONE,
        // INVISIBLE, or VISIBLE to keep the icon shown but idle.
        if (state) {
            playing.setVisibility(VISIBLE);
        } else {
            playing.setVisibility(hiddenState);
        }
    }

    /**
     * @param state
     * @param hiddenState
     * @return: void
     * @Description:设置录音的状态
     */
    public void setRecordState(boolean state, int hiddenState) {
        if (recording == null) {
            return;
        }
        if (state) {
            recording.setVisibility(VISIBLE);
            // An animation-list drawable runs only while the record icon is shown and is stopped
            // in the other branch.
            Drawable drawable = recording.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            recording.setVisibility(hiddenState);
            Drawable drawable = recording.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void updatePlayProgress(long currentPosition, long allDurition) {

    }

    /**
     * 关闭录音面板
     */
    public void closeView() {
        stopPlay();
    }

    /**
     * INVISIBLE hides the panel but keeps its layout space. Removing message 0 ends the tick loop
     * at once instead of waiting for the handler to see isPlay false.
     */
    private void stopPlay() {
        setPlayBtnState(false, GONE);
        setRecordState(false, GONE);
        setVisibility(INVISIBLE);
        isPlay = false;

        round_progress_bar.setVisibility(GONE);
        mHandler.removeMessages(0);
        isHandler = false;

    }

    public void stopOnlyPlay() {
        setRecordState(false, GONE);
        // Leaves the play icon visible so playback can start again, and rewinds the bar to 0.
        setPlayBtnState(false, VISIBLE);
        isPlay = false;

        round_progress_bar.setProgress(0);
        mHandler.removeMessages(0);
        isHandler = false;

    }

    public void stopOnlyRecord() {
        setPlayBtnState(false, GONE);
        setRecordState(false, VISIBLE);
        // Keeps the stopped record icon shown and fills the bar to max. isPlay is not changed
        // here; the loop ends only because the pending tick is removed.
        round_progress_bar.setProgress(round_progress_bar.getMax());
        mHandler.removeMessages(0);
        isHandler = false;

    }

}
