/*
 * Constants for error checks: the exact text of a Volley no-connection authentication failure and
 * code 4202.
 */
package com.obsavik.epaper.application;

/**
 * 应用程序的一些错误编码
 */
public interface EpagerErrcode {
    public final static String VOLLERY_AUTHENTICATION_I0EXCEPTION = "com.android.volley.NoConnectionError: java.io.IOException: No authentication challenges found";
    /**
     * 多次加入同一班级错误码
     */
    public final static int ERRCODE_REPEAT_JOIN_CLASS = 4202;
}
