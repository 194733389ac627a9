/*
 * Serializable model of one text sentence in oral evaluation: its text and translation, timing,
 * score and grade flag, per-word details, the evaluation result, audio and image links, a
 * selection flag and an attached upload record. setTextColor pushes one colour to every word
 * detail, and toString prints most of the fields.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.obsavik.epaper.modules.me.bean.DubVideoRecordUploadBean;

import java.io.Serializable;
import java.util.List;

public class Sentence implements Serializable {
    /**
     * Changing this id makes earlier serialized Sentence objects fail to load, and Section objects
     * too, since Section inherits these fields.
     */
    private static final long serialVersionUID = 1L;
    private String answer;
    private String textId;
    private String text;
    private boolean hasGrade;
    private int score;
    /**
     * start and duration are independent ints; nothing here checks that they are non-negative or
     * consistent with each other.
     */
    private int start;
    private int duration;
    private List<WordDetail2> wordDetails;
    private String sentenceMp3;
    private String translate;
    /**
     * er, the wordDetails elements and ud are non-transient, so each one that is non-null must be
     * serializable, or writing a Sentence throws NotSerializableException.
     */
    private EvaluateResult er;
    private String imgUrl;
    private String soundUrl;
    private String urlLiYun;
    private String lines;//音频上传到阿里云的id
    private boolean isSelect; // 该句子是否选中，文本阅读-语音课堂用到
    /**
     * Upload record attached to the sentence; it does not appear in toString.
     */
    private DubVideoRecordUploadBean.DataBean ud;
    public DubVideoRecordUploadBean.DataBean getUd() {
        return ud;
    }

    public void setUd(DubVideoRecordUploadBean.DataBean ud) {
        this.ud = ud;
    }
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getTextId() {
        return textId;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasGrade() {
        return hasGrade;
    }

    public void setHasGrade(boolean hasGrade) {
        this.hasGrade = hasGrade;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<WordDetail2> getWordDetails() {
        return wordDetails;
    }

    public void setWordDetails(List<WordDetail2> wordDetails) {
        this.wordDetails = wordDetails;
    }

    public String getSentenceMp3() {
        return sentenceMp3;
    }

    public void setSentenceMp3(String sentenceMp3) {
        this.sentenceMp3 = sentenceMp3;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Sets the same colour on each word detail; a null list counts as size zero, so nothing
     * happens. Example: with three details, all three get the colour; with null, none are touched.
     */
    public void setTextColor(int color) {
        int size = wordDetails == null ? 0 : wordDetails.size();
        for (int i = 0; i < size; i++) {
            wordDetails.get(i).setColor(color);
        }
    }

    public EvaluateResult getEr() {
        return er;
    }

    public void setEr(EvaluateResult er) {
        this.er = er;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getUrlLiYun() {
        return urlLiYun;
    }

    public void setUrlLiYun(String urlLiYun) {
        this.urlLiYun = urlLiYun;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        // answer and ud are left out of the string; wordDetails and er print through their own
        // toString.
        return "Sentence{" +
                "textId='" + textId + '\'' +
                ", text='" + text + '\'' +
                ", isSelect=" + isSelect +
                ", hasGrade=" + hasGrade +
                ", score=" + score +
                ", start=" + start +
                ", duration=" + duration +
                ", wordDetails=" + wordDetails +
                ", sentenceMp3='" + sentenceMp3 + '\'' +
                ", translate='" + translate + '\'' +
                ", er=" + er +
                ", imgUrl='" + imgUrl + '\'' +
                ", soundUrl='" + soundUrl + '\'' +
                ", urlLiYun='" + urlLiYun + '\'' +
                ", lines='" + lines + '\'' +
                '}';
    }
}
