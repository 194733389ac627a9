/*
 * Shared keys for the homework widget: intent extra names, the numeric values a jump flag can
 * carry, and broadcast action names, including the load results that DataProvider sends and the
 * joined-class action that HomeworkWidgetCheckState sends.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.common;

public class AppWidgetConstants {
    public static final String serviceName = "com.obsavik.ts.modules.pad.homeworkwidget.widget.HomeworkwidgetmService";
    public static final String JUMP_2_ACTIVITY_FLAG = "jump2activityflag";
    /**
     * The three jump values 1, 2 and 4 are distinct powers of two.
     */
    public static final int JUMP_2_ACTIVITY_FLAG_HOMEWORK = 1;
    public static final int JUMP_2_ACTIVITY_FLAG_BOOK_DESK = 2;
    public static final int JUMP_2_ACTIVITY_FLAG_ME_FRAGEENT = 4;

    public static final String FLAG_WIDGET_BIND_PHONE = "FLAG_WIDGET_BIND_PHONE";
    public static final String WIDGET_HOMEWORK_ITEM_DATA = "WIDGET_HOMEWORK_ITEM_DATA";

    /**
     * Unlike the constants above, these action strings are not final and can be reassigned at run
     * time.
     */
    public static String ACTION_HAS_JOINED_CLASS = "ACTION_HAS_JOINED_CLASS";
    public static String ACTION_HAS_LOGIN_SUCESS = "ACTION_HAS_LOGIN_SUCESS";

    public static String ACTION_LOAD_LOCAL_HOMEWORK_SUCCESS = "ACTION_LOAD_LOCAL_HOMEWORK_SUCCESS";
    public static String ACTION_LOAD_NET_HOMEWORK_FAILED = "ACTION_LOAD_NET_HOMEWORK_FAILED";
    public static String ACTION_LOAD_NET_HOMEWORK_SUCCESS = "ACTION_LOAD_NET_HOMEWORK_SUCCESS";

    public static String ACTION_REFRESH_AUTO = "WIDGETHOMEWORK_REFRESH_AUTO";
    public static String ACTION_REFRESH_CLICK = "WIDGETHOMEWORK_REFRESH_CLICK";
    public static String ACTION_REFRESH_ALL_CLICK = "WIDGETHOMEWORK_REFRESH_ALL_CLICK";

    /**
     * This one is the platform's own connectivity-change broadcast action rather than a
     * widget-specific name.
     */
    public static String ACTION_NET_CHANGET_CONNECT ="android.net.conn.CONNECTIVITY_CHANGE";

    public static String ACTION_JUMP_LISTITEM = "WIDGETHOMEWORK_JUMP_LISTITEM";
    public static String ACTION_JUMP_MEFRAGMENT = "WIDGETHOMEWORK_JUMP_MEFRAGMENT";

    public static String ACTION_WIDGET_LOGIN = "WIDGETHOMEWORK_WIDGET_LOGIN";
    public static String ACTION_WIDGET_JOIN_CLASS ="WIDGETHOMEWORK_WIDGET_JOIN_CLASS";
}
