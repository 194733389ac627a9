/*
 * Represents one answer option of a question. It holds a sort label, the OptionDetail pieces that
 * make up its text, an id, whether it is correct, an audio address and a Questions object.
 * isCheckedAnswer is a separate boolean from isAnswer, so whether an option is correct and whether
 * it is checked are tracked independently. IsAnswer names the two values isAnswer takes.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class OptionInfo extends BaseBean {

    /**
     * sort : A
     * value : [{"type":1,"sort":"A","value":"A. many"},{"type":1,"sort":"B","value":"B. much"},{"type":1,"sort":"C","value":"C.lots of"},{"type":1,"sort":"D","value":"D. a lot of"}]
     * id : 85766a46-39a5-4bb8-a1b4-b064f25615a4
     * isAnswer : 1
     * audioUrl : ""
     * question : {"sort":"","endAudioUrl":"","type":1,"id":"e161c756-7145-4a15-a654-a5f87204e953","state":0}
     */


    private String sort;
    /**
     * A list because one option can carry several detail entries, as the sample above shows with
     * four entries labelled A to D.
     */
    private List<OptionDetail> value;
    private String id;
    //1正确，0错误
    private int isAnswer=0;
    private String audioUrl;
    /**
     * Questions in turn holds a list of OptionInfo, so code that follows both links must walk in
     * one direction only, or it can revisit the same objects.
     */
    private Questions question;
    private boolean isCheckedAnswer;



    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public boolean isCheckedAnswer() {
        return isCheckedAnswer;
    }

    public void setCheckedAnswer(boolean checkedAnswer) {
        isCheckedAnswer = checkedAnswer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Defaults to 0, IS_ANSWER_ERROR, so an option counts as wrong unless 1 is set explicitly.
     */
    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public List<OptionDetail> getValue() {
        return value;
    }

    public void setValue(List<OptionDetail> value) {
        this.value = value;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Questions getQuestion() {
        return question;
    }

    public void setQuestion(Questions question) {
        this.question = question;
    }

    public static class IsAnswer{
        public static final int IS_ANSWER_ERROR=0;
        //1正确，0错误
        public static final int IS_ANSWER_CORRECT=1;
    }

}
