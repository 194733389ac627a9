/*
 * Holds integer error codes, each named for a server or client failure condition, for comparison
 * against response codes.
 */
package com.obsavik.epaper.util;

/**
 * Each code is a distinct compile-time int constant, so switch statements can use them as case
 * labels.
 */
public class ErrorCodeConstants {
    //服务器停止服务
    public static final int SERVER_STOP_ERROR = 101;

    //客户端信息错误
    public static final int CLIENT_INFO_ERROR = 16;

    //参数类型错误
    public static final int PARAMS_TYPE_ERROR = 15;

    //POST请求参数类型错误
    public static final int POST_PARAMS_TYPE_ERROR = 201;

    //参数错误
    public static final int PARAMS_ERROR = 202;

    //令牌失效
    public static final int ACCESS_TOKEN_ERROR = 17;

    //刷新令牌失效
    public static final int REFRESH_TOKEN_ERROR = 18;

    //hmac签名错误
    public static final int HAMC_SIGIN_ERROR = 19;

    //用户名密码不正确
    public static final int USER_PWD_ERROR = 21;

    //查询超时
    public static final int TIME_OUT_ERROR = 23;

    //黑名单
    public static final int BLACK_LIST_ERROR = 24;

    //白名单
    public static final int WHITE_LIST_ERROR = 25;

    //用户权限错误
    public static final int USER_INFO_ERROR = 29;

    //服务器权限错误
    public final static int SERVER_PERMISSION_ERROR = 301;
}
