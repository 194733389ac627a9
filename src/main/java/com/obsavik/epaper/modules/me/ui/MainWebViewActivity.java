/*
 * Shows a web page whose URL and optional title come from the launching intent, with JavaScript
 * and DOM storage on, zoom off and caching bypassed. Back navigation, from either the title bar or
 * the hardware key, first steps back through the page history and closes the screen only when
 * there is none. When the intent's shareType is 1, a share button appears that sends shareUrl as a
 * WeChat link through the shared WxShareHelper. In that mode onResume also calls the helper's
 * resume hook and onDestroy releases it. A static helper builds a dialog that lets the user
 * proceed past or cancel an SSL error.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.ShareBean;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.modules.share.WxShareListener;
import com.obsavik.epaper.modules.share.bean.ShareMsgObj;
import com.obsavik.epaper.widget.ShareDialog;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;

public class MainWebViewActivity extends BaseActivity {

    protected WebView webView;
    private Button btn_share;

    /**
     * Read from the "shareType" extra with a default of 0. A missing extra therefore keeps the
     * share button unrevealed and skips the share-helper calls in onResume and onDestroy.
     */
    private int shareType;//1：分享 0不分享
    /**
     * The link placed in both the WeChat message and the dialog's share bean, taken from the
     * "shareUrl" extra.
     */
    private String shareUrl;
    /**
     * Only set by showShareDialog. onResume dismisses it when present.
     */
    private ShareDialog shareDialog;

    @Override
    protected int setView() {
        return R.layout.base_web_activity;
    }

    @Override
    protected void findViews() {
        webView = findViewById(R.id.webview);
        btn_share = findViewById(R.id.btn_share);
    }

    @Override
    protected void initEvent() {
        // The title-bar back action mirrors the back key: go back in history if possible,
        // otherwise finish.
        setGoBackListener(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        btn_share.setOnClickListener(view -> {
            weChatShare();
        });

    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        registStatistics(false);
        setValideSource(false);
        String title = getIntent().getStringExtra("INTENT_FLAG_TITLE");
        String url = getIntent().getStringExtra("INTENT_FLAG_URL");
        shareType = getIntent().getIntExtra("shareType", 0);
        shareUrl = getIntent().getStringExtra("shareUrl");
        //设置title
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode fits the page's declared width to the
        // screen.
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setBuiltInZoomControls(false); // 不使用内置的缩放控件
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network instead of using the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();

        // Both overrides defer to WebViewClient's own handling. Links therefore keep loading
        // inside this WebView, and SSL errors get the default outcome.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allow, deny and cancel each answer the page's location request. Because the last
                // argument is false, the answer isn't retained for later requests.
                new AlertDialog.Builder(MainWebViewActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息，是否允许？")
                        .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

    }

    @Override
    protected void loadData() {
        // Only a shareType of 1 reveals the button. Any other value leaves it as the layout
        // defines it.
        if (shareType == 1) {
            btn_share.setVisibility(View.VISIBLE);
        }
    }

    private void showShareDialog() {
        ShareBean shareBean = getShareBean();
        // The dialog is kept in the field so onResume can dismiss it when the screen returns to
        // the foreground.
        shareDialog = new ShareDialog(this, shareBean);
        shareDialog.setmQQFrGone(true);
        shareDialog.show();
    }

    private ShareBean getShareBean() {
        ShareBean bean = new ShareBean();
        // Uses the same share type 5 and title as weChatShare's message, with shareUrl as the
        // link.
        bean.setShareType(5);
        bean.setModuleId(-5);
        bean.setTitle("帮我购买[英语角]会员");
        bean.setUrl(shareUrl);
        return bean;
    }

    private void weChatShare() {
        // The listener is installed before sendReq, so results the helper reports reach these
        // toasts. The false returned on cancel is handed back to the helper.
        WxShareHelper.getInstance().initWxShare(this, new WxShareListener() {
            @Override
            public void onWxShareing(String shareStage) {
                ToastUtil.INSTANCE.toastInCenter(MainWebViewActivity.this, "分享中...");
            }

            @Override
            public void onWxShareSucc(String shareStage) {
                ToastUtil.INSTANCE.toastCenterSuccess("分享成功");
            }

            @Override
            public void onWxShareFailure(int errCode, String shareStage) {
                ToastUtil.INSTANCE.toastCenterError("分享失败");
            }

            @Override
            public boolean onWxShareCancel() {
                ToastUtil.INSTANCE.toastCenter(MainWebViewActivity.this, "取消分享", R.mipmap.ic_cancel);
                return false;
            }
        });
        ShareMsgObj shareMsgObj = new ShareMsgObj();
        shareMsgObj.setWxType(1);
        shareMsgObj.setShareType(5);
        // The thumbnail is decoded from the launcher icon resource every time a share starts.
        shareMsgObj.setThunbBmp(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_test));
        shareMsgObj.setUrl(shareUrl);
        shareMsgObj.setMsgTitle("帮我购买[英语角]会员");
        shareMsgObj.setMsgDesription("Learn how to speak english at the corner");
        WxShareHelper.getInstance().sendReq(shareMsgObj);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Whenever the screen returns to the foreground with sharing enabled, any open share
        // dialog is closed and the helper's onResumeResultData is called.
        if (shareType == 1) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            WxShareHelper.getInstance().onResumeResultData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareType == 1) {
            WxShareHelper.getInstance().release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed when there is history to go back through. Otherwise the screen
        // finishes and false lets default key handling continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //表示按返回键 时的操作
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            //退出H5界面
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Static, so any WebView client can call it with its own context and handler. Confirm
     * proceeds, while the cancel button or a released back key cancels the load.
     */
    public static void onReceivedSslError2(final Context context, final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("SSL认证失败，是否继续访问？");
        builder.setPositiveButton("确认", (dialog, which) -> handler.proceed());
        builder.setNegativeButton("取消", (dialog, which) -> handler.cancel());
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            // Checking ACTION_UP reacts once per press instead of on both the key-down and key-up
            // events.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                handler.cancel();
                dialog.dismiss();
                return true;
            }
            return false;
        });
        builder.create().show();
    }
}
