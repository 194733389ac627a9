/*
 * Holds a video's open flag and open count, false and 0 until set; CordvaRequest parses video-play
 * replies into it.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class VideoPlayInfo extends BaseBean {
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }
    private int openCount;
    private boolean isOpen;
    public boolean isOpen(){
        return  isOpen;
    }
}
