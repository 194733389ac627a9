package com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews;

import android.graphics.Bitmap;

/**
 * Every setter and state method writes to the widget's RemoteViews. Implementations decide when to
 * push them to the host.
 */
public interface IHomeworkRemoteViews {

    /**
     * 通过获取到的 AppWidgetIds 来更新 widget
     */
    void updateAppWidget();
    /**
     * 检测登陆、绑定手机和是否加入班级
     * @param isLogin 是否登陆
     * @param bindPhone 是否绑定手机
     * @param joinClass 是否加入班级
     */
    void checkIsLogin(boolean isLogin, boolean bindPhone,
                      boolean joinClass);

    /**
     * 主页列表 ListView 正在刷新
     */
    void loading();

    /**
     * 主页列表 ListView 刷新完成
     */
    void loadComplete();

    /**
     * 更新 widget 页面数据
     */
    void notifyAppWidgetViewDataChanged();

    void setPersonalViewHeadBitmap(Bitmap bm);

    void setPersonalViewHeadResource(int resource);

    void setPersonalViewSchool(String school);

    void setPersonalViewVip(String vip);

    void setPersonalViewBaseIfor(String baseInfor);

}
