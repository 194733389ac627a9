/*
 * Copies a speech-evaluation score onto a sentence and colours each of its words from the result's
 * per-word scores. The sentence is changed in place and also returned.
 */
package com.obsavik.epaper.util;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.bean.Word;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;

import java.util.List;

public class WordUtil {
    public static Sentence dealWordColoration(EvaluateResult evaluateResult,Sentence sentence){
        try {
            // The overall score is truncated to int here, while the single-word branch below
            // compares it unrounded.
            sentence.setScore((int)evaluateResult.getScore());
            List<WordDetail2> wordDetails = sentence.getWordDetails();
            List<Word> words = evaluateResult.getWords();
            if (words != null && wordDetails != null) {
                // With one word on each side, the overall score on a 0–100 scale picks the colour.
                // For example, 59.5 gives red and 0.5 gives the muted colour.
                if (words.size()==1&&wordDetails.size()==1){
                    //这是单个词和单个字母的评测结果返回的是一个没有什么用的wordDetail和word所以获取点返回的平局分
                    Word word = words.get(0);
                    WordDetail2 wordDetail = wordDetails.get(0);
                        wordDetail.setScore(evaluateResult.getScore());
                        int color =  evaluateResult.getScore()<1?R.color.me_item_name_sub_txt_color
                                :evaluateResult.getScore()<60?R.color.score_red
                                : evaluateResult.getScore()<80 ? R.color.score_yellow: R.color.score_green_word;
                        wordDetail.setColor(EApplication.getInstance().getResources().getColor(color));
                }else {
                    for (WordDetail2 wordDetail : wordDetails) {
                        // Each displayed word takes the first evaluated word with equal text, so
                        // repeated words share one score. Every non-matching word checked before
                        // that sets gray, and gray stays if nothing matches.
                        for (Word word : words) {
                            //userText 去除标点之后的
                            String userText = SpeechUtils.replace(wordDetail.getText());
                            if (userText.equals(word.getText())) {
                                wordDetail.setScore(word.getScore());
                                // Word scores use thresholds 1, 6 and 8, so a score of 7 gives
                                // yellow.
                                int color = wordDetail.getScore()<1?R.color.me_item_name_sub_txt_color:
                                        wordDetail.getScore() < 6 ? R.color.score_red
                                                : wordDetail.getScore() < 8 ? R.color.score_yellow: R.color.score_green_word;
                                wordDetail.setColor(EApplication.getInstance().getResources().getColor(color));
                                break;
                            }
                            wordDetail.setColor(EApplication.getInstance().getResources().getColor(R.color.repeat_read_gray));
                        }
                    }
                }

            }
            // Any exception above is swallowed and skips this flag, so the sentence is returned
            // still marked ungraded.
            sentence.setHasGrade(true);
        }catch (Exception e){

        }
        return sentence;
    }
}
