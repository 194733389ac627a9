package com.obsavik.epaper.modules.reciteWords.bean;

/**
 * Word plan screen states. The two error states separate having no network from a request that
 * failed.
 */
public enum WordPlanViewType {
    VIEW_TTPE_LEARNNING,//学习中
    VIEW_TTPE_TOTAL_FINISH,//完成所有
    VIEW_TTPE_TODAY_FINISH,//完成今天
    VIEW_TYPE_NO_NET_ERROR,//网络错误
    VIEW_TYPE_FAILED_ERROR//请求失败
}
