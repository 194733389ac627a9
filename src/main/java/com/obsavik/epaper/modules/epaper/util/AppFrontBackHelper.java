/*
 * Keeps one counter of activities that have started and not yet stopped across the whole
 * application. The listener hears onFront when the count goes from zero to one and onBack when it
 * drops back to zero. register must run before any activity starts for the count to stay in step,
 * since an activity already started at that point is never counted but is still counted down when
 * it stops.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reports when the app comes to the front or goes to the back by counting started activities.
 */
public class AppFrontBackHelper {

    private OnAppStatusListener mOnAppStatusListener;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; moving from one
     * activity to another never takes it to zero.
     */
    private int activityStartCount = 0;

    public void register(Application application, OnAppStatusListener listener) {
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Leaves the listener and the count as they are, so registering again continues from the old
     * count.
     */
    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // Only the step from 0 to 1 fires onFront; opening activity B over A takes the count
            // from 1 to 2 and stays silent.
            if (activityStartCount == 1 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Launching B from A runs B's start (count 2) before A's stop (count 1), so only the
            // last visible activity stopping reaches zero and fires onBack.
            activityStartCount--;
            if (activityStartCount == 0 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
