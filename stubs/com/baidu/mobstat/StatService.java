// Stand-in for the Baidu Mobile Statistics SDK: no statistics are collected or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
