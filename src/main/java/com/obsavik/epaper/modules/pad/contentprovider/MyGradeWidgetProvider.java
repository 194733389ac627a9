/*
 * Drives a home-screen widget that shows the user's grades and shortcuts. onReceive dispatches on
 * the broadcast action: login and phone-binding prompts, manual, automatic and screen-on
 * refreshes, login and logout events, and shortcut taps that open app screens. Refreshes are
 * requested through DataProvider. A grade list arriving in the ACTION_RTFRESH_GRADE_SUCCESS
 * broadcast is cached in the static myGrades, and every redraw builds a fresh GradeRemoteViews
 * from that list and the current login and binding state.
 */
package com.obsavik.epaper.modules.pad.contentprovider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.MyGrade;
import com.obsavik.epaper.modules.me.ui.BindPhoneActivity;
import com.obsavik.epaper.modules.me.ui.MineGradeActivity;
import com.obsavik.epaper.modules.me.ui.ResourceCenterH5Activity;
import com.obsavik.epaper.modules.pad.homeworkwidget.common.AppWidgetConstants;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.DataProvider;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.HomeworkWidgetCheckState;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews.GradeRemoteViews;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;

public class MyGradeWidgetProvider extends AppWidgetProvider {
    public static final String ACTION_REFRESH_CLICK_GRADE = "WIDGETGRADE_REFRESH_CLICK";//刷新
    public static final String ACTION_REFRESH_AUTO_GRADE = "WIDGETGRADE_REFRESH_AUTO";//自动刷新
    public static final String ACTION_JUMP_MYGRADE_GRADE = "WIDGETGRADE_JUMP_GRADE";//点击跳转到我的成绩
    public static final String ACTION_JUMP_MYBOOK_GRADE = "WIDGETBOOK_JUMP_BOOK";//点击跳转到我下载的图书
    public static final String ACTION_JUMP_MYRESOURCE_GRADE = "WIDGETRESOUCE_JUMP_RESOUCE";//点击跳转到我下载的资源
    public static final String ACTION_WIDGET_LOGIN_GRADE = "WIDGETGRADE_WIDGET_LOGIN";//点击的时候，先登陆
    public static final String ACTION_RTFRESH_GRADE_SUCCESS = "ACTION_RTFRESH_GRADE_SUCCESS";
    public static boolean flagLogin = false;
    //成绩列表
    private static ArrayList<MyGrade> myGrades = new ArrayList<>();

    public MyGradeWidgetProvider() {

    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // super.onReceive dispatches the standard widget actions to onUpdate and the other
        // callbacks before the custom actions below are checked.
        super.onReceive(context, intent);

        //首先判断是否登陆!未登陆的情况点击就打开登陆界面
        if (ACTION_WIDGET_LOGIN_GRADE.equals(intent.getAction())) {
            // A user who is not logged in is sent to unified login. A logged-in user is sent to
            // phone binding when this extra is false; when it is true, nothing happens.
            boolean isToast = intent.getBooleanExtra("FLAG_WIDGET_BIND_PHONE", false);
            if (!HomeworkWidgetCheckState.isLogin(context)) {
                LoginToken.goToUnifiedLogin2(context);
            } else if (!isToast) {
                jumpToBindPhone(context);
            }
        } else if (ACTION_REFRESH_CLICK_GRADE.equals(intent.getAction())) {
            // Without a loaded user, the widget is only redrawn from the cache with the current
            // login state. With one, a refresh needs the network and shows the loading state
            // first.
            if (EApplication.getInstance() != null && EApplication.getInstance().getUserInfoBase() != null) {
                if (NetworkUtils.isOnline()) {
                    loading(context,true);
                    refresh(context);
                } else {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }
            } else {
                refreshView(context, myGrades, HomeworkWidgetCheckState.isLogin(context));
            }

        } else if (LoginToken.ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
            // A user without a bound phone is sent to bind it first; after binding, the
            // ACTION_BIND_PHONE_SUCCESS branch below refreshes.
            if (intent.getBooleanExtra(LoginToken.IS_BIND_PHONE, false)) {
                refresh(context);
                loginSuccess(context, intent);
            } else {
                jumpToBindPhone(context);
            }
        } else if (LoginToken.ACTION_BIND_PHONE_SUCCESS.equals(intent.getAction())) {
            // Binding completes login, so the widget refreshes and redraws as logged in.
            refresh(context);
            loginSuccess(context, intent);
        } else if (ACTION_REFRESH_AUTO_GRADE.equals(intent.getAction())) {
            //每隔一段时间发送自动刷新的广播
            refresh(context);
        } else if (ACTION_RTFRESH_GRADE_SUCCESS.equals(intent.getAction())) {
            // Replaces the cache with the list from the extra. All later redraws use this list
            // until the next replacement.
            myGrades = (ArrayList<MyGrade>) intent.getSerializableExtra("INTENT_FLAG_MYGRADE");
            refreshView(context, myGrades, HomeworkWidgetCheckState.isLogin(context));
        } else if (LoginToken.ACTION_EXIT_LOGIN.equals(intent.getAction())) {
            logoutSuccess(context, intent);
        } else if (ACTION_JUMP_MYGRADE_GRADE.equals(intent.getAction())) {
            jumpToGrade(context);
        } else if (ACTION_JUMP_MYBOOK_GRADE.equals(intent.getAction())) {
            jumpToBook(context);
        } else if (ACTION_JUMP_MYRESOURCE_GRADE.equals(intent.getAction())) {
            //点击跳转到我下载的资源
            jumpToResource(context);
        }else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // Screen-on triggers a refresh with no login or network check here.
            refresh(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        GradeRemoteViews gradeRemoteViews = new GradeRemoteViews(context);
        //检查是否登陆
        gradeRemoteViews.checkIsLogin(HomeworkWidgetCheckState.isLogin(context),HomeworkWidgetCheckState.isBindPhone(), myGrades);
        if (HomeworkWidgetCheckState.isLogin(context)&&HomeworkWidgetCheckState.isBindPhone()) {
            refresh(context);
        }


        //初始化或者更新
        appWidgetManager.updateAppWidget(appWidgetIds, gradeRemoteViews);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * 点击跳转到我的图书
     */
    private void jumpToBook(Context context) {

        //首先判断是否登陆
        //否则跳转到图书
        if (EApplication.getInstance() == null || EApplication.getInstance().getUserInfoBase() == null) {
            // With no loaded user there is nothing to open, so the widget is redrawn with the
            // current login state instead. The other shortcut handlers follow the same rule.
            refreshView(context, myGrades, HomeworkWidgetCheckState.isLogin(context));
        } else {
            //跳转到图书
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("jump2activityflag", AppWidgetConstants.JUMP_2_ACTIVITY_FLAG_BOOK_DESK);
            // NEW_TASK is needed to start an activity from the receiver's non-activity context.
            // CLEAR_TOP brings back an existing instance instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 点击跳转到我的成绩
     */
    private void jumpToGrade(Context context) {
        //首先判断是否登陆
        //否则跳转到我的成绩
        if (EApplication.getInstance() == null || EApplication.getInstance().getUserInfoBase() == null) {
            refreshView(context, myGrades, HomeworkWidgetCheckState.isLogin(context));
        } else {
            Intent intent = new Intent(context, MineGradeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 去绑定手机
     * @param context
     */
    private void jumpToBindPhone(Context context){
        if (EApplication.getInstance() == null || EApplication.getInstance().getUserInfoBase() == null) {
            refreshView(context, myGrades, HomeworkWidgetCheckState.isLogin(context));
        }else {
            Intent intent = new Intent(context, BindPhoneActivity.class);
            intent.putExtra("GO_BACK_ID", R.string.go_back);
            intent.putExtra("INTENT_FLAG_STR", "");
            //成绩界面跳转
            intent.putExtra("INTENT_FLAG_ID", "2");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    private void jumpToResource(Context context){
        //首先判断是否登陆
        //否则跳转到我下载的资源
        if (EApplication.getInstance() == null || EApplication.getInstance().getUserInfoBase() == null) {
            refreshView(context, myGrades, HomeworkWidgetCheckState.isLogin(context));
        } else {
            //跳转到我下载的资源
            Intent intent = new Intent(context, ResourceCenterH5Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 刷新
     */
    private void refresh(Context context) {
        // All refresh paths end here, with the same fixed comma-separated list of four IDs.
        DataProvider.getmygrade(context,"a7527f97-14e6-44ef-bf73-3039033f128e,992a5055-e9d0-453f-ab40-666b4d7030bb,fcfd6131-cdb6-4eb8-9cb9-031f710a8f15,c458a8d4-e3ca-403c-b6b2-ae166e955590");
    }

    /**
     * 登出
     */
    private void logoutSuccess(Context context, Intent intent) {
        // Logout and login differ only in the login flag passed; both reuse the cached grades.
        refreshView(context, myGrades, false);
    }

    /**
     * 登陆成功处理
     */
    private void loginSuccess(Context context, Intent intent) {
        refreshView(context, myGrades, true);
    }


    /**
     * 刷新界面
     */
    private void refreshView(Context context, ArrayList<MyGrade> myGrades, boolean isLogin) {
        // A new RemoteViews is built each time, so the whole widget state comes from the arguments
        // plus the bind-phone check.
        GradeRemoteViews gradeRemoteViews = new GradeRemoteViews(context);
        gradeRemoteViews.checkIsLogin(isLogin,HomeworkWidgetCheckState.isBindPhone(), myGrades);
        // Marks loading complete on every redraw, as the counterpart of loading(context, true).
        gradeRemoteViews.loadComplete();
        gradeRemoteViews.updateAppWidget();
    }

    /**
     * Builds its own GradeRemoteViews, separate from the one refreshView uses. true selects the
     * loading state and false the completed one.
     */
    public void loading(Context context,boolean isLoading) {
        GradeRemoteViews gradeRemoteViews = new GradeRemoteViews(context);
        if (isLoading){
            gradeRemoteViews.loading();
        } else {
            gradeRemoteViews.loadComplete();
        }
    }
}
