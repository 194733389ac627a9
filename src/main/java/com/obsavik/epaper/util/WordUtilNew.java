/*
 * Applies a backend evaluation of a read-aloud sentence to that sentence: it sets the overall
 * score and colours each word by its matched word score. Two overloads do the same work, one for
 * the word-following response type and one for dub-video uploads. Each reads only the first entry
 * of the result's lines. Errors are logged under the "===" tag rather than thrown.
 */
package com.obsavik.epaper.util;

import android.util.Log;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.bean.DubVideoRecordUploadBean;
import com.obsavik.epaper.modules.me.bean.WordFollowingBean;

import java.util.List;

public class WordUtilNew {
    public static Sentence dealWordColoration(WordFollowingBean.DataBean evaluateResult, Sentence sentence){
        try {
            sentence.setScore(evaluateResult.getScore());
            List<WordDetail2> wordDetails = sentence.getWordDetails();
            // Only the first line is used. An empty lines list throws here; the catch logs it, and
            // the sentence is returned without being marked graded.
            List<WordFollowingBean.DataBean.LinesBean.WordsBean> words = evaluateResult.getLines().get(0).getWords();
            Log.e("===", "dealWordColoration: "+wordDetails );
            if (words != null && wordDetails != null) {
                if (words.size()==1&&wordDetails.size()==1){
                    //这是单个词和单个字母的评测结果返回的是一个没有什么用的wordDetail和word所以获取点返回的平局分
                    WordDetail2 wordDetail = wordDetails.get(0);
                    wordDetail.setScore(evaluateResult.getScore());
                    // The overall score thresholds are 10, 50 and 80, so 45 gives red and 80 gives
                    // green.
                    int color =  evaluateResult.getScore()<10?R.color.me_item_name_sub_txt_color
                            :evaluateResult.getScore()<50?R.color.score_red
                            : evaluateResult.getScore()<80 ? R.color.score_yellow: R.color.score_green_word;
                    wordDetail.setColor(EApplication.getInstance().getResources().getColor(color));
                }else {
                    for (WordDetail2 wordDetail : wordDetails) {
                        // A displayed word's text, with punctuation stripped, must equal an
                        // evaluated word's text exactly. The first match wins, so repeated words
                        // share a score. Each non-matching word checked before it sets gray, and
                        // gray stays when nothing matches.
                        for (WordFollowingBean.DataBean.LinesBean.WordsBean word : words) {
                            //userText 去除标点之后的
                            String userText = SpeechUtils.replace(wordDetail.getText());
                            if (userText.equals(word.getText())) {
                                wordDetail.setScore(word.getScore());
                                // Per-word thresholds are 1, 5 and 8, so a score of 5 is yellow
                                // here, while WordUtil would make it red.
                                int color = wordDetail.getScore()<1?R.color.me_item_name_sub_txt_color:
                                        wordDetail.getScore() < 5 ? R.color.score_red
                                                : wordDetail.getScore() < 8 ? R.color.score_yellow: R.color.score_green_word;
                                wordDetail.setColor(EApplication.getInstance().getResources().getColor(color));
                                break;
                            }
                            wordDetail.setColor(EApplication.getInstance().getResources().getColor(R.color.repeat_read_gray));
                        }
                    }
                }

            }
            // Set only when no exception occurred above.
            sentence.setHasGrade(true);
        }catch (Exception e){
            Log.e("===", "dealWordColoration: "+e );
        }
        return sentence;
    }
	
	    /**
	     * Follows the same steps as the overload above but reads the dub-video upload response;
	     * the thresholds and matching are identical.
	     */
	    public static Sentence dealWordColoration(DubVideoRecordUploadBean.DataBean evaluateResult, Sentence sentence){
        try {
            sentence.setScore(evaluateResult.getScore());
            List<WordDetail2> wordDetails = sentence.getWordDetails();
            // An empty lines list throws here; the catch below logs it and returns the sentence
            // ungraded.
            List<DubVideoRecordUploadBean.DataBean.LinesBean.WordsBean> words = evaluateResult.getLines().get(0).getWords();
            Log.e("===", "dealWordColoration: "+wordDetails );
            if (words != null && wordDetails != null) {
                if (words.size()==1&&wordDetails.size()==1){
                    //这是单个词和单个字母的评测结果返回的是一个没有什么用的wordDetail和word所以获取点返回的平局分
                    WordDetail2 wordDetail = wordDetails.get(0);
                    wordDetail.setScore(evaluateResult.getScore());
                    int color =  evaluateResult.getScore()<10?R.color.me_item_name_sub_txt_color
                            :evaluateResult.getScore()<50?R.color.score_red
                            : evaluateResult.getScore()<80 ? R.color.score_yellow: R.color.score_green_word;
                    wordDetail.setColor(EApplication.getInstance().getResources().getColor(color));
                }else {
                    for (WordDetail2 wordDetail : wordDetails) {
                        for (DubVideoRecordUploadBean.DataBean.LinesBean.WordsBean word : words) {
                            //userText 去除标点之后的
                            String userText = SpeechUtils.replace(wordDetail.getText());
                            if (userText.equals(word.getText())) {
                                // The word score overwrites any earlier value, and the colour
                                // follows the 1, 5 and 8 thresholds.
                                wordDetail.setScore(word.getScore());
                                int color = wordDetail.getScore()<1?R.color.me_item_name_sub_txt_color:
                                        wordDetail.getScore() < 5 ? R.color.score_red
                                                : wordDetail.getScore() < 8 ? R.color.score_yellow: R.color.score_green_word;
                                wordDetail.setColor(EApplication.getInstance().getResources().getColor(color));
                                break;
                            }
                            // Runs for each non-matching evaluated word until a match breaks the
                            // loop.
                            wordDetail.setColor(EApplication.getInstance().getResources().getColor(R.color.repeat_read_gray));
                        }
                    }
                }

            }
            // Reached only when nothing above threw.
            sentence.setHasGrade(true);
        }catch (Exception e){
            Log.e("===", "dealWordColoration: "+e );
        }
        return sentence;
    }
}
