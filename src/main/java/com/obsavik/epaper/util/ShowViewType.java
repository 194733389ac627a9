package com.obsavik.epaper.util;

/**
 * Which view a screen shows: loaded data, no network, or a failed request.
 */
public enum ShowViewType {
    VIEW_TTPE_DATA,//数据视图
    VIEW_TYPE_NO_NET_ERROR,//无网络状态视图
    VIEW_TYPE_FAILED_ERROR//网络请求失败错误视图
}
