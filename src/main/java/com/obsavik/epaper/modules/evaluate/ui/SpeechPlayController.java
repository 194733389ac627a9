/*
 * Drives a listen-and-repeat exercise over a list of sentences. For each sentence it plays the
 * sentence audio, or a slice of a shared file, then a start-recording prompt. It then records the
 * learner and has an oral evaluation engine score the reading. Every clip goes through the shared
 * AudioPlayer with one listener, and stopOrStartPlay picks the next step from the tag of the clip
 * that ended: sentence audio leads to the prompt, the prompt leads to the permission check and
 * recording, and the score feedback clip leads to the next sentence. Recording ends on a timer
 * posted to mHandler or on a call to stopRecord; the engine then answers through onStop or
 * onError, which build a SentenceAnswerBean, store it in sentenceAnswers at
 * currentListenAndRepeatIndex and post a delayed result step. The index, the derived durations and
 * the pending Runnables are shared by all these callbacks, and setIsPause(true) cancels them
 * together.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.oralevaluate.IEvaluateEngine;
import com.caldario.libs.oralevaluate.OnEvaluateListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.yunzhisheng.YZSEngine;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.StringUtils;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.bean.SentencesDetail;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews.GradeRemoteViews;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.widget.PlayStateView;
import com.obsavik.epaper.widget.evaluate.SentenceSpeechView;
import com.obsavik.mobilelib.bean.UserInfoBase;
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
import java.util.UUID;

/**
 * Implements OnEvaluateListener so the engine created in the constructor reports init, volume,
 * start, stop and errors straight back to this instance.
 */
public class SpeechPlayController implements OnEvaluateListener {

    public static final String TAG = "SpeechPlayController";
    /**
     * Tag passed with the start-recording prompt; when a clip with this tag ends, stopOrStartPlay
     * goes to the permission dialog or check and then to recording.
     */
    public static final String ASIDE_AUDIO_TAG = "asideTag";//开始评测的提示语
    /**
     * Tag of score feedback clips; getPlayTime and playError ignore clips with this tag, and its
     * end triggers reporting the answer and moving to the next sentence.
     */
    public static final String ASIDE_AUDIO_TAG_EVALUATE = "pcm";//评测结果语
    /**
     * Of these modes, only LISTENER_MODE_ZHUJU (toast on playback failure) and
     * LISTENER_MODE_XUANDUAN (fill-blank view) are checked in this class.
     */
    public static final int LISTENER_MODE_ZHUJU = 1;//逐句跟读
    public static final int LISTENER_MODE_DULI = 11;//独立成句
    public static final int LISTENER_MODE_XUANDUAN = 21;//选段跟读
    protected static final int RECORD_ADD_DURATION = 2000;//录音音频加时长
    /**
     * Static, so one count is shared by every controller in the process; onStartOralEval
     * increments it and onStop shows the low-volume tip only while it is 3 or less.
     */
    public static int readCount = 0;//录音的次数
    /**
     * Prefix of the recording file names and the key of their directory; replaced by the
     * constructor's uuid argument when that is non-null.
     */
    public String uuid = UUID.randomUUID().toString();
    /**
     * Sentences in play order; currentListenAndRepeatIndex indexes this list, and sentenceAnswers
     * holds results at the same positions.
     */
    public ArrayList<Sentence> sentences = new ArrayList<>();//所有句子
    public boolean isContinueFromRecord = false;
    public int showSoundDetectTipsIndex = 0;//评测错误次数
    protected Context mContext;
    protected SentenceSpeechView speechView;
    protected IEvaluateEngine iEvaluateEngine;
    protected Sentence curSentence;//当前句子
    /**
     * Bound to the looper of the thread that builds the controller; all timers and result steps
     * are posted here, so they run one after another on that thread.
     */
    protected Handler mHandler = new Handler();
    protected PlayStateView stateView;
    /**
     * Also used as the slot in sentenceAnswers for the next result; setSentenceAnswers sets it to
     * the number of saved answers so work resumes after them.
     */
    protected int currentListenAndRepeatIndex;//当前播放句子的索引
    /**
     * Recording window in milliseconds, used by record as the auto-stop delay; derived from the
     * sentence length, 10000 after a playback failure, reset to 0 after each scored result.
     */
    protected long audioDuration;
    /**
     * Length of the sentence audio alone, passed with the padding to the view's play animation.
     */
    protected long audioPlayDuration;
    protected boolean isPlayAssess = true;//是否播放评测结果
    /**
     * Starts true, so playWord and record return at once until a caller runs setIsPause(false).
     */
    protected boolean isPause = true;
    protected int readMode;
    protected SpeechPlayInterFace speechPlayInterFace;
    protected boolean isInSentenceAll = false;
    public boolean mIsUnAutoMode = false;//是否是非自动模式（一段一停，一个句子一停）
    /**
     * One listener shared by every clip played through AudioPlayer; the tag given to play comes
     * back in these callbacks and selects what happens next.
     */
    protected OnPlayListener listener = new OnPlayListener() {

        @Override
        public void stop(final Object mp3) {
            // Clip ends that arrive while paused are dropped, so stopping playback during a pause
            // does not start the prompt or recording.
            if (isPause) {
                return;
            }
            // stopOrStartPlay updates the view and starts playback, so it is moved onto mHandler's
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopOrStartPlay(mp3);
                }
            });

        }

        @Override
        public void onReadPlayer(long audioDuration, Object tag) {
            // When the sentence has its own duration, the length reported by the player, which may
            // be that of a whole shared file, is replaced by the slice length plus the padding.
            if (curSentence != null && curSentence.getDuration() > 0) {
                audioDuration = curSentence.getDuration() + PLAY_ADD_DURATION;
            }
            getPlayTime(audioDuration, tag);
        }

        @Override
        public void onPlaying(long totalms, long currentms) {
            // Progress is shown relative to the slice: with start 1000 and currentms 1800 the view
            // gets 800 out of duration plus PLAY_ADD_DURATION.
            if (curSentence != null && curSentence.getDuration() > 0) {
                currentms = currentms - curSentence.getStart();
                totalms = curSentence.getDuration() + PLAY_ADD_DURATION;
            }
            speechView.updatePlayProgress(totalms, currentms);
        }

        @Override
        public void onError(int i, Object extra) {
            // Playback failures go to playError, which still moves on to the recording prompt
            // after two seconds.
            playError(extra);
        }

        @Override
        public void onBuffer(Object tag, long cachedSize, long cacheTime) {
        }

        @Override
        public void onPlayStart(Object tag) {
        }

    };
    /**
     * Created on first need and reused for later prompts.
     */
    private CWDialog getRecordPermissDialog;
    private String sentenceText;
    private MyThread myThread;
    private MyNextThread myNextThread;
    private MyResultThread myResultThread;
    /**
     * Kept in step with sentences by index; onStop and onError replace the entry at the current
     * index or append a new one, and stopOrStartPlay reports the entry at the current index.
     */
    private ArrayList<SentenceAnswerBean> sentenceAnswers = new ArrayList<>();//评测结果
    /**
     * When true, each new result overwrites the answer already at the index, the index then jumps
     * to the last sentence, and the result step waits two seconds.
     */
    private boolean isStress = false;//判断题提交答案
    private long startTime;//开始时间
    /**
     * Cleared by onVolume once any level above 40 arrives and set back to true after each result,
     * so it covers one reading at a time.
     */
    private boolean isSoundToLow = true;//评测音量小时提示
    /**
     * Read once from the application's current class; only used to choose the engine's score
     * adjustment.
     */
    private int mGradeId;
    private long userId = 0;
    /**
     * Set to one past the last scored sentence; pauseStateChange moves currentListenAndRepeatIndex
     * up to it when resuming.
     */
    private int tempIndex;
    /**
     * Extra milliseconds added to the end of each slice and to the play animation; the
     * four-argument constructor keeps 150, the no-argument one sets 200 or 100 by Android version.
     */
    private int PLAY_ADD_DURATION = 150;//播放额外的偏移时间

    /**
     * Grade ids 1101 through 1106 get a score adjustment of 1.8; every other id, including 0 when
     * no class is set, gets 1.7.
     */
    public SpeechPlayController(SentenceSpeechView view, int readMode, String uuid, long startTime) {
        super();
        if (EApplication.getInstance().getClazz() != null) {
            mGradeId = EApplication.getInstance().getClazz().getGradeId();
        }
        this.readMode = readMode;
        this.mContext = view.getContext();
        this.speechView = view;
        this.startTime = startTime;
        // The engine is built on the view's context; its callbacks come back to this class through
        // the listener set below.
        iEvaluateEngine = new YZSEngine(mContext);
        if (mGradeId >= 1101 && mGradeId <= 1106) {
            iEvaluateEngine.SetScoreAdjuest(1.8f);
        } else {
            iEvaluateEngine.SetScoreAdjuest(1.7f);
        }

        iEvaluateEngine.setEvaluateListener(this);
        // A null uuid keeps the random one generated at field initialisation, so file names are
        // still unique per controller.
        if (uuid != null) {
            this.uuid = uuid;
        }
    }

    public boolean ismIsUnAutoMode() {
        return mIsUnAutoMode;
    }

    public void setmIsUnAutoMode(boolean mIsUnAutoMode) {
        this.mIsUnAutoMode = mIsUnAutoMode;
    }

    public boolean isInSentenceAll() {
        return isInSentenceAll;
    }

    public void setInSentenceAll(boolean inSentenceAll) {
        isInSentenceAll = inSentenceAll;
    }

    /**
     * Only chooses PLAY_ADD_DURATION, 200 ms above Android 8.1 and 100 ms otherwise; context, view
     * and engine stay null with this constructor.
     */
    public SpeechPlayController() {
        super();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            PLAY_ADD_DURATION = 200;
        } else {
            PLAY_ADD_DURATION = 100;
        }
    }

    public void setStress(boolean stress) {
        this.isStress = stress;
    }

    public boolean isStress() {
        return isStress;
    }

    /**
     * The index is stored even when out of range, but curSentence only moves for a valid position;
     * -1 or the list size leave the previous curSentence in place.
     */
    public void setCurrentListenAndRepeatIndex(int currentListenAndRepeatIndex) {
        if (currentListenAndRepeatIndex > -1 && currentListenAndRepeatIndex < sentences.size()) {
            this.curSentence = sentences.get(currentListenAndRepeatIndex);
        }
        this.currentListenAndRepeatIndex = currentListenAndRepeatIndex;
    }

    public void setTempIndex(int tempIndex) {
        this.tempIndex = tempIndex;
    }

    /**
     * Example: three saved answers set the index to 3, so the next start plays the fourth
     * sentence; null keeps the current index.
     */
    public void setSentenceAnswers(ArrayList<SentenceAnswerBean> sentenceAnswers) {
        this.sentenceAnswers = sentenceAnswers;
        if (sentenceAnswers != null) {
            currentListenAndRepeatIndex = sentenceAnswers.size();
        }
    }

    /**
     * Returns the live list, so callers see and share later updates from onStop and onError.
     */
    public ArrayList<SentenceAnswerBean> getSentenceAnswers() {
        return sentenceAnswers;
    }

    public void setPlayAssess(boolean playAssess) {
        this.isPlayAssess = playAssess;
    }

    /**
     * Pausing stops playback, cancels the evaluation, closes the state icon and removes the
     * pending auto-stop, next-sentence and result Runnables, so nothing advances while paused;
     * unpausing only clears the flag.
     */
    public void setIsPause(boolean aPause) {
        isPause = aPause;

        if (aPause) {
            AudioPlayer.getInstance().stop();//录音停止录音
            if (iEvaluateEngine != null) iEvaluateEngine.cancel();
            speechView.closeStateIm(mIsUnAutoMode);
            if (myThread != null) mHandler.removeCallbacks(myThread);
            if (myNextThread != null) mHandler.removeCallbacks(myNextThread);
            if (myResultThread != null) mHandler.removeCallbacks(myResultThread);
        }
    }

    /**
     * After a result tempIndex is one past the scored sentence; if it is ahead of the index, the
     * index moves there so a resume plays the next sentence, and tempIndex is cleared.
     */
    public void pauseStateChange() {
        if (tempIndex > currentListenAndRepeatIndex) {
            currentListenAndRepeatIndex = tempIndex;
            tempIndex = 0;
        }
    }

    public boolean isPause() {
        return isPause;
    }

    public void setSpeechPlayInterFace(SpeechPlayInterFace speechPlayInterFace) {
        this.speechPlayInterFace = speechPlayInterFace;
    }

    public int getCurrentListenAndRepeatIndex() {
        return currentListenAndRepeatIndex;
    }

    public ArrayList<Sentence> getSentences() {
        return sentences;
    }

    /**
     * Keeps the caller's list object itself, so later changes by either side are shared.
     */
    public void setSentences(ArrayList<Sentence> sentences) {
        this.sentences = sentences;
    }

    /**
     * Builds one Sentence per SentencesDetail with display words, answer, translation and optional
     * start and duration, overlays saved answers and pushes the list to the view; it always
     * returns true.
     */
    public boolean setParagraphText(List<SentencesDetail> details, String text,
                                    String img, PlayStateView stateView, ImageView icon, long paragraphId, boolean isAddMode) {
        this.stateView = stateView;
        sentenceText = StringUtils.md5(text);
        // A null list is replaced so the add and bindSentenceData below have a list to work on.
        if (sentences == null) {
            sentences = new ArrayList<Sentence>();
        }

        String[] asideArray = null;
        Sentence sentence = null;
        for (SentencesDetail sentencesDetail : details) {
            sentence = new Sentence();
            sentence.setTextId(sentencesDetail.getVersionId());
            String sentenceText = sentencesDetail.getName().trim();
            sentence.setSentenceMp3(sentencesDetail.getAudioUrl());
            sentence.setImgUrl(sentencesDetail.getImgUrl());
            sentenceText = SpeechUtils.replaceEvaluateText(sentenceText);
            sentenceText = SpeechUtils.replaceAsSpace(sentenceText);
            // Splits on a space or an ellipsis character, so "a b…c" gives three words, each
            // coloured with the default text colour.
            asideArray = sentenceText.split(" |…");
            // A null or empty answer is stored as an empty string.
            if (sentencesDetail.getAnswer() != null && !"".equals(sentencesDetail.getAnswer())) {
                sentence.setAnswer(sentencesDetail.getAnswer().trim());
            } else {
                sentence.setAnswer("");
            }
            sentence.setText(sentencesDetail.getName().trim());
            List<WordDetail2> wordDetails = new ArrayList<WordDetail2>();
            WordDetail2 wordDetail = null;
            for (String word : asideArray) {
                wordDetail = new WordDetail2();
                wordDetail.setText(word);
                wordDetail.setColor(mContext.getResources().getColor(R.color.default_text_color));
                wordDetails.add(wordDetail);
            }
            sentence.setWordDetails(wordDetails);

            // 设置翻译

            if (!TextUtils.isEmpty(sentencesDetail.getTranslate()))
                sentence.setTranslate(sentencesDetail.getTranslate());

            if (sentencesDetail.getStart() != null && sentencesDetail.getStart().trim() != "") {
                // A start that does not parse as an integer is logged and skipped, leaving the
                // sentence's start as it was.
                try {
                    sentence.setStart(Integer.parseInt(sentencesDetail.getStart().trim()));
                } catch (Exception e) {
                    CWLog.e("byou", "sentencesDetail.getStart()转换出错。。。");
                    e.printStackTrace();
                }
            }
            if (sentencesDetail.getDuration() != null && sentencesDetail.getDuration().trim() != "") {
                try {
                    sentence.setDuration(Integer.parseInt(sentencesDetail.getDuration().trim()));
                } catch (Exception e) {
                    CWLog.e("byou", "sentencesDetail.getDuration()转换出错。。。");
                    e.printStackTrace();
                }
            }
            // Only add mode appends the built sentences; otherwise they are discarded and the list
            // keeps what it had.
            if (isAddMode) {
                sentences.add(sentence);
            }
        }

        // Runs after appending so saved answers replace the sentences at the first positions.
        bindSentenceData();


        if (speechView != null) {
            // Selection mode (LISTENER_MODE_XUANDUAN) switches the view to fill-blank display
            // before the sentences are handed over.
            speechView.setFillblank(readMode == LISTENER_MODE_XUANDUAN);
            speechView.setSentences(sentences, stateView, icon, paragraphId);
        }
        return true;
    }

    /**
     * Replaces sentence i with the sentence stored in answer i for every saved answer, so earlier
     * scores and sound paths show again; skipped when there are more answers than sentences.
     */
    private void bindSentenceData() {
        if (sentenceAnswers != null && sentences != null && sentenceAnswers.size() <= sentences.size()) {
            for (int i = 0; i < sentenceAnswers.size(); i++) {
                sentences.set(i, sentenceAnswers.get(i).getSentence());
            }
        }
    }

    public void refreshSpeechView(boolean isAddMode) {
        if (speechView != null) {
            // Redraws from the current index with two extra false flags, unlike
            // refreshAllSpeechView which uses the view's two-argument form.
            speechView.addSentenceToView(currentListenAndRepeatIndex, isAddMode, false, false);
        }

    }

    public void refreshAllSpeechView(boolean isAddMode) {
        if (speechView != null) {
            speechView.addSentenceToView(currentListenAndRepeatIndex, isAddMode);
        }
    }

    /**
     * Returns false when the index is already past the last sentence, for example after every
     * answer was restored; nothing plays then.
     */
    public boolean start() {
        speechView.toTop();
        if (currentListenAndRepeatIndex < sentences.size()) {
            play();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 播放
     */
    protected void play() {
        // curSentence is moved before playback so the listener's progress and the result code use
        // this sentence.
        curSentence = sentences.get(currentListenAndRepeatIndex);
        playWord(currentListenAndRepeatIndex, true);
    }

    /**
     * 播放某个词
     *
     * @param index
     */
    protected void playWord(final int index, boolean isAutoStart) {
        if (isPause) {
            return;
        }
        Sentence entry = sentences.get(index);
        String path = ESystem.formatPath(entry.getSentenceMp3());
        if (path == null) {
            path = "";
        }
        // A start or duration marks a slice of a shared file: with start 1000, duration 2500 and
        // padding 150 the player stops at 3650 ms; otherwise the whole file plays.
        if (entry.getStart() > 0 || entry.getDuration() > 0) {

            AudioPlayer.getInstance().
                    setOnPlayListener(listener).
                    play(path, isAutoStart, entry.getStart(), entry.getDuration() + entry.getStart() + PLAY_ADD_DURATION);
            // Sets the recording window now for slices, because onReadPlayer may report the whole
            // file length.
            getPlayTime(entry.getDuration() + PLAY_ADD_DURATION, path);
        } else {
            AudioPlayer.getInstance().setOnPlayListener(listener).play(path, isAutoStart);

        }
        try {
            // The app-wide speed is applied only above Android 6.0 and when it differs from 1;
            // failures are printed and playback goes on at normal speed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1f) {
                MediaPlayer player = AudioPlayer.getInstance().getMediaPlayer();
                if (player != null) {
                    try {
                        PlaybackParams params = player.getPlaybackParams();
                        if (params != null) {
                            params.setSpeed(EApplication.getInstance().mPlayerspeed);// 设置此处为自己的倍速。
                            player.setPlaybackParams(params);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //播放之后，获取并设置每句的时间。
        if (entry.getDuration() > 0) {
            // The window is the sentence length plus half of it when that half exceeds 2000 ms,
            // otherwise plus 2000 ms: 3000 ms gives 5000, 6000 ms gives 9000.
            audioDuration = (long) (entry.getDuration() * 0.5) > 2000 ? (long) entry.getDuration() + ((long) (entry.getDuration() * 0.5)) : 2000 + entry.getDuration();
            audioPlayDuration = entry.getDuration();
        }
        // Non-auto mode uses playUnAto; auto mode animates for the played length plus padding.
        if (mIsUnAutoMode) {
            speechView.playUnAto(true);
        } else {
            speechView.play(audioPlayDuration + PLAY_ADD_DURATION);
        }
    }

    /**
     * Failures of feedback clips are ignored; for other clips both lengths fall back to 10 seconds
     * and the prompt still starts after two seconds, so one missing audio does not stop the
     * exercise.
     */
    protected void playError(Object extra) {
        if (!ASIDE_AUDIO_TAG_EVALUATE.equals(extra + "")) {
            audioDuration = 10000;
            audioPlayDuration = 10000;
            if (iEvaluateEngine != null) iEvaluateEngine.cancel();
            // The toast only appears in sentence-by-sentence mode and is posted onto mHandler's
            // thread with the other view work.
            if (readMode == LISTENER_MODE_ZHUJU) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        speechView.closeStateIm(mIsUnAutoMode);
                        Toast toast = Toast.makeText(mContext, "播放音频失败", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                });
            }
            AudioPlayer.getInstance().stop();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startRecordHint(currentListenAndRepeatIndex);
                }
            }, 2000);
        }
    }

    /**
     * Turns a played clip's length into recording and animation lengths; prompt and feedback clips
     * leave them alone, and a length of 0 or less gives 10000 ms for both.
     */
    protected void getPlayTime(long duration, Object tag) {
        if (ASIDE_AUDIO_TAG.equals(tag)) {
            return;
        }
        if (!ASIDE_AUDIO_TAG_EVALUATE.equals(tag + "")) {
            if (duration <= 0) {
                audioDuration = 10000;
                audioPlayDuration = 10000;
            } else {
                audioDuration = (long) (duration * 0.5) > 2000 ? duration + ((long) (duration * 0.5)) :
                        2000 + duration;
                audioPlayDuration = duration;
            }

        }
    }

    /**
     * Chooses the next step from the tag of the clip that just ended.
     */
    protected void stopOrStartPlay(Object tag) {
        Log.e(TAG, "stopOrStartPlay: " + tag);
        if (ASIDE_AUDIO_TAG.equals(tag)) {
            showgetRecordPermissDialog();
            return;
        }
        // End of the feedback clip: report the stored answer for this index, tell the host the
        // index and the count, and in auto mode advance after one second.
        if (ASIDE_AUDIO_TAG_EVALUATE.equals(tag)) {
            if (speechPlayInterFace != null) {
                if (currentListenAndRepeatIndex < sentenceAnswers.size()) {
                    speechPlayInterFace.addResult(sentenceAnswers.get(currentListenAndRepeatIndex), currentListenAndRepeatIndex);
                }
                if (!mIsUnAutoMode) {
                    speechPlayInterFace.lastRecord(currentListenAndRepeatIndex, sentences.size());
                }
            }
            if (!mIsUnAutoMode) {
                playNext();
            }
            return;
        }
        // End of sentence audio. In non-auto mode the prompt follows only when this sentence has
        // no answer yet or isStress is set, so replaying an answered sentence does not record
        // again.
        if (mIsUnAutoMode) {
            speechView.playUnAto(false);
            if (sentenceAnswers != null && (sentenceAnswers.size() <= currentListenAndRepeatIndex || isStress)) {//是判断题的动画
                startRecordHint(currentListenAndRepeatIndex);
            }
        } else {
            startRecordHint(currentListenAndRepeatIndex);
        }
    }

    /**
     * 获取麦克风的权限对话框 （动态权限控制,getPermis）
     */
    private boolean showgetRecordPermissDialog() {
        boolean boo = true;

        // With the permission already granted, goes straight to the version check and recording;
        // otherwise an explanation dialog comes first.
        if (XXPermissionTool.isHasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            checkRecordAudioPermiss();
        } else {

            // The positive button runs the same check as a granted permission; the negative button
            // only dismisses and, inside SentenceRepeatActivity, stops the play image.
            if (getRecordPermissDialog == null) {

                getRecordPermissDialog = new CWDialog(mContext);
                getRecordPermissDialog.setTitle(R.string.get_permiss_title);
                getRecordPermissDialog.setTitleTextColor(Color.BLACK);
                getRecordPermissDialog.setMessage(mContext.getString(R.string.get_record_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getRecordPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getRecordPermissDialog.dismiss();
                        checkRecordAudioPermiss();
                    }
                });
                getRecordPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getRecordPermissDialog.dismiss();
                                if (mContext instanceof SentenceRepeatActivity) {
                                    ((SentenceRepeatActivity) mContext).stopImg(true);
                                }
                            }
                        }
                );
            }
            getRecordPermissDialog.show();
        }
        // Always returns true, whatever the user chooses.
        return boo;
    }

    /**
     * 打开评测功能的时候，检查录音权限
     *
     * @return
     */
    @SuppressLint("NewApi")
    public boolean checkRecordAudioPermiss() {
        // Runtime requests apply only on Android 6.0 and above with a target SDK of 6.0 or more;
        // other setups record directly. mContext must be an Activity for the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {

            List<String> needPermission = new ArrayList<>();
            Map<String, String> permissionText = new HashMap<>();
            needPermission.add(Manifest.permission.RECORD_AUDIO);
            permissionText.put(Manifest.permission.RECORD_AUDIO, "录音权限");

            // Recording starts only when the tool reports result 0; any other result starts
            // nothing.
            XXPermissionTool.checkPermissions((Activity) mContext, needPermission, permissionText, SentenceRepeatActivity.CODE_REQUEST_RECORD_AUDIO_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                @Override
                public void onCheckPermissionsFinished(int result) {
                    // 检测结果，success为0
                    if ((result == 0)) {
                        record(); //录音
                    }
                }
            });
            return true;
        } else {
            record(); //录音
            return true;
        }

    }

    /**
     * Plays the start-recording prompt; its end, tagged ASIDE_AUDIO_TAG, leads to the permission
     * step. An index past the list does nothing, and curSentence is filled in only when still
     * null.
     */
    protected void startRecordHint(final int index) {
        try {
            if (index >= sentences.size()) {
                return;
            }
            if (curSentence == null) {
                curSentence = sentences.get(index);
            }

            AudioPlayer.getInstance().setOnPlayListener(listener).play(R.raw.repeat_read_start_record, mContext, ASIDE_AUDIO_TAG);
        } catch (NullPointerException exception) {
            exception.getStackTrace();
        }
    }

    /**
     * Recording file in the uuid's answer directory, named uuid + md5 of the sentence text + "&" +
     * startTime + ".mp3"; the same text in the same session maps to the same path.
     */
    private File getSoundPath(Sentence sentence, int currentListenAndRepeatIndex) {
        File soundFile = new File(ESystem.getAnswersUserIdMediaPathSentence(uuid), uuid + StringUtils.md5(sentence.getText()) + "&" + startTime + ".mp3");
        return soundFile;
    }

    /**
     * Opus path in a separate directory, named uuid + md5 of the text with neither startTime nor
     * extension.
     */
    private File getSoundOpusPath(Sentence sentence, int currentListenAndRepeatIndex) {
        File soundFile = new File(ESystem.getAnswersUserIdMediaOpusPathSentence(uuid), uuid + StringUtils.md5(sentence.getText()));
        return soundFile;
    }

    /**
     * Starts evaluation of the current sentence and schedules MyThread to stop it after
     * audioDuration.
     */
    protected void record() {
        try {
            if (isPause) {
                return;
            }
            Sentence sentence = sentences.get(currentListenAndRepeatIndex);
            // Normalised the same way as the displayed words, so the engine scores the text the
            // learner sees.
            String formatText = SpeechUtils.replaceAsSpace(SpeechUtils.replaceEvaluateText(sentence.getText()));
            iEvaluateEngine.setText(formatText);
            iEvaluateEngine.setConnectTimeout(30 * 1000);
            iEvaluateEngine.setRecordPath(getSoundPath(sentence, currentListenAndRepeatIndex).getAbsolutePath());
            //设置句子答案对应的opus路径
            iEvaluateEngine.SetOpusPath(getSoundOpusPath(sentence, currentListenAndRepeatIndex).getAbsolutePath());
            // With no known length, for example after onStop reset it to 0, the window is 400 ms
            // per character: 10 characters give 4000 ms.
            if (audioDuration <= 0) {
                audioDuration = formatText.length() * 400;
            }
            speechView.startRecord(audioDuration, mIsUnAutoMode);//开始跟读之后，进度条动画
            UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
            if (null != userInfo) {
                iEvaluateEngine.setUid(String.valueOf(userInfo.getUserId()));
            }
            // The result arrives later through onStop or onError.
            iEvaluateEngine.start("C");
            if (speechPlayInterFace != null) speechPlayInterFace.startRecord();
            myThread = new MyThread();
            // The Runnable is kept so stopRecord, cancelRecord and setIsPause(true) can remove it.
            mHandler.postDelayed(myThread, audioDuration);
        } catch (OutOfMemoryError error) {//内存异常
            error.getStackTrace();
        }

    }

    //录音停止之后，停止跟读
    public void stopRecord() {
        // Removes the auto-stop first so a manual stop is not followed by a second stop from the
        // timer.
        mHandler.removeCallbacks(myThread);
        iEvaluateEngine.stop();
        if (mContext instanceof SentenceRepeatActivity) {
            ((SentenceRepeatActivity) mContext).showCricleProgress(" 评分中...");
        }
        if (speechPlayInterFace != null) speechPlayInterFace.stopRecord();
    }

    /**
     * Shows or ends the loading state on a GradeRemoteViews built from the given context.
     */
    public void loading(Context mContext, boolean isStart) {
        GradeRemoteViews gradeRemoteViews = new GradeRemoteViews(mContext);
        if (isStart) {
            gradeRemoteViews.loading();
        } else {
            gradeRemoteViews.loadComplete();
        }
    }

    /**
     * Drops the current reading: the engine is cancelled rather than stopped and no scoring
     * progress is shown.
     */
    public void cancelRecord() {
        mHandler.removeCallbacks(myThread);
        iEvaluateEngine.cancel();
        if (speechPlayInterFace != null) speechPlayInterFace.stopRecord();
    }

    /**
     * Waits one second before moving on; the Runnable is kept so setIsPause(true) can remove it.
     */
    protected void playNext() {
        myNextThread = new MyNextThread();
        mHandler.postDelayed(myNextThread, 1000);

    }

    @Override
    public void onInit(int status) {
        CWLog.d(TAG, "OnEvaluateListener onInit:" + status);
    }

    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
        CWLog.d(TAG, "OnEvaluateListener onError:IOralEvalSDK" + sdkError);
        SDKError.Category category = sdkError.category;
        if (mContext instanceof SentenceRepeatActivity) {
            ((SentenceRepeatActivity) mContext).hideCricleProgress();
        }

        if (SDKError.Category.Device != category) {

            // 评测错误或者无法评测
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // tempIndex ends one past this sentence, so pauseStateChange skips it on
                        // resume.
                        tempIndex = currentListenAndRepeatIndex;
                        EvaluateResult eResult = new EvaluateResult();
                        eResult.setScore(-1);
                        //SentenceAnswerBean答案转JSON解析
                        String json = JsonParserUtil.toJson(eResult);
                        // Remote key: file host, then work/followread/, the read time, the stored
                        // login user id, and the same file name getSoundPath uses.
                        StringBuffer strBufUrl = new StringBuffer(ALiYunManager.getFileHost());
                        strBufUrl.append("work/followread/" + CWUtils.getReadTime(startTime) + "/"
                                + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER",
                                0) + "/");
                        curSentence.setScore((int) eResult.getScore());
                        curSentence.setSoundUrl(getSoundPath(curSentence, currentListenAndRepeatIndex).getAbsolutePath());
                        strBufUrl.append(uuid + StringUtils.md5(curSentence.getText()) + "&" + startTime).append(".mp3");
                        SentenceAnswerBean sentenceAnswerBean = new SentenceAnswerBean(curSentence,
                                getSoundPath(curSentence, currentListenAndRepeatIndex).getAbsolutePath(), (int) audioDuration,
                                json, strBufUrl.toString(), "");
                        //跟读录音状态
                        speechPlayInterFace.setRecordStatus(false);
                        if (isStress) {
                            // In stress mode an answer must already exist at this index, since set
                            // does not append; the index then jumps to the last sentence.
                            sentenceAnswers.set(currentListenAndRepeatIndex, sentenceAnswerBean);
                            currentListenAndRepeatIndex = sentences.size() - 1;
                        } else {
                            if (currentListenAndRepeatIndex < sentenceAnswers.size()) {
                                sentenceAnswers.set(currentListenAndRepeatIndex, sentenceAnswerBean);
                            } else {
                                sentenceAnswers.add(sentenceAnswerBean);
                            }
                        }
                        tempIndex++;

                        myResultThread = new MyResultThread();
                        myResultThread.setEResult(eResult);
                        myResultThread.setScore(-1);
                        myResultThread.setmSentenceAnswerBean(sentenceAnswerBean);
                        // Result step timing: at once in non-auto mode, two seconds after the last
                        // sentence or in stress mode, otherwise one second.
                        if (mIsUnAutoMode) {
                            mHandler.postDelayed(myResultThread, 0);
                        } else {
                            if (currentListenAndRepeatIndex == sentences.size() - 1 || isStress) {
                                mHandler.postDelayed(myResultThread, 2000);
                            } else {
                                mHandler.postDelayed(myResultThread, 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
        }
        // Forwarded even for device errors, which skip the answer-building above.
        if (speechPlayInterFace != null) {
            speechPlayInterFace.recError(iOralEvalSDK, sdkError, offlineSDKError);
        }
    }

    @Override
    public void onStart() {
        CWLog.d(TAG, "OnEvaluateListener onStart()");

    }

    @Override
    public void onVolume(int volumn) {
        // Any level above 40 during a reading marks the volume as loud enough.
        if (volumn > 40) isSoundToLow = false;
    }

    @Override
    public void onStop(int status, final EvaluateResult eResult, final String soundUrl) {
        CWLog.d(TAG, "OnEvaluateListener onStop:" + status);
        if (mContext instanceof SentenceRepeatActivity) {
            ((SentenceRepeatActivity) mContext).hideCricleProgress();
        }
        // A missing result becomes a Server-category error with code -9999 and goes through
        // onError like other failures.
        if (eResult == null) {

            onError(null, new SDKError(SDKError.Category.Server, -9999, null), null);
            CWLog.d(TAG, "评测错误  结果为空=onError(-100)");
            return;
        }
        // The score passes through scoreOptimize before display, storage and choice of feedback
        // clip.
        eResult.setScore(SpeechUtils.scoreOptimize(eResult.getScore()));

        // Runs on mHandler's thread because it updates the view and the shared answer list.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tempIndex = currentListenAndRepeatIndex;
                    int score = (int) eResult.getScore();
                    speechView.showResult(eResult, curSentence, false);
                    //SentenceAnswerBean答案转JSON解析
                    String json = JsonParserUtil.toJson(eResult);
                    StringBuffer strBufUrl = new StringBuffer(ALiYunManager.getFileHost());
                    strBufUrl.append("work/followread/" + CWUtils.getReadTime(startTime) + "/"
                            + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER",
                            0) + "/");
                    curSentence.setScore((int) eResult.getScore());
                    curSentence.setSoundUrl(getSoundPath(curSentence, currentListenAndRepeatIndex).getAbsolutePath());
                    strBufUrl.append(uuid + StringUtils.md5(curSentence.getText()) + "&" + startTime).append(".mp3");
                    SentenceAnswerBean sentenceAnswerBean = new SentenceAnswerBean(curSentence,
                            getSoundPath(curSentence, currentListenAndRepeatIndex).getAbsolutePath(), (int) audioDuration,
                            json, strBufUrl.toString(), soundUrl);
                    // Reset so the next recording takes a fresh length from playback or the text
                    // fallback.
                    audioDuration = 0;

                    // Both modes report the score; only auto mode also clears the host's recording
                    // status here.
                    if (mIsUnAutoMode) {
                        speechPlayInterFace.scoreResult(score, sentenceAnswerBean);
                    } else {
                        speechPlayInterFace.scoreResult(score, sentenceAnswerBean);
                        //跟读录音状态
                        speechPlayInterFace.setRecordStatus(false);
                    }
                    if (isStress) {
                        sentenceAnswers.set(currentListenAndRepeatIndex, sentenceAnswerBean);
                        currentListenAndRepeatIndex = sentences.size() - 1;
                    } else {
                        if (currentListenAndRepeatIndex < sentenceAnswers.size()) {
                            sentenceAnswers.set(currentListenAndRepeatIndex, sentenceAnswerBean);
                        } else {
                            sentenceAnswers.add(sentenceAnswerBean);
                        }
                    }
                    tempIndex++;
                    myResultThread = new MyResultThread();
                    myResultThread.setEResult(eResult);
                    myResultThread.setScore(score);
                    myResultThread.setmSentenceAnswerBean(sentenceAnswerBean);
                    // Low-volume tip: only in the first three readings of the process, for scores
                    // under 80, and when no level above 40 was seen.
                    if (readCount <= 3 && score < 80 && isSoundToLow) {
                        ToastUtil.INSTANCE.toastCenter(mContext, R.string.read_sound_too_low_tips, R.mipmap.ic_increase_volume);
                    }
                    CWLog.e(TAG, "score retryscore2: " + currentListenAndRepeatIndex);
                    // Re-armed for the next reading.
                    isSoundToLow = true;
                    if (mIsUnAutoMode) {
                        mHandler.postDelayed(myResultThread, 0);
                    } else {
                        if (currentListenAndRepeatIndex == sentences.size() - 1 || isStress) {
                            mHandler.postDelayed(myResultThread, 2000);
                        } else {
                            mHandler.postDelayed(myResultThread, 1000);
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });

    }

    @Override
    public void onStartOralEval() {
        // Counts started readings across all controllers.
        readCount += 1;
        CWLog.e(TAG, "OnEvaluateListener onStartOralEval:句子" + readCount);
    }

    /**
     * With feedback on, plays a score clip and leaves the rest to stopOrStartPlay when it ends;
     * otherwise reports the answer now and, in auto mode, advances.
     */
    private void playAfd(EvaluateResult eResul, int score) {
        //如果开启评测模式
        if (isPlayAssess) {
            playResultScore(score);
        } else {
            if (speechPlayInterFace != null) {
                speechPlayInterFace.addResult(sentenceAnswers.get(currentListenAndRepeatIndex), currentListenAndRepeatIndex);
            }
            if (!mIsUnAutoMode) {
                speechPlayInterFace.lastRecord(currentListenAndRepeatIndex, sentences.size());
                playNext();
            }
        }
    }

    /**
     * Reports the answer just before the current index, for use after the index has already moved
     * on; it needs an index of at least 1 and an answer there.
     */
    public void paseReuslt() {
        if (speechPlayInterFace != null) {
            speechPlayInterFace.addResult(sentenceAnswers.get(currentListenAndRepeatIndex - 1), currentListenAndRepeatIndex - 1);
            speechPlayInterFace.lastRecord(currentListenAndRepeatIndex - 1, sentences.size());
        }
    }


    /**
     * Posted to mHandler as a Runnable; carries one reading's score and answer to playAfd and the
     * host.
     */
    class MyResultThread extends Thread {
        private EvaluateResult evaluateResult;
        private int score;
        private SentenceAnswerBean mSentenceAnswerBean;

        public void setEResult(EvaluateResult evaluateResult) {
            this.evaluateResult = evaluateResult;
        }

        public void setmSentenceAnswerBean(SentenceAnswerBean mSentenceAnswerBean) {
            this.mSentenceAnswerBean = mSentenceAnswerBean;
        }

        public void setScore(int score) {
            this.score = score;
        }

        @Override
        public void run() {
            playAfd(evaluateResult, score);
            // Calls the host without a null check, so a SpeechPlayInterFace must be set before
            // results arrive.
            speechPlayInterFace.setResultScoreStatus(mSentenceAnswerBean);
        }
    }

    /**
     * Bands: below 20 LEVEL_A, below 60 LEVEL_B, below 70 LEVEL_C, below 80 LEVEL_D, otherwise
     * LEVEL_E; 65 picks a random LEVEL_C clip, played with the feedback tag.
     */
    protected void playResultScore(float score) {
        int media = 0;
        if (score < 20) {
            media = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_A);
        } else if (score < 60) {
            media = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_B);
        } else if (score < 70) {
            media = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_C);
        } else if (score < 80) {
            media = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_D);
        } else {
            media = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_E);
        }
        AudioPlayer.getInstance().setOnPlayListener(listener).play(media, mContext, ASIDE_AUDIO_TAG_EVALUATE);
    }

    /**
     * Moves to the next sentence and plays it when there is one; at the last sentence it does
     * nothing, which ends the auto flow.
     */
    class MyNextThread extends Thread {

        @Override
        public void run() {
            if (currentListenAndRepeatIndex < sentences.size() - 1) {
                currentListenAndRepeatIndex = currentListenAndRepeatIndex + 1;
                if (currentListenAndRepeatIndex > sentences.size()) {
                    return;
                }

                play();
                if (speechPlayInterFace != null) {
                    speechPlayInterFace.nextPlay(currentListenAndRepeatIndex, sentences.size());
                }
            }
        }

    }

    /**
     * Auto-stop for recording, posted by record with the audioDuration delay.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            stopRecord();
        }
    }

    /**
     * Callbacks to the hosting screen for recording state, stored results, progress and errors.
     */
    public interface SpeechPlayInterFace {
        public void startRecord();

        public void stopRecord();

        /**
         * Receives an answer and its index once that sentence's result step is done.
         */
        public void addResult(SentenceAnswerBean sentence, int index);

        /**
         * Receives the finished index and the total sentence count.
         */
        public void lastRecord(int index, int size);

        public void nextPlay(int currentIndex, int totalSize);

        public void scoreResult(int score, SentenceAnswerBean sentenceAnswerBean);

        public void recError(IOralEvalSDK iOralEvalSDK, SDKError error, IOralEvalSDK.OfflineSDKError offlineSDKError);

        public void setResultScoreStatus(SentenceAnswerBean mSentenceAnswerBean);

        public void setRecordStatus(Boolean isRecord);
    }

    private String getMP3Key(String url) {
        return "work/followread/" + CWUtils.getReadTime(startTime) + "/"
                + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER",
                0) + "/" + new File(url).getName();
    }
}
