/*
 * Renders one evaluated Sentence as coloured spannable text. setSentence first picks the display
 * string: a padded blank, the graded text, or the answer. It then walks the word list in order and
 * spans each word, searching for it in the source text after the previous word. Finally it keeps
 * stripping the end characters of each SpeechUtils.isMatchPersonName range until none is left.
 * setFillblank and both setSentence overloads all end in the three-argument setSentence, which
 * stores the sentence before rendering, so getSentence returns it even when rendering throws.
 */
package com.obsavik.epaper.widget.evaluate;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

/**
 * 转摩擦横线的评测
 */
public class SpeechTextViewNew extends AppCompatTextView {
    private Sentence mSentence;
    /**
     * Pixel size from the score_text_size attribute, 30 px when the attribute is absent; if it is
     * still zero, the no-argument init falls back to a dimension resource.
     */
    private float scoreTextSize;

    public void setScoreTextSize(float scoreTextSize) {
        this.scoreTextSize = scoreTextSize;
    }

    public SpeechTextViewNew(Context context) {
        super(context);
        init();
    }

    public SpeechTextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init() so the resource size is used only when no
        // attribute value was set.
        init(attrs);
        init();
    }

    public SpeechTextViewNew(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
        init();
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.speech_text_view);
        scoreTextSize = typedArray.getDimensionPixelSize(R.styleable.speech_text_view_score_text_size, 30);
        typedArray.recycle();
    }

    private void init() {
        Resources res = getContext().getResources();
        DisplayMetrics dm = DeviceUtils.getDisPlayMetrics();
        setWillNotDraw(false);
        if (scoreTextSize == 0) {
            scoreTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.speech_text_view_score_text_size), dm);
        }
    }

    private boolean isFillblank;

    //设置是否为填空模式
    public void setFillblank(boolean b) {
        // With a sentence already set, this re-renders at once in the new mode; before that it
        // only stores the flag.
        this.isFillblank = b;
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

    public void setSentence(Sentence sentence, boolean isSpecTextColor, int color2) {
        try {
            Log.e("===stvn", "setSentence: " + new Gson().toJson(sentence));
            mSentence = sentence;
            // A null sentence throws here and the catch swallows it, so the old text stays while
            // mSentence is already null.
            boolean hasAnswer = !TextUtils.isEmpty(mSentence.getAnswer());
            String sentenceText;
            SpannableStringBuilder builder;
            String nt = null;
            if (isFillblank && !mSentence.hasGrade())//未评测时提供填空功能
            {
                String s = hasAnswer ? mSentence.getAnswer() : mSentence.getText();
                int[] matchPersonName = SpeechUtils.isMatchPersonName(s);
                if (s.startsWith("{") && s.contains("}") && matchPersonName != null) { //默认名字填空
                    nt = s.substring(matchPersonName[0], matchPersonName[1] + 1);
                } else {
                    nt = mSentence.getWordDetails().get(0).getText();//只判断一个单词
                }
                // Pads nt to exactly the length of s: one space, then underscores. E.g. s "apple
                // pie" (9) with first word "apple" (5) leaves 4, giving "apple ___". When nt is
                // longer than s, length is negative and nothing is added.
                int length = s.length() - nt.length();
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        nt += " ";
                    } else {
                        nt += "_";
                    }
                }
            } else if (mSentence.hasGrade()) {//有分
                // Once graded, the full text is shown even in fill-blank mode, so every word can
                // be coloured.
                nt = mSentence.getText();
            } else {
                nt = hasAnswer ? mSentence.getAnswer() : mSentence.getText();
            }


            sentenceText = nt;


            builder = new SpannableStringBuilder(sentenceText);
            List<WordDetail2> words = mSentence.getWordDetails();
            Log.e("===", "setSentence words: " + words);
            if (words != null && !words.isEmpty()) {
                int index = 0;
                int wordsSize = words.size();
                for (int i = 0; i < wordsSize; i++) {
                    WordDetail2 wordDetail2 = words.get(i);
                    // For words after the first in fill-blank mode, start moves back one and end
                    // forward one, so the span takes in the preceding separator. E.g. a word at 6
                    // with length 3: index 5, end 5+3+1=9.
                    int fillblankIndex = (i != 0 && isFillblank) ? -1 : 0;//填空 强制颜色1 为空格
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(isSpecTextColor ? color2 : wordDetail2.getColor());
                    index += sentenceText.indexOf(wordDetail2.getText()) + (i == 0 ? 0 : fillblankIndex);
                    if (index < 0) index = 0;
                    int end = (index + wordDetail2.getText().length()) - fillblankIndex;
                    if (end < 0) end = 0;
                    builder.setSpan(foregroundColorSpan, index, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The remainder is cut from the string the display was built from: the answer
                    // when it is shown ungraded, else getText(). Fill-blank pads to that string's
                    // length, so offsets line up. An end past its length throws into the catch.
                    sentenceText = (hasAnswer && !mSentence.hasGrade() ? mSentence.getAnswer() : mSentence.getText()).substring(end);
                    // 下一个单词从当前单词结尾处继续计算
                    index = end;
                }
            }

            // Each pass removes two characters and moves later offsets, so the match is searched
            // again on the new text.
            int[] matchPersonName = SpeechUtils.isMatchPersonName(builder.toString());
            while (matchPersonName != null) {
                if (mSentence.hasGrade()) {//有分
                    // Graded sentences get this range reset to the default colour over the word
                    // colours, unless a specific colour was requested.
                    if (!isSpecTextColor)
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_text_color)), matchPersonName[0], matchPersonName[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                builder.replace(matchPersonName[0], matchPersonName[0] + 1, "");
                // Removing the first character moved the range's last character from
                // matchPersonName[1] to matchPersonName[1]-1, so this deletes it; existing spans
                // shift with the builder.
                builder = builder.replace(matchPersonName[1] - 1, matchPersonName[1], "");
                matchPersonName = SpeechUtils.isMatchPersonName(builder.toString());
            }
            setText(builder);
            Log.e("===", "setSentence: " + getTextColors());
        } catch (Exception e) {
            // Any exception ends rendering before setText, so the view keeps its previous text.
            e.getStackTrace();
        }
    }

}
