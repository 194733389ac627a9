/*
 * Scans ActivityManager's list of running services for an exact class-name match. It returns false
 * when the manager or the list is null, or when no entry matches.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Serviceutil {
    /**
     * True when a running service has the given full class name.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list, so no match is lost by truncation.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
