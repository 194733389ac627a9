/*
 * Abstract base activity for word-list reading screens. preCreate makes the window fullscreen and
 * reads the word list and request source from the launching intent. findViews binds the bottom
 * controls, and initEvent then routes the repeat and next buttons through onClick to the
 * subclass's repeatWord and nextWord. onResume reloads the per-user scoring preference each time
 * the screen returns, and the back key is handed entirely to goBack. Subclasses supply play,
 * pause, goBack and the word navigation; setNo, cancelTimer and switchRestartState are shared
 * helpers for updating the display and timing.
 */
package com.obsavik.epaper.modules.wordlist;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;
import com.obsavik.epaper.widget.RoundProgressBar;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;

public abstract class BaseWordlistActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView playing;
    protected ImageView recording;
    protected TextView repeat_btn, next_word_btn, tvNo, tv_count;
    protected RoundProgressBar round_progress_bar;
    protected Timer timer;
    protected ProgressBar progressBar;
    protected WordListBottomView read_bottom_view;

    protected int position;
    public ArrayList<PageListBean> words;
    /*
     * 作业集合
     */
    protected WorkContents mWorkContents;
    protected UserInfoBase userInfo;
    protected int mRequestFrom;
    protected boolean isPlayAssess = true;
    protected Answer answer;
    protected float score;
    protected int mServiceId;
    protected int moduleId;
    protected boolean isTimering;

    @Override protected void preCreate() {
        super.preCreate();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (null != intent) {
            // The empty list is replaced by the extra on the next line; when the intent carries no
            // INTENT_FLAG_OBJ_LIST, words ends up null.
            words = new ArrayList<>();

            words = (ArrayList<PageListBean>) intent.getSerializableExtra("INTENT_FLAG_OBJ_LIST");
            // mRequestFrom is -1 when the launching intent carries no request code.
            mRequestFrom = getIntent().getIntExtra("INTENT_FLAG_REQUEST_CODE_FROM", -1);
        }
    }

    @Override protected void init() {

    }

    @Override protected void findViews() {


        round_progress_bar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        playing = (ImageView) findViewById(R.id.problemPlay);
        recording = (ImageView) findViewById(R.id.img_micro_recording);

        tvNo = (TextView) findViewById(R.id.btn_repeat_read_no);
        tv_count = (TextView) findViewById(R.id.btn_repeat_read_count);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        read_bottom_view = (WordListBottomView) findViewById(R.id.read_bottom_view);

        repeat_btn = (TextView) findViewById(R.id.repeat_btn);
        next_word_btn = (TextView) findViewById(R.id.next_word_btn);

    }

    /**
     * Relies on findViews having bound both buttons already; clicks on either one arrive at
     * onClick below.
     */
    @Override protected void initEvent() {
        repeat_btn.setOnClickListener(this);
        next_word_btn.setOnClickListener(this);
    }

    public abstract void repeatWord();

    public abstract void nextWord();

    public abstract void pause();

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override protected void onResume() {
        super.onResume();
        // The key includes the user id, so each user has a separate setting, defaulting to false.
        // Because it is re-read on every resume, the initial true is replaced as soon as the
        // screen first shows.
        isPlayAssess = CWSys.getSharedBoolean("SHARE_KEY_IS_ASSESS" + getUserInfoBase().getUserId(), false);

    }

    /**
     * Cancels only a timer marked as running, and clears the mark so a second call does nothing. A
     * cancelled java.util.Timer cannot schedule again, so a new Timer is needed before timing
     * restarts.
     */
    protected void cancelTimer() {
        if (timer != null && isTimering) {
            timer.cancel();
            isTimering = false;
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * number 3 with count 10 shows "3" beside "/10" and fills the bar to 3 of 10.
     */
    public void setNo(int number, int count) {

        tvNo.setText(number + "");
        tv_count.setText("/" + count);
        progressBar.setMax(count);
        progressBar.setProgress(number);
    }

    public abstract void play();

    public abstract void goBack();

    /**
     * super is not called, so the activity closes on back only if goBack closes it.
     */
    @Override public void onBackPressed() {
        goBack();
    }

    /**
     * 动画结束时启用提交按钮，需要时隐藏视图
     */
    static class AnimListener implements Animation.AnimationListener {

        private View view;
        private boolean hideAfter;

        public AnimListener(View view, boolean hideAfter) {
            this.view = view;
            this.hideAfter = hideAfter;
        }

        @Override public void onAnimationStart(Animation animation) {
        }

        /**
         * Enables the speech_submit_work view found within the animated view. When hideAfter is
         * set, the animation is detached before the view is set to GONE.
         */
        @Override public void onAnimationEnd(Animation animation) {
            view.findViewById(R.id.speech_submit_work).setEnabled(true);
            if (hideAfter) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        }

        @Override public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Clicks from any other view are ignored.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.next_word_btn) {
            nextWord();
        } else if (v.getId() == R.id.repeat_btn) {
            repeatWord();
        }
    }

    public void switchPlayState() {

    }

    /**
     * Touches the bottom view directly rather than posting, so this must be called on the UI
     * thread.
     */
    public void switchRestartState() {
        read_bottom_view.setInitState();
    }

}
