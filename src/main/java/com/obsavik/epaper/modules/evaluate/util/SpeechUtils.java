/*
 * Static helpers for the oral evaluation screens, layered on the library SpeechUtils. Regex-based
 * cleaners strip punctuation, brace-enclosed segments and stray single quotes from text before it
 * is shown or scored. A score scaler relies on one static coefficient shared by every caller. A
 * random picker chooses from raw audio resource arrays, and coloured spans are chosen from a
 * sub-word score. The text helpers are independent of each other, and most return null or empty
 * input unchanged.
 */
package com.obsavik.epaper.modules.evaluate.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.caldario.libs.oralevaluate.bean.SubWord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.WordFollowingBean;

public class SpeechUtils extends com.caldario.libs.oralevaluate.SpeechUtils {
    /**
     * 打印信息标识
     */
    private static final String TAG = "SpeechUtils";

    /**
     * 需要移除的符号
     */
    private static final String WORD_REGULAR = "[-\u2191\u2193\"\u201c\u201d:\uff1a;,\uff0c!\uff01\u3002\u035c.?\uff1f/\u00b7=()]";

    /**
     * 单词听读模式
     */
    public static class WordReadMode {
        /**
         * 循环模式
         */
        public static final int READ_REPEAT = 1;
        /**
         * 顺序模式
         */
        public static final int READ_THROUGH = 2;
    }

    public static final int SCORE_1 = 20;
    public static final int SCORE_2 = 60;
    public static final int SCORE_3 = 70;
    public static final int SCORE_4 = 80;
    public static final int SCORE_5 = -1;
    public static final int SCORE_6 = 1;
    public static final int SCORE_7 = 10;
    public static final int SCORE_8 = 50;

    public static final int SCORE_SYMBOL_2 = 6;
    public static final int SCORE_SYMBOL_3 = 7;
    public static final int SCORE_SYMBOL_4 = 8;

    /**
     * ONE_SCORE_2 and ONE_SCORE_4 are the sub-word thresholds used by both
     * getForegroundColorSpanByScore overloads.
     */
    public static final float ONE_SCORE_2 = 6;//一级分数
    public static final float ONE_SCORE_4 = 8;//一级分数
    public static final float ONE_SCORE_5 = 5;//一级分数

    public static final int TOTAL_SCORE_1 = 60;//总的分数
    public static final int TOTAL_SCORE_2 = 70;//总的分数
    public static final int TOTAL_SCORE_3 = 80;//总的分数
    public static final int TOTAL_SCORE_4 = 90;//总的分数
    public static final int TOTAL_SCORE_5 = 1;//总的分数

    /**
     * Five feedback phrases, ordered from weakest to strongest praise.
     */
    public static final String[] SCORE_RESULT_TEXT = new String[]{"You can do better!", "Good!", "Well done!", "Wonderful!", "Awesome!"};

    /**
     * LEVEL_A has one entry, so getRandomRaw on it always yields index 0. The five-entry arrays
     * yield one of their first four entries.
     */
    public static final int[] LEVEL_A = {R.raw.b_level3};
    public static final int[] LEVEL_B = {R.raw.b_level1, R.raw.b_level2, R.raw.b_level3, R.raw.b_level4, R.raw.b_level5};
    public static final int[] LEVEL_C = {R.raw.c_level1, R.raw.c_level2, R.raw.c_level3, R.raw.c_level4, R.raw.c_level5};
    public static final int[] LEVEL_D = {R.raw.d_level1, R.raw.d_level2, R.raw.d_level3, R.raw.d_level4, R.raw.d_level5};
    public static final int[] LEVEL_E = {R.raw.e_level1, R.raw.e_level2, R.raw.e_level3, R.raw.e_level4, R.raw.e_level5};

    /**
     * 从音频资源中随机取一个（最后一个不参与随机）
     *
     * @param raws 音频资源数组
     * @return 音频资源id
     */
    public static int getRandomRaw(int[] raws) {
        // Math.random() lies in [0,1), so the index runs from 0 to length-2. For length 5, 0.99*4
        // truncates to 3 and never reaches 4. For a one-element array the product is 0, giving
        // index 0. An empty array also truncates to 0, so reading raws[0] throws.
        return raws[(int) (Math.random() * (raws.length - 1))];
    }

    /**
     * 将符号替换为空格并移除多余空格
     *
     * @param remText 需要处理文本
     * @return 返回处理文本
     */
    public static String replaceAsSpace(String remText) {
        String replace = remText;
        // Each listed mark becomes a space, then runs of spaces collapse and both ends are
        // trimmed. For example, "Hi, Tom!" becomes "Hi  Tom ", then "Hi Tom".
        String regular = "[-↑↓\"“”:：;,，!！。͜.?？/·=()]";
        if (!TextUtils.isEmpty(replace)) {
            replace = replace.replaceAll(regular, " ").replaceAll(" +", " ").trim();
        }
        return replace;
    }

    /**
     * 移除单词中的符号+空格
     *
     * @param remText 需要处理文本
     * @return 返回处理文本
     */
    public static String replace(String remText) {
        String replace = remText;
        String regular = "[-↑↓\"“”:：;,，!！。͜.?？/·=()]";
        if (!TextUtils.isEmpty(replace)) {
            // Marks are deleted rather than turned into spaces, and nothing is trimmed. A mark
            // between letters joins them: "e.g." becomes "eg". "a - b" becomes "a  b", and the
            // double space then collapses to "a b".
            replace = replace.replaceAll(regular, "").replaceAll(" +", " ");
        }
        return replace;
    }

    /**
     * 判断是否包含人物名字(传入的是音标内的内容)
     *
     * @param remWord 需要判断的单词，短语，句子
     */
    public static int[] isMatchPersonName(String remWord) {
        // Returns the positions of the first opening and first closing brace in the trimmed text,
        // checking ASCII braces before full-width ones. Returns null when the text is empty or
        // neither kind has both braces. For example, "{tom}" gives [0, 4].
        if (!TextUtils.isEmpty(remWord)) {
            remWord = remWord.trim();
            if (remWord.contains("{") && remWord.contains("}")) {
                return new int[]{remWord.indexOf("{"), remWord.indexOf("}")};//{}
            } else if (remWord.contains("｛") && remWord.contains("｝")) {
                return new int[]{remWord.indexOf("｛"), remWord.indexOf("｝")};//｛｝
            }
        }
        return null;
    }

    /**
     * 替换掉评测中的音标部分
     *
     * @param text
     * @return
     */
    public static String replaceEvaluateText(String text) {
        try {
            // The non-greedy patterns drop each brace group separately and leave inner spaces as
            // they are: "a {x} b {y}" becomes "a   b". A null text makes replaceAll throw; the
            // exception is caught, so null is returned.
            text = text.replaceAll("\\{.*?\\}", " ").trim();
            text = text.replaceAll("｛.*?｝", " ").trim();
            if (text.startsWith(":")) {
                text = text.substring(0);
            }
            if (text.contains("\n")) {
                text = text.replaceAll("\n", " ");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return text;
    }

    /**
     * Static and shared by all callers for the life of the process; it starts at 1.0.
     */
    protected static float mScoreCoefficient = 1.0f;

    public static void setScoreCoefficient(float scoreCoefficient) {
        // Zero and negative values are ignored, keeping the previous coefficient. Values of 2 or
        // more are stored, but scoreOptimize does not apply them.
        if (scoreCoefficient > 0) {
            mScoreCoefficient = scoreCoefficient;
        }
    }

    public static float scoreOptimize(float originalScore) {
        float score = originalScore;
        // For example, 70 with a coefficient of 1.5 gives 105, which the next steps cap to 100.
        // There is no lower bound, so a negative input stays negative.
        if (mScoreCoefficient > 0 && mScoreCoefficient < 2) {
            score = originalScore * mScoreCoefficient;
        }
        Log.e(TAG, "scoreOptimize: 评分系数==" + mScoreCoefficient + "  获得的分数==" + score);
        score = score > 100 ? 100 : score;
        return score;
    }

    /**
     * 去除单词的单引号
     * @param words
     * @return
     */
    public static String checkSentence(String words) {
        String text = words;
        // The hyphen rule compares the whole input, so only the exact text "T-shirt" keeps its
        // hyphen. "a T-shirt" becomes "a T shirt".
        if (text != null && !"".equals(text)) {
                if (!"T-shirt".equals(words)) {
                    text = text.replaceAll("-", " ");
                }
                StringBuffer stringBuffer = new StringBuffer();
                // Splitting on a single space keeps empty tokens between repeated spaces, so inner
                // spacing survives the rejoin; trailing spaces are lost.
                String[] arr = text.split(" ");

                if (arr != null) {
                    for (int m = 0; m < arr.length; ++m) {

                        // A token that starts or ends with a quote, or ends with a quote followed
                        // by . , ? or !, loses every quote in it. So "'hello'" becomes "hello",
                        // while "Tom's" is kept.
                        if (arr[m].startsWith("'") || arr[m].endsWith("'") || arr[m].endsWith("'.") || arr[m].endsWith("',")
                                || arr[m].endsWith("'?") || arr[m].endsWith("'!")) {
                            arr[m] = arr[m].replace("'", "");
                        }

                        if (m != 0) {
                            stringBuffer = stringBuffer.append(" ");
                        }
                        stringBuffer = stringBuffer.append(arr[m]);
                    }
                }
                text = stringBuffer.toString();
            }
        return text;
    }
    /**
     * 默认的ImageLoader的配置参数
     */
    public static DisplayImageOptions.Builder getDefaultDisplayOptionsBuilder() {
        // Returns the unbuilt builder so callers can add options before calling build().
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.mipmap.lib_default_rect_failed)
                .showImageOnFail(R.mipmap.lib_default_rect_failed)
                .showStubImage(R.mipmap.lib_default_rect);
    }

    public static String replaceTranslateText(String translateText) {
        if (TextUtils.isEmpty(translateText)) {
            return translateText;
        }

        // Applies only when the text ends with } and contains {. The span from the first { to the
        // first } is cut, and replace removes every copy of that span. For example, "apple{ap}"
        // becomes "apple".
        if (translateText.endsWith("}") && translateText.contains("{")) {
            translateText = translateText.replace(translateText.substring(translateText.indexOf("{"), translateText.indexOf("}") + 1), "");
        }
        return translateText;
    }

    public static ForegroundColorSpan getForegroundColorSpanByScore(SubWord wordDetailPart) {
        int color = 0;
        // Four bands, each with its own colour: below 1, below 6, below 8, then 8 and up. A score
        // of 7 falls in the third band.
        if (wordDetailPart.getScore() < 1) {
            color = Color.parseColor("#999999");
        } else if (wordDetailPart.getScore() < ONE_SCORE_2) {
            color = Color.parseColor("#E5220E");
        } else if (wordDetailPart.getScore() < ONE_SCORE_4) {
            color = Color.parseColor("#FFA800");
        } else {
            color = Color.parseColor("#1BC423");
        }
        return new ForegroundColorSpan(color);
    }

    /**
     * Uses the same bands as the SubWord overload, applied to the word-following sub-word bean.
     */
    public static ForegroundColorSpan getForegroundColorSpanByScore(WordFollowingBean.DataBean.LinesBean.WordsBean.SubwordsBean subwordsBean) {
        int color = 0;
        if (subwordsBean.getScore() < 1) {
            color = Color.parseColor("#999999");
        } else if (subwordsBean.getScore() < ONE_SCORE_2) {
            color = Color.parseColor("#E5220E");
        } else if (subwordsBean.getScore() < ONE_SCORE_4) {
            color = Color.parseColor("#FFA800");
        } else {
            color = Color.parseColor("#1BC423");
        }
        return new ForegroundColorSpan(color);
    }
}
