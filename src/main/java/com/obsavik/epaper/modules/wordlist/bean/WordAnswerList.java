/*
 * Serializable bean holding one word's answer: its id, an audio URL, a second yzsAudioUrl, a text
 * result and an integer score. The result accessors read and write the field named lines, so
 * getResult and setResult are the only way to reach that text from outside.
 */
package com.obsavik.epaper.modules.wordlist.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class WordAnswerList extends BaseBean {
    private static final long serialVersionUID = 4253331089577713025L;

    private String wordId;
    private String audioUrl;
    private String lines;


    private String yzsAudioUrl;
    private int score;

    public String getYzsAudioUrl() {
        return yzsAudioUrl;
    }

    public void setYzsAudioUrl(String yzsAudioUrl) {
        this.yzsAudioUrl = yzsAudioUrl;
    }

    public String getResult() {
        return lines;
    }

    public void setResult(String result) {
        this.lines = result;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
