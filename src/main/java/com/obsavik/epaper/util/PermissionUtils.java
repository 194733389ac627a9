/*
 * On API 23 and later, asks in one system request for only those listed permissions not yet
 * granted. Below API 23 it does nothing.
 */
package com.obsavik.epaper.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtils {

    public static void checkPermission(Activity context, String... premissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> notPermissions = new ArrayList<String>();
            int requestCode = 0x00;
            for (String permission : premissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // OR-ing with 1 makes requestCode 1 once any permission is missing and leaves
                    // it 0 otherwise. So the result callback always sees code 1.
                    requestCode |= 0x01;
                    notPermissions.add(permission);
                }
            }
            if (requestCode > 0) {
                String[] permissions = new String[notPermissions.size()];
                permissions = notPermissions.toArray(permissions);
                context.requestPermissions(permissions, requestCode);
            }
        }
    }
}
