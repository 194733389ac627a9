// Stand-in for the (modified) Apache Cordova library: the engine's WebViewClient; reports page events to the host and LoadCallback.
package org.apache.cordova.engine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemWebViewClient extends WebViewClient {
    protected final SystemWebViewEngine parentEngine;
    private boolean loadOver;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CordovaWebView cordovaWebView = parentEngine.getCordovaWebView();
        // Any URL that is not allowed goes to another app by an ACTION_VIEW intent; Cordova first
        // checks its allow-intent rules and blocks the URL if they refuse it.
        if (cordovaWebView == null || cordovaWebView.getPluginManager().shouldAllowNavigation(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            cordovaWebView.getCordova().getActivity().startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CordovaWebView cordovaWebView = parentEngine.getCordovaWebView();
        if (cordovaWebView != null) {
            cordovaWebView.getCordova().onMessage("onPageStarted", url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CordovaWebView cordovaWebView = parentEngine.getCordovaWebView();
        if (cordovaWebView == null) {
            return;
        }
        // The bridge script is injected after every page load, instead of the page loading
        // cordova.js itself.
        view.evaluateJavascript(SystemWebViewEngine.BRIDGE_JS, null);
        cordovaWebView.getCordova().onMessage("onPageFinished", url);
        if (!loadOver && cordovaWebView.getLoadCallback() != null) {
            loadOver = true;
            cordovaWebView.getLoadCallback().onLoadOver();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        CordovaWebView cordovaWebView = parentEngine.getCordovaWebView();
        if (cordovaWebView == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject().put("errorCode", errorCode).put("description", description).put("url", failingUrl);
            cordovaWebView.getCordova().onMessage("onReceivedError", data);
        } catch (JSONException ignored) {
        }
    }

    public interface LoadCallback {
        void onLoadOver();

        void onBackFinish();
    }
}
