// Stand-in for the (modified) Apache Cordova library: a Cordova web view (engine, plugins, calls back to the page).
package org.apache.cordova;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;

public interface CordovaWebView {
    void init(SystemWebViewClient.LoadCallback loadCallback, CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    void loadUrl(String url);

    String getUrl();

    SystemWebViewEngine getEngine();

    PluginManager getPluginManager();

    CordovaInterface getCordova();

    SystemWebViewClient.LoadCallback getLoadCallback();

    void clearCache();

    boolean canGoBack();

    boolean backHistory();

    void sendPluginResult(String callbackId, boolean success, String message);
}
