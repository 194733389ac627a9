/*
 * Shows a white vertical panel with play, recording and stop-recording icons over a
 * RoundProgressBar, and advances the bar while audio plays or records. The start methods reset the
 * bar, set isPlay and post message 0 to mHandler, which adds one step per TIME_INTERVAL ms while
 * isPlay holds. The stop methods remove the pending message and choose which icons remain. One
 * click listener serves both the record and the stop icon. The setUnAuto and setDK methods only
 * switch visibility, without touching animations or the tick loop, and closeView picks between the
 * tap-to-stop close and the full close.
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
import com.obsavik.mobilelib.i.ViewOnClickListener;

public class PlayStateView extends LinearLayout {
    public final static int PLAY_STATUE = 1;
    public final static int RECORD_STATUE = 2;
    private final int TIME_INTERVAL = 100;
    private RoundProgressBar round_progress_bar;
    private ImageView playing;
    private ViewOnClickListener clickListener;
    private ImageView recording;
    /**
     * Stop icon for recordings the user ends by tapping; it shares clickListener with the record
     * icon.
     */
    private ImageView img_stop_recording;

    private int progress;
    private Long timeCount;
    private int isPlayButStatus = PLAY_STATUE;
    private boolean isPlay = false;
    /**
     * Tracks whether a tick message is queued, so startRecord and startUnAutoRecord do not post a
     * second chain.
     */
    private boolean isHandler = false;

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Built without a Looper argument, so it binds to the constructing thread's Looper, normally
     * the UI thread, where the bar may be updated.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (isPlay) {
                    // One step per tick, so with max 50 the bar is full after 50 ticks, about 5
                    // seconds.
                    progress++;
                    round_progress_bar.setProgress(progress);
                    mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
                    isHandler = true;
                } else {
                    // With isPlay false the chain stops, and isHandler is cleared so the next
                    // start can post again.
                    mHandler.removeMessages(0);
                    isHandler = false;
                }

            }
        }

    };

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        inflate(getContext(), R.layout.play_state_view, this);
        round_progress_bar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        playing = (ImageView) findViewById(R.id.problemPlay);
        recording = (ImageView) findViewById(R.id.img_micro_recording);
        img_stop_recording = (ImageView) findViewById(R.id.img_stop_recording);
    }

    public ViewOnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ViewOnClickListener clickListener) {
        // The same listener goes on both icons and replaces any listener set on them before. The
        // field only backs getClickListener.
        this.recording.setOnClickListener(clickListener);
        this.img_stop_recording.setOnClickListener(clickListener);
        this.clickListener = clickListener;
    }

    /**
     * @Title: setTimeCount
     * @Description: 初始化录音时间
     */
    public void setTimeCount(Long timeCount) {
        this.timeCount = timeCount;
        // For example, 5000 gives max 50 ticks of 100 ms; values under 100 give max 0, and null
        // throws on intValue.
        int max = timeCount.intValue() / TIME_INTERVAL;
        round_progress_bar.setMax(max);
    }

    public void setTimeAndPlayBtnState(Long timeCount, int isPlayButStatus) {
        this.timeCount = timeCount;
        int max = timeCount.intValue() / TIME_INTERVAL;
        round_progress_bar.setMax(max);
        round_progress_bar.setProgress(0);
        this.isPlayButStatus = isPlayButStatus;
        // Only the play and record icons are set here; the stop icon keeps whatever visibility it
        // had.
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
        // When a tick is already queued, the running loop continues from the reset progress of 0
        // instead of a second chain starting.
        if (!isHandler) {
            mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
            isHandler = true;
        }

    }

    /**
     * 点击 开始录音
     */
    public void startUnAutoRecord() {

        setVisibility(VISIBLE);

        isPlay = true;
        // Shows the stop icon and hides the record icon. The play icon is left as it was.
        setUnAutoStopState(true);
        round_progress_bar.setProgress(0);
        round_progress_bar.setVisibility(VISIBLE);
        progress = 0;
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

        // Posts the first tick without checking isHandler, unlike startRecord.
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
        if (state) {
            playing.setVisibility(VISIBLE);
            // An animation-list drawable on the play icon runs only while the icon is shown and is
            // stopped otherwise.
            Drawable drawable = playing.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            // hiddenState lets callers choose GONE, INVISIBLE, or VISIBLE to keep the icon shown
            // but idle.
            playing.setVisibility(hiddenState);
            Drawable drawable = playing.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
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
            // Same rule for the record icon: its animation runs only while it is visible.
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

    /**
     * @param state
     * @Description:设置录音的状态
     */
    public void setUnAutoRecordState(boolean state) {
        setVisibility(VISIBLE);
        // Makes the panel visible and hides the stop icon in both cases. The record icon is
        // toggled without starting or stopping its animation.
        img_stop_recording.setVisibility(GONE);
        if (state) {
            recording.setVisibility(VISIBLE);
        } else {
            recording.setVisibility(GONE);
        }
    }

    /**
     * 单元考试口语状态
     *
     * @param state
     */
    public void setDKAutoRecordState(boolean state) {
        setVisibility(VISIBLE);
        img_stop_recording.setVisibility(GONE);
        if (state) {
            recording.setVisibility(VISIBLE);
            // In this mode the bar is hidden while the record icon shows. With state false, the
            // bar is left as it was.
            round_progress_bar.setVisibility(GONE);
        } else {
            recording.setVisibility(GONE);
        }
    }

    public void setUnAutoStopState(boolean state) {
        setVisibility(VISIBLE);
        // The record icon is hidden in both cases; state decides only the stop icon.
        recording.setVisibility(GONE);
        if (state) {
            img_stop_recording.setVisibility(VISIBLE);
        } else {
            img_stop_recording.setVisibility(GONE);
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
    public void closeView(boolean isAuto) {
        // true takes the tap-to-stop close path; false takes the full close that hides every icon.
        if (isAuto) {
            stopUnatoPlay();
        } else {
            stopPlay();
        }
    }

    /**
     * 关闭非整卷自动题提交 时录音的状态
     */
    private void stopUnatoPlay() {
        setVisibility(INVISIBLE);
        // setUnAutoRecordState calls setVisibility(VISIBLE), so after this line the panel is
        // visible again, with the record icon shown and the stop icon hidden.
        setUnAutoRecordState(true);
        isPlay = false;

        round_progress_bar.setVisibility(GONE);
        mHandler.removeMessages(0);
        isHandler = false;


    }

    private void stopPlay() {
        setPlayBtnState(false, GONE);
        setRecordState(false, GONE);
        // INVISIBLE keeps the layout space. Removing message 0 ends the loop at once rather than
        // after one more tick.
        setVisibility(INVISIBLE);
        isPlay = false;

        round_progress_bar.setVisibility(GONE);
        mHandler.removeMessages(0);
        isHandler = false;


    }

    public void stopOnlyPlay() {
        setRecordState(false, GONE);
        // Keeps the play icon visible with its animation stopped, and fills the bar to max rather
        // than rewinding it.
        setPlayBtnState(false, VISIBLE);
        isPlay = false;

        round_progress_bar.setProgress(round_progress_bar.getMax());
        mHandler.removeMessages(0);
        isHandler = false;

    }

    public void stopOnlyRecord() {
        setPlayBtnState(false, GONE);
        setRecordState(false, VISIBLE);
        // Leaves the stopped record icon shown and fills the bar. isPlay stays as it was; only the
        // removed message ends the loop.
        round_progress_bar.setProgress(round_progress_bar.getMax());
        mHandler.removeMessages(0);
        isHandler = false;

    }

}
