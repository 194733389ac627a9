/*
 * Abstract base for word-reading controllers, which receive callbacks from a pronunciation-scoring
 * engine. initYZSEngine builds a YZSEngine, sets its score adjustment from the current class's
 * grade id and registers this object as its listener. Scores come back through onEvaluated and
 * playResultScore, which choose a feedback sound by score band. Engine failures arrive at onError,
 * which logs them, informs the user and then either stops with a zero-score result or pauses and
 * opens the permission settings dialog. The operateStatus codes shared with subclasses decide
 * whether feedback is still allowed to play.
 */
package com.obsavik.epaper.modules.wordlist;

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
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.wordlist.bean.WordAnswerList;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.util.ArrayList;

public abstract class BaseWordListReadController implements OnEvaluateListener {
    // 状态按钮状态
    public static final int OPERATE_STATUS_PLAY_PAUSE = -2;
    public static final int OPERATE_STATUS_RECORD_PAUSE = -3;
    public static final int OPERATE_STATUS_PLAYING = 2;
    public static final int OPERATE_STATUS_RECORD = 3;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_STOP = -1;
    public static final String ASIDE_AUDIO_TAG = "asideTag";
    public static final String ASIDE_AUDIO_TAG_EVALUATE = "pcm";



    public boolean isWordLoadError = false;//单词加载出错
    /**
     * 评分引擎
     */
    protected IEvaluateEngine eEngine;
    protected BaseActivity mContext;

    public int currentListenAndRepeatIndex = 0; // 当前听读显示序号

    protected int operateStatus = STATUS_NORMAL; // 播放状态

    protected int readDuration;//读一遍时间
    protected int repeatDuration;//跟读时间
    protected long audioDuration = 3500;
    /**
     * 用户答案
     */
    public ArrayList<WordAnswerList> answerRecorders;
    protected Handler mHandler = new Handler();
    protected int totalTime = 0;
    protected boolean isPlayAssess = true;
    protected int answerCount;
    protected static final int RECORD_ADD_DURATION = 3500; //录音增加的时间
    private int mGradeId;

    /**
     * 评分结果回调接口
     */
    public interface OnSpeechListener {

        void recError(IOralEvalSDK sdk, SDKError error, IOralEvalSDK.OfflineSDKError offlineError);

        void onComplete(float score);

        void onListenerComplete();

        void updateProgress(final int progress, final int maxLength);

        void startRecordAnim();

        void stopRecordAnim();

        void notFile();

    }

    /**
     * readDuration starts at 1000 until setReadDuration replaces it; repeatDuration stays 0 until
     * set.
     */
    protected BaseWordListReadController(BaseActivity context) {
        this.mContext = context;
        readDuration = 1000;
    }

    public boolean isPlayAssess() {
        return isPlayAssess;
    }

    public void setPlayAssess(boolean playAssess) {
        isPlayAssess = playAssess;
    }

    /**
     * 初始化YZS评分引擎
     */
    protected void initYZSEngine() {
        // When the application has no current class, mGradeId keeps its earlier value, which is 0
        // on the first call, and so falls into the 1.7 branch.
        if (EApplication.getInstance().getClazz() != null) {
            mGradeId = EApplication.getInstance().getClazz().getGradeId();
        }
        eEngine = new YZSEngine(mContext);
        // Grade ids 1101 through 1106 inclusive get a 1.8 adjustment and every other id gets 1.7;
        // for example, 1103 gives 1.8, while 1107 or 0 gives 1.7.
        if (mGradeId >= 1101 && mGradeId <= 1106) {
            eEngine.SetScoreAdjuest(1.8f);
        } else {
            eEngine.SetScoreAdjuest(1.7f);
        }
        // Registering this object routes engine callbacks such as onError to the methods of this
        // class.
        eEngine.setEvaluateListener(this);
    }

    public abstract void randomShow();

    /**
     * STATUS_STOP and both negative pause codes count as paused; STATUS_NORMAL and the positive
     * active codes do not.
     */
    public boolean isPause() {
        return operateStatus == STATUS_STOP || operateStatus == OPERATE_STATUS_PLAY_PAUSE
                || operateStatus == OPERATE_STATUS_RECORD_PAUSE;
    }

    /**
     * 设置跟读时长
     */
    public void setRepeatDuration(int repeatDuration) {
        this.repeatDuration = repeatDuration;

    }

    /**
     * 播放单词时长
     */
    public void setReadDuration(int readDuration) {
        this.readDuration = readDuration;
    }

    /**
     * Posting through mHandler lets callers on other threads raise the toast on the handler's
     * thread.
     */
    public void showMsg(final int msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CWToast.centerSquareError(mContext, msg).show();
            }
        });
    }

    /**
     * Returns silently while paused. Otherwise it picks a random sound from one band: below 20
     * uses LEVEL_A, 20 to under 60 uses B, 60 to under 70 uses C, 70 to under 80 uses D, and 80 or
     * more uses E. For example, a score of 65 falls through to LEVEL_C.
     */
    protected void playResultScore(float score) {
        if (isPause()) {
            return;
        }

        int raw;
        if (score < 20) {
            raw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_A);
        } else if (score < 60) {
            raw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_B);
        } else if (score < 70) {
            raw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_C);
        } else if (score < 80) {
            raw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_D);
        } else {
            raw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_E);
        }
        try {
            // The status is set to playing before playback starts, so isPause reads false while
            // the feedback sound runs; it also stays set if the player throws and the exception is
            // caught below.
            operateStatus = OPERATE_STATUS_PLAYING;
            AudioPlayer.getInstance().play(raw, mContext, ASIDE_AUDIO_TAG_EVALUATE);
        } catch (NullPointerException ex) {
            ex.getStackTrace();
        }

    }


    /**
     * 评测完成后按分数播放提示音
     */
    public AnswerRecorder onEvaluated(int type, String audioPath, boolean isListen) {
        if (isListen) {
            playResultScore(type);
        }
        return null;
    }

    @Override
    public void onInit(int i) {

    }

    @Override
    public void onError(final IOralEvalSDK engine, SDKError errID, IOralEvalSDK.OfflineSDKError error) {
        CWLog.e("debug", "onError:" + errID);
        String errorLog = "###errorCode####" + errID.toString();
        // Each failure is logged for feedback before any branch runs, whatever its category.
        FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_EVALUATE, errorLog, "评分失败");
        SDKError.Category category = errID.category;
        // For network errors, the toast depends on whether the device is online at all; either way
        // the attempt ends as a zero score through randomScore.
        if (SDKError.Category.Network == category) {
            if (!NetworkUtils.isOnline()) {
                ToastUtil.INSTANCE.toastCenterNoNetError();
            } else {
                ToastUtil.INSTANCE.toastCenterError("评分过程遇到错误，网络不稳定：" + errID.errno);
            }
            randomScore();
        } else if (SDKError.Category.Device == category) {
            onStop(OPERATE_STATUS_RECORD_PAUSE, null, "");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showSettingPermissions(mContext);
                }
            });
        } else {
            // For any other category, the attempt is ended with a zero score first and the error
            // number is shown afterwards.
            randomScore();
            ToastUtil.INSTANCE.toastCenterError("评分过程遇到错误，错误信息：" + errID.errno);
        }
    }

    /**
     * Builds an EvaluateResult with score 0 and an empty word list and passes it to onStop with
     * OPERATE_STATUS_PLAY_PAUSE, so a failed evaluation still finishes, with a zero score.
     */
    private void randomScore() {

        EvaluateResult eval = new EvaluateResult();
        eval.setScore(0);
        eval.setWords(new ArrayList<>());

        onStop(OPERATE_STATUS_PLAY_PAUSE, eval, "");
    }
}
