/*
 * Holds one check-in submission as text, comma-joined picture urls, a recording url and its length
 * in seconds. The public no-argument constructor leaves every field unset, while the protected
 * one, used by DKAnswer, fills all but submitDate; there are no setters, and submitDate has no
 * getter.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class DoDKWorkInfo extends BaseBean {
    private String content;
    private String pictures;
    private String audios;
    private int audiosDuration;
    private int submitDate;

    public DoDKWorkInfo() {
    }

    protected DoDKWorkInfo(String content, String pictures, String audios, int audiosDuration) {
        this.content = content;
        this.pictures = pictures;
        this.audios = audios;
        this.audiosDuration = audiosDuration;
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
