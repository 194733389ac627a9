/*
 * Makes sure the app may request package installs, then opens the APK path from the launching
 * intent with the system installer and closes. The check runs on every resume. When
 * XXPermissionTool reports the permission held, it goes straight to the runtime check; otherwise a
 * CWDialog explains the need and its confirm button starts the check. A result of 0 leads to
 * initCreate, which cancels the update notification and launches the install intent, and any other
 * result finishes the activity. Returning with CODE_REQUEST_PERMISSION runs the check again.
 */
package com.obsavik.mobilelib.ui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.caldario.libs.utils.CWLog;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.utils.CWUpdate.UpdateVersion;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.utils.fileprovider.FileProvider7;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstallActivity extends Activity {

    /**
     * Built once and reused on later resumes.
     */
    private CWDialog getSDcardPermissDialog;
    private static final String TAG = "InstallActivity";
    /**
     * Request code handed to XXPermissionTool and matched in onActivityResult.
     */
    private final int CODE_REQUEST_PERMISSION = 9900;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on each resume means the check repeats after the user comes back from another
        // screen.
        showGetInstallPermissDialog();
    }

    //开启安装权限dialog
    private boolean showGetInstallPermissDialog() {
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            checkInstallPermissions();
        } else {
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getString(R.string.get_install_permiss_content),
                        16, Color.BLACK, Gravity.LEFT);
                getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm dismisses the dialog and then starts the runtime check.
                        getSDcardPermissDialog.dismiss();
                        checkInstallPermissions();
                    }
                });
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only dismisses the dialog, and the activity stays open.
                        getSDcardPermissDialog.dismiss();
                    }
                });
            }
            getSDcardPermissDialog.show();
        }
        return true;
    }

    //动态请求安装权限
    private void checkInstallPermissions() {
        List<String> permissionList = new ArrayList<>();
        Map<String, String> permissionsMsgMap = new HashMap<>();

        permissionList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // Rationale text keyed by permission, for the tool to show.
        permissionsMsgMap.put(Manifest.permission.REQUEST_INSTALL_PACKAGES, "开启安装应用权限，可以升级安装到最新版本。");
        XXPermissionTool.checkPermissions(this, permissionList, permissionsMsgMap, CODE_REQUEST_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {

            @Override
            public void onCheckPermissionsFinished(int result) {
                // Result 0 is the only value that proceeds to installation.
                if (result == 0) {
                    initCreate();
                } else {
                    finish();
                }
            }
        });
    }

    private void initCreate() {
        isNeedCheck = false;
        // Cancels the update notification by its ID so it does not stay after installation starts.
        NotificationManager notificationManager = UpdateVersion.getNotificationManager();
        if (notificationManager != null) {
            notificationManager.cancel(UpdateVersion.ID);
        }

        String filePath = getIntent().getStringExtra(UpdateVersion.APK_FILE_PATH);
        // A null or empty path skips installation but still finishes.
        if (filePath != null && !"".equals(filePath)) {

            File file = new File(filePath);
            Intent intentUp = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer run in its own task, since this activity finishes right
            // after.
            intentUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            FileProvider7.setIntentDataAndType(this, intentUp, "application/vnd.android.package-archive", file, true);
            startActivityForResult(intentUp, 0);
        }
        // Finishes at once, so the result of startActivityForResult is not waited for here.
        finish();
    }

    protected boolean isNeedCheck = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CWLog.e(TAG, "requestCode=" + requestCode + "&resultCode=" + resultCode);
        // Only the permission request code triggers a recheck; any other result is just logged.
        if (requestCode == CODE_REQUEST_PERMISSION) {
            Log.e(TAG, "再次检查权限");
            checkInstallPermissions();
        }
    }
}
