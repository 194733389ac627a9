/*
 * Shows one word's details: the word, its phonetic symbol, meanings, example sentence and picture,
 * with buttons that play word and sentence audio. The caller's flag picks how it looks: the list
 * screen gets a normal titled page with a return button, and the study screen gets a fullscreen
 * page with a continue button. initEvent asks the presenter to load the word from the database by
 * version and id, and the presenter answers through onQueryReult. Clicks start audio through the
 * same presenter, and its start, stop and error callbacks animate the icon held in
 * iv_audio_playing.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldario.libs.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.reciteWords.presenter.IReciteWordDetailactivity;
import com.obsavik.epaper.modules.reciteWords.presenter.ReciteWordDetailPresenter;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

public class ReciteWordDetailActivity extends BaseActivity implements IReciteWordDetailactivity, View.OnClickListener {

    /**
     * These are values for the INTENT_FLAG_FORM extra. A missing extra reads as 0, so it falls
     * back to list mode.
     */
    public static int INTENT_FROM_WORD_LIST_ACTIVITY = 0;
    public static int INTENT_FROM_WORD_STUDY_ACTIVITY = 1;

    private int intFlag;
    private View cv_details;
    private View iv_no_data;
    private TextView tv_word;
    private TextView tv_symbol;
    private TextView tv_pretations;
    private TextView tv_esentence;
    private TextView tv_sentence;
    private TextView tv_close_self;
    private ImageView iv_audio_word;
    private ImageView iv_pic;
    private ImageView iv_audio_sentence;
    private String tittle = "单词详情";
    private String strReturn = "返回";
    private String strGoOn = "继续做题";
    private Intent intent;
    private ReciteWordDetailPresenter reciteWordDetailPresenter;
    private WordDetail wordDetail;
    private ImageView iv_audio_playing;
    /**
     * This is the time in milliseconds of the last audio click, accepted or not, and doubleClick
     * reads it. It starts at 0, so the first click is never treated as a double click.
     */
    long lastTime = 0;

    @Override
    protected void preCreate() {
        super.preCreate();
        intent = getIntent();
        // The result is set before anything else, so the caller gets RESULT_OK however the page is
        // closed.
        setResult(Activity.RESULT_OK); //注意：回传数据
        intFlag = intent.getIntExtra("INTENT_FLAG_FORM", 0);
        if (intFlag == INTENT_FROM_WORD_LIST_ACTIVITY) {//单词列表界面进入
        } else if (intFlag == INTENT_FROM_WORD_STUDY_ACTIVITY) {//单词背诵和巩固界面进入
            // requestWindowFeature only takes effect before content is added to the window, so the
            // fullscreen setup for study mode happens here and not in init.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_recite_word_details;
    }

    @Override
    protected void findViews() {
        iv_no_data = findViewById(R.id.iv_no_data);
        cv_details = findViewById(R.id.cv_details);
        tv_word = (TextView) findViewById(R.id.tv_word);
        tv_symbol = (TextView) findViewById(R.id.tv_symbol);
        tv_pretations = (TextView) findViewById(R.id.tv_pretations);
        tv_esentence = (TextView) findViewById(R.id.tv_esentence);
        tv_sentence = (TextView) findViewById(R.id.tv_sentence);
        tv_word = (TextView) findViewById(R.id.tv_word);
        tv_word = (TextView) findViewById(R.id.tv_word);
        iv_audio_word = (ImageView) findViewById(R.id.iv_audio_word);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_audio_sentence = (ImageView) findViewById(R.id.iv_audio_sentence);
        tv_close_self = (TextView) findViewById(R.id.tv_close_self);
        iv_audio_word.setOnClickListener(this);
        iv_audio_sentence.setOnClickListener(this);
        tv_close_self.setOnClickListener(this);
        audioStopAnimation(iv_audio_word);
        audioStopAnimation(iv_audio_sentence);

    }

    @Override
    protected void loadData() {


    }

    @Override
    protected void initEvent() {
        showData();
    }

    @Override
    protected void init() {
        setTitleText(tittle);
        if (intFlag == INTENT_FROM_WORD_LIST_ACTIVITY) {//单词列表界面进入，展示详情
            tv_close_self.setText(strReturn);
        } else if (intFlag == INTENT_FROM_WORD_STUDY_ACTIVITY) {//单词背诵和巩固界面进入
            // Study mode drops the title bar, to match the fullscreen window set in preCreate.
            hideTitleBar();
            tv_close_self.setText(strGoOn);
        }
    }

    private void showData() {
        String version = intent.getStringExtra("INTENT_FLAG_RECITE_VERSION");
        String wordId = intent.getStringExtra("INTENT_FLAG_RECITE_INTERATION_ID");
        // A new presenter is built on each call, and this activity is its callback target. The
        // query result comes back through onQueryReult.
        reciteWordDetailPresenter = new ReciteWordDetailPresenter(getBaseContext(), this);
        reciteWordDetailPresenter.queryDataFromDB(version, wordId);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_audio_word) {
            // Any icon that is still animating is reset first, so only one icon ever shows the
            // playing animation.
            if (iv_audio_playing != null) {
                audioStopAnimation(iv_audio_playing);
            }
            // The icon is recorded before the checks below. The playback callbacks animate
            // whatever icon is held here.
            iv_audio_playing = iv_audio_word;
            if (reciteWordDetailPresenter != null && wordDetail != null) {
                // The click is dropped if it comes within 800 ms of the previous audio click. The
                // check runs only once a word has loaded.
                boolean isDoubleClick = doubleClick(lastTime);
                if (isDoubleClick) return;
                if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                    return;
                }
                reciteWordDetailPresenter.startPlay(wordDetail.getWordFile());
            }
        } else if (view.getId() == R.id.iv_audio_sentence) {
            if (iv_audio_playing != null) {
                audioStopAnimation(iv_audio_playing);
            }
            iv_audio_playing = iv_audio_sentence;
            if (reciteWordDetailPresenter != null && wordDetail != null) {
                boolean isDoubleClick = doubleClick(lastTime);
                if (isDoubleClick) return;
                if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                    return;
                }
                reciteWordDetailPresenter.startPlay(wordDetail.getSentFile());
            }
        } else if (view.getId() == R.id.tv_close_self) {
            finish();
        }
    }

    /**
     * The parameter holds the old time, and the field is overwritten with now even when the click
     * is rejected. For example, clicks at 1000, 1500 and 2200 ms give gaps of 500 and 700, so both
     * later clicks are ignored, because each one moves the reference forward.
     */
    private boolean doubleClick(long lastTime) {
        long currentTime = System.currentTimeMillis();
        this.lastTime = currentTime;
        return currentTime - lastTime < 800;
    }

    /**
     * Rewinding to frame 0 before stopping makes the icon show its idle image and not the frame it
     * happened to stop on.
     */
    private void audioStopAnimation(ImageView iv_audio) {
        Drawable drawable = iv_audio.getDrawable();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        }
    }

    /**
     * The icon is made visible, and the animation runs only if its drawable is an
     * AnimationDrawable. Other drawables are left untouched.
     */
    private void audioPlayAnimation(ImageView iv_audio) {
        iv_audio.setVisibility(View.VISIBLE);
        Drawable drawable = iv_audio.getDrawable();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page loses focus, so audio does not go on behind another
        // screen.
        if (reciteWordDetailPresenter != null) {
            reciteWordDetailPresenter.stopPlay();
        }
    }

    @Override
    public void onQueryReult(WordDetail wordDetail) {
        // A null result is stored as well, so the audio click handlers do nothing when no word was
        // found.
        this.wordDetail = wordDetail;
        if (wordDetail == null) {
            iv_no_data.setVisibility(View.VISIBLE);
            cv_details.setVisibility(View.GONE);
            return;
        } else {
            iv_no_data.setVisibility(View.GONE);
            cv_details.setVisibility(View.VISIBLE);
        }
        String audioWord = wordDetail.getWordFile();
        String audioSenstence = wordDetail.getSentFile();
        // Each audio button is shown only when the matching file path is non-empty, so a click
        // never asks to play an empty path.
        if (TextUtils.isEmpty(audioWord)) {
            iv_audio_word.setVisibility(View.GONE);
        } else {
            iv_audio_word.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(audioSenstence)) {
            iv_audio_sentence.setVisibility(View.GONE);
        } else {
            iv_audio_sentence.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(wordDetail.getWordPic())) {
            iv_pic.setVisibility(View.GONE);
        } else {
            iv_pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(wordDetail.getWordPic(), iv_pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // If the picture fails to load, its view is hidden rather than left blank.
                    iv_pic.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        tv_word.setText(wordDetail.getWords());
        String symbol = wordDetail.getSymbol();
        if (symbol != null) {
            // All apostrophes are removed, and the result is then wrapped in square brackets
            // unless it already has them. For example, ap'l becomes apl and then [apl], while
            // [ap'l] becomes [apl].
            if (symbol.contains("'")) {
                String[] symbole = symbol.split("'");
                symbol = "";
                for (int i = 0; i < symbole.length; i++) {
                    symbol += symbole[i];
                }
            }
            if (!symbol.startsWith("[")) {
                symbol = "[" + symbol;
            }
            if (!symbol.endsWith("]")) {
                symbol = symbol + "]";
            }
            tv_symbol.setText(symbol);
        }
        tv_pretations.setText(wordDetail.getPretations());
        String sentences = wordDetail.getSentences();
        // Carriage returns become line breaks, so a \r\n pair shows as two line breaks.
        sentences = sentences.replace("\r", "\n");
        tv_esentence.setVisibility(View.VISIBLE);
        tv_sentence.setVisibility(View.VISIBLE);
        tv_sentence.setText(sentences);
        // The sentence block is hidden when the text is empty or is a single period.
        if (TextUtils.isEmpty(sentences) || (sentences.length() <= 1 && sentences.equals("."))) {
            tv_esentence.setVisibility(View.GONE);
            tv_sentence.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartPlay(Object o) {
        // The start callback animates the icon chosen by the last click in onClick.
        Log.e(TAG, "播放音频onStartPlay: ");
        if (iv_audio_playing != null) {
            audioPlayAnimation(iv_audio_playing);
        }
    }

    @Override
    public void onStopPlay(Object o) {
        Log.e(TAG, "播放音频onStopPlay: ");
        if (iv_audio_playing != null) {
            audioStopAnimation(iv_audio_playing);
        }
    }

    @Override
    public void onPlayError(int error, Object o) {
        // A playback error resets the icon in the same way a normal stop does.
        Log.e(TAG, "播放音频onStopPlay: ");
        if (iv_audio_playing != null) {
            audioStopAnimation(iv_audio_playing);
        }
    }
}
