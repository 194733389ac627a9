/*
 * Holds type, url and values privately and declares no accessors for them.
 */
package com.obsavik.epaper.modules.scan.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class QRInfo extends BaseBean {
    private int type;
    private String url;
    private String values;
}
