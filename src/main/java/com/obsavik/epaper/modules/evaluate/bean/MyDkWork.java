/*
 * Two int fields with no accessors; nothing in this class sets them, so they default to zero.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class MyDkWork extends BaseBean {
    private int dkNum;
    private int isSignUp;
}
