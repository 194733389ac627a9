/*
 * Shows one dubbing video's detail screen. It takes the work item and its ids from the launching
 * Intent and fetches the full item from the server. After a storage-permission step it plays the
 * video and makes sure the video and its background audio both exist as local files before it
 * shows the record button. The steps run in a fixed chain: init, initData, initView,
 * getDubVideoDetailFromNet, initVideoView, the permission dialog and check, then initDataView.
 * While files download, the download area takes the record button's place, and the video and audio
 * listeners split the shown percentage into 0–90 and 90–100.
 */
package com.obsavik.epaper.modules.me.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.StringUtils;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.IVUtils;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayer;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayerStandard;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配音视频详情
 */

public class DubVideoDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "===配音详情页面";
    /**
     * Built lazily on the first missing-permission check and reused afterwards, so repeated checks
     * show the same dialog instead of stacking new ones.
     */
    private CWDialog getSDcardPermissDialog;//读写权限申请

    private KHBVideoPlayerStandard mKHBVideoPlayerStandard;

    private TextView tvDubVideoName;
    private LinearLayout rlDubVideoRecord,rlDubVideoDownload;
    private TextView tvDubVideoDownload;

    /**
     * At most one video task and one audio task are tracked; starting a new download of either
     * kind cancels the running one stored here first.
     */
    private BaseDownloadTask task,taskAudio;
    /**
     * Turns true only after the server detail arrives in getDubVideoDetailFromNet; until then the
     * record button only shows a loading toast.
     */
    private boolean isWorkContent=false;
    /**
     * Set in initDataView from whether the background audio file is already on disk; both the
     * video listener's progress scale and its completion hand-off read it.
     */
    private boolean isNeedDownAudio=false;

    /**
     * Cache files under ESystem.getDubingVideoPath(), named by the MD5 of the source URL, so the
     * same URL always maps to the same file on a later visit.
     */
    private String localVideoPath,localAudioPath;


    private String workId = "";
    /**
     * Work type of the item passed in the Intent, kept so it can be written back onto the item
     * that the server returns.
     */
    private int workType =0;
    private String classId="0";
    private int contentId = 0;
    private WorkContent mWorkContent;//用于接收上一界面传递过来的数据

    /**
     * Read from or written to shared preferences under getStartTimeKey(); once a value is stored,
     * later visits keep it and ignore the item's own start time.
     */
    private long startTime;
    private String title;
    /**
     * Request code shared by the permission request and onActivityResult, so a returning result
     * can be matched to the storage-permission flow.
     */
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;


    @Override
    protected int setView() {
        return R.layout.activity_dub_video_detail;
    }

    @Override
    protected void findViews() {
        mKHBVideoPlayerStandard = findViewById(R.id.khb_content_video);
        tvDubVideoName = findViewById(R.id.tv_dub_video_name);
        rlDubVideoRecord = findViewById(R.id.rl_dub_video_record);
        rlDubVideoDownload = findViewById(R.id.rl_dub_video_download);
        tvDubVideoDownload = findViewById(R.id.tv_dub_video_download);
    }

    @Override
    protected void initEvent() {
        rlDubVideoRecord.setOnClickListener(this);
        rlDubVideoDownload.setOnClickListener(this);
    }

    /**
     * Runs the whole setup chain; initData ends up issuing the network request, so nothing else
     * needs to happen in loadData.
     */
    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        mKHBVideoPlayerStandard.setNormalView(true);
        initData();
    }

    @Override
    protected void loadData() {

    }


    /**
     * The Intent extras are read before the start-time lookup because getStartTimeKey concatenates
     * workId and the item's version id.
     */
    protected void initData() {
        Intent intent = getIntent();
        mWorkContent = (WorkContent) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
        classId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
        contentId = intent.getIntExtra("INTENT_FLAG_CONTENTID", 0);
        if(null != mWorkContent) {
            startTime = CWSys.getSharedLong(getStartTimeKey(), 0);
        }
        // A stored value of 0 counts as absent, so the item's own start time is stored instead;
        // with no item, startTime stays 0 and nothing is written.
        if (startTime == 0L) {
            if(null != mWorkContent) {
                startTime = mWorkContent.getStartTime();
                CWSys.setSharedLong(getStartTimeKey(), startTime);
            }
        }
        initView();
    }

    /**
     * Without a WorkContent extra the screen keeps only its title, and no request or download ever
     * starts.
     */
    private void initView() {
        setTitleText("视频详情");
        Log.e(TAG, "mWorkContent: "+new Gson().toJson(mWorkContent));
        if(null != mWorkContent) {
            tvDubVideoName.setText(mWorkContent.getResourceName());
            workType = mWorkContent.getWorkType();
            getDubVideoDetailFromNet();
        }
    }

    /**
     * Key = workId + versionId + userId + brand id + a fixed suffix; userId is empty when no user
     * is logged in, and a null workId concatenates as the text "null". It calls
     * mWorkContent.getVersionId(), so callers must have a non-null item.
     */
    public String getStartTimeKey() {
        String userId = "";

        EApplication application = EApplication.getInstance();
        UserInfoBase userInfoBase = application.getUserInfoBase();
        if (userInfoBase != null) {
            userId += userInfoBase.getUserId();
        }

        return workId + mWorkContent.getVersionId() + userId + EApplication.BRAND_ID + "SHARE_KET_WORK_NOW_DATA";

    }

    /**
     * Stops every player instance whenever the screen loses focus, so playback does not continue
     * in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KHBVideoPlayer.releaseAllVideos();
    }

    /**
     * Both the record button and the download area share this listener; they are told apart by
     * view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_dub_video_record) {
            // The recording screen receives the server-fetched item, which is why it is gated on
            // isWorkContent rather than on the Intent item alone.
            if(isWorkContent){
                //跳转录音界面
                MeJumpManager.jumpToDubVideoRecordingActivityNew(1012, R.string.go_back, DubVideoDetailActivity.this, workId,  mWorkContent, classId,contentId, tvDubVideoName.getText().toString());
            }else{
                showToastAlert("资源加载中...");
            }
        } else if (id == R.id.rl_dub_video_download) {
            // The download area has no action of its own; downloads start automatically in
            // initDataView.
            showToastAlert("视频下载中...");
        }
    }

    /**
     * Fetches the detail by version id; on success the returned item replaces the Intent item, and
     * on failure only a log is written and the record button stays gated.
     */
    public void getDubVideoDetailFromNet() {
        EpaperDao.getInstance().getDubVideoDetail(mWorkContent.getVersionId(), new BaseExtCallBack(this) {
            @Override
            public void failed(int i, Object o) {
                super.failed(i, o);
                Log.e(TAG, "failed: "+i+"==="+o );
            }

            @Override
            public void failed(Object o) {
                super.failed(o);
                Log.e(TAG, "failed: "+o);
            }
            @Override
            public void success(Object o) {
                try {
                    Log.e(TAG, "success: "+new Gson().toJson(o) );
                    if(o!=null&&o instanceof WorkContent){
                        Log.e(TAG, "success: 2");
                        mWorkContent=(WorkContent) o;
                        // An empty background-audio URL is replaced with a fixed default track, so
                        // the audio download always has a source; a null URL is left as it is.
                        if("".equals(mWorkContent.getBgAudioUrl())){
                            mWorkContent.setBgAudioUrl(EConstants.mediaUrl("https://eapi.example/6v68/tools/audios/bgTemplate.mp3"));
                        }
                        // The Intent item's work type wins over the server's whenever it is
                        // non-zero, because the server response may carry a different or zero
                        // type.
                        if(0!=workType){
                            mWorkContent.setWorkType(workType);
                        }
                     // Set before initVideoView so that once the detail is in, the record tap
                     // works even while the permission dialog is still open.
                     isWorkContent=true;
                        initVideoView();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "success e: "+e );
                    e.getStackTrace();
                }
            }
        });
    }

    /**
     * The cover is loaded as the player thumbnail before the permission step, so the screen shows
     * a picture even if the user declines storage access.
     */
    private void initVideoView() {
        IVUtils.setImageWidth200(mKHBVideoPlayerStandard.thumbImageView, mWorkContent.getCover());
        showGetSDcardPermissDialog();
    }

    /**
     * Decides between local and remote playback and which downloads to start. It can run more than
     * once, from the permission callback and from onActivityResult.
     */
    private void initDataView() {

        // The video file has no extension, while the audio file below gets ".mp3"; existence
        // checks depend on these exact names.
        localVideoPath = ESystem.getDubingVideoPath() + File.separator + StringUtils.md5(mWorkContent.getVideoUrl());
        File f1 = new File(localVideoPath);
        if("".equals(mWorkContent.getBgAudioUrl())){
            mWorkContent.setBgAudioUrl(EConstants.mediaUrl("https://eapi.example/6v68/tools/audios/bgTemplate.mp3"));
        }
        // With a null audio URL localAudioPath stays unset and isNeedDownAudio keeps its previous
        // value, which starts as false.
        if(null != mWorkContent.getBgAudioUrl()&&!"".equals(mWorkContent.getBgAudioUrl())){
            localAudioPath = ESystem.getDubingVideoPath() + File.separator + StringUtils.md5(mWorkContent.getBgAudioUrl()) + ".mp3";
            File f2 = new File(localAudioPath);
            if (!f2.exists()) {
                isNeedDownAudio=true;
            }else{
                isNeedDownAudio=false;
            }
        }
        Log.e(TAG, "initDataView: "+f1+"==="+isNeedDownAudio );
        // When the video is cached but the audio is not, only the audio downloads, and its
        // listener fills the 90–100% range, so the label starts near 90%.
        if (f1.exists()) {
            //视频文件存在，直接加载本地视频文件path
            mKHBVideoPlayerStandard.setplsyModeUrlUp(localVideoPath, KHBVideoPlayer.SCREEN_LAYOUT_LIST, 0, "");
            rlDubVideoRecord.setVisibility(View.VISIBLE);
            rlDubVideoDownload.setVisibility(View.GONE);
            // The record button stays hidden until fileDownloadListener2 reports completion.
            if(isNeedDownAudio){
                //判断背景音频是否存在，不存在则开始下载;
                rlDubVideoRecord.setVisibility(View.GONE);
                rlDubVideoDownload.setVisibility(View.VISIBLE);
                tvDubVideoDownload.setText("准备下载...");
                downAudioWork(mWorkContent.getBgAudioUrl(), localAudioPath);
            }
        } else {
            //视频文件不存在，一边播放，一边下载
            mKHBVideoPlayerStandard.setplsyModeUrlUp(mWorkContent.getVideoUrl(), KHBVideoPlayer.SCREEN_LAYOUT_LIST, 0, "");
            rlDubVideoRecord.setVisibility(View.GONE);
            rlDubVideoDownload.setVisibility(View.VISIBLE);
            tvDubVideoDownload.setText("准备下载...");
            downWork(mWorkContent.getVideoUrl(), localVideoPath);
        }
        // Playback starts on both branches: from the local file when it exists, otherwise from the
        // remote URL while the same URL downloads.
        mKHBVideoPlayerStandard.startVideo(0);
    }

    /**
     * When permission is missing, the explanation dialog comes first and only its positive button
     * moves on to the real check. Declining just dismisses the dialog, so initDataView never runs
     * and the record button stays hidden. The return value is always true.
     */
    private boolean showGetSDcardPermissDialog() {
        if(!XXPermissionTool.isHasPermission((this), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // A null check rather than an isShowing check: the listeners below capture this field,
            // so building it once is enough.
            if (getSDcardPermissDialog == null) {//Dialog为空
                getSDcardPermissDialog = new CWDialog(this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getSDcardPermissDialog.dismiss();
                        checkSDcardpermiss();
                    }
                });
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getSDcardPermissDialog.dismiss();//放弃该权限申请
                    }
                });
            }
            getSDcardPermissDialog.show();
        }else {
            checkSDcardpermiss();
        }
        return true;

    }
    /**
     * 检查是否有读写SD卡文件/资源的权限
     */
    private boolean checkSDcardpermiss(){
        // Runtime permissions apply only when both the device and the app target API 23 or later;
        // otherwise permission is granted at install time and setup continues straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {//获取所需的权限map
            List<String> permissions = new ArrayList<String>();
            Map<String, String> mapPermisssListener = new HashMap<String, String>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mapPermisssListener.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
            XXPermissionTool.checkPermissions(this, permissions, mapPermisssListener,
                    CODE_REQUEST_WRITESD_PERMISSION, permissionType -> {
                        // A permissionType of 0 means the permission was granted; any other value
                        // leaves the screen without local setup.
                        if(permissionType == 0){
                            //获取到所需的权限之后，填充数据
                            initDataView();
                        }
                    });
        }else {//已经得到权限
            initDataView();
        }

        return true;
    }
    /**
     * A RESULT_OK result for the storage request code reruns initDataView, the same step the
     * permission callback takes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_REQUEST_WRITESD_PERMISSION://写权限
                    initDataView();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Network threads are capped at 2 for the shared FileDownloader instance. Three automatic
     * retries and a forced re-download mean the file is always fetched afresh instead of reusing a
     * partial or existing one.
     */
    public void downWork(String downloadUrl, String localPath) {
        try {
            FileDownloader.getImpl().setMaxNetworkThreadCount(2);
            // Only a task that is still running is cancelled; a finished or failed task is simply
            // replaced.
            if (null != task && task.isRunning()) {//正在下，取消
                task.cancel();
            }
            task = FileDownloader.getImpl().create(downloadUrl).setPath(localPath).setAutoRetryTimes(3).setTag(downloadUrl)
                    .setForceReDownload(true)
                    .setListener(fileDownloadListener);
            task.start();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /**
     * Same setup as downWork, but it stores into taskAudio and reports to fileDownloadListener2,
     * so the audio's progress and completion are handled apart from the video's.
     */
    public void downAudioWork(String downloadUrl, String localPath) {
        try {
            FileDownloader.getImpl().setMaxNetworkThreadCount(2);
            if (null != taskAudio && taskAudio.isRunning()) {//正在下，取消
                taskAudio.cancel();
            }
            taskAudio = FileDownloader.getImpl().create(downloadUrl).setPath(localPath).setAutoRetryTimes(3).setTag(downloadUrl)
                    .setForceReDownload(true)
                    .setListener(fileDownloadListener2);
            taskAudio.start();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Listener for the video download. It shows progress in tvDubVideoDownload and, on completion,
     * either chains the audio download or reveals the record button.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_penging");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_connected");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_connected");
            //需要下载的文件包括视频和背景音频，故此处需要乘以0.9
            int unit=0;
            // Scale 90 reserves the last tenth for the audio. For example, 500 of 1000 bytes gives
            // 0.5 × 90 = 45, shown as 45%, or 50% when no audio is pending.
            if(isNeedDownAudio){
                unit=90;
            }else{
                unit=100;
            }
            tvDubVideoDownload.setText("下载中...（" + MeUtil.divide(MeUtil.divide(soFarBytes, totalBytes, 4) *unit, 1, 2) + "%)");
        }

        // The audio download starts only after the video finishes, so the two never run at the
        // same time from this path.
        @Override
        protected void completed(BaseDownloadTask task) {
            try {
                if(isNeedDownAudio){
                    downAudioWork(mWorkContent.getBgAudioUrl(), localAudioPath);
                }else{
                    rlDubVideoRecord.setVisibility(View.VISIBLE);
                    rlDubVideoDownload.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        // The label switches to a failure message and the record button stays hidden; the user has
        // to reopen the screen to start a new download.
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            tvDubVideoDownload.setText("下载失败");
            task.cancel();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            CWLog.d("down", "down_warn");
        }
    };
    /**
     * Listener for the background-audio download. Its completion is the only one that reveals the
     * record button when audio was needed.
     */
    FileDownloadListener fileDownloadListener2 = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_penging");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_connected");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_connected");
            // The audio fills the last 10%: for example, 300 of 1000 bytes gives 0.3 × 10 + 90 =
            // 93%.
            tvDubVideoDownload.setText("下载中...（" + (MeUtil.divide(MeUtil.divide(soFarBytes, totalBytes, 4) * 10, 1, 2)+90) + "%)");
        }

        // Reached last in both paths (video then audio, or audio alone), so it swaps the download
        // area back to the record button.
        @Override
        protected void completed(BaseDownloadTask task) {
            try {
                rlDubVideoRecord.setVisibility(View.VISIBLE);
                rlDubVideoDownload.setVisibility(View.GONE);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            tvDubVideoDownload.setText("下载失败");
            task.cancel();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            CWLog.d("down", "down_warn");
        }
    };
}
