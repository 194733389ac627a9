/*
 * Applies the same scored colouring of a phonetic transcription as ColorationTextView, but takes a
 * WordFollowingBean.DataBean and reads only the words of its first line. setSymbolColoration
 * rebuilds the bracketed transcription through getCompleteReturnSymbol and falls back to the given
 * symbol string when that is empty. Otherwise it spans each subword found in the rebuilt string
 * with a score colour from SpeechUtils, or grey for the marks isIngore lists.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.bean.WordFollowingBean;

import java.util.List;

/**
 * Description: 系统内置textview RGB渲染
 */
public class ColorationTextViewNew extends AppCompatTextView {

    public ColorationTextViewNew(Context context) {
        this(context, null);
    }

    public ColorationTextViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorationTextViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Delegates with isShow false, so an empty or "[-]" symbol leaves the text unchanged.
     */
    public void setSymbolColoration(WordFollowingBean.DataBean t, String symbol) {
        setSymbolColoration(t, symbol, false);
    }


    /**
     * @param t         评测结果
     * @param symbolStr 原始音标
     * @param isShow    音标为空或为"[-]"时是否仍然显示
     */
    public void setSymbolColoration(WordFollowingBean.DataBean t, String symbolStr, boolean isShow) {
        try {
            // This call also sits inside the try, so an exception from reading the bean, such as
            // an empty or null line list, skips every setText below and the text stays as it was.
            String tempString = getCompleteReturnSymbol(t);
            if (TextUtils.isEmpty(tempString)) {
                // 默认设置
                if (TextUtils.isEmpty(symbolStr) || "[-]".equals(symbolStr)) {
                    // Returns without drawing for an empty or "[-]" symbol unless isShow is set;
                    // with isShow, "[-]" (length 3) also passes the next check and gets its dash
                    // painted red.
                    if (!isShow) {
                        return;
                    }
                    setText(symbolStr);
                }
                // Colours from just after the first '[' to just before the last character, so
                // "[ab]" gets indices 1 to 3.
                if (!TextUtils.isEmpty(symbolStr) && symbolStr.length() > 2) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(symbolStr);
                    int colorMin_50 = Color.parseColor("#E5220E");
                    builder.setSpan(new ForegroundColorSpan(colorMin_50), symbolStr.indexOf("[") + 1, symbolStr.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    setText(builder);
                }

                return;
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(tempString);
            List<WordFollowingBean.DataBean.LinesBean.WordsBean> words = t.getLines().get(0).getWords();
            if (words != null && words.size() > 0) {
                int currentIndex = 0;
                for (int i = 0; i < words.size(); i++) {
                    WordFollowingBean.DataBean.LinesBean.WordsBean word = words.get(i);
                    // && binds before ||: a word is skipped when it is type 4 with text "sil", or
                    // whenever it is type 7.
                    if (word.getType() == 4 && "sil".equals(word.getText()) ||
                            word.getType() == 7) {
                        continue;
                    }
                    List<WordFollowingBean.DataBean.LinesBean.WordsBean.SubwordsBean> subWords = word.getSubwords();
                    if (subWords != null && subWords.size() > 0) {
                        for (int j = 0; j < subWords.size(); j++) {
                            WordFollowingBean.DataBean.LinesBean.WordsBean.SubwordsBean subWord = subWords.get(j);
                            String subText = subWord.getSubtext();
                            // tempString was assembled from these same subwords in this order, so
                            // searching from the end of the last match finds each one in its own
                            // place; in "[ab cd]", c is searched from 3 and found at 4.
                            int startPosition = tempString.indexOf(subText, currentIndex);
                            currentIndex = startPosition + subText.length();
                            if (isIngore(subText)) {
                                int colorMin_50 = Color.parseColor("#7e8883");
                                builder.setSpan(new ForegroundColorSpan(colorMin_50), startPosition, currentIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            } else {
                                builder.setSpan(SpeechUtils.getForegroundColorSpanByScore(subWord), startPosition, currentIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(builder)) {
                setText(builder);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 是否需要过滤
     */
    private boolean isIngore(String currentText) {
        // Only exact matches of the whole subtext count.
        if ("'".equals(currentText)) {
            return true;
        }
        if (",".equals(currentText)) {
            return true;
        }
        if ("\u02CC".equals(currentText)) {
            return true;
        }
        return false;
    }

    /**
     * 获取音标
     */
    private String getCompleteReturnSymbol(WordFollowingBean.DataBean t) {
        if (t == null) {
            return "";
        }
        boolean isEvaluateResultInvalid = false;
        List<WordFollowingBean.DataBean.LinesBean.WordsBean> words = t.getLines().get(0).getWords();
        StringBuilder symbolBuilder = new StringBuilder();
        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                WordFollowingBean.DataBean.LinesBean.WordsBean word = words.get(i);
                //去掉sil和pau
                if (word.getType() == 4 && "sil".equals(word.getText()) ||
                        word.getType() == 7) {
                    continue;
                }
                // Null subword lists are not skipped here; they fall to the else below, which
                // empties the whole result.
                if (word.getSubwords() != null && word.getSubwords().size() == 0) {
                    continue;
                }
                if (!symbolBuilder.toString().contains("[")) {
                    symbolBuilder.append("[");
                } else {
                    symbolBuilder.append(" ");
                }
                List<WordFollowingBean.DataBean.LinesBean.WordsBean.SubwordsBean> subWords = word.getSubwords();
                if (subWords != null && subWords.size() > 0) {
                    for (int j = 0; j < subWords.size(); j++) {
                        WordFollowingBean.DataBean.LinesBean.WordsBean.SubwordsBean subWord = subWords.get(j);
                        symbolBuilder.append(subWord.getSubtext());
                    }

                } else {
                    isEvaluateResultInvalid = true;
                }


            }

        }
        // With no kept words the result is "", so the caller falls back to symbolStr.
        if (symbolBuilder.length() == 0) {
            return "";
        }
        symbolBuilder.append("]");

        String resultString = symbolBuilder.toString();
        if (isEvaluateResultInvalid) {
            return "";
        }
        return resultString;
    }
}
