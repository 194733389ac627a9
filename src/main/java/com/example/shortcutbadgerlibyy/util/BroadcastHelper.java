/*
 * Checks whether any broadcast receiver is registered for an intent before the caller sends it.
 */
package com.example.shortcutbadgerlibyy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class BroadcastHelper {
    // Make sure the intent will resolve to some receivers
    public static boolean canResolveBroadcast(final Context context, final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 applies no extra filtering. A null or empty result gives false, so the caller
        // can skip sending.
        final List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        return receivers != null && receivers.size() > 0;
    }
}
