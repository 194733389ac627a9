/*
 * Requests one runtime permission at a time, first explaining it in an AlertDialog configured
 * through the inner Builder. executeDialog returns at once when the permission is already held.
 * Otherwise it attaches a positive action that asks the activity for the permission and shows the
 * dialog. The singleton keeps only the application context, which is used for the granted check.
 */
package com.obsavik.epaper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission requests that first explain themselves in a dialog.
 */
public class PermissionManager {

    /**
     * The request code passed to requestPermissions; the activity's onRequestPermissionsResult
     * must match it to recognise the answer.
     */
    public static final int REQUEST_CODE_PERMISSION = 0x101;
    private static PermissionManager instance;
    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not keep the first caller's
            // activity alive. Later calls ignore their context argument.
            instance = new PermissionManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isGranted(String permission) {
        // Below API 23, permissions are granted at install time, so this always returns true
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Does nothing when granted; otherwise shows the builder's dialog and asks for the permission on OK. */
    public void executeDialog(final Activity activity, final String permission, Builder builder) {
        if (isGranted(permission)) {
            return;
        }
        // The OK action is set here, through the package-private setPositive, so callers configure
        // only text and icon. Builder is an inner class, so it is created from a manager instance,
        // as in manager.new Builder(activity).
        builder.setPositive(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The result arrives asynchronously in the activity's
                    // onRequestPermissionsResult; this method does not report whether the
                    // permission was granted.
                    activity.requestPermissions(new String[]{permission}, REQUEST_CODE_PERMISSION);
                }
            }
        }).show();
    }

    public class Builder {
        private final AlertDialog.Builder builder;
        private String ok = "OK";
        /**
         * Button labels default to the English "OK" and "CANCEL" unless setOk or setCancel changes
         * them.
         */
        private String cancel = "CANCEL";
        private DialogInterface.OnClickListener positive;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setIcon(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        public Builder setOk(String ok) {
            this.ok = ok;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        Builder setPositive(DialogInterface.OnClickListener listener) {
            this.positive = listener;
            return this;
        }

        public void show() {
            // Cancel has no listener, so it only closes the dialog without requesting anything.
            // Builder must be built with an Activity, because AlertDialog needs a window token.
            builder.setPositiveButton(ok, positive).setNegativeButton(cancel, null).show();
        }
    }
}
