/*
 * Shows an agreement page in a Cordova web view. With the WECOME_ACTION extra it acts as a
 * first-run gate: an overlay with "back" and "enter" buttons covers the page while the start URL
 * is shown. The overlay is hidden and the title bar shown once navigation leaves that page.
 * Pressing enter stores acceptance flags in CWSys shared preferences, keyed by package name. It
 * then checks the stored tokens and routes to the main or login screen. loadUrl tracks the last
 * URL the web client intercepted, and both the title-bar back and the key back use it to decide
 * between leaving and returning to the agreement.
 */
package com.obsavik.epaper.modules.me.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.HttpRequest;

import org.apache.cordova.engine.SystemWebViewClient;

/**
 * 协议
 */
public class AgreementActivity extends BaseHtmlActicity {

    public static final String WECOME_ACTION = "WECOME_ACTION";
    public static final String LOGIN_ACTION = "LOGIN_ACTION";
    private String url;
    private BaseRequest.VerifyInfo verifyInfo;
    private LinearLayout agreement_llayout;
    private Button btn_go_black;
    private Button btn_go_main;
    private String action;
    /**
     * Last URL seen by shouldOverrideUrlLoading; null until the first navigation, and reset to url
     * after stepping back.
     */
    private String loadUrl;
    /**
     * Suffix for the shared-preference keys so they are per package; set in init.
     */
    private String packageName = "";

    @Override
    protected void findViews() {
        super.findViews();
        agreement_llayout = (LinearLayout) findViewById(R.id.agreement_llayout);
        btn_go_black = (Button) findViewById(R.id.btn_go_black);
        btn_go_main = (Button) findViewById(R.id.btn_go_main);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        btn_go_black.setOnClickListener(view -> {
            finish();
        });
        btn_go_main.setOnClickListener(view -> {
            // In welcome mode, marks first use done and the agreement accepted before routing. The
            // privacy flag is not written here; goToMainActivity reads it separately.
            if(WECOME_ACTION.equals(action)){
                try {
                    CWSys.setSharedBoolean("isFirstUse"+packageName,false);
                    CWSys.setSharedBoolean("agreement"+packageName,true);
                }catch (Exception e){
                    e.printStackTrace();
                }

                checkToken();
            }else{
                finish();
            }
        });

        // Same logic as the key-back handler in loadData, so both back paths behave alike.
        setGoBackListener(() -> {
            if(WECOME_ACTION.equals(action)){
                // Back closes the screen on the start page or before any navigation. Otherwise it
                // goes back one step and assumes that step lands on the start page again, so the
                // overlay is restored.
                if(loadUrl == null || loadUrl.equals(url)){
                    finish();
                }else{
                    webView.goBack();
                    loadUrl = url;
                    agreement_llayout.setVisibility(View.VISIBLE);
                    hideTitleBar();
                }

            }else{
                finish();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        registStatistics(false);
        packageName = getPackageName();
        String title = getIntent().getStringExtra("INTENT_FLAG_TITLE");
        url = getIntent().getStringExtra("INTENT_FLAG_URL");
        action = getIntent().getStringExtra("INTENT_FLAG_ACTION");
        Log.e("===Agree","init: "+title+"\n==="+url+"\n==="+action);
        if(WECOME_ACTION.equals(action)){
            boolean isAgreement = false;
            boolean isPrivacy = false;
            String versionName = "";
            try {
                // The privacy key includes versionName, so each new app version reads a different
                // key and defaults to not accepted until it is agreed again.
                isAgreement = CWSys.getSharedBoolean( "agreement"+packageName, false);
               versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
               isPrivacy = CWSys.getSharedBoolean( "privacyAgreement"+packageName+versionName, false);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Both flags are already set, so the page is only being read: the overlay is hidden
            // and the normal title is shown.
            if(isAgreement && isPrivacy){
                agreement_llayout.setVisibility(View.GONE);
                setTitleText(title);
            }else{
                agreement_llayout.setVisibility(View.VISIBLE);
                hideTitleBar();
            }

        }
    }

    @Override
    public void loadData() {
        // The handler returns true in every branch.
        webView.setOnKeyBack(() -> {
            Log.e("===BaseHtmlActicity","setOnKeyBack: "+loadUrl+("==="+url));
            if(WECOME_ACTION.equals(action)){
                if(loadUrl == null || loadUrl.equals(url)){
                    finish();
                }else{
                    webView.goBack();
                    loadUrl = url;
                    agreement_llayout.setVisibility(View.VISIBLE);
                    hideTitleBar();
                }
            }else{
                finish();
            }
            return true;
        });
        if(WECOME_ACTION.equals(action)){
            // The client is replaced only in welcome mode, where overlay visibility must follow
            // navigation.
            webView.setWebViewClient(new SystemWebViewClient(systemWebViewEngine){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("===BaseHtmlActicity","shouldOverrideUrlLoading: "+url);
                    loadUrl = url;
                    // Compares against the activity's start URL field, not the parameter that
                    // shadows it.
                    if(url.equals(AgreementActivity.this.url)){
                        agreement_llayout.setVisibility(View.VISIBLE);
                        hideTitleBar();
                    }else{
                        agreement_llayout.setVisibility(View.GONE);
                        showTitleBar();
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
        setStartURL(url);
        loadUrl(url);
    }


    /**
     * A failure in getVerifyInfo only prints the error and leaves verifyInfo as it was (null on
     * the first call), which routes to login.
     */
    private void checkToken() {
        try {
            verifyInfo = HttpRequest.getVerifyInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (verifyInfo != null) {
            String accessToken = verifyInfo.getAccessToken();
            String refreshToken = verifyInfo.getRefreshToken();
            boolean flag = false;
            // Counts as logged in only when both the access and refresh tokens are non-empty.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                flag = true;
            }
            goToMainActivity(flag);
        } else {
            goToMainActivity(false);
        }
    }



    /**
     * 根据是否登陆判断跳转
     */
    private void goToMainActivity(boolean isLogin) {

        boolean isPrivacy = false;
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
              isPrivacy = CWSys.getSharedBoolean( "privacyAgreement"+packageName+versionName, false);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Main is opened only when logged in and the current version's privacy flag is set; any
        // other case goes to login. finish runs in both cases so this screen is removed.
        if (isLogin && isPrivacy) { //已登录且已同意隐私政策

           EJumpManager.jumpToMain(0,this);

        } else {
            EJumpManager.jumpToLogin(0,this);
        }

        finish();
    }
}
