// Stand-in for the (modified) Apache Cordova library: an activity showing a Cordova web view set up from config.xml.
package org.apache.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

public class CordovaActivity extends Activity {
    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected String launchUrl;
    protected CordovaInterfaceImpl cordovaInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        launchUrl = parser.getLaunchUrl();
        cordovaInterface = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaActivity.this.onMessage(id, data);
            }
        };
        // The web view is built and shown in onCreate itself, unlike Cordova, whose onCreate only
        // reads config and leaves this to loadUrl.
        SystemWebView webView = new SystemWebView(this);
        appView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        appView.init(null, cordovaInterface, parser.getPluginEntries(), preferences);
        setContentView(webView);
    }

    public Object onMessage(String id, Object data) {
        if ("onReceivedError".equals(id) && data instanceof JSONObject) {
            JSONObject d = (JSONObject) data;
            // The dialog never exits the app here, unlike Cordova, which exits on most load
            // errors.
            displayError("Application Error", d.optString("description") + " (" + d.optString("url") + ")", "OK", false);
        } else if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    public void displayError(final String title, final String message, final String button, final boolean exit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(CordovaActivity.this).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton(button, (dialog, which) -> {
                            dialog.dismiss();
                            if (exit) {
                                finish();
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.getPluginManager().onDestroy();
            appView.getEngine().destroy();
        }
    }
}
