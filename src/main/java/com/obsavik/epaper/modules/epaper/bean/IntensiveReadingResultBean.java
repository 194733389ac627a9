/*
 * Bundles one oral evaluation result with the local audio file path, the sentence that was
 * evaluated and a flag marking the last item, as data for the UI. The two-argument constructor
 * fills only the result and the path. originalSentence stays null and isTheLastWord stays false
 * until their setters are called.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.mobilelib.bean.BaseBean;

//精读练习数据，UI界面显示数据类
public class IntensiveReadingResultBean extends BaseBean {
    private EvaluateResult mEvaluateResult; //评测结果
    private String localAudioUrl; //本地路径
    private Sentence originalSentence;//评测的那段数据
    private boolean isTheLastWord;//是否是最后一个

    public boolean isTheLastWord() {
        return isTheLastWord;
    }

    /**
     * The setter is named setTheLastWord to pair with isTheLastWord(), but it writes the
     * isTheLastWord field.
     */
    public void setTheLastWord(boolean theLastWord) {
        isTheLastWord = theLastWord;
    }

    /**
     * Leaves all four fields at their Java defaults: null references and false.
     */
    public IntensiveReadingResultBean() {
    }

    public IntensiveReadingResultBean(EvaluateResult evaluateResult, String localAudioUrl) {
        mEvaluateResult = evaluateResult;
        this.localAudioUrl = localAudioUrl;
    }

    public Sentence getOriginalSentence() {
        return originalSentence;
    }

    public void setOriginalSentence(Sentence originalSentence) {
        this.originalSentence = originalSentence;
    }

    public EvaluateResult getEvaluateResult() {
        return mEvaluateResult;
    }

    public void setEvaluateResult(EvaluateResult evaluateResult) {
        mEvaluateResult = evaluateResult;
    }

    public String getLocalAudioUrl() {
        return localAudioUrl;
    }

    public void setLocalAudioUrl(String localAudioUrl) {
        this.localAudioUrl = localAudioUrl;
    }
}
