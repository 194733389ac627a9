/*
 * Runs a word-by-word listen-and-repeat session over a list of WordDetail2 entries, with
 * currentListenAndRepeatIndex marking the active word. startStudy and playNext optionally play the
 * word's reference audio through the shared AudioPlayer, then a start-record prompt tagged
 * "asideTag". The end of that prompt goes through the record-permission check into record(), which
 * starts eEngine and schedules complateRecord after audioDuration. The engine reports back through
 * onStop or onError, which score the word, store an AnswerRecorder and WorkAnswers entry, and
 * advance or pause depending on auto mode, repeat mode and operateStatus. Callers must build it
 * with a WordReadActivity and call setUnitWord and setOnUnitSpeechListener before startStudy.
 */
package com.obsavik.epaper.modules.evaluate.util;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.bean.Word;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.StringUtils;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.IntensiveReadingResultBean;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.ui.WordBottomView;
import com.obsavik.epaper.modules.evaluate.ui.WordReadActivity;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.widget.evaluate.UnitSpeechView;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitSpeechControler extends SpeechController implements UnitSpeechView.OnPageSelectChangeListener, AdapterView.OnItemClickListener {

    /**
     * Receives progress, save, completion and repeat results; several call sites use it without a
     * null check, so it must be set before playback starts.
     */
    private OnSpeechListener mOnUnitSpeechListener;
    private List<WordDetail2> unitWords;
    /**
     * Score badge passed in through setUnitWord; shown by showResultScore and hidden again
     * whenever playNext moves to a word.
     */
    private TextView scoreView;
    private UnitSpeechView speechView;
    private ListAdapter adapter;
    /**
     * Pending timeout that ends the current recording after audioDuration; complateRecord removes
     * it so a manual finish does not stop the engine a second time.
     */
    private Runnable runnableComplateRecord;
    /**
     * Static, so the count of started evaluations is shared by every instance; onStop only shows
     * the low-volume tip while it is at most 3.
     */
    public static int readCount;
    private WordReadActivity mActivity;
    private RequirementContent requContent;
    /**
     * Start time of the current word, set in startStudy and playNext; onOneWordComplete subtracts
     * it to get the time spent on the word.
     */
    private long startTime;
    /**
     * Session timestamp that goes into every local recording name and upload URL, so recordings
     * from different sessions of the same word keep distinct names.
     */
    private long startWorkTime;
    private String unitText;
    private CWDialog getRecordPermissDialog;
    private OnShowFirstRecordTipListener onShowFirstRecordTipListener;

    /**
     * Leaves mActivity and speechView unset and skips init, so the playback and recording methods
     * below cannot be used on an instance built this way.
     */
    protected UnitSpeechControler(BaseActivity context) {
        super(context);
    }

    public UnitSpeechControler(BaseActivity context, UnitSpeechView speechView, long startWorkTime) {
        super(context);
        try {
            // The cast requires a WordReadActivity; any other context throws here, the catch below
            // swallows it, and init never runs.
            mActivity = (WordReadActivity) context;
            this.speechView = speechView;
            this.startWorkTime = startWorkTime;
            init();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public void setOnShowFirstRecordTipListener(OnShowFirstRecordTipListener onShowFirstRecordTipListener) {
        this.onShowFirstRecordTipListener = onShowFirstRecordTipListener;
    }

    public void setRequContent(RequirementContent requContent) {
        this.requContent = requContent;
    }

    /**
     * Value 1 plays the word's reference audio before the record prompt; any other value goes
     * straight to the prompt.
     */
    private int readMode;

    /**
     * Repeat mode for re-reading a single word: results go to repeatReadFinsh instead of
     * addAnswer, and scoring never auto-advances to the next word.
     */
    public boolean isRepeatWord;

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    /**
     * Registers for page changes so swipes in the view move currentListenAndRepeatIndex, then
     * prepares the evaluation engine.
     */
    private void init() {
        this.mContext = mActivity;
        speechView.setOnPageSelectChangeListener(this);
        initYZSEngine();
    }

    @Override
    public void onStart() {

    }

    public void setOnUnitSpeechListener(OnSpeechListener onUnitSpeechListener) {
        this.mOnUnitSpeechListener = onUnitSpeechListener;
    }

    /**
     * Builds the local mp3 path as uuid + md5(word) + "&" + startWorkTime + ".mp3" in the uuid's
     * answer folder; for uuid "u1" and startWorkTime 1000 that gives "u1<md5>&1000.mp3". The same
     * word in the same session always maps to the same path.
     */
    private File getSoundPath(WordDetail2 wordDetail2, int position) {
        return new File(ESystem.getAnswersUserIdMediaPathWord(uuid),
                uuid + StringUtils.md5(wordDetail2.getWords()) + "&" + startWorkTime + ".mp3");
    }

    /**
     * Opus path for the engine, named uuid + md5(word) with no timestamp or extension.
     */
    private File getSoundOpusPath(WordDetail2 wordDetail2, int position) {
        return new File(ESystem.getAnswersUserIdMediaOpusPathWord(uuid),
                uuid + StringUtils.md5(wordDetail2.getWords()));
    }

    /**
     * A blank uuid keeps the previous one. answerCount follows the list size, 0 for null, and
     * unitText is derived from the first word only when it has not been set already.
     */
    public void setUnitWord(List<WordDetail2> unitWords, WordBottomView mWordBottomView, TextView score_view, String uuid, long duration, boolean isRepeatWord) {
        this.isRepeatWord = isRepeatWord;
        this.unitWords = unitWords;
        this.scoreView = score_view;
        if (!TextUtils.isEmpty(uuid)) {
            this.uuid = uuid;
        }
        this.answerCount = unitWords == null ? 0 : unitWords.size();
        if (speechView != null) {
            this.speechView.setData(unitWords, mWordBottomView, score_view, duration, currentListenAndRepeatIndex);
        }
        if (this.unitWords != null && !this.unitWords.isEmpty()) {
            if (unitText == null || "".equals(unitText)) {
                unitText = StringUtils.md5(unitWords.get(0).getWords() + "");
            }
            for (int i = unitWords.size() - 1; i >= 0; i--) {
                WordDetail2 word = unitWords.get(i);
                word.setWordFile(word.getWordFile());
            }
        }
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * A negative operateStatus marks a paused state, so a second pause returns early. The negated
     * value is matched against the pause constants to choose between stopping playback and
     * cancelling the engine.
     */
    public void pause() {
        if (operateStatus < 0) {
            return;
        }
        operateStatus = -operateStatus;
        if (operateStatus == OPERATE_STATUS_PLAY_PAUSE || operateStatus == OPERATE_STATUS_COMPARISON_PAUSE) {
            AudioPlayer.getInstance().stop();
        } else if (operateStatus == OPERATE_STATUS_RECORD_PAUSE) {
            eEngine.cancel();
        }
        // Scrolling stays locked while paused so the page, and with it the current index, cannot
        // change under a suspended recording.
        speechView.setCanScroll(false);
        speechView.resetInitState(mActivity.mIsUnAutoMode);
    }

    /**
     * 停止当前句的发音
     */
    public void stop() {
        // Marking the status STOP first makes the listener callbacks and startRecordHint ignore
        // any audio events that still arrive.
        operateStatus = OPERATE_STATUS_STOP;
        AudioPlayer.getInstance().stop();
        speechView.resetInitState(mActivity.mIsUnAutoMode);
        if (eEngine != null) {
            eEngine.stop();
        }
        // Clears every pending post, including the record timeout, the delayed prompt and a
        // scheduled playNext.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Unlike stop(), this leaves operateStatus and pending handler posts untouched.
     */
    public void cancelEngine() {
        if (eEngine != null) {
            eEngine.cancel();
        }
    }

    /**
     * Single playback listener for every clip; the tag object tells which clip ended: "asideTag"
     * is the record prompt, "pcm" is another tagged playback, and anything else is the word's
     * reference audio.
     */
    private OnPlayListener listener = new OnPlayListener() {
        @Override
        public void stop(Object obj) {
            Log.e("retryscore2", "stop mp3: " + obj);
            if (isPause() || operateStatus == OPERATE_STATUS_STOP) {
                return;
            }
            // The end of the record prompt is the trigger for recording, which first goes through
            // the permission check.
            if ("asideTag".equals(obj)) {
                showgetRecordPermissDialog();
                return;
            }
            // After a "pcm" clip, auto mode moves on to the next word, while repeat mode and
            // manual mode stay on the current one.
            if ("pcm".equals(obj)) {
                if (isRepeatWord) {
                    return;
                }
                if (!mActivity.mIsUnAutoMode) {
                    playNext();
                }
            } else {
                // In manual mode the prompt after reference audio is only offered when the word
                // has no saved answer yet (the list is not longer than the index) or in repeat
                // mode; otherwise the user has to start recording themselves.
                if (!mActivity.mIsUnAutoMode) {
                    startRecordHint(currentListenAndRepeatIndex);
                } else {
                    speechView.playstopState(false);
                    if (userAnswerseList != null && (userAnswerseList.size() <= currentListenAndRepeatIndex || isRepeatWord)) {
                        startRecordHint(currentListenAndRepeatIndex);
                    }
                }
            }
        }

        @Override
        public void onReadPlayer(long time, Object obj) {
            if ("asideTag".equals(obj)) {
                return;
            }
            if (!"pcm".equals("" + obj)) {
                CWLog.e("retryscore2", "播放语音时间：" + time + "," + obj);
                speechView.play(mActivity.mIsUnAutoMode);
                if (time < 1000) {
                    time = time + 800;
                } else if (time < 2000) {
                    time = time + 500;
                }
                audioDuration = time + RECORD_ADD_DURATION;
            }
            // Runs for every non-prompt clip, so for "pcm" the activity receives the existing
            // audioDuration unchanged.
            mActivity.audioDuration = audioDuration;
        }

        @Override
        public void onPlayStart(Object obj) {

        }

        @Override
        public void onError(int code, Object obj) {
            CWLog.e("retryscore2", "播放语音失败：" + code + "," + obj);
            if (!"pcm".equals("" + obj)) {
                if (eEngine != null) {
                    eEngine.cancel();
                }
                if (!"asideTag".equals(obj)) {
                    speechView.playHintState(mActivity.mIsUnAutoMode);
                }
                AudioPlayer.getInstance().stop();
            }
            stop(obj);
        }

        @Override
        public void onPlaying(long curPosition, long duration) {
            int total = (int) duration;
            int current = (int) curPosition;
            if (!mActivity.mIsUnAutoMode) {
                mOnUnitSpeechListener.updateProgress(current, total);
            }
        }

        @Override
        public void onBuffer(Object obj, long current, long total) {

        }
    };

    public interface OnShowFirstRecordTipListener {
        /**
         * Delay in milliseconds before the tip appears; record() passes 1000.
         */
        void onShowFirstRecordTip(long delay);
    }

    /**
     * Does nothing past the last word or while paused or stopped. The prompt starts 300 ms after
     * the view switches to its hint or stop state.
     */
    private void startRecordHint(int index) {
        if (index >= unitWords.size()) {
            return;
        }
        if (isPause() || operateStatus == OPERATE_STATUS_STOP) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioPlayer.getInstance().setOnPlayListener(listener).play(R.raw.repeat_read_start_record, mContext,
                        "asideTag");
            }
        }, 300);
        if (mActivity.mIsUnAutoMode) {
            speechView.playstopState(false);
        } else {
            speechView.playHintState(mActivity.mIsUnAutoMode);
        }
    }

    private void record() {
        // The tip listener is notified before the pause check, so it fires even when recording is
        // then skipped.
        if (null != onShowFirstRecordTipListener) {
            onShowFirstRecordTipListener.onShowFirstRecordTip(1000l);
        }
        if (isPause() || operateStatus == OPERATE_STATUS_STOP) {
            return;
        }
        try {
            speechView.startRecord(mActivity.mIsUnAutoMode);
            speechView.autoUpdateProgress((int) audioDuration);
            // The status becomes RECORDING before the engine starts, so pause() can tell it needs
            // to cancel the engine.
            operateStatus = OPERATE_STATUS_RECORDING;
            WordDetail2 wordDetail2 = unitWords.get(currentListenAndRepeatIndex);
            // The syllable text is scored when present; a null or blank syllable or "-" falls back
            // to the word itself.
            if (wordDetail2.getSyllable() != null && !"".equals(wordDetail2.getSyllable().trim()) && !"-".equals(wordDetail2.getSyllable().trim())) {
                eEngine.setText(wordDetail2.getSyllable());
            } else {
                eEngine.setText(wordDetail2.getWords());
            }
            // The recording path repeats the name built in getSoundPath, which startStudy and
            // addAnswer also mirror in the upload URL, keeping local file and remote key in step.
            eEngine.setRecordPath(getSoundPath(wordDetail2, currentListenAndRepeatIndex).getAbsolutePath());
            eEngine.SetOpusPath(getSoundOpusPath(wordDetail2, currentListenAndRepeatIndex).getAbsolutePath());

            UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
            if (userInfo != null) {
                eEngine.setUid(String.valueOf(userInfo.getUserId()));
            }
            String engineType = "E";
            // The engine is always started with type "E".
            eEngine.start(engineType);
            runnableComplateRecord = new Runnable() {
                @Override
                public void run() {
                    complateRecord();
                }
            };
            // Recording is ended by this timeout after audioDuration, the window computed in
            // onReadPlayer, unless complateRecord is called earlier.
            mHandler.postDelayed(runnableComplateRecord, audioDuration);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * When paused, the engine is only stopped, with no progress dialog or UI change; otherwise
     * stopRecord also shows the scoring progress.
     */
    public void complateRecord() {
        mHandler.removeCallbacks(runnableComplateRecord);
        if (isPause()) {
            eEngine.stop();
        } else {
            stopRecord();
        }
    }

    @Override
    public void onError(IOralEvalSDK sdk, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineError) {
        // A Device category error only pauses recording and resets the view, with no score saved.
        // Any other category records a -1 score with an empty result and then follows the same
        // advance rules as onStop.
        SDKError.Category category = sdkError.category;
        mActivity.hideCricleProgress();
        if (SDKError.Category.Device == category) {
            operateStatus = OPERATE_STATUS_RECORD_PAUSE;
            speechView.resetInitState(mActivity.mIsUnAutoMode);
        } else {
            onEvaluated(-1, isPlayAssess);
            EvaluateResult evaluateResult = new EvaluateResult();
            onOneWordComplete(currentListenAndRepeatIndex, evaluateResult, "");
            if (!mActivity.mIsUnAutoMode) {
                // The index moves on only in auto mode, and only after the failed result has been
                // stored under the current index.
                currentListenAndRepeatIndex++;
                cacheListenAndRepeatIndex = currentListenAndRepeatIndex;
            }
            if (!isPlayAssess) {
                if (isRepeatWord) {
                    operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                } else {
                    if (operateStatus != OPERATE_STATUS_PLAY_PAUSE) {
                        if (!mActivity.mIsUnAutoMode) {
                            playNext();
                        } else {
                            operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                        }
                    } else {
                        operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                    }
                }
            } else {
                operateStatus = OPERATE_STATUS_RECORD_PAUSE;
            }
        }

        // The listener hears about every error, including device errors.
        if (mOnUnitSpeechListener != null) {
            mOnUnitSpeechListener.recError(sdk, sdkError, offlineError);
        }
    }

    @Override
    public void onVolume(int volume) {
        // One level reading above 40 during a recording clears the low-volume flag for that
        // reading.
        speechView.setRms(volume);
        if (volume > 40) {
            isSoundToLow = false;
        }
    }

    @Override
    public void onStop(final int code, final EvaluateResult eResult, final String soundPath) {
        mActivity.hideCricleProgress();
        // Code -3 is treated as a pause and produces no score.
        if (code == -3) {
            pause();
            return;
        }
        // A missing result is turned into a Server category error with code -9999, so it takes the
        // scoring-failure path in onError.
        if (eResult == null) {
            SDKError error = new SDKError(SDKError.Category.Server, -9999, null);
            onError(null, error, null);
            return;
        }

        // The optimized score replaces the raw one before posting, so the view, the stored answer
        // and the badge all use the same value.
        eResult.setScore(SpeechUtils.scoreOptimize(eResult.getScore()));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == -2) {
                    speechView.playHintState(mActivity.mIsUnAutoMode);
                }
                // The score is truncated to an int, so 79.9 is stored by onEvaluated as 79.
                final int score = (int) (eResult.getScore());

                onEvaluated(score, isPlayAssess);

                speechView.showResult(eResult);
                speechView.setSymbolColoration(eResult);//完成发音后，给符号上色
                // onEvaluated runs first, and addAnswer, reached from here, reads the score back
                // from the AnswerRecorder.
                onOneWordComplete(currentListenAndRepeatIndex, eResult, soundPath);

                if (mActivity.mIsUnAutoMode) {
                    AnswerRecorder answerRecorder = answerRecorders.get(currentListenAndRepeatIndex);
                    mActivity.setResultScoreStatus(answerRecorder);
                }

                showResultScore(eResult.getScore());
                // The low-volume tip needs all three: one of the first three readings, a score
                // under 80, and no volume reading above 40.
                if (readCount <= 3 && score < 80 && isSoundToLow) {
                    ToastUtil.INSTANCE.toastCenter(mContext, R.string.read_sound_too_low_tips, R.mipmap.ic_increase_volume);
                }
                Log.e("retryscore2", "score retryscore2: " + currentListenAndRepeatIndex);
                // The flag is reset so the next reading is judged on its own volume.
                isSoundToLow = true;
                if (!mActivity.mIsUnAutoMode) {
                    currentListenAndRepeatIndex++;
                    cacheListenAndRepeatIndex = currentListenAndRepeatIndex;
                }

                // Only auto mode with no playback-assess, no repeat mode and no PLAY_PAUSE status
                // goes on to the next word; every other case settles in RECORD_PAUSE and waits for
                // the user.
                if (!isPlayAssess) {
                    if (isRepeatWord) {
                        operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                    } else {
                        if (operateStatus != OPERATE_STATUS_PLAY_PAUSE) {
                            if (!mActivity.mIsUnAutoMode) {
                                playNext();
                            } else {
                                operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                            }
                        } else {
                            operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                        }
                    }
                } else {
                    operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                }
            }
        });
    }

    /**
     * Returns null past the end of the list; otherwise the score is stored against the current
     * word's local recording path.
     */
    private AnswerRecorder onEvaluated(int score, boolean playResult) {
        if (currentListenAndRepeatIndex >= unitWords.size()) {
            return null;
        }
        return onEvaluated(score, getSoundPath(unitWords.get(currentListenAndRepeatIndex), currentListenAndRepeatIndex).getAbsolutePath(), playResult);
    }

    /**
     * Combines the current recorder's local sound URL, the result and the view's sentence; the
     * recorder lookup assumes an entry already exists at the current index.
     */
    private IntensiveReadingResultBean getIntensiveReadingResultBean(EvaluateResult evaluateResult) {
        IntensiveReadingResultBean intensiveReadingResultBean = new IntensiveReadingResultBean();
        final AnswerRecorder answerRecorder = answerRecorders.get(currentListenAndRepeatIndex);
        if (answerRecorder != null) {
            intensiveReadingResultBean.setLocalAudioUrl(answerRecorder.getSoundUrl());
        }
        intensiveReadingResultBean.setEvaluateResult(evaluateResult);
        if (speechView != null) {
            intensiveReadingResultBean.setOriginalSentence(speechView.getSentence());
        }
        return intensiveReadingResultBean;
    }

    @Override
    public void onStartOralEval() {
        // Feeds the static readCount used for the low-volume tip in onStop.
        readCount++;
    }

    @Override
    public void randomShow() {
        String ss = unitWords.get(currentListenAndRepeatIndex).getWords();
        ss = SpeechUtils.replaceAsSpace(ss);
        // An empty-pattern split yields single characters, so "cat" becomes "c", "a", "t", each
        // shown with score 0 until a stored recorder score replaces the total.
        final String[] notes = ss.split("");
        List<Word> words = new ArrayList<>();
        for (String note : notes) {
            Word w = new Word();
            w.setText(note);
            w.setScore(0);
            words.add(w);
        }
        EvaluateResult eResult = new EvaluateResult();
        eResult.setScore(0f);
        eResult.setWords(words);

        AnswerRecorder recorder = onEvaluated(0, true);
        if (recorder != null) {
            eResult.setScore(recorder.getScore());
        }
        speechView.showResult(eResult);
    }

    /**
     * Safety margin in milliseconds added to every recording window in onReadPlayer.
     */
    private final long RECORD_ADD_DURATION = 1000;

    private void stopRecord() {
        CWLog.i("retryscore2", "audioDuration:" + audioDuration);
        eEngine.stop();
        // The scoring dialog and hint state are skipped when stopped or when the status is -5.
        if (operateStatus != OPERATE_STATUS_STOP && operateStatus != -5) {
            mActivity.showCricleProgress(" 评分中...");
            speechView.playHintState(mActivity.mIsUnAutoMode);
        }
    }

    /**
     * isplay asks for the reference audio or prompt; iscache, when not playing, still offers the
     * record prompt. Past the last word it reports completion instead.
     */
    public void startStudy(boolean isplay, boolean iscache) {
        try {
            if (answerRecorders == null) {
                answerRecorders = new ArrayList<>();
            }
            operateStatus = OPERATE_STATUS_PLAYING;
            if (isPause() || operateStatus == OPERATE_STATUS_STOP) {
                return;
            }
            speechView.animTo(currentListenAndRepeatIndex);
            cacheListenAndRepeatIndex = currentListenAndRepeatIndex;

            if (currentListenAndRepeatIndex >= unitWords.size()) {
                allComplete(true);
                return;
            }
            // A new recorder is appended at the end of the list, and lookups by
            // currentListenAndRepeatIndex elsewhere assume its position equals the word's index.
            if (answerRecorders.size() <= currentListenAndRepeatIndex) {
                AnswerRecorder answerRecorder = new AnswerRecorder();
                answerRecorder.setwId(unitWords.get(currentListenAndRepeatIndex).getwId());
                // Upload URL is file host + "work/followread/" + read time + "/" + logged-in user
                // id + "/" + the same name as the local mp3.
                String url = new StringBuffer(ALiYunManager.getFileHost())
                        .append("work/followread/" + CWUtils.getReadTime(startWorkTime) + "/" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "/")
                        .append(uuid + StringUtils.md5(unitWords.get(currentListenAndRepeatIndex).getWords()) + "&" + startWorkTime)
                        .append(".mp3")
                        .toString();
                answerRecorder.setAliyunSoundUrl(url);
                answerRecorders.add(answerRecorder);
            }
            startTime = System.currentTimeMillis();
            onCompleteCount();
            // Mode 1 with isplay plays the word. Without isplay the status becomes NORMAL and the
            // prompt is offered only when iscache is set; other modes offer the prompt when either
            // flag is set.
            if (readMode == 1) {
                if (isplay) {
                    playWords();
                } else {
                    operateStatus = OPERATE_STATUS_NORMAL;
                    if (iscache) {
                        startRecordHint(currentListenAndRepeatIndex);
                    }
                }
            } else {
                if (isplay || iscache) {
                    startRecordHint(currentListenAndRepeatIndex);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 播放单词
     */
    public void playWords() {
        // Holds the word list's monitor while choosing and starting the clip.
        synchronized (unitWords) {
            operateStatus = OPERATE_STATUS_PLAYING;
            playStatus = PLAY_STATUS_PLYAING_1;
            if (currentListenAndRepeatIndex >= unitWords.size()) {
                return;
            }
            String url = ESystem.formatPath(unitWords.get(currentListenAndRepeatIndex).getWordFile());
            CWLog.d("retryscore2", "url:" + url);
            // A blank URL shows a message and skips the clip: repeat mode ends with
            // repeatReadFinsh(null, null), other modes call playNext.
            if (TextUtils.isEmpty(url)) {
                showMsg(R.string.speech_word_url_invalid_1);
                if (isRepeatWord) {
                    mOnUnitSpeechListener.repeatReadFinsh(null, null);
                } else {
                    playNext();
                }
            } else {
                AudioPlayer.getInstance().setOnPlayListener(listener).play(url, true);
                try {
                    // Playback speed is applied only above API 23, where PlaybackParams speed
                    // control is used, and only when the app speed differs from 1.0.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1.0f) {
                        MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                        if (mediaPlayer != null) {
                            try {
                                PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                if (params != null) {
                                    mediaPlayer.setPlaybackParams(params);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 句与句之间自动切换
     */
    public void playNext() {
        // Auto mode waits 1400 ms so the score badge stays visible; manual mode runs at once.
        long delayTime = mActivity.mIsUnAutoMode ? 0 : 1400;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the index as it is when the post runs, after onStop or onError has already
                // advanced it. An index past the end reports completion.
                if (currentListenAndRepeatIndex < unitWords.size()) {
                    onCompleteCount();
                    scoreView.setVisibility(View.GONE);
                    speechView.animTo(currentListenAndRepeatIndex);
                    if (answerRecorders.size() <= currentListenAndRepeatIndex) {
                        AnswerRecorder answerRecorder = new AnswerRecorder();
                        answerRecorder.setwId(unitWords.get(currentListenAndRepeatIndex).getwId());
                        String url = new StringBuffer(ALiYunManager.getFileHost())
                                .append("work/followread/" + CWUtils.getReadTime(startWorkTime) + "/" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "/")
                                .append(uuid + StringUtils.md5(unitWords.get(currentListenAndRepeatIndex).getWords()) + "&" + startWorkTime)
                                .append(".mp3")
                                .toString();
                        answerRecorder.setAliyunSoundUrl(url);
                        answerRecorders.add(answerRecorder);
                    } else {
                        // Returning to a word that already has a recorder shows its earlier score,
                        // except in exam mode or when it has no sound URL or a score of -1.
                        if (currentListenAndRepeatIndex >= 0 && !mActivity.mIsKaoShiMode) {
                            final AnswerRecorder answerRecorder = answerRecorders.get(currentListenAndRepeatIndex);
                            if (answerRecorder.getSoundUrl() != null && answerRecorder.getScore() != -1) {
                                showResultScore(answerRecorder.getScore());
                            }
                        }
                    }
                    startTime = System.currentTimeMillis();
                    if (readMode == 1) {
                        if (!mActivity.mIsUnAutoMode) {
                            playWords();
                        } else {
                            // In manual mode a saved answer for this index is rebuilt from its
                            // JSON lines and shown, and the activity's playOrPause(true, false)
                            // runs instead of replaying the word.
                            boolean hasRead = false;
                            if (userAnswerseList != null && userAnswerseList.size() > 0 && currentListenAndRepeatIndex >= 0
                                    && currentListenAndRepeatIndex < userAnswerseList.size()) {
                                WorkAnswers<RepeatAnswerInfo> workAnswers = userAnswerseList.get(currentListenAndRepeatIndex);
                                workAnswers.getScore();
                                if (workAnswers != null && workAnswers.getAnswers() != null && workAnswers.getAnswers().size() > 0) {
                                    RepeatAnswerInfo repeatAnswerInfo = workAnswers.getAnswers().get(0);
                                    if (repeatAnswerInfo != null) {
                                        final EvaluateResult eResult = JsonParserUtil.fromJson(repeatAnswerInfo.getLines(), EvaluateResult.class);
                                        speechView.showResult(eResult);
                                        speechView.setSymbolColoration(eResult);//完成发音后，给符号上色
                                    }
                                }
                                hasRead = true;
                            }
                            if (currentListenAndRepeatIndex >= 0 && answerRecorders.size() > currentListenAndRepeatIndex) {
                                AnswerRecorder answerRecorder = answerRecorders.get(currentListenAndRepeatIndex);
                                mActivity.setResultScoreStatus(answerRecorder);
                            }
                            if (!hasRead) {
                                playWords();
                            } else {
                                if (mContext instanceof WordReadActivity) {
                                    ((WordReadActivity) mContext).playOrPause(true, false);
                                }
                            }
                        }
                    } else {
                        if (!mActivity.mIsUnAutoMode) {
                            startRecordHint(currentListenAndRepeatIndex);
                        } else {
                            if (userAnswerseList != null && userAnswerseList.size() > 0 && currentListenAndRepeatIndex >= 0
                                    && currentListenAndRepeatIndex < userAnswerseList.size()) {
                                WorkAnswers<RepeatAnswerInfo> workAnswers = userAnswerseList.get(currentListenAndRepeatIndex);
                                workAnswers.getScore();
                                if (workAnswers != null && workAnswers.getAnswers() != null && workAnswers.getAnswers().size() > 0) {
                                    RepeatAnswerInfo repeatAnswerInfo = workAnswers.getAnswers().get(0);
                                    if (repeatAnswerInfo != null) {
                                        final EvaluateResult eResult = JsonParserUtil.fromJson(repeatAnswerInfo.getLines(), EvaluateResult.class);
                                        speechView.showResult(eResult);
                                        speechView.setSymbolColoration(eResult);//完成发音后，给符号上色
                                    }
                                }
                            }
                            // Unlike the mode-1 branch, this lookup does not check the list size
                            // first, so a recorder must already exist at the index.
                            if (currentListenAndRepeatIndex >= 0) {
                                AnswerRecorder answerRecorder = answerRecorders.get(currentListenAndRepeatIndex);
                                mActivity.setResultScoreStatus(answerRecorder);
                            }
                        }
                    }
                } else {
                    allComplete(true);
                }
            }
        }, delayTime);
    }

    /**
     * 发音完成时记录结果
     **/
    public void allComplete(boolean isComplete) {
        // Work length is reported in whole seconds: a totalTime of 65400 ms gives 65.
        Answer answer = new Answer();
        answer.setWorkLong(totalTime / 1000);
        mOnUnitSpeechListener.onAllComplete(answer, userAnswerseList, answerRecorders, uuid,
                getAvgScore());
    }

    /**
     * 每个识别结果
     */
    private void onOneWordComplete(final int currentListenAndRepeatIndex, final EvaluateResult eResult, final String soundUrl) {
        // Only indexes that already have a recorder are handled, and any exception inside is
        // swallowed.
        try {
            if (currentListenAndRepeatIndex < answerRecorders.size()) {
                final AnswerRecorder answerRecorder = answerRecorders.get(currentListenAndRepeatIndex);
                long time = System.currentTimeMillis() - startTime;
                CWLog.i("debug", "onOneWordComplete transcoding:" + answerRecorder.getSoundUrl() + "     time:" + time);
                answerRecorder.setUsetime(time);
                // Repeat mode hands the result back after 4000 ms with playback-assess and 500 ms
                // without, and never writes to userAnswerseList.
                if (isRepeatWord) {
                    upSoundToaliyun(answerRecorder);
                    if (isPlayAssess) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mOnUnitSpeechListener.repeatReadFinsh(answerRecorder, eResult);
                            }
                        }, 4000);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mOnUnitSpeechListener.repeatReadFinsh(answerRecorder, eResult);
                            }
                        }, 500);
                    }

                } else {
                    upSoundToaliyun(answerRecorder);
                    addAnswer(answerRecorder, currentListenAndRepeatIndex, eResult, soundUrl);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public void upSoundToaliyun(AnswerRecorder answerRecorder) {
        // Nothing is queued without a sound URL or when EConstants.IS_YOUKE is set; the URL is
        // passed as both the source and the key.
        if (answerRecorder.getSoundUrl() == null) {
            return;
        }
        if (!EConstants.IS_YOUKE) {
            ALiYunManager.getInstance().addMP3(answerRecorder.getSoundUrl(), answerRecorder.getSoundUrl(),
                    startWorkTime);
        }
    }

    /**
     * Starts true and is reset to true after each result, so only a volume reading above 40 clears
     * it for the current recording.
     */
    private boolean isSoundToLow = true;

    /**
     * 每一句完成之后回调，保存当前答案
     */
    private void addAnswer(AnswerRecorder answerRecorder, int currentListenIndex, EvaluateResult eResult, String soundUrl) {
        // Looks up an existing entry with a probe that carries only the word id; what counts as a
        // match depends on WorkAnswers equality. A match is removed and a fresh entry appended, so
        // the list ends up ordered by completion rather than by word.
        String wId = unitWords.get(currentListenIndex).getwId();
        WorkAnswers<RepeatAnswerInfo> answers = new WorkAnswers<>();
        answers.setVersionId(wId);
        int index = userAnswerseList.indexOf(answers);
        if (index != -1) {
            userAnswerseList.remove(index);
        }

        answers = new WorkAnswers<>();
        answers.setVersionId(wId);
        answers.setScore(answerRecorder.getScore());
        answers.setAssess(WorkAnswers.Assess.ASSESS_UNKNOWN);
        List<RepeatAnswerInfo> answerList = new ArrayList<>();
        RepeatAnswerInfo repeatAnswerInfo = new RepeatAnswerInfo();
        repeatAnswerInfo.setWord(unitWords.get(currentListenIndex).getWords());
        answerRecorder.getSoundUrl();
        // The audio URL is rebuilt rather than read from the recorder, using the same layout as
        // startStudy.
        String url = new StringBuffer(ALiYunManager.getFileHost())
                .append("work/followread/" + CWUtils.getReadTime(startWorkTime) + "/" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "/")
                .append(uuid + StringUtils.md5(unitWords.get(currentListenIndex).getWords()) + "&" + startWorkTime)
                .append(".mp3")
                .toString();
        repeatAnswerInfo.setAudioUrl(url);
        repeatAnswerInfo.setYzsAudioUrl(soundUrl);
        // Reads the required read count from requContent, defaulting to 1 when none is set.
        repeatAnswerInfo.setReadTimes(requContent == null ? 1 : requContent.getReadtimes());
        repeatAnswerInfo.setAudioDuration(audioDuration);
        String data = JsonParserUtil.toJson(eResult);
        if (!TextUtils.isEmpty(data)) {
            repeatAnswerInfo.setLines(data);
        }
        // Accumulates milliseconds per answer; allComplete converts the total to seconds.
        totalTime += (int) answerRecorder.getUsetime();
        answerList.add(repeatAnswerInfo);
        answers.setAnswers(answerList);
        userAnswerseList.add(answers);
        Log.d("retryscore2", "########addAnswer mOnUnitSpeechListener.onSaveRecord###########" + uuid);
        // Saves after every word, so progress survives leaving the session before the end.
        mOnUnitSpeechListener.onSaveRecord(userAnswerseList, answerRecorders, uuid);
    }

    /**
     * 每一句结束和全部结束时回调, 统计完成句数及得分
     */
    private void onCompleteCount() {
        // Posted to the handler so onComplete runs on the handler's thread even when called from
        // elsewhere.
        if (mOnUnitSpeechListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnUnitSpeechListener.onComplete();
                }
            });
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only the current index changes; cacheListenAndRepeatIndex keeps its old value until the
        // next startStudy or score.
        this.currentListenAndRepeatIndex = position;
    }

    public void hintResultScore() {
        scoreView.setVisibility(View.GONE);
    }

    /**
     * Below 60 is red, 60 to under 80 is yellow with the orange image, and 80 and above is green;
     * 79.9 shows yellow with the text "79分". In auto mode the badge hides itself after 2000 ms.
     */
    public void showResultScore(float score) {
        try {
            int color = R.color.score_red;
            int image = R.mipmap.score_red_rep;
            if (score < 60) {
                color = R.color.score_red;
                image = R.mipmap.score_red_rep;
            } else if (score < 80) {
                color = R.color.score_yellow;
                image = R.mipmap.score_orange_rep;
            } else {
                color = R.color.score_green_word;
                image = R.mipmap.score_green_rep;
            }
            if (scoreView != null) {
                Drawable drawable = mContext.getResources().getDrawable(image);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                scoreView.setCompoundDrawables(null, null, null, drawable);
                scoreView.setText((int) score + "分");
                scoreView.setTextColor(mContext.getResources().getColor(color));
                scoreView.setVisibility(View.VISIBLE);
                if (!mActivity.mIsUnAutoMode) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scoreView.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Object key with the same prefix as the upload URLs, ending in the local file's name.
     */
    private String getMP3Key(String localPath) {
        return "work/followread/" + CWUtils.getReadTime(startWorkTime) + "/"
                + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "/" + new File(localPath).getName();
    }

    public void release() {

    }

    /**
     * With the permission already granted this goes straight to the check that records. Otherwise
     * an explanatory dialog is built once and reused: the positive button runs the check, and the
     * negative button calls the activity's playOrPause(true, false). It always returns true.
     */
    private boolean showgetRecordPermissDialog() {
        if (XXPermissionTool.isHasPermission(mContext, "android.permission.RECORD_AUDIO")) {
            checkRecordAudioPermiss();
        } else {
            if (getRecordPermissDialog == null) {
                getRecordPermissDialog = new CWDialog(mContext);
                getRecordPermissDialog.setTitle(R.string.get_permiss_title);
                getRecordPermissDialog.setTitleTextColor(Color.BLACK);
                getRecordPermissDialog.setMessage(mContext.getString(R.string.get_record_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getRecordPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getRecordPermissDialog.dismiss();
                        checkRecordAudioPermiss();
                    }
                });
                getRecordPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getRecordPermissDialog.dismiss();
                        if (mContext instanceof WordReadActivity) {
                            ((WordReadActivity) mContext).playOrPause(true, false);
                        }
                    }
                });
            }
            getRecordPermissDialog.show();
        }
        return true;
    }

    public boolean checkRecordAudioPermiss() {
        // A runtime request happens only when both the device and the target SDK are at API 23 or
        // above; recording starts when the check reports code 0, and otherwise starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            Map<String, String> permissionsHint = new HashMap<>();
            permissions.add("android.permission.RECORD_AUDIO");
            permissionsHint.put("android.permission.RECORD_AUDIO", "录音权限");
            XXPermissionTool.checkPermissions(mContext, permissions, permissionsHint, WordReadActivity.CODE_REQUEST_RECORD_AUDIO_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                @Override
                public void onCheckPermissionsFinished(int code) {
                    if (code == 0) {
                        record();
                    }
                }
            });
        } else {
            record();
        }
        return true;
    }
}
