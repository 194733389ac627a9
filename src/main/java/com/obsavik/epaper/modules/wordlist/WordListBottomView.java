/*
 * A white, vertical bottom panel for word reading, which inflates the word_list_bottom layout into
 * itself. The panel holds a play animation, a record animation, a rotating loading icon, a
 * countdown ring and a row with the repeat and next buttons. Low-level setters each toggle one of
 * these controls. setInitState, payWordsState, playHintState and recordingState combine those
 * setters into the screen's named states. Every method changes views directly, so callers off the
 * UI thread go through the posting wrapper in BaseWordFrameLayot.
 */
package com.obsavik.epaper.modules.wordlist;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.widget.RoundProgressBar;

public class WordListBottomView extends LinearLayout {
    private RoundProgressBar round_progress_bar;
    public static final int UPDATAPROGRESS = 1;
    private ImageView iv_playing, iv_recording, yin_pin_load;
    private TextView next_word_btn, repeat_btn;
    private ViewGroup ls_timer_layout;


    public WordListBottomView(Context context) {
        super(context);
        initView();
    }

    public WordListBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WordListBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor. Inflating with this view as the root attaches the layout as
     * children, which lets the findViewById calls below find its controls.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        inflate(getContext(), R.layout.word_list_bottom, this);

        round_progress_bar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        iv_playing = (ImageView) findViewById(R.id.problemPlay);
        iv_recording = (ImageView) findViewById(R.id.img_micro_recording);
        yin_pin_load = (ImageView) findViewById(R.id.yin_pin_load);
        iv_playing = (ImageView) findViewById(R.id.problemPlay);
        repeat_btn = (TextView) findViewById(R.id.repeat_btn);
        next_word_btn = (TextView) findViewById(R.id.next_word_btn);
        ls_timer_layout = (ViewGroup) findViewById(R.id.ls_timer_layout);
    }


    /**
     * 跟读和播报时，播报动画
     */
    public void setPlayBtnState(boolean show) {
        // Returns early if the layout lacks the play image. The animation is started or stopped
        // only when the drawable is an AnimationDrawable; any other drawable only has its
        // visibility changed.
        if (iv_playing == null) {
            return;
        }
        if (show) {
            iv_playing.setVisibility(View.VISIBLE);
            Drawable drawable = iv_playing.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            iv_playing.setVisibility(View.GONE);
            Drawable drawable = iv_playing.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }


    /**
     * 音频或者发音加载状态
     */
    public void setWordLoadState(boolean isLoad) {
        if (yin_pin_load == null) {
            return;
        }

        // Each call builds a new animator that turns the icon from 0 to 360 degrees over 1000 ms
        // and repeats once, so a loading call spins the icon two full turns over about 2 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(yin_pin_load, "rotation", 0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(1);

        if (isLoad) {
            yin_pin_load.setVisibility(View.VISIBLE);
            animator.start();
        } else {
            animator.cancel();
            yin_pin_load.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏按钮区域，并设置下一个按钮文字
     */
    public void showNextBtn(boolean show, boolean isLastWord) {

        if (show) {
            ls_timer_layout.setVisibility(View.VISIBLE);
        } else {
            ls_timer_layout.setVisibility(View.INVISIBLE);
        }

        // The last word shows "完成" and every other word shows "下一个".
        if (isLastWord) {
            next_word_btn.setText("完成");

        } else {
            next_word_btn.setText("下一个");
        }
    }

    /**
     * 录音按钮动画
     */
    public void setRecordState(boolean show) {
        // Same pattern as setPlayBtnState, applied to the recording image.
        if (iv_recording == null) {
            return;
        }
        if (show) {

            iv_recording.setVisibility(View.VISIBLE);
            Drawable drawable = iv_recording.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            iv_recording.setVisibility(View.GONE);
            Drawable drawable = iv_recording.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    public void setRoundprogressMax(int max) {
        round_progress_bar.setMax(max);
    }

    public void setRoundProgress(int progress) {
        round_progress_bar.setProgress(progress);
    }

    /**
     * The new maximum is applied first, so the progress is set against the updated range.
     */
    public void setRoundProgressAndMax(int max, int progress) {
        setRoundprogressMax(max);
        setRoundProgress(progress);
    }

    /**
     * 显示隐藏圆形倒计时
     */
    public void setRoundRrogressBarState(boolean isShow) {
        // GONE, unlike INVISIBLE, also frees the ring's layout space.
        if (isShow) {
            round_progress_bar.setVisibility(VISIBLE);
        } else {
            round_progress_bar.setVisibility(GONE);
        }
    }

    /**
     * 显示或隐藏加载图标
     */
    public void SetLoadingState(boolean isShow) {
        // Only changes visibility; unlike setWordLoadState, it starts no rotation.
        if (isShow) {
            yin_pin_load.setVisibility(VISIBLE);
        } else {
            yin_pin_load.setVisibility(GONE);
        }
    }

    /**
     * 重置初始状态，所有控件归零
     */
    public void setInitState() {
        // Hides the ring, both animations and the loading icon, leaving only the button row as it
        // was.
        setRoundRrogressBarState(false);
        setPlayBtnState(false);
        setRecordState(false);
        SetLoadingState(false);

    }

    //播报单词播报
    public void payWordsState() {
        setRoundRrogressBarState(false);
        setRecordState(false);
        setPlayBtnState(true);
        SetLoadingState(false);

    }

    //提示音播报
    public void playHintState() {
        // Matches setInitState except that it also resets the ring to 0, so no control animates
        // while the hint sound plays.
        setRoundRrogressBarState(false);
        setRoundProgress(0);
        setPlayBtnState(false);
        setRecordState(false);
        SetLoadingState(false);


    }

    //开始录音
    public void recordingState() {
        // Progress is reset to 0 before the ring is shown, so the recording countdown starts from
        // empty, with the record animation running.
        setPlayBtnState(false);
        setRecordState(true);
        setRoundProgress(0);
        setRoundRrogressBarState(true);
        SetLoadingState(false);
    }

    /**
     * The value is handed unchanged to the ring's setTimer.
     */
    public void autoUpdateProgress(int seconds) {
        round_progress_bar.setTimer(seconds);
    }

}
