/*
 * Drives the bottom strip of a step-by-step answering screen: a countdown text over a round
 * progress ring, a skip button, a state indicator icon, a repeat icon, a playing animation and a
 * one-line tip. The host calls updateTimer with the text, percent, skip settings and current
 * ListenSpeakUtil.State. updateTimer relabels or hides the skip button, shows the timer, picks
 * icons and tips for the state, and then moves the ring. Each step's tip is shown only while a
 * per-user shared boolean for that step is still false. seekBarSetMax sets the scale that the
 * percent is measured against, and hideTimerAnimation hides the timer parts until the next
 * updateTimer brings them back.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.longcoversation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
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

public class LongConversationBottomView extends LinearLayout {
    private final String TAG = "bottomview";
    protected ImageView problemPlay;//播放题干播放动画
    protected View timerLayout;//倒计时动画
    private TextView tvTimer;//倒计时
    private TextView tx_skip;//跳到下一步

    private ImageView img_read_ready;//准备朗读指示灯

    private ImageView img_reply;//作答时间 反复播放指示等
    private TextView tx_lsw_next_tips;//开启新的一题提示
    private View handle_state_bar;// 分步骤状态条
    private RoundProgressBar round_progress_bar;//圆环进度条

    /**
     * Of these skip types, updateTimer handles only SKIP_TYPE_CHOICE specially; any other value
     * gets the plain skip label.
     */
    public final static int SKIP_TYPE_NULL = -1;
    public final static int SKIP_TYPE_COUNT_DOWN = 2;//准备朗读秒数
    public final static int SKIP_TYPE_PLAY_STEM = 3; //播放题干
    public final static int SKIP_TYPE_CHOICE = 4;// 是否已经做答

    public LongConversationBottomView(Context context) {
        this(context, null);
    }

    public LongConversationBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongConversationBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        img_read_ready = (ImageView) findViewById(R.id.img_read_ready);
        img_reply = ((ImageView) findViewById(R.id.img_reply));

        tx_lsw_next_tips = (TextView) findViewById(R.id.tx_lsw_next_tips);

        handle_state_bar = findViewById(R.id.handle_state_bar);
    }

    /**
     * Showing the play icon also starts its animation and hiding it stops it, so within this
     * method the animation runs only while visible. The drawable is driven only if it is an
     * AnimationDrawable.
     */
    public void setPlayBtnState(boolean isVisible) {
        if (problemPlay == null) {
            return;
        }
        if (isVisible) {
            problemPlay.setVisibility(View.VISIBLE);
            Drawable d = problemPlay.getDrawable();
            if (d != null && d instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) d;
                animationDrawable.start();
            }
        } else {
            problemPlay.setVisibility(View.GONE);
            Drawable d = problemPlay.getDrawable();
            if (d != null && d instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) d;
                animationDrawable.stop();
            }
        }
    }

    //设置可以反复播放业务图标
    public void setAnswerState(boolean isShow) {
        if (isShow) {
            img_reply.setVisibility(View.VISIBLE);
        } else {
            img_reply.setVisibility(View.GONE);
        }
    }

    /**
     * screen 1 hides the play animation; any other value shows it.
     */
    public void showPlayButton(int screen) {
        if (screen == 1) {
            setPlayBtnState(false);
        } else {
            setPlayBtnState(true);
            microRecordingSetVisibility(View.GONE);
        }
    }

    /**
     * 更新倒计时文字、进度以及各状态下的指示
     *
     * @param text           倒计时文字
     * @param percent        进度
     * @param enable         是否显示跳过按钮
     * @param skipButtonType 跳过按钮类型
     * @param state          当前状态
     * @param isAnswer       是否已作答
     */
    public void updateTimer(CharSequence text, int percent, boolean enable, int skipButtonType,
                            ListenSpeakUtil.State state, boolean isAnswer) {
        // With SKIP_TYPE_CHOICE the label reads next question before an answer and complete answer
        // after one; any other type reads skip. With enable false the button is hidden whatever
        // the type.
        if (enable) {
            if (skipButtonType == SKIP_TYPE_CHOICE) {
                if (!isAnswer) {
                    tx_skip.setText(getContext().getString(R.string.str_next_question));
                } else {
                    tx_skip.setText(getContext().getString(R.string.str_complete_answer));
                }
                tx_skip.setVisibility(View.VISIBLE);
            } else {
                tx_skip.setText(getContext().getString(R.string.str_skip));
                tx_skip.setVisibility(View.VISIBLE);
            }

        } else {
            tx_skip.setVisibility(View.GONE);
        }
        // Every update makes the timer layout and ring visible again, undoing an earlier
        // hideTimerAnimation.
        showTimerAnimation(skipButtonType);
        tvTimer.setText(text);

        switch (state) {
            // The preview state uses the read-ready icon and the read tip, with the repeat icon
            // and the play animation off.
            case LOOK_CHILD_QUESTION://准备朗读——预览小题干
                img_read_ready.setImageResource(R.mipmap.icon_read_ready);
                img_read_ready.setVisibility(View.VISIBLE);
                // Tip flags are stored per user by appending the user id to the key, so user 42
                // reads SHARE_KEY_LSW_TIPS_READ42. The default false means a user with no stored
                // flag sees the tip.
                if (!CWSys.getSharedBoolean("SHARE_KEY_LSW_TIPS_READ" + EApplication.getInstance().getUserInfoBase().getUserId()
                        , false)) {
                    tx_lsw_next_tips.setVisibility(VISIBLE);
                    tx_lsw_next_tips.setText(getResources().getString(R.string.str_lsw_next_tips_read));
                } else {
                    tx_lsw_next_tips.setVisibility(View.INVISIBLE);
                }
                setAnswerState(false);
                setPlayBtnState(false);
                break;

            // Both stem-playing states share this branch: no indicator icon, repeat icon hidden,
            // play animation running.
            case CHILD_QUESTION_STEM:
            case SMALL_QUESTION_STEM://播放题干

                img_read_ready.setVisibility(View.GONE);
                setAnswerState(false);
                setPlayBtnState(true);
                break;

            case BIG_QUESTION_STEM://播放题干前

                // Both branches leave the same icons: indicator hidden, repeat icon hidden, play
                // animation on. The tip text is set only when the tip is shown.
                if (CWSys.getSharedBoolean("SHARE_KEY_LSW_TIPS_PLAY" + EApplication.getInstance().getUserInfoBase().getUserId(), false)) {
                    tx_lsw_next_tips.setVisibility(View.INVISIBLE);
                } else {
                    tx_lsw_next_tips.setVisibility(VISIBLE);
                    tx_lsw_next_tips.setText(getResources().getString(R.string.str_lsw_next_tips_play));
                    img_read_ready.setVisibility(View.GONE);
                    setAnswerState(false);
                    setPlayBtnState(true);
                    break;
                }

                img_read_ready.setVisibility(View.GONE);
                setAnswerState(false);
                setPlayBtnState(true);
                break;
            // Both ready states show the counting icon and the prepare tip, with the repeat icon
            // and the animation off.
            case READY_SMALL_QUESTION://准备小题
            case READY_CHILD_QUESTION://准备朗读小题干

                img_read_ready.setImageResource(R.mipmap.icon_counting_ready);
                img_read_ready.setVisibility(View.VISIBLE);
                if (!CWSys.getSharedBoolean("SHARE_KEY_LSW_TIPS_PREPARE" + EApplication.getInstance().getUserInfoBase().getUserId(), false)) {
                    Log.d(TAG, "############点击提前结束准备时间############");
                    tx_lsw_next_tips.setVisibility(VISIBLE);
                    tx_lsw_next_tips.setText(getResources().getString(R.string.str_lsw_next_tips_prepare));
                } else {
                    tx_lsw_next_tips.setVisibility(View.INVISIBLE);
                }
                setAnswerState(false);
                setPlayBtnState(false);
                break;
            // The answer tip is handled only for SKIP_TYPE_CHOICE; for any other type the tip
            // keeps whatever visibility the previous state left.
            case ANSWER://进入作答阶段
                img_read_ready.setVisibility(View.GONE);
                if (skipButtonType == SKIP_TYPE_CHOICE) {
                    if (!CWSys.getSharedBoolean("SHARE_KEY_LSW_TIPS_ANSWER" + EApplication.getInstance().getUserInfoBase().getUserId(), false)) {
                        tx_lsw_next_tips.setVisibility(VISIBLE);
                        tx_lsw_next_tips.setText(getResources().getString(R.string.str_lsw_next_tips_answer));
                    } else {
                        tx_lsw_next_tips.setVisibility(View.INVISIBLE);
                    }
                }
                // The repeat icon is turned on only in this state.
                setAnswerState(true);
                setPlayBtnState(false);
                break;
            case END_AUDIO://音频播放结束
                img_read_ready.setVisibility(View.GONE);
                setAnswerState(false);
                setPlayBtnState(false);
                break;
            // Any other state leaves the icons, tip and animation as they were.
            default:

                break;
        }
        // Runs after the state handling whatever branch ran; percent is measured against the max
        // given to seekBarSetMax.
        round_progress_bar.setProgress(percent);

    }

    public void setNextTipsVisibility(int visibility) {
        tx_lsw_next_tips.setVisibility(visibility);
    }

    /**
     * 隐藏倒计时动画
     */
    public void hideTimerAnimation(ListenSpeakUtil.State state) {
        // isShown is true only when the timer layout and all its ancestors are visible and
        // attached, so while the whole strip is hidden this call changes nothing. The skip button
        // is removed from the layout (GONE), while the other parts keep their space (INVISIBLE).
        if (timerLayout.isShown()) {
            timerLayout.setVisibility(View.INVISIBLE);
            round_progress_bar.setVisibility(View.INVISIBLE);
            img_read_ready.setVisibility(View.INVISIBLE);
            tx_skip.setVisibility(View.GONE);
        }
    }

    /**
     * 显示动画
     *
     * @param screen
     */
    private void showTimerAnimation(int screen) {
        timerLayout.setVisibility(View.VISIBLE);
        round_progress_bar.setVisibility(View.VISIBLE);
    }

    public RoundProgressBar getSeekBarView() {
        return round_progress_bar;
    }

    public void seekBarSetMax(int max) {
        // An IllegalArgumentException from setMax is dropped so that a bad max does not end the
        // caller's flow.
        try {
            round_progress_bar.setMax(max);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 录音灯
     */
    public void microRecordingSetVisibility(int visibility) {
    }

    /**
     * 分步骤状态条
     *
     * @param visibility
     */
    public void setStateBarVisibility(int visibility) {
        // Takes any View visibility constant for the step status bar.
        handle_state_bar.setVisibility(visibility);
    }

    public void setOnSkipListener(OnClickListener onSkipListener) {
        // A null listener is ignored, so it never clears a listener set earlier.
        if (onSkipListener != null) {
            tx_skip.setOnClickListener(onSkipListener);
        }
    }

}
