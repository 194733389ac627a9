package com.obsavik.mobilelib.i;

import android.app.Activity;

/**
 * Reduced activity contract offering only tags, delayed database or other-thread execution, and
 * activity lookup.
 */
public interface ActivityInterface2 {

    String getTag();

    void setTag(String tag);


    String getApplicationTag();

    void executeDBThread(Runnable runnable, int delay);

    void executeOtherThread(Runnable runnable, int delay);

    Activity getActivity(String applicationTag, String tag);

}
