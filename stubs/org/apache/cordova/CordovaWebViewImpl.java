// Stand-in for the (modified) Apache Cordova library: joins the engine, the plugins and the host, and answers page calls by JavaScript.
package org.apache.cordova;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;

/**
 * The stub starts the plugins and the engine in init, not in this constructor.
 */
public class CordovaWebViewImpl implements CordovaWebView {
    private final SystemWebViewEngine engine;
    private PluginManager pluginManager;
    private CordovaInterface cordova;
    private SystemWebViewClient.LoadCallback loadCallback;

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(SystemWebViewClient.LoadCallback loadCallback, CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        if (this.cordova != null) {
            throw new IllegalStateException("init() already called");
        }
        this.loadCallback = loadCallback;
        this.cordova = cordova;
        pluginManager = new PluginManager(this, cordova, pluginEntries, preferences);
        engine.init(this);
    }

    @Override
    public void loadUrl(String url) {
        engine.getView().loadUrl(url);
    }

    @Override
    public String getUrl() {
        return engine.getView().getUrl();
    }

    @Override
    public SystemWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CordovaInterface getCordova() {
        return cordova;
    }

    @Override
    public SystemWebViewClient.LoadCallback getLoadCallback() {
        return loadCallback;
    }

    @Override
    public void clearCache() {
        engine.getView().clearCache(true);
    }

    @Override
    public boolean canGoBack() {
        return engine.getView().canGoBack();
    }

    @Override
    public boolean backHistory() {
        if (engine.getView().canGoBack()) {
            engine.getView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void sendPluginResult(String callbackId, boolean success, String message) {
        // Each result goes straight out as evaluated JavaScript, with status 1 or 9 and
        // keepCallback always false, so the page forgets the callback after one result; Cordova
        // lets a plugin keep it for more.
        engine.evaluateJavascript("cordova.callbackFromNative(" + org.json.JSONObject.quote(callbackId) + "," + success
                + "," + (success ? 1 : 9) + ",[" + message + "],false);");
    }
}
