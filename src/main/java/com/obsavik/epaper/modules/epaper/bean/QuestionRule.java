/*
 * Groups the timing and playback limits for a listening-and-speaking question. These are the view,
 * preparation and answer times, how many times audio plays, and a threshold. Separate root values
 * hold the view time, preparation time and play count for the parent question of a read-aloud
 * group. ModuleSet and Questions each hold one, so the same rule shape applies per unit or per
 * question.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class QuestionRule extends BaseBean {
    //默认阅览时间
    private int lookTime;
    //准备时间
    private int readyTime;
    //默认答题时间
    private int answerTime;
    //语音播放次数
    private int audioViews;

    /**
     * Shares its name with ModuleSet.infoRetail; the two are separate values and nothing here
     * copies one into the other.
     */
    private int infoRetail;
    //语音播放次数(大题 跟读)
    private int rootAudioViews;
    //阅览时间(大题 跟读)
    private int rootLookTime;
    //准备时间(大题 跟读)
    private int rootReadyTime;

    public int getInfoRetail() {
        return infoRetail;
    }

    public void setInfoRetail(int infoRetail) {
        this.infoRetail = infoRetail;
    }

    public int getAudioViews() {
        return audioViews;
    }

    public void setAudioViews(int audioViews) {
        this.audioViews = audioViews;
    }

    public int getLookTime() {
        return lookTime;
    }

    public int getReadyTime() {
        return readyTime;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public void setReadyTime(int readyTime) {
        this.readyTime = readyTime;
    }

    public void setLookTime(int lookTime) {
        this.lookTime = lookTime;
    }

    /**
     * Root values are kept apart from audioViews, lookTime and readyTime, so a parent question and
     * its sub-questions can have different limits.
     */
    public int getRootAudioViews() {
        return rootAudioViews;
    }

    public void setRootAudioViews(int rootAudioViews) {
        this.rootAudioViews = rootAudioViews;
    }

    public int getRootLookTime() {
        return rootLookTime;
    }

    public void setRootLookTime(int rootLookTime) {
        this.rootLookTime = rootLookTime;
    }

    public int getRootReadyTime() {
        return rootReadyTime;
    }

    public void setRootReadyTime(int rootReadyTime) {
        this.rootReadyTime = rootReadyTime;
    }
}
