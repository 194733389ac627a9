/*
 * Activity that loads a list-center web page with client, user, brand and grade parameters, and
 * reacts to SubmitEvent messages posted from the page. It registers with EventBus in onStart and
 * unregisters in onStop, so events reach onEventMainThread only while the activity is started. A
 * "JumpServiceDetails" event either opens a service's detail screen or opens an inner web page.
 * finish is overridden so that leaving first walks back through the web history.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.util.Log;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.me.bean.JumpServiceParamBean;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.HttpRequest;

public class FindH5Activity extends BaseHtmlActicity {

    private String title;
    private static final String TAG = "FindH5Activity";

    Gson gson = new Gson();

    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        // This is null when the launching intent does not carry the extra.
        title = intent.getStringExtra("INTENT_FLAG_TITLE");
    }
    @Override
    protected void init() {
        super.init();

        setValideSource(false);

        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        if (verifyInfo != null) {
            String clientId = verifyInfo.getClientId();
            String userId = "" + EApplication.getInstance().getUserInfoBase().getUserId();
            String brandId = EApplication.BRAND_ID + "";
            // With no class set, the grade falls back to 0, so the URL always carries gradeId, for
            // example "&gradeId=0".
            int gradeId = EApplication.getInstance().getClazz() != null ? EApplication.getInstance().getClazz().getGradeId() : 0;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(EpaperConstant.URL_H5_FIND_LIST_CENTER);
            stringBuilder.append("clientId=").append(clientId);
            stringBuilder.append("&userId=").append(userId);
            stringBuilder.append("&brandId=").append(brandId);
            stringBuilder.append("&gradeId=").append(gradeId);
            setStartURL(stringBuilder.toString());
            loadUrl(stringBuilder.toString());
        } else {
            showToastError("无法获取用户信息，请重新登录后重试");
            finish();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Every call to finish, including the one on the error path in init, steps back one web
        // page while history exists. The activity only closes once the web view is on its first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    /**
     * 处理H5页面提交的事件
     */
    public void onEventMainThread(SubmitEvent eventBus){
        Log.d(TAG, "onEventMainThread+" + eventBus.getId() + "--Json:" + eventBus.getJson());
        // Only events with the id "JumpServiceDetails" are acted on. Their JSON is parsed into a
        // JumpServiceParamBean. A null or empty url opens the detail screen for serviceId; any
        // other url is opened as an inner web page. For example, {"serviceId":12,"url":""} leads
        // to jumpToBookOrServerDetails(12).
        if(eventBus.getId().equals("JumpServiceDetails")) {
            JumpServiceParamBean serverDetailParam = gson.fromJson(eventBus.getJson(), JumpServiceParamBean.class);
            int serviceId = serverDetailParam.getServiceId();
            String url = serverDetailParam.getUrl();
            if(url==null||url.equals("")) {
                jumpToBookOrServerDetails(serviceId);
            } else {
                jumpToInnerResouce(url);
            }
        }
    }

    /**
     * 内部跳转
     * 专属跳转的资源内部H5界面
     */
    private void jumpToInnerResouce(String url) {
        if(!url.contains("http")) {
            url = "http://"+url;
        }
        MeJumpManager.jumpToResourseCenterInnerH5Activity(R.string.go_back,this,url);
    }

    /**
     * 跳转到图书或者服务的详情
     */
    private void jumpToBookOrServerDetails(int serviceId) {
        // serviceId is the only value taken from the event; every other argument is fixed.
        MeJumpManager.jumpBuyService(this, R.string.go_back, serviceId, -1, 22, null);
    }
}
