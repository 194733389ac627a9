/*
 * Binds word re-read results to list rows. Each row merges three parallel lists by position: word
 * details for text and symbol, answer recorders for score and sound, and optional work answers
 * whose first answer's lines are parsed into an EvaluateResult for colored pronunciation. getView
 * colors the row by score band and plays the recorded audio through the shared AudioPlayer. An
 * unscored word (score -1) shows a retry control that calls back into RereadWordResultActivity,
 * while a scored word forwards taps to the ReReadWordListener. Exam mode hides scores, coloring
 * and retry and clears the tap handlers.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.widget.ColorationTextView;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RereadWordResultAdapter extends BaseAdapter {

    private Context mContext;
    private List<WordDetail2> mWordDetailList;
    private List<AnswerRecorder> mAnswerRecorderList;
    private int mSelectItem = 0;
    /**
     * Icon of the row whose audio started last; it is reset to the gray sound icon when another
     * row starts playing.
     */
    private ImageView lastplay;
    /**
     * Indexed like the other lists, but may be shorter or null, in which case the affected rows
     * get no evaluation result.
     */
    private ArrayList<WorkAnswers<RepeatAnswerInfo>> mWorkAnswers;
    /**
     * 考试模式
     */
    private boolean mIsKaoShiMode;

    /**
     * Implemented by the host to re-read the word at a position; getView calls it directly, so it
     * must be set before a scored row is tapped outside exam mode.
     */
    public interface ReReadWordListener {
        void reReadWord(int index);
    }

    private ReReadWordListener reReadWordListener;

    public RereadWordResultAdapter(Context context, List<WordDetail2> mWordDetailList,
                                   List<AnswerRecorder> mAnswerRecorderList, ArrayList<WorkAnswers<RepeatAnswerInfo>> mWorkAnswers, boolean mIsKaoShiMode) {
        mContext = context;
        this.mWordDetailList = mWordDetailList;
        this.mAnswerRecorderList = mAnswerRecorderList;
        this.mWorkAnswers = mWorkAnswers;
        this.mIsKaoShiMode = mIsKaoShiMode;
    }

    public void setReReadWordListener(ReReadWordListener reReadWordListener) {
        this.reReadWordListener = reReadWordListener;
    }

    @Override
    public int getCount() {
        // The row count follows the word detail list only, so the answer recorder list must hold
        // at least as many entries.
        return mWordDetailList == null ? 0 : mWordDetailList.size();
    }

    @Override
    public Object getItem(final int position) {
        if (mAnswerRecorderList == null && mWordDetailList == null) {
            return null;
        }
        String words = mWordDetailList.get(position).getWords();
        String pretations = mWordDetailList.get(position).getPretations();

        String symbol = mWordDetailList.get(position).getSymbol();
        // Brackets are added on whichever side lacks one, e.g. "wɜːd" becomes "[wɜːd]" and "[wɜːd"
        // becomes "[wɜːd]"; a null symbol stays null.
        if (symbol != null) {
            if (!symbol.startsWith("[")) {
                symbol = "[" + symbol;
            }
            if (!symbol.endsWith("]")) {
                symbol = symbol + "]";
            }
        }

        int score = mAnswerRecorderList.get(position).getScore();

        String soundUrl = mAnswerRecorderList.get(position).getSoundUrl();

        EvaluateResult mEvaluateResult = null;
        // A work answer is used only when one exists at this position, is non-null and has a
        // non-empty answer list; only its first answer is read.
        if (mWorkAnswers != null && mWorkAnswers.size() > 0 && mWorkAnswers.size() > position) {
            WorkAnswers<RepeatAnswerInfo> mWorkAnswer= mWorkAnswers.get(position);
            if (mWorkAnswer != null && mWorkAnswer.getAnswers() != null) {
                if (mWorkAnswer.getAnswers().size() > 0) {
                    RepeatAnswerInfo mRepeatAnswerInfo = mWorkAnswer.getAnswers().get(0);
                    if (mRepeatAnswerInfo != null) {
                        // The first answer's lines field is parsed as the JSON of an evaluation
                        // result.
                        mEvaluateResult = JsonParserUtil.fromJson(mRepeatAnswerInfo.getLines(), EvaluateResult.class);
                    }
                }
            }
        }

        // A new bean is built on each call, so every bind of a row reads the current list
        // contents.
        RereadWordItemBean mRereadWordItemBean = new RereadWordItemBean(words, pretations, score, soundUrl,mEvaluateResult,symbol);
        return mRereadWordItemBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            // Recycled views are reused as they are, which is why the visibility of each control
            // and the tap handlers are set again on every bind below.
            convertView = View.inflate(mContext, R.layout.adapter_reread_word_result_item, null);
        }
        final ImageView titleBarIv = (ImageView) ViewHolder.get(convertView, R.id.title_bar_iv);
        final ImageView retryImg = (ImageView) ViewHolder.get(convertView, R.id.tx_sentence_retry);
        final TextView wordsTv = (TextView) ViewHolder.get(convertView, R.id.words_tv);
        final TextView pretationsTv = (TextView) ViewHolder.get(convertView, R.id.pretations_tv);
        final TextView scoreTv = (TextView) ViewHolder.get(convertView, R.id.score_tv);
        final  LinearLayout wordResultLayout= (LinearLayout) ViewHolder.get(convertView, R.id.word_result_lay);
        final ColorationTextView colorationTv = (ColorationTextView) ViewHolder.get(convertView, R.id.coloration_tv);
        final ImageView audioImg = (ImageView) ViewHolder.get(convertView, R.id.audio_img);

        final RereadWordItemBean mRereadWordItemBean = (RereadWordItemBean) getItem(position);
        wordsTv.setText(mRereadWordItemBean.getWords());
        pretationsTv.setText(mRereadWordItemBean.getPretations());
        scoreTv.setText(String.valueOf(mRereadWordItemBean.getScore()));


        // Coloration is shown only when an evaluation result was parsed for this row.
        if (mRereadWordItemBean.getEvaluateResult() != null) {
            colorationTv.setVisibility(View.VISIBLE);
            colorationTv.setSymbolColoration(mRereadWordItemBean.getEvaluateResult(),mRereadWordItemBean.getSymbol());
        } else {
            colorationTv.setVisibility(View.GONE);
        }

        // Score bands: below 1 only the score is red, below 60 score and word are red, below 80
        // both are yellow, 80 and up both are green; e.g. 72 gives yellow for both, 0 gives a red
        // score with a neutral word.
        int scoreRid = R.color.me_item_name_sub_txt_color;
        int textRid = R.color.me_item_name_sub_txt_color;
        if (mRereadWordItemBean.getScore() < 1) {
            scoreRid = R.color.score_red;
            textRid = R.color.me_item_name_sub_txt_color;
        } else if (mRereadWordItemBean.getScore() < 60) {
            scoreRid = R.color.score_red;
            textRid = R.color.score_red;
        } else if (mRereadWordItemBean.getScore() < 80) {
            scoreRid = R.color.score_yellow;
            textRid = R.color.score_yellow;
        } else {
            scoreRid = R.color.score_green_word;
            textRid = R.color.score_green_word;
        }
        // Overrides the bands: a score of -1 and exam mode use the neutral color for both, so -1,
        // though below 1, never shows red.
        if (mRereadWordItemBean.getScore() == -1 || mIsKaoShiMode) {
            scoreRid = R.color.me_item_name_sub_txt_color;
            textRid = R.color.me_item_name_sub_txt_color;
        }

        scoreTv.setTextColor(mContext.getResources().getColor(scoreRid));
        wordsTv.setTextColor(mContext.getResources().getColor(textRid));


        // The row's side bar follows the word color, not the score color.
        titleBarIv.setBackgroundColor(mContext.getResources().getColor(textRid));


        // A score of -1 means no score yet; both the retry icon and the whole row ask the activity
        // to score this recorder again.
        if (mRereadWordItemBean.getScore() == -1) {
            retryImg.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.GONE);
            retryImg.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View v) {
                    // Only acts when the adapter's context is a RereadWordResultActivity; with any
                    // other context the tap does nothing.
                    if (mContext instanceof RereadWordResultActivity) {
                        ((RereadWordResultActivity) mContext).scoreAgain(mAnswerRecorderList.get(position), true, false);
                    }
                }
            });
            wordResultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof RereadWordResultActivity) {
                        ((RereadWordResultActivity) mContext).scoreAgain(mAnswerRecorderList.get(position), true, false);
                    }
                }
            });

        } else {
            retryImg.setVisibility(View.GONE);
            scoreTv.setVisibility(View.VISIBLE);
            // Outside exam mode, taps on the score or the row request a re-read of this position;
            // in exam mode the handlers are cleared so a recycled row keeps no earlier listener.
            if (!mIsKaoShiMode) {
                scoreTv.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void avertRepeatOnClick(View v) {
                        reReadWordListener.reReadWord(position);
                    }
                });
                wordResultLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reReadWordListener.reReadWord(position);
                    }
                });
            } else {
                scoreTv.setOnClickListener(null);
                wordResultLayout.setOnClickListener(null);
            }
        }

        // Applied last so exam mode hides coloration, retry and score even after the branches
        // above made them visible.
        if (mIsKaoShiMode) {
            colorationTv.setVisibility(View.GONE);
            retryImg.setVisibility(View.GONE);
            scoreTv.setVisibility(View.GONE);
        }


        audioImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the stored path does not exist, the path returned by
                // FileUtil.getReNameFilePath is played instead.
                String soundUrl = mRereadWordItemBean.getSoundUrl();
                File mFile = new File(soundUrl);
                if (!mFile.exists()) {
                    soundUrl = FileUtil.getReNameFilePath(soundUrl);
                }

                // lastplay is shared across rows, so resetting it here returns the previous row's
                // icon to gray before this row starts animating.
                if (lastplay != null) {
                    lastplay.setImageResource(R.mipmap.icon_sound_gray);
                }
                lastplay = audioImg;
                audioImg.setImageResource(R.drawable.reread_bg_annimation);
                // The animation is stopped and the icon set back to gray when the player reports
                // stop or error.
                final AnimationDrawable animationDrawable = (AnimationDrawable) audioImg.getDrawable();
                animationDrawable.start();
                AudioPlayer.getInstance().setOnPlayListener(new OnPlayListener() {
                    @Override
                    public void onPlayStart(Object url) {

                    }

                    @Override
                    public void onPlaying(long currentPosition, long totalDuration) {

                    }

                    @Override
                    public void onReadPlayer(long readPosition, Object url) {

                    }

                    @Override
                    public void onBuffer(Object url, long position, long duration) {

                    }

                    @Override
                    public void stop(Object url) {
                        animationDrawable.stop();
                        audioImg.setImageResource(R.mipmap.icon_sound_gray);


                    }

                    @Override
                    public void onError(int what, Object url) {
                        animationDrawable.stop();
                        audioImg.setImageResource(R.mipmap.icon_sound_gray);


                    }
                }).play("file://" + soundUrl, null);


                try {
                    // PlaybackParams needs API 23, and this only runs above M and when the
                    // app-wide speed differs from 1.0; e.g. 0.8 slows the clip that just started.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (EApplication.getInstance().mPlayerspeed != 1.0f) {
                            // Applied right after play is called, to the MediaPlayer instance the
                            // AudioPlayer exposes.
                            MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                            if (mediaPlayer != null) {
                                try {
                                    PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                                    playbackParams.setSpeed(EApplication.getInstance().mPlayerspeed);
                                    if (playbackParams != null) {
                                        mediaPlayer.setPlaybackParams(playbackParams);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }


    public void setSelectItem(int selectItem) {
        this.mSelectItem = selectItem;
    }
}
