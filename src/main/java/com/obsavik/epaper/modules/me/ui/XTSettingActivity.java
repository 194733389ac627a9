/*
 * Serves a settings screen with an eye-guard toggle and a cache-size label whose row clears the
 * cache when tapped. init reads the per-user eye-guard flag to set the toggle and the
 * application-wide flag. It then sizes the packages folder and five module folders on a worker
 * thread and shows their sum in MB. Tapping the toggle flips the stored flag, the global flag and
 * the window's foreground tint. Tapping the cache row clears the download records and database
 * tables and deletes those folders plus the word-list record path on two database-thread tasks,
 * resetting the label to 0.0M.
 */
package com.obsavik.epaper.modules.me.ui;

import static android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldario.libs.utils.FileUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.db.DatabaseHelper;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.eyeguard.EyeGuardModeView;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.FileUtil;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ThreadTask;

import java.io.File;

public class XTSettingActivity extends BaseActivity {
    /**
     * Prefix of the per-user preference key; the user id is appended, so each user keeps their own
     * eye-guard setting.
     */
    public static final String IS_USE_EYE_GUARD_MODE = "IS_USE_EYE_GUARD_MODE_";
    public static int REQUEST_DIALOG_PERMISSION = 1234;
    private ImageView iv_eye_guard;
    private TextView cache_text;
    private final String rootPath = ESystem.getPackagesPath();
    private final String wordBookListPath = ESystem.getWordListRecordPath();
    private float fileSize;
    /**
     * Bytes per megabyte, 1024 * 1024 = 1,048,576, used to turn folder byte counts into MB.
     */
    private static final int M_M = 1024 * 1024;
    private final File packagesFile = new File(rootPath);
    /**
     * Module folders under the project folder that count toward the cache size and are deleted by
     * wipePackageCache together with rootPath.
     */
    private final String[] targetPath = new String[]{ESystem.getProjectFolderPath() + File.separator + "lsReform",
            ESystem.getProjectFolderPath() + File.separator + "onlinePaper",
            ESystem.getProjectFolderPath() + File.separator + "interact",
            ESystem.getProjectFolderPath() + File.separator + "newVideo",
            ESystem.getProjectFolderPath() + File.separator + "signUp"};
    private float videoFileSize = 0;
    private float modleFileSize = 0;
    private int requestId = -1;

    @Override
    protected int setView() {
        return R.layout.activity_xt_setting;
    }

    @Override
    protected void findViews() {
        iv_eye_guard = (ImageView) findViewById(R.id.iv_eye_guard);
        cache_text = (TextView) findViewById(R.id.cache_text);
        RelativeLayout clean_cache_layout = (RelativeLayout) findViewById(R.id.clean_cache_layout);
        clean_cache_layout.setOnClickListener(v -> wipePackageCache());
    }

    /**
     * 跳转到授权页面
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void requestSettingCanDrawOverlays() {
        // From API 23 (M) on, opens the system screen where the user can let this package draw
        // over other apps, with REQUEST_DIALOG_PERMISSION as request code. On earlier versions it
        // does nothing; both branches build the same intent.
        int sdkInt = Build.VERSION.SDK_INT;
        Log.e(TAG, "requestSettingCanDrawOverlays: " + sdkInt);
        if (sdkInt >= Build.VERSION_CODES.O) {//8.0以上
            Intent intent = new Intent(ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
        } else if (sdkInt >= Build.VERSION_CODES.M) {//6.0-8.0
            Intent intent = new Intent(ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
        }
    }

    @Override
    protected void initEvent() {
        iv_eye_guard.setOnClickListener(v -> {

            // With no user, the state still flips in memory and on screen, but nothing is saved.
            UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
            if (iv_eye_guard.isSelected()) {
                if (userInfo != null) {
                    ESystem.setSharedBoolean(IS_USE_EYE_GUARD_MODE + userInfo.getUserId(), false);
                }
                iv_eye_guard.setSelected(false);
                BaseApplication.getInstance().isEyeGuardModeOpen = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A fully transparent ColorDrawable removes the tint; View.setForeground needs
                    // API 23, so older versions see no tint change.
                    getWindow().getDecorView().setForeground(new ColorDrawable(0));
                }
            } else {
                if (userInfo != null) {
                    ESystem.setSharedBoolean(IS_USE_EYE_GUARD_MODE + userInfo.getUserId(), true);
                }
                BaseApplication.getInstance().isEyeGuardModeOpen = true;
                iv_eye_guard.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The tint from EyeGuardModeView.calculateFilterColor(30) is laid over the
                    // whole window.
                    getWindow().getDecorView().setForeground(new ColorDrawable(EyeGuardModeView.calculateFilterColor(30)));
                }
            }
        });
    }

    @Override
    protected void init() {
        setTitleText("系统设置");
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
        if (userInfo != null) {
            // Defaults to off when nothing is stored for this user; with no user, the toggle and
            // the global flag keep their current values.
            boolean sharedBoolean = ESystem.getSharedBoolean(IS_USE_EYE_GUARD_MODE + userInfo.getUserId(), false);
            iv_eye_guard.setSelected(sharedBoolean);
            if (sharedBoolean) {
                EyeGuardModeView.showEyeGuard(true);
            }
            EApplication.getInstance().isEyeGuardModeOpen = sharedBoolean;
        }
        setFileSize();
    }

    private void setFileSize() {
        ThreadTask.getInstance().executorOtherThread(new Runnable() {
            @Override
            public void run() {
                // getFolderSize yields whole numbers, so dividing by M_M truncates to whole
                // megabytes: 3,500,000 bytes gives 3.
                fileSize = FileUtil.getFolderSize(packagesFile) / M_M;
                if (videoFileSize > 0) {
                    videoFileSize = videoFileSize / (M_M * 1f);
                }
                for (int i = 0; i < targetPath.length; i++) {
                    File file = new File(targetPath[i]);
                    long totalSize = FileUtil.getFolderSize(file) / M_M;
                    // Each target folder's whole-megabyte size is added to modleFileSize, which
                    // starts at 0 from its field initializer.
                    modleFileSize += totalSize;
                }
                // The label is a view, so it is updated back on the UI thread.
                runOnUiThread(() -> {
                    String videoCache = String.format("%.2f", videoFileSize);

                    // The two floats are added before string concatenation, so 3.0 and 2.0 give
                    // "5.0MB".
                    cache_text.setText(fileSize + modleFileSize + "MB");
                });
            }
        }, 10);
    }

    private void wipePackageCache() {
        // The progress bar is shown before either task starts and is hidden only by the second
        // task below.
        showMiddleProgressBar(getTitleText());
        ThreadTask.getInstance().executorDBThread(() -> {
            DownLoadDB.cleanData();//删除所有下载任务
            DatabaseHelper.clearDatabase();//清空所有表内容
            // After the records and tables are cleared, the package folder and word-list record
            // path are deleted. Then the label is reset and an "ACTION_PACKAGE_DELETE" broadcast
            // is sent.
            FileUtils.delete(rootPath);
            FileUtils.delete(wordBookListPath);
            runOnUiThread(() -> {
                cache_text.setText("0.0M");
                sendBroadcast(new Intent("ACTION_PACKAGE_DELETE"));
            });
        }, 10);

        // A second task deletes the module folders, then resets the label and hides the progress
        // bar.
        ThreadTask.getInstance().executorDBThread(() -> {
            for (int i = 0; i < targetPath.length; i++) {
                FileUtils.delete(targetPath[i]);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideMiddleProgressBar();
                    cache_text.setText("0.0M");
                }
            });
        }, 10);
    }


    @Override
    protected void loadData() {

    }
}
