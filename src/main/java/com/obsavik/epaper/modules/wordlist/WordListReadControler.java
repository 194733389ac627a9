/*
 * Runs a word-by-word read-aloud session over a list of PageListBean words. For the word at
 * currentListenAndRepeatIndex it plays the word's audio through WordBookDownload, then a prompt
 * sound tagged "asideTag", then records the learner with the evaluation engine for audioDuration
 * milliseconds. The engine's onStop callback scores the recording, updates WordSpeechView and the
 * score TextView on the handler, and stores the score, the result JSON and the audio paths in
 * answerRecorders, keyed by word id. All steps share operateStatus: pause flips its sign, each
 * step checks isPause before going on, and stop sets STATUS_STOP.
 */
package com.obsavik.epaper.modules.wordlist;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.bean.Word;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.StringUtils;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;
import com.obsavik.epaper.modules.wordlist.bean.WordAnswerList;
import com.obsavik.epaper.modules.wordlist.bean.WordDownloadInfo;
import com.obsavik.epaper.modules.wordlist.util.WordBookDownload;
import com.obsavik.epaper.modules.wordlist.util.WordOnPlayListener;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.ScoreUtils;
import com.obsavik.epaper.widget.evaluate.UnitSpeechView;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WordListReadControler extends BaseWordListReadController implements
        UnitSpeechView.OnPageSelectChangeListener, AdapterView.OnItemClickListener {

    private String unitText;
    private List<PageListBean> unitWords;

    /**
     * Static, so the count is shared by every instance. It goes up by one each time the engine
     * reports onStartOralEval, and the low-volume tip in onStop is shown only while it is 3 or
     * less.
     */
    public static int readCount = 0;

    private long startTime;

    /**
     * Starts true and is cleared by any volume reading above 40 during a recording. onStop sets it
     * back to true after each result, so it covers one recording at a time.
     */
    private boolean isSoundToLow = true;
    private WordSpeechView speechView;

    public void release() {
    }

    /**
     * Does not call init, so no speech view is set, no page listener is registered and the engine
     * is not set up by this constructor.
     */
    protected WordListReadControler(BaseActivity context) {
        super(context);
        this.mContext = context;
    }

    /**
     * speechView must be assigned before init runs, because init registers this controller as the
     * view's page listener and then sets up the engine and the score coefficient.
     */
    public WordListReadControler(BaseActivity context, WordSpeechView speechView) {
        super(context);
        this.mContext = context;
        this.speechView = speechView;
        init();
    }

    private void init() {
        speechView.setOnPageSelectChangeListener(this);
        initYZSEngine();
        ScoreUtils.setSocreCoefficient();
    }

    private BaseWordListReadController.OnSpeechListener mOnUnitSpeechListener;

    public void setOnUnitSpeechListener(BaseWordListReadController.OnSpeechListener mOnUnitSpeechListener) {
        this.mOnUnitSpeechListener = mOnUnitSpeechListener;
    }

    private ListAdapter adapter;

    /**
     * The name is an MD5 of "record" plus the word text, so the index plays no part. The same word
     * text always gives the same file, and getLocPath builds the identical path.
     */
    private File getSoundPath(PageListBean item, int index) {
        String md5 = "record" + item.getContent();
        String fileName = StringUtils.md5(md5) + ".mp3";
        return new File(ESystem.getWordListRecordPath(), fileName);
    }

    private TextView scoreView;

    /**
     * Must be called before startStudy, because playing, recording and scoring all index into
     * unitWords. A null list gives answerCount 0.
     */
    public void setUnitWord(List<PageListBean> unitWords, WordListBottomView bottomView, TextView scoreTextView, long duration) {
        this.unitWords = unitWords;
        this.scoreView = scoreTextView;
        answerCount = unitWords == null ? 0 : unitWords.size();
        if (speechView != null) {
            speechView.setData(unitWords, bottomView, scoreTextView, duration, currentListenAndRepeatIndex);
        }

        if (unitWords != null && !unitWords.isEmpty()) {
            // unitText keeps a value set earlier through setUnitText; only an empty or null value
            // is replaced, with the MD5 of the first word's content.
            if (this.unitText == null || "".equals(this.unitText)) {
                this.unitText = StringUtils.md5("" + unitWords.get(0).getContent());
            }
            unitWords.size();
        }
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    @Override
    public void onError(IOralEvalSDK sdk, SDKError error, IOralEvalSDK.OfflineSDKError offlineError) {
        pause();
        if (null != mOnUnitSpeechListener) {
            mOnUnitSpeechListener.recError(sdk, error, offlineError);
        }
    }

    @Override
    public void onVolume(int recordVolume) {
        // A single reading above 40 is enough to mark the whole recording as loud enough.
        if (recordVolume > 40) {
            isSoundToLow = false;
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStartOralEval() {
        readCount++;
    }

    private OnPlayListener listener = new OnPlayListener() {

        @Override
        public void onPlayStart(Object tag) {

        }

        @Override
        public void onPlaying(final long currentPosition, final long totalDuration) {

        }

        @Override
        public void stop(Object tag) {
            // When the session is paused, the end of the prompt does not start a recording. Only
            // the "asideTag" prompt started in startRecordHint leads to record; other sounds are
            // ignored here.
            if (isPause()) {
                return;
            }
            if ("asideTag".equals(tag)) {// 提示音播放完毕后录音
                record();
            }
        }

        @Override
        public void onError(int error, Object tag) {
        }

        @Override
        public void onReadPlayer(long position, Object tag) {

        }

        @Override
        public void onBuffer(Object tag, long totalPlayTime, long bufferPosition) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Third step of each word, reached when word playback stops, fails or cannot be downloaded. An
     * index past the end of the list, or a paused session, ends the chain here.
     */
    private void startRecordHint(int index) {
        if (index >= unitWords.size()) {
            return;
        }

        if (isPause()) {
            return;
        }
        AudioPlayer.getInstance().setOnPlayListener(listener)
                .play(R.raw.repeat_read_start_record, mContext, "asideTag");
        speechView.playHintState();
    }

    /**
     * Sets the record status and starts the engine on the current word, writing the audio to the
     * same file that getSoundPath and getLocPath name. A delayed task ends the recording after
     * audioDuration ms, and the engine then reports its result through onStop.
     */
    private void record() {
        if (isPause()) {
            return;
        }
        try {
            operateStatus = OPERATE_STATUS_RECORD;
            speechView.startRecord();
            // audioDuration is set to 3500 in playWords when word playback starts, so the progress
            // bar and the recording length below use that value.
            speechView.autoUpdateProgress((int) audioDuration);
            PageListBean bean = unitWords.get(currentListenAndRepeatIndex);
            PageListBean.ResourceBean resource = bean.getResource();
            // 有音节时按音节评测，否则按单词内容评测
            if (resource != null && resource.getSyllable() != null
                    && !"".equals(resource.getSyllable().trim())) {
                eEngine.setText(resource.getSyllable());
            } else {
                eEngine.setText(bean.getContent());
            }
            eEngine.setRecordPath(getSoundPath(bean, currentListenAndRepeatIndex).getAbsolutePath());
            UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
            if (userInfo != null) {
                eEngine.setUid(String.valueOf(userInfo.getUserId()));
            }
            eEngine.start("E");
            // After audioDuration ms, a paused session only stops the engine. Otherwise stopRecord
            // also puts the view back in its hint state.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPause()) {
                        eEngine.stop();
                        return;
                    }
                    stopRecord();
                }
            }, audioDuration);
        } catch (NullPointerException e) {
            e.getStackTrace();
        } catch (OutOfMemoryError e) {
            e.getStackTrace();
        }
    }

    /**
     * The engine is stopped first in every case. The view is left alone once stop() has set
     * STATUS_STOP.
     */
    private void stopRecord() {
        eEngine.stop();
        if (operateStatus == STATUS_STOP) {
            return;
        }
        speechView.playHintState();
    }

    /**
     * Engine result callback. A tag equal to the record-pause status only pauses; a null result is
     * turned into a server-category SDKError and sent to onError, which pauses and tells the
     * listener. Otherwise the score is passed through SpeechUtils.scoreOptimize before any use.
     */
    @Override
    public void onStop(int tag, final EvaluateResult eResult, final String netPath) {
        if (tag == OPERATE_STATUS_RECORD_PAUSE) {
            pause();
            return;
        }

        if (eResult == null) {
            // 评分出错....
            onError(null, new SDKError(SDKError.Category.Server, -9999, null), null);

            return;
        }
        //这里需要设置一下分数
        eResult.setScore(SpeechUtils.scoreOptimize(eResult.getScore()));

        // The view and the answer list are updated on the handler. The score is cut to an int, so
        // 79.6 counts as 79 for the tip check and is shown as "79分".
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (tag == OPERATE_STATUS_PLAY_PAUSE) {
                    speechView.playHintState();
                }
                int rs = (int) eResult.getScore();
                onEvaluated(rs, isPlayAssess);
                speechView.showResult(eResult);
                speechView.setSymbolColoration(eResult);
                onOneWordComplete(currentListenAndRepeatIndex, rs, eResult, netPath);
                showResultScore(eResult.getScore());

                // The second flag is true only for the last word. For example, with 5 words, index
                // 3 gives false and index 4 gives true.
                if (unitWords != null && currentListenAndRepeatIndex < unitWords.size() - 1) {
                    speechView.showAndgoneNextBtn(true, false);
                } else {
                    speechView.showAndgoneNextBtn(true, true);
                }

                // The tip shows only for the first three reads, when the score is below 80 and no
                // volume reading went above 40.
                if (readCount <= 3 && rs < 80 && isSoundToLow) {
                    ToastUtil.INSTANCE.toastCenter(mContext, R.string.read_sound_too_low_tips, R.mipmap.ic_increase_volume);
                }
                isSoundToLow = true;
            }
        });

    }


    /**
     * Returns null when the index is past the end of the list. Otherwise it passes the score and
     * the word's recording path to the inherited overload.
     */
    private AnswerRecorder onEvaluated(int score, boolean playAssess) {
        if (currentListenAndRepeatIndex >= unitWords.size()) {
            return null;
        }
        return onEvaluated(score, getSoundPath(unitWords.get(currentListenAndRepeatIndex),
                currentListenAndRepeatIndex).getAbsolutePath(), playAssess);
    }

    // 调试方法，随机生成评分结果
    @Override
    public void randomShow() {
        // Debug path that skips the engine.
        String content = unitWords.get(currentListenAndRepeatIndex).getContent();
        content = SpeechUtils.replaceAsSpace(content);
        // split("") breaks the text into single characters, and each one becomes a Word with a
        // random score.
        String[] texts = content.split("");
        List<Word> words = new ArrayList<>();
        for (String text : texts) {
            Word word = new Word();
            word.setText(text);
            { // fake data:
                word.setScore((int) (Math.random() * 10.0 / 2));
            }
            words.add(word);
        }
        // Math.random() * 10.0 / 2 lies in [0, 5), so after the cast the score is 0 to 4. If
        // onEvaluated returns a recorder, its score replaces the random one.
        float score = (int) (Math.random() * 10.0 / 2);
        EvaluateResult result = new EvaluateResult();
        { // fake data:
            result.setScore(score);
            result.setWords(words);
            AnswerRecorder recorer = onEvaluated((int) score, true);
            if (recorer != null) {
                result.setScore(recorer.getScore());
            }
        }
        speechView.showResult(result);
    }


    /**
     * Entry point of a session. It resets to STATUS_NORMAL, scrolls the view to the current word,
     * makes sure answerRecorders exists and reports a completion score of 0. Playback starts only
     * when online; offline, a toast shows and the next button stays visible.
     */
    public void startStudy() {
        try {
            speechView.showAndgoneNextBtn(false, false);
            operateStatus = STATUS_NORMAL;
            speechView.animTo(currentListenAndRepeatIndex);
            if (null == answerRecorders) {
                answerRecorders = new ArrayList<>();
            }
            onCompleteCount(0);
            if (NetworkUtils.isOnline()) {
                playWords();
            } else {
                ToastUtil.INSTANCE.toastCenterNoNetError();
                speechView.showAndgoneNextBtn(true, false);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * First step of each word. The status is set to playing even when the index is already past
     * the end and nothing plays.
     */
    public void playWords() {
        synchronized (unitWords) {
            operateStatus = OPERATE_STATUS_PLAYING;

            if (currentListenAndRepeatIndex >= unitWords.size()) {
                return;
            }
            PageListBean bean = unitWords.get(currentListenAndRepeatIndex);
            WordDownloadInfo downloadInfo = new WordDownloadInfo();
            downloadInfo.setNativeAudio(true);
            downloadInfo.setAudioUrl(bean.getResource().getAudioUrl());
            downloadInfo.setWord(bean.getContent());
            WordBookDownload.getInstance().startPlay(downloadInfo, new WordOnPlayListener() {
                @Override
                public void onDownloading(WordDownloadInfo downloadInfo) {
                    speechView.setWordLoading(true);
                }

                @Override
                public void onDownloadCompelted(WordDownloadInfo downloadInfo) {
                    speechView.setWordLoading(false);
                }

                @Override
                public void onDownloadFailed(WordDownloadInfo downloadInfo, Throwable e) {
                    speechView.setWordLoading(false);
                    startRecordHint(currentListenAndRepeatIndex);
                }

                @Override
                public void stop(final Object tag) {
                    startRecordHint(currentListenAndRepeatIndex);
                }

                @Override
                public void onError(final int error, final Object tag) {
                    startRecordHint(currentListenAndRepeatIndex);
                }

                @Override
                public void onPlaying(long current, long total) {
                    // Playback progress is cut from long to int before it reaches the listener.
                    mOnUnitSpeechListener.updateProgress((int) current, (int) total);
                }

                @Override
                public void onReadPlayer(long length, Object tag) {
                    // The tag is turned into a string, so a null tag becomes "null" and counts as
                    // not "pcm".
                    String testTag = tag + "";
                    if (!"pcm".equals(testTag)) {
                        speechView.play();
                        // This fixed length later drives the recording time and progress bar in
                        // record.
                        audioDuration = 3500;
                    }
                }

                @Override
                public void onBuffer(Object tag, long totalDuration, long currentDuration) {
                }

                @Override
                public void onPlayStart(Object tag) {
                }
            });
        }
    }


    /**
     * Runs on the handler after each scored recording. It adds the local recording to
     * ALiYunManager and fills the matching entries with the score, the engine's net path, the
     * upload URL and the result JSON. Any exception is swallowed.
     */
    private void onOneWordComplete(int index, int score, EvaluateResult result, String netPath) {
        //添加到缓存
        try {
            if (unitWords == null) {
                return;
            }
            // A new entry is appended only when no entry has this word's id yet. Entries are
            // then matched by word id rather than by position, so every entry with this word's id
            // gets the score.
            if (!hasAnswerRecorder(unitWords.get(index))) {
                WordAnswerList answerRecorder = new WordAnswerList();
                answerRecorder.setWordId(unitWords.get(index).getWordId());
                answerRecorders.add(answerRecorder);
            }
            ALiYunManager.getInstance().addMP3(getLocPath(unitWords.get(index)).getAbsolutePath(), getLocPath(unitWords.get(index)), System.currentTimeMillis());

            for (WordAnswerList answerRecorder : answerRecorders) {
                if (answerRecorder.getWordId().equals(unitWords.get(index).getWordId())) {
                    answerRecorder.setScore(score);
                    answerRecorder.setYzsAudioUrl(netPath);
                    answerRecorder.setAudioUrl(getNetUrl(unitWords.get(index)));
                    String json = JsonParserUtil.toJson(result);
                    // An empty serialised result leaves any JSON stored earlier for this word
                    // unchanged.
                    if (!TextUtils.isEmpty(json)) {
                        answerRecorder.setResult(json);
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Linear scan by word id; returns false for an empty list.
     */
    private boolean hasAnswerRecorder(PageListBean bean) {
        for (WordAnswerList answerRecorder : answerRecorders) {
            if (answerRecorder.getWordId().equals(bean.getWordId())) {
                return true;
            }
        }
        return false;
    }

    public File getLocPath(PageListBean item) {
        String md5 = "record" + item.getContent();
        String fileName = StringUtils.md5(md5) + ".mp3";
        return new File(ESystem.getWordListRecordPath(), fileName);
    }

    /**
     * The file name matches getLocPath. The path adds a time segment from CWUtils.getReadTime and
     * the current user id from shared preferences, which is 0 when no id is stored.
     */
    public String getNetUrl(PageListBean item) {
        String md5 = "record" + item.getContent();
        String fileName = StringUtils.md5(md5) + ".mp3";
        return "http://file.example/work/followread/" + CWUtils.getReadTime(System.currentTimeMillis()) + "/" +
                CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0) + "/" + fileName;
    }

    /**
     * Does nothing when no listener is set. Otherwise the call to onComplete is posted to the
     * handler.
     */
    private void onCompleteCount(float score) {
        if (mOnUnitSpeechListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnUnitSpeechListener.onComplete(score);
                }
            });
        }
    }

    /**
     * A status that is already negative means the session is paused, so a second call returns at
     * once.
     */
    public void pause() {
        try {
            if (operateStatus < 0) {
                return;
            }
            // Pausing flips the sign of the status, and the result is compared with the pause
            // constants. Playback is stopped for the play-pause status and the engine is cancelled
            // for the record-pause status.
            operateStatus = -operateStatus;
            if (operateStatus == OPERATE_STATUS_PLAY_PAUSE) {
                AudioPlayer.getInstance().stop();
            } else if (operateStatus == OPERATE_STATUS_RECORD_PAUSE) {
                eEngine.cancel();
            }
            speechView.setCanScroll(false);
            speechView.resetInitState();
            // As in onStop, the second flag is true only when the current word is the last one.
            if (currentListenAndRepeatIndex == unitWords.size() - 1) {
                speechView.showAndgoneNextBtn(true, true);
            } else {
                speechView.showAndgoneNextBtn(true, false);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Unlike pause, this sets a fixed STATUS_STOP. stopRecord checks that value and skips its view
     * update.
     */
    public void stop() {
        operateStatus = STATUS_STOP;
        AudioPlayer.getInstance().stop();
        speechView.resetInitState();
        if (eEngine != null) {
            eEngine.stop();
        }
        // Only messages and callbacks posted with this controller as their token are removed.
        mHandler.removeCallbacksAndMessages(this);
    }

    /**
     * Called by the speech view when the learner moves to another page. The new position becomes
     * the word that the next play, record and score steps use.
     */
    @Override
    public void onPageSelected(int position) {
        this.currentListenAndRepeatIndex = position;
    }

    /**
     * Scores below 60 are red, scores from 60 to below 80 are yellow with an orange star, and 80
     * and above are green. For example, 75 is shown as "75分" in yellow.
     */
    public void showResultScore(float currentScore) {
        try {
            int color;
            int starResId;
            if (currentScore < 60) {
                color = R.color.score_red;
                starResId = R.mipmap.score_red_rep;
            } else if (currentScore < 80) {
                color = R.color.score_yellow;
                starResId = R.mipmap.score_orange_rep;
            } else {
                color = R.color.score_green_word;
                starResId = R.mipmap.score_green_rep;
            }
            if (scoreView != null) {
                Drawable drawable = mContext.getResources().getDrawable(starResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                scoreView.setCompoundDrawables(null, null, null, drawable);
                scoreView.setText((int) currentScore + "分");
                scoreView.setTextColor(mContext.getResources().getColor(color));
                scoreView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public void scoreViewGone() {
        scoreView.setVisibility(View.GONE);
    }

    /**
     * Builds the same user-id and file-name path as getNetUrl, but without the host and the time
     * segment.
     */
    private String getMP3Key(String url) {
        return "work/followread/" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0) + "/" + new File(url).getName();
    }
}
