// Stand-in for the Tencent QQ SDK: keeps the session token; with no QQ client on the device, login and share answer onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 10001;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int REQUEST_API = 10100;
    public static final int ERROR_NOT_INSTALLED = -6;
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = expiresIn == null ? 0 : Long.parseLong(expiresIn);
        expiresAt = seconds > 1000000000000L ? seconds : System.currentTimeMillis() + seconds * 1000;
    }

    /**
     * Always reports the QQ client as not installed, whether or not it is on the device, and never
     * opens a login screen; the real SDK starts QQ's authorization flow.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener, "login " + scope);
        return ERROR_NOT_INSTALLED;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public void releaseResource() {
    }

    /**
     * Sharing in this stub fails the same way and sends nothing, while the real SDK hands the
     * content to QQ or Qzone.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener, "shareToQzone");
    }

    private void notInstalled(final IUiListener listener, final String what) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(
                new UiError(ERROR_NOT_INSTALLED, "QQ client is not installed", what + " for app " + appId)));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_API && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            handleResultData(data, listener);
        }
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
    }
}
