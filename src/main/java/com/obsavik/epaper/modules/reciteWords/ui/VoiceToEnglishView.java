/*
 * Runs one listening-quiz round for a word: the word's audio plays and four text choices are
 * shown, and the learner taps the one that matches. SteDataAndUpdataUi loads the word and its four
 * candidates, and it must run before any tap can be judged. updataui replays the audio and resets
 * the marks using the data already stored. A tap compares the candidate's dId with the current
 * word's dId and marks only the tapped option. After DELAY_TIME it either hands control to the
 * listener with "VOICE_TO_CHINESE" or opens the word's detail page. The isLock flag lets only the
 * first tap of a round count, and callbacks from the shared AudioPlayer animate the speaker icon.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Each option slot n (1 to 4) pairs a TextView item_n with a result icon item_n_result, and slot n
 * always shows wordDetails index n-1.
 */
public class VoiceToEnglishView extends StudyWordMoudleView implements View.OnClickListener {

    private TextView item_1;
    private TextView item_2;
    private TextView item_3;
    private TextView item_4;
    private ImageView item_1_result;
    private ImageView item_2_result;
    private ImageView item_3_result;
    private ImageView item_4_result;
    private ImageView word_voice;

    /**
     * The word under test: its dId is the key every option is compared against, and its
     * getWordFile() is what gets played and replayed.
     */
    private WordDetail currentWord;
    /**
     * Holds the list passed to SteDataAndUpdataUi; only indices 0 to 3 are ever read, so any
     * entries past the fourth are ignored.
     */
    private ArrayList<WordDetail> wordDetails = new ArrayList<WordDetail>();
    private NextStepLinstener nextStepLinstener;
    /**
     * True while the round is open for an answer. Any tap on an option sets it to false, so later
     * option taps do nothing until SteDataAndUpdataUi or updataui sets it back to true.
     */
    private boolean isLock = true;
    /**
     * The constructor's context, used for toasts and sounds. The wrong-answer path casts it to
     * Activity, so that path needs the view to be built with an Activity context.
     */
    private Context mContex;

    /**
     * Each constructor inflates audio_to_english with this view as the root and then runs
     * initView, so the child views exist before findViewById looks them up.
     */
    public VoiceToEnglishView(Context context) {
        super(context);
        mContex = context;
        LayoutInflater.from(getContext()).inflate(R.layout.audio_to_english, this);
        initView();
    }

    public VoiceToEnglishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContex = context;
        LayoutInflater.from(getContext()).inflate(R.layout.audio_to_english, this);
        initView();
    }

    public VoiceToEnglishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContex = context;
        LayoutInflater.from(getContext()).inflate(R.layout.audio_to_english, this);
        initView();
    }

    /**
     * Replays the stored word and returns every option to its default look with answering
     * reopened. It uses currentWord and wordDetails from the last SteDataAndUpdataUi call and
     * leaves the option texts as they are.
     */
    @Override
    public void updataui() {
        try {
            // Reopening comes first and stays in effect even if audio setup fails below, because
            // that failure is caught by the inner try.
            isLock = true;

            try {
                // When offline, only a toast is shown and no audio plays; the option reset below
                // still runs because it sits outside this inner try.
                if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                } else {
                    AudioPlayer.getInstance().play(currentWord.getWordFile());

                    // The speed is changed only above API level M and only when the app-wide speed
                    // differs from 1.0. For example, a stored speed of 0.75 is written into the
                    // player's current PlaybackParams right after play() is called for the word.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (EApplication.getInstance().mPlayerspeed != 1.0f) {
                            MediaPlayer mp = AudioPlayer.getInstance().getMediaPlayer();
                            if (mp != null) {
                                try {
                                    // setSpeed returns the modified params object, which is then
                                    // set back on the player; an exception here is printed and the
                                    // word keeps playing at whatever rate it had.
                                    PlaybackParams param = mp.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                    if (param != null) {
                                        mp.setPlaybackParams(param);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.getStackTrace();
            }

            // Hiding all four result icons and restoring the default backgrounds removes the marks
            // left by the previous answer.
            item_1_result.setVisibility(GONE);
            item_2_result.setVisibility(GONE);
            item_3_result.setVisibility(GONE);
            item_4_result.setVisibility(GONE);
            item_1.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
            item_2.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
            item_3.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
            item_4.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
        } catch (Exception e) {
            e.getStackTrace();
            // Any failure during the reset hands control to the listener with "VOICE_TO_CHINESE",
            // the same step a right answer leads to.
            nextStepLinstener.nextStep("VOICE_TO_CHINESE");
        }

    }

    /**
     * Looks up the four options, their result icons and the speaker icon in the inflated layout,
     * sends all their clicks to onClick, and registers playListener with the shared AudioPlayer
     * instance.
     */
    private void initView() {
        try {
            this.setOrientation(VERTICAL);
            item_1 = (TextView) findViewById(R.id.item_1);
            item_2 = (TextView) findViewById(R.id.item_2);
            item_3 = (TextView) findViewById(R.id.item_3);
            item_4 = (TextView) findViewById(R.id.item_4);
            item_1_result = (ImageView) findViewById(R.id.item_1_result);
            item_2_result = (ImageView) findViewById(R.id.item_2_result);
            item_3_result = (ImageView) findViewById(R.id.item_3_result);
            item_4_result = (ImageView) findViewById(R.id.item_4_result);
            word_voice = (ImageView) findViewById(R.id.word_voice);
            item_1.setOnClickListener(this);
            item_2.setOnClickListener(this);
            item_3.setOnClickListener(this);
            item_4.setOnClickListener(this);
            word_voice.setOnClickListener(this);
            // playListener is already assigned here, because field initializers run before the
            // constructor body that calls initView.
            AudioPlayer.getInstance().setOnPlayListener(playListener);
        } catch (Exception e) {
            e.getStackTrace();
            nextStepLinstener.nextStep("VOICE_TO_CHINESE");
        }


    }

    /**
     * Drives the speaker icon animation from playback events. It starts the AnimationDrawable when
     * playback begins, and on error or stop it rewinds the drawable to frame 0 and halts it; the
     * buffer, ready and progress callbacks do nothing.
     */
    OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlayStart(Object itemInfo) {
            Drawable drawable = word_voice.getDrawable();
            // The animation runs only if word_voice currently holds an AnimationDrawable; any
            // other drawable is left untouched.
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) drawable;
                ad.start();
            }
        }

        @Override
        public void onBuffer(Object itemInfo, long currentPosition, long totalLength) {

        }

        @Override
        public void onReadPlayer(long currentPosition, Object itemInfo) {

        }

        @Override
        public void onPlaying(long currentPosition, long totalLength) {

        }

        @Override
        public void onError(int code, Object itemInfo) {
            Drawable drawable = word_voice.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) drawable;
                // Selecting frame 0 before stopping leaves the icon on its first frame instead of
                // whichever frame was showing when playback failed.
                ad.selectDrawable(0);
                ad.stop();
            }

            // Besides resetting the icon, an error shows a centered toast saying the audio could
            // not be played.
            ToastUtil.INSTANCE.toastInCenter(mContex, "播放音频失败!");
        }

        @Override
        public void stop(Object itemInfo) {
            Drawable drawable = word_voice.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) drawable;
                ad.selectDrawable(0);
                ad.stop();
            }
        }
    };

    /**
     * Created while the view is constructed, so the delayed result actions run on the looper of
     * the thread that built the view.
     */
    private Handler mHandler = new Handler();

    /**
     * Loads a new round. It validates the input and stores the word, list and listener. It then
     * fills the four option texts from each candidate's getPretations(), plays the word and clears
     * the previous marks.
     */
    public void SteDataAndUpdataUi(WordDetail currentWord, ArrayList<WordDetail> wordDetails, NextStepLinstener nextStepLinstener) {
        try {
            //考点数据验证
            if (currentWord == null || wordDetails.size() <4)
            {
                return;
            }

            // The fields are assigned before any audio or view work, so a later exception in this
            // method still leaves onClick and updataui working on the new word.
            isLock = true;
            this.nextStepLinstener = nextStepLinstener;
            this.currentWord = currentWord;
            this.wordDetails = wordDetails;

            // Option n displays index n-1. The right answer is whichever index has the same dId as
            // currentWord, which can be any of the four, and nothing here checks that one exists.
            item_1.setText(wordDetails.get(0).getPretations());
            item_2.setText(wordDetails.get(1).getPretations());
            item_3.setText(wordDetails.get(2).getPretations());
            item_4.setText(wordDetails.get(3).getPretations());

            try {
                if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                } else {
                    // This is the same word file that the speaker icon replays in onClick.
                    AudioPlayer.getInstance().play(currentWord.getWordFile());

                    // The stored speed is handled the same way as in updataui, so a non-1.0 speed
                    // also applies to the first playback of a newly loaded round.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (EApplication.getInstance().mPlayerspeed != 1.0f)
                        {
                            MediaPlayer mp = AudioPlayer.getInstance().getMediaPlayer();
                            if (mp != null)
                            {
                                try {
                                    PlaybackParams param = mp.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                    if (param != null)
                                    {
                                        mp.setPlaybackParams(param);
                                    }

                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.getStackTrace();
            }

            item_1_result.setVisibility(GONE);
            item_2_result.setVisibility(GONE);
            item_3_result.setVisibility(GONE);
            item_4_result.setVisibility(GONE);
            item_1.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
            item_2.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
            item_3.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
            item_4.setBackground(getResources().getDrawable(R.drawable.item_default_shape));
        } catch (Exception e) {
            // Inside this method, nextStepLinstener in the catch refers to the parameter, not the
            // field, so the call goes to the listener just passed in even if the failure came
            // before it was stored.
            e.getStackTrace();
            nextStepLinstener.nextStep("VOICE_TO_CHINESE");
        }
    }

    /**
     * Judges a tap on one of the four options, or replays the audio for the speaker icon. Each
     * option branch runs only while isLock is true and closes it at once, so a quick double tap
     * marks one option only once.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.item_1) {
                if (isLock) {
                    // The match is by dId equality: if wordDetails.get(0) has the same dId as
                    // currentWord, tapping item_1 is right. Otherwise the tap is wrong, and the
                    // correct option is not revealed.
                    if (currentWord.getdId().equals(wordDetails.get(0).getdId())) {
                        isLock = false;
                        item_1_result.setVisibility(VISIBLE);
                        item_1_result.setImageResource(R.mipmap.right_img2);
                        item_1.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex, null);
                        // postDelayed takes milliseconds, so the right mark and sound stay visible
                        // for DELAY_TIME milliseconds before the listener moves on with
                        // "VOICE_TO_CHINESE".
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("VOICE_TO_CHINESE");
                            }
                        }, DELAY_TIME);
                    } else {
                        isLock = false;
                        item_1_result.setVisibility(VISIBLE);
                        item_1_result.setImageResource(R.mipmap.error_img);
                        item_1.setBackground(getResources().getDrawable(R.drawable.item_error_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_ERROR, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // On a wrong answer, the detail page for currentWord's dId opens
                                // after the delay, passing R.string.go_back and the word-study
                                // source tag; the listener is not called on this path.
                                WordJumpManager.jumpToReciteWordDetailActivity(
                                        R.string.go_back,
                                        (Activity) mContex,
                                        ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null,
                                        currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.item_2) {
                if (isLock) {
                    // The rule is the same for index 1: item_2 is right only when
                    // wordDetails.get(1) shares currentWord's dId.
                    if (currentWord.getdId().equals(wordDetails.get(1).getdId())) {
                        isLock = false;
                        item_2_result.setVisibility(VISIBLE);
                        item_2_result.setImageResource(R.mipmap.right_img2);
                        item_2.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("VOICE_TO_CHINESE");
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
                                // The runnable reads currentWord only when it runs, so if a new
                                // round is loaded within the delay, the page for the new word
                                // opens instead.
                                WordJumpManager.jumpToReciteWordDetailActivity(
                                        R.string.go_back,
                                        (Activity) mContex,
                                        ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null,
                                        currentWord.getdId());
                            }
                        }, DELAY_TIME);

                    }
                }

            } else if (v.getId() == R.id.item_3) {
                if (isLock) {
                    // item_3 is judged against index 2 in the same way.
                    if (currentWord.getdId().equals(wordDetails.get(2).getdId())) {
                        isLock = false;
                        item_3_result.setVisibility(VISIBLE);
                        item_3_result.setImageResource(R.mipmap.right_img2);
                        item_3.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // nextStepLinstener is also read when the delay ends, so it
                                // reaches whichever listener the latest SteDataAndUpdataUi call
                                // stored.
                                nextStepLinstener.nextStep("VOICE_TO_CHINESE");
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
                                WordJumpManager.jumpToReciteWordDetailActivity(
                                        R.string.go_back,
                                        (Activity) mContex,
                                        ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null,
                                        currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.item_4) {
                if (isLock) {
                    // item_4 is judged against index 3, the last candidate the view reads.
                    if (currentWord.getdId().equals(wordDetails.get(3).getdId())) {
                        isLock = false;
                        item_4_result.setVisibility(VISIBLE);
                        item_4_result.setImageResource(R.mipmap.right_img2);
                        item_4.setBackground(getResources().getDrawable(R.drawable.item_right_shape));
                        AudioPlayer.getInstance().play(WordStudyActivity.SOUND_RIGHT, mContex, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextStepLinstener.nextStep("VOICE_TO_CHINESE");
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
                                WordJumpManager.jumpToReciteWordDetailActivity(
                                        R.string.go_back,
                                        (Activity) mContex,
                                        ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null,
                                        currentWord.getdId());
                            }
                        }, DELAY_TIME);
                    }
                }
            } else if (v.getId() == R.id.word_voice) {
                // The speaker branch does not check isLock, so replaying still works after an
                // answer has been given and while the delayed action is pending.
                try {
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    } else {
                        //重新播放单词音频
                        AudioPlayer.getInstance().play(currentWord.getWordFile());

                        // The stored speed is applied again after every replay, exactly as when
                        // the round was loaded.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (EApplication.getInstance().mPlayerspeed != 1.0f)
                            {
                                MediaPlayer mp = AudioPlayer.getInstance().getMediaPlayer();
                                if (mp != null)
                                {
                                    try {
                                        PlaybackParams param = mp.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                        if (param != null)
                                        {
                                            mp.setPlaybackParams(param);
                                        }

                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            // Any exception while judging or replaying moves on through the stored listener with
            // the same "VOICE_TO_CHINESE" step used for a right answer.
            nextStepLinstener.nextStep("VOICE_TO_CHINESE");
        }
    }
}
