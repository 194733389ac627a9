/*
 * Gives callers one shared entry point for driving the homework widget from a Context. Most
 * methods build a new HomeworkRemoteViews, apply one change and then run checkState. checkState
 * reads the login, phone-binding and class state from HomeworkWidgetCheckState, sets the panels
 * and pushes. The personal setters therefore push three times: once inside the setter, once in
 * checkState with the panels set, and once more with the final updateAppWidget.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews;

import android.content.Context;
import android.graphics.Bitmap;

import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.HomeworkWidgetCheckState;

/**
 * Entry point for widget updates. Every method builds a fresh HomeworkRemoteViews, so each push
 * carries the full adapter and click bindings and the personal panel's latest values.
 */
public class HomeworkRemoteViewsDecorator {
    // 单例模式
    private HomeworkRemoteViewsDecorator() {}

    /**
     * Created lazily on the first getInstance call. It holds no state of its own.
     */
    private static HomeworkRemoteViewsDecorator instance;
    public static HomeworkRemoteViewsDecorator getInstance(){
        if (instance == null){
            instance = new HomeworkRemoteViewsDecorator();
        }
        return instance;
    }

    /**
     * 刷新ListData
     */
    public void refreshListData(Context context) {
        // Order: checkState pushes the panels, loadComplete swaps the spinner back and pushes, and
        // then the list is told to reload its rows.
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        checkState(context, homeworkRemoteViews);
        homeworkRemoteViews.loadComplete();
        homeworkRemoteViews.notifyAppWidgetViewDataChanged();
    }
    /**
     * 刷新全部视图
     */
    public void refreshAllView(Context context) {
        // Unlike refreshListData, this never sets the refresh or spinner icons, so they stay as
        // the layout defines them.
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        checkState(context, homeworkRemoteViews);
        homeworkRemoteViews.notifyAppWidgetViewDataChanged();
    }

    /**
     * 检测登录及加入班级状态
     *
     */
    public void checkIsLoginAndJoinClassState(Context context) {
        // With no context, nothing is read and nothing is pushed.
        if (context == null) {
            return;
        }
        boolean isLogin = HomeworkWidgetCheckState.isLogin(context);
        boolean isBindPhone = false;
        boolean isJoinClass = false;

        // The lookups are chained: the phone is checked only when logged in, and the class only
        // when the phone is bound. A logged-out user gives false, false, false without the other
        // two reads.
        if (isLogin) {
            isBindPhone = HomeworkWidgetCheckState.isBindPhone();
            if (isBindPhone) {
                isJoinClass = HomeworkWidgetCheckState.isJoinClass();
                if (!isJoinClass) {
                    // Called when the stored state says not joined; the push below still uses that
                    // false.
                    HomeworkWidgetCheckState.checkNetIsJoinClass(context);
                }
            }
        }
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        homeworkRemoteViews.checkIsLogin(isLogin, isBindPhone, isJoinClass);
        homeworkRemoteViews.updateAppWidget();
    }
    /**
     * Edits the given instance and pushes it. A caller that calls updateAppWidget afterwards sends
     * the same set again.
     */
    public void checkState(Context context, HomeworkRemoteViews homeworkRemoteViews) {
        if (context == null) {
            return;
        }
        boolean isLogin = HomeworkWidgetCheckState.isLogin(context);
        boolean isBindPhone = false;
        boolean isJoinClass = false;

        if (isLogin) {
            isBindPhone = HomeworkWidgetCheckState.isBindPhone();
            if (isBindPhone) {
                isJoinClass = HomeworkWidgetCheckState.isJoinClass();
                if (!isJoinClass) {
                    HomeworkWidgetCheckState.checkNetIsJoinClass(context);
                }
            }
        }
        homeworkRemoteViews.checkIsLogin(isLogin, isBindPhone, isJoinClass);
        homeworkRemoteViews.updateAppWidget();
    }

    /**
     * Skips the state lookups and shows the values passed in.
     */
    public void checkIsLogin(Context context, boolean isLogin, boolean bindPhone, boolean joinClass) {
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        homeworkRemoteViews.checkIsLogin(isLogin, bindPhone, joinClass);
        homeworkRemoteViews.updateAppWidget();
    }

    public void setPersonalViewHeadBitmap(Context context, Bitmap bitmap) {
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        homeworkRemoteViews.setPersonalViewHeadBitmap(bitmap);
        // Runs after the setter so that the panels are set on the same instance. Without it, this
        // push would show the login and class panels as the layout defines them.
        checkState(context, homeworkRemoteViews);
        homeworkRemoteViews.updateAppWidget();
    }

    public void setPersonalViewHeadResource(Context context, int resource) {
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        homeworkRemoteViews.setPersonalViewHeadResource(resource);
        checkState(context, homeworkRemoteViews);
        homeworkRemoteViews.updateAppWidget();
    }

    public void setPersonalViewSchool(Context context, String school) {
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        homeworkRemoteViews.setPersonalViewSchool(school);
        checkState(context, homeworkRemoteViews);
        homeworkRemoteViews.updateAppWidget();
    }

    public void setPersonalViewVip(Context context, String vip) {
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        homeworkRemoteViews.setPersonalViewVip(vip);
        checkState(context, homeworkRemoteViews);
        homeworkRemoteViews.updateAppWidget();
    }

    public void setPersonalViewBaseIfor(Context context, String baseInfo) {
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        homeworkRemoteViews.setPersonalViewBaseIfor(baseInfo);
        checkState(context, homeworkRemoteViews);
        homeworkRemoteViews.updateAppWidget();
    }

    public void loading(Context context) {
        // loading pushes by itself, so no further push follows.
        HomeworkRemoteViews homeworkRemoteViews = new HomeworkRemoteViews(context);
        homeworkRemoteViews.loading();

    }
}
