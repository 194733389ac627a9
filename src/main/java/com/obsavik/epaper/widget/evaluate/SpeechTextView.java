package com.obsavik.epaper.widget.evaluate;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.caldario.libs.utils.DeviceUtils;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;

import java.util.List;

public class SpeechTextView extends AppCompatTextView {
    private float scoreTextSize;
    private Sentence mSentence;
    private boolean isFillblank;

    public void setScoreTextSize(float scoreTextSize) {
        this.scoreTextSize = scoreTextSize;
    }

    public SpeechTextView(Context context) {
        super(context);
        init();
    }

    public SpeechTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init(), so a size given in XML keeps init() from falling back
        // to the dimen.
        init(attrs);
        init();
    }

    public SpeechTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
        init();
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.speech_text_view);
        // Defaults to 30 px when the attribute is absent, so the dimen fallback in init() applies
        // only to the one-argument constructor or an explicit 0.
        scoreTextSize = a.getDimensionPixelSize(R.styleable.speech_text_view_score_text_size, 30);
        a.recycle();
    }

    private void init() {
        Resources res = getContext().getResources();
        DisplayMetrics metrics = DeviceUtils.getDisPlayMetrics();
        setWillNotDraw(false);
        if (scoreTextSize == 0) {
            int px = res.getDimensionPixelSize(R.dimen.speech_text_view_score_text_size);
            // COMPLEX_UNIT_PX returns the value unchanged, so this is the dimen size in pixels.
            scoreTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, metrics);
        }
    }

    public void setFillblank(boolean fillblank) {
        isFillblank = fillblank;
        // Re-renders the current sentence in the new mode.
        if (mSentence != null) {
            setSentence(mSentence);
        }
    }

    public Sentence getSentence() {
        return mSentence;
    }

    public void setSentence(Sentence sentence) {
        setSentence(sentence, false, 0);
    }

    public void setSentence(Sentence sentence, boolean onlyShow, int color) {
        try {

            Log.e("===","setSentence 1: "+new Gson().toJson(sentence));



            mSentence = sentence;
            String text = null;
            boolean hasAnswer = !TextUtils.isEmpty(mSentence.getAnswer());
            if (isFillblank && !mSentence.hasGrade()) {
                String send = hasAnswer ? mSentence.getAnswer() : mSentence.getText();
                int[] isPerson = SpeechUtils.isMatchPersonName(send);
                if (send.startsWith("{") && send.contains("}") && isPerson != null){
                    // isPerson holds the start index and the closing-brace index of the match, so
                    // +1 keeps both braces.
                    text = send.substring(isPerson[0], isPerson[1]+1);
                }else {
                    text = mSentence.getWordDetails().get(0).getText();
                }
                int len = send.length() - text.length();
                for (int i = 0; i < len; i++) {
                    if (i == 0) {
                        text += " ";
                    } else {
                        text += "_";
                    }
                }                


            } else if (mSentence.hasGrade()) {
                text = mSentence.getText();
            } else {
                text = hasAnswer ? mSentence.getAnswer() : mSentence.getText();
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            List<WordDetail2> words = mSentence.getWordDetails();
            Log.e("===","setSentence words: "+words);
            if (words != null && !words.isEmpty()) {
                int len = words.size();
                int lalen = 0; //上一个单词着色结束的位置
                for (int i = 0; i < len; i++) {
                    WordDetail2 word = words.get(i);
                    int deviation = 0;
                    if (i != 0 && isFillblank) {
                        deviation = -1;
                    }
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(onlyShow ? color : word.getColor());
                    // Each word is looked up in the text left after the previous span and offset
                    // by lalen, so repeated words are colored in order. In fill-blank mode, words
                    // after the first start one character earlier, while their end stays at the
                    // word's end.
                    int indexFlag = lalen+text.indexOf(word.getText()) + (i != 0 ? deviation : 0);
                    // A negative index is clamped to 0.
                    int startIndex = indexFlag < 0 ?  0 : indexFlag;

                    int endIndex = startIndex + word.getText().length() - deviation;
                    int endLen = endIndex < 0 ? 0 :endIndex;

                    builder.setSpan(colorSpan, startIndex , endLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    // The next search runs after this span on the string the display was built
                    // from: the answer when it is shown ungraded, else getText().
                    text = (hasAnswer && !mSentence.hasGrade() ? mSentence.getAnswer() : mSentence.getText()).substring(endLen);
                    lalen = endLen;
                }

            }

            int[] isPerson = SpeechUtils.isMatchPersonName(builder.toString());
            // Each pass strips one pair of braces and re-matches on the shortened text until no
            // {…} remains. A graded sentence colors the name with the default text color unless
            // onlyShow is set.
            while (isPerson != null) {
                if (sentence.hasGrade() && !onlyShow) {
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.default_text_color));
                    builder.setSpan(span, isPerson[0], isPerson[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // The opening brace is removed first, which shifts the closing brace to
                // isPerson[1] - 1.
                builder.replace(isPerson[0], isPerson[0] + 1, "");
                builder.replace(isPerson[1] - 1, isPerson[1], "");
                isPerson = SpeechUtils.isMatchPersonName(builder.toString());
            }

            setText(builder);
        }catch (Exception e){
            e.getStackTrace();
        }
    }
}
