package com.obsavik.epaper.modules.evaluate.bean;

/**
 * One check-in day's submission: the text, the uploaded picture urls joined with commas and the
 * uploaded recording url with its length in seconds.
 */
public class DKAnswer extends DoDKWorkInfo {
    private String workId;
    private int dateId;

    public DKAnswer(String workId, int dateId, String content, String pictures, String audios, int audiosDuration) {
        super(content, pictures, audios, audiosDuration);
        this.workId = workId;
        this.dateId = dateId;
    }

    public String getWorkId() {
        return workId;
    }

    public int getDateId() {
        return dateId;
    }
}
