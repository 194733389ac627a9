/*
 * Provides shared state and evaluation handling for listen-and-repeat screens that subclasses
 * drive. It tracks an operation status, in which positive codes are active states and their
 * negated values are pauses, and the index of the sentence being repeated. It also holds the
 * per-sentence AnswerRecorder list that evaluations fill in. Subclasses call initYZSEngine to
 * create the scoring engine with this object as listener. Engine errors are logged and turned into
 * a zero score or a device stop, both through the subclass's onStop. onEvaluated records a score
 * and may play a spoken feedback clip chosen by score band.
 */
package com.obsavik.epaper.modules.evaluate.util;

import android.os.Handler;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.oralevaluate.IEvaluateEngine;
import com.caldario.libs.oralevaluate.OnEvaluateListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.yunzhisheng.YZSEngine;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.util.ArrayList;

public abstract class SpeechController implements OnEvaluateListener {

    /**
     * Each pause code is the negation of its active code (playing 1 and -1, recording 2 and -2,
     * comparing 3 and -3), and isPause checks exactly those three negatives.
     */
    public static final int OPERATE_STATUS_NORMAL = 0;
    public static final int OPERATE_STATUS_PLAYING = 1;
    public static final int OPERATE_STATUS_RECORDING = 2;
    public static final int OPERATE_STATUS_COMPARISONING = 3;
    public static final int OPERATE_STATUS_PLAY_PAUSE = -1;
    public static final int OPERATE_STATUS_RECORD_PAUSE = -2;
    public static final int OPERATE_STATUS_COMPARISON_PAUSE = -3;
    public static final int OPERATE_STATUS_STOP = 5;
    public static final int PLAY_STATUS_PLYAING_1 = 1;
    public static final int PLAY_STATUS_PLYAING_4 = 5;
    public static final String ASIDE_AUDIO_TAG = "asideTag";
    public static final String ASIDE_AUDIO_TAG_EVALUATE = "pcm";
    public static final String TAG = "retryscore2";

    public int operateStatus = OPERATE_STATUS_NORMAL;
    protected int playStatus;

    protected int repeatDuration;
    protected int readDuration;
    protected long audioDuration = 3500;

    protected static final int RECORD_ADD_DURATION = 3500;

    protected IEvaluateEngine eEngine;

    protected int answerCount;

    protected BaseActivity mContext;

    /**
     * Created when the controller is constructed, so posted runnables such as toasts and the
     * permission dialog run on that thread's Looper.
     */
    protected Handler mHandler = new Handler();

    /**
     * 听读复读已读进度
     */
    public int currentListenAndRepeatIndex;

    protected int totalTime = 0;

    public ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswerseList = new ArrayList<WorkAnswers<RepeatAnswerInfo>>();

    private int mGradeId;

    /**
     * readDuration defaults to 1000 until setReadDuration changes it.
     */
    protected SpeechController(BaseActivity context) {
        mContext = context;
        readDuration = 1000;
    }

    public String uuid;

    public int cacheListenAndRepeatIndex;

    protected boolean isPlayRecord = false;

    public boolean isPlayAssess() {
        return isPlayAssess;
    }

    public void setPlayAssess(boolean playAssess) {
        isPlayAssess = playAssess;
    }

    protected boolean isPlayAssess = true;

    public boolean isPlayRecord() {
        return isPlayRecord;
    }

    public void setPlayRecord(boolean playRecord) {
        isPlayRecord = playRecord;
    }

    /**
     * Grade ids 1101 through 1106 get a score factor of 1.8 and every other value gets 1.7,
     * including the default 0 used when no class is set.
     */
    protected void initYZSEngine() {
        if (EApplication.getInstance().getClazz() != null) {
            mGradeId = EApplication.getInstance().getClazz().getGradeId();
        }
        IEvaluateEngine eEngine = new YZSEngine(mContext);
        this.eEngine = eEngine;
        if (mGradeId >= 1101 && mGradeId <= 1106) {//如果是小学阶段
            eEngine.SetScoreAdjuest(1.8f);
        } else {
            eEngine.SetScoreAdjuest(1.7f);
        }
        eEngine.setEvaluateListener(this);
    }

    @Override
    public void onInit(int arg0) {
    }

    public boolean isPause() {
        return operateStatus == OPERATE_STATUS_COMPARISON_PAUSE
                || operateStatus == OPERATE_STATUS_PLAY_PAUSE
                || operateStatus == OPERATE_STATUS_RECORD_PAUSE;
    }

    public void setRepeatDuration(int duration) {
        this.repeatDuration = duration;
    }

    public void setReadDuration(int duration) {
        this.readDuration = duration;
    }


    /**
     * Posts the toast instead of showing it directly, so this can be called from engine callback
     * threads.
     */
    public void showMsg(final int resId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                CWToast.centerSquareError(mContext, resId).show();
            }
        });
    }

    /**
     * Null entries are skipped in the sum but still count in the divisor, so they act as zero; for
     * example, scores 80 and 90 plus a null give 170/3, which is 56. An empty list gives 0f/0,
     * which is NaN, and the int cast turns that into 0.
     */
    public int getAvgScore() {
        int listSize = answerRecorders.size();
        float scoreAmount = 0;
        for (AnswerRecorder answerRecorder : answerRecorders) {
            if (answerRecorder != null) {
                scoreAmount += (float) answerRecorder.getScore();
            }
        }
        return (int) (scoreAmount / listSize);
    }

    /**
     * Plays nothing while paused or stopped. Otherwise the band is chosen by the first bound the
     * score is below: 20, 60, 70, 80, else the top level; for example, 65 picks LEVEL_C.
     */
    protected void playResultScore(float score) {
        if (isPause() || operateStatus == OPERATE_STATUS_STOP) {
            return;
        }
        int resId;
        if (score < 20) {
            resId = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_A);
        } else if (score < 60) {
            resId = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_B);
        } else if (score < 70) {
            resId = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_C);
        } else if (score < 80) {
            resId = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_D);
        } else {
            resId = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_E);
        }
        try {
            AudioPlayer.getInstance().play(resId, mContext, ASIDE_AUDIO_TAG_EVALUATE);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.getStackTrace();
        }
    }

    /**
     * Must be assigned before onEvaluated or getAvgScore is used; neither checks it for null.
     */
    public ArrayList<AnswerRecorder> answerRecorders;

    public AnswerRecorder onEvaluated(int score, String recordpath, boolean isPlayScore) {
        CWLog.i(TAG, "currentListenAndRepeatIndex:" + currentListenAndRepeatIndex
                + "     size:" + answerRecorders.size());
        AnswerRecorder recorder = null;
        // An index past the end leaves the list untouched and returns null, though the feedback
        // clip can still play.
        if (currentListenAndRepeatIndex < answerRecorders.size()) {
            recorder = answerRecorders.get(currentListenAndRepeatIndex);
            recorder.setScore(score);
            recorder.setSoundUrl(recordpath);
            CWLog.i("debug", "onEvaluated transcoding:" + recorder.getSoundUrl()
                    + "    currentListenAndRepeatIndex:" + currentListenAndRepeatIndex);
        }
        if (isPlayScore) {
            playResultScore(score);
        }
        return recorder;
    }

    /**
     * Every error is first logged to feedback. The Network and other categories then feed a zero
     * score through onStop, so the flow continues as if the sentence were scored. The Device
     * category instead stops the controller and prompts for permissions.
     */
    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
        CWLog.e("debug", "onError:" + sdkError);
        String errorCodeMsg = "###errorCode####" + sdkError.toString();
        FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_EVALUATE, errorCodeMsg, "评分失败");
        SDKError.Category category = sdkError.category;
        if (SDKError.Category.Network == category) {
            if (!NetworkUtils.isOnline()) {
                ToastUtil.INSTANCE.toastCenterNoNetError();
            } else {
                ToastUtil.INSTANCE.toastCenterError("评分过程遇到错误，网络不稳定：" + sdkError.errno);
            }
            randomScore();
        } else if (SDKError.Category.Device == category) {
            operateStatus = OPERATE_STATUS_STOP;
            onStop(OPERATE_STATUS_COMPARISON_PAUSE, null, "");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showSettingPermissions(mContext);
                }
            });
        } else {
            randomScore();
            ToastUtil.INSTANCE.toastCenterError("评分过程遇到错误，错误信息：" + sdkError.errno);
        }
    }

    /**
     * Builds a result with score 0 and an empty word list, so onStop handlers can read words
     * without a null check, and reports it with the record-pause stop type and an empty record
     * path.
     */
    private void randomScore() {
        EvaluateResult evaluateResult = new EvaluateResult();
        evaluateResult.setScore(0);
        evaluateResult.setWords(new ArrayList<>());
        onStop(OPERATE_STATUS_RECORD_PAUSE, evaluateResult, "");
    }

    public abstract void randomShow();

    public interface OnSpeechListener {
        void startRecordAnim();

        void stopRecordAnim();

        void repeatReadFinsh(AnswerRecorder answerRecorder, EvaluateResult result);

        void recError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError);

        void onSaveSentenceRecord(ArrayList<Sentence> beans);

        void updateProgress(int prepareDuration, int currendDuration);

        void onSaveRecord(ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswerseList, ArrayList<AnswerRecorder> answerRecorders, String contentVerifyResult);

        void onAllComplete(Answer nextAnswer, ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswerseList, ArrayList<AnswerRecorder> answerRecorders, String uuid, int avgScore);

        void onComplete();

        void onListenerComplete();

        void notFile();
    }

}
