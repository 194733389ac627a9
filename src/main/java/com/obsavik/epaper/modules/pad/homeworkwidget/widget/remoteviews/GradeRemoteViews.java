/*
 * Builds the grade widget's views from the login state and a list of grade records, then pushes
 * them to every placed MyGradeWidgetProvider widget. The constructor captures the widget manager
 * and widget ids once. checkIsLogin sets the counters, images and visibility, and binds every tap
 * to a broadcast back to the provider; updateAppWidget then sends the result. loading pushes at
 * once, while loadComplete only edits this object and needs a later updateAppWidget to be seen.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.MyGrade;
import com.obsavik.epaper.modules.pad.contentprovider.MyGradeWidgetProvider;

import java.util.ArrayList;

public class GradeRemoteViews extends RemoteViews {
    // From Android 12 (S) a PendingIntent must declare its mutability.
    static final int PENDING_FLAGS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
    private Context mContext;
    /**
     * Read once at construction. A widget placed after this object was built is not in the array
     * and gets no push from this instance.
     */
    private int[] mAppWidgetIds;
    private AppWidgetManager mAppWidgetManager;

    public GradeRemoteViews(Context context){
        super(context.getPackageName(), R.layout.mygradewidgetlayout);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mAppWidgetManager = AppWidgetManager.getInstance(context);
        mAppWidgetIds = getAppWidgetIds();
    }

    /**
     * Queries the manager on each call, so the result includes widgets placed since construction.
     * It needs mContext and mAppWidgetManager set first, which is why init assigns them before
     * calling it.
     */
    public int[] getAppWidgetIds() {
        ComponentName componentName = new ComponentName(mContext, getAppWidgetProvider());
        return mAppWidgetManager.getAppWidgetIds(componentName);
    }
    private Class<? extends AppWidgetProvider> getAppWidgetProvider() {
        return MyGradeWidgetProvider.class;
    }
    /**
     * The explicit component sends the broadcast only to MyGradeWidgetProvider. The action that
     * callers set is what tells one tap from another.
     */
    private Intent getProviderIntent() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext, MyGradeWidgetProvider.class);
        intent.setComponent(componentName);
        return intent;
    }

    /**
     * Sends this whole view set to the ids captured at construction, replacing what each of those
     * widgets showed.
     */
    public void updateAppWidget() {
        mAppWidgetManager.updateAppWidget(mAppWidgetIds, this);
    }
    /**
     * The grade panel shows only when the user is logged in and the phone is bound. The tap
     * bindings at the end take isLogin alone, so with isLogin true and isBindPhone false the
     * widget looks logged out, yet a tap on the book image still sends WIDGETBOOK_JUMP_BOOK.
     */
    public void checkIsLogin(boolean isLogin, boolean isBindPhone, ArrayList<MyGrade> grades) {
        if (isLogin && isBindPhone) {
            setViewVisibility(R.id.my_grade_lay, View.VISIBLE);
            setViewVisibility(R.id.grade_widet_img_nodata, View.GONE);
            setImageViewResource(R.id.book_widet_img, R.mipmap.book_widget_bg);
            setImageViewResource(R.id.res_widget_img, R.mipmap.reswidget_bg);
            // The counters start at "0", so a type that is missing from grades, or a null or empty
            // list, shows zero.
            setTextViewText(R.id.wordgrade_num, "0");
            setTextViewText(R.id.sentgrade_num, "0");
            setTextViewText(R.id.listengrade_num, "0");
            setTextViewText(R.id.onlinegrade_num, "0");
            if (grades != null) {
                try {
                    if (grades.size()>0){
                        // Each of four fixed resource-type ids selects one counter, and records
                        // with any other id are ignored. A later record with the same id
                        // overwrites an earlier one: two records of the first id with counts 3
                        // then 5 show 5. A record that throws, such as one whose getResourceType
                        // returns null, ends the loop; counters set before it keep their values
                        // and the rest stay "0".
                        for (MyGrade mygrade : grades){
                            if (mygrade.getResourceType().equals("a7527f97-14e6-44ef-bf73-3039033f128e")){
                                setTextViewText(R.id.wordgrade_num, mygrade.getWorkCount()+"");
                            }else if(mygrade.getResourceType().equals("992a5055-e9d0-453f-ab40-666b4d7030bb")){
                                setTextViewText(R.id.sentgrade_num, mygrade.getWorkCount()+"");
                            }else if(mygrade.getResourceType().equals("fcfd6131-cdb6-4eb8-9cb9-031f710a8f15")){
                                setTextViewText(R.id.listengrade_num, mygrade.getWorkCount()+"");
                            }else if(mygrade.getResourceType().equals("c458a8d4-e3ca-403c-b6b2-ae166e955590")){
                                setTextViewText(R.id.onlinegrade_num, mygrade.getWorkCount()+"");
                            }
                        }
                    }
                }catch (Exception e){
                    e.getStackTrace();
                }
            }

        } else {
            setViewVisibility(R.id.my_grade_lay, View.GONE);
            setViewVisibility(R.id.grade_widet_img_nodata, View.VISIBLE);
            setImageViewResource(R.id.book_widet_img, R.mipmap.book_widget_no_login);
            setImageViewResource(R.id.res_widget_img, R.mipmap.resource_widget_no_login);
            // Only this branch binds the outer container to the login broadcast.
            setOnLoninClickPendingIntent(isLogin);
        }
        // These are bound on both paths because each target's action depends on isLogin. When
        // logged in, the taps open grade, book, resource or refresh; when logged out, every one
        // sends the login action.
        setOnJumpToGradePendingIntent(isLogin);
        setOnJumpToBookPendingIntent(isLogin);
        setOnJumpToResourcePendingIntent(isLogin);
        setOnRefreshPendingIntent(isLogin);
    }
    /**
     * 登陆按钮
     *
     * @param isLogin 是否登录
     */
    private void setOnLoninClickPendingIntent(boolean isLogin) {
        Intent intent = getProviderIntent();
        intent.setAction("WIDGETGRADE_WIDGET_LOGIN");
        // Request code 0, with the same component and action as the logged-out branches below, so
        // all these views share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PENDING_FLAGS);
        setOnClickPendingIntent(R.id.my_grade_book_res_lay, pendingIntent);
    }
    /**
     * 成绩区域点击
     *
     * @param isLogin 是否登录
     */
    private void setOnJumpToGradePendingIntent(boolean isLogin) {
        Intent intent = getProviderIntent();

        if (isLogin) {
            intent.setAction("WIDGETGRADE_JUMP_GRADE");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PENDING_FLAGS);
            setOnClickPendingIntent(R.id.my_grade_lay, pendingIntent);
        } else {
            intent.setAction("WIDGETGRADE_WIDGET_LOGIN");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PENDING_FLAGS);
            setOnClickPendingIntent(R.id.my_grade_lay, pendingIntent);
        }
    }
    /**
     * refresh_img is the view that loading and loadComplete swap with the spinner. Its tap binding
     * stays in place while it is hidden.
     */
    private void setOnRefreshPendingIntent(boolean isLogin) {
        Intent intent = getProviderIntent();
        if (isLogin) {
            intent.setAction("WIDGETGRADE_REFRESH_CLICK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PENDING_FLAGS);
            setOnClickPendingIntent(R.id.refresh_img, pendingIntent);
        } else {
            intent.setAction("WIDGETGRADE_WIDGET_LOGIN");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PENDING_FLAGS);
            setOnClickPendingIntent(R.id.refresh_img, pendingIntent);
        }
    }
    private void setOnJumpToBookPendingIntent(boolean isLogin) {
        Intent intent = getProviderIntent();

        if (isLogin) {
            intent.setAction("WIDGETBOOK_JUMP_BOOK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PENDING_FLAGS);
            setOnClickPendingIntent(R.id.book_widet_img, pendingIntent);
        } else {
            intent.setAction("WIDGETGRADE_WIDGET_LOGIN");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PENDING_FLAGS);
            setOnClickPendingIntent(R.id.book_widet_img, pendingIntent);
        }
    }
    private void setOnJumpToResourcePendingIntent(boolean isLogin) {
        Intent intent = getProviderIntent();

        if (isLogin) {
            intent.setAction("WIDGETRESOUCE_JUMP_RESOUCE");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PENDING_FLAGS);
            setOnClickPendingIntent(R.id.res_widget_img, pendingIntent);
        } else {
            intent.setAction("WIDGETGRADE_WIDGET_LOGIN");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PENDING_FLAGS);
            setOnClickPendingIntent(R.id.res_widget_img, pendingIntent);
        }
    }

    /**
     * Swaps the refresh icon for the spinner and pushes at once, so progress shows before any
     * reload finishes.
     */
    public void loading() {
        setViewVisibility(R.id.iv_widget_loading, View.VISIBLE);
        setViewVisibility(R.id.refresh_img, View.GONE);
        mAppWidgetManager.updateAppWidget(mAppWidgetIds, this);
    }
    /**
     * Only edits this object; the icon swap is seen after the caller pushes with updateAppWidget.
     */
    public void loadComplete() {
        setViewVisibility(R.id.refresh_img, View.VISIBLE);
        setViewVisibility(R.id.iv_widget_loading, View.GONE);
    }
    private void getMyGrade() {

    }
}
