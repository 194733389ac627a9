/*
 * Inherits every BannerBean field and adds a read-only serviceName string.
 */
package com.obsavik.epaper.modules.msg.bean;

import com.obsavik.epaper.modules.bookstore.bean.BannerBean;

/**
 * 首页广告（与书城 BannerBean 相同，另带服务名）
 */
public class Ad extends BannerBean {

    private String serviceName;

    public String getServiceName() {
        return serviceName;
    }
}
