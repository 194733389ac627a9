/*
 * Shows the dubbing sentence list with the row number and the total in separate views, a score
 * box, a progress bar sized to the sentence duration, and record and play buttons that report the
 * row position to a RecordInterFace2. convert passes each Sentence and its position to
 * BookDeskViewHolder.bindData. For graded sentences, bindData shows the stored score and hands the
 * stored upload result to showSentenceResult, which delegates word coloring to
 * WordUtilNew.dealWordColoration. showSentenceResult2 runs the offset-based alignment itself on
 * the first line of a DataBean result and records that result on the Sentence.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.bean.DubVideoRecordUploadBean.DataBean;
import com.obsavik.epaper.modules.me.i.RecordInterFace2;
import com.obsavik.epaper.util.WordUtilNew;
import com.obsavik.epaper.widget.evaluate.SpeechTextView;

import java.util.List;

public class DubVideoRecordingAdapterNew extends BaseQuickAdapter<Sentence, DubVideoRecordingAdapterNew.BookDeskViewHolder> {
    /**
     * Receives record and play taps together with the tapped row's position; may be null.
     */
    private final RecordInterFace2 mRecordInterFace;

    private final Context mContext;


    public DubVideoRecordingAdapterNew(Context mContext, int layoutResId, List<Sentence> data, RecordInterFace2 recordInterFace) {
        super(layoutResId, data);
        this.mRecordInterFace = recordInterFace;
        this.mContext = mContext;
    }

    @Override
    protected void convert(BookDeskViewHolder helper, Sentence sentence) {
        // The position comes from getItemPosition for this sentence and is captured by the row's
        // click listeners.
        helper.bindData(mContext, sentence, mRecordInterFace,getItemPosition(sentence));
    }

    @Override
    public void onBindViewHolder(BookDeskViewHolder holder, int position) {
        // The base binding runs first because convert is what assigns tv_NO and tv_All. For
        // position 2 in a list of 10, the row shows 3 and 10.
        super.onBindViewHolder(holder, position);
        if(getItemViewType(position) == 0){
            if(holder.tv_NO != null){
                holder.tv_NO.setText(String.valueOf(position+1));
                holder.tv_All.setText(String.valueOf(getData().size()));
            }
        }
    }


    /**
     * 设置结果评测数据
     */
    public static void setScoreResult(int score,
                                      LinearLayout score_rel, TextView score_text) {
        // Only displays the number; unlike DubVideoRecordingAdapter.setScoreResult, it picks no
        // color or icon.
        score_rel.setVisibility(View.VISIBLE);
        score_text.setText(String.valueOf(score));
    }

    /**
     * 更新结果
     */
    public static void showSentenceResult2(Context context, SpeechTextView sentence_result_text, DataBean result, Sentence mSentence, boolean isFillBlankSentence) {
        // Stores the result on the Sentence, so later binds find hasGrade true and read it back
        // through getUd.
        mSentence.setHasGrade(true);
        mSentence.setScore(result.getScore());
        mSentence.setUd(result);

        // Only the first line of the result is used, so the result must hold at least one line or
        // get(0) throws.
        List<DataBean.LinesBean.WordsBean> words = result.getLines().get(0).getWords();
        List<WordDetail2> wordDetails = mSentence.getWordDetails();

        String s = SpeechUtils.replaceAsSpace(result.getLines().get(0).getSample());
        String w = SpeechUtils.replaceAsSpace(SpeechUtils.replaceEvaluateText(mSentence.getText()));
        Log.e("===", "showSentenceResult3: "+s+"==="+w);



        // The alignment matches DubVideoRecordingAdapter.showSentenceResult. position walks
        // forward through the sample s and nw keeps the start of the last found word. After a
        // failed search the offset drops to -2, which indexOf treats as 0; if that fails too,
        // position stays -1 for all remaining words.
        int position = 0;
        int nw = 0;

        int gradeSize2 = wordDetails.size();


        for (int i = 0, gradeSize = words.size(); i < gradeSize; i++) {
            DataBean.LinesBean.WordsBean word = words.get(i);
            String gradeWordText = SpeechUtils.replaceAsSpace(word.getText().trim());
            Log.e("===", "gradeWordText: "+gradeWordText );

            if (position != -1) {
                position = s.indexOf(gradeWordText, position);
                Log.e("===", "showSentenceResult4: "+position );
                if (position == -1) {
                    position = position - 1;
                    Log.e("===", "showSentenceResult5: "+position );
                    position = s.indexOf(gradeWordText, position);
                    Log.e("===", "showSentenceResult6: "+position );
                }
                nw = position;
            }

            if (position != -1) {
                // Moves past the word and one separator, e.g. "it" at 7 moves the next search to
                // 10.
                position = position + gradeWordText.length() + 1;
            }

            int nw2 = 0;
            int positionw2 = 0;

            // For each evaluated word, w is scanned again from zero over all word details. The
            // detail whose start or next offset matches the word's is the candidate.
            for (int k = 0; k < gradeSize2; k++) {
                WordDetail2 wordBean2 = wordDetails.get(k);
                String wStr = wordBean2.getText().trim();
                Log.e("===", "wStr: "+wStr );
                if (positionw2 != -1) {
                    positionw2 = w.indexOf(wStr, positionw2);
                    Log.e("===", "wIndexStart: " +positionw2);
                    nw2 = positionw2;
                }

                if (positionw2 != -1) {
                    positionw2 = positionw2 + wStr.length() + 1;
                }
                Log.e("===", "showSentenceResult0: "+position+"==="+positionw2+"==="+nw+"==="+nw2);


                boolean isSame = (position != -1 && positionw2 != -1 && position == positionw2) || (position != -1 && positionw2 != -1 && nw == nw2);
                Log.e("===", "showSentenceResult1: "+isSame+"==="+wordBean2.getText()+"==="+word.getText()+"==="+wStr);

                // A lined-up detail is accepted when its replaced text equals the evaluated word,
                // contains the trimmed detail text, or is contained in it.
                if ((isSame && SpeechUtils.replace(wordBean2.getText()).equals(word.getText())) || (isSame && SpeechUtils.replace(wordBean2.getText()).contains(wStr)) ||
                        (isSame && wStr.contains(SpeechUtils.replace(wordBean2.getText().toString())))) {
                    wordBean2.setScore(word.getScore());
                    int colorNum;
                    // With thresholds of 1, 5 and 8, a score of 0.5 takes the sub-text color, 3
                    // red, 6 yellow and 9 green.
                    if (word.getScore() < 1.0) {
                        colorNum = R.color.me_item_name_sub_txt_color;
                    } else if (word.getScore() < 5.0) {
                        colorNum = R.color.score_red;
                    } else if (word.getScore() < 8.0) {
                        colorNum = R.color.score_yellow;
                    } else {
                        colorNum = R.color.score_green_word;
                    }
                    wordBean2.setColor(context.getResources().getColor(colorNum));
                    Log.e("===", "showSentenceResult2: "+wordBean2.getColor());
                }
            }
        }

        // The Sentence handed to the view is the one whose WordDetail2 entries were just scored
        // and colored.
        sentence_result_text.setScoreTextSize(context.getResources().getDimensionPixelSize(R.dimen.speech_text_view_result_text_size));
        sentence_result_text.setFillblank(isFillBlankSentence);
        sentence_result_text.setSentence(mSentence);

        // Recolors the range returned by SpeechUtils.isMatchPersonName in default_text_color. An
        // exception from the span offsets skips setText and leaves the view as setSentence left
        // it.
        try {
            int[] matchPersonName = SpeechUtils.isMatchPersonName(mSentence.getText());
            if (matchPersonName != null) {
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.default_text_color));

                SpannableStringBuilder builder = new SpannableStringBuilder(sentence_result_text.getText());
                builder.setSpan(span, matchPersonName[0], matchPersonName[1] - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                matchPersonName = SpeechUtils.isMatchPersonName(mSentence.getText());
                if (matchPersonName != null) {
                    builder.setSpan(span, matchPersonName[0] - 2, matchPersonName[1] - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                sentence_result_text.setText(builder);
            } else {
                matchPersonName = SpeechUtils.isMatchPersonName(mSentence.getText());
                if (matchPersonName != null) {
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.default_text_color));
                    SpannableStringBuilder builder = new SpannableStringBuilder(sentence_result_text.getText());
                    builder.setSpan(span, matchPersonName[0], matchPersonName[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    sentence_result_text.setText(builder);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 更新结果
     */
    public static void showSentenceResult(Context context, SpeechTextView sentence_result_text, DataBean result, Sentence mSentence, boolean isFillBlankSentence) {
        // This is the variant bindData uses. The view receives whatever Sentence
        // WordUtilNew.dealWordColoration returns for the stored result, and no score or result is
        // written to the Sentence here.
        sentence_result_text.setFillblank(isFillBlankSentence);
        sentence_result_text.setSentence(WordUtilNew.dealWordColoration(result,mSentence));

    }
    /**
     * The public fields are assigned in bindData, not the constructor, so they are null until the
     * row's first bind.
     */
    public static class BookDeskViewHolder extends BaseViewHolder {

        public Sentence mSentence;
        public  TextView tv_NO;
        public  TextView tv_All;
        public   TextView tv_translate;
        public SpeechTextView item_speech_tv;
        public LinearLayout ll_score;
        public TextView tv_score;
        public ProgressBar progress_bar_time;
        public TextView tv_time;
        public ImageView iv_start_stop;
        public ImageView iv_luying;

        public BookDeskViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null sentence leaves the views, including their old click listeners, as a previous
         * bind left them.
         */
        public void bindData(Context context, final Sentence mSentence, RecordInterFace2 mRecordInterFace,int position) {
            this.mSentence = mSentence;

            tv_NO = getView(R.id.tv_NO);
            tv_All = getView(R.id.tv_All);
            item_speech_tv =  getView(R.id.item_speech_tv);
            ll_score =  getView(R.id.ll_score);
            tv_score =  getView(R.id.tv_score);
            tv_translate =  getView(R.id.tv_translate);
            progress_bar_time =  getView(R.id.progress_bar_time);
            tv_time = getView(R.id.tv_time);
            iv_start_stop = getView(R.id.iv_start_stop);
            iv_luying = getView(R.id.iv_luying);

            if (mSentence != null) {
                if (mSentence.hasGrade()) {
                    // The play button appears only for graded sentences. INVISIBLE rather than
                    // GONE keeps its space in the row while it is hidden.
                    iv_start_stop.setVisibility(View.VISIBLE);
                    ll_score.setVisibility(View.VISIBLE);
                    setScoreResult(mSentence.getScore(), ll_score, tv_score);
                    showSentenceResult(context,item_speech_tv, mSentence.getUd(), mSentence, false);
                } else {
                    iv_start_stop.setVisibility(View.INVISIBLE);
                    ll_score.setVisibility(View.GONE);
                    item_speech_tv.setText(mSentence.getText());
                }
                tv_translate.setText(mSentence.getTranslate());
                // The progress bar counts in 100 ms steps over the duration plus 400 ms: a 2600 ms
                // sentence gives a maximum of 30. Progress is reset to 0 on every bind.
                int time = (mSentence.getDuration()+400) / 100;
                this.progress_bar_time.setMax(time);
                this.progress_bar_time.setProgress(0);

                // Integer division drops the fraction, so 2600 ms shows as "2s" and anything under
                // 1000 ms as "0s".
                tv_time.setText(mSentence.getDuration() / 1000+"s");
                // Both listeners pass the position captured when this row was bound.
                iv_luying.setOnClickListener((v)->{
                    if (mRecordInterFace != null) {
                        mRecordInterFace.startRecordView(position);
                    }
                });
                iv_start_stop.setOnClickListener((v)->{
                    if (mRecordInterFace != null) {
                        mRecordInterFace.playRecordView(position);
                    }
                });

            }
        }

    }

}
