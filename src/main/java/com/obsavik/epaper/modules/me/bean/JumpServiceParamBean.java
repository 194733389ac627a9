/*
 * Holds the values an H5 page passes when jumping to buy a service: a serviceId and a url, both
 * read-only.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * H5 页面跳转购买服务的参数
 */
public class JumpServiceParamBean extends BaseBean {

    private int serviceId;
    private String url;

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }
}
