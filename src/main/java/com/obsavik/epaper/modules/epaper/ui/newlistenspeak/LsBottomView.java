/*
 * Bottom control bar for listen-and-speak screens, showing a countdown, a round progress ring, a
 * skip button and status icons. It inflates its layout into itself and starts hidden. The first
 * updateTimer call makes it visible, and each later call sets the skip label, timer text, progress
 * and icons for the given ListenSpeakUtil.State. One-time hint text is shown only while the user's
 * matching shared-preference flag is still false and isShowNextTips is true. setPlayBtnState and
 * setRecordState start or stop the icons' frame animations and are used by updateTimer and
 * showPlayButton.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.widget.RoundProgressBar;

public class LsBottomView extends LinearLayout {

    private final String TAG = "bottomview";

    /**
     * The SKIP_TYPE_* values are passed as skipType, type or tag. They choose the skip label, the
     * record icon and whether the progress ring shows.
     */
    public static final int SKIP_TYPE_RECORD = 1;

    public static final int SKIP_TYPE_COUNT_DOWN = 2;

    public static final int SKIP_TYPE_PLAY_STEM = 3;

    public static final int SKIP_TYPE_CHOICE = 4;

    public static final int SKIP_TYPE_BLANK = 5;

    /**
     * Passed to setRecordState when recording is off, where the type is not consulted.
     */
    public static final int SKIP_TYPE_NULL = -1;

    private TextView tvTimer;

    private TextView tx_skip;
    private TextView tx_blank_skip;
    private RoundProgressBar round_progress_bar;
    private ImageView img_read_ready;
    private ImageView img_reply;
    private ImageView img_micro_recording;
    private TextView tx_lsw_next_tips;
    private View handle_state_bar;
    protected View timerLayout;      //倒计时layout
    protected ImageView problemPlay;

    /**
     * When false, hint text is made INVISIBLE even for a user who has not yet seen it.
     */
    private boolean isShowNextTips = true;

    public boolean isShowNextTips() {
        return isShowNextTips;
    }

    public void setShowNextTips(boolean showNextTips) {
        isShowNextTips = showNextTips;
    }

    public LsBottomView(Context context) {
        this(context, null);
    }

    public LsBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here. The layout is attached to this view, so findViewById
     * in initView finds its children.
     */
    public LsBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.listen_speak_bottom_view, this);
        initView();
    }

    private void initView() {
        round_progress_bar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        round_progress_bar.setCricleProgressColor(getResources().getColor(R.color.color_light_green));
        problemPlay = (ImageView) findViewById(R.id.problemPlay);
        timerLayout = findViewById(R.id.ls_timer_layout);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tx_skip = (TextView) findViewById(R.id.tx_skip);
        tx_blank_skip = (TextView) findViewById(R.id.tx_blank_skip);
        img_read_ready = (ImageView) findViewById(R.id.img_read_ready);
        img_micro_recording = (ImageView) findViewById(R.id.img_micro_recording);
        img_reply = (ImageView) findViewById(R.id.img_reply);
        tx_lsw_next_tips = (TextView) findViewById(R.id.tx_lsw_next_tips);
        handle_state_bar = findViewById(R.id.handle_state_bar);
        // Hidden until updateTimer is first called.
        setVisibility(GONE);
    }

    /**
     * Does nothing if the layout lacks the play view. The animation is started or stopped only
     * when the drawable is an AnimationDrawable.
     */
    public void setPlayBtnState(boolean playing) {
        if (problemPlay == null) {
            return;
        }
        if (playing) {
            problemPlay.setVisibility(VISIBLE);
            Drawable drawable = problemPlay.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            problemPlay.setVisibility(GONE);
            Drawable drawable = problemPlay.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    public void setRecordState(boolean isRecording, int type) {
        if (img_micro_recording == null) {
            return;
        }
        // While recording, CHOICE shows the reply icon, BLANK hides both icons, and other types
        // show the microphone with its animation running. When recording ends, both icons are set
        // to GONE and the microphone animation stops.
        if (isRecording) {
            if (SKIP_TYPE_CHOICE == type) {
                img_reply.setVisibility(VISIBLE);
                img_micro_recording.setVisibility(INVISIBLE);
            } else if (type == SKIP_TYPE_BLANK) {
                img_reply.setVisibility(INVISIBLE);
                img_micro_recording.setVisibility(INVISIBLE);
            } else {
                img_reply.setVisibility(INVISIBLE);
                img_micro_recording.setVisibility(VISIBLE);
                Drawable drawable = img_micro_recording.getDrawable();
                if (drawable != null && drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        } else {
            img_reply.setVisibility(GONE);
            img_micro_recording.setVisibility(GONE);
            Drawable drawable = img_micro_recording.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    public void showPlayButton(int tag) {
        // Record and stem-playback steps hide the play indicator; any other tag shows it.
        if (tag == SKIP_TYPE_RECORD || tag == SKIP_TYPE_PLAY_STEM) {
            setPlayBtnState(false);
        } else {
            setPlayBtnState(true);
            microRecordingSetVisibility(GONE);
        }
    }

    /**
     * 更新倒计时文字、进度及按钮状态
     */
    public void updateTimer(CharSequence time, int progress, boolean isShowSkip,
                            int skipType, ListenSpeakUtil.State state, boolean isCompleteButton) {
        // The first call reveals the bar, which initView leaves GONE.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        // Chooses the skip label. RECORD shows "complete record". CHOICE shows "next question", or
        // "complete answer" when isCompleteButton is true. BLANK uses the separate tx_blank_skip
        // view with the same two labels. Any other type shows "skip". When isShowSkip is false,
        // both buttons are hidden.
        if (isShowSkip) {
            if (skipType == SKIP_TYPE_RECORD) {
                tx_skip.setText(getContext().getString(R.string.str_complete_record));
                tx_skip.setVisibility(VISIBLE);
                tx_blank_skip.setVisibility(GONE);
            } else if (skipType == SKIP_TYPE_CHOICE) {
                if (!isCompleteButton) {
                    tx_skip.setText(getContext().getString(R.string.str_next_question));
                } else {
                    tx_skip.setText(getContext().getString(R.string.str_complete_answer));
                }
                tx_skip.setVisibility(VISIBLE);
                tx_blank_skip.setVisibility(GONE);
            } else if (skipType == SKIP_TYPE_BLANK) {
                tx_skip.setVisibility(GONE);
                tx_blank_skip.setVisibility(VISIBLE);
                if (!isCompleteButton) {
                    tx_blank_skip.setText(getContext().getString(R.string.str_next_question));
                } else {
                    tx_blank_skip.setText(getContext().getString(R.string.str_complete_answer));
                }

            } else {
                tx_skip.setText(getContext().getString(R.string.str_skip));
                tx_skip.setVisibility(VISIBLE);
                tx_blank_skip.setVisibility(GONE);
            }
        } else {
            tx_skip.setVisibility(GONE);
            tx_blank_skip.setVisibility(GONE);
        }
        // Called on every update so the timer layout shows again after hideTimerAnimation. For
        // BLANK, the progress ring is hidden.
        showTimerAnimation(skipType);

        tvTimer.setText(time);

        // States not listed here leave the icons as they were.
        switch (state) {
            case LOOK_SMALL_QUESTION:
            case LOOK_CHILD_QUESTION:

                img_read_ready.setImageResource(R.mipmap.icon_read_ready);
                img_read_ready.setVisibility(VISIBLE);
                // Each hint key is suffixed with the user id, so hints are tracked per user. A
                // missing key reads as false, so the hint shows.
                if (!CWSys.getSharedBoolean("SHARE_KEY_LSW_TIPS_READ" + EApplication.getInstance().getUserInfoBase().getUserId(), false)) {
                    if (isShowNextTips()) {
                        tx_lsw_next_tips.setVisibility(VISIBLE);
                        tx_lsw_next_tips.setText(getResources().getString(R.string.str_lsw_next_tips_read));
                    } else {
                        tx_lsw_next_tips.setVisibility(INVISIBLE);
                    }
                } else {
                    tx_lsw_next_tips.setVisibility(INVISIBLE);
                }
                setRecordState(false, SKIP_TYPE_NULL);
                setPlayBtnState(false);
                break;
            // All three branches hide the ready icon and show the play indicator; they differ only
            // in the hint.
            case BIG_QUESTION_STEM:
                if (!CWSys.getSharedBoolean("SHARE_KEY_LSW_TIPS_PLAY" + EApplication.getInstance().getUserInfoBase().getUserId(), false)) {
                    if (isShowNextTips()) {
                        tx_lsw_next_tips.setVisibility(VISIBLE);
                        tx_lsw_next_tips.setText(getResources().getString(R.string.str_lsw_next_tips_play));
                        img_read_ready.setVisibility(GONE);
                        setRecordState(false, SKIP_TYPE_NULL);
                        setPlayBtnState(true);
                    } else {
                        tx_lsw_next_tips.setVisibility(INVISIBLE);
                        img_read_ready.setVisibility(GONE);
                        setRecordState(false, SKIP_TYPE_NULL);
                        setPlayBtnState(true);
                    }
                } else {
                    tx_lsw_next_tips.setVisibility(INVISIBLE);
                    img_read_ready.setVisibility(GONE);
                    setRecordState(false, SKIP_TYPE_NULL);
                    setPlayBtnState(true);
                }
                break;
            case SMALL_QUESTION_STEM:
            case CHILD_QUESTION_STEM:
                img_read_ready.setVisibility(GONE);
                setRecordState(false, SKIP_TYPE_NULL);
                setPlayBtnState(true);
                break;
            case READY_SMALL_QUESTION:
            case READY_CHILD_QUESTION:
                img_read_ready.setImageResource(R.mipmap.icon_counting_ready);
                img_read_ready.setVisibility(VISIBLE);
                if (!CWSys.getSharedBoolean("SHARE_KEY_LSW_TIPS_PREPARE" + EApplication.getInstance().getUserInfoBase().getUserId(), false)) {
                    if (isShowNextTips()) {
                        tx_lsw_next_tips.setVisibility(VISIBLE);
                        tx_lsw_next_tips.setText(getResources().getString(R.string.str_lsw_next_tips_prepare));
                    } else {
                        tx_lsw_next_tips.setVisibility(INVISIBLE);

                    }
                } else {
                    tx_lsw_next_tips.setVisibility(INVISIBLE);
                }
                setRecordState(false, SKIP_TYPE_NULL);
                setPlayBtnState(false);
                break;
            // Only RECORD and CHOICE have a hint here; other skip types leave the hint's
            // visibility unchanged.
            case ANSWER:
                img_read_ready.setVisibility(GONE);
                if (skipType == SKIP_TYPE_RECORD) {
                    if (!CWSys.getSharedBoolean("SHARE_KEY_LSW_TIPS_RECORD" + EApplication.getInstance().getUserInfoBase().getUserId(), false)) {
                        if (isShowNextTips()) {
                            tx_lsw_next_tips.setVisibility(VISIBLE);
                            tx_lsw_next_tips.setText(getResources().getString(R.string.str_lsw_next_tips_record));
                        } else {
                            tx_lsw_next_tips.setVisibility(INVISIBLE);
                        }
                    } else {
                        tx_lsw_next_tips.setVisibility(INVISIBLE);
                    }
                } else if (skipType == SKIP_TYPE_CHOICE) {
                    if (!CWSys.getSharedBoolean("SHARE_KEY_LSW_TIPS_ANSWER" + EApplication.getInstance().getUserInfoBase().getUserId(), false)) {
                        if (isShowNextTips()) {
                            tx_lsw_next_tips.setVisibility(VISIBLE);
                            tx_lsw_next_tips.setText(getResources().getString(R.string.str_lsw_next_tips_answer));
                        } else {
                            tx_lsw_next_tips.setVisibility(INVISIBLE);
                        }
                    } else {
                        tx_lsw_next_tips.setVisibility(INVISIBLE);
                    }
                }
                // The record icons follow skipType, so CHOICE shows the reply icon instead of the
                // microphone.
                setRecordState(true, skipType);
                setPlayBtnState(false);
                break;
            case END_AUDIO:
                img_read_ready.setVisibility(GONE);
                setRecordState(false, SKIP_TYPE_NULL);
                setPlayBtnState(false);
                break;
        }
        // Progress is applied last, whatever the state.
        round_progress_bar.setProgress(progress);
    }

    public void setNextTipsVisibility(int visibility) {
        tx_lsw_next_tips.setVisibility(visibility);
    }


    public void microRecordingSetVisibility(int visibility) {

    }

    public void microRecordingSetRms(double rms) {

    }


    public void hideTimerAnimation() {
        // isShown is true only if this view and all its ancestors are visible. While the bar is
        // GONE, nothing is hidden.
        if (timerLayout.isShown()) {
            timerLayout.setVisibility(View.INVISIBLE);
            round_progress_bar.setVisibility(View.INVISIBLE);
            img_read_ready.setVisibility(View.INVISIBLE);
            tx_skip.setVisibility(View.GONE);
        }
    }

    public void goneBoottomContainer() {
        // Hides the whole bar; the next updateTimer shows it again.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * 显示计时布局
     */
    private void showTimerAnimation(int skipType) {
        timerLayout.setVisibility(View.VISIBLE);
        if (skipType == SKIP_TYPE_BLANK) {
            round_progress_bar.setVisibility(View.GONE);
        } else {
            round_progress_bar.setVisibility(View.VISIBLE);
        }
    }

    public View getSeekBarView() {
        return round_progress_bar;
    }

    public void seekBarSetVisibility(int visibility) {
        round_progress_bar.setVisibility(visibility);
    }

    public void seekBarSetMax(int durition) {
        // An IllegalArgumentException from setMax is swallowed so the caller carries on.
        try {
            round_progress_bar.setMax(durition);
        } catch (IllegalArgumentException e) {

        }
    }


    public void setStateBarVisibility(int visiblity) {
        handle_state_bar.setVisibility(visiblity);
    }

    public void setOnSkipListener(OnClickListener listener) {
        // A null listener is ignored here. setOnBlankSkipListener passes null through, which
        // removes the click listener from the blank skip button.
        if (listener != null) {
            tx_skip.setOnClickListener(listener);
        }
    }

    public void setOnBlankSkipListener(OnClickListener listener) {
        tx_blank_skip.setOnClickListener(listener);
    }
}
