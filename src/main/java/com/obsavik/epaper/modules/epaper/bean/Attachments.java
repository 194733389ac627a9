/*
 * Attachment of an option, made of an integer file type and a URL; after parsing, only the URL can
 * be changed.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.google.gson.annotations.SerializedName;
import com.obsavik.mobilelib.bean.BaseBean;

public class Attachments extends BaseBean {
    /**
     * Gson reads either fileType or file_type and writes fileType; url likewise accepts file_url
     * when read.
     */
    @SerializedName(value = "fileType", alternate = {"file_type"})
    private int fileType;
    @SerializedName(value = "url", alternate = {"file_url"})
    private String url;

    public int getFileType() {
        return fileType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
