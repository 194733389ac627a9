/*
 * Routes the widget's click actions, account and class notifications, push and homework-status
 * broadcasts, and data-load results by action string. Most branches first make sure
 * HomeworkwidgetmService is running. They then start an activity, start the service, request the
 * homework list through DataProvider, or hand off to ReceverPresenter. The jump, join-class and
 * refresh handlers first require a user in EApplication; without one they redraw every widget view
 * and stop. Every action, including unknown ones, is then passed to AppWidgetProvider.onReceive.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.pad.homeworkwidget.common.AppWidgetConstants;
import com.obsavik.epaper.modules.pad.homeworkwidget.common.util.Serviceutil;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.DataProvider;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.HomeworkWidgetCheckState;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.PersonalInfor;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.ReceverPresenter;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews.HomeworkRemoteViewsDecorator;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

public class HomeworkWidgetProvider extends AppWidgetProvider {


    private static final String TAG = "HomeworkWidgetProvider";
    /**
     * 2 * 1000 ms, so homework-status broadcasts wait two seconds before the list is re-requested.
     */
    private final long DELAY_TIME_INTERACTIVE_TUTORIAL = 2 * 1000;
    /**
     * Created in the constructor, so posted runnables run on the looper of the thread that built
     * the provider.
     */
    private final Handler handler;

    public HomeworkWidgetProvider() {
        handler = new Handler();
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        // Action strings are distinct, so at most one branch runs, and super.onReceive runs below
        // regardless.
        if (AppWidgetConstants.ACTION_WIDGET_LOGIN.equals(intent.getAction())) {


            makeServiceActive(context);
            clickLogin(context, intent);

        } else if (AppWidgetConstants.ACTION_WIDGET_JOIN_CLASS.equals(intent.getAction())) {

            makeServiceActive(context);
            clickJoinClass(context, intent);

        } else if (AppWidgetConstants.ACTION_REFRESH_CLICK.equals(intent.getAction())) {

            makeServiceActive(context);
            clickRefresh(context, intent);
        } else if (AppWidgetConstants.ACTION_REFRESH_ALL_CLICK.equals(intent.getAction())) {
            // 此时只用来刷新界面  不拉数据
            updateAll(context);
        }

        // 3.定时刷新二级界面
        else if (AppWidgetConstants.ACTION_REFRESH_AUTO.equals(intent.getAction())) {
            makeServiceActive(context);
            autoRefresh(context, intent);
        }

        // 4.列表点击 事件
        else if (AppWidgetConstants.ACTION_JUMP_LISTITEM.equals(intent.getAction())) {
            // 列表跳转 item click
            makeServiceActive(context);
            jumpToListItem(context, intent);
        }

        else if (AppWidgetConstants.ACTION_JUMP_MEFRAGMENT.equals(intent.getAction())) {
            // 点击头像  点击姓名 跳转个人中心
            makeServiceActive(context);
            jumpToMeFragemnt(context, intent);
        }

        // 6.登录成功
        else if (LoginToken.ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
            // 登录成功
            makeServiceActive(context);
            ReceverPresenter.getInstance().appLoginSuccess(context, intent);
        }
        // 7.绑定 手机成功
        else if (LoginToken.ACTION_BIND_PHONE_SUCCESS.equals(intent.getAction())) {
            /// 绑定成功
            makeServiceActive(context);
            ReceverPresenter.getInstance().bindPhoneSuccess(context, intent);
        }

        // 8.退出登录
        else if (LoginToken.ACTION_EXIT_LOGIN.equals(intent.getAction())) {
            makeServiceActive(context);
            ReceverPresenter.getInstance().logoutSuccess(context, intent);
        }

        // 9.加入班级成功
        else if ("BROADCAST_CLASS_CHANGE".equals(intent.getAction())) {
            makeServiceActive(context);
            ReceverPresenter.getInstance().joinInClassSuccess(context, intent);
        } else if ("BROADCAST_JPUSH_GET_CUSTOM_MSG".equals(intent.getAction())) {
            makeServiceActive(context);
            ReceverPresenter.getInstance().getNetHomeworklist(context);
        } else if ("BROADCAST_JPUSH_GET_NOTICE_MSG".equals(intent.getAction())) {
            makeServiceActive(context);
            ReceverPresenter.getInstance().getNetHomeworklist(context);
        } else if ("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG".equals(intent.getAction())) {
            makeServiceActive(context);
            // The runnable captures the context parameter, which is why it is declared final in
            // the signature.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 延时刷新作业数据
                    ReceverPresenter.getInstance().getNetHomeworklist(context);
                }
            }, DELAY_TIME_INTERACTIVE_TUTORIAL);

        } else if ("BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH".equals(intent.getAction())) {
            makeServiceActive(context);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 延时刷新作业数据
                    ReceverPresenter.getInstance().getNetHomeworklist(context);
                }
            }, DELAY_TIME_INTERACTIVE_TUTORIAL);

        }

        else if (AppWidgetConstants.ACTION_HAS_JOINED_CLASS.equals(intent.getAction())) {
            // This branch and the next skip the service check and go straight to the presenter.
            ReceverPresenter.getInstance().hasJoinedInClassSuccess(context, intent);
        }
        else if (AppWidgetConstants.ACTION_HAS_LOGIN_SUCESS.equals(intent.getAction())) {
            ReceverPresenter.getInstance().widgetLoginSuccess(context, intent);
        }

        // 7.加载本地数据 刷新 / 加载服务端数据 刷新
        else if (AppWidgetConstants.ACTION_LOAD_LOCAL_HOMEWORK_SUCCESS.equals(intent.getAction())) {

            // 加载本地数据 刷新网络数据一样
            ReceverPresenter.getInstance().refreshListData(context, intent);
        }
        // 加载服务端数据 刷新
        else if (AppWidgetConstants.ACTION_LOAD_NET_HOMEWORK_SUCCESS.equals(intent.getAction())) {

            // Local success, network success and network failure all reach the same presenter
            // method with the original intent.
            ReceverPresenter.getInstance().refreshListData(context, intent);
        }
        // 10.获取服务端数据失败
        else if (AppWidgetConstants.ACTION_LOAD_NET_HOMEWORK_FAILED.equals(intent.getAction())) {
            ReceverPresenter.getInstance().refreshListData(context, intent);

        } else {
            CWLog.e(TAG, "xyz 未知广播：HomeworkWidgetProvider   " + intent.getAction());
        }
        // Standard widget actions such as update, deleted and disabled match no branch above, so
        // they are logged as unknown and then dispatched here to onUpdate, onDeleted and
        // onDisabled.
        super.onReceive(context, intent);
    }

    /**
     * 确保service 存活
     */
    private void makeServiceActive(Context context) {
        // Same check-then-start as HomeworkReceiver, except that the stopped case is logged too.
        if (!Serviceutil.isServiceRunning(context, "com.obsavik.ts.modules.pad.homeworkwidget.widget.HomeworkwidgetmService")) {
            CWLog.e(TAG, "xyz HomeworkWidgetProvider isServiceRunning 停止了 ");

            Intent i = new Intent(context, HomeworkwidgetmService.class);
            context.startService(i);
        } else {
            CWLog.e(TAG, "xyz HomeworkWidgetProvider isServiceRunning 运行中 ");

        }
    }

    /**
     * 所有跳转都需要 验证登录信息
     */
    private boolean checkHasLoginIfor(Context context) {
        // A missing application instance or missing user info redraws all widget views and returns
        // false, so the caller stops.
        if (EApplication.getInstance() == null || EApplication.getInstance().getUserInfoBase() == null) {
            HomeworkRemoteViewsDecorator.getInstance().refreshAllView(context);
            return false;
        }

        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    //广播事件处理
    ///////////////////////////////////////////////////////////////////////////


    // 点击子布局 跳转 mefragment
    private void jumpToMeFragemnt(Context context, Intent intent) {
        if (!checkHasLoginIfor(context)) return;

        Intent intent1 = new Intent(context, MainActivity.class);
        intent1.putExtra("jump2activityflag", AppWidgetConstants.JUMP_2_ACTIVITY_FLAG_ME_FRAGEENT);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP clears
        // activities above an existing MainActivity in its task.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent1);

    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // The widget ids are not used; every update goes through updateAll.
        updateAll(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    // 当该Widget的第一个实例被创建的时候回调。
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    // 与onEnabled 对应，当该Widget的最后一个实例被删除的时候回调。
    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget instance is removed. Stopping the service also unregisters its
        // HomeworkReceiver in onDestroy.
        context.stopService(new Intent(context, HomeworkwidgetmService.class));
        super.onDisabled(context);
    }


    /**
     * Only starts the service, whose onStartCommand does the redraw and data load, and only once a
     * user is present.
     */
    private void updateAll(Context context) {
        if (!checkHasLoginIfor(context)) return;

        Log.d(TAG, "xyz updateAll()");
        //检测 状态，刷新布局，刷新数据
        Intent service = new Intent(context, HomeworkwidgetmService.class);
        context.startService(service);
    }

    /**
     * 1.点击  登录
     */
    private void clickLogin(Context context, Intent intent) {
        // 1.判断是否登录
        if (HomeworkWidgetCheckState.isLogin(context)) {

            // When logged in, broadcasts ACTION_HAS_LOGIN_SUCESS with the phone-binding flag,
            // which onReceive's matching branch hands to widgetLoginSuccess.
            Intent intent1 = new Intent(AppWidgetConstants.ACTION_HAS_LOGIN_SUCESS);
            // 是否绑定手机号
            boolean isBindPhone = HomeworkWidgetCheckState.isBindPhone();
            intent1.putExtra("FLAG_WIDGET_BIND_PHONE", isBindPhone);

            context.sendBroadcast(intent1);
        } else {
            // This path has no user-info check, since not being logged in is the case handled
            // here.
            LoginToken.goToUnifiedLogin2(context);
        }

    }


    /**
     * 2.点击 加入班级
     * 帮助选班级
     */
    private void clickJoinClass(Context context, Intent intent) {
        //1. 点击加入班级  帮助选班
        //检测登录 ，已加入班跳转到列表
        if (!checkHasLoginIfor(context)) return;

        // 3，是否已经加入班级
        boolean isJoinClass = HomeworkWidgetCheckState.isJoinClass();
        // Already in a class: broadcast ACTION_HAS_JOINED_CLASS and stop. Otherwise the class
        // state is checked over the network below.
        if (isJoinClass) {
            // 4.已加入班级
            //跳转到 列表
            Intent intent1 = new Intent(AppWidgetConstants.ACTION_HAS_JOINED_CLASS);
            context.sendBroadcast(intent1);
            return;
        }

        // 未加入班级   请求一下班级接口 ，机器上是否已经加入班级。
        HomeworkWidgetCheckState.clickCheckNetIsJoinClass(context);

    }

    /**
     * 5.点击刷新按钮
     * 检测网络
     */
    private void clickRefresh(final Context context, Intent intent) {


        //1.验证是否登录
        if (!checkHasLoginIfor(context)) return;

        // check isNetWorkOk
        if (!NetworkUtils.isOnline()) {
            // Offline shows a toast and returns before any loading state is drawn.
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return;
        }


        // 2.刷新个人状态，显示加载中
        PersonalInfor.getInstance(context).refreshPerInfor(HomeworkWidgetCheckState.isLogin(context), HomeworkWidgetCheckState.isBindPhone());
        // Loading is drawn before autoRefresh, which checks login again and then requests the
        // list.
        HomeworkRemoteViewsDecorator.getInstance().loading(context);


        autoRefresh(context, intent);
    }


    /**
     * 根据条件刷新 二级 界面
     * 做自动刷新，点击刷新会调用此方法
     */
    private void autoRefresh(Context context, Intent intent) {

        //  1.检测登录状态
        if (!checkHasLoginIfor(context)) return;

        // 2 请求 网络数据
        // 发起网络请求   刷新二级
        DataProvider.getMyWorkList(context);
    }


    /**
     * 主要功能是 跳转到3级界面。
     * 6.点击  二级 列表item
     */
    private void jumpToListItem(final Context context, Intent intent) {

        // 1.检测登录状态
        if (!checkHasLoginIfor(context)) return;

        // 2 跳转三级 界面
        Bundle bundle = intent.getExtras();
        // A click with no extras does nothing; otherwise the whole bundle goes to MainActivity
        // unchanged, along with the homework jump flag.
        if (bundle == null) return;
        Intent intent1 = new Intent(context, MainActivity.class);
        intent1.putExtras(bundle);
        intent1.putExtra("jump2activityflag", AppWidgetConstants.JUMP_2_ACTIVITY_FLAG_HOMEWORK);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent1);


    }


}
