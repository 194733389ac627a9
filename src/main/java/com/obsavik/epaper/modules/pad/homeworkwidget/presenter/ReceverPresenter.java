/*
 * Turns login, logout, phone-binding, class-joining and list-refresh events into widget updates.
 * One lazily created instance routes each event to HomeworkRemoteViewsDecorator for login and
 * class state, to PersonalInfor for the personal section, and to DataProvider for homework data. A
 * login without a bound phone opens BindPhoneActivity instead of refreshing.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.presenter;

import android.content.Context;
import android.content.Intent;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.BindPhoneActivity;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews.HomeworkRemoteViewsDecorator;

public class ReceverPresenter {

    private String TAG = "ReceverPresenter";

    private static ReceverPresenter receverPresenter = null;

    private ReceverPresenter() {

    }

    public static ReceverPresenter getInstance() {

        if (receverPresenter == null)
            receverPresenter = new ReceverPresenter();

        return receverPresenter;
    }

    public void logoutSuccess(Context context, Intent intent){

        // All three flags false put the widget in its logged-out state.
        HomeworkRemoteViewsDecorator.getInstance().checkIsLogin(context, false, false, false);
    }

    public void appLoginSuccess(Context context, Intent intent){
        // Only an intent extra reporting a bound phone counts as a completed login; otherwise the
        // user is sent to bind one.
        if(intent.getBooleanExtra(LoginToken.IS_BIND_PHONE, false)){
            loginSuccess(context,intent,true);
            return;
        }
        jumpToBindPhone(context);
        return;
    }

    public void widgetLoginSuccess(Context context, Intent intent){
        if (intent.getBooleanExtra("FLAG_WIDGET_BIND_PHONE", false)){
            loginSuccess(context,intent,true);
            return;
        }
        jumpToBindPhone(context);
        return;
    }

    public void bindPhoneSuccess(Context context, Intent intent){
        loginSuccess(context,intent,true);
    }

    private void loginSuccess(Context context, Intent intent, boolean isLogined){

        boolean isJoinClass = false;
        // When no joined class is known locally, a network check is started but the widget is
        // drawn now with isJoinClass false.
        if (HomeworkWidgetCheckState.isJoinClass()){
            isJoinClass = true ;
        } else {
            //widget 服务确认是否加入班级
            HomeworkWidgetCheckState.checkNetIsJoinClass(context);
        }

        HomeworkRemoteViewsDecorator.getInstance().checkIsLogin(context, true, isLogined, isJoinClass);
        // isLogined is passed as needPhone, so the personal refresh thread starts only when it is
        // true, and at most once per second.
        PersonalInfor.getInstance(context).refreshPerInfor(true,isLogined);
    }

    public void joinInClassSuccess(Context context, Intent intent){

        hasJoinedInClassSuccess(context,intent);
    }

    public void hasJoinedInClassSuccess(Context context, Intent intent){
        CWLog.d(TAG, "dev 接到广播： 加入班级成功");
        // Order: personal info refresh, then local homework load, then widget state with every
        // flag true.
        PersonalInfor.getInstance(context).refreshPerInfor(true,true);

        getLoadLocalHomeworks(context);

        HomeworkRemoteViewsDecorator.getInstance().checkIsLogin(context, true, true,true);
    }

    public void refreshListData(Context context, Intent intent){

        HomeworkRemoteViewsDecorator.getInstance().refreshListData(context);
    }

    /**
     * 去拉取作业
     */
    private void getLoadLocalHomeworks(Context context) {

        DataProvider.loadLocalHomeworks(context);
    }

    /**
     * 拉取作业列表数据
     */
    public void getNetHomeworklist(Context context){

        DataProvider.getMyWorkList(context);
    }

    private void jumpToBindPhone(Context mContext) {

        Intent intent = new Intent(mContext, BindPhoneActivity.class);
        intent.putExtra("GO_BACK_ID", R.string.go_back);
        intent.putExtra("INTENT_FLAG_STR", "");
        intent.putExtra("INTENT_FLAG_ID", String.valueOf(2));
        // NEW_TASK is needed to start an activity from a non-activity context such as a receiver;
        // CLEAR_TOP clears activities above an existing BindPhoneActivity in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }
}
