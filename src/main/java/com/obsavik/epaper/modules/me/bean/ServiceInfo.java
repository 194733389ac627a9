/*
 * Read-only pair of a userId and its ServiceDetail list; nothing here assigns either field, so
 * unfilled values stay 0 or null.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 某用户的服务状态列表
 */
public class ServiceInfo extends BaseBean {

    private long userId;
    private List<ServiceDetail> service;

    public long getUserId() {
        return userId;
    }

    public List<ServiceDetail> getService() {
        return service;
    }
}
