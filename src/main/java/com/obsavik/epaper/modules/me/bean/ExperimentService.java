/*
 * Holds the boolean result of turning on a trial, which is false when absent.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 开启试用结果
 */
public class ExperimentService extends BaseBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
