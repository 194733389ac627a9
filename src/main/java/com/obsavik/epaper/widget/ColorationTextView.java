/*
 * Shows a phonetic transcription in a TextView, coloured per subword by the score an oral
 * evaluation gave it. setSymbolColoration first asks getCompleteReturnSymbol for the bracketed
 * transcription rebuilt from the result's words. If that is empty, it falls back to the caller's
 * symbol string, painted red inside its brackets. Otherwise it walks the same words again, finds
 * each subword in the rebuilt string and spans it with a score colour from SpeechUtils, or grey
 * for the marks isIngore lists. Both passes apply the same word filter, which keeps their
 * positions in step.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.bean.SubWord;
import com.caldario.libs.oralevaluate.bean.Word;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;

import java.util.List;

/**
 * Description: 系统内置textviewRGB渲染
 */
public class ColorationTextView extends AppCompatTextView {
    private final static String TAG = "PartColorTextView";

    public ColorationTextView(Context context) {
        this(context, null);
    }

    public ColorationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Builds the same bracketed layout as getCompleteReturnSymbol, but wraps each subword in a
     * font tag from getHtmlFormatSymbol and renders the result with Html.fromHtml instead of
     * spans.
     */
    private void setSymbolColorationByHtml(EvaluateResult t) {
        if (t == null) {
            return;
        }
        boolean isEvaluateResultInvalid = false;
        StringBuilder resultBuilder = new StringBuilder();
        List<Word> words = t.getWords();
        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                // Since && binds tighter than ||, the check below drops a word that is type 4 with
                // text "sil", and any type 7 word whatever its text.
                Word word = words.get(i);
                //去掉sil和pau
                if (word.getType() == 4 && "sil".equals(word.getText()) ||
                        word.getType() == 7) {
                    continue;
                }
                if (word.getSubwords().size() == 0) {
                    continue;
                }
                // The first kept word opens the bracket and each later one is preceded by a space,
                // so subwords a,b and c,d give "[ab cd]" once the closing bracket is added.
                if (!resultBuilder.toString().contains("[")) {
                    resultBuilder.append("[");
                } else {
                    resultBuilder.append(" ");
                }
                List<SubWord> subWords = word.getSubwords();
                if (subWords != null && subWords.size() > 0) {
                    for (int j = 0; j < subWords.size(); j++) {
                        SubWord subWord = subWords.get(j);
                        resultBuilder.append(getHtmlFormatSymbol(subWord));
                    }

                } else {
                    TextUtils.isEmpty(JsonParserUtil.toJson(t));
                    isEvaluateResultInvalid = true;
                }


            }

        }
        if (isEvaluateResultInvalid) {
            return;
        }
        resultBuilder.append("]");
        if (!TextUtils.isEmpty(resultBuilder.toString())) {
            setText(Html.fromHtml(resultBuilder.toString()));
        }
    }

    /**
     * Picks the colour by score band: at most 6 is red, above 6 up to 8 is orange, above 8 is
     * green; a score of 7 gets the #FFA800 font tag.
     */
    public String getHtmlFormatSymbol(SubWord subWord) {
        StringBuilder builder = new StringBuilder();
        if (subWord.getScore() <= 6) {
            builder.append("<font color='#E5220E'>");
            builder.append(subWord.getSubtext());
            builder.append("</font>");
        } else if (subWord.getScore() <= 8) {
            builder.append("<font color='#FFA800'>");
            builder.append(subWord.getSubtext());
            builder.append("</font>");
        } else {
            builder.append("<font color='#1BC423'>");
            builder.append(subWord.getSubtext());
            builder.append("</font>");
        }
        return builder.toString();
    }

    /**
     * Same as the three-argument form with isShow false, so an empty or "[-]" symbol leaves the
     * current text in place.
     */
    public void setSymbolColoration(EvaluateResult t, String symbolStr) {
        setSymbolColoration(t, symbolStr, false);
    }


    /**
     * 按评测得分给音标着色；没有可用的评测结果时，用传入的音标显示。
     *
     * @param t         evaluateResult object
     * @param symbolStr 原始音标
     * @param isShow    音标为空或为"[-]"时是否仍然显示
     */
    public void setSymbolColoration(EvaluateResult t, String symbolStr, boolean isShow) {
        try {
            // Non-empty only when at least one word is kept and no kept word has a null subword
            // list; otherwise the fallback branch below runs.
            String tempString = getCompleteReturnSymbol(t);
            if (TextUtils.isEmpty(tempString)) {
                // 默认设置
                if (TextUtils.isEmpty(symbolStr) || "[-]".equals(symbolStr)) {
                    // With isShow false, an empty or "[-]" symbol returns here without touching
                    // the text; with isShow true it is set plainly, and "[-]" (length 3) then also
                    // passes the next check and gets its dash painted red.
                    if (!isShow) {
                        return;
                    }
                    setText(symbolStr);
                }
                // Reds everything from just after the first '[' to just before the last character:
                // "[kæt]" has length 5, so the span covers indices 1 to 4. Without a '[', indexOf
                // gives -1 and the span starts at 0.
                if (!TextUtils.isEmpty(symbolStr) && symbolStr.length() > 2) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(symbolStr);
                    int colorMin_50 = Color.parseColor("#E5220E");
                    builder.setSpan(new ForegroundColorSpan(colorMin_50), symbolStr.indexOf("[") + 1, symbolStr.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    setText(builder);
                }

                return;
            }

            // Words with no subwords add nothing to tempString and are skipped below, so every
            // subword visited here appears in tempString in this same order.
            SpannableStringBuilder builder = new SpannableStringBuilder(tempString);
            List<Word> words = t.getWords();
            if (words != null && words.size() > 0) {
                int currentIndex = 0;
                for (int i = 0; i < words.size(); i++) {
                    Word word = words.get(i);
                    //去掉sil和pau
                    if (word.getType() == 4 && "sil".equals(word.getText()) ||
                            word.getType() == 7) {
                        continue;
                    }
                    List<SubWord> subWords = word.getSubwords();
                    if (subWords != null && subWords.size() > 0) {
                        for (int j = 0; j < subWords.size(); j++) {
                            SubWord subWord = subWords.get(j);
                            String subText = subWord.getSubtext();
                            // Searching from the end of the previous match keeps repeated subwords
                            // on their own copies. For "[ab cd]": a is found at 1, b at 2, then c
                            // is searched from 3 and found at 4, past the space; brackets and
                            // spaces keep the default colour.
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
        // Only exact matches of the whole subtext count; a subtext that merely contains one of
        // these marks is still scored.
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
    private String getCompleteReturnSymbol(EvaluateResult t) {
        // Joins subword texts into "[ab cd]", skipping the filtered words and words with no
        // subwords. With no kept words the result is "".
        if (t == null) {
            return "";
        }
        boolean isEvaluateResultInvalid = false;
        List<Word> words = t.getWords();
        StringBuilder symbolBuilder = new StringBuilder();
        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                Word word = words.get(i);
                //去掉sil和pau
                if (word.getType() == 4 && "sil".equals(word.getText()) ||
                        word.getType() == 7) {
                    continue;
                }
                // A null subword list is not skipped here; it reaches the else branch below, which
                // marks the result invalid, so the method returns "" and the caller falls back to
                // symbolStr.
                if (word.getSubwords() != null && word.getSubwords().size() == 0) {
                    continue;
                }
                if (!symbolBuilder.toString().contains("[")) {
                    symbolBuilder.append("[");
                } else {
                    symbolBuilder.append(" ");
                }
                List<SubWord> subWords = word.getSubwords();
                if (subWords != null && subWords.size() > 0) {
                    for (int j = 0; j < subWords.size(); j++) {
                        SubWord subWord = subWords.get(j);
                        symbolBuilder.append(subWord.getSubtext());
                    }

                } else {
                    TextUtils.isEmpty(JsonParserUtil.toJson(t));
                    isEvaluateResultInvalid = true;
                }


            }

        }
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
