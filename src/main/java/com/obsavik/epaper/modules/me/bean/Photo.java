/*
 * Holds one service detail image as its url string.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 服务详情图片
 */
public class Photo extends BaseBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
