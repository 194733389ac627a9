/*
 * Holds a video_id, title, cover and video_url; no accessors are declared.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class RefViedoInfo extends BaseBean {
    private String video_id;
    private String title;
    private String cover;
    private String video_url;
}
