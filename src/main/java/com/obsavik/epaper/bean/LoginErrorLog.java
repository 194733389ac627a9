package com.obsavik.epaper.bean;

import java.io.Serializable;

/**
 * A failed login, sent to the feedback log: request params, error code and message.
 */
public class LoginErrorLog implements Serializable {

    private String params;
    private int errorCode;
    private String errorMsg;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
