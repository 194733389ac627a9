/*
 * Names the three display states of a data container: content, empty, or no network and failed
 * load.
 */
package com.obsavik.mobilelib.utils;

public enum ContainerType {
    /**
     * 正常状态
     */
    TYPE_HAVE_DATA,

    /**
     * 无数据时状态
     */
    TYPE_NO_DATA,

    /**
     * 无网络/加载失败状态
     */
    TYPE_NO_NET_FAILED
}
