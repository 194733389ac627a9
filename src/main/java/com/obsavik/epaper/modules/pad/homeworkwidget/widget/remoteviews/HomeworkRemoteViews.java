/*
 * Builds the homework widget's view set and pushes it to every placed HomeworkWidgetProvider
 * widget. The set holds a list fed by HomeworkWidgetService, login and join-class panels, a
 * personal panel and refresh controls. The constructor runs init, which captures the manager and
 * ids, binds the list and every tap to broadcasts back to the provider, and reapplies the personal
 * values held in static fields. The personal setters, loading and loadComplete push at once;
 * checkIsLogin only edits, so the caller must push with updateAppWidget.
 * notifyAppWidgetViewDataChanged asks the list to reload its rows.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.pad.homeworkwidget.common.AppWidgetConstants;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.HomeworkWidgetProvider;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.HomeworkWidgetService;

/**
 * Drives the homework widget. Every push replaces the widget's whole view set, so each instance
 * binds the list adapter and all click targets, and sets the personal panel's latest values, when
 * it is built.
 */
class HomeworkRemoteViews extends RemoteViews implements IHomeworkRemoteViews {

    private  String  TAG = "HomeworkRemoteViews ";
    private Context mContext;
    /**
     * Captured once in init. updateAppWidget targets only these ids, while
     * notifyAppWidgetViewDataChanged queries them again.
     */
    private int[] mAppWidgetIds;
    private AppWidgetManager mAppWidgetManager;
    // The personal panel's latest values, shared by all instances.
    private static Bitmap sHeadBitmap;
    /**
     * Zero means no resource. The two head setters each clear the other field, so at most one
     * avatar source is ever stored.
     */
    private static int sHeadResource;
    /**
     * sVip is "VIP", "试用" or null. The other two hold the last value passed in, including null,
     * and init skips them when they are null.
     */
    private static String sSchool, sVip, sBaseInfo;


    public HomeworkRemoteViews(Context context) {
        // 通过布局ID获得widget根结点的RemoteViews
        super(context.getPackageName(), R.layout.widget_homework);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.mContext = context;
        mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        // mContext must be set before this line, since getAppWidgetIds and every intent builder
        // below read it.
        mAppWidgetIds = getAppWidgetIds(mAppWidgetManager);

        bindListViewAdapter();

        setOnLoninClickPendingIntent();
        setOnJoinClassClickPendingIntent();
        setOnPersonalClickPendingItent();
        setOnNoHomeworkImageViewClickPendingIntent();

        // A push that sets one personal value keeps the others.
        if (sHeadBitmap != null) setImageViewBitmap(R.id.iv_widget_icon_small, sHeadBitmap);
        // Applied after the bitmap would override it, but the setters never leave both set, so at
        // most one of these two lines takes effect.
        if (sHeadResource != 0) setImageViewResource(R.id.iv_widget_icon_small, sHeadResource);
        if (sSchool != null) setTextViewText(R.id.tv_widget_school_infor, sSchool);
        if (sBaseInfo != null) setTextViewText(R.id.tv_personal_infor, sBaseInfo);
        // When sVip is null, tv_widget_isvip keeps the visibility the layout gives it.
        if (sVip != null) {
            setViewVisibility(R.id.tv_widget_isvip, View.VISIBLE);
            setTextViewText(R.id.tv_widget_isvip, sVip);
        }
    }

    /**
     * 获得AppWidgetProvider
     * @return AppWidgetProvider
     */
    private Class<? extends AppWidgetProvider> getAppWidgetProvider() {
        return HomeworkWidgetProvider.class;
    }

    /**
     * 获得AppWidgetProvider意图
     * @return AppWidgetProvider意图
     */
    private Intent getProviderIntent() {
        // The explicit component sends each broadcast only to HomeworkWidgetProvider; the action
        // set by the caller tells the taps apart.
        return new Intent(mContext, getAppWidgetProvider());
    }

    /**
     * 获得AppWidgetIds
     * @param appWidgetManager AppWidgetManager
     * @return AppWidgetIds
     */
    private int[] getAppWidgetIds(AppWidgetManager appWidgetManager) {
        ComponentName componentName = new ComponentName(mContext, getAppWidgetProvider());
        return appWidgetManager.getAppWidgetIds(componentName);
    }

    @Override
    public void notifyAppWidgetViewDataChanged() {
        if (mAppWidgetManager != null) {
            int[] appWidgetIds = getAppWidgetIds(mAppWidgetManager);
            mAppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_homework);
        } else {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
            int[] appWidgetIds = getAppWidgetIds(appWidgetManager);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_homework);
        }
    }

    @Override
    public void updateAppWidget() {
        mAppWidgetManager.updateAppWidget(mAppWidgetIds, this);
    }

    /**
     * 检测登录、加入班级diff功能显示
     *
     * @param isLogin     是否登录
     * @param isBindPhone 是否绑定手机
     * @param isJoinClass 是否加入班级
     */
    public void checkIsLogin(boolean isLogin, boolean isBindPhone,
                             boolean isJoinClass) {

        // Example: logged in, phone bound and not joined shows ll_widget_login and
        // ll_widget_no_join_class. Logged out shows only ll_widget_no_login and leaves both
        // join-class panels untouched. Nothing is pushed here.
        if (isLogin && isBindPhone) {
            setViewVisibility(R.id.ll_widget_login, View.VISIBLE);
            setViewVisibility(R.id.ll_widget_no_login, View.GONE);
            if (isJoinClass) {
                setViewVisibility(R.id.ll_joined_class, View.VISIBLE);
                setViewVisibility(R.id.ll_widget_no_join_class, View.GONE);



            } else {
                setViewVisibility(R.id.ll_joined_class, View.GONE);
                setViewVisibility(R.id.ll_widget_no_join_class, View.VISIBLE);
            }
        } else {
            setViewVisibility(R.id.ll_widget_login, View.GONE);
            setViewVisibility(R.id.ll_widget_no_login, View.VISIBLE);
        }
    }

    @Override
    public void setPersonalViewHeadBitmap(Bitmap bitmap) {
        setImageViewBitmap(R.id.iv_widget_icon_small, bitmap);
        // Stored so that later instances reapply it in init. Clearing the resource keeps init from
        // then replacing this bitmap with it.
        sHeadBitmap = bitmap;
        sHeadResource = 0;
        updateAppWidget();

    }

    @Override
    public void setPersonalViewHeadResource(int resource) {
        setImageViewResource(R.id.iv_widget_icon_small, resource);
        // Clearing the bitmap keeps init from applying both sources.
        sHeadResource = resource;
        sHeadBitmap = null;
        updateAppWidget();
    }

    @Override
    public void setPersonalViewSchool(String school) {
        setTextViewText(R.id.tv_widget_school_infor, school);
        sSchool = school;
        updateAppWidget();
    }

    @Override
    public void setPersonalViewVip(String vip) {
        // Only these two exact strings show the badge. Any other value, including null or
        // lowercase "vip", hides the badge and clears sVip, so later instances leave it at the
        // layout default.
        if ("VIP".equals(vip) || "试用".equals(vip)) {
            setViewVisibility(R.id.tv_widget_isvip, View.VISIBLE);
            setTextViewText(R.id.tv_widget_isvip, vip);
            sVip = vip;
        } else {
            setViewVisibility(R.id.tv_widget_isvip, View.GONE);
            sVip = null;
        }
        updateAppWidget();
    }

    @Override
    public void setPersonalViewBaseIfor(String baseInfo) {
        setTextViewText(R.id.tv_personal_infor, baseInfo);
        sBaseInfo = baseInfo;
        updateAppWidget();
    }

    @Override
    public void loading() {
        // Pushes at once so the spinner shows while the list reloads. The refresh tap target is
        // hidden meanwhile.
        setViewVisibility(R.id.iv_widget_loading, View.VISIBLE);
        setViewVisibility(R.id.iv_widget_refresh, View.GONE);
        updateAppWidget();
    }

    @Override
    public void loadComplete() {
        // Also pushes, bringing the refresh icon back.
        setViewVisibility(R.id.iv_widget_refresh, View.VISIBLE);
        setViewVisibility(R.id.iv_widget_loading, View.GONE);
        updateAppWidget();
    }

    /**
     * 个人信息区域点击
     */
    private void setOnPersonalClickPendingItent() {
        Intent intent = getProviderIntent();
        intent.setAction(AppWidgetConstants.ACTION_JUMP_MEFRAGMENT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, GradeRemoteViews.PENDING_FLAGS);
        setOnClickPendingIntent(R.id.ll_personal_infors, pendingIntent);
    }

    private void setOnRefreshClickPendingIntent() {
        Intent intent = getProviderIntent();
        intent.setAction(AppWidgetConstants.ACTION_REFRESH_CLICK);
        PendingIntent pendingIntent;
        // From S on, FLAG_UPDATE_CURRENT refreshes a matching PendingIntent and FLAG_IMMUTABLE
        // meets the mutability rule. Below S, FLAG_ONE_SHOT lets a tap fire only once, until the
        // next instance binds a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }
        setOnClickPendingIntent(R.id.iv_widget_refresh, pendingIntent);
    }
    private void setOnNoHomeworkImageViewClickPendingIntent(){
        Intent intent = getProviderIntent();
        intent.setAction(AppWidgetConstants.ACTION_REFRESH_ALL_CLICK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, GradeRemoteViews.PENDING_FLAGS);
        // ll_widget_no_net is also the list's empty view, so a tap on the empty list sends the
        // refresh-all action.
        setOnClickPendingIntent(R.id.ll_widget_no_net, pendingIntent);
    }
    /**
     * 未登录
     */
    private void setOnLoninClickPendingIntent() {
        Intent intent = getProviderIntent();
        intent.setAction(AppWidgetConstants.ACTION_WIDGET_LOGIN);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, GradeRemoteViews.PENDING_FLAGS);
        setOnClickPendingIntent(R.id.tv_widget_login, pendingIntent);
    }

    /**
     * 未加入班级
     */
    private void setOnJoinClassClickPendingIntent() {
        Intent intent = getProviderIntent();
        intent.setAction(AppWidgetConstants.ACTION_WIDGET_JOIN_CLASS);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, GradeRemoteViews.PENDING_FLAGS);
        setOnClickPendingIntent(R.id.tv_widget_join_class, pendingIntent);
    }

    /**
     * 绑定列表适配器及item点击
     */
    private void bindListViewAdapter() {
        setOnRefreshClickPendingIntent();
        // 通过id获得App Widget的ListView
        int listViewId = R.id.lv_homework;
        // 启动服务,获得ListView的适配器
        Intent serviceIntent = new Intent(mContext, HomeworkWidgetService.class);
        // Encodes the intent into its own data URI. Service intents are matched with filterEquals,
        // which ignores extras but compares data, so this keeps intents that differ only in extras
        // from sharing one factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Shown in place of lv_homework whenever the adapter reports no rows.
        setEmptyView(listViewId,R.id.ll_widget_no_net);
        setRemoteAdapter(listViewId, serviceIntent);
        // item点击事件的处理
        Intent jumpIntent = getProviderIntent();
        jumpIntent.setAction(AppWidgetConstants.ACTION_JUMP_LISTITEM);
        jumpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, listViewId);
        // From S on, the template must be mutable so that each row's fill-in intent can be merged
        // into it. Below S the flags are 0.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, jumpIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        setPendingIntentTemplate(listViewId, pendingIntent);
    }

}
