/*
 * Hosts a WebView page chosen by the launching Intent, adds its own title, progress, error-panel,
 * video and back-key handling, and answers the page's JavaScript dialogs with in-app dialogs.
 * preCreate reads the URL, title and jump type. findViews binds the views, initEvent configures
 * the WebView and its clients, and loadData starts the first load. While pages load, the chrome
 * client drives the static progress bar through LongTask, swaps between the page panel and the
 * no-network panel, and records each page's title in mTitleMap. onKeyDown later uses that map to
 * restore titles when stepping back through history.
 */
package com.obsavik.mobilelib.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.widget.CWDialog;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * findViews must run before initEvent, onResume, onPause and loadData, because all of them
 * dereference mWebView or the panels without null checks.
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw URL from the Intent or setPath. getPath returns this unprefixed value even after
     * loadData adds a scheme to mHandlerWebUrl.
     */
    private String mReceiveWebPath = "";
    private String mHandlerWebUrl = "";
    /**
     * Title shown for the first page in history. It can be null when the Intent carries no title
     * extra, which TextUtils.isEmpty in onReceivedTitle tolerates.
     */
    private String mFirstTitle = "";
    /**
     * Callback for the fullscreen view currently shown in mVideoContainer. It is null when no
     * custom view is active.
     */
    private WebChromeClient.CustomViewCallback myCallback = null;
    /**
     * Latches after the first onPageFinished, so loadCallback.onLoadOver fires at most once per
     * activity.
     */
    private boolean mPageIsFinish = false;
    /**
     * Maps a page URL to the title that was shown before that page's own title replaced it.
     * onKeyDown reads and removes the entry when leaving that page backwards.
     */
    private HashMap<String, String> mTitleMap = new HashMap<String, String>();
    /**
     * When false, onReceivedTitle still toggles the panels but leaves the title bar and mTitleMap
     * alone. onKeyDown clears it before goBack, and page start or URL override sets it again.
     */
    private boolean isLoadWebTitle = true;
    /**
     * One of the BrowerJumpType values; only TYPE_LS_ANSWWER changes behaviour, through
     * isNeedBanBack.
     */
    public int jumpType;
    protected WebView mWebView;
    /**
     * Static so the static LongTask can reach the bar; onDestroy nulls it, and every LongTask step
     * checks it for null.
     */
    private static ProgressBar mProgress;
    /**
     * Latest progress reported by the WebView, 0 to 100, shared by onProgressChanged, LongTask and
     * isNeedBanBack.
     */
    private static int mNewProgress;
    /**
     * At most one animation runs at a time, since each progress event cancels the previous task
     * before starting a new one.
     */
    private LongTask longtask;
    private ViewGroup mVideoContainer;
    private String mUrl = "http://cdn2.down.apk.gfssan.com/asdf/Pfiles/2013/8/1/45021_cbb0786e-14d0-4715-8b56-34a0ce91d94e.apk";
    private RelativeLayout rel_pay_container;
    private RelativeLayout rel_no_net_work;
    private Button btn_try_again;

    /**
     * The retry button only acts when the device is online. It hides both panels and reloads,
     * leaving onReceivedTitle or onReceivedError to choose which panel reappears.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_try_again && NetworkUtils.isOnline()) {
                rel_no_net_work.setVisibility(View.GONE);
                rel_pay_container.setVisibility(View.GONE);
                mWebView.loadUrl(mHandlerWebUrl);
        }
    }

    /**
     * Extra keys used by preCreate to read the Intent that opens this activity.
     */
    public class IntentString {
        public static final String INTENT_STRING_URL = "INTENT_STRING_URL";
        public static final String INTENT_STRING_TITLE = "INTENT_STRING_TITLE";
        public static final String INTENT_STRING_TYPE = "INTENT_STRING_TYPE";
    }

    /**
     * Values for jumpType; preCreate falls back to TYPE_ASSEY when the Intent has no type extra.
     */
    public class BrowerJumpType {
        //题库跳转类型
        public static final int TYPE_ASSEY = 1;
        //领思答疑跳转类型
        public static final int TYPE_LS_ANSWWER = 2;
    }

    /**
     * Receives onLoadOver once the first page finishes; its onBackFinish is not called through
     * this field.
     */
    protected LoadCallback loadCallback;

    protected void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Shared by loadCallback and backCallback, and each field uses only one of the two methods.
     */
    public interface LoadCallback {
        void onLoadOver();

        void onBackFinish();
    }

    /**
     * When set, a back press with no history left, or the title-bar back action, calls
     * onBackFinish instead of finishing. A non-null value also disables the back ban in
     * isNeedBanBack.
     */
    protected LoadCallback backCallback;

    protected void setBackCallback(LoadCallback loadCallback) {
        this.backCallback = loadCallback;
    }

    /**
     * Request code that onActivityResult matches to route the chooser's result into
     * mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    //用来接收图片
    private ValueCallback mUploadMessage;

    /**
     * java的没有处理404这种网页一打开就没有内容的情况，所以客户端重new一个页面:没有网络或者地址不存在的页面、
     */
    private WebChromeClient wcc = new WebChromeClient() {

        // Shown by the WebView as a placeholder while a video is preparing.
        @Override
        public View getVideoLoadingProgressView() {
            return new ProgressBar(BrowserActivity.this);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second show request while one custom view is active only dismisses the active one
            // and returns, so the new view is not added.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            // The fullscreen view is parented in mVideoContainer. onKeyDown checks this
            // container's visibility to decide whether back should close the video first.
            mVideoContainer.setVisibility(View.VISIBLE);
            mVideoContainer.addView(view);
            myCallback = callback;

        }

        @Override
        public void onHideCustomView() {
            // An empty container means nothing is shown, so this returns early and hiding twice is
            // harmless.
            if (mVideoContainer.getChildCount() < 1) {
                return;
            }
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
            }
            mVideoContainer.removeAllViews();
            mVideoContainer.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            System.out.println("原始网页Title：onReceivedTitle  " + title);
            // webpageException returns false for error-like titles, in which case the no-network
            // panel replaces the page panel.
            if (!webpageException(title)) {
                rel_pay_container.setVisibility(View.GONE);
                rel_no_net_work.setVisibility(View.VISIBLE);
            } else {
                rel_pay_container.setVisibility(View.VISIBLE);
                rel_no_net_work.setVisibility(View.GONE);
            }
            // Panel switching above happens even when title updates are suppressed after a back
            // step.
            if (!isLoadWebTitle) {
                return;
            }
            // With no history the page is the first one, so a preset mFirstTitle wins. setTitle
            // stores the value back into mFirstTitle, so a page title used here becomes the first
            // title when none was given.
            if (mWebView != null && !mWebView.canGoBack()) {
                if (!TextUtils.isEmpty(mFirstTitle))
                    title = mFirstTitle;
                setTitle(title);
            } else {
                // Keyed by the new page's URL, the value is the title still on screen from the
                // previous page, which onKeyDown restores when going back from this URL.
                mTitleMap.put(view.getUrl(), getTitleText());
            }
            setTitleText(title);
        }

        /*
         * 监听webview加载的进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Cancelling the previous task and starting a fresh one lets each animation begin from
            // the bar's current value, which LongTask reads when it is constructed.
            if (null != longtask) {
                longtask.cancel(true);
            }
            // A lower value than last time means a new load began, so the bar restarts from 0. For
            // example, 100 followed by 10 animates from 0 up to 10.
            if (mProgress != null && newProgress < mNewProgress) {
                mProgress.setProgress(0);
            }
            longtask = new LongTask();
            mNewProgress = newProgress;
            longtask.execute();
            super.onProgressChanged(view, newProgress);
        }

        /*
         * js弹窗alert
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true in each JS dialog hook means the page waits until the CWDialog button
            // calls confirm or cancel on result.
            CWLog.d("debug", "a2：" + message);
            jsAlert(view, url, message, result);
            return true;
        }

        /*
         * js弹窗confirm
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            jsConfirm(view, url, message, result);
            return true;
        }

        /*
         * js输入弹窗
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            jsPrompt(view, url, message, defaultValue, result);
            return true;
        }

        // Delegates with a null capture argument, so it ends up in the three-argument overload and
        // passes true.
        public void openFileChooser(ValueCallback uploadMsg) {
            openFileChooser(uploadMsg, null, null);
        }

        // The held callback is answered in onActivityResult; this overload passes false to
        // jumpToSysChooseFile and the three-argument one passes true.
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            BaseJumpManager.jumpToSysChooseFile(BrowserActivity.this, FILECHOOSER_RESULTCODE, false);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            BaseJumpManager.jumpToSysChooseFile(BrowserActivity.this, FILECHOOSER_RESULTCODE, true);
        }

    };
    /**
     * Created when the activity is constructed, so posts run on the main thread. onDestroy removes
     * any pending posts.
     */
    private Handler mBackHandler = new Handler();

    //网页java找不到，网页出错,收页面标题做判断
    private boolean webpageException(String titleString) {
        // Despite the name, true means the title looks normal and false means it looks like an
        // error page. A null title counts as normal.
        if (titleString == null) {
            return true;
        }
        boolean isSuccess = true;
        // False only when the title contains the first marker word together with at least one of
        // the four other marker words.
        if (titleString.contains("网页") && (titleString.contains("找不到")
                || titleString.contains("无法打开") || titleString.contains("错误") || titleString.contains("异常"))) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Pending goMarket posts are dropped so they cannot call finish after destruction.
            if (null != mBackHandler) {
                mBackHandler.removeCallbacksAndMessages(null);
            }
            if (mProgress != null) {
                mProgress.clearAnimation();
                mProgress = null;
            }
            if (mWebView != null) {
                try {
                    mWebView.destroyDrawingCache();
                    mWebView.clearCache(true);
                    // The WebView is detached from its parent and cleared before destroy; the
                    // inner catch keeps a teardown failure from skipping the LongTask cancel
                    // below.
                    rel_pay_container.removeView(mWebView);
                    mWebView.removeAllViews();

                    //清除历史记录
                    mWebView.clearHistory();

                    mWebView.destroy();
                    mWebView = null;
                } catch(Exception e) {}
            }
            // Cancelling stops further onProgressUpdate calls, which only touch the already-nulled
            // static bar.
            if (longtask != null) {
                longtask.cancel(true);
                longtask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否需要禁止回退
     * 没进入历史记录 && 系统版本 && 领思 && 加载不完整
     * @return
     */
    public boolean isNeedBanBack() {
        // All four must hold. For example, with no backCallback on API level 19, jumpType 2 and
        // progress 80, back is ignored; once progress reaches 91 it is allowed.
        return backCallback == null
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                && jumpType == BrowerJumpType.TYPE_LS_ANSWWER
                && mNewProgress <= 90;
    }

    @Override
    public boolean onKeyDown(int arg0, KeyEvent arg1) {
        if (arg0 == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key so the activity stays open while banned.
            if (isNeedBanBack()) {
                CWLog.d("banBack", "禁止返回");
                return true;
            }

            // Order matters: a fullscreen video is closed before any history step, and history is
            // used up before finishing.
            if (mVideoContainer.getVisibility() == View.VISIBLE) {
                wcc.onHideCustomView();
            } else {
                if (mWebView.canGoBack()) {
                    // The title is set here from mTitleMap before goBack, and suppressing
                    // onReceivedTitle keeps the returning page from overwriting it.
                    isLoadWebTitle = false;
                    String url = mWebView.getUrl();
                    // Without a stored title for the current URL, the first title is shown, which
                    // may be null.
                    if (mTitleMap.isEmpty() || TextUtils.isEmpty(mTitleMap.get(url))) {
                        setTitleText(mFirstTitle);
                    } else {
                        setTitleText(mTitleMap.get(url));
                        mTitleMap.remove(url);
                    }
                    mWebView.goBack();
                } else {
                    // Returning early leaves the activity open for the callback's owner to handle.
                    if(backCallback != null){
                        backCallback.onBackFinish();
                        return true;
                    }
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(arg0, arg1);
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // The WebView pauses together with the activity; onResume resumes both in the same
            // order.
            mWebView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BrowserActivity() {
    }

    @Override
    public int setView() {
        return R.layout.activity_browser;
    }

    @Override
    public void findViews() {
        showTitleBar();
        // Binds the video container, WebView, progress bar, the two panels and the retry button
        // used by all later steps.
        mVideoContainer = (ViewGroup) findViewById(R.id.video_container);
        mWebView = (WebView) findViewById(R.id.pay_webview);
        mProgress = (ProgressBar) findViewById(R.id.pay_pro);
        rel_pay_container = (RelativeLayout) findViewById(R.id.rel_pay_container);
        rel_no_net_work = (RelativeLayout) findViewById(R.id.rel_no_net_work);
        btn_try_again = (Button) findViewById(R.id.btn_try_again);
    }

    @Override
    public void initEvent() {
        btn_try_again.setOnClickListener(this);
        // JavaScript is on so pages can call alert, confirm, prompt and, on the no-player page,
        // the "android" bridge.
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript
        mWebView.getSettings().setSupportZoom(false);// 设置不支持缩放
        // Appends a fixed marker to the default user agent so served pages can tell this client
        // apart.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + ";im-xixin-mobile");// 设置从客户端使用
        mWebView.getSettings().setBuiltInZoomControls(false);// 此处必须设置为false,否则plugState将设置无效。
        mWebView.getSettings().setDisplayZoomControls(false);// 在显示真正的控制的时候，将原生的缩放控制保持隐藏
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                isLoadWebTitle = true;
                // Matches only when one of the listed suffixes ends the URL, so "a.apk" matches
                // but "a.apk?x=1" does not. A match opens in the system browser, and returning
                // true stops the WebView loading it.
                if (url != null && Pattern.compile("((.apk)|(.exe)|(.word)|(.ppt)|(.xls))$").matcher(url).find()) {
                    Uri uri = Uri.parse(url);
                    BaseJumpManager.jumpToSysBrowser(BrowserActivity.this, uri);
                    return true;

                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears any image-blocking setting when each page finishes.
                view.getSettings().setBlockNetworkImage(false);
                showRightBtn();
                super.onPageFinished(view, url);
                // onLoadOver fires for the first finished page only; later navigations still run
                // showRightBtn.
                if (loadCallback != null && !mPageIsFinish) {
                    loadCallback.onLoadOver();
                }
                mPageIsFinish = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoadWebTitle = true;
                // A URL containing ".swf" with the player package absent is replaced by a local
                // asset page, and super is skipped.
                if (url.contains(".swf")) {
                    if (!isInstalledFlash()) {
                        uninstallFlash();
                        return;
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load.
                handler.cancel();
            }

            //当WebView得到一个错误通知时调用
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    System.out.println("原始网页：onReceivedError  " + request.getUrl());
                }
                // Any reported resource error shows the no-network panel in place of the page.
                rel_pay_container.setVisibility(View.GONE);
                rel_no_net_work.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(wcc);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        // The title-bar back action skips history and video handling: it hands off to
        // backCallback, or finishes unless the ban applies.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                if(backCallback != null){
                    backCallback.onBackFinish();
                    return;
                }
                if (!isNeedBanBack()) {
                    finish();
                } else {
                    CWLog.d("banBack", "禁止返回");
                }
            }
        });
    }

    @Override
    public void loadData() {
        if (mReceiveWebPath == null) {
            mWebView.loadData("空", "text/html", "utf-8");
        } else {
            if (!mReceiveWebPath.startsWith("http://") && !mReceiveWebPath.startsWith("https://") && !mReceiveWebPath.startsWith("file://")) {
                mHandlerWebUrl = "http://" + mReceiveWebPath;
            }
            setTitleText(mFirstTitle);
        }
        Log.e(TAG,"loadData url: "+mHandlerWebUrl);
        mWebView.loadUrl(mHandlerWebUrl);
        // When offline, the no-network panel shows right away without waiting for an error
        // callback.
        if (!NetworkUtils.isOnline()) {
            rel_pay_container.setVisibility(View.GONE);
            rel_no_net_work.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled chooser or missing Intent still answers the callback with null, which
            // releases the page's pending request.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Cleared so a later result with the same code is ignored by the null check above.
            mUploadMessage = null;
        }
    }

    private boolean isInstalledFlash() {
        // Scans installed packages for one fixed package name, returning true on the first match
        // and false if none matches.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo info : packages) {
            if ("com.adobe.flashplayer".equals(info.packageName))
                return true;
        }
        return false;
    }

    private void uninstallFlash() {
        // Registers the bridge under "android" before loading the asset page, so that page's
        // script can call goMarket.
        mWebView.addJavascriptInterface(new AndroidBridge(), "android");
        mWebView.loadUrl("file:///android_asset/uninstalledFlash.html");
    }

    private class AndroidBridge {
        @JavascriptInterface
        public void goMarket() {
            // Bridge methods are not called on the main thread, so finishing is posted to
            // mBackHandler.
            mBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips finish when the activity is already finishing, so repeated calls are
                    // harmless.
                    if (isFinishing())
                        return;
                    BrowserActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void preCreate() {
        // Runs before the views exist; it only fills the fields that findViews, initEvent and
        // loadData use later.
        Intent intent = getIntent();
        if (intent != null) {
            mReceiveWebPath = intent.getStringExtra(IntentString.INTENT_STRING_URL);
            mHandlerWebUrl = mReceiveWebPath;
            Log.e(TAG,"preCreate url: "+mHandlerWebUrl);
            mFirstTitle = intent.getStringExtra(IntentString.INTENT_STRING_TITLE);
            jumpType = getIntent().getIntExtra(IntentString.INTENT_STRING_TYPE, BrowerJumpType.TYPE_ASSEY);
        }
    }

    /**
     * js弹窗输入框处理
     */
    private void jsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        try {
            // No dialog is created for a finishing activity, and result is left unanswered.
            if (isFinishing())
                return;
            final CWDialog dialog = new CWDialog(view.getContext(), false, false);
            dialog.setTitle(R.string.tips);
            dialog.setTitleTextColor(Color.BLACK);
            dialog.setMessage(message, (int) getResources().getDimension(R.dimen.text_size_default), Color.BLACK);
            // An input field below the message starts with the page's default value; OK returns its text.
            final EditText input = new EditText(view.getContext());
            input.setText(defaultValue);
            ((ViewGroup) dialog.findViewById(R.id.cw_dialog_content_container)).addView(input);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(input.getText().toString());
                }
            });
            dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            // Each call builds a new dialog, so this check only guards this instance.
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js弹窗确认框
     */
    private void jsConfirm(WebView view, String url, String message, final JsResult result) {
        try {
            if (isFinishing())
                return;
            final CWDialog dialog = new CWDialog(view.getContext(), false, false);
            dialog.setTitle(R.string.tips);
            dialog.setTitleTextColor(Color.BLACK);
            dialog.setMessage(message, (int) getResources().getDimension(R.dimen.text_size_default), Color.BLACK);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js弹窗
     */
    private void jsAlert(WebView view, String url, String message, final JsResult result) {
        try {
            final CWDialog dialog = new CWDialog(view.getContext(), false, false);
            dialog.setTitle(R.string.tips);
            dialog.setTitleTextColor(Color.BLACK);
            // Blank lines around the message pad the alert text vertically.
            dialog.setMessage("\n" + message + "\n", (int) getResources().getDimension(R.dimen.text_size_default), Color.BLACK);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPath() {
        return mReceiveWebPath;
    }

    /**
     * Resets both URLs, dropping any scheme prefix loadData added; loadData must run again to load
     * it.
     */
    public void setPath(String mReceiveWebPath) {
        this.mReceiveWebPath = mReceiveWebPath;
        this.mHandlerWebUrl = mReceiveWebPath;
    }

    /**
     * Overload of Activity.setTitle that only stores the first-page title. onReceivedTitle also
     * calls it.
     */
    public void setTitle(String title) {
        mFirstTitle = title;
    }

    /**
     * Animates the bar one step at a time from its current value to mNewProgress on a background
     * thread, publishing each step to the main thread.
     */
    private static class LongTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Read when the task is constructed, which happens on the main thread in
         * onProgressChanged.
         */
        private int progress = mProgress == null ? 0 : mProgress.getProgress();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgress != null)
                mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The increment comes before publishing, so starting at 30 with a target of 60
            // publishes 31 through 61. Since mNewProgress is static, a newer target also changes
            // where a running loop stops.
            while (progress <= mNewProgress) {
                progress++;
                try {
                    // Steps take 5 ms when loading is complete and 20 ms otherwise, so climbing 30
                    // steps takes about 0.15 s or 0.6 s.
                    if (mNewProgress == 100) {
                        Thread.sleep(5);
                    } else {
                        Thread.sleep(20);
                    }
                    publishProgress(progress);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Ignores an empty update, then applies the first value only if the bar still exists.
            if (values == null || values.length == 0)
                return;
            int p = values[0];
            if (mProgress != null)
                mProgress.setProgress(p);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The bar is hidden only when the last target was 100; lower targets leave it visible
            // for the next event.
            if (mNewProgress == 100) {
                if (null != mProgress) {
                    mProgress.setVisibility(View.GONE);
                }

            }
        }
    }

    public WebView getmWebView() {
        return mWebView;
    }

    public void setmWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

}
