package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * One check-in day's submission: the text, the uploaded picture urls joined with commas and the
 * uploaded recording url with its length in seconds.
 */
public class DKAnswer extends BaseBean {
    private String workId;
    private int dateId;
    private String content;
    private String pictures;
    private String audios;
    private int audiosDuration;

    public DKAnswer(String workId, int dateId, String content, String pictures, String audios, int audiosDuration) {
        this.workId = workId;
        this.dateId = dateId;
        this.content = content;
        this.pictures = pictures;
        this.audios = audios;
        this.audiosDuration = audiosDuration;
    }

    public String getWorkId() {
        return workId;
    }

    public int getDateId() {
        return dateId;
    }

    public String getContent() {
        return content;
    }

    public String getPictures() {
        return pictures;
    }

    public String getAudios() {
        return audios;
    }

    public int getAudiosDuration() {
        return audiosDuration;
    }
}
