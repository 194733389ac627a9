/*
 * A four-choice picture quiz for one word. It shows the word with its phonetic symbol, then four
 * option pictures with their meaning texts, and judges a tap by comparing the option's dId with
 * the asked word's dId. setDataAndUpdataUI must run first, because it fills currentWord,
 * wordDetails and nextStepLinstener, which onClick reads. The isLock flag lets only the first
 * choice tap count until it is reopened. A right answer plays a sound and calls nextStep after
 * DELAY_TIME; a wrong one plays the error sound and then opens the word detail screen. Each
 * picture loads through ImageLoader, and its refresh button shows when offline or on failure,
 * letting the user retry that slot.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;

public class EnglishToPicView extends StudyWordMoudleView implements View.OnClickListener {
    /**
     * The four choice pictures. Slots a, b, c and d always map to wordDetails indices 0, 1, 2 and
     * 3, in both the loading code and the answer checks.
     */
    private ImageView item_a, item_b;
    private ImageView item_c, item_d;
    /**
     * Per-slot overlays that show the right or error mark on the tapped choice; they are hidden
     * whenever a question is reset.
     */
    private ImageView item_a_result, item_b_result;
    private ImageView item_c_result, item_d_result;
    /**
     * Per-slot retry buttons, shown when a slot's picture could not be loaded; tapping one reloads
     * only that slot.
     */
    private ImageView item_refresh_a, item_refresh_b;
    private ImageView item_refresh_c, item_refresh_d;
    private TextView word_name, word_yibiao;
    private TextView item_a_tv, item_b_tv;
    private TextView item_c_tv, item_d_tv;
    /**
     * The word being asked. The correct option is whichever entry of wordDetails has an equal dId.
     */
    private WordDetail currentWord;
    private NextStepLinstener nextStepLinstener;
    /**
     * Replaced by the caller's list in setDataAndUpdataUI, which stores the reference itself.
     * Until then it is empty, so any index lookup in onClick throws and lands in its catch.
     */
    private ArrayList<WordDetail> wordDetails = new ArrayList<>();
    /**
     * Created with the view, so delayed runnables posted here run on that thread's looper, the UI
     * thread for a normally built view.
     */
    private Handler mHandler = new Handler();
    /**
     * True means the question still accepts an answer. The first choice tap sets it false, right
     * or wrong, so later choice taps are ignored until updataui or setDataAndUpdataUI sets it back
     * to true.
     */
    private boolean isLock = true;
    /**
     * Must be an Activity, because the wrong-answer path casts it to Activity for the jump. It is
     * also the context given to AudioPlayer.
     */
    private Context mContex;
    /**
     * Each constructor inflates the layout into this view before initView, since initView's
     * findViewById calls can only find children that already exist.
     */
    public EnglishToPicView(Context context) {
        super(context);
        mContex=context;
        LayoutInflater.from(getContext()).inflate(R.layout.english_to_pic, this);
        initView();
    }
    public EnglishToPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContex=context;
        LayoutInflater.from(getContext()).inflate(R.layout.english_to_pic, this);
        initView();
    }
    public EnglishToPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContex=context;
        LayoutInflater.from(getContext()).inflate(R.layout.english_to_pic, this);
        initView();
    }
    @Override
    public void updataui() {
        isLock = true;
        item_a_result.setVisibility(View.GONE);
        item_b_result.setVisibility(View.GONE);
        item_c_result.setVisibility(View.GONE);
        item_d_result.setVisibility(View.GONE);
    }
    private void initView() {
        // Set in code so the inflated children stack vertically whatever the layout XML says about
        // this root.
        setOrientation(LinearLayout.VERTICAL);
        item_a = (ImageView) findViewById(R.id.item_a);
        item_b = (ImageView) findViewById(R.id.item_b);
        item_c = (ImageView) findViewById(R.id.item_c);
        item_d = (ImageView) findViewById(R.id.item_d);

        item_refresh_a = (ImageView) findViewById(R.id.item_refresh_a);
        item_refresh_b = (ImageView) findViewById(R.id.item_refresh_b);
        item_refresh_c = (ImageView) findViewById(R.id.item_refresh_c);
        item_refresh_d = (ImageView) findViewById(R.id.item_refresh_d);


        item_a_result = (ImageView) findViewById(R.id.item_a_result);
        item_b_result = (ImageView) findViewById(R.id.item_b_result);
        item_c_result = (ImageView) findViewById(R.id.item_c_result);
        item_d_result = (ImageView) findViewById(R.id.item_d_result);
        item_a_tv = (TextView) findViewById(R.id.item_a_tv);
        item_b_tv = (TextView) findViewById(R.id.item_b_tv);
        item_c_tv = (TextView) findViewById(R.id.item_c_tv);
        item_d_tv = (TextView) findViewById(R.id.item_d_tv);
        word_name = (TextView) findViewById(R.id.word_name);
        word_yibiao = (TextView) findViewById(R.id.word_yibiao);
        // Choice taps and refresh taps all go to onClick, which tells them apart by view id.
        item_a.setOnClickListener(this);
        item_b.setOnClickListener(this);
        item_c.setOnClickListener(this);
        item_d.setOnClickListener(this);

        item_refresh_a.setOnClickListener(this);
        item_refresh_b.setOnClickListener(this);
        item_refresh_c.setOnClickListener(this);
        item_refresh_d.setOnClickListener(this);

    }
    /**
     * Requires a non-null word and at least four options, and only the first four are shown. For
     * example, a list of three returns at once and leaves the previous question on screen, while a
     * list of five ignores the fifth entry.
     */
    public void setDataAndUpdataUI(final WordDetail currentWord, ArrayList<WordDetail> wordDetails, NextStepLinstener nextStepLinstener) {
        try {
            // A null list throws here. The catch below then uses the listener parameter, not the
            // field, so the exercise is still skipped even before the fields are set.
            if (null == currentWord || wordDetails.size() < 4) {
                return;
            }
            this.nextStepLinstener = nextStepLinstener;
            this.currentWord = currentWord;
            this.wordDetails = wordDetails;
            // A new question always starts open, even if the previous one was answered and left
            // locked.
            isLock = true;
            word_name.setText(currentWord.getWords());
            // The symbol is wrapped in square brackets, so a symbol "abc" is shown as "[abc]".
            word_yibiao.setText("[" + currentWord.getSymbol() + "]");
            item_a_tv.setText(wordDetails.get(0).getPretations());
            item_b_tv.setText(wordDetails.get(1).getPretations());
            item_c_tv.setText(wordDetails.get(2).getPretations());
            item_d_tv.setText(wordDetails.get(3).getPretations());
            // Marks from the previous question are cleared, so no right or error mark carries over
            // to the new word.
            item_a_result.setVisibility(View.GONE);
            item_b_result.setVisibility(View.GONE);
            item_c_result.setVisibility(View.GONE);
            item_d_result.setVisibility(View.GONE);
            // All refresh buttons are hidden first; they are then shown either all at once when
            // offline, or one by one by the load listeners below.
            item_refresh_a.setVisibility(View.GONE);
            item_refresh_b.setVisibility(View.GONE);
            item_refresh_c.setVisibility(View.GONE);
            item_refresh_d.setVisibility(View.GONE);
            // When offline no load is attempted, and every slot gets its retry button immediately.
            if(!NetworkUtils.isOnline()){
                item_refresh_a.setVisibility(View.VISIBLE);
                item_refresh_b.setVisibility(View.VISIBLE);
                item_refresh_c.setVisibility(View.VISIBLE);
                item_refresh_d.setVisibility(View.VISIBLE);
            }else {

                // Loads option 0's picture into slot a. A failure shows that slot's retry button
                // and success hides it; start and cancel do nothing, so a cancelled load leaves
                // the button as it was.
                ImageLoader.getInstance().displayImage(wordDetails.get(0).getWordPic(), item_a, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        item_refresh_a.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        item_refresh_a.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                // Same as slot a, but for option 1 in slot b with its own retry button.
                ImageLoader.getInstance().displayImage(wordDetails.get(1).getWordPic(), item_b, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        item_refresh_b.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        item_refresh_b.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                // Same as slot a, but for option 2 in slot c.
                ImageLoader.getInstance().displayImage(wordDetails.get(2).getWordPic(), item_c, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        item_refresh_c.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        item_refresh_c.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // Same as slot a, but for option 3 in slot d.
                ImageLoader.getInstance().displayImage(wordDetails.get(3).getWordPic(), item_d, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        item_refresh_d.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        item_refresh_d.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

        } catch (Exception e) {
            e.getStackTrace();
           // Any exception while filling the view skips this exercise by calling nextStep with
           // "EnglishToPic", the same call a correct answer makes.
           nextStepLinstener.nextStep("EnglishToPic");
        }
    }
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.item_a) {
                // Only the first choice tap after a reset is judged; later taps fall through and
                // do nothing.
                if (isLock) {
                    // Compares ids with equals. For example, if the word's dId is "7" and the
                    // options' ids are "3", "7", "9", "1", only slot b is judged right. A null dId
                    // on the asked word throws and goes to the catch.
                    if (currentWord.getdId().equals(wordDetails.get(0).getdId())) {
                        // The lock is set before the delay so a second tap within DELAY_TIME
                        // cannot post a second nextStep or jump.
                        isLock = false;
                        item_a_result.setVisibility(View.VISIBLE);
                        item_a_result.setImageResource(R.mipmap.right_img);
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex,null);
                        // The delay leaves time to see the mark and hear the sound. The runnable
                        // reads nextStepLinstener when it runs, not when it is posted.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("EnglishToPic");
                            }
                        }, DELAY_TIME);
                    } else {
                        // A wrong choice also locks the question, so there is no second try on the
                        // same screen.
                        isLock = false;
                        item_a_result.setVisibility(View.VISIBLE);
                        item_a_result.setImageResource(R.mipmap.error_img);
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR,mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Opens the detail screen for the asked word's id, not the tapped
                                // option's, and reads currentWord when the delay ends.
                                // R.string.go_back and the source constant are passed through to
                                // the jump.
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.item_b) {
                // Same judging as slot a, using option 1.
                if (isLock) {
                    if (currentWord.getdId().equals(wordDetails.get(1).getdId())) {
                        isLock = false;
                        item_b_result.setVisibility(View.VISIBLE);
                        item_b_result.setImageResource(R.mipmap.right_img);
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("EnglishToPic");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_b_result.setVisibility(View.VISIBLE);
                        item_b_result.setImageResource(R.mipmap.error_img);
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.item_c) {
                // Same judging as slot a, using option 2.
                if (isLock) {
                    if (currentWord.getdId().equals(wordDetails.get(2).getdId())) {
                        isLock = false;
                        item_c_result.setVisibility(View.VISIBLE);
                        item_c_result.setImageResource(R.mipmap.right_img);
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("EnglishToPic");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_c_result.setVisibility(View.VISIBLE);
                        item_c_result.setImageResource(R.mipmap.error_img);
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.item_d) {
                // Same judging as slot a, using option 3.
                if (isLock) {
                    if (currentWord.getdId().equals(wordDetails.get(3).getdId())) {
                        isLock = false;
                        item_d_result.setVisibility(View.VISIBLE);
                        item_d_result.setImageResource(R.mipmap.right_img);
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("EnglishToPic");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_d_result.setVisibility(View.VISIBLE);
                        item_d_result.setImageResource(R.mipmap.error_img);
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex,null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContex, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.item_refresh_a) {
                // Refresh taps ignore isLock, so pictures can be reloaded after answering. When
                // offline, a centered no-network toast is shown and the retry button stays
                // visible.
                if(!NetworkUtils.isOnline()){
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }else {
                    // Retries option 0's picture into slot a, using the same show-on-failure and
                    // hide-on-success rule as the first load.
                    ImageLoader.getInstance().displayImage(wordDetails.get(0).getWordPic(), item_a, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            item_refresh_a.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            item_refresh_a.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            } else if (v.getId() == R.id.item_refresh_b) {
                if(!NetworkUtils.isOnline()){
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }else {
                    // Retries option 1 into slot b under the same rule.
                    ImageLoader.getInstance().displayImage(wordDetails.get(1).getWordPic(), item_b, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            item_refresh_b.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            item_refresh_b.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            } else if (v.getId() == R.id.item_refresh_c) {
                if(!NetworkUtils.isOnline()){
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }else {
                    // Retries option 2 into slot c under the same rule.
                    ImageLoader.getInstance().displayImage(wordDetails.get(2).getWordPic(), item_c, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            item_refresh_c.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            item_refresh_c.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            } else if (v.getId() == R.id.item_refresh_d) {
                if(!NetworkUtils.isOnline()){
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }else {
                    // Retries option 3 into slot d under the same rule.
                    ImageLoader.getInstance().displayImage(wordDetails.get(3).getWordPic(), item_d, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            item_refresh_d.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            item_refresh_d.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            // Any exception during a tap, such as a tap before data is set, skips the exercise.
            // Unlike the catch in setDataAndUpdataUI, this one uses the stored listener field.
            nextStepLinstener.nextStep("EnglishToPic");
        }
    }
}
