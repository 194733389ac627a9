// Stand-in for the (modified) Apache Cordova library: sets up the WebView for Cordova and exposes the page-to-plugin bridge.
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import org.apache.cordova.CordovaWebView;

public class SystemWebViewEngine {
    /**
     * A minimal cordova object with only exec and callbackFromNative; deviceready fires as soon as
     * the script runs, without Cordova's wait for plugins to start.
     */
    static final String BRIDGE_JS = "(function(){if(window.cordova&&window.cordova.callbackFromNative)return;var cbs={},n=0;"
            + "window.cordova={callbacks:cbs,exec:function(ok,fail,service,action,args){var id=service+(n++);cbs[id]={ok:ok,fail:fail};"
            + "_cordovaNative.exec(service,action,id,JSON.stringify(args||[]));},callbackFromNative:function(id,success,status,args,keep){"
            + "var c=cbs[id];if(!c)return;var f=success?c.ok:c.fail;if(!keep)delete cbs[id];if(f)f.apply(null,args);}};"
            + "document.dispatchEvent(new Event('deviceready'));})();";
    protected final SystemWebView webView;
    CordovaWebView cordovaWebView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
        webView.engine = this;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CordovaWebView cordovaWebView) {
        this.cordovaWebView = cordovaWebView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new SystemWebChromeClient(this));
        webView.addJavascriptInterface(new ExposedJsApi(cordovaWebView), "_cordovaNative");
    }

    public static class ExposedJsApi {
        private final CordovaWebView cordovaWebView;

        ExposedJsApi(CordovaWebView cordovaWebView) {
            this.cordovaWebView = cordovaWebView;
        }

        @JavascriptInterface
        public String exec(String service, String action, String callbackId, String argsJson) {
            cordovaWebView.getPluginManager().exec(service, action, callbackId, argsJson);
            // Always an empty string; in Cordova this return value carries queued results back to
            // the page.
            return "";
        }
    }

    public SystemWebView getView() {
        return webView;
    }

    public CordovaWebView getCordovaWebView() {
        return cordovaWebView;
    }

    public void evaluateJavascript(final String js) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    public void destroy() {
        webView.removeJavascriptInterface("_cordovaNative");
        webView.destroy();
    }
}
