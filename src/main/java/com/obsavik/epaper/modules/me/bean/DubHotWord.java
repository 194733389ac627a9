/*
 * Holds one hot search term for dubbing as a single name string.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 配音热搜词
 */
public class DubHotWord extends BaseBean {

    private String name;

    public String getName() {
        return name;
    }
}
