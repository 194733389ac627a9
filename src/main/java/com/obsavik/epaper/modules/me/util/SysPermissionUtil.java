/*
 * Opens system screens where the user can grant the app background or permission rights, and
 * checks whether the app may show notifications. getAppDetailSettingIntent probes a fixed list of
 * vendor security-app packages and starts the first one installed, several with a specific
 * activity set. It falls back to the standard app-details settings screen when none is found or
 * when starting one throws. isNotificationEnabled picks its check by API level and reads hidden
 * system methods by reflection. setAlertPermission asks for the draw-over-other-apps permission
 * with OVERLAY_PERMISSION_REQ_CODE, so the result reaches the activity's onActivityResult with
 * that code.
 */
package com.obsavik.epaper.modules.me.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SysPermissionUtil {

    /**
     * Request code for the overlay settings screen; callers compare it with the request code they
     * receive in onActivityResult.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234; // 权限请求码
    /**
     * These method and field names are looked up on AppOpsManager by reflection in the API 19 to
     * 25 branch of isNotificationEnabled.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";


    public static void getAppDetailSettingIntent(Context ctx) {
        try {
            // Order matters: the first package with a launch intent wins, and
            // getLaunchIntentForPackage returns null when the package is absent, so each probe
            // falls through to the next.
            Intent appIntent = ctx.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
            if (appIntent != null) {

                // Replacing the component opens that settings activity instead of the package's
                // launcher screen; if it cannot be started, the exception is caught below and the
                // generic screen opens.
                appIntent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));

                ctx.startActivity(appIntent);

                return;
            }
            Intent appIntentOppo = ctx.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (appIntentOppo != null) {
                // Started unchanged, so the package's own launcher screen opens.
                ctx.startActivity(appIntentOppo);
                return;
            }

            Intent appIntentColor = ctx.getPackageManager().getLaunchIntentForPackage("com.coloros.safecenter");
            if (appIntentColor != null) {
                appIntentColor.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));
                ctx.startActivity(appIntentColor);
                return;
            }

            Intent appSamsung = ctx.getPackageManager().getLaunchIntentForPackage("com.samsung.android.sm");
            if (appSamsung != null) {
                ctx.startActivity(appSamsung);
                return;
            }

            Intent appIntentMiui = ctx.getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
            if (appIntentMiui != null) {
                appIntentMiui.setComponent(ComponentName
                        .unflattenFromString("com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity"
                        ));
                ctx.startActivity(appIntentMiui);
                return;
            }

            Intent appIntentHuawei = ctx.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
            if (appIntentHuawei != null) {
                appIntentHuawei.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));

                ctx.startActivity(appIntentHuawei);
                return;
            }

            Intent appIntentMeizu = ctx.getPackageManager().getLaunchIntentForPackage("com.meizu.safe");
            if (appIntentMeizu != null) {
                appIntentMeizu.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));

                // Names this app in the intent so the opened screen can target it.
                appIntentMeizu.putExtra("packageName", ctx.getPackageName());

                ctx.startActivity(appIntentMeizu);

                return;
            }

        } catch (Exception e) {
        }
        // Reached when no probed package exists or when any step above throws.
        Intent appIntent = new Intent();
        // NEW_TASK lets a non-Activity context, such as an application context, start the screen.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A "package:" URI with this app's name opens this app's own details page.
        appIntent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        ctx.startActivity(appIntent);
    }


    public static boolean isNotificationEnabled(Context context, String CHANNEL_ID) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0手机以上
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            // A missing channel counts as enabled; a channel whose importance is NONE means the
            // user has blocked it.
            if (channel == null) return true;
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
            // 通过系统服务的隐藏接口查询应用级通知开关
            try {
                // Even with the channel allowed, the app-wide switch can still turn notifications
                // off; any reflection failure returns true, so on API 26 and later an unknown
                // state is reported as enabled, unlike the older branch below.
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Method getServiceMethod = manager.getClass().getDeclaredMethod("getService");
                getServiceMethod.setAccessible(true);
                Object service = getServiceMethod.invoke(manager);
                Method enabledMethod = service.getClass()
                        .getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
                enabledMethod.setAccessible(true);
                return (Boolean) enabledMethod.invoke(service, pkg, uid);
            } catch (Exception e) {
                return true;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());

                // checkOpNoThrow returns a mode instead of throwing; the op number comes from the
                // static OP_POST_NOTIFICATION field, and its get ignores the argument because the
                // field is static.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, java.lang.Integer.TYPE, String.class);

                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                int value = (int) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode returns false.
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached below API 19 or after a reflection failure in the AppOps branch, and both cases
        // are reported as disabled.
        return false;
    }


    public static void setAlertPermission(Activity activity) {
        // Opens the overlay settings screen only when the permission is not yet granted; if it is
        // granted, the call does nothing.
        if (!Settings.canDrawOverlays(activity)) { // 6.0 以上
            // 启动Activity让用户授权
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        }
    }

}
