/*
 * Shows the result of one spoken-word evaluation in a modal dialog: the target sentence, its
 * phonetic symbol colored against the evaluation, a color-coded score, and a button that replays
 * the user's recording. The host passes an IntensiveReadingResultBean in the constructor or later
 * through setIntensiveReadingResult, and receives back, reread and next choices through
 * IntensiveReadingClickListener. Audio goes through the shared AudioPlayer instance, whose
 * callbacks drive the play icon's frame animation. Dismissing the dialog resets that icon.
 */
package com.obsavik.epaper.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.IntensiveReadingResultBean;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.widget.evaluate.SpeechTextView;

import java.io.File;
import java.util.List;

public class IntensiveReadingDialog extends AppCompatDialog implements View.OnClickListener {
    private static final String TAG = "IntensiveReadingDialog";
    private SpeechTextView mTvWord;
    private ColorationTextView mTvSymbol;
    private TextView mTvScore;
    private RelativeLayout mRlPlayAudio;
    private ImageView mIvPlayAudio;
    private TextView mTvReread;
    private TextView mTvNext;
    /**
     * Kept as an Activity for resource lookups in showResultScore.
     */
    private Activity mContext;
    private IntensiveReadingResultBean mIntensiveReadingResultBean;
    /**
     * While this is null, back presses are not reported and the reread and next buttons do
     * nothing.
     */
    IntensiveReadingClickListener mIntensiveReadingClickListener;

    /**
     * Order matters: the layout must be set before init looks up views, initEvent needs those
     * views, and the result is applied last because it writes into them. Neither outside touches
     * nor the back key cancel the dialog, which leaves the host to react to back through the
     * listener.
     */
    public IntensiveReadingDialog(Activity context, IntensiveReadingResultBean intensiveReadingResultBean) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_reading_intensive);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_bg);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        init();
        initEvent();
        try {
            // Hides the platform title divider if one exists; when it does not, the lookup finds
            // no view and the resulting exception is caught and printed.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setIntensiveReadingResult(intensiveReadingResultBean);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // One press sends a down and an up event; only non-up events reach the listener, so a
        // short press is reported once rather than twice. The event still goes on to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) { //若不添加这个判断按一次按键会执行两次回调
            } else {
                if (mIntensiveReadingClickListener != null) {
                    mIntensiveReadingClickListener.onIntensiveReadingShowingClickBack();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void init() {
        mTvWord = (SpeechTextView) findViewById(R.id.tv_word);
        mTvSymbol = (ColorationTextView) findViewById(R.id.tv_symbol);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvNext = (TextView) findViewById(R.id.tv_next_word);
        mTvReread = (TextView) findViewById(R.id.tv_reread);
        mIvPlayAudio = (ImageView) findViewById(R.id.iv_play_audio);
        mRlPlayAudio = (RelativeLayout) findViewById(R.id.rl_audio);
    }

    private void initEvent() {
        mRlPlayAudio.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvReread.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the play animation and restores the idle icon whenever the dialog closes,
                // including through reread or next.
                setPlayBtnState(mIvPlayAudio, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_audio) {
            // Stops whatever the shared player is playing before starting this recording.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }
            if (mIntensiveReadingResultBean != null) {
                String path = mIntensiveReadingResultBean.getLocalAudioUrl();
                File file = new File(path);
                // If the saved recording is missing at its original path, the path from
                // FileUtil.getReNameFilePath is used instead; play receives it as a file URI.
                if (!file.exists()) {
                    path = FileUtil.getReNameFilePath(path);
                }
                AudioPlayer.getInstance().setOnPlayListener(mOnPlayListener).play("file://" + path, true);
            }

        } else if (viewId == R.id.tv_reread) {
            // Dismissing first runs the dismiss listener, which resets the play icon, before the
            // host is told; with no listener set the click is ignored and the dialog stays open.
            if (mIntensiveReadingClickListener != null) {
                dismiss();
                mIntensiveReadingClickListener.onIntensiveReadingClickReread();
            }
        } else if (viewId == R.id.tv_next_word) {
            if (mIntensiveReadingClickListener != null) {
                dismiss();
                mIntensiveReadingClickListener.onIntensiveReadingClickNextWord();
            }

        }
    }

    public void setIntensiveReadingClickListener(IntensiveReadingClickListener intensiveReadingClickListener) {
        this.mIntensiveReadingClickListener = intensiveReadingClickListener;
    }

    /**
     * A null bean clears the stored result, so the replay button does nothing, but leaves the
     * views as they were. A non-null bean must carry an evaluate result, whose score fills the
     * score view; the original sentence fills the sentence and symbol views.
     */
    public void setIntensiveReadingResult(IntensiveReadingResultBean intensiveReadingResultBean) {
        this.mIntensiveReadingResultBean = intensiveReadingResultBean;
        if (intensiveReadingResultBean != null) {
            EvaluateResult evaluateResult = intensiveReadingResultBean.getEvaluateResult();
            showResultScore(evaluateResult.getScore());
            setSentence(intensiveReadingResultBean.getOriginalSentence());
            mTvSymbol.setSymbolColoration(evaluateResult, getCurrentOriginSysmbol(intensiveReadingResultBean.getOriginalSentence()));
            setNextButtonText(intensiveReadingResultBean.isTheLastWord());
        }
    }

    private void setSentence(Sentence sentence) {
        mTvWord.setSentence(sentence);
    }

    /**
     * Maps player callbacks onto the play icon: start runs its animation, while stop and error
     * return it to idle; progress callbacks are ignored.
     */
    private OnPlayListener mOnPlayListener = new OnPlayListener() {
        @Override
        public void onPlayStart(Object sourceAudio) {
            setPlayBtnState(mIvPlayAudio, true);
        }

        @Override
        public void stop(Object sourceAudio) {
            setPlayBtnState(mIvPlayAudio, false);
        }

        @Override
        public void onError(int errorCode, Object sourceAudio) {
            setPlayBtnState(mIvPlayAudio, false);
        }


        @Override
        public void onBuffer(Object sourceAudio, long curPosition, long totalPosition) {

        }

        @Override
        public void onReadPlayer(long currentTime, Object sourceAudio) {
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
        }
    };


    /**
     * Animates only when the background is an AnimationDrawable. Stopping also clears the
     * background and reloads it from its resource, so the icon returns to that resource's starting
     * state.
     */
    public void setPlayBtnState(ImageView view, boolean isPlay) {
        Log.e(TAG, "setPlayBtnState: setPlayBtnState");
        if (isPlay) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }

        } else {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }

            view.setBackgroundDrawable(null);
            view.setBackgroundResource(R.drawable.play_animation_ls_intensive_read);

        }
    }


    public void showResultScore(float score) {

        try {
            int textColor = 0;
            int imageSource = 0;
            // Thresholds: below 60 is red, 60 up to below 80 is yellow, and 80 or more is green;
            // for example both 60 and 79.9 are yellow.
            if (score < 60) {
                textColor = R.color.score_red;
                imageSource = R.mipmap.score_red_rep;
            } else if (score < 80) {
                textColor = R.color.score_yellow;
                imageSource = R.mipmap.score_orange_rep;
            } else {
                textColor = R.color.score_green_word;
                imageSource = R.mipmap.score_green_rep;
            }
            if (mTvScore != null) {
                Drawable drawable = mContext.getResources().getDrawable(imageSource);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvScore.setCompoundDrawables(null, null, null, drawable);

                // The score is truncated, so 75.6 gives "75分 "; the span runs from the 分 at index
                // 2 to length minus 1, which is 3, so it resizes only that character and leaves
                // the trailing space out.
                String szResult = (int) score + "分 ";
                SpannableString spResult = new SpannableString(szResult);
                // Fallback pixel size for when mContext is null.
                int textsize = 28;
                if (mContext != null) {
                    textsize = mContext.getResources().getDimensionPixelSize(R.dimen.dp_17);
                }

                spResult.setSpan(new AbsoluteSizeSpan(textsize), szResult.indexOf("分"),
                        spResult.length() - 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mTvScore.setText(spResult);
                mTvScore.setTextColor(mContext.getResources().getColor(textColor));

            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Brackets the first word's symbol: "abc" becomes "[abc]", "[abc" becomes "[abc]", and an
     * already bracketed symbol is unchanged. A null symbol is returned as null; a null sentence,
     * an empty word list or any exception yields "[]".
     */
    public String getCurrentOriginSysmbol(Sentence originalSentence) {
        try {
            if (originalSentence != null) {
                List<?> wordDetails2 = originalSentence.getWordDetails();
                if (wordDetails2 != null && wordDetails2.size() > 0) {
                    String originSymbol = ((WordDetail2) wordDetails2.get(0)).getSymbol();
                    if (originSymbol != null) {
                        if (!originSymbol.startsWith("[")) {
                            originSymbol = "[" + originSymbol;
                        }
                        if (!originSymbol.endsWith("]")) {
                            originSymbol = originSymbol + "]";
                        }
                    }
                    return originSymbol;
                }
            }
        } catch (Exception e) {
        }
        return "[]";
    }


    /**
     * 完成 is shown for the last word and 下一个 otherwise; in both cases the same button triggers
     * onIntensiveReadingClickNextWord.
     */
    public void setNextButtonText(boolean isLastWord) {
        if (mTvNext != null) {
            if (isLastWord) {
                mTvNext.setText("完成");
            } else {
                mTvNext.setText("下一个");
            }
        }
    }

    /**
     * Host callbacks: back presses, and reread or next clicks that have already dismissed the
     * dialog.
     */
    public interface IntensiveReadingClickListener {
        void onIntensiveReadingShowingClickBack();

        void onIntensiveReadingClickReread();

        void onIntensiveReadingClickNextWord();
    }
}
