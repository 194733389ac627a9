/*
 * Hosts a web page given by intent extras in the shared HTML activity, appending the user id to
 * its query. It reacts to a "JumpServiceDetails" SubmitEvent posted through EventBus by opening
 * either an inner resource page or a service detail page. It is subscribed only between onStart
 * and onStop, and finish walks back through web history before really closing.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.util.Log;

import com.caldario.eventbus.EventBus;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.me.bean.JumpServiceParamBean;
import com.obsavik.epaper.modules.me.util.MeJumpManager;

public class CommonH5Activity extends BaseHtmlActicity {
    private static final String TAG = "CommonH5Activity";
    private String title;
    private String url;
    Gson gson=new Gson();

    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        title = intent.getStringExtra("INTENT_FLAG_TITLE");
        url = intent.getStringExtra("INTENT_FLAG_URL");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        super.init();
        setValideSource(false);
        if (title != null) {
            setTitleText(title);
        }
        long id = EApplication.getInstance().getUserInfoBase().getUserId();
        // The URL extra must be present. A '?' already in it means a query exists, so the id is
        // added with '&': e.g. page?a=1 becomes page?a=1&userId=42, and page becomes
        // page?userId=42.
        if (url.contains("?")) {
            url = url + "&userId=" + id;
        } else {
            url = url + "?userId=" + id;
        }
        setStartURL(url);
        loadUrl(startURL.toString());
    }


    @Override
    protected void initEvent() {
        super.initEvent();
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
        // A finish call steps back one web history entry first and closes the activity only when
        // there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }


    /**
     * 注册事件订阅方法
     *
     * @param event 被订阅的事件
     */
    public void onEventMainThread(SubmitEvent event) {
        Log.d(TAG, "onEventMainThread+" + event.getId() + "--Json:" + event.getJson());
        // The event's JSON is parsed into a service parameter bean, and a non-empty url takes
        // precedence over serviceId.
        if (event.getId().equals("JumpServiceDetails")) {
            JumpServiceParamBean bean=gson.fromJson(event.getJson(),JumpServiceParamBean.class);
            int serviceId=bean.getServiceId();
            String url=bean.getUrl();
            if(url!=null&&!url.equals("")){
                jumpToInnerResouce(url);
            }else{
                jumpToBookOrServerDetails(serviceId);
            }
        }
    }
    /**
     * 通过内链的url直接跳转到资源详情页面
     * @param url
     */
    private void jumpToInnerResouce(String url) {
        if(!url.contains("http")){
            url="http://"+url;
        }
        MeJumpManager.jumpToResourseCenterInnerH5Activity(R.string.go_back,this,
                url);
    }

    private void jumpToBookOrServerDetails(int serviceId){
        MeJumpManager.jumpBuyService(CommonH5Activity.this, R.string.go_back, serviceId, -1,
                22, null);
    }

}
