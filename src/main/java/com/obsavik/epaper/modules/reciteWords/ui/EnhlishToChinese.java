/*
 * Shows a multiple-choice exercise: an English word with its phonetic symbol and four candidate
 * definitions, from which the learner taps one. SteDataAndUpdataUi loads a word and its four
 * options and resets the cards. onClick compares the tapped option's dId with the current word's
 * dId, marks the card right or wrong and plays a sound. After DELAY_TIME it either tells the
 * NextStepLinstener to advance or opens the word's detail screen. The isLock flag shared by these
 * methods lets only the first tap of a round count, and updataui reopens the round without
 * changing any text.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;

import java.util.ArrayList;

public class EnhlishToChinese extends StudyWordMoudleView implements View.OnClickListener {

    private TextView item_1;
    private ImageView item_1_result;
    private TextView item_2;
    private ImageView item_2_result;
    private TextView item_3;
    private ImageView item_3_result;
    private TextView item_4;
    private ImageView item_4_result;
    private TextView word_name;
    private TextView word_yibiao;


    /**
     * Word being asked; an option counts as correct when its dId equals this word's dId.
     */
    private WordDetail currentWord;
    /**
     * Options in card order: index 0 fills item_1 through index 3 for item_4, and only the first
     * four are ever shown.
     */
    private ArrayList<WordDetail> wordDetails = new ArrayList<>();
    private NextStepLinstener nextStepLinstener;
    /**
     * True while a tap is still accepted; the first tap of a round sets it false, and only
     * SteDataAndUpdataUi or updataui sets it back.
     */
    private boolean isLock = true;
    /**
     * Built with the thread that creates the view, so delayed results run on that thread's looper,
     * normally the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Used by the sound player and cast to Activity when a wrong answer opens the detail screen,
     * so this view must be created with an Activity context.
     */
    private Context mContex;

    public EnhlishToChinese(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContex = context;
        // Inflates into this view itself, so the ids looked up in initView come from this layout;
        // all three constructors run the same steps.
        LayoutInflater.from(getContext()).inflate(R.layout.english_to_chinese, this);
        initView();
    }


    public EnhlishToChinese(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContex = context;
        LayoutInflater.from(getContext()).inflate(R.layout.english_to_chinese, this);
        initView();
    }

    public EnhlishToChinese(Context context) {
        super(context);
        mContex = context;
        LayoutInflater.from(getContext()).inflate(R.layout.english_to_chinese, this);
        initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        item_1 = (TextView) findViewById(R.id.item_1);
        item_2 = (TextView) findViewById(R.id.item_2);
        item_3 = (TextView) findViewById(R.id.item_3);
        item_4 = (TextView) findViewById(R.id.item_4);
        item_1_result = (ImageView) findViewById(R.id.item_1_result);
        item_2_result = (ImageView) findViewById(R.id.item_2_result);
        item_3_result = (ImageView) findViewById(R.id.item_3_result);
        item_4_result = (ImageView) findViewById(R.id.item_4_result);
        word_name = (TextView) findViewById(R.id.word_name);
        word_yibiao = (TextView) findViewById(R.id.word_yibiao);
        item_1.setOnClickListener(this);
        item_2.setOnClickListener(this);
        item_3.setOnClickListener(this);
        item_4.setOnClickListener(this);
    }

    /**
     * Needs a non-null word and at least four options; otherwise it returns without touching any
     * field or view, leaving the previous round on screen. Example: options with dIds 7, 3, 9, 5
     * and a current word with dId 9 make item_3 the right answer.
     */
    public void SteDataAndUpdataUi(WordDetail currentWord, ArrayList<WordDetail> wordDetails, NextStepLinstener nextStepLinstener) {
        try {
            if (currentWord != null && wordDetails.size() >= 4) {
                isLock = true;
                this.nextStepLinstener = nextStepLinstener;
                this.currentWord = currentWord;
                this.wordDetails = wordDetails;
                word_name.setText(currentWord.getWords());
                word_yibiao.setText("[" + currentWord.getSymbol() + "]");

                // Line breaks and tabs inside a definition become spaces so each definition reads
                // as one line on its card.
                item_1.setText(wordDetails.get(0).getPretations().replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
                item_2.setText(wordDetails.get(1).getPretations().replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
                item_3.setText(wordDetails.get(2).getPretations().replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
                item_4.setText(wordDetails.get(3).getPretations().replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
                // Clears the result icons and backgrounds left by the previous round's tap.
                item_1_result.setVisibility(GONE);
                item_2_result.setVisibility(GONE);
                item_3_result.setVisibility(GONE);
                item_4_result.setVisibility(GONE);
                item_1.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
                item_2.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
                item_3.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
                item_4.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
            }
        } catch (Exception e) {
            // Any failure while filling the views, such as a null definition, skips this exercise
            // by reporting the module as done to the listener held in the field.
            e.getStackTrace();
            nextStepLinstener.nextStep("ENGLISH_TO_CHINESE");
        }
    }

    /**
     * Reopens the current round for another try: it resets the lock, icons and backgrounds but
     * keeps the word and the four texts, so a caller can use it after a wrong answer without
     * reloading data.
     */
    @Override
    public void updataui() {
        isLock = true;
        item_1_result.setVisibility(GONE);
        item_2_result.setVisibility(GONE);
        item_3_result.setVisibility(GONE);
        item_4_result.setVisibility(GONE);
        item_1.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
        item_2.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
        item_3.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
        item_4.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
    }


    @Override
    public void onClick(View v) {
        // The four branches differ only in the option checked: item_1 checks index 0, item_2 index
        // 1, item_3 index 2 and item_4 index 3.
        try {
            if (v.getId() == R.id.item_1) {
                // Taps after the first one in this round are ignored.
                if (isLock) {
                    // A null dId on the current word throws here and falls to the catch, which
                    // advances past the exercise.
                    if (currentWord.getdId().equals(wordDetails.get(0).getdId())) {
                        // Locks before the delay so further taps during the feedback do nothing.
                        isLock = false;
                        item_1_result.setVisibility(VISIBLE);
                        item_1_result.setImageResource(R.mipmap.right_img2);
                        item_1.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex, null);
                        // Advancing waits DELAY_TIME so the learner sees the mark and hears the
                        // sound first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("ENGLISH_TO_CHINESE");
                            }
                        }, DELAY_TIME);
                    } else {
                        // A wrong answer also locks the round, and it stays locked until updataui
                        // or SteDataAndUpdataUi runs.
                        isLock = false;
                        item_1_result.setVisibility(VISIBLE);
                        item_1_result.setImageResource(R.mipmap.error_img);
                        item_1.setBackground(getResources().getDrawable(R.drawable.item_error_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Opens the detail screen of the word being asked, not of the
                                // option that was tapped.
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.item_2) {
                if (isLock) {
                    if (currentWord.getdId().equals(wordDetails.get(1).getdId())) {
                        isLock = false;
                        item_2_result.setVisibility(VISIBLE);
                        item_2_result.setImageResource(R.mipmap.right_img2);
                        item_2.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("ENGLISH_TO_CHINESE");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_2_result.setVisibility(VISIBLE);
                        item_2_result.setImageResource(R.mipmap.error_img);
                        item_2.setBackground(getResources().getDrawable(R.drawable.item_error_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.item_3) {
                if (isLock) {
                    if (currentWord.getdId().equals(wordDetails.get(2).getdId())) {
                        isLock = false;
                        item_3_result.setVisibility(VISIBLE);
                        item_3_result.setImageResource(R.mipmap.right_img2);
                        item_3.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("ENGLISH_TO_CHINESE");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_3_result.setVisibility(VISIBLE);
                        item_3_result.setImageResource(R.mipmap.error_img);
                        item_3.setBackground(getResources().getDrawable(R.drawable.item_error_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.item_4) {
                if (isLock) {
                    if (currentWord.getdId().equals(wordDetails.get(3).getdId())) {
                        isLock = false;
                        item_4_result.setVisibility(VISIBLE);
                        item_4_result.setImageResource(R.mipmap.right_img2);
                        item_4.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("ENGLISH_TO_CHINESE");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_4_result.setVisibility(VISIBLE);
                        item_4_result.setImageResource(R.mipmap.error_img);
                        item_4.setBackground(getResources().getDrawable(R.drawable.item_error_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while handling a tap moves on to the next step rather than leaving the
            // exercise waiting.
            e.getStackTrace();
            nextStepLinstener.nextStep("ENGLISH_TO_CHINESE");

        }

    }
}
