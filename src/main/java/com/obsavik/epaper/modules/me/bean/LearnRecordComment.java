/*
 * Public-field pair: an int source code and a comment string.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class LearnRecordComment extends BaseBean {

    /**
     * source : 1
     */
    public int source;
    public String comment;
}
