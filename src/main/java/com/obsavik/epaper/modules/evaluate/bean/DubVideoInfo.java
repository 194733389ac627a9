/*
 * Holds three string fields with no accessors; nothing in this class reads or sets them.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class DubVideoInfo extends BaseBean {
    private String packageId;
    private String packageName;
    private String cover;
}
