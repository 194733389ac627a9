/*
 * Holds one boolean flag, fixed when the object is constructed.
 */
package com.obsavik.epaper.bean;

public class HideDownloadDialogBean {

    private boolean hide;

    public HideDownloadDialogBean(boolean hide) {
        this.hide = hide;
    }
}
