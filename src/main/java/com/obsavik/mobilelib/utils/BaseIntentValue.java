/*
 * Groups integer codes that screens pass as Intent values: study report types, send and jump
 * actions, and image display modes. Codes are unique only within their own nested class; for
 * example, 0 appears in two of them.
 */
package com.obsavik.mobilelib.utils;

/**
 * 页面数据映射数值
 */
public class BaseIntentValue {
    // 成绩
    public static class StudyReportType {
        public static final int SYN_READ_TYPE = 0;
        public static final int UNIT_TEST_TYPE = 1;
    }
    /**
     * 发送跳转类型
     */
    public static class PipSendType {
        //跳转 到私信
        public final static int SEND_TYPE_JUMP_TO_LATE = 0x001;
        //发送
        public final static int SEND_TYPE_SEND = 0x002;
        //返回
        public final static int SEND_TYPE_BACK = 0x003;
        //跳转到公众号
        public final static int SEND_TYPE_PUBLIC_ACCOUNT = 0x004;
    }

    /**
     * 图片跳转
     */
    public static class ScanImgDisplayType{
        // 全显示
        public final static int JUMP_TYPE_ALL = 0;
        // 在置顶显示
        public final static int JUMP_TYPE_TOP = 1;
        // 在底部显示
        public final static int JUMP_TYPE_BOTTOM = 2;
        // 啥也不显示
        public final static int JUMP_TYPE_NO = 3;
    }
}
