/*
 * Holds the settings for one unit of a reading or listening-and-speaking module. These are display
 * flags and a threshold, the unit name, an audio address, a question count and a QuestionRule with
 * timing and playback limits. It only stores values; no field is derived from another.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class ModuleSet extends BaseBean {

    /**
     * 阅读模块扩展字段
     */
    //数据重置UI标识
    private boolean isHighlight;
    //0或者null为pdf，1对应试题
    private int isPartView;
    //阀值
    private int infoRetail;

    public boolean isHighlight() {
        return isHighlight;
    }

    /**
     * 0 means the PDF view and 1 the question view; as a primitive int the field starts at 0, the
     * PDF case, and can never itself be null.
     */
    public int getIsPartView() {
        return isPartView;
    }

    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    public void setIsPartView(int isPartView) {
    }

    public void setInfoRetail(int infoRetail) {
        this.infoRetail = infoRetail;
    }

    public int getInfoRetail() {
        return infoRetail;
    }


    //单元名称
    private String content;
    private String audioUrl;
    //问题数量
    private int questionNumber;
    //问题规则
    private QuestionRule listeningAndSpeakingRule;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    /**
     * Uses the same QuestionRule type as Questions, so the same timing fields can be given per
     * unit here or per question there.
     */
    public QuestionRule getListeningAndSpeakingRule() {
        return listeningAndSpeakingRule;
    }

    public void setListeningAndSpeakingRule(QuestionRule listeningAndSpeakingRule) {
        this.listeningAndSpeakingRule = listeningAndSpeakingRule;
    }

}
