// Stand-in for the (modified) Apache Cordova library: creates the config.xml plugins on first use and runs their actions on the main thread.
package org.apache.cordova;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static final String TAG = "PluginManager";
    private final Map<String, PluginEntry> entries = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final CordovaPreferences preferences;

    public PluginManager(CordovaWebView webView, CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        this.webView = webView;
        this.cordova = cordova;
        this.preferences = preferences;
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
        }
        for (PluginEntry entry : pluginEntries) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        PluginEntry entry = entries.get(service);
        if (plugin == null && entry != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plugin " + entry.pluginClass, e);
            }
            plugin.privateInitialize(service, cordova, webView, preferences);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
        // Each action is posted to and run on the main thread; in Cordova, execute runs on the
        // WebView's bridge thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackContext callbackContext = new CallbackContext(callbackId, webView);
                CordovaPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.error("Class not found: " + service);
                    return;
                }
                try {
                    if (!plugin.execute(action, new CordovaArgs(new JSONArray(rawArgs == null ? "[]" : rawArgs)), callbackContext)) {
                        callbackContext.error("Invalid action: " + action);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Bad arguments for " + service + "." + action, e);
                    callbackContext.error(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public boolean shouldAllowNavigation(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file://") || url.startsWith("about:") || url.startsWith("data:")) {
            return true;
        }
        // Allowed URLs come from a space-separated AllowNavigation preference, in which * matches
        // any run of characters; Cordova instead asks its plugins, such as the allow-list plugin
        // fed by allow-navigation tags.
        for (String pattern : preferences.getString("AllowNavigation", "").split(" ")) {
            if (!pattern.isEmpty() && url.matches(java.util.regex.Pattern.quote(pattern).replace("*", "\\E.*\\Q"))) {
                return true;
            }
        }
        return false;
    }

    public synchronized void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
