/*
 * Holds only a file URL, which is read-only after parsing.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class TestWordDetail extends BaseBean {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}
