/*
 * Drives the settings screen. It shows the installed version, with a badge when a higher server
 * version code is stored, and starts an update check. It also clears downloaded packages, opens
 * the account, help, network-test and agreement pages, and confirms logout. Most rows share one
 * click listener that dispatches on view id. Cache clearing runs off the UI thread, then returns
 * to it to hide progress and broadcast ACTION_PACKAGE_DELETE. Back navigation and logout both
 * report RESULT_OK to the caller before finishing.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.LogOutUtil;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseSystem;
import com.obsavik.mobilelib.utils.CWUpdate;
import com.obsavik.mobilelib.utils.EAction;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.BottomMenuDialog;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.switchbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;

public class SettingActivity extends BaseActivity {
    private ViewGroup lyAbout, setting_my_info, setting_net_test,setting_written_off;
    private Button btnLogout;
    private ViewGroup lyOnlineService, lyAutoDown, lyVersionUpdate;
    private TextView mVersionTv;
    private ProgressBar mProUpdate;
    private BottomMenuDialog bottomMenuDialog;
    /**
     * Root of the downloaded package files; clearing the cache deletes this whole path.
     */
    private String rootPath = ESystem.getPackagesPath();
    private File packagesFile = new File(rootPath);
    private ViewGroup privacy_protection_statement;
    private float fileSize;
    private static final int M_M = 1024 * 1024;
    private ImageView img_update_tips;
    private SwitchButton mCbAutoDown;
    public static final int SETING_BACK_RETURN = 1;
    public static final int REQUEST_BIND_CODE = 10001;

    @Override
    protected int setView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {
        lyAbout = (ViewGroup) findViewById(R.id.ly_about);
        setting_my_info = (ViewGroup) findViewById(R.id.setting_my_info);
        setting_net_test = (ViewGroup) findViewById(R.id.setting_net_test);
        setting_written_off = (ViewGroup) findViewById(R.id.setting_written_off);
        btnLogout = (Button) findViewById(R.id.lylogout);
        lyAutoDown = (ViewGroup) findViewById(R.id.ly_auto_down_res);
        lyVersionUpdate = (ViewGroup) findViewById(R.id.ly_version_update);
        lyOnlineService = (ViewGroup) findViewById(R.id.setting_online_service_rl);
        mProUpdate = (ProgressBar) findViewById(R.id.set_update_pro);
        privacy_protection_statement = (ViewGroup) findViewById(R.id.privacy_protection_statement);
        mCbAutoDown = (SwitchButton) findViewById(R.id.sb_auto_down_res);
        mVersionTv = (TextView) findViewById(R.id.activity_setting_version);
        img_update_tips = (ImageView) findViewById(R.id.img_update_tips);
    }

    @Override
    protected void initEvent() {
        lyAbout.setOnClickListener(mViewOnClickListener);
        btnLogout.setOnClickListener(mViewOnClickListener);
        lyVersionUpdate.setOnClickListener(mViewOnClickListener);
        lyOnlineService.setOnClickListener(mViewOnClickListener);
        setting_my_info.setOnClickListener(mViewOnClickListener);
        setting_net_test.setOnClickListener(mViewOnClickListener);
        setting_written_off.setOnClickListener(mViewOnClickListener);
        privacy_protection_statement.setOnClickListener(mViewOnClickListener);
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void init() {
        setTitleText(R.string.setting);
        setBottomMenuDialog();
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String versionName = info.versionName;
            // Only the first three characters of versionName are shown, so "3.2.15" becomes "3.2".
            // A null or empty name shows as empty text.
            if (null != versionName && versionName.length() > 0) {
                versionName = versionName.substring(0, 3);
            } else {
                versionName = "";
            }
            mVersionTv.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The stored server version code is -1 when nothing was saved. The badge shows only when a
        // positive code is stored and the installed code is lower. For example, stored 120 with
        // installed 118 shows it, while stored -1 or stored 118 hides it.
        long versionNum = CWSys.getSharedInt("APK_UPDATE_SERVICE_VERSION_CODE", -1);
        int currentVersionNum = BaseSystem.getSystemVersionCode(getApplicationContext());
        if (versionNum > 0 && currentVersionNum < versionNum) {
            img_update_tips.setVisibility(View.VISIBLE);
        } else {
            img_update_tips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Menu texts and listeners are paired by index: index 0 clears the cache and index 1 cancels.
     * Both lists must keep the same order.
     */
    private void setBottomMenuDialog() {
        bottomMenuDialog = new BottomMenuDialog(this);
        bottomMenuDialog.setBtnTextColor(getResources().getColor(R.color.green));
        bottomMenuDialog.setLastBtnTextColor(getResources().getColor(R.color.gray));
        ArrayList<String> menuTexts = new ArrayList<>();
        menuTexts.add(getResources().getString(R.string.sure_clean_cache));
        menuTexts.add(getResources().getString(android.R.string.cancel));
        bottomMenuDialog.setMenuTextList(menuTexts);
        ArrayList<View.OnClickListener> menuOnClickListeners = new ArrayList<>();
        CleanCacheListener cleanCacheListener = new CleanCacheListener();
        CancleListener cancleListener = new CancleListener();
        menuOnClickListeners.add(cleanCacheListener);
        menuOnClickListeners.add(cancleListener);
        bottomMenuDialog.setMenuOnClickListeners(menuOnClickListeners);
    }

    private void upData() {
        // When offline, the user gets a toast and no progress bar or update request is started.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return;
        }
        // The progress bar doubles as a busy flag: while it is visible, another tap starts no new
        // check.
        if (mProUpdate.getVisibility() != View.VISIBLE) {
            mProUpdate.setVisibility(View.VISIBLE);
            new CWUpdate(this, EAction.getUpgradeUrl(), new CWUpdate.Callback() {

                @Override
                public void excuteSelfMethod(Object... object) {
                    // The bar is hidden first on every callback and shown again only for code 2.
                    // The codes are compared with equals against boxed Integer values, so only an
                    // Integer in object[0] can match. Any other value falls through with the bar
                    // hidden.
                    mProUpdate.setVisibility(View.GONE);
                    if (object != null && object.length > 0) {
                        // 更新失败
                        if (object[0].equals(-1)) {
                            showToastError(R.string.download_apk_failed);
                        } else if (object[0].equals(1)) {
                            ToastUtil.INSTANCE.toastCenter(EApplication.getInstance(), R.string
                                    .alreadylatest, R.mipmap.ic_new_version);
                            // 当前已是最新版本
                        } else if (object[0].equals(2)) {
                            // 更新开始执行
                            mProUpdate.setVisibility(View.VISIBLE);
                        } else if (object[0].equals(4)) {
                            mProUpdate.setVisibility(View.GONE);
                        }
                    }
                }
            }).excute(EConstants.CLIENT_ID, false);

        }
    }

    /**
     * Handles the confirm entry of the clear-cache menu.
     */
    class CleanCacheListener extends ViewOnClickListener {

        @Override
        public void avertRepeatOnClick(View v) {
            bottomMenuDialog.dismiss();
            showMiddleProgressBar(getTitleText());
            // Download database rows are cleared before the package directory is deleted, both off
            // the UI thread. The progress bar is then hidden through runOnUiThread, because views
            // may only be touched on the main thread.
            ThreadTask.getInstance().executorDBThread(new Runnable() {
                @Override
                public void run() {
                    DownLoadDB.cleanData();
                    FileUtils.delete(rootPath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideMiddleProgressBar();
                            // Sent only after both deletions have finished, so whatever reacts to
                            // ACTION_PACKAGE_DELETE sees the cleaned state.
                            sendBroadcast(new Intent("ACTION_PACKAGE_DELETE"));

                        }
                    });

                }
            }, 10);
        }
    }

    class CancleListener extends ViewOnClickListener {

        @Override
        public void avertRepeatOnClick(View v) {
            bottomMenuDialog.dismiss();
        }
    }

    /**
     * One listener shared by the rows registered in initEvent. It dispatches on the clicked view's
     * id; ids without a case do nothing.
     */
    private ViewOnClickListener mViewOnClickListener = new ViewOnClickListener() {

        @Override
        public void avertRepeatOnClick(View v) {
            switch (v.getId()) {
                case R.id.ly_about:
                    MeJumpManager.jumpToAbout(SettingActivity.this);
                    break;
                case R.id.lylogout:
                    exitDialog();
                    break;
                case R.id.ly_version_update:
                    upData();
                    break;
                case R.id.setting_online_service_rl:
                    MeJumpManager.jumpToOnlineService(SettingActivity.this,
                            R.string.go_back, "http://ehelp.service.example/kf", getString(R.string.online_service));
                    break;

                // Both toggle cases flip the view's selected state and store it under a key ending
                // with the current user id, so each account keeps its own value.
                case R.id.iv_setting_assess:
                    v.setSelected(!v.isSelected());
                    CWSys.setSharedBoolean("SHARE_KEY_IS_ASSESS" + getUserInfoBase().getUserId(), v.isSelected());
                    break;

                case R.id.iv_setting_listen_speak:
                    v.setSelected(!v.isSelected());
                    CWSys.setSharedBoolean("SHARE_KEY_IS_PLAY_STEM_AUDIO" + getUserInfoBase().getUserId(), v.isSelected());
                    break;

                case R.id.setting_my_info:
                    // When EConstants.IS_YOUKE is set, the login dialog is shown instead of the
                    // target screen. The same check guards the network-test row below.
                    if (EConstants.IS_YOUKE) {
                        new NewLoginDialog(SettingActivity.this).showLoginDialog();
                    } else {
                        v.setSelected(!v.isSelected());
                        MeJumpManager.jumpToMyInfo(SettingActivity.this, R.string.go_back, 21);
                    }
                    break;
                case R.id.setting_net_test:
                    if (EConstants.IS_YOUKE) {
                        new NewLoginDialog(SettingActivity.this).showLoginDialog();
                    } else {
                        MeJumpManager.jumpToNetAct(SettingActivity.this, R.string.go_back);
                    }
                    break;
                case R.id.setting_written_off:
                    // Both pages below get their address from EConstants.onHost, using the
                    // "H5_HOST" key and a URL from string resources.
                    MeJumpManager.jumpWrittenOffActivity(
                            R.string.go_back, SettingActivity.this, EConstants.onHost("H5_HOST", getString(R.string.written_off_url)),
                            getString(R.string.written_off));
                    break;
                case R.id.privacy_protection_statement:
                    MeJumpManager.jumpToAreementCancel(
                            SettingActivity.this, R.string.go_back, EConstants.onHost("H5_HOST", getString(R.string.agreement_cancel_url))
                            , getString(R.string.agreement_cancel_name));
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Asks for confirmation before logout. Cancel only dismisses the dialog. Confirm shows
     * progress, swaps the message, then runs the logout steps through executeOtherThread.
     */
    private void exitDialog() {
        final CWDialog dialog = new CWDialog(this, false, false);
        dialog.setTitle(R.string.tips);
        dialog.setTitleTextColor(Color.BLACK);
        dialog.setMessage("退出登录？", 16, Color.BLACK);

        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface interDialog, int which) {
                showMiddleProgressBar(getString(R.string.setting));
                dialog.setMessage(getString(R.string.logout));

                executeOtherThread(new Runnable() {

                    @Override
                    public void run() {
                        // RESULT_OK is set before LogOutUtil.logOut runs, and finish comes last,
                        // so the result is in place when the activity closes.
                        interDialog.dismiss();
                        setResult(RESULT_OK);
                        LogOutUtil.logOut(SettingActivity.this);
                        finish();
                    }
                }, 10);
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Defers entirely to the base class; this screen handles no request codes itself.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Both the back key and the title bar's go-back listener end here, so the caller receives
        // RESULT_OK on back navigation.
        setResult(RESULT_OK);
        finish();
    }

}
