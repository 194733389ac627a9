/*
 * Pairs a Sentence with the recording made for it: the local sound URL, read count, audio and
 * total durations, lines and two upload references. Equality is decided by the sound URL alone.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import java.io.Serializable;

public class SentenceAnswerBean implements Serializable {
    private Sentence sentence;
    private String soundUrl;
    private int readTimes;//朗读次数
    private int audioDuration;//音频时长
    /**
     * Not set by the argument constructor; it stays 0 until setCountTime is called.
     */
    private long countTime;//总时长
    private String lines;
    private String urlLiYun;//音频上传到阿里云返回的id
    private String yzsAudioUrl;

    public String getYzsAudioUrl() {
        return yzsAudioUrl;
    }

    public void setYzsAudioUrl(String yzsAudioUrl) {
        this.yzsAudioUrl = yzsAudioUrl;
    }

    public SentenceAnswerBean() {
    }

    /**
     * Treats the recording as the first reading: readTimes starts at 1, while countTime keeps its
     * default 0. Example: new SentenceAnswerBean(s, url, 3000, lines, id, yzs) gives readTimes 1,
     * audioDuration 3000 and countTime 0.
     */
    public SentenceAnswerBean(Sentence sentence, String soundUrl, int audioDuration,
                              String lines, String urlLiYun,String yzsAudioUrl) {
        this.sentence = sentence;
        this.soundUrl = soundUrl;
        this.audioDuration = audioDuration;
        this.readTimes = 1;
        this.lines = lines;
        this.urlLiYun = urlLiYun;
        this.yzsAudioUrl = yzsAudioUrl;
    }

    public void setCountTime(long countTime) {
        this.countTime = countTime;
    }

    public long getCountTime() {
        return countTime;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setSentence(Sentence s) {
        sentence = s;
    }

    public void setSoundUrl(String s) {
        soundUrl = s;
    }

    public Sentence getSentence() {
        return sentence;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setUrlLiYun(String urlLiYun) {
        this.urlLiYun = urlLiYun;
    }

    public String getUrlLiYun() {
        return urlLiYun;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SentenceAnswerBean)) {
            return false;
        }
        String otherUrl = ((SentenceAnswerBean) o).getSoundUrl();
        return otherUrl == null ? getSoundUrl() == null : otherUrl.equals(getSoundUrl());
    }
}
