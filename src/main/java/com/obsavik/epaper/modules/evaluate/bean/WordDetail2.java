/*
 * Holds the same word record as WordDetail, with ids, text fields, an int type and colour, and a
 * list of review mode names, but it builds on the nested WordsBean type of
 * DubVideoRecordUploadBean. Getters and setters pass values straight through, with no validation.
 * Identity comes only from wId, which both equals and hashCode read. Instances that share a wId
 * therefore collapse into one entry in hashed collections, whatever their other fields hold.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.epaper.modules.me.bean.DubVideoRecordUploadBean;

import java.util.ArrayList;
import java.util.List;

public class WordDetail2 extends DubVideoRecordUploadBean.DataBean.LinesBean.WordsBean {

    /**
     * Fixed stream version id for Java serialization, set to the same value as in WordDetail;
     * while it stays unchanged, stored instances of this class remain readable after recompiling.
     */
    private static final long serialVersionUID = 8907041422223227258L;

    private long id;
    /**
     * The only field used for equality and hashing; changing it after the object is placed in a
     * hashed collection strands the object under its old hash.
     */
    private String wId;
    private String dId;
    private String words;
    private String wordFile;
    private int wordType;
    private String symbol;
    private String syllable;
    private String pretations;
    private String sentences;
    private String sentFile;
    private String wordPic;
    private int color;

    public List<String> getMoudleReview() {
        return moudleReview;
    }

    public void setMoudleReview(List<String> moudleReview) {
        // Assigns the caller's list itself rather than a copy, so the object and the caller see
        // each other's changes to it.
        this.moudleReview = moudleReview;
    }

    /**
     * Each instance gets a fresh anonymous ArrayList subclass that is pre-filled with these three
     * names in this fixed order.
     */
    private List<String> moudleReview = new ArrayList<String>(){{

        add("VOICE_TO_CHINESE");
        add("CHINESE_TO_ENGLISH");
        add("ENGLISH_TO_CHINESE");

    }};

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getwId() {
        return wId;
    }

    public void setwId(String wId) {
        this.wId = wId;
    }


    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getWordFile() {
        return wordFile;
    }

    public void setWordFile(String wordFile) {
        this.wordFile = wordFile;
    }

    public int getWordType() {
        return wordType;
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSyllable() {
        return syllable;
    }

    public void setSyllable(String syllable) {
        this.syllable = syllable;
    }

    public String getPretations() {
        return pretations;
    }

    public void setPretations(String pretations) {
        this.pretations = pretations;
    }

    public String getSentences() {
        return sentences;
    }

    public void setSentences(String sentences) {
        this.sentences = sentences;
    }

    public String getSentFile() {
        return sentFile;
    }

    public void setSentFile(String sentFile) {
        this.sentFile = sentFile;
    }

    public String getWordPic() {
        return wordPic;
    }

    public void setWordPic(String wordPic) {
        this.wordPic = wordPic;
    }

    @Override
    public boolean equals(Object obj) {
        // Casts the argument to WordDetail2 and compares only the wId strings with String.equals;
        // every other field is ignored.
        return ((WordDetail2)obj).getwId().equals(getwId());
    }

    @Override
    public int hashCode() {
        // Yields 0 when wId is null and otherwise the string's hash, which keeps objects that
        // equals treats as equal in the same bucket.
        return wId == null ? 0 : wId.hashCode();
    }

    @Override
    public String toString() {
        // The text begins with the prefix WordDetail{, the same as WordDetail's, so log output
        // from the two types reads alike.
        return "WordDetail{" +
                "id=" + id +
                ", wId='" + wId + '\'' +
                ", dId='" + dId + '\'' +
                ", words='" + words + '\'' +
                ", wordFile='" + wordFile + '\'' +
                ", wordType=" + wordType +
                ", symbol='" + symbol + '\'' +
                ", syllable='" + syllable + '\'' +
                ", pretations='" + pretations + '\'' +
                ", sentences='" + sentences + '\'' +
                ", sentFile='" + sentFile + '\'' +
                ", wordPic='" + wordPic + '\'' +
                ", color=" + color +
                ", moudleReview=" + moudleReview +
                '}';
    }
}
