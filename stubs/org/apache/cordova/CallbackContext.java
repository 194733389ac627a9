// Stand-in for the (modified) Apache Cordova library: answers one page call (by callback id) with success or error.
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    private synchronized void send(boolean success, String message) {
        if (finished) {
            return;
        }
        // Every answer finishes the call, unlike Cordova, where a result can keep the callback
        // open.
        finished = true;
        if (webView != null) {
            webView.sendPluginResult(callbackId, success, message);
        }
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void success(int message) {
        send(true, String.valueOf(message));
    }

    public void success(JSONObject message) {
        send(true, String.valueOf(message));
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }
}
