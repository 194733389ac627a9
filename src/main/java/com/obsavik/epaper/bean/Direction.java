/*
 * Holds one row of the loading-files list as plain fields; the setters take any value without
 * checks, so progress is whatever the caller passes and nothing keeps it within 0 to 100.
 */
package com.obsavik.epaper.bean;

import java.io.Serializable;

/**
 * One row of the loading-files list: title, stage text and percent progress.
 */
public class Direction implements Serializable {

    private String title;
    private String stage;
    private int progress;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
