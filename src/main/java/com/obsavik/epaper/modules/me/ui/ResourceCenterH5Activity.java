/*
 * Shows the resource-center web page and turns its "JumpServiceDetails" events into native
 * screens. init builds the start URL from a base constant plus clientId, userId and brandId, then
 * loads it. If no verify info exists, it shows an error and closes instead. loadData is empty, so
 * the page loads only from init. The event bus is registered from onStart to onStop. finish steps
 * back in web history first, so the activity closes only when the web view has no history left.
 */
package com.obsavik.epaper.modules.me.ui;

import android.util.Log;
import android.view.View;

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
import com.obsavik.mobilelib.i.ViewOnClickListener;

/**
 * 我的资源中心页面
 */
public class ResourceCenterH5Activity extends BaseHtmlActicity {
    private static final String TAG = "ResourceCenterH5Activit";
    private String title;//标题

    @Override
    protected void preCreate() {
        super.preCreate();
        title = getIntent().getStringExtra("INTENT_FLAG_TITLE");
    }

    Gson gson = new Gson();

    /**
     * Request code used for both the my-services screen and the buy-service screen.
     */
    public static final int REQUEST_CODE_TO_MY_SERVICES = 22;

    @Override
    protected void init() {
        super.init();
        setValideSource(false);
        setRightBtnText(R.string.my_orders);
        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                MeJumpManager.jumpToMyServices(R.string.go_back, ResourceCenterH5Activity.this, REQUEST_CODE_TO_MY_SERVICES);
            }
        });

        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        if (verifyInfo != null) {
            String clientId = verifyInfo.getClientId();
            String userId = EApplication.getInstance().getUserInfoBase().getUserId() + "";
            String brandId = EApplication.BRAND_ID + "";
            // The parameters are appended straight after the base constant, giving for example
            // base + "clientId=abc&userId=42&brandId=7".
            String url = EpaperConstant.URL_H5_RECOURSE_CENTER
                    + "clientId=" + clientId
                    + "&userId=" + userId
                    + "&brandId=" + brandId;
            setStartURL(url);
            // Loaded here, not in loadData, because the URL needs the verify info and user info
            // checked above.
            loadUrl(url.toString());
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

    /**
     * 返回上一页时先让web页面后退，再finish当前Activity
     */
    @Override
    public void finish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    public void onEventMainThread(SubmitEvent event) {
        Log.d(TAG, "onEventMainThread+" + event.getId() + "--Json:" + event.getJson());
        // A non-empty url opens the inner web page; otherwise the service ID opens the buy-service
        // screen.
        if (event.getId().equals("JumpServiceDetails")) {
            JumpServiceParamBean jumpParam = gson.fromJson(event.getJson(), JumpServiceParamBean.class);
            int serviceId = jumpParam.getServiceId();
            String url = jumpParam.getUrl();

            if (url != null && !url.equals("")) {
                jumpToInnerResouce(url);
            } else {
                jumpToBookOrServerDetails(serviceId);
            }
        }
    }

    private void jumpToInnerResouce(String url) {
        if (!url.contains("http")) {
            url = "http://" + url;
        }
        MeJumpManager.jumpToResourseCenterInnerH5Activity(R.string.go_back, this, url);
    }

    private void jumpToBookOrServerDetails(int serviceId) {
        MeJumpManager.jumpBuyService(this, R.string.go_back, serviceId, -1, REQUEST_CODE_TO_MY_SERVICES, null);
    }

}
