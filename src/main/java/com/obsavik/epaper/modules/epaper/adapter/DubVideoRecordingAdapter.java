/*
 * Shows a list of dubbing sentences, each row holding the sentence text, its translation, a score
 * badge once graded, and record and playback buttons that call back into a RecordInterFace.
 * convert hands each Sentence to BookDeskViewHolder.bindData, which looks up the row's views. For
 * graded sentences it calls the two static helpers: setScoreResult fills the badge from the
 * EvaluateResult's total score, and showSentenceResult aligns the evaluator's scored words with
 * the sentence's WordDetail2 entries to give each entry a score and color. onBindViewHolder then
 * writes the "n/total" counter after the base binding has run. showSentenceResult writes the
 * result into the Sentence, so later binds of the same sentence reuse it.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.bean.Word;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.i.RecordInterFace;
import com.obsavik.epaper.widget.PlayStateDubView;
import com.obsavik.epaper.widget.PlayStateView;
import com.obsavik.epaper.widget.evaluate.SpeechTextView;

import java.util.List;

public class DubVideoRecordingAdapter extends BaseQuickAdapter<Sentence, DubVideoRecordingAdapter.BookDeskViewHolder> {
    /**
     * Receives record and playback taps from every row; may be null, in which case the buttons do
     * nothing.
     */
    private RecordInterFace mRecordInterFace;

    private Context mContext;


    /**
     * The layout must contain every view id that bindData looks up, because bindData uses those
     * views without null checks.
     */
    public DubVideoRecordingAdapter(Context mContext, int layoutResId, List<Sentence> data, RecordInterFace recordInterFace) {
        super(layoutResId, data);
        this.mRecordInterFace = recordInterFace;
        this.mContext = mContext;
    }

    @Override
    protected void convert(BookDeskViewHolder helper, Sentence sentence) {
        // Passes along the adapter's context and callback, because the holder keeps neither of its
        // own.
        helper.bindData(mContext, sentence, mRecordInterFace);
    }

    @Override
    public void onBindViewHolder(BookDeskViewHolder holder, int position) {
        // The base binding runs first because it calls convert, which is where bindData assigns
        // tv_NO. The counter is only written for view type 0; position 2 in a list of 10 reads
        // "3/10".
        super.onBindViewHolder(holder, position);
        if(getItemViewType(position) == 0){
            if(holder.tv_NO != null){
                holder.tv_NO.setText(position + 1 + "/" + getData().size());
            }
        }
    }


    /**
     * 设置结果评测数据
     */
    public static void setScoreResult(Context context, EvaluateResult result,
                                      RelativeLayout score_rel, TextView score_text, ImageView score_fuhao) {
        int colornum = R.color.score_red;
        int score_rep = R.mipmap.score_red_rep;
        // The score is truncated, not rounded: 79.9 becomes 79 and stays in the middle band. Below
        // 60 gets the red icon and color, 60 to 79 the orange icon with yellow text, and 80 and up
        // green.
        int score = (int) result.getScore();
        if (score < 60) {
            score_rep = R.mipmap.score_red_rep;
            colornum = R.color.score_red;
        } else if (score < 80) {
            score_rep = R.mipmap.score_orange_rep;
            colornum = R.color.score_yellow;
        } else {
            score_rep = R.mipmap.score_green_rep;
            colornum = R.color.score_green_word;
        }
        // The badge is made visible here even if the caller hid it, so every graded row shows it.
        score_rel.setVisibility(View.VISIBLE);
        score_text.setText(score + "");
        score_text.setTextColor(context.getResources().getColor(colornum));
        score_fuhao.setImageResource(score_rep);
    }

    /**
     * 更新结果
     */
    public static void showSentenceResult(Context context, SpeechTextView sentence_result_text, EvaluateResult result, Sentence mSentence, boolean isFillBlankSentence) {
        // The result is stored on the Sentence itself, so a later bind sees hasGrade true and
        // calls back into this method with the stored result.
        mSentence.setHasGrade(true);
        mSentence.setScore((int) result.getScore());
        mSentence.setTextColor(context.getResources().getColor(R.color.repeat_read_gray));
        mSentence.setEr(result);

        List<Word> words = result.getWords();
        List<WordDetail2> wordDetails = mSentence.getWordDetails();

        // The sample text and the sentence's own text pass through the same space normalization,
        // so that character offsets in s and w can be compared directly.
        String s = SpeechUtils.replaceAsSpace(result.getSample());
        String w = SpeechUtils.replaceAsSpace(SpeechUtils.replaceEvaluateText(mSentence.getText()));

        // position is the offset in s where the next evaluated word is searched, and nw holds
        // where the last found word started. Once position settles at -1, no later word is
        // searched or matched.
        int position = 0;
        int nw = 0;

        int gradeSize2 = wordDetails.size();


        // Each evaluated word is located in turn in the sample; then the sentence's word details
        // are scanned from the start of w to find the one at the same offset.
        for (int i = 0, gradeSize = words.size(); i < gradeSize; i++) {
            Word word = words.get(i);
            String gradeWordText = SpeechUtils.replaceAsSpace(word.getText().trim());

            if (position != -1) {
                position = s.indexOf(gradeWordText, position);
                // When the word is not found after the current offset, the offset becomes -2,
                // which String.indexOf treats as 0, so the word is searched again from the start
                // of the sample.
                if (position == -1) {
                    position = position - 1;
                    position = s.indexOf(gradeWordText, position);
                }
                nw = position;
            }

            if (position != -1) {
                // Moves past the word and one separator: "like" found at 2 in "i like it" moves
                // the next search to 7.
                position = position + gradeWordText.length() + 1;
            }

            // The offsets into w restart at zero for every evaluated word, so each one is compared
            // against every word detail.
            int nw2 = 0;
            int positionw2 = 0;

            for (int k = 0; k < gradeSize2; k++) {
                WordDetail2 wordBean2 = wordDetails.get(k);
                String wStr = wordBean2.getText().trim();

                if (positionw2 != -1) {
                    positionw2 = w.indexOf(wStr, positionw2);
                    nw2 = positionw2;
                }

                if (positionw2 != -1) {
                    positionw2 = positionw2 + wStr.length() + 1;
                }


                // A detail lines up with the evaluated word when both searches succeeded and
                // either their next offsets or their start offsets agree. With s and w both "i
                // like it", the word "like" and the detail "like" both start at 2 and resume at 7.
                boolean isSame = (position != -1 && positionw2 != -1 && position == positionw2) || (position != -1 && positionw2 != -1 && nw == nw2);


                // Lining up is not enough on its own. The detail's text after SpeechUtils.replace
                // must also equal the evaluated word, contain the trimmed detail text, or be
                // contained in it.
                if ((isSame && SpeechUtils.replace(wordBean2.getText()).equals(word.getText())) || (isSame && SpeechUtils.replace(wordBean2.getText()).contains(wStr)) ||
                        (isSame && wStr.contains(SpeechUtils.replace(wordBean2.getText().toString())))) {
                    wordBean2.setScore(word.getScore());
                    int colorNum;
                    // Below 6 takes the sub-text color, 6 up to below 8 yellow, and 8 and above
                    // green.
                    if (word.getScore() < 6.0F) {
                        colorNum = R.color.me_item_name_sub_txt_color;
                    } else if (word.getScore() < 6.0F) {
                        colorNum = R.color.score_red;
                    } else if (word.getScore() < 8.0F) {
                        colorNum = R.color.score_yellow;
                    } else {
                        colorNum = R.color.score_green_word;
                    }
                    wordBean2.setColor(context.getResources().getColor(colorNum));
                }
            }
        }

        // setSentence comes after the loop, so the view receives a Sentence whose WordDetail2
        // entries already carry their scores and colors.
        sentence_result_text.setScoreTextSize(context.getResources().getDimensionPixelSize(R.dimen.speech_text_view_result_text_size));
        sentence_result_text.setFillblank(isFillBlankSentence);
        sentence_result_text.setSentence(mSentence);
        sentence_result_text.setTextColor(context.getResources().getColor(R.color.repeat_read_gray));

        // When SpeechUtils.isMatchPersonName returns a pair of offsets for the sentence text, the
        // view's current text is rewrapped with a default_text_color span over that range. An
        // exception from the span offsets skips setText and leaves the text as setSentence
        // produced it.
        try {
            int[] matchPersonName = SpeechUtils.isMatchPersonName(mSentence.getText());
            if (matchPersonName != null) {
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.default_text_color));

                SpannableStringBuilder builder = new SpannableStringBuilder(sentence_result_text.getText());
                // With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at the span's end takes the
                // color, but text inserted at its start does not.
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
     * The public fields are filled by bindData rather than the constructor, so they stay null
     * until the row's first bind.
     */
    public static class BookDeskViewHolder extends BaseViewHolder {

        public Sentence mSentence;
        public  TextView tv_NO;
        public  TextView tv_translate;
        public SpeechTextView item_speech_tv;
        public RelativeLayout score_rel;
        public TextView score_text;
        public ImageView score_fuhao;
        public RelativeLayout rel_play_recored_dubing;
        public PlayStateView play_record_iocn;
        public ImageView play_iocn;
        public PlayStateDubView play_dubing_iocn;

        public BookDeskViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null sentence leaves every view untouched apart from the lookups, so the row keeps
         * whatever a previous bind showed.
         */
        public void bindData(Context context, final Sentence mSentence, RecordInterFace mRecordInterFace) {
            this.mSentence = mSentence;

            tv_NO = getView(R.id.tv_NO);
            item_speech_tv =  getView(R.id.item_speech_tv);
            score_rel =  getView(R.id.score_rel);
            score_text =  getView(R.id.score_text);
            score_fuhao =  getView(R.id.score_fuhao);
            tv_translate =  getView(R.id.tv_translate);
            rel_play_recored_dubing =  getView(R.id.rel_play_recored_dubing);
            play_record_iocn =  getView(R.id.play_record_iocn);
            play_iocn = getView(R.id.play_iocn);
            play_dubing_iocn = getView(R.id.play_dubing_iocn);

            if (mSentence != null) {
                // Graded sentences show the badge and the per-word result. Ungraded ones show
                // plain text, black when selected and the dub text color otherwise.
                if (mSentence.hasGrade()) {
                    score_rel.setVisibility(View.VISIBLE);
                    setScoreResult(context, mSentence.getEr(), score_rel, score_text, score_fuhao);
                    showSentenceResult(context, item_speech_tv, mSentence.getEr(), mSentence, false);
                } else {
                    score_rel.setVisibility(View.GONE);
                    item_speech_tv.setText(mSentence.getText());
                    if(mSentence.isSelect()){
                        item_speech_tv.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        item_speech_tv.setTextColor(context.getResources().getColor(R.color.default_dub_text_color));
                    }
                }
                // Only the selected row shows the record and playback controls.
                if (mSentence.isSelect()) {
                    rel_play_recored_dubing.setVisibility(View.VISIBLE);
                } else {
                    rel_play_recored_dubing.setVisibility(View.GONE);
                }
                tv_translate.setText(mSentence.getTranslate());
                // Both buttons get the sentence duration plus 400 ms, so a 2000 ms sentence gives
                // 2400 ms.
                play_record_iocn.setTimeAndPlayBtnState(mSentence.getDuration() + 400L, PlayStateView.RECORD_STATUE);
                play_dubing_iocn.setTimeAndPlayBtnState(mSentence.getDuration() + 400L, PlayStateDubView.PLAY_STATUE);
                // Listeners are replaced on every bind, and the callbacks carry nothing that
                // identifies the tapped row.
                play_record_iocn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRecordInterFace != null) {
                            mRecordInterFace.startRecordView();
                        }
                    }
                });
                play_dubing_iocn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRecordInterFace != null) {
                            mRecordInterFace.playRecordView();
                        }
                    }
                });
            }
        }
    }

}
