// Stand-in for the Aliyun Log Service (SLS) Android SDK: switches the SDK's own console logging on.
package com.aliyun.sls.android.sdk;

import android.util.Log;

public class SLSLog {
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    static void d(String message) {
        if (enabled) {
            Log.d("SLSLog", message);
        }
    }
}
