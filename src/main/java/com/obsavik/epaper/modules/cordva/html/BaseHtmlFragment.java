/*
 * Hosts an Apache Cordova WebView inside a fragment, with a title bar above it and a no-network
 * panel that replaces the page on errors. onCreateView assigns the views in findViews, lets
 * subclasses add events in initEvent, then builds the Cordova engine, plugins and client callbacks
 * in init, so init must run after findViews. Page titles and load errors drive a shared visibility
 * switch between webView and no_net_work, and the retry button reloads startURL. Subclasses answer
 * page JavaScript through sendCallBack using Cordova callback ids, and onDestroy tears down the
 * WebView, engine and plugins.
 */
package com.obsavik.epaper.modules.cordva.html;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.widget.TitleBar;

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

/**
 * @Description Fragment形式的原生和H5交互基类Fragment.
 */
public abstract class BaseHtmlFragment extends BaseFragment implements SystemWebViewClient.LoadCallback, GoBackListener {
    /**
     * 基础的原生和H5交互需要webview/cordovainterface/csWebViewClient/webVieChromeClient等.
     */
    public SystemWebView webView;
    /**
     * Bridge object handed to Cordova; its onMessage override in init also records the URLs of
     * finished pages.
     */
    protected CordovaInterfaceImpl cordovaInterface;


    /**
     * Created in init around systemWebViewEngine and set to null in onDestroy, so
     * getCordovaWebView returns null after destruction.
     */
    protected CordovaWebView cordovaWebView;
    protected SystemWebViewEngine systemWebViewEngine;
    /**
     * Holds the normalized start address; loadUrl and the retry button both read it, so it must be
     * set before either runs.
     */
    protected StringBuffer startURL;
    private TitleBar mTitleBar;
    protected Button try_again;
    protected ViewGroup no_net_work;
    /**
     * Last non-empty title received while online; the retry button uses it to decide whether the
     * reloaded page starts out visible.
     */
    private String currentTitle;
    private GoBackListener mGoBackListener;
    /**
     * Holds at most five entries: URLs reported by the onPageFinished message are appended, and
     * once five are waiting, later ones are dropped until a consumer removes some.
     */
    public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(5);
    public static final String TAG = "BaseHtmlFragment";

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    protected void setGoBackListener(GoBackListener goBackListener) {
        mGoBackListener = goBackListener;
    }


    public CordovaWebView getCordovaWebView() {
        return cordovaWebView;
    }

    /**
     * Resolves the JavaScript callback with this id as a success carrying the string; nothing is
     * sent when either the id or the message is null or empty.
     */
    protected void sendCallBack(String id, String message) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(message)) {
            CallbackContext callbackContext = new CallbackContext(id, cordovaWebView);
            callbackContext.success(message);
        }
    }

    /**
     * Works like sendCallBack but with an int payload; only the id is checked, and it is checked
     * by calling isEmpty on it directly.
     */
    protected void sendCallBackInt(String id, int message) {
        if (!id.isEmpty()) {
            CallbackContext callbackContext = new CallbackContext(id, cordovaWebView);
            callbackContext.success(message);
        }
    }

    public void setStartURL(String url) {
        startURL = new StringBuffer(handleURL(url));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Order matters: init reads webView, try_again and no_net_work, which findViews assigns.
        View rootView = inflater.inflate(R.layout.htmlfragment, container, false);
        findViews(rootView);
        initEvent();
        init();
        return rootView;
    }

    /**
     * @param url cordovawebView开始加载的url.
     */
    protected void loadUrl(String url) {
        // Normalizes the URL first. A null or empty argument falls back to startURL, and if that
        // is empty too, a centered error toast is shown and nothing loads. Both the fallback and
        // the log line read startURL, so it must already be set.
        String handleURL = handleURL(url);
        if (TextUtils.isEmpty(handleURL)) {
            handleURL = startURL.toString();
        }
        if (TextUtils.isEmpty(handleURL)) {
            toastInCenter("错误：路径不存在!");
            return;
        }
        Log.e("===", "startURL: " + startURL.toString() + "===" + url);
        webView.loadUrl(handleURL);
    }

    private String handleURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http") && !url.contains("file://")) {
                return "http://" + url;
            }
        }

        return url;
    }

    protected void findViews(View rootView) {
        try {
            // Turns password saving and zoom controls off, turns DOM storage on, scales text by
            // the application-wide zoom, and allows mixed HTTP/HTTPS content on API 21 and above.
            webView = rootView.findViewById(R.id.cordovaWebView);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setTextZoom(EApplication.getInstance().gettextZoom());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            no_net_work = (ViewGroup) rootView.findViewById(R.id.ll_no_net);
            try_again = rootView.findViewById(R.id.btn_retry);
            mTitleBar = rootView.findViewById(R.id.activity_base_titlebar);
            // Back taps on the title bar go to the listener set through setGoBackListener; with no
            // listener set they do nothing.
            mTitleBar.setBackListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View v) {
                    if (mGoBackListener != null) {
                        mGoBackListener.goBack();
                    }
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    protected void init() {
        try {
            // Builds the engine on the existing WebView and wraps it in a CordovaWebViewImpl. It
            // then loads plugin entries and preferences from the app's Cordova config through
            // ConfigXmlParser before calling init.
            systemWebViewEngine = new SystemWebViewEngine(webView);
            cordovaWebView = new CordovaWebViewImpl(systemWebViewEngine);
            cordovaWebView.clearCache();
            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(mActivity);
            cordovaInterface = new CordovaInterfaceImpl(mActivity) {
                @Override
                public Object onMessage(String id, Object data) {
                    // Catches the "onPageFinished" message to queue its URL, then still forwards
                    // every message to the default handling.
                    if ("onPageFinished".equals(id)) {
                        try {
                            onPageFinishedUrl.add((String) data);
                        } catch (IllegalStateException e) {
                            // The queue of undelivered URLs was full.
                        }
                    }
                    return super.onMessage(id, data);
                }
            };
            cordovaWebView.init(this, cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
            SystemWebViewClient systemWebViewClient = new SystemWebViewClient(
                    systemWebViewEngine) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Navigations the plugin manager allows are loaded in this same WebView and
                    // reported as handled; all others fall back to the default Cordova decision.
                    if (cordovaWebView != null
                            && cordovaWebView.getPluginManager().shouldAllowNavigation(url)) {
                        view.loadUrl(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Any load error swaps the WebView out for the no-network panel.
                    webViewError();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Once there is history to go back to, the title bar shows the back arrow;
                    // nothing here hides it again when the history empties.
                    if (webView.canGoBack()) {
                        setBackImg(R.mipmap.nav_btn_return_left);
                    }
                }
            };

            SystemWebChromeClient systemWebChromeClient = new SystemWebChromeClient(
                    systemWebViewEngine) {

                @Override
                public void onReceivedTitle(WebView view, String title) {

                    // Titles are ignored while offline or when empty, so the title bar keeps its
                    // previous text in those cases.
                    if (!NetworkUtils.isOnline()) return;

                    if (TextUtils.isEmpty(title)) return;
                    currentTitle = title;
                    setTitleText(title);
                    // webpageException returns false for an error-page title, which brings up the
                    // no-network panel; any other title makes the WebView visible and hides the
                    // panel.
                    if (!webpageException(title)) {
                        webViewError();
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        no_net_work.setVisibility(View.GONE);
                    }

                }
            };
            // These clients are set after cordovaWebView.init, so these subclasses become the
            // WebView's active clients and replace any set earlier.
            webView.setWebViewClient(systemWebViewClient);
            webView.setWebChromeClient(systemWebChromeClient);

            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while offline. Otherwise the WebView stays hidden if the
                    // last title was an error page, the start URL reloads and the panel is hidden;
                    // onReceivedTitle shows the WebView again once a normal title arrives.
                    if (NetworkUtils.isOnline() == false) return;
                    if (!webpageException(currentTitle)) {
                        webView.setVisibility(View.GONE);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                    }

                    webView.loadUrl(startURL.toString());

                    no_net_work.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * 判断加载页面后中是否有报错关键字
     */
    private boolean webpageException(String title) {
        // Returns false only when the title contains the word for "web page" together with one of
        // the keywords for not found, cannot open, error or exception. Null and every other title
        // give true.
        if (title == null) return true;
        if (title.contains("网页") && (title.contains("找不到") ||
                title.contains("无法打开") ||
                title.contains("错误") ||
                title.contains("异常"))) {
            return false;
        }
        return true;
    }

    private void webViewError() {
        // Does nothing until findViews has assigned both views.
        if (webView != null && no_net_work != null) {
            webView.setVisibility(View.GONE);
            no_net_work.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        /**
         * fragment销毁事必须执行的一些逻辑写在这
         */
        if (webView != null) {
            // Destroys the WebView before the Cordova engine and plugin manager, then clears
            // cordovaWebView so later calls see null.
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

    protected void loadData() {
        // Acts only while offline, when it hides the WebView and shows the no-network panel; while
        // online it changes nothing.
        showNetErrorWork(getResources().getString(R.string.get_errorresing_info));
    }


    protected void initEvent() {
    }

    /**
     * 加载完成回调
     */
    @Override
    public void onLoadOver() {
    }

    @Override
    public void onBackFinish() {
        System.out.println("返回键点击了");
    }


    protected void showNetErrorWork(String msg) {
        if (!NetworkUtils.isOnline()) {
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (no_net_work != null) {
                no_net_work.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void goBack() {
        // Steps back in WebView history when possible; on the first page it does nothing.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void finish() {
        // Closes the host activity unless that activity is a MainActivity, in which case it stays
        // open.
        if (mActivity == null) return;
        if (!(mActivity instanceof MainActivity)) {
            mActivity.finish();
        }
    }


    public void setBackImg(int res) {
        // These title bar helpers do nothing if findViews did not assign the title bar, and
        // getTitleText then returns an empty string.
        if (mTitleBar != null) {
            mTitleBar.showBackBar();
            mTitleBar.setBackImg(res);
        }
    }

    public void hideBackBar() {
        if (mTitleBar != null) {
            mTitleBar.hideBackBar();
        }
    }

    public void setImgRightBtn(int res) {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnBG(res);
        }
    }

    public void setTitleText(int res) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(res);
        }
    }

    public void setTitleText(String res) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(res);
        }
    }

    public String getTitleText() {
        return mTitleBar != null ? mTitleBar.getTitle() : "";
    }


}
