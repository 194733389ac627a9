/*
 * Rescores one recorded sentence with the online evaluation engine and writes the result back into
 * the sentence and its answer bean. The constructor builds the engine and registers this object as
 * its listener. scoreReTry stores the sentence, bean and flags for the later callback and submits
 * the stored opus recording. The engine then calls onStop on success or onError on failure. When
 * the context is a SentenceRepeatActivity, both callbacks bump its score counter; success also
 * passes the filled bean to the registered SentenceResultInterFace and, unless this was the last
 * sentence, calls the activity's scoreReTryCommit.
 */
package com.obsavik.epaper.modules.evaluate.util;

import com.caldario.libs.oralevaluate.IEvaluateEngine;
import com.caldario.libs.oralevaluate.OnEvaluateListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.yunzhisheng.YZSEngine;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.StringUtils;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.ui.SentenceRepeatActivity;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;

public class SentenceResultScoreController implements OnEvaluateListener {

    protected IEvaluateEngine eEngine;

    protected BaseActivity mContext;

    protected SentenceAnswerBean mSentenceAnswerBean;

    protected Sentence mSentence;

    protected String mUuid;

    private SentenceResultInterFace sentenceResultInterFace;

    /**
     * Set by scoreReTry; onStop reads this and mIsSubmitAll to decide whether to commit the next
     * item and to pass both on to the interface.
     */
    private boolean mIsLastOne;

    private boolean mIsSubmitAll;

    private int mGradeId;

    /**
     * Becomes part of the local mp3 file name, so the same sentence recorded in another session
     * maps to a different file.
     */
    private long startTime;

    /**
     * Engine setup failures are only printed, so eEngine can stay unset; scoreReTry then ends in
     * its NullPointerException handler.
     */
    public SentenceResultScoreController(BaseActivity context, String uuid, long startTime) {
        this.mContext = context;
        this.mUuid = uuid;
        this.startTime = startTime;
        try {
            initYZSEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mGradeId stays 0 when no class is set, so that case gets the 1.7 factor. The engine is
     * stored in the field before the listener is registered.
     */
    protected void initYZSEngine() {
        if (EApplication.getInstance().getClazz()!= null) {
            mGradeId = EApplication.getInstance().getClazz().getGradeId();
        }
        //定义线上评分engine
        IEvaluateEngine eEngine = new YZSEngine(mContext);
        if (mGradeId >= 1101 && mGradeId <= 1106) {//如果是小学阶段
            eEngine.SetScoreAdjuest(1.8f);
        } else {
            eEngine.SetScoreAdjuest(1.7f);
        }
        this.eEngine = eEngine;
        eEngine.setEvaluateListener(this);
    }

    /**
     * The fields must be stored before the retry call, because onStop reads mSentence and
     * mSentenceAnswerBean when the engine answers.
     */
    public void scoreReTry(SentenceAnswerBean sentenceAnswerBean, Sentence sentence, boolean isLastOne, boolean isSubmitAll) {
        mSentenceAnswerBean = sentenceAnswerBean;
        mSentence = sentence;
        mIsLastOne = isLastOne;
        mIsSubmitAll = isSubmitAll;
        try {
            String text = sentence.getText();
            String evlText = SpeechUtils.replaceEvaluateText(text);
            text = SpeechUtils.replaceAsSpace(evlText);
            eEngine.setText(text);
            eEngine.setConnectTimeout(30000);
            // The audio that is submitted is the opus file, named by the uuid followed by the md5
            // of the original sentence text, not the cleaned text.
            String path = getSoundOpusPath(sentence).getAbsolutePath();
            UserInfoBase base = EApplication.getInstance().getUserInfoBase();
            if (base != null) {
                eEngine.setUid(String.valueOf(base.getUserId()));
            }
            eEngine.retry("C", text, path, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Same base name as the opus file plus "&" and startTime with an mp3 extension; for example, a
     * startTime of 42 gives a name ending in "&42.mp3".
     */
    private File getSoundPath(Sentence sentence) {
        return new File(ESystem.getAnswersUserIdMediaPathSentence(mUuid),
                mUuid + StringUtils.md5(sentence.getText()) + "&" + startTime + ".mp3");
    }

    private File getSoundOpusPath(Sentence sentence) {
        return new File(ESystem.getAnswersUserIdMediaOpusPathSentence(mUuid),
                mUuid + StringUtils.md5(sentence.getText()));
    }

    @Override
    public void onInit(int arg0) {
    }

    /**
     * A failed rescore still counts as processed, so the activity's counter advances and the
     * interface is asked to refresh. No score is written and scoreReTryCommit is not called.
     */
    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
        if (mContext instanceof SentenceRepeatActivity) {
            ((SentenceRepeatActivity) mContext).addScoreCount();
        }
        if (sentenceResultInterFace != null) {
            sentenceResultInterFace.reFresh();
        }
    }

    @Override
    public void onStart() {
    }

    /**
     * The float score is truncated when stored, for example 87.6 becomes 87. The whole result is
     * kept as JSON in the bean's lines. The sentence's sound URL points at the local mp3, while
     * the engine's record_path is kept separately as the audio URL.
     */
    @Override
    public void onStop(int stoptype, EvaluateResult result, String record_path) {
        float score = result.getScore();
        String lines = JsonParserUtil.toJson(result);
        String url = "work/followread/" + CWUtils.getReadTime(startTime) + "/"
                + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "/";
        mSentence.setScore((int) score);
        mSentence.setHasGrade(true);
        mSentence.setSoundUrl(getSoundPath(mSentence).getAbsolutePath());
        String fileName = mUuid + StringUtils.md5(mSentence.getText());
        mSentenceAnswerBean.setLines(lines);
        mSentenceAnswerBean.setSentence(mSentence);
        mSentenceAnswerBean.setYzsAudioUrl(record_path);
        // The bean is fully filled in before it is handed over, and the interface gets it before
        // scoreReTryCommit moves on to the next sentence.
        if (mContext instanceof SentenceRepeatActivity) {
            ((SentenceRepeatActivity) mContext).addScoreCount();
            if (sentenceResultInterFace != null) {
                sentenceResultInterFace.setScoreResultReTry(mSentenceAnswerBean, mIsLastOne, mIsSubmitAll);
            }
            if (!mIsLastOne) {
                ((SentenceRepeatActivity) mContext).scoreReTryCommit();
            }
        }
    }

    @Override
    public void onVolume(int i) {
    }

    public void setSentenceResultInterFace(SentenceResultInterFace sentenceResultInterFace) {
        this.sentenceResultInterFace = sentenceResultInterFace;
    }

    @Override
    public void onStartOralEval() {
    }

    public interface SentenceResultInterFace {
        void showResult(EvaluateResult result, Sentence sentence, boolean isCommit);

        void scoreError();

        void setScoreResultReTry(SentenceAnswerBean sentenceAnswerBean, boolean isLastOne, boolean isSubmit);

        void reFresh();
    }
}
