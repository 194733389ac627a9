/*
 * Shows one dubbing video record as an H5 page inside the web container from BaseHtmlActicity.
 * preCreate reads the title and work id from the intent. init builds a query URL from the login
 * client id, user id, brand id and work id, then loads it. While the activity is started,
 * SubmitEvent messages from the page open either an inner resource URL or a service purchase page.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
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

public class DubVideoRecordDetailH5Activity extends BaseHtmlActicity {
    private static final String TAG = "DubVideoRecordDetailH5Activity";
    Gson gson = new Gson();
    private String doWorkId;
    private String title;

    @Override
    protected void preCreate() {
        super.preCreate();
        // preCreate runs before init, so doWorkId is already set when the URL is built; a missing
        // extra leaves it null.
        Intent intent = getIntent();
        title = intent.getStringExtra("INTENT_FLAG_TITLE");
        doWorkId = intent.getStringExtra("INTENT_FLAG_OBJ");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        super.init();
        setValideSource(false);
        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        long userId ;
        String clientId;
        int brandId;
        // Without verify info there is no client id for the URL, so nothing is loaded; a toast is
        // shown and the activity closes.
        if(verifyInfo != null){
            clientId = verifyInfo.getClientId();
            userId = EApplication.getInstance().getUserInfoBase().getUserId();
        }else{
            showToastError("无法获取用户信息，请重新登录后重试");
            finish();
            return;
        }
        brandId = EApplication.BRAND_ID;
        // Parameters are appended straight after the constant in the order clientId, userId,
        // brandId, doWorkId; a null doWorkId is written by StringBuilder as the text null.
        StringBuilder stringBuilder = new StringBuilder(EpaperConstant.URL_H5_DUB_VIDEO_RECORD_DETAIL);
        stringBuilder.append("clientId=").append(clientId).append("&")
                .append("userId=").append(userId).append("&")
                .append("brandId=").append(brandId).append("&")
                .append("doWorkId=").append(doWorkId);
        setStartURL(stringBuilder.toString());
        loadUrl(stringBuilder.toString());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so SubmitEvent is handled only between start and
        // stop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void finish() {
        // Closing first steps back through the page history; the activity really finishes only
        // when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.finish();
    }
    public void onEventMainThread(final SubmitEvent event) {
        CWLog.d(TAG, "onEventMainThread+" + event.getId() + "--Json:" + event.getJson());
        final String id = event.getId();
        // 根据id判断是从那个页面调用交互的
        if (id.equals("JumpServiceDetails")) {
            JumpServiceParamBean jumpDetailsBean =gson.fromJson(event.getJson(),JumpServiceParamBean.class);
            int serviceId = jumpDetailsBean.getServiceId();
            String url = jumpDetailsBean.getUrl();
            // A non-empty url from the JSON takes priority; otherwise serviceId opens the purchase
            // page.
            if(url != null && !url.equals("")){
                jumpToInnerResouce(url);
            }else{
                jumpToBookOrServerDetails(serviceId);
            }
        }
    }

    /**
     * 跳转到图书详情页
     *
     * @param serviceId
     */
    public void jumpToBookOrServerDetails(int serviceId) {
        MeJumpManager.jumpBuyService(this, R.string.go_back, serviceId, -1,
                22, null);
    }

    /**
     * 跳转到内部资源
     *
     * @param urlPath
     */
    public void jumpToInnerResouce(String urlPath) {
        // 链接中没有 http 时补上协议头
        if (!urlPath.contains("http")) {
            urlPath = "http://" + urlPath;
        }
        MeJumpManager.jumpToResourseCenterInnerH5Activity(R.string.go_back,
                this, urlPath);
    }
}
