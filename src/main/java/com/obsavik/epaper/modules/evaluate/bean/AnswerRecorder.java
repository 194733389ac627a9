/*
 * Mutable holder for one recorded answer: its score, time used, the per-word grading list and
 * three separate audio URL fields. Each field is set on its own with no cross-checks, so callers
 * decide which of the URL fields get filled and which stay null.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.caldario.libs.oralevaluate.bean.Word;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class AnswerRecorder extends BaseBean {
    private static final long serialVersionUID = 7414312325964126459L;
    private int score;
    private String soundUrl;
    private long usetime;
    private String wId;
    /**
     * The list is stored and returned as the same reference, so edits a caller makes to it show up
     * here too.
     */
    private List<Word> gradeWord;
    private String repeatAudioUrl;//跟读传
    /**
     * 音频上传至阿里云的链接
     */
    private String aliyunSoundUrl;

    public String getRepeatAudioUrl() {
        return repeatAudioUrl;
    }

    public void setRepeatAudioUrl(String repeatAudioUrl) {
        this.repeatAudioUrl = repeatAudioUrl;
    }

    public String getwId() {
        return wId;
    }

    public void setwId(String wId) {
        this.wId = wId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public long getUsetime() {
        return usetime;
    }

    public void setUsetime(long usetime) {
        this.usetime = usetime;
    }

    public List<Word> getGradeWord() {
        return gradeWord;
    }

    public void setGradeWord(List<Word> gradeWord) {
        this.gradeWord = gradeWord;
    }

    public String getAliyunSoundUrl() {
        return aliyunSoundUrl;
    }

    public void setAliyunSoundUrl(String aliyunSoundUrl) {
        this.aliyunSoundUrl = aliyunSoundUrl;
    }
}
