/*
 * Describes one video entry: a numeric id, text content, cover and video strings, an extension
 * string, a progress status and a type code. The fields keep their snake_case names, and the
 * getters and setters follow that form, for example getVideo_id.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class Video extends BaseBean {
    private long video_id;
    private String content;
    private String cover_url;//图片
    private String video_unique;//视频
    private String ext;
    private long progress_status;
    private int video_type;

    /**
     * Leaves the strings null and the numbers at 0.
     */
    public Video(){

    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setVideo_unique(String video_unique) {
        this.video_unique = video_unique;
    }

    public String getCover_url(){
        return cover_url;
    }

    public String getVideo_unique(){
        return video_unique;
    }
}
