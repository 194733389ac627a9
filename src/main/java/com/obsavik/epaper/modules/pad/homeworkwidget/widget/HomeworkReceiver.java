/*
 * Reacts to screen-on and boot-completed broadcasts the same way: it makes sure
 * HomeworkwidgetmService is running, then refreshes the widget. The refresh requests the homework
 * list through DataProvider, refreshes personal info from the current login and phone-binding
 * checks, and redraws the widget from login and class state. Connectivity broadcasts match a
 * branch that does nothing. HomeworkwidgetmService registers an instance at runtime.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.modules.pad.homeworkwidget.common.util.Serviceutil;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.DataProvider;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.HomeworkWidgetCheckState;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.PersonalInfor;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews.HomeworkRemoteViewsDecorator;

public class HomeworkReceiver extends BroadcastReceiver {
    private final String TAG = "HomeworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e(TAG, "xyz 接到广播： " + TAG + "  " + intent.getAction());
        // Screen-on and boot-completed take identical steps.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

            makeServiceActive(context);
            refreshFromScreenOn(context, intent);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // 此时是开机启动流程 刷新数据

            makeServiceActive(context);
            refreshFromScreenOn(context, intent);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

        }
    }

    /**
     * 确保service 存活
     */
    private void makeServiceActive(Context context) {
        // The service is started only when the running check, made by class-name string, reports
        // it absent; otherwise this only logs.
        if (!Serviceutil.isServiceRunning(context, "com.obsavik.ts.modules.pad.homeworkwidget.widget.HomeworkwidgetmService")) {
            Intent i = new Intent(context, HomeworkwidgetmService.class);
            context.startService(i);
        } else {
            CWLog.e(TAG, "xyz HomeworkWidgetProvider isServiceRunning 运行中 ");

        }
    }

    // 开屏幕刷新
    private void refreshFromScreenOn(Context context, Intent intent) {
        //1 刷作业， 2 刷个人资料，3刷更新布局

        getNetHomeworklist(context);
        // 只是验证状态
        PersonalInfor.getInstance(context).refreshPerInfor(HomeworkWidgetCheckState.isLogin(context), HomeworkWidgetCheckState.isBindPhone());

        // 只刷新界面，不更新数据
        refreshView(context, intent);
    }


    //拉取服务端的作业数据 list
    private void getNetHomeworklist(Context cxt) {
        DataProvider.getMyWorkList(cxt);
    }

    /**
     * Only redraws from the login and class checks; no data is loaded here.
     */
    private void refreshView(Context cxt, Intent intentF) {
        //验证状态
        HomeworkRemoteViewsDecorator.getInstance().checkIsLoginAndJoinClassState(cxt);
    }

}
