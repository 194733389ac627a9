/*
 * Serializable holder for one saved lesson state: a video state and path, pen size and colour,
 * whether the pen is chosen, and a background selection value, each exposed through a plain getter
 * and setter.
 */
package com.obsavik.mobilelib.bean;

import java.io.Serializable;

/**
 * p1p课程保存数据结构
 */
public class P1PSavedInfo implements Serializable{
    /**
     * Fixed so instances serialized earlier still deserialize; changing it makes Java reject those
     * streams with an InvalidClassException.
     */
    private static final long serialVersionUID = 4647161020269490956L;
    private int videoState;
    private String videoPath;
    private int penSize;
    private int penColor;
    private boolean choosePen;
    private int ivSelBg;

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getPenSize() {
        return penSize;
    }

    public void setPenSize(int penSize) {
        this.penSize = penSize;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public boolean isChoosePen() {
        return choosePen;
    }

    public void setChoosePen(boolean choosePen) {
        this.choosePen = choosePen;
    }

    public int getIvSelBg() {
        return ivSelBg;
    }

    public void setIvSelBg(int ivSelBg) {
        this.ivSelBg = ivSelBg;
    }

    /**
     * Static accessor that returns the fixed serialization id above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
