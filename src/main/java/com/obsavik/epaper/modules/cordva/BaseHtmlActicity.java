/*
 * Hosts a Cordova-driven web page inside an activity screen and switches between the page and a
 * no-network panel. findViews looks up the views and tunes the WebView settings. init then builds
 * the Cordova engine around that WebView and installs client subclasses that track the current URL
 * and title, stop navigation to three listed hosts and swap in the error panel. Page titles drive
 * the screen title, the error check and an optional WeChat share button, and the retry button
 * reloads startURL. startURL must be set before the retry button is pressed or loadUrl is given an
 * empty URL.
 */
package com.obsavik.epaper.modules.cordva;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.modules.share.WxShareListener;
import com.obsavik.epaper.modules.share.bean.ShareMsgObj;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public abstract class BaseHtmlActicity extends BaseActivity implements SystemWebViewClient.LoadCallback, GoBackListener {
    protected CordovaInterfaceImpl cordovaInterface;
    protected CordovaWebView cordovaWebView;
    protected SystemWebViewEngine systemWebViewEngine;
    public SystemWebView webView;
    /**
     * Holds URLs reported by Cordova's onPageFinished message, at most five; once full, the
     * constructor's listener discards further URLs instead of throwing.
     */
    public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(5);
    public static final String TAG = "===BaseHtmlActicity";
    TextView textView;
    private ImageButton duiba_close;
    //判断当前页面的标头
    private String currentTitle;
    /**
     * Optional share description, used only when non-empty and the share type is 1.
     */
    public String wx_text;
    //获取当前的URL
    private String currentUrl;
    /**
     * Fallback for loadUrl and the URL the retry button reloads; setStartURL normalizes it.
     */
    protected StringBuffer startURL;
    /**
     * When 1, page titles shown in the title bar get a fixed prefix.
     */
    protected int doWorkType;
    private Context mContext;
    /**
     * 无网络情况
     */
    protected ViewGroup no_net_work;
    protected Button try_again;

    public CordovaWebView getCordovaWebView() {
        return cordovaWebView;
    }

    /**
     * Overrides Cordova's message hook so each onPageFinished message pushes its URL into
     * onPageFinishedUrl before the default handling runs.
     */
    public BaseHtmlActicity() {
        cordovaInterface = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                if ("onPageFinished".equals(id)) {
                    try {
                        // add throws IllegalStateException when five entries are already queued,
                        // and the URL is then lost.
                        onPageFinishedUrl.add((String) data);
                    } catch (java.lang.IllegalStateException e) {
                    }
                }
                return super.onMessage(id, data);
            }
        };
    }

    /**
     * Resolves a pending JavaScript callback with a string result; nothing is sent if either the
     * id or the result is null or empty.
     */
    protected void sendCallBack(String cbId, String result) {
        if (TextUtils.isEmpty(cbId) || TextUtils.isEmpty(result)) {
            return;
        }
        CallbackContext cb = new CallbackContext(cbId, cordovaWebView);
        cb.success(result);
    }

    /**
     * Integer variant of sendCallBack; only an empty id is skipped, and a zero result is still
     * sent.
     */
    protected void sendCallBackInt(String cbId, int result) {
        if (cbId.isEmpty()) {
            return;
        }
        CallbackContext cb = new CallbackContext(cbId, cordovaWebView);
        cb.success(result);
    }

    /**
     * 设置起始url
     */
    public void setStartURL(String startURL) {
        startURL = handleURL(startURL);
        this.startURL = new StringBuffer(startURL);
    }

    @Override
    protected int setView() {
        return R.layout.htmlactivity;
    }

    /**
     * Loads url after normalizing it, falling back to startURL when url is null or empty; if both
     * are empty a toast is shown and nothing loads.
     */
    protected void loadUrl(String url) {
        String target = handleURL(url);

        if (TextUtils.isEmpty(target)) {
            target = startURL.toString();//url 不存在时，给一个默认值
        }
        if (TextUtils.isEmpty(target)) {
            toastInCenter("错误：路径不存在!");
            return;
        } else {
            Log.e("===", "startURL: " + startURL.toString() + "\n===" + url);
        }

        webView.loadUrl(target);
    }

    private String handleURL(String url) {
        return !TextUtils.isEmpty(url) && !url.contains("http") && !url.contains("file://") ? "http://" + url : url;
    }

    /**
     * Must run before init, which reads webView and try_again from here; text zoom comes from the
     * application-wide setting.
     */
    @Override
    protected void findViews() {
        try {
            webView = (SystemWebView) findViewById(R.id.cordovaWebView);
            WebSettings webSetting = webView.getSettings();
            webSetting.setSavePassword(false);
            //关闭webview中缩放按钮
            webSetting.setBuiltInZoomControls(false);
            webSetting.setDomStorageEnabled(true);
            webSetting.setAllowFileAccess(true);
            webSetting.setAllowContentAccess(true);
            webSetting.setTextZoom(EApplication.getInstance().gettextZoom());
            textView = (TextView) findViewById(R.id.duiba_title_tv);
            duiba_close = (ImageButton) findViewById(R.id.duiba_back);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            no_net_work = (ViewGroup) findViewById(R.id.ll_no_net);
            try_again = (Button) findViewById(R.id.btn_retry);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the engine on the WebView, wraps it in CordovaWebViewImpl and initializes that with
     * plugins and preferences parsed from the app's Cordova config, then attaches the custom
     * clients.
     */
    @Override
    protected void init() {
        try {
            setValideSource(false);
            mContext = this;
            systemWebViewEngine = new SystemWebViewEngine(webView);
            cordovaWebView = new CordovaWebViewImpl(systemWebViewEngine);

            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(this);
            cordovaWebView.init(this, cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

            SystemWebViewClient webViewClient = new SystemWebViewClient(systemWebViewEngine) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs containing any of these three hosts return true, so the WebView stays
                    // on the current page; others are recorded and handed to Cordova.
                    if (!url.contains("beian.miit.gov.cn") && !url.contains("www.beian.gov.cn") && !url.contains("www.baidu.com")) {
                        currentUrl = url;
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return true;

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.e(TAG, "onReceivedError: " + errorCode + "===" + description + "===" + failingUrl);
                    // Any load error swaps the page for the no-network panel.
                    webViewError();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The back icon and close button appear only when the WebView has history to
                    // go back to.
                    if (webView.canGoBack()) {
                        setBackImg(R.mipmap.ic_base_go_back);
                        if (duiba_close != null) {
                            duiba_close.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (duiba_close != null) {
                            duiba_close.setVisibility(View.GONE);
                        }
                    }
                }
            };
            SystemWebChromeClient webChromeClient = new SystemWebChromeClient(systemWebViewEngine) {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    boolean isOnline;
                    try {
                        // If the network check itself throws, the page is treated as online so the
                        // title still updates.
                        isOnline = NetworkUtils.isOnline();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isOnline = true;
                    }

                    if (!isOnline) {
                        return;
                    }
                    //判断当前标头，是否为空
                    if (!TextUtils.isEmpty(title)) {
                        currentTitle = title;
                        // The title bar gets the prefix, while textView shows the bare title.
                        String prefix = doWorkType == 1 ? "订正错题  " : "";
                        setTitleText(prefix + title);
                        if (textView != null) {
                            textView.setText(currentTitle);
                        }
                        // webpageException returns false for titles that look like an error page;
                        // such a title hides the page, and any other title shows it again.
                        if (!webpageException(title)) {
                            webViewError();
                        } else {
                            webView.setVisibility(View.VISIBLE);
                            no_net_work.setVisibility(View.GONE);
                        }
                        // Only a page with this exact title gets the share button.
                        if (currentTitle.equals("配音详情")) {
                            showShareUrlBtn();
                        }
                    }
                }
            };

            // Set after cordovaWebView.init so these subclasses are the clients the WebView uses.
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);

            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isOnline;
                    try {
                        isOnline = NetworkUtils.isOnline();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isOnline = true;
                    }
                    if (isOnline) {
                        // Nothing happens while offline. Otherwise visibility before the reload
                        // follows the last title, so an error-like title keeps the page hidden
                        // until a new title arrives.
                        if (!webpageException(currentTitle)) {
                            webView.setVisibility(View.GONE);
                        } else {
                            webView.setVisibility(View.VISIBLE);
                        }
                        webView.loadUrl(startURL.toString());
                        no_net_work.setVisibility(View.GONE);
                    }
                }
            });
        } catch (java.lang.Exception e) {
        }

    }

    /**
     * Shows the right-hand share icon; each click shares through WeChat with type 1.
     */
    private void showShareUrlBtn() {
        showRightBtn();
        setImgRightBtn(R.mipmap.ic_share);
        setImgRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                weChatShare(1);
            }
        });
    }

    /**
     * Registers toast feedback for share progress, success, failure and cancel, then builds a
     * web-page share of the current URL and sends it.
     */
    private void weChatShare(int wxType) {
        WxShareHelper.getInstance().initWxShare(this, new WxShareListener() {
            @Override
            public void onWxShareing(String errCode) {//分享过程中返回
                ToastUtil.INSTANCE.toastInCenter(mContext, "分享中...");
            }

            @Override
            public void onWxShareSucc(String errCode) {
                ToastUtil.INSTANCE.toastCenterSuccess("分享成功");

            }

            @Override
            public void onWxShareFailure(int errorCode, String errCode) {
                ToastUtil.INSTANCE.toastCenterError("分享失败");
            }

            @Override
            public boolean onWxShareCancel() {
                ToastUtil.INSTANCE.toastCenter(mContext, "取消分享", R.mipmap.ic_cancel);
                return false;
            }
        });
        ShareMsgObj shareMsgObj = new ShareMsgObj();
        shareMsgObj.setWxType(wxType);
        shareMsgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
        shareMsgObj.setThunbBmp(BitmapFactory.decodeResource(getResources(), R.drawable.lsw_wx_share));
        String shareUrl = !TextUtils.isEmpty(currentUrl) ? currentUrl : webView.getUrl();
        shareMsgObj.setUrl(shareUrl + (shareUrl.contains("?") ? "&" : "?") + "noAlert=1");
        String realName = getUserInfoBase().getRealName();
        String strDes = getString(R.string.str_share_py, realName);
        // Type 1 titles the message with the user's real name placed in a string resource; type 2
        // uses the page title as the description.
        if (wxType == 1) {
            shareMsgObj.setMsgTitle(strDes);
            if (wx_text != null && !"".equals(wx_text)) {
                shareMsgObj.setMsgDesription(wx_text);
            }
        } else if (wxType == 2) {
            shareMsgObj.setMsgDesription(currentTitle);
        }
        WxShareHelper.getInstance().sendReq(shareMsgObj);
    }

    /**
     * 根据标头判断网页是否正常，标头像错误页面时返回false
     */
    private boolean webpageException(String title) {
        // A null title, or one without the first marker, gives true; a title with the first marker
        // plus any of the other four gives false.
        return title == null || (!title.contains("网页") || (!title.contains("找不到") && !title.contains("无法打开") &&
                !title.contains("错误") && !title.contains("异常")));
    }


    /**
     * 隐藏webview，显示无网络页面
     */
    private void webViewError() {
        // Does nothing if either view was not found.
        if (webView != null && no_net_work != null) {
            webView.setVisibility(View.GONE);
            no_net_work.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the Cordova engine and plugins are torn down, and
        // cordovaWebView is cleared so a second call skips this block.
        if (webView != null) {
            webView.destroy();
            webView.setVisibility(View.GONE);
        }
        if (cordovaWebView != null) {
            cordovaWebView.getEngine().destroy();
            cordovaWebView.getPluginManager().onDestroy();
            cordovaWebView = null;
        }

        super.onDestroy();

    }

    @Override
    protected void loadData() {
        showNetErrorWork(getResources()
                .getString(R.string.get_errorresing_info));
    }

    @Override
    public void onLoadOver() {

    }

    /**
     * 返回键，点击了
     */
    @Override
    public void onBackFinish() {
        System.out.println("返回键点击了");
    }

    /**
     * 网络错误时的适配
     */
    protected void showNetErrorWork(String msg) {
        //判断是否有网，没有网需要显示空方案
        if (!NetworkUtils.isOnline()) {
            // 网络错误加载页面
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (no_net_work != null) {
                no_net_work.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 返回
     */
    @Override
    public void goBack() {
        // Steps back through page history first, and closes the activity only when there is no
        // history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }
}
