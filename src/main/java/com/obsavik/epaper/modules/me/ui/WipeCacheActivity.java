/*
 * Shows how much disk the offline web packages and the material folders use, and deletes either
 * group after the user confirms. init starts a background size scan that posts both totals to the
 * two labels. A button click stores its id in requestId and opens a confirmation dialog, whose
 * positive button reads requestId to choose the wipe method. Each wipe deletes on a worker thread,
 * then returns to the UI thread to hide the progress bar and set the label to zero. Leaving the
 * screen always reports RESULT_OK.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caldario.libs.utils.FileUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.common.db.DatabaseHelper;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.FileUtil;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;

public class WipeCacheActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bytes per megabyte; raw folder sizes are divided by this before display, so 5,242,880 bytes
     * becomes 5.0.
     */
    private static final int M_M = 1024 * 1024;
    private float fileSize;//文件大小
    private TextView tx_offline_files_size, tx_modle_file_size;
    /**
     * These initializers run when the activity is constructed, so each path is read once and kept
     * for the activity's lifetime.
     */
    private String rootPath = ESystem.getPackagesPath();
    private String wordBookListPath = ESystem.getWordListRecordPath();
    /**
     * Wraps the same folder that wipePackageCache deletes, so the measured size and the deleted
     * content match.
     */
    private File packagesFile = new File(rootPath);
    /**
     * The size scan and the material wipe both loop over this one array, so a folder added here is
     * measured and deleted alike.
     */
    private String[] targetPath = {ESystem.getProjectFolderPath() + File.separator + "lsReform",
            ESystem.getProjectFolderPath() + File.separator + "onlinePaper",
            ESystem.getProjectFolderPath() + File.separator + "interact",
            ESystem.getProjectFolderPath() + File.separator + "newVideo",
            ESystem.getProjectFolderPath() + File.separator + "signUp"};
    private float videoFileSize = 0;
    private float modleFileSize = 0;
    /**
     * Holds the id of the button that opened the confirmation dialog; -1 means none yet, and any
     * value other than the two button ids makes the positive button do nothing.
     */
    private int requestId = -1;

    @Override
    protected int setView() {
        return R.layout.activity_wipe_cache;
    }

    @Override
    protected void findViews() {
        tx_offline_files_size = (TextView) findViewById(R.id.tx_offline_files_size);
        tx_modle_file_size = (TextView) findViewById(R.id.tx_modle_file_size);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_wipe_package_cache).setOnClickListener(this);
        findViewById(R.id.btn_wipe_modle_cache).setOnClickListener(this);
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void init() {
        setTitleText("清除缓存");
        // The size scan runs once per creation; labels are not recomputed until a wipe sets them
        // to zero.
        setFileSize();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        // The result is set before finish, so the caller gets RESULT_OK both from the system back
        // key and from the title-bar back, which calls this method.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 清除本地离线 web包缓存
     */
    private void wipePackageCache() {
        // The progress bar appears on the UI thread before the work is queued and is hidden only
        // in the UI-thread callback below.
        showMiddleProgressBar(getTitleText());
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                // Download records and the database are cleared along with the package folder and
                // the word list record path, all on the worker thread.
                DownLoadDB.cleanData();
                DatabaseHelper.clearDatabase();
                FileUtils.delete(rootPath);
                FileUtils.delete(wordBookListPath);
                // Views may only be touched on the main thread, so the label reset and the
                // broadcast are posted back from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tx_offline_files_size.setText("0.0" + "M");
                        hideMiddleProgressBar();
                        // Sent only after every deletion has returned, so receivers of
                        // ACTION_PACKAGE_DELETE see the files already gone.
                        sendBroadcast(new Intent("ACTION_PACKAGE_DELETE"));
                    }
                });
            }
        }, Thread.MAX_PRIORITY);
    }

    /**
     * 清除本地离线 素材包缓存
     */
    private void wipeModleCache() {
        showMiddleProgressBar(getTitleText());
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < targetPath.length; i++) {
                    FileUtils.delete(targetPath[i]);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideMiddleProgressBar();
                        tx_modle_file_size.setText("0.0" + "M");
                    }
                });
            }
        }, Thread.MAX_PRIORITY);
    }

    /**
     * 获取文件大小
     *
     */
    private void setFileSize() {
        ThreadTask.getInstance().executorOtherThread(new Runnable() {
            @Override
            public void run() {
                // The package folder total in MB; for example 3,145,728 bytes gives 3.0, shown as
                // "3.0MB".
                fileSize = FileUtil.getFolderSize(packagesFile) / M_M;
                if (videoFileSize > 0) {
                    videoFileSize = videoFileSize / M_M;
                }
                for (int i = 0; i < targetPath.length; i++) {
                    File file = new File(targetPath[i]);
                    // Adds each material folder's MB to one running total, so the label shows the
                    // sum across all paths in targetPath.
                    modleFileSize += FileUtil.getFolderSize(file) / M_M;
                }
                // The sizes are written on the worker thread and read in this posted runnable,
                // which runs after the loop has finished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String vfileSize = String.format("%.2f", videoFileSize);
                        tx_offline_files_size.setText(fileSize + "MB");
                        tx_modle_file_size.setText(modleFileSize + "MB");
                    }
                });

            }
        }, Thread.MAX_PRIORITY);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wipe_package_cache:
                // The id is stored before the dialog opens because the dialog's positive listener
                // has no other way to know which button was pressed.
                requestId = R.id.btn_wipe_package_cache;
                showConfirmWipeDialog(getString(R.string.str_confirm_wipe_package_file));
                break;
            case R.id.btn_wipe_modle_cache:
                requestId = R.id.btn_wipe_modle_cache;
                showConfirmWipeDialog(getString(R.string.str_confirm_wipe_modle_file));
                break;
        }
    }

    /**
     * 显示清除缓存确认对话框
     *
     * @param msg
     */
    private void showConfirmWipeDialog(String msg) {
        final CWDialog dialog = new CWDialog(WipeCacheActivity.this, false, false);
        dialog.setMessage(msg);
        // Cancelling or pressing the negative button only dismisses; nothing is deleted and
        // requestId keeps its last value.
        dialog.setCancelable(true);
        dialog.setNegativeButton(getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {
                        dialog.dismiss();
                    }

                });

        dialog.setPositiveButton(getString(R.string.str_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {
                        //清除缓存
                        if (requestId == R.id.btn_wipe_package_cache) {
                            wipePackageCache();
                        } else if (requestId == R.id.btn_wipe_modle_cache) {
                            requestId = R.id.btn_wipe_modle_cache;
                            wipeModleCache();
                        }
                    }
                }, true)
                .show();
    }
}
