/*
 * Keeps the widget's runtime receiver registered and refreshes on every start. onCreate registers
 * a HomeworkReceiver for screen-on, boot-completed and the widget's network-change action, and
 * onDestroy unregisters it. Each onStartCommand first redraws the views from login and class
 * state. Then, for a logged-in user with a bound phone, it refreshes personal info and, if a class
 * is joined, asks DataProvider to load local homeworks.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.modules.pad.homeworkwidget.common.AppWidgetConstants;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.DataProvider;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.HomeworkWidgetCheckState;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.PersonalInfor;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews.HomeworkRemoteViewsDecorator;

public class HomeworkwidgetmService extends Service {
    /**
     * Kept so onDestroy unregisters the same instance registered in onCreate.
     */
    private HomeworkReceiver homeworkReceiver;
    private String TAG = "HomeworkwidgetmService";

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so the receiver is registered once, while
        // onStartCommand runs on every start.
        registerReceiver();
    }

    private void createTimer() {
        Intent it = new Intent(this, HomeworkWidgetProvider.class);
        it.setAction(AppWidgetConstants.ACTION_REFRESH_AUTO);
        PendingIntent pi = PendingIntent.getBroadcast(getBaseContext(), 0,
                it, 0);
        //当前系统时间
        long now = System.currentTimeMillis();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES / 90, pi);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(AppWidgetConstants.ACTION_NET_CHANGET_CONNECT);
        homeworkReceiver = new HomeworkReceiver();
        registerReceiver(homeworkReceiver, filter);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CWLog.d(TAG, "xyz onStartCommand");

        // The view redraw comes first; the data refresh follows.
        checkLoginAndJoinState(getApplicationContext());
        onUpdateRefreshData(getApplicationContext());
        // The default result asks the system to recreate the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(homeworkReceiver);

    }


    /**
     * 刷新跟数据有关的布局，登录状态，加入班级状态，绑手机状态，作业列表视图
     */
    private void onUpdateRefreshData(Context context) {
        CWLog.d(TAG, "xyz onUpdateRefreshData");

        // 验证登录状态
        if (HomeworkWidgetCheckState.isLogin(context) && HomeworkWidgetCheckState.isBindPhone()) {

            //  只验证状态
            PersonalInfor.getInstance(context).refreshPerInfor(true, true);
            // 只有加入班级才重置 列表数据
            if (HomeworkWidgetCheckState.isJoinClass()) {
                // The homework load is requested only when a class is joined.
                DataProvider.loadLocalHomeworks(context);
            }
        }
    }

    /**
     * 直接验证登录状态，并刷新布局 ，只用来刷新 布局
     */
    private void checkLoginAndJoinState(Context context) {
        HomeworkRemoteViewsDecorator.getInstance().checkIsLoginAndJoinClassState(context);
    }


}
