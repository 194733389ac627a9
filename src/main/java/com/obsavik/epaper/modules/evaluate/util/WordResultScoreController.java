/*
 * Scores one recorded word at a time through a YZSEngine, with this object as its listener. The
 * constructor builds the engine with a grade-based score adjustment. startScore stores the
 * recorder and the last-one and submit-all flags, picks the text to evaluate and hands the engine
 * the stored opus recording. Engine callbacks read those stored fields, so they describe the most
 * recent startScore call. Results reach the host only when it is a RereadWordResultActivity, and
 * only through an interface registered before scoring.
 */
package com.obsavik.epaper.modules.evaluate.util;

import com.caldario.libs.oralevaluate.IEvaluateEngine;
import com.caldario.libs.oralevaluate.OnEvaluateListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.yunzhisheng.YZSEngine;
import com.caldario.libs.utils.StringUtils;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordResultActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;

public class WordResultScoreController implements OnEvaluateListener {
    protected AnswerRecorder answerRecorder;
    protected IEvaluateEngine eEngine;
    protected BaseActivity mContext;
    protected String mUuid;
    protected boolean isSubmitAll;
    private boolean mIsLastOne;
    private int mGradeId;
    /**
     * Receives results and failure notices. It may stay null, and every use checks for that.
     */
    private WordResultInterFace wordResultInterFace;

    public void setWordResultInterFace(WordResultInterFace wordResultInterFace) {
        this.wordResultInterFace = wordResultInterFace;
    }

    public WordResultScoreController(BaseActivity context, String uuid) {
        this.mContext = context;
        mUuid = uuid;
        // If setup fails, eEngine may stay null. startScore then ends in a caught
        // NullPointerException and the word is counted as failed.
        try {
            initYZSEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initYZSEngine() {
        // With no current class, mGradeId stays 0 and the engine falls to the 1.7 branch.
        if (EApplication.getInstance().getClazz() != null) {
            mGradeId = EApplication.getInstance().getClazz().getGradeId();
        }
        eEngine = new YZSEngine(mContext);
        // Grade ids 1101 to 1106 inclusive get the larger 1.8 adjustment.
        if (mGradeId >= 1101 && mGradeId <= 1106) {
            eEngine.SetScoreAdjuest(1.8f);
        } else {
            eEngine.SetScoreAdjuest(1.7f);
        }
        eEngine.setEvaluateListener(this);
    }

    /**
     * 开始评分的方法
     *
     * @param answerRecorder 单词评测对象
     */
    public void startScore(AnswerRecorder answerRecorder, WordDetail2 wordDetail, boolean isLastOne, boolean isSubmitAll) {
        try {
            this.answerRecorder = answerRecorder;
            this.mIsLastOne = isLastOne;
            this.isSubmitAll = isSubmitAll;
            String word = "";
            // The syllable is preferred unless it is null, blank or "-".
            if (wordDetail.getSyllable() != null && !"".equals(wordDetail.getSyllable().trim()) && !"-".equals(wordDetail.getSyllable().trim())) {
                eEngine.setText(wordDetail.getSyllable());
                word = wordDetail.getSyllable();
            } else {
                eEngine.setText(wordDetail.getWords());
                word = wordDetail.getWords();
            }

            eEngine.setConnectTimeout(30000);
            // The recording is found by the word text even when the syllable is evaluated. Its
            // file name is the uuid plus the md5 of getWords().
            String soundPath = getSoundOpusPath(wordDetail).getAbsolutePath();
            UserInfoBase user = EApplication.getInstance().getUserInfoBase();
            // A user id is sent only for a logged-in user; otherwise no uid is set here.
            if (user != null) {
                eEngine.setUid(String.valueOf(user.getUserId()));
            }
            eEngine.retry("E", word, soundPath, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
            countFailedWord();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private File getSoundPath(WordDetail wordDetail) {
        return new File(ESystem.getAnswersUserIdMediaPathWord(mUuid), mUuid + StringUtils.md5(wordDetail.getWords()) + ".mp3");
    }

    private File getSoundOpusPath(WordDetail2 wordDetail2) {
        // The name is the uuid followed by the md5 of the word, with no extension, inside the
        // uuid's opus folder.
        return new File(ESystem.getAnswersUserIdMediaOpusPathWord(mUuid), mUuid + StringUtils.md5(wordDetail2.getWords()));
    }

    @Override
    public void onInit(int status) {

    }

    @Override
    public void onStart() {


    }

    @Override
    public void onError(IOralEvalSDK sdk, SDKError error, IOralEvalSDK.OfflineSDKError offlineError) {
        // Each engine error counts as one finished word, so the activity's tally still advances.
        countFailedWord();

        SDKError.Category category = error.category;
    }

    private void countFailedWord() {
        // Only a RereadWordResultActivity host has its count raised; the listener is notified for
        // any host.
        if (this.mContext instanceof RereadWordResultActivity) {
            ((RereadWordResultActivity) mContext).addScoreCount();
        }
        if(wordResultInterFace!=null){
            wordResultInterFace.notifydata();
        }
    }

    @Override
    public void onStop(int i, EvaluateResult evaluateResult, String mText) {
        // Results are ignored for any other host. Inside it, the count is raised before the result
        // is forwarded.
        if (this.mContext instanceof RereadWordResultActivity) {
            ((RereadWordResultActivity) mContext).addScoreCount();
            if(wordResultInterFace!=null){
                wordResultInterFace.setRestartScoreResult(answerRecorder,evaluateResult,mText,mIsLastOne,isSubmitAll);
            }


            // scoreRetry is requested only when more words follow, as set by mIsLastOne in
            // startScore.
            if (!mIsLastOne) {
                ((RereadWordResultActivity) this.mContext).scoreRetry();
            }
        }
    }

    @Override
    public void onStartOralEval() {


    }

    @Override
    public void onVolume(int volume) {

    }

    /**
     * Callback contract for the host: notifydata after a failed word, and setRestartScoreResult
     * with the engine result plus the flags given to startScore.
     */
    public interface WordResultInterFace {
        void notifydata();
        void setRestartScoreResult(AnswerRecorder answerRecorder, EvaluateResult evaluateResult,
                                   String mText, boolean mIsLastOne, boolean isSubmitAll) ;
        void scoreError();
    }
}
