/*
 * Data holder for one attached file: an integer file type code, the file URL and an integer
 * position. Values are stored and returned as given, with no checks.
 */
package com.obsavik.epaper.modules.viedoexplantion.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class Attachments extends BaseBean {
    private int file_type;
    private String file_url;
    private int position;

    public int getFile_type() {
        return file_type;
    }
    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public String getFile_url() {
        return file_url;
    }
    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
