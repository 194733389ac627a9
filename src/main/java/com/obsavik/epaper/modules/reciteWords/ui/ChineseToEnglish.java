/*
 * Quiz view that shows a word's interpretation with four English words as choices and grades a
 * single tap. SteDataAndUpdataUi loads the current word and at least four candidates. onClick
 * compares the tapped option's dId with the current word's dId, marks the option right or wrong
 * and plays a sound. After DELAY_TIME it either asks the listener for the next step or opens the
 * detail screen for the current word. isLock gates answering: it is true while a tap is accepted,
 * set false by the first answer, and set true again by updataui or a new data load.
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

public class ChineseToEnglish extends StudyWordMoudleView implements View.OnClickListener {
    private Context mContex;
    private TextView word_name;
    private TextView item_1;
    private TextView item_2;
    private TextView item_3;
    private TextView item_4;
    private ImageView item_1_result;
    private ImageView item_2_result;
    private ImageView item_3_result;
    private ImageView item_4_result;
    /**
     * The word being asked; its dId is the key for the correct answer.
     */
    private WordDetail currentWord;
    /**
     * Candidate words; only the first four are shown, as item_1 to item_4 in order.
     */
    private ArrayList<WordDetail> wordDetails = new ArrayList<>();
    private NextStepLinstener nextStepLinstener;
    /**
     * True while the question still accepts an answer. It becomes false after the first tap, so
     * taps during the delay are ignored.
     */
    private boolean isLock = true;

    public ChineseToEnglish(Context context) {
        super(context);
        mContex = context;
        LayoutInflater.from(getContext()).inflate(R.layout.chinese_to_english, this);
        initView();
    }

    public ChineseToEnglish(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContex = context;
        LayoutInflater.from(getContext()).inflate(R.layout.chinese_to_english, this);
        initView();
    }

    public ChineseToEnglish(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContex = context;
        LayoutInflater.from(getContext()).inflate(R.layout.chinese_to_english, this);
        initView();
    }
    @Override
    public void updataui(){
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
    private void initView() {
        // Vertical orientation is set after inflating. All four options share this view as their
        // click handler.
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
        item_1.setOnClickListener(this);
        item_2.setOnClickListener(this);
        item_3.setOnClickListener(this);
        item_4.setOnClickListener(this);
    }

    /**
     * Loads a new question: the current word's interpretation becomes the prompt, and the
     * candidate words become the four options.
     */
    public void SteDataAndUpdataUi(WordDetail currentWord, ArrayList<WordDetail> wordDetails, NextStepLinstener nextStepLinstener) {
        try {
            // With a null word or fewer than four candidates nothing changes, and the previous
            // question stays on screen. A null list throws and lands in the catch.
            if (currentWord != null && wordDetails.size() >= 4) {
                this.nextStepLinstener = nextStepLinstener;
                this.currentWord = currentWord;
                this.wordDetails = wordDetails;
                isLock = true;
                word_name.setText(currentWord.getPretations());
                // Line breaks, carriage returns and tabs inside a stored word are turned into
                // spaces before display.
                item_1.setText(wordDetails.get(0).getWords().replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
                item_2.setText(wordDetails.get(1).getWords().replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
                item_3.setText(wordDetails.get(2).getWords().replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
                item_4.setText(wordDetails.get(3).getWords().replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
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
            e.getStackTrace();
            nextStepLinstener.nextStep("CHINESE_TO_ENGLISH");
        }
    }

    /**
     * Handler tied to the thread that created the view. It delays the outcome so the mark and
     * sound come before the screen moves on.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.item_1) {
                if (isLock) {
                    // A tap is right when the option's dId equals the current word's. For example,
                    // current dId 42 with option dIds 7, 42, 13 and 9 makes only item_2 right.
                    if (currentWord.getdId().equals(wordDetails.get(0).getdId())) {
                        // Locking before the delay keeps further taps from grading the question
                        // twice.
                        isLock = false;

                        item_1_result.setVisibility(VISIBLE);
                        item_1_result.setImageResource(R.mipmap.right_img2);
                        item_1.setBackground(getResources().getDrawable(R.drawable.item_right_shape));

                        // Feedback sound, played with no play listener.
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Fixed tag that names this exercise type to the listener.
                                nextStepLinstener.nextStep("CHINESE_TO_ENGLISH");
                            }
                        }, DELAY_TIME);
                    } else {
                        // A wrong tap also locks the question. Only the tapped option is marked;
                        // the right option is not revealed.
                        isLock = false;

                        item_1_result.setVisibility(VISIBLE);
                        item_1_result.setImageResource(R.mipmap.error_img);
                        item_1.setBackground(getResources().getDrawable(R.drawable.item_error_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Opens the current word's detail screen. The cast requires the
                                // view to have been created with an Activity context, and it runs
                                // outside the surrounding try.
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back,
                                        (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);

                    }
                }

            } else if (view.getId() == R.id.item_2) {
                // Same grading as item_1, against the second candidate.
                if (isLock) {
                    if (currentWord.getdId().equals(wordDetails.get(1).getdId())) {
                        isLock = false;
                        item_2_result.setVisibility(VISIBLE);
                        item_2_result.setImageResource(R.mipmap.right_img2);
                        item_2.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("CHINESE_TO_ENGLISH");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_2_result.setVisibility(VISIBLE);
                        item_2_result.setImageResource(R.mipmap.error_img);
                        item_2.setBackground(getResources().getDrawable(R.drawable.item_error_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back,
                                        (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());

                            }
                        }, DELAY_TIME);

                    }
                }
            } else if (view.getId() == R.id.item_3) {
                // Same grading as item_1, against the third candidate.
                if (isLock) {
                    if (currentWord.getdId().equals(wordDetails.get(2).getdId())) {
                        isLock = false;
                        item_3_result.setVisibility(VISIBLE);
                        item_3_result.setImageResource(R.mipmap.right_img2);
                        item_3.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("CHINESE_TO_ENGLISH");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_3_result.setVisibility(VISIBLE);
                        item_3_result.setImageResource(R.mipmap.error_img);
                        item_3.setBackground(getResources().getDrawable(R.drawable.item_error_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back,
                                        (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());

                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (view.getId() == R.id.item_4) {
                // Same grading as item_1, against the fourth candidate.
                if (isLock) {
                    if (currentWord.getdId().equals(wordDetails.get(3).getdId())) {
                        isLock = false;
                        item_4_result.setVisibility(VISIBLE);
                        item_4_result.setImageResource(R.mipmap.right_img2);
                        item_4.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("CHINESE_TO_ENGLISH");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_4_result.setVisibility(VISIBLE);
                        item_4_result.setImageResource(R.mipmap.error_img);
                        item_4.setBackground(getResources().getDrawable(R.drawable.item_error_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back,
                                        (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            nextStepLinstener.nextStep("CHINESE_TO_ENGLISH");
        }
    }
}
