/*
 * Shows a list of downloadable resources passed in through the intent and, when a row is tapped,
 * takes it through a storage-permission check, download-state handling and finally a jump to the
 * screen for its module type. A tap goes from onItemClick to showGetSDcardPermissDialog, then
 * checkSDcardpermiss, then doClickListener, which starts, pauses or resumes a task in the shared
 * DownLoad manager or, for essay items and finished downloads, calls downloadComplete. Download
 * events arrive later through onEventMainThread, which looks up the row's holder and drives the
 * progress dialog in dealCircleProgress; a finished download re-enters downloadComplete with
 * showProgress false. mCurrentClickDownloadInfo ties these paths together, so only the tapped
 * item's progress and completion act on the dialog.
 */
package com.obsavik.epaper.modules.scan.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
import com.obsavik.epaper.common.guidedialog.ChooseReadDialog2;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.HomeWorkUtil;
import com.obsavik.epaper.modules.epaper.util.MultipleServicesDialog;
import com.obsavik.epaper.modules.interactivetutorial.InteractiveTutorialCordovaActivity;
import com.obsavik.epaper.modules.me.bean.CheckValidBean;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerCordovaActivity;
import com.obsavik.epaper.modules.scan.adapter.NewQrDetailAdapter;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.ServicePermissionJudgeUtil;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.DownloadProgressBar;
import com.obsavik.mobilelib.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源详情列表
 */
public class NewTypeQrDetailActivity extends BaseActivity {
    private ListView list_view;
    /**
     * Same list object the adapter is built with in initEvent; loadData later replaces it with the
     * intent's list and hands that to the adapter, so row positions in onItemClick index the list
     * the adapter shows.
     */
    private List<DownLoadInfo> downLoadInfos = new ArrayList<DownLoadInfo>();
    private NewQrDetailAdapter newQrDetailAdapter;
    /**
     * Set by showDownloadDialog together with mCurrentPosition whenever the progress dialog is
     * opened for a download.
     */
    private Hoder mCurrentHolder; //当前操作的Holder;
    private int mCurrentPosition;//当前操作item所在的位置
    /**
     * Filled by doClickListener before any status handling, so every tapped item with a URL gets a
     * holder here; findHoder searches its keys when a download event arrives.
     */
    private Map<DownLoadInfo, Hoder> downLoadInfoMap = new HashMap<>();
    /**
     * Last item reported by a download event; the progress dialog's dismiss listener reads its
     * status to decide whether to pause that task.
     */
    private DownLoadInfo mCurrentDownloadInfo; //当前操作的downloadInfo
    /**
     * Last tapped item; downloadComplete and dealCircleProgress compare event items against it so
     * background downloads of other rows do not drive the dialog or open a screen.
     */
    private DownLoadInfo mCurrentClickDownloadInfo; //点击的downloadInfo
    /**
     * Built lazily on the first tap without permission and reused afterwards; only its positive
     * button is rebound per tap.
     */
    private CWDialog getSDcardPermissDialog; //文件存储权限dialog

    /**
     * 是否预览
     */
    private boolean isPreview;
    /**
     * Request code handed to XXPermissionTool.checkPermissions in checkSDcardpermiss.
     */
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;//存储权限请求码

    /**
     * Stays -1 in this class; it is passed on to the read-aloud dialog and the dictation screen in
     * jumpSuss.
     */
    private long effectiveDate = -1;//有效期
    @Override
    protected int setView() {
        return R.layout.activity_new_content;
    }

    @Override
    protected void findViews() {
        titleBar = (TitleBar) findViewById(R.id.activity_base_titlebar);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initEvent() {
        // The listener is a field initialised at construction, so it already exists when this
        // runs.
        list_view.setOnItemClickListener(onItemClickListener);

        newQrDetailAdapter = new NewQrDetailAdapter(this, downLoadInfos);
        list_view.setAdapter(newQrDetailAdapter);

        // Closing the progress dialog pauses the last reported download if its status is 1 or 2;
        // other statuses are left running or untouched.
        setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener() {
            @Override
            public void ondDismiss(DownloadProgressBar dialog) {
                if (mCurrentDownloadInfo != null) {
                    int status = mCurrentDownloadInfo.getStatus();
                    if (status == 1 || status == 2) {
                        DownLoad.getInstance().pauseTask(mCurrentDownloadInfo);
                    }
                }
            }
        });
        // Registers on the default bus here, while the download bus is registered in onResume;
        // onDestroy removes both, so each registration has a matching unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        setTitleText("资源详情");
    }

    @Override
    protected void loadData() {
        try {
            downLoadInfos = (ArrayList<DownLoadInfo>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
            // Preview mode makes downloadComplete jump straight to the module screen through
            // jumpSuss, skipping the service-permission check.
            isPreview = getIntent().getBooleanExtra("INTENT_FLAG_PREVIEW", false);
            newQrDetailAdapter.updateData(downLoadInfos);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Guarded with isRegistered because onResume runs on every return to the activity, and
        // onStop may have kept the registration.
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
        super.onResume();
    }

    /**
     * When the activity is still on top the download-bus registration and progress dialog are
     * kept; otherwise it stops listening and hides the dialog until the next onResume registers
     * again.
     */
    @Override
    protected void onStop() {
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            if (isTopActivity()) {
            } else {
                EventBus.getDownLoadInstance().unregister(this);
                hideDownloadProgress();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 列表项视图持有类
     */
    public static class Hoder {
        public ImageView imageView_download;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Position indexes downLoadInfos directly, so it must stay in step with the list
                // the adapter received in loadData; an out-of-range index is caught below.
                DownLoadInfo downLoadInfo = downLoadInfos.get(position);
                Hoder hoder = new Hoder();
                mCurrentClickDownloadInfo = downLoadInfo;
                hoder.imageView_download = (ImageView) view.findViewById(R.id.item_iocn);
                // The tap path always passes true for showProgress, so the spinner is shown when
                // the item opens.
                showGetSDcardPermissDialog(downLoadInfo, hoder, position, true);
            } catch (Exception e) {
                e.getStackTrace();
            }

        }
    };


    /**
     * With storage permission already granted this goes straight to checkSDcardpermiss; otherwise
     * it shows an explanation dialog first and continues only if the user presses the positive
     * button. Always returns true.
     */
    private boolean showGetSDcardPermissDialog(final DownLoadInfo downLoadInfo, final Hoder hoder, final int position, final boolean showProgress) {
        if (XXPermissionTool.isHasPermission(NewTypeQrDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkSDcardpermiss(downLoadInfo, hoder, position, true);
        } else {
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(NewTypeQrDetailActivity.this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog.dismiss();
                    }
                });
            }
            // Rebound on every call so the button captures the item, holder and position of the
            // current tap rather than the first one that built the dialog.
            getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getSDcardPermissDialog.dismiss();
                    checkSDcardpermiss(downLoadInfo, hoder, position, true);
                }
            });

            getSDcardPermissDialog.show();
        }
        return true;
    }

    /**
     * android 6.0 存储权限申请
     */
    private boolean checkSDcardpermiss(final DownLoadInfo downLoadInfo, final Hoder hoder, final int position, final boolean showProgress) {
        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.M && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = new ArrayList<>();
            Map<String, String> positionMap = new HashMap<>();
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Maps the permission to the readable name XXPermissionTool can show for it.
            positionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");

            XXPermissionTool.checkPermissions(NewTypeQrDetailActivity.this, requestPermissions, positionMap, CODE_REQUEST_WRITESD_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                @Override
                public void onCheckPermissionsFinished(int requestCode) {
                    if (requestCode == 0) {
                        doClickListener(downLoadInfo, hoder, position, true);
                    }
                }
            });
        } else {
            doClickListener(downLoadInfo, hoder, position, true);
        }
        return true;
    }

    /**
     * item点击事件
     */
    public void doClickListener(final DownLoadInfo downLoadInfo, final Hoder hoder, final int position, final boolean showProgress) {
        try {
            // Integer.valueOf parses the string module id; a non-numeric id throws here and is
            // caught at the end, so nothing happens for that tap.
            if (ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY == Integer.valueOf(downLoadInfo.getModuleId())) {//直接跳转
                downloadComplete(downLoadInfo, isPreview, showProgress);
            } else {
                if (TextUtils.isEmpty(downLoadInfo.getUrl())) {
                    showToastError(R.string.package_no_publish);
                } else {
                    {
                        // Recorded before the switch so later download events for this item can
                        // find its holder, even when the tap only pauses the task.
                        downLoadInfoMap.put(downLoadInfo, hoder);
                        switch (downLoadInfo.getStatus()) {
                            case 0:
                                // Free-space and network checks come before touching the task, so
                                // a full card or no connection leaves the task state unchanged.
                                if (DialogUtil.sdIsFullForDownload(downLoadInfo)) {
                                    DialogUtil.showSdFullDialog(this, downLoadInfo.getSize());
                                    return;
                                }
                                if (!NetworkUtils.isOnline()) {
                                    ToastUtil.INSTANCE.toastCenterNoNetError();
                                    return;
                                }
                                // The task is paused and then resumed before judgeDownloadMethod
                                // decides, by connection type, whether to add it at once or ask
                                // about mobile data first.
                                DownLoad.getInstance().pauseTask(downLoadInfo);
                                DownLoad.getInstance().resumeTask(downLoadInfo);
                                judgeDownloadMethod(downLoadInfo, hoder, position);
                                break;
                            case 1:
                                DownLoad.getInstance().pauseTask(downLoadInfo);
                                break;
                            case 2:
                                DownLoad.getInstance().pauseTask(downLoadInfo);
                                break;
                            case 3://已经下载完成
                                // A finished status is trusted only if the packages file built
                                // from book, chapter, module and version ids exists on disk.
                                String packagesFile = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(), downLoadInfo.getChapterId(), downLoadInfo.getModuleId(),  downLoadInfo.getVersionId());
                                File resourcesFile = new File(packagesFile);
                                if (resourcesFile.exists()) {
                                    downloadComplete(downLoadInfo, isPreview, showProgress);
                                } else {//资源文件不存在
                                    // Example: status 3 with the file deleted becomes status 0 and
                                    // progress 0, then judgeDownloadMethod on Wi-Fi opens the
                                    // progress dialog and adds the task again, so the item
                                    // downloads from scratch.
                                    downLoadInfo.setStatus(0);
                                    downLoadInfo.setProgress(0);
                                    judgeDownloadMethod(downLoadInfo, hoder, position);
                                }
                                break;
                            case 5:
                            case 25:
                            case 26:
                                if (DialogUtil.sdIsFullForDownload(downLoadInfo)) {
                                    DialogUtil.showSdFullDialog(NewTypeQrDetailActivity.this, downLoadInfo.getSize());
                                    return;
                                }
                                if (!NetworkUtils.isOnline()) {
                                    ToastUtil.INSTANCE.toastCenterNoNetError();
                                    return;
                                }
                                DownLoad.getInstance().pauseTask(downLoadInfo);
                                DownLoad.getInstance().resumeTask(downLoadInfo);
                                judgeDownloadMethod(downLoadInfo, hoder, position);
                                break;
                            case 4:
                                if (!NetworkUtils.isOnline()) {
                                    ToastUtil.INSTANCE.toastCenterNoNetError();
                                    return;
                                }
                                // On Wi-Fi the progress dialog is shown before resumeTask so
                                // incoming progress events have a dialog to update; on mobile data
                                // the decision goes to the Wi-Fi dialog instead.
                                if (NetworkUtils.isWifiOnline()) {
                                    showDownloadDialog(downLoadInfo, hoder, position);
                                    DownLoad.getInstance().resumeTask(downLoadInfo);
                                } else {
                                    DialogUtil.showWIFIDialogOfNewTypeQrDetail(this, downLoadInfo, hoder, position);
                                }
                                break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 非wifi时弹wifi提示框
     *
     * @param downLoadInfo
     * @param hoder
     * @param position
     */
    private void judgeDownloadMethod(final DownLoadInfo downLoadInfo, final Hoder hoder, final int position) {
        // Offline gives only a toast; on Wi-Fi the dialog is opened before addTask, the same order
        // as case 4; any other connection goes through the Wi-Fi prompt dialog with the same item,
        // holder and position.
        if (NetworkUtils.isOnline()) {//网络联通
            if (NetworkUtils.isWifiOnline()) {//wifi状态下直接下载
                showDownloadDialog(downLoadInfo, hoder, position);
                DownLoad.getInstance().addTask(downLoadInfo);
            } else {
                DialogUtil.showWIFIDialogOfNewTypeQrDetail(this, downLoadInfo, hoder, position);
            }
        } else {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
    }

    /**
     * Called from two places: a tap (showProgress true), which shows the spinner and continues
     * unconditionally, and a download-finished event (showProgress false), which continues only
     * when the finished item matches the last tapped one and the progress dialog is still showing,
     * so a dismissed dialog stops navigation.
     */
    private void downloadComplete(final DownLoadInfo downloadInfo, final boolean isPreview, final boolean showProgress) {
        try {
            if (!showProgress) {
                if (!HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(downloadInfo, mCurrentClickDownloadInfo)) {//校验
                    return;
                }
                if (!isDownloadProessBarShowing()) {
                    return;
                }
            }
            if (showProgress) {//是否展示圆圈进度
                showDownloadProgress();//读取数据前显示菊花
            }
            // Preview skips the service check and jumps by module type; otherwise
            // ServicePermissionJudgeUtil decides, and every failure path hides the spinner.
            if (isPreview) {//预览
                jumpSuss(downloadInfo);
            } else {
                ServicePermissionJudgeUtil.servicePermissionFilter2(this, downloadInfo, null, null, null, -1, null, -1, isPreview, false, new BaseCallBack() {
                    @Override
                    public void failed(int type, Object msg) {
                        hideDownloadProgress();
                    }

                    @Override
                    public void failed(Object errorResult) {
                        hideDownloadProgress();
                    }

                    @Override
                    public void success(Object result) {
                        final CheckValidBean checkValidBean = (CheckValidBean) result;
                        // When the check reports the service as valid, this callback only hides
                        // the spinner. Otherwise the user is sent to buy a service.
                        if ((checkValidBean != null && checkValidBean.isValid == 1) || downloadInfo.getModuleId().equals(123) || downloadInfo.getModuleId().equals(126)) {//有效或视频
                            hideDownloadProgress();
                        } else {
                            MultipleServicesDialog.OnServicesItemClick servicesItemClick = new MultipleServicesDialog.OnServicesItemClick() {
                                @Override
                                public void onServicesItemClick(int position) {
                                    MeJumpManager.jumpBuyService(NewTypeQrDetailActivity.this, R.string.go_back, checkValidBean.services.get(position).id, -1, 22, checkValidBean.msg);
                                }
                            };
                            MultipleServicesDialog d = new MultipleServicesDialog(NewTypeQrDetailActivity.this, checkValidBean.services, servicesItemClick);
                            try {
                                // Exactly one offered service jumps straight to its purchase page;
                                // with more, the chooser dialog is shown and titled with the
                                // server message, and picking an entry jumps to that service's
                                // purchase page.
                                if (checkValidBean.services.size() == 1) {
                                    MeJumpManager.jumpBuyService(NewTypeQrDetailActivity.this, R.string.go_back, checkValidBean.services.get(0).id, -1, 22, checkValidBean.msg);
                                } else {
                                    d.show();
                                    d.setTitle(checkValidBean.msg);
                                }
                                // The spinner is hidden only when the chooser dialog is dismissed,
                                // so it stays up while the user is choosing a service.
                                d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        hideDownloadProgress();
                                    }
                                });
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Lets other code close this screen's progress dialog by posting a HideDownloadDialogBean.
     */
    public void onEventMainThread(HideDownloadDialogBean bean) {
        hideDownloadProgress();
    }

    /**
     * 下载事件监听
     *
     * @param downloadEvent
     */

    public void onEventMainThread(EventBusFactory.DownloadEvent downloadEvent) {
        // Every download event, for any item, becomes mCurrentDownloadInfo, which the dismiss
        // listener in initEvent then pauses if it is status 1 or 2.
        DownLoadInfo downLoadInfo = downloadEvent.getInfo();
        try {
            mCurrentDownloadInfo = downLoadInfo;
            // The holder may be null when no tapped item matches; dealCircleProgress does not
            // depend on it.
            Hoder hoder = findHoder(downLoadInfo);
            dealCircleProgress(downLoadInfo, hoder);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Matches on module id and version id instead of a direct map lookup, so an event carrying a
     * different DownLoadInfo object for the same resource still finds the holder; the first match
     * wins and null means no tapped item matches.
     */
    private Hoder findHoder(DownLoadInfo downLoadInfo) {
        Hoder hoder = null;
        try {
            for (DownLoadInfo downLoadInfo1 : downLoadInfoMap.keySet()) {
                if (downLoadInfo1.getModuleId().equals(downLoadInfo.getModuleId()) && downLoadInfo1.getVersionId().equals(downLoadInfo.getVersionId())) {
                    hoder = downLoadInfoMap.get(downLoadInfo1);
                    break;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return hoder;

    }

    /**
     * Essay items never show download progress and are ignored. Status 2 updates the bar only for
     * the last tapped item; 3 opens the content if its packages file exists, or resets and saves
     * the item and reports a failure; 5, 25 and 26 hide the dialog with a matching error toast; 24
     * hides the bar and cancel button but keeps the dialog open.
     */
    private void dealCircleProgress(DownLoadInfo downLoadInfo, Hoder hoder) {
        try {
            switch (Integer.parseInt(downLoadInfo.getModuleId())) {
                case ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY:
                    return;
                default:
                    break;
            }
            switch (downLoadInfo.getStatus()) {
                case 2:
                    if (HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(downLoadInfo, mCurrentClickDownloadInfo)) {
                        updateDownloadProgress(downLoadInfo.getProgress());
                    }
                    break;
                case 3:
                    String packagesFile = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(), downLoadInfo.getChapterId(), downLoadInfo.getModuleId(),  downLoadInfo.getVersionId());
                    File resourcesFile = new File(packagesFile);
                    if (resourcesFile.exists()) {
                        // Passing false makes downloadComplete check that this is the tapped item
                        // and that the dialog is still open before navigating.
                        downloadComplete(downLoadInfo, isPreview, false);
                    } else {
                        hideDownloadProgress();
                        downLoadInfo.setStatus(0);
                        downLoadInfo.setProgress(0);
                        // The reset status and progress are written back to the download database
                        // off the main thread so the next tap sees status 0 and downloads again.
                        ThreadTask.getInstance().executorDBThread(new Runnable() {
                            @Override
                            public void run() {
                                DownLoadDB.insertDetail(downLoadInfo);
                            }
                        }, 10);
                        ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                    }
                    break;
                case 5://失败
                    hideDownloadProgress();
                    ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                    break;
                case 25://sd卡满
                    hideDownloadProgress();
                    ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
                    break;
                case 26://解压失败
                    hideDownloadProgress();
                    ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
                    break;
                case 24:
                    hideDownloadHorizontalProgressBar();
                    hideCancelButtonOfDownloadProgress();
                    break;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 按模块类型跳转
     */
    public void jumpSuss(DownLoadInfo downloadInfo) {
        try {
            int moduleId = Integer.parseInt(downloadInfo.getModuleId());
            if (moduleId != ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER) {
                hideDownloadProgress();
            }
            switch (moduleId) {
                case ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT:
                case ModuleInfo.ModuleInfoId.MODULE_ID_SENTENCE_REPEAT:
                    // The two read-aloud modules check free space before opening the reading
                    // dialog, which receives effectiveDate.
                    if (DialogUtil.sdIsFull(downloadInfo)) {
                        DialogUtil.showSdFullDialog(NewTypeQrDetailActivity.this);
                        return;
                    }
                    new ChooseReadDialog2(NewTypeQrDetailActivity.this, "0", downloadInfo, null, -1, downloadInfo.getResourceType(), -1,-1,effectiveDate);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_TEST:
                    String packagesFile = ESystem.getPackagesJsonPathNew(downloadInfo.getBookId(), downloadInfo.getChapterId(), downloadInfo.getModuleId(),  downloadInfo.getVersionId());
                    File resourcesFile = new File(packagesFile);
                    // The test module opens only when its packages file is on disk; otherwise a
                    // toast is shown.
                    if (resourcesFile.exists()) {
                        EpaperJumpManager.jumpToDictaion(R.string.go_back, NewTypeQrDetailActivity.this, downloadInfo, null, -1);
                    } else {
                        CWToast.makeText(NewTypeQrDetailActivity.this, R.string.offline_answer, 1, true).setToastType(2).show();
                    }
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY:
                    MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, NewTypeQrDetailActivity.this, downloadInfo, null, -1);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM:
                    if (DialogUtil.sdIsFull(downloadInfo)) {
                        DialogUtil.showSdFullDialog(NewTypeQrDetailActivity.this);
                        return;
                    }
                    // Only items of type 1 open the listen-and-speak screen; other types do
                    // nothing after the space check.
                    if (downloadInfo.getType() == 1) {
                        EpaperJumpManager.jumpToListenSpeakWorkNew(R.string.go_back, NewTypeQrDetailActivity.this, false, "0", 0L, downloadInfo, null, "", 1, -1, null,0,0);
                        return;
                    }
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN://视频
                    ViedoJumpManager.jumpToNewVideoExplationActivityPreView(R.string.go_back, NewTypeQrDetailActivity.this, downloadInfo, null, 0, null, null, 0, isPreview, null);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN_NEW:
                    ViedoJumpManager.jumpToNewVideoExplationActivityPreView(R.string.go_back, NewTypeQrDetailActivity.this, downloadInfo, null, 0, null, null, 0, isPreview, null);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER://在线答题
                    MeJumpManager.jumpToOnlineAnswerCordovaActivity2(NewTypeQrDetailActivity.this, null, null, downloadInfo, -1, -1, OnlineAnswerCordovaActivity.FROM_DESK, "", 0, 23);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL://互动辅导
                    MeJumpManager.jumpToInteractiveTutorialCordovaActivity(NewTypeQrDetailActivity.this, null, null, downloadInfo, -1, -1, InteractiveTutorialCordovaActivity.FROM_DESK, "", 0, 23);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION:
                    // Falls back to an empty class id when the application has no current class.
                    String currentClassId = "";
                    if (EApplication.getInstance().getClazz() != null) {
                        currentClassId = String.valueOf(EApplication.getInstance().getClazz().getClassId());
                    }
                    EpaperJumpManager.jumpToDictaionNew(R.string.go_back, NewTypeQrDetailActivity.this, "0", downloadInfo, null, -1, -1, currentClassId, null,
                             -1, false, null, effectiveDate);
                    break;
                default:
                    CWToast.makeText(NewTypeQrDetailActivity.this, R.string.unknown_type, 1, true).setToastType(2).show();
                    break;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Records which row and position the download belongs to, then opens the progress dialog with
     * its cancel button; callers open it before adding or resuming the task so progress events
     * have a dialog to update.
     */
    public void showDownloadDialog(DownLoadInfo downLoadInfo, Hoder hoder, int position) {
        mCurrentHolder = hoder;
        mCurrentPosition = position;
        showDownloadProgress();
        showCancelButtonOfDownloadProgress();
    }

}
