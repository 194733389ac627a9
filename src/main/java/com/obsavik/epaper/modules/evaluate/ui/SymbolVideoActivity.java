/*
 * Shows one phonetic symbol's description, picture and video, all read from a Symbols object
 * passed in the intent, and plays the video from a local cache file when one exists. Otherwise it
 * streams the video and downloads it to that cache path in the background. It also loads the
 * chapter's module list, first from a serialized local cache and then from the network, and keeps
 * the MODULE_ID_REPEAT resource whose versionId matches the symbol's. When the do-work button is
 * tapped, it looks up or builds a DownLoadInfo for that resource and checks storage permission. It
 * then starts, resumes or pauses the package download, or opens the next page through
 * EpaperJumpManager.jumpToWordRead. Download progress comes back as DownloadEvent objects on the
 * download event bus and drives the progress dialog until the package file is found.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.StringUtils;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.bean.CatalogueInfo;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.msg.bean.Symbols;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.IVUtils;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayer;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayerStandard;
import com.obsavik.epaper.util.SerializableManager;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most fields are filled once in initdata from the Symbols extra. moduleContent and mModule stay
 * null until getModule finds a match, and the do-work button does nothing until then.
 */
public class SymbolVideoActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    private ImageView symbolVideoPlay;
    private KHBVideoPlayerStandard mKHBVideoPlayerStandard;
    private ImageView symbolContentImg;
    private TextView textView;
    private String symbol;
    private String picture;
    private Symbols symbols;
    private String videoUri;
    private int moduleId;
    private int packageId;
    private String cId;
    private String description;
    private String mBookId;
    private String localVideoPath;
    private String localAudioPath;
    /**
     * Permission dialog for the video-cache flow; it is built on first need and reused afterwards.
     */
    private CWDialog getSDcardPermissDialog;
    /**
     * Permission dialog for the do-work flow; like the first one, it is built once and shown again
     * on later taps.
     */
    private CWDialog getSDcardPermissDialog2;
    /**
     * The package record for the current resource, set on each do-work tap. The dialog-dismiss
     * listener and the download-event filter both read it, so both stay inactive while it is null.
     */
    private DownLoadInfo downLoadInfo;
    private ModuleContent moduleContent;
    private com.obsavik.epaper.modules.epaper.bean.Module mModule;
    private List<CatalogueInfo> mCatalogueInfos = new ArrayList<>();//拿到catalogue列表
    private List<DownLoadInfo> mDownLoadInfos = new ArrayList<>();
    /**
     * Replaced first by the cached list and then by the network list; getModule rescans it after
     * each replacement.
     */
    private ArrayList<com.obsavik.epaper.modules.epaper.bean.Module> mModuleList = new ArrayList<>();
    private String versionId;
    private int workType;
    /**
     * initdata overwrites the -1 with the intent extra, which defaults to 0; the value is passed
     * straight to jumpToWordRead.
     */
    private long effectiveDate = -1;
    /**
     * One request code shared by both permission flows when calling
     * XXPermissionTool.checkPermissions.
     */
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;
    private LinearLayout symbolDoworkBtn;
    /**
     * The single video-cache download; downWork cancels a running one before replacing it.
     */
    private BaseDownloadTask task;
    /**
     * Passed unchanged as a flag to getCatalogueResourceList.
     */
    private Boolean isformNewDesk=false;

    @Override
    protected int setView() {
        return R.layout.activity_phonetic_symbol_video_play;
    }

    @Override
    protected void findViews() {
        mKHBVideoPlayerStandard = (KHBVideoPlayerStandard) findViewById(R.id.symbol_content_video);
        textView = (TextView) findViewById(R.id.symbol_text);
        symbolContentImg = (ImageView) findViewById(R.id.symbol_content_img);
        symbolVideoPlay = (ImageView) findViewById(R.id.symbol_video_play);
        symbolDoworkBtn = (LinearLayout) findViewById(R.id.rl_dub_result_submit);
    }

    @Override
    protected void initEvent() {
        symbolVideoPlay.setOnClickListener(this);
        symbolDoworkBtn.setOnClickListener(this);

        // Closing the progress dialog pauses the package download if its status is 1 or 2, which
        // doctored doClickListener treats as resumable and downloading. Without this, the download
        // would keep running with no visible progress.
        setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener() {
            @Override
            public void ondDismiss(DownloadProgressBar downloadProgressBar) {
                if (downLoadInfo != null) {
                    int status = downLoadInfo.getStatus();
                    if (status == 1 || status == 2) {
                        DownLoad.getInstance().pauseTask(downLoadInfo);
                    }
                }
            }
        });
        // Only the default bus is registered here. The download bus is registered in onResume, and
        // both are released in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void init() {
        mKHBVideoPlayerStandard.setNormalView(true);
        initdata();
    }

    /**
     * The intent must carry INTENT_FLAG_SYMBOL, because the Symbols object is dereferenced at
     * once. mBookId is packageId as text; for example, 123 becomes "123", which is later used in
     * the cache key and the DB lookup. initVideoView starts the permission flow that leads to
     * playback.
     */
    protected void initdata() {
        Intent intent = getIntent();
        symbols = (Symbols) intent.getSerializableExtra("INTENT_FLAG_SYMBOL");
        effectiveDate = intent.getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", 0);
        description = symbols.getDescription();
        symbol = symbols.getSymbols();
        title = symbols.getLevel3();
        picture = symbols.getPicture();
        moduleId = symbols.getModuleId();
        packageId = symbols.getPackageId();
        mBookId = packageId + "";
        cId = symbols.getcId();
        versionId = symbols.getVersionId();
        videoUri = symbols.getVideo();
        textView.setText(description);
        textView.setTextSize(20f);
        Glide.with(SymbolVideoActivity.this).load(Uri.parse(picture)).into(symbolContentImg);
        initVideoView();
        initView();
    }

    /**
     * The spinner shown here is hidden only inside loadNetData's callbacks, so the cached load
     * always has to go on to the network request.
     */
    @Override
    protected void loadData() {
        showCricleProgress();
        getLocData();
    }

    @Override
    protected void onResume() {
        // The isRegistered guard stops a second registration when the screen resumes more than
        // once.
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The download-bus subscription is dropped and the progress dialog hidden only when
        // isTopActivity() returns false; onResume subscribes again.
        if (EventBus.getDownLoadInstance().isRegistered(this) && !isTopActivity()) {
            EventBus.getDownLoadInstance().unregister(this);
            hideDownloadProgress();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every player is released on pause, and nothing in onResume restarts playback.
        KHBVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * The play button calls startVideo(0), the same call initDataView makes. The submit button
     * needs both moduleContent and mModule, which only getModule sets.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.symbol_video_play) {
            mKHBVideoPlayerStandard.startVideo(0);
        } else if (id == R.id.rl_dub_result_submit) {
            if (moduleContent == null || mModule == null) {
                return;
            }
            // The record is stored in the field before the permission step so that the dialog's
            // positive button and the event filter see the same object.
            downLoadInfo = getDownLoadInfo(moduleContent, mModule);
            showGetPermissDialog2(moduleContent, downLoadInfo, true);
        }
    }

    /*查询或创建下载信息*/
    private DownLoadInfo getDownLoadInfo(ModuleContent moduleContent, com.obsavik.epaper.modules.epaper.bean.Module module) {
        // The DB is searched by bookId, the module's cId, the moduleId as a string and the
        // resource versionId. If nothing is found, or the query throws, a new record is built in
        // memory and not saved here.
        DownLoadInfo downLoadInfo = null;
        try {
            downLoadInfo = DownLoadDB.queryDownloadInfoByBookIdAndChapterIdAndMoudleidAndVerid(mBookId, module.getModuleInfo().getcId(), module.getModuleInfo().getModuleId() + "", moduleContent.getVersionId());
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (downLoadInfo == null) {
            try {
                final DownLoadInfo info = new DownLoadInfo();
                // The record is assigned before it is filled, so if a later setter throws, a
                // partly filled record is still returned.
                downLoadInfo = info;
                String url = moduleContent.getResourceUrl();
                info.setUrl(url);
                info.setChapterId(module.getModuleInfo().getcId());//存的是cid
                info.setChapterName(moduleContent.getResourceName());
                info.setHash(moduleContent.getResourceType());
                info.setIsFree(1);
                info.setBookId(mBookId);
                info.setSavePath(FileUtil.getSavePathByUrl(url));
                info.setType(1);
                // The name has the form title-[symbol]; for example, "Unit 1" and "æ" give "Unit
                // 1-[æ]". The title bar and downloadComplete use the same form.
                info.setResourceName(title + "-[" + symbol + "]");
                info.setResourceType(moduleContent.getResourceType());
                if (module != null) {
                    info.setModuleId(module.getModuleInfo().getModuleId() + "");//存的是mid
                }
                info.setModuleName(module.getModuleInfo().getModuleName());
                info.setVersionId(moduleContent.getVersionId());
                String fileSize = moduleContent.getFileSize();
                // Only the number before the first space is kept; for example, "2.5 MB" stores
                // "2.5". A value with no space leaves the size unset.
                if (!TextUtils.isEmpty(fileSize) && fileSize.contains(" ")) {
                    String[] strings = fileSize.split(" ");
                    info.setSize(strings[0]);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        return downLoadInfo;
    }

    /**
     * The explanation dialog appears only on API 23 and later, and only when write permission is
     * missing; in every other case the flow goes straight to the permission check. The isSubmit
     * argument is not read, true is passed on, and the method always returns true.
     */
    private boolean showGetPermissDialog2(ModuleContent moduleContent, DownLoadInfo downLoadInfo, boolean isSubmit) {
        boolean hasPermission = XXPermissionTool.isHasPermission(SymbolVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !hasPermission) {
            if (getSDcardPermissDialog2 == null) {
                getSDcardPermissDialog2 = new CWDialog(SymbolVideoActivity.this);
                getSDcardPermissDialog2.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog2.setTitleTextColor(0xff000000);
                getSDcardPermissDialog2.setMessage(getString(R.string.get_sdcard_permiss_content), 16, 0xff000000, Gravity.LEFT);
                // The button reads the activity fields at click time rather than the arguments,
                // because the dialog is built once and reused on later taps while the fields hold
                // the current resource.
                getSDcardPermissDialog2.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog2.dismiss();
                        checkSDcardpermiss(SymbolVideoActivity.this.moduleContent, SymbolVideoActivity.this.downLoadInfo, true);
                    }
                });
                getSDcardPermissDialog2.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog2.dismiss();
                    }
                });
            }
            getSDcardPermissDialog2.show();
        } else {
            checkSDcardpermiss(moduleContent, downLoadInfo, true);
        }


        return true;
    }

    /**
     * A runtime request is made only when both the device and the target SDK are at API 23 or
     * above. The flow continues to doClickListener only when the callback reports requestCode 0;
     * any other code stops without a message.
     */
    private boolean checkSDcardpermiss(final ModuleContent moduleContent, final DownLoadInfo downLoadInfo, final boolean isSubmit) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
            List<String> per = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            per.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Maps the permission to the label text that XXPermissionTool shows to the user.
            map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
            XXPermissionTool.checkPermissions(SymbolVideoActivity.this, per, map, CODE_REQUEST_WRITESD_PERMISSION,
                    new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                        @Override
                        public void onCheckPermissionsFinished(int requestCode) {
                            if (requestCode == 0) {
                                doClickListener(moduleContent, downLoadInfo, true);
                            }
                        }
                    });
        } else {
            doClickListener(moduleContent, downLoadInfo, true);
        }
        return false;
    }

    public void doClickListener(final ModuleContent moduleContent, final DownLoadInfo downLoadInfo, boolean isSubmit) {
        // Essay modules skip downloading and go straight to downloadComplete. getModuleId must
        // hold a numeric string, or Integer.valueOf throws.
        if (ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY == Integer.valueOf(downLoadInfo.getModuleId())) {
            downloadComplete(moduleContent, downLoadInfo, isSubmit);
        } else {
            if (TextUtils.isEmpty(downLoadInfo.getUrl())) {
                showToastError(R.string.package_no_publish2);
                return;
            }
            switch (downLoadInfo.getStatus()) {
                // Statuses 0, 5, 22, 25 and 26 are all treated as "start a new download". Free
                // space is checked first, then the network decides how the download proceeds.
                case 0: //如果没有下载，下载
                case 5:
                case 22:
                case 25:
                case 26:
                    //检查SD卡内存
                    if (DialogUtil.sdIsFullForDownload(downLoadInfo)) {
                        DialogUtil.showSdFullDialog(SymbolVideoActivity.this, downLoadInfo.getSize());
                        return;
                    } else {
                        judgeDownloadMethod(moduleContent, downLoadInfo);
                    }
                    break;
                case 1://继续下载
                    DownLoad.getInstance().resumeTask(downLoadInfo);

                    break;
                case 2://如果下载中，暂停下载
                    DownLoad.getInstance().pauseTask(downLoadInfo);
                    break;
                case 3:
                    //如果下载完，检查是否被删除
                    String mSavePath = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(), downLoadInfo.getChapterId(), downLoadInfo.getModuleId(), moduleContent.getVersionId());
                    File file = new File(mSavePath);
                    if (file.exists()) { //如果没被删除，进入答题页
                        downloadComplete(moduleContent, downLoadInfo, isSubmit);
                    } else { //如果已经被删除，重新下载
                        // The reset here changes only the in-memory record; unlike
                        // dealCircleProgress, it does not write to the DB.
                        downLoadInfo.setStatus(0);
                        downLoadInfo.setProgress(0);
                        judgeDownloadMethod(moduleContent, downLoadInfo);
                    }
                    break;
                // A waiting task resumes at once on Wi-Fi, needs confirmation through the Wi-Fi
                // dialog on other networks, and only shows a toast when offline.
                case 4: //如果等待中，非WIFI环境提示用户
                    //如果有网络
                    if (NetworkUtils.isOnline()) {
                        //如果WIFI网络
                        if (NetworkUtils.isWifiOnline()) {
                            showDownloadDialog();
                            DownLoad.getInstance().resumeTask(downLoadInfo);
                        } else {
                            DialogUtil.showWIFIDialogOfNewContent(SymbolVideoActivity.this, downLoadInfo, moduleContent, null, 0);
                        }
                    } else {
                        //如果无网络
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Playback is set up only at the end of the permission flow, so the video source depends on
     * storage permission being granted.
     */
    private void initVideoView() {
        IVUtils.setImageWidth200(mKHBVideoPlayerStandard.thumbImageView, null);
        showGetPermissDialog();
    }

    /**
     * Unlike showGetPermissDialog2, this dialog has no SDK check; it shows whenever permission is
     * missing. Declining leaves initDataView uncalled, so no video source is set.
     */
    private boolean showGetPermissDialog() {
        boolean hasPermission = XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(0xff000000);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, 0xff000000, Gravity.LEFT);
                getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog.dismiss();
                        checkSDcardpermiss();
                    }
                });
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog.dismiss();
                    }
                });
            }
            getSDcardPermissDialog.show();
        } else {
            checkSDcardpermiss();
        }
        return true;
    }

    /**
     * Same gating as the four-argument version, but success leads to initDataView.
     */
    private boolean checkSDcardpermiss() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
            List<String> per = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            per.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
            XXPermissionTool.checkPermissions(this, per, map, CODE_REQUEST_WRITESD_PERMISSION,
                    new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                        @Override
                        public void onCheckPermissionsFinished(int requestCode) {
                            if (requestCode == 0) {
                                initDataView();
                            }
                        }
                    });
        } else {
            initDataView();
        }
        return true;
    }

    private void initView() {
        setTitleText(title + "-[" + symbol + "]");
    }


    /**
     * The cache file name is the MD5 of the video URI string inside the dubbing video folder. If
     * that file exists, it plays locally. If not, the remote URI is streamed and the same URI is
     * also downloaded to the cache path, so the next visit plays the local file.
     */
    private void initDataView() {
        localVideoPath = ESystem.getDubingVideoPath() + File.separator + StringUtils.md5(videoUri.toString());
        File file = new File(localVideoPath);
        boolean exists = file.exists();
        if (exists) {
            mKHBVideoPlayerStandard.setplsyModeUrlUp(localVideoPath, KHBVideoPlayer.SCREEN_LAYOUT_LIST, 0, "");
        } else {
            mKHBVideoPlayerStandard.setplsyModeUrlUp(videoUri.toString(), KHBVideoPlayer.SCREEN_LAYOUT_LIST, 0, "");
            downWork(videoUri.toString(), localVideoPath);
        }
        mKHBVideoPlayerStandard.startVideo(0);
    }

    /**
     * The shared FileDownloader instance is limited to two network threads. Any running cache task
     * is cancelled so that only one exists. Three automatic retries are allowed, and force
     * re-download ignores a partial or old file. Exceptions are swallowed, so a failed start
     * simply leaves the video streaming.
     */
    public void downWork(String url, String locPath) {
        try {
            FileDownloader fileDownloader = FileDownloader.getImpl();
            fileDownloader.setMaxNetworkThreadCount(2);
            if (task != null && task.isRunning()) {
                task.cancel();
            }
            task = fileDownloader.create(url)
                    .setPath(locPath)
                    .setAutoRetryTimes(3)
                    .setTag(url)
                    .setForceReDownload(true)
                    .setListener(fileDownloadListener);
            task.start();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Apart from cancelling on error, the listener only logs. Completion needs no handling because
     * initDataView checks whether the cache file exists on the next visit.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {

        @Override
        protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
            CWLog.d("down", "down_penging");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_connected");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_connected");
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(final BaseDownloadTask task) {
        }

        @Override
        protected void error(final BaseDownloadTask task, final Throwable e) {
            task.cancel();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            CWLog.d("down", "down_warn");
        }
    };

    /**
     * Takes the first MODULE_ID_REPEAT module that holds a resource whose versionId equals the
     * symbol's, and stores both the module and that resource. If no match is found, any earlier
     * match stays in place. For example, with module B (REPEAT, resources v1 and v2) and versionId
     * "v2", B and its second resource are stored. versionId must be non-null.
     */
    private void getModule(ArrayList<com.obsavik.epaper.modules.epaper.bean.Module> moduleList) {
        if (moduleList == null || moduleList.size() == 0) {
            return;
        }
        boolean isFind = false;
        for (com.obsavik.epaper.modules.epaper.bean.Module module : moduleList) {
            if (module.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT) {
                for (int i = 0; i < module.getResourceList().size(); i++) {
                    ModuleContent moduleContent = module.getResourceList().get(i);
                    if (versionId.equals(moduleContent.getVersionId())) {
                        this.moduleContent = moduleContent;
                        mModule = module;
                        isFind = true;
                        break;
                    }
                }
            }
            // Needed because the inner break leaves only the resource loop.
            if (isFind) {
                break;
            }
        }
    }


    /**
     * The serialized module list is keyed by prefix, book id and cId; for example, book "123" and
     * cId "45" give "SHARE_KEY_BOOK_CHAPTER12345". Each callback goes on to loadNetData, so cached
     * data can produce an early match that the network result then refreshes.
     */
    private void getLocData() {
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                SerializableManager.getInstance().deSerialize("SHARE_KEY_BOOK_CHAPTER" + mBookId + cId, new BaseCallBack() {
                    @Override
                    public void success(Object o) {
                        try {
                            if (o != null) {
                                mModuleList = (ArrayList<com.obsavik.epaper.modules.epaper.bean.Module>) o;
                                getModule(mModuleList);
                            }
                            loadNetData();
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object o) {
                        loadNetData();
                    }

                    @Override
                    public void failed(int i, Object o) {
                        loadNetData();
                    }
                });
            }
        }, 10);
    }

    private void loadNetData() {
        // Every callback hides the spinner. A successful result replaces the module list and
        // reruns getModule, so a network list with no match keeps the match taken from the cache.
        EpaperDao.getInstance().getCatalogueResourceList(mBookId, cId, null,isformNewDesk, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object o) {
                try {
                    hideCricleProgress();
                    mModuleList = (ArrayList<com.obsavik.epaper.modules.epaper.bean.Module>) o;
                    getModule(mModuleList);
                    Log.e(SymbolVideoActivity.this.TAG, "getCatalogueResourceList s: " +new Gson().toJson(o));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void failed(int i, Object o) {
                hideCricleProgress();
                super.failed(i, o);
                // A toast appears only when no module list is available. When the device is online
                // and the error is not a timeout, codes 17 and 27 are silent; for example, online
                // with code 17 shows nothing, while offline with code 17 shows the toast.
                if (mModuleList == null || mModuleList.size() == 0) {
                    if (NetworkUtils.isOnline() && !(o instanceof TimeoutError)) {
                        if (i != 17 && i != 27) {
                            ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
                        }
                    } else {
                        ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
                    }
                }
            }

            @Override
            public void failed(Object o) {
                hideCricleProgress();
                super.failed(o);
                if (mModuleList == null || mModuleList.size() == 0) {
                    ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
                }
            }
        });
    }

    /*显示下载进度对话框*/
    public void showDownloadDialog() {
        // The cancel button is shown, so closing the dialog fires the pause listener set in
        // initEvent.
        showDownloadProgress();
        showCancelButtonOfDownloadProgress();
    }
    /*下载状态变化*/
    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        // Events are matched to the current package by url, bookId, chapterId and moduleId.
        // moduleContent must also be set, because dealCircleProgress reads its version. Events
        // that arrive before the do-work tap are ignored.
        DownLoadInfo info = event.getInfo();
        if (info != null && downLoadInfo != null && moduleContent != null
                && TextUtils.equals(info.getUrl(), downLoadInfo.getUrl())
                && TextUtils.equals(info.getBookId(), downLoadInfo.getBookId())
                && TextUtils.equals(info.getChapterId(), downLoadInfo.getChapterId())
                && TextUtils.equals(info.getModuleId(), downLoadInfo.getModuleId())) {
            dealCircleProgress(info);
        }
    }

    /*隐藏下载对话框*/
    public void onEventMainThread(HideDownloadDialogBean event) {
        hideDownloadProgress();
    }

    /*下载执行过程中在非wifi环境的处理*/
    private void judgeDownloadMethod(ModuleContent moduleContent, DownLoadInfo downLoadInfo) {
        // On Wi-Fi the task is queued with a visible progress dialog. On other networks the Wi-Fi
        // dialog asks the user first, and when offline only a toast is shown.
        if (NetworkUtils.isOnline()) {
            //如果WIFI网路，直接执行下载
            if (NetworkUtils.isWifiOnline()) {
                showDownloadDialog();
                DownLoad.getInstance().addTask(downLoadInfo);
            } else {
                //如果非WIFI网络，提示用户不是WIFI环境
                DialogUtil.showWIFIDialogOfNewContent(SymbolVideoActivity.this, downLoadInfo, moduleContent, null, 0);
            }
        } else {
            //如果无网路，请稍后重试
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
    }

    /*下载完成-跳转到答题页面*/
    private void downloadComplete(final ModuleContent moduleContent, final DownLoadInfo downLoadInfo, boolean isSubmit) {
        // Finds the resource index by versionId and parentVersionId and renames it to the
        // title-[symbol] form so the next page shows it. The index stays 0 if nothing matches.
        List<ModuleContent> resourceList = mModule.getResourceList();
        int index = 0;
        for (int i = 0; i < resourceList.size(); i++) {
            String s1 = moduleContent.getVersionId();
            String versionId = resourceList.get(i).getVersionId();//和版本id进行比较找出对应的module
            if (s1.equals(versionId) && moduleContent.getParentVersionId().equals(resourceList.get(i).getParentVersionId())) {
                resourceList.get(i).setResourceName(title + "-[" + symbol + "]");
                index = i;
                break;
            }

        }
        int moduleId = 0;
        if (downLoadInfo != null && downLoadInfo.getType() == 1) {
            moduleId = Integer.parseInt(downLoadInfo.getModuleId());
        } else {
            moduleId = mModule.getModuleInfo().getModuleId();
        }

        // A completion event, where isSubmit is false, navigates only while the progress dialog is
        // showing. If the user has already closed the dialog, a late completion does not open the
        // next page.
        if (!isSubmit && !isDownloadProessBarShowing()) {
            return;
        }
        if (isSubmit) {
            // A direct tap shows the progress dialog without a cancel button while the next page
            // opens.
            showDownloadProgress();
            hideCancelButtonOfDownloadProgress();
        }

        EpaperJumpManager.jumpToWordRead(R.string.go_back, this, "", downLoadInfo, mModule, null, index, 1, -1, "0", null, 0, false, null, effectiveDate);
    }

    /*根据下载状态更新进度*/
    private void dealCircleProgress(DownLoadInfo downLoadInfo) {
        // Status 2 updates the progress, and status 3 opens the next page only if the package JSON
        // exists. Statuses 5, 25 and 26 close the dialog with a matching error toast, while 24
        // hides only the bar and the cancel button. Other statuses are ignored.
        switch (downLoadInfo.getStatus()) {
            case 2: //下载中
                updateDownloadProgress(downLoadInfo.getProgress());
                break;
            case 3: //下载完成
                String mSavePath = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(), downLoadInfo.getChapterId(), downLoadInfo.getModuleId(), moduleContent.getVersionId());
                File file = new File(mSavePath);
                if (file.exists()) {
                    if (downLoadInfo != null) {
                        downloadComplete(moduleContent, downLoadInfo, false);
                    } else {
                        hideDownloadProgress();
                    }
                } else {
                    // Resetting to 0 and saving it on the DB thread lets the next tap start a
                    // fresh download instead of trusting the missing file.
                    downLoadInfo.setStatus(0);
                    downLoadInfo.setProgress(0);
                    ThreadTask.getInstance().executorDBThread(new Runnable() {
                        @Override
                        public void run() {
                            DownLoadDB.insertDetail(downLoadInfo); //将订阅状态，更改为无下载状态。再次进入能够重新下载
                        }
                    }, 10);
                    hideDownloadProgress();
                    ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                }
                break;
            case 5://下载失败，重新下载
                hideDownloadProgress();
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                break;
            case 24:
                hideDownloadHorizontalProgressBar();
                hideCancelButtonOfDownloadProgress();
                break;
            case 25: //存储已满
                hideDownloadProgress();
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
                break;
            case 26://解压失败
                hideDownloadProgress();
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
                break;
            default:
                break;
        }
    }
}
