/*
 * Parameter set for one repeat-reading answer: the lines and word read, two audio links, how many
 * times it was read and the audio length.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

//跟读传参数实体类
public class RepeatAnswerInfo extends BaseBean {

    private static final long serialVersionUID = 4672779431203906966L;

    private String lines;
    private String word;
    private String audioUrl;
    private int readTimes;
    /**
     * Length is a long here, while SentenceAnswerBean keeps audioDuration as an int, so copying
     * between them needs a cast.
     */
    private long audioDuration;

    //品聆听口语提供的音频链接
    private String yzsAudioUrl;

    public String getYzsAudioUrl() {
        return yzsAudioUrl;
    }

    public void setYzsAudioUrl(String yzsAudioUrl) {
        this.yzsAudioUrl = yzsAudioUrl;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    /**
     * Static accessor for the version constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
