/*
 * Hosts an HTML tutorial in a Cordova web view and serves the page's requests, which arrive as
 * SubmitEvent messages on the event bus and are answered through Cordova callback ids. A session
 * UUID, a start time, the elapsed seconds and the page's answers are persisted under keys built
 * from the download info, module, position and work id, so reopening the same content resumes the
 * same session and can bring back a failed submission for retry. Photos taken for answers are
 * queued for upload, and submitAnswer re-polls every two seconds until each has a remote URL
 * before it posts the Answer. After a successful post the stored record is cleared and control
 * moves to the result page or the homework flow. The show* methods and commitSuccessForToastView
 * swap visibility among the web view, the submitting layout and the failure layout, and they keep
 * isSubmiting in step.
 */
package com.obsavik.epaper.modules.interactivetutorial;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.obsavik.ciwongwrite.JournalActivity;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.common.CheckIsExamForDetail;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.H5AnswersResponse;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerPhotoBean;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerSubMitResultBean;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseRequestUtil;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.utils.fileprovider.FileProvider7;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveTutorialCordovaActivity extends BaseActivity implements SystemWebViewClient.LoadCallback, View.OnClickListener {
    /**
     * This layout, rel_submit_fail and systemWebView are shown one at a time by showH5View,
     * showSubmitView and showSubmitFailView.
     */
    LinearLayout ll_submiting;
    Button btn_submit_again;
    RelativeLayout rel_submit_fail;
    protected CordovaWebView cordovaWebView;
    protected SystemWebView systemWebView;
    private Context mContext = this;
    /**
     * Page source from INTENT_FLAG_H5_PAGE_TYPE_SOURCE, or -1 when the extra is absent; it is part
     * of getOnLineAnswerKey, and a value of 1 makes getOnlineExamination send isWork 1 to the
     * page.
     */
    private int OnlineAnswerFrom = -1;
    private DownLoadInfo mDownLoadInfo;
    private com.obsavik.epaper.modules.epaper.bean.Module mModule;
    protected int mServiceId;
    /**
     * Position of the content inside the module; every RepeatKeyUtil and ListenSpeakUtil key in
     * this class is built with it.
     */
    private int position;
    private Answer tempAnswer;
    /**
     * Cordova callback id of the latest photo request, or the one restored by
     * checkSubmitFailAnswer; the retry button submits with this id.
     */
    private String callbackId;
    private int contentId;
    private long returnWorkTime;
    /**
     * init overwrites this with the intent extra, which may be null; getAnswer turns a null or
     * empty value back into "0" before using it.
     */
    private String workId = "0";
    private String doWorkId;
    private UserInfoBase userInfo;
    private String classId;
    /**
     * Raw resource JSON from getOnlineExamination; getAnswer reads total_score from it.
     */
    private String result;
    private Gson gson = new Gson();
    /**
     * Start time from the download info, persisted per session in init and copied into each
     * Answer.
     */
    private long startTime;
    /**
     * Session id; init swaps this random value for the one stored under the UUID key, so the
     * per-session keys stay the same across restarts until clearRecord drops the stored UUID.
     */
    protected String mUuid = UUID.randomUUID().toString();
    private CWDialog getCameraPermissDialog;
    /**
     * Parsed in submitOnlineAnswer; getAnswer copies its remainNum into the Answer.
     */
    private H5AnswersResponse h5AnswersResponse;
    /**
     * Last answer JSON handed to submitAnswer or restored by checkSubmitFailAnswer; the retry
     * button resends it.
     */
    private String answerJson;
    private boolean isSubjective = false;
    private static final int REQUEST_PERMISSION_CAMERA = 1;
    private String mJsonResPath;
    private BroadcastReceiver mBroadcastReceiver;
    private ModuleContent moduleContent;
    /**
     * True while the submitting, failure or post-commit view is shown; exitOnlineAnswer passes it
     * to the exit dialog.
     */
    private boolean isSubmiting = false;
    /**
     * True only between onStart or onResume and the next onPause, finish or onDestroy; a submit
     * success navigates only while it is true.
     */
    private boolean isjumpToResult = true;

    @Override
    protected void onStart() {
        isjumpToResult = true;
        super.onStart();
    }

    @Override
    protected int setView() {
        return R.layout.activity_online_answer_cordova;
    }

    @Override
    protected void findViews() {
        ll_submiting = (LinearLayout) findViewById(R.id.ll_submiting);
        systemWebView = (SystemWebView) findViewById(R.id.system_webview);
        systemWebView.getSettings().setBuiltInZoomControls(false);
        systemWebView.getSettings().setSavePassword(false);
        btn_submit_again = (Button) findViewById(R.id.btn_submit_again);
        rel_submit_fail = (RelativeLayout) findViewById(R.id.rel_submit_fail);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        TAG = "retryscore2";
        // The engine wraps the layout's SystemWebView, and cordovaWebView.init must run before
        // loadData calls loadUrl; the parsed config supplies the plugin entries and preferences.
        SystemWebViewEngine engine = new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(engine);

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);

        // cordovaInterface is a field initializer, so it already exists when init runs.
        cordovaWebView.init(this, cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

        //使用网页标题作为页面标题
        SystemWebChromeClient webChromeClient = new SystemWebChromeClient(engine) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleText(title);
                showBackBar();
            }
        };
        systemWebView.setWebChromeClient(webChromeClient);
        systemWebView.getSettings().setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = systemWebView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Starts the one-second tick that increments totalTime; onDestroy removes it.
        handler.postDelayed(runnable, 1000);

        mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        contentId = intent.getIntExtra("INTENT_FLAG_ID", 0);
        OnlineAnswerFrom = intent.getIntExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", -1);
        workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
        mModule = (com.obsavik.epaper.modules.epaper.bean.Module) getIntent().getSerializableExtra("INTENT_FLAG_MODULE");
        position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
        moduleContent = (ModuleContent) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        setValideSource(false);
        ALiYunManager.getInstance().registerListener(aLiYunListener);
        // Reuses a stored UUID so an interrupted session keeps its keys; on first open the fresh
        // mUuid is stored instead.
        String saveUUid = CWSys.getSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, workId, 0), null);
        if (null != saveUUid) {
            mUuid = saveUUid;
            Log.d(TAG, "######null != saveUUid######" + saveUUid);
        } else {
            CWSys.setSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, workId, 0), mUuid);
            Log.d(TAG, "######mUuid######" + mUuid);
        }
        // A stored 0 means no start time for this session yet, so the download info's start time
        // is stored and used; with no download info startTime stays 0.
        long saveTime = CWSys.getSharedLong(ListenSpeakUtil.getStartTime(mDownLoadInfo, mModule, position, workId, mUuid), 0);
        if (saveTime == 0) {
            if (null != mDownLoadInfo) {
                saveTime = mDownLoadInfo.getStartTime();
                CWSys.setSharedLong(ListenSpeakUtil.getStartTime(mDownLoadInfo, mModule, position, workId, mUuid), saveTime);
            }
        }
        startTime = saveTime;

        // -1 means no elapsed time was saved for this session; otherwise the timer resumes from
        // it, e.g. a stored 120 makes the next tick 121.
        int duration = CWSys.getSharedInt(ListenSpeakUtil.getSaveTime(mDownLoadInfo, mModule, position, workId, mUuid), -1);
        if (duration != -1) {
            totalTime = duration;
        }
    }

    @Override
    protected void loadData() {
        showH5View();
        // Type 1 builds the resource path from the book, chapter, module and version ids; other
        // types use the download info's path, replaced by the module content's resource file when
        // one was passed.
        if (mDownLoadInfo.getType() == 1) {
            mJsonResPath = ESystem.getPackagesJsonPathNew(mDownLoadInfo.getBookId(), mDownLoadInfo.getChapterId(),
                    "" + mDownLoadInfo.getModuleId(), mDownLoadInfo.getVersionId());
        } else {
            mJsonResPath = mDownLoadInfo.mJsonResPath;
            if (moduleContent != null) {
                mJsonResPath = ESystem.getPackagesJsonPath(moduleContent.getResourceFile());
            }
        }
        // An empty path only shows a toast; loading goes on and getOnlineExamination reports the
        // failure later.
        if (TextUtils.isEmpty(mJsonResPath)) {
            showToastError("数据加载失败，请清除缓存后重试");
        }

        if (DeviceUtil.isPad()) {
            start_url = "file://" + ESystem.getInteractiveTutorialPath() + File.separator + "itPaper.html";
        } else {
            start_url = "file://" + ESystem.getInteractiveTutorialPath() + File.separator + "itPaper.html";
        }
        // Both checks below run after loadUrl: checkSubmitFailAnswer may hide the page behind the
        // failure view, and checkUnUpLoadPhotos re-queues stored photos.
        cordovaWebView.loadUrl(start_url);
        Log.e("ActivityPlugin", "execute:action == " + start_url);

        showBackBar();
        checkSubmitFailAnswer();
        checkUnUpLoadPhotos();
    }

    /**
     * Moves persisted photo records into the in-memory list, then clears the stored copy. From
     * then on they live only in onlineAnswerPhotoBeans until the page's exit dialog receives them.
     * Each stored record is re-queued for upload if its file still exists, and dropped
     * otherwise.
     */
    private void checkUnUpLoadPhotos() {
        final String onLineAnswerPhotoKye = getOnLineAnswerPhotoKye();
        SerializableManager.getInstance().deSerialize(onLineAnswerPhotoKye, new BaseCallBack() {
            @Override
            public void success(Object o) {
                if (o != null) {
                    List<OnlineAnswerPhotoBean> onlineAnswerPhotoBeans = (List<OnlineAnswerPhotoBean>) o;
                    // Removing through the iterator drops photos whose files are gone without a
                    // ConcurrentModificationException.
                    Iterator<OnlineAnswerPhotoBean> iterator = onlineAnswerPhotoBeans.iterator();
                    while (iterator.hasNext()) {
                        OnlineAnswerPhotoBean onlineAnswerPhotoBean = iterator.next();
                        File file = new File(onlineAnswerPhotoBean.photoPath);
                        if (file.exists()) {
                            ALiYunManager.getInstance().add(onlineAnswerPhotoBean.photoPath, onlineAnswerPhotoBean);
                        } else {
                            iterator.remove();
                        }
                    }

                    InteractiveTutorialCordovaActivity.this.onlineAnswerPhotoBeans.addAll(onlineAnswerPhotoBeans);
                    // Storing null clears the saved list, so the same photos are not restored
                    // twice.
                    SerializableManager.getInstance().serialize(getOnLineAnswerPhotoKye(), null);
                }
                super.success(o);
            }

            @Override
            public void failed(int errorCode, Object errorMsg) {
            }

            @Override
            public void failed(Object errorMsg) {
            }
        });
    }

    @Override
    protected void initEvent() {
        // Registration enables both onEventMainThread handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The title-bar back button goes through onBackPressed, so both routes ask the page for
        // its answers before the exit dialog.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }
        });
        btn_submit_again.setOnClickListener(this);
    }

    /**
     * Dispatches page requests by event id; the callback id, when present, is where the reply
     * goes.
     */
    public void onEventMainThread(SubmitEvent submitEvent) {
        String action = submitEvent.getId();
        String callbackId = submitEvent.getCallbackId();

        if (action.equals("SetTitle")) {

        } else if ("Submit".equals(action)) {

        } else if (action.equals("GetOnlineExamination")) {
            getOnlineExamination(callbackId);
        } else if (action.equals("GetOnlineAnswer")) {
            getOnlineAnswer(callbackId);
        } else if (action.equals("SetOnlineAnswer")) {
            setOnlineAnswer(submitEvent.getJson());
        } else if (action.equals("SubmitOnlineAnswer")) {
            // isSubmitAtOnce is false here and true for IFinishedReading; it ends up in
            // Answer.setHasNoAnswers.
            submitOnlineAnswer(callbackId, submitEvent.getJson(), false);
        } else if (action.equals("ExitOnlineAnswer")) {
            exitOnlineAnswer(submitEvent.getJson());
        } else if (action.equals("GetOnlineKey")) {
            getOnlineKey(callbackId);
        } else if (action.equals("TakePhoto")) {
            TakePhoto(submitEvent);
        } else if (action.equals("TakePhotoForPad")) {
            TakePhotoForPad(submitEvent);
        } else if (action.equals("IFinishedReading")) {//读完后直接提交
            submitOnlineAnswer(callbackId, submitEvent.getJson(), true);
        }

    }

    /**
     * Opens JournalActivity to draw the answer into a PNG at the resolved path; onActivityResult
     * uses that file as is, without compression.
     */
    private void TakePhotoForPad(SubmitEvent submitEvent) {
        try {
            JSONObject jsonObject = new JSONObject(submitEvent.getJson());
            String fileName = jsonObject.getString("fileName");
            String cameraPath = getAnswerImagePath(fileName, ".png");
            // A rejected file name returns with no reply to the page.
            if (cameraPath == null) {
                return;
            }
            mCameraPath = cameraPath;
            // Stored so onActivityResult can reply to the request that started the capture.
            callbackId = submitEvent.getCallbackId();
            Intent takePicture = new Intent(this, JournalActivity.class);
            takePicture.putExtra("PHOTOPATH", mCameraPath);
            startActivityForResult(takePicture, TAKE_PHOTOFORPAD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Target file of the current photo; both photo flows share it, so only one capture is tracked
     * at a time.
     */
    private String mCameraPath;
    /**
     * The camera writes here; onActivityResult compresses this file into mCameraPath.
     */
    private static final String TEMP_CAMERA_FILE = ESystem.getImagesPath() + File.separator + "temp.jpg";

    /**
     * Returns the path only if it resolves inside the answer image folder, else null. For "../x"
     * with ".jpg" the canonical path lands in the parent folder and fails the prefix test; the
     * trailing separator also rejects a sibling such as "OnlineAnswerPicX". IOException also gives
     * null.
     */
    private static String getAnswerImagePath(String fileName, String extension) {
        String baseDir = ESystem.getAnswersImagesPath("OnlineAnswerPic");
        String path = baseDir + File.separator + fileName + extension;
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            if (targetPath.startsWith(basePath + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void TakePhoto(SubmitEvent submitEvent) {
        try {
            JSONObject jsonObject = new JSONObject(submitEvent.getJson());
            String fileName = jsonObject.getString("fileName");
            String cameraPath = getAnswerImagePath(fileName, ".jpg");
            if (cameraPath == null) {
                return;
            }
            mCameraPath = cameraPath;
            callbackId = submitEvent.getCallbackId();
            // With the permission the capture starts at once; without it the explanation dialog
            // runs first and the page gets no reply until a photo is taken.
            boolean isHasPermission = XXPermissionTool.isHasPermission(InteractiveTutorialCordovaActivity.this, Manifest.permission.CAMERA);
            if (isHasPermission) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera gets a content URI for the temp file through FileProvider7, not a
                // file URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(InteractiveTutorialCordovaActivity.this, new File(TEMP_CAMERA_FILE)));
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
            } else {
                showgetCameraPermissDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true; if permission was granted meanwhile it goes straight to useCamera.
     */
    private boolean showgetCameraPermissDialog() {
        boolean isHasPermission = XXPermissionTool.isHasPermission(InteractiveTutorialCordovaActivity.this, Manifest.permission.CAMERA);
        if (isHasPermission) {//有权限
            useCamera();
        } else {//无权限,申请权限
            // Built once and reused on later requests.
            if (null == getCameraPermissDialog) {
                getCameraPermissDialog = new CWDialog(InteractiveTutorialCordovaActivity.this);
                getCameraPermissDialog.setTitle(R.string.get_permiss_title);
                getCameraPermissDialog.setTitleTextColor(Color.BLACK);
                getCameraPermissDialog.setMessage(getString(R.string.get_camera_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getCameraPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCameraPermissDialog.dismiss();
                        useCamera();
                    }
                });
                getCameraPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the dialog; the pending photo request gets no
                        // reply.
                        getCameraPermissDialog.dismiss();
                    }
                });
            }
            getCameraPermissDialog.show();
        }
        return true;
    }

    /**
     * Requests the camera permission and, on Android 11 and later, the storage permission too,
     * each with a readable label for the prompt.
     */
    private void useCamera() {
        List<String> permissions = new ArrayList<>();
        Map<String, String> permissionNames = new HashMap<>();
        permissionNames.put(Manifest.permission.CAMERA, "相机权限");
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//android11适配,读取相册的权限
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取相册权限");
        }
        XXPermissionTool.checkPermissions(this, permissions, permissionNames, REQUEST_PERMISSION_CAMERA, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
            @Override
            public void onCheckPermissionsFinished(int result) {
                // Only a result of 0 starts the camera; any other result does nothing here.
                if (result == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(InteractiveTutorialCordovaActivity.this, new File(TEMP_CAMERA_FILE)));
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                }
            }
        });
    }

    public static final int FROM_HOME_WORK = 1;
    public static final int FROM_DESK = 2;
    public static final int PHOTO_REQUEST_CAMERA = 3;
    private static final int TAKE_PHOTOFORPAD = 4;
    /**
     * Seconds counted by runnable and restored in init; copied into Answer.setWorkLong and handed
     * to the exit dialog.
     */
    private int totalTime = 0;

    /**
     * Created during construction on the main thread, so the runnable runs there; the timer keeps
     * counting while the activity is paused.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            totalTime++;
            // Reposting itself keeps the tick going until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /*
    上传作业进度
     */
    public void onEventMainThread(Answer answertemp) {
        // Upload progress is only logged; the page and the views are not updated.
        CWLog.i("作业上传进度", answertemp.getProgress() + "提交状态" + answertemp.submitStatus);

    }

    /**
     * Concatenates the ids with no separator: versionId "10", moduleId "2", chapterId "3", workId
     * "0", OnlineAnswerFrom 1 and userId 77 give "10230177" followed by BRAND_ID. userId is empty
     * without a logged-in user. This key stores the callback id, forms the photo key with "photo"
     * appended, and is returned to the page by GetOnlineKey.
     */
    public String getOnLineAnswerKey() {
        String versionId = mDownLoadInfo.getVersionId();

        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
        String userId = "";
        if (null != userInfoBase) {
            userId = "" + userInfoBase.getUserId();
        }

        String onlineAnswerKey = versionId + mDownLoadInfo.getModuleId() + mDownLoadInfo.getChapterId() + workId
                + OnlineAnswerFrom
                + userId
                + EApplication.BRAND_ID;

        return onlineAnswerKey;
    }

    private void submitOnlineAnswer(final String callbackId, String answerJson, final boolean isSubmitAtOnce) {
        boolean onLine = NetworkUtils.isOnline();
        // Offline, the request ends with a toast and no reply to the page.
        if (!onLine) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return;
        }
        // Guest users get a login dialog instead of a submission; either button replies 1 to the
        // page and nothing is posted.
        if (EConstants.IS_YOUKE) {
            NewLoginDialog newLoginDialog = new NewLoginDialog(InteractiveTutorialCordovaActivity.this);
            newLoginDialog.showLoginDialog();
            newLoginDialog.setNewLoginOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        sendCallBackSuccess(callbackId, 1);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        sendCallBackSuccess(callbackId, 1);
                    }
                }
            });
        } else {
            try {
                // remainNum "3" shows the confirm dialog; "0" or a negative number submits at
                // once. A null response or a non-numeric count throws, and the catch submits
                // directly.
                h5AnswersResponse = gson.fromJson(answerJson, H5AnswersResponse.class);
                int reamin = Integer.parseInt(h5AnswersResponse.remainNum);
                if (reamin > 0) {
                    showConfirmCommitDialog(this, "您还有" + reamin + "道题目未完成，确定交卷吗？", callbackId, answerJson, isSubmitAtOnce);
                } else {
                    submitAnswer(callbackId, answerJson, isSubmitAtOnce);
                }
            } catch (Exception e) {//解析失败时直接提交
                submitAnswer(callbackId, answerJson, isSubmitAtOnce);
            }

        }
    }

    private void submitAnswer(final String callbackId, final String answerJson, final boolean isSubmitAtOnce) {
        Log.d(TAG, "#######submitAnswer answerJson#########" + answerJson);
        // Kept so the retry button can resend it.
        this.answerJson = answerJson;
        String onLineAnswerKey = RepeatKeyUtil.getOnlineCommitAnswerListKey(mDownLoadInfo, mModule, position, workId, mUuid);
        Log.d(TAG, "###########onLineAnswerKey#########" + onLineAnswerKey);
        // Saved under the commit key before any network call, so checkSubmitFailAnswer finds it on
        // the next open if the post never completes.
        SerializableManager.getInstance().serialize(onLineAnswerKey, answerJson);

        // The callback id is stored next to it for the same retry path.
        ESystem.setSharedString(getOnLineAnswerKey(), callbackId);
        // The page hears success before the post; upLoadPicHandler re-enters this method, so the
        // save, the reply and showSubmitView repeat on each two-second poll.
        sendCallBackSuccess(callbackId, 1);
        showSubmitView();//显示等待提交

        // The first photo with no URL is queued again and a retry is scheduled in 2 seconds, then
        // the method returns. The Answer is posted only once aLiYunListener.onSuccess has set
        // photoUrl on every photo; with two photos and one still uploading, the poll repeats.
        for (final OnlineAnswerPhotoBean onlineAnswerPhotoBean : onlineAnswerPhotoBeans) {
            if (TextUtils.isEmpty(onlineAnswerPhotoBean.photoUrl)) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("callbackId", callbackId);
                bundle.putString("answerJson", answerJson);
                bundle.putBoolean("isSubmitAtOnce", isSubmitAtOnce);
                message.setData(bundle);
                ALiYunManager.getInstance().addPic(onlineAnswerPhotoBean.photoPath, onlineAnswerPhotoBean);
                upLoadPicHandler.sendMessageDelayed(message, 2000);
                return;
            }
        }

        final Answer answer = getAnswer(answerJson);
        answer.setStartTime(startTime);
        answer.setWorkType(mServiceId);
        answer.setHasNoAnswers(isSubmitAtOnce);
        // The stored UUID is read again because clearRecord may already have removed it; without
        // it nothing is posted and the activity finishes.
        String saveUUid = CWSys.getSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, workId, 0), null);
        if (null != saveUUid) {
            Log.d(TAG, "#######saveUUid != null##########");
            answer.setSessionId(saveUUid);
            String answerStr = gson.toJson(answer);
            Log.d(TAG, "#######最终提交的答案Json#########" + answerStr);
            showSubmitView();
            EpaperDao.getInstance().submitWork(answerStr, 0, answer, new BaseExtCallBack(InteractiveTutorialCordovaActivity.this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                @Override
                public void failed(int errorCode, Object object) {
                    CWLog.i("答案提交失败errorCode:" + errorCode, String.valueOf(object));
                    Log.d(TAG, "#######failed errorCode#########" + errorCode);
                    if (object != null) {
                        FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_INTERACTIVE_TUTORIAL, object.toString(), "互动教程提交作业失败：" + getUrl());
                        CWLog.d(TAG, "#######failed errorCode#########" + object.toString());
                    }

                    // Error code 52 takes the success path: toast, both status broadcasts,
                    // clearRecord and finish. Any other code shows the failure view for retry.
                    if (errorCode != 52) {
                        showSubmitFailView();
                    } else {
                        ToastUtil.INSTANCE.toastCenterSuccess("提交成功！");
                        sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH"));
                        sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
                        clearRecord();
                        finish();
                    }
                }

                @Override
                public void failed(Object object) {
                    if (object != null) {
                        FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_INTERACTIVE_TUTORIAL, object.toString(), "互动教程提交作业失败" + getUrl());
                    }
                    Log.d(TAG, "#######failed #########" + answerJson);
                    CWLog.i("答案提交失败", String.valueOf(object));
                    showSubmitFailView();
                }

                @Override
                public void success(Object result) {
                    sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH"));
                    sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
                    // The result carries whether subjective items remain uncorrected, the score,
                    // the doWorkId and the work length.
                    OnlineAnswerSubMitResultBean onlineAnswerSubMitResultBean = (OnlineAnswerSubMitResultBean) result;
                    isSubjective = onlineAnswerSubMitResultBean.isHasNoCorrect();
                    answer.actualScore = onlineAnswerSubMitResultBean.getScore();
                    doWorkId = onlineAnswerSubMitResultBean.getDoWorkId();
                    returnWorkTime = onlineAnswerSubMitResultBean.getWorkLong();

                    // The record is cleared whether or not the activity navigates, so a success
                    // while paused leaves nothing to retry.
                    clearRecord();
                    if (isjumpToResult) {
                        boolean isExam = CheckIsExamForDetail.INSTANCE.isOrNotWatchDetails(InteractiveTutorialCordovaActivity.this, contentId + "", -1);
                        // Homework (work id not "0") that isOrNotWatchDetails does not treat as an
                        // exam waits for the points broadcast; everything else opens the detail
                        // page and finishes.
                        if (!answer.getWorkId().equals("0") && !isExam) {
                            handleHomeworkIn();
                        } else {
                            jumpToInteractveCheckDetail(doWorkId);
                            finish();
                        }
                    }
                    isSubmiting = false;
                }
            });
        } else {
            Log.d(TAG, "#######saveUUid == null clearRecord() ##########");
            clearRecord();
            finish();
        }
    }

    /**
     * Waits for the points broadcast, then shows the empty commit view, calls isOrNotWatchDetails
     * with 1 and finishes after 4 seconds. onDestroy unregisters the receiver.
     */
    private void handleHomeworkIn() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if ("BROADCAST_INTERACTIVE_TUTORIAL_ADD_POINT_OVER".equals(intent.getAction())) {//接收到刷新成长值的广播
                    commitSuccessForToastView();
                    CheckIsExamForDetail.INSTANCE.isOrNotWatchDetails(InteractiveTutorialCordovaActivity.this, contentId + "", 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 4000);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_INTERACTIVE_TUTORIAL_ADD_POINT_OVER");
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    //检查作业是否提交失败
    private void checkSubmitFailAnswer() {
        final String onLineAnswerKey = RepeatKeyUtil.getOnlineCommitAnswerListKey(mDownLoadInfo, mModule, position,
                workId, mUuid);
        // A stored answer means a post began but did not complete. The key is computed with mUuid,
        // and clearRecord drops the stored UUID, so a finished session gets a fresh key on the
        // next open. The failure panel appears only when a callback id was stored too.
        SerializableManager.getInstance().deSerialize(onLineAnswerKey, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (result != null) {
                    InteractiveTutorialCordovaActivity.this.answerJson = String.valueOf(result);
                    Log.e(TAG, "#######this.answerJson answer###########" + InteractiveTutorialCordovaActivity.this.answerJson);
                    InteractiveTutorialCordovaActivity.this.callbackId = ESystem.getSharedString(getOnLineAnswerKey());
                    if (!TextUtils.isEmpty(InteractiveTutorialCordovaActivity.this.answerJson)
                            && !TextUtils.isEmpty(InteractiveTutorialCordovaActivity.this.callbackId)) {
                        showSubmitFailView();
                    }
                }
            }

            @Override
            public void failed(int errorCode, Object errorMsg) {
            }

            @Override
            public void failed(Object errorMsg) {
            }
        });
    }

    private void exitOnlineAnswer(String answerJson) {
        String key = RepeatKeyUtil.getOnlineAnswerListKey(mDownLoadInfo, mModule, position, workId, mUuid);
        String photoKye = getOnLineAnswerPhotoKye();
        Log.d(TAG, "##########exitOnlineAnswer answerJson#########" + answerJson);
        Log.d(TAG, "#####BaseRequestUtil.getInstance().cancelAll#####" + workId);
        // Requests tagged with the work id are cancelled before the dialog.
        BaseRequestUtil.getInstance().cancelAll(workId);
        String savePath = ListenSpeakUtil.getSaveTime(mDownLoadInfo, mModule, position, workId, mUuid);

        // The dialog gets the answer and photo keys, the photo list, the timer key and totalTime,
        // and isSubmiting tells it whether a submission is pending.
        DialogUtil.showConfirmEndOnlineAnswerDialog(InteractiveTutorialCordovaActivity.this,
                answerJson, key, isSubmiting, photoKye, onlineAnswerPhotoBeans, savePath, totalTime);
    }

    /**
     * Builds the Answer to post from the page JSON, the session fields and the content ids. With
     * no logged-in user or a null JSON only contentId and an empty package URL are set.
     */
    private Answer getAnswer(String answerJson) {
        tempAnswer = new Answer();
        tempAnswer.setContentId(contentId);
        tempAnswer.setDoWorkPackageUrl("");

        EApplication application = (EApplication) getBaseApplication();
        Clazz clazz = application.getClazz();

        userInfo = application.getUserInfoBase();
        if (null == userInfo) {
            return tempAnswer;
        }
        if (answerJson == null) {
            return tempAnswer;
        }

        if (TextUtils.isEmpty(workId)) {
            workId = "0";
        }
        tempAnswer.setWorkId(workId);
        // Elapsed seconds from the timer, restored totals included.
        tempAnswer.setWorkLong(totalTime);

        // Without a class the class id is "0".
        if (clazz == null) {
            classId = "0";
        } else {
            classId = clazz.getClassId() + "";
        }
        tempAnswer.setClassId(classId);
        tempAnswer.setUserName(userInfo.getRealName());

        if (h5AnswersResponse != null) {
            tempAnswer.remainNum = h5AnswersResponse.remainNum;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(answerJson);
            // answers is kept as a JSON string, not parsed.
            tempAnswer.setWorkAnswers(jsonObject.getString("answers"));

            JSONObject object = new JSONObject(result);
            float workScore = 0f;
            String total = "0";
            try {
                // A missing total_score keeps "0", so the score is 0.0; {"total_score":"100"}
                // gives 100.0.
                total = object.getString("total_score");
            } catch (Exception e) {

            }
            workScore = Float.parseFloat(total);
            tempAnswer.setWorkScore(workScore);

        } catch (Exception e) {
            /**
             * json可能有错
             */
            tempAnswer.setWorkAnswers("[]");
        }

        //目前写死
        tempAnswer.setJsonVersion("1.0");
        tempAnswer.setUserAnswer("userAnswer.json");
        tempAnswer.setCreateTime(System.currentTimeMillis());
        tempAnswer.setBrandId(EApplication.BRAND_ID);

        //增加module_id、资源类型、资源名称，版本ID等参数
        int moduleId = 0;
        // With module content, moduleId comes from mModule and the content's version, type and
        // name are also written back into mDownLoadInfo, so jumpToInteractveCheckDetail later
        // reads those values.
        if (moduleContent != null) {
            moduleId = mModule.getModuleInfo().getModuleId();
            tempAnswer.setResourceName(moduleContent.getResourceName());
            tempAnswer.setVersionId(moduleContent.getVersionId());
            tempAnswer.setParentVersionId(moduleContent.getParentVersionId());
            tempAnswer.setModuleId(moduleId);
            tempAnswer.setResourceType(moduleContent.getResourceType());

            mDownLoadInfo.setVersionId(moduleContent.getVersionId());
            mDownLoadInfo.setResourceType(moduleContent.getResourceType());
            mDownLoadInfo.setModuleId("" + moduleId);
            mDownLoadInfo.setResourceName(moduleContent.getResourceName());
        } else if (null != mDownLoadInfo) {
            // Here the module id is a string; a non-numeric value throws NumberFormatException out
            // of getAnswer.
            moduleId = Integer.parseInt(mDownLoadInfo.getModuleId());
            tempAnswer.setResourceName(mDownLoadInfo.getResourceName());
            tempAnswer.setResourceType(mDownLoadInfo.getResourceType());
            tempAnswer.setVersionId(mDownLoadInfo.getVersionId());
            tempAnswer.setModuleId(moduleId);
        }
        // Package and chapter ids always come from the download info.
        if (null != mDownLoadInfo) {
            tempAnswer.setPackageId(mDownLoadInfo.getBookId());
            tempAnswer.setcId(mDownLoadInfo.getChapterId());
        }

        return tempAnswer;
    }

    /**
     * The page autosaves its answers here; each call replaces the stored value under the session
     * key.
     */
    private void setOnlineAnswer(String answer) {
        String key = RepeatKeyUtil.getOnlineAnswerListKey(mDownLoadInfo, mModule, position, workId, mUuid);
        CWLog.d(TAG, "#######setOnlineAnswer answer###########" + answer);
        SerializableManager.getInstance().serialize(key, answer);
    }

    private void getOnlineAnswer(final String callbackId) {
        CWLog.d(TAG, "#######getOnlineAnswer #########" + callbackId);
        String key = RepeatKeyUtil.getOnlineAnswerListKey(mDownLoadInfo, mModule, position, workId, mUuid);
        SerializableManager.getInstance().deSerialize(key, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String onlineAnswer = result.toString();
                Log.d(TAG, "#######getOnlineAnswer onlineAnswer#########" + onlineAnswer);
                // Guest users always get an empty answer, even if one is stored.
                if (EConstants.IS_YOUKE) {
                    sendCallBackSuccess(callbackId, "");
                } else {
                    sendCallBackSuccess(callbackId, result.toString());
                }
            }

            // Both failure paths reply success with an empty string, so the page starts with no
            // saved answers.
            @Override
            public void failed(int errorCode, Object errorMsg) {
                sendCallBackSuccess(callbackId, "");
            }

            @Override
            public void failed(Object errorMsg) {
                sendCallBackSuccess(callbackId, "");
            }
        });
    }

    private void getOnlineKey(String callbackId) {
        String onLineAnswerKey = getOnLineAnswerKey();
        // The page gets the same key this class uses for the callback id and the photo list.
        sendCallBackSuccess(callbackId, onLineAnswerKey);
    }

    /**
     * Holds up to 5 finished-page URLs; add throws IllegalStateException when full, so later URLs
     * are dropped.
     */
    public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(5);
    protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
        @Override
        public Object onMessage(String id, Object data) {
            if ("onPageFinished".equals(id)) {
                try {
                    onPageFinishedUrl.add((String) data);
                } catch (IllegalStateException e) {
                    // queue full - just ignore
                }
            }
            // Every message still reaches the default Cordova handling.
            return super.onMessage(id, data);
        }
    };

    /**
     * Set in loadData before loadUrl.
     */
    public String start_url = "";

    @Override
    public void onLoadOver() {
        // Called through SystemWebViewClient.LoadCallback once the page loads; the page's own
        // title then shows in the back bar.
        hideTitleBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed() {
        try {
            // Back never closes the activity directly: it asks the page for its answers and passes
            // the JSON-encoded result to exitOnlineAnswer. evaluateJavascript is missing before
            // API 19, where the catch makes back do nothing.
            systemWebView.evaluateJavascript("local.getAnswer()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String answerJson) {
                    CWLog.i("从JS获取的答案：", answerJson);
                    exitOnlineAnswer(answerJson);
                }
            });
        } catch (NoSuchMethodError e) {
        }
    }

    private void showH5View() {
        // Back to the page, so isSubmiting is cleared.
        isSubmiting = false;
        systemWebView.setVisibility(View.VISIBLE);
        hideTitleBar();
        ll_submiting.setVisibility(View.GONE);
        rel_submit_fail.setVisibility(View.GONE);
    }

    private void showSubmitView() {
        isSubmiting = true;
        showTitleBar();
        systemWebView.setVisibility(View.GONE);
        ll_submiting.setVisibility(View.VISIBLE);
        rel_submit_fail.setVisibility(View.GONE);
    }

    private void showSubmitFailView() {
        // isSubmiting stays true on failure, so the exit dialog still sees an unfinished
        // submission.
        isSubmiting = true;
        hideTitleBar();
        systemWebView.setVisibility(View.GONE);
        ll_submiting.setVisibility(View.GONE);
        rel_submit_fail.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all three views with the title bar shown while the activity waits to finish after the
     * points broadcast.
     */
    private void commitSuccessForToastView() {
        isSubmiting = true;
        showTitleBar();
        systemWebView.setVisibility(View.GONE);
        ll_submiting.setVisibility(View.GONE);
        rel_submit_fail.setVisibility(View.GONE);
    }

    /**
     * Loads the resource JSON and caches the raw text in result for getAnswer's total_score.
     * Parsed JSON gets isWork 1 when OnlineAnswerFrom is 1, else 0; text that does not parse is
     * sent unchanged. Both failures reply through success, log feedback, toast and finish.
     */
    private void getOnlineExamination(final String callbackId) {
        EpaperDao.getInstance().getResource(mJsonResPath, new BaseExtCallBack(InteractiveTutorialCordovaActivity.this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object data) {
                InteractiveTutorialCordovaActivity.this.result = data.toString();
                try {
                    JSONObject jsonObject = new JSONObject(InteractiveTutorialCordovaActivity.this.result);
                    if (OnlineAnswerFrom == 1) {
                        jsonObject.put("isWork", 1);
                    } else {
                        jsonObject.put("isWork", 0);
                    }
                    sendCallBackSuccess(callbackId, jsonObject.toString());
                } catch (JSONException e) {
                    sendCallBackSuccess(callbackId, InteractiveTutorialCordovaActivity.this.result);
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int errorCode, Object errorMsg) {
                sendCallBackSuccess(callbackId, errorMsg.toString());
                FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_INTERACTIVE_TUTORIAL, "文件不存在==" + mJsonResPath,
                        mDownLoadInfo.getBookName() + " :" + mDownLoadInfo.getChapterName() + " :" + mDownLoadInfo.getUrl());
                ToastUtil.INSTANCE.toastCenterError("文件不存在，请清除缓存后重试");
                finish();
                super.failed(errorCode, errorMsg);
            }

            @Override
            public void failed(Object errorMsg) {
                sendCallBackSuccess(callbackId, "");
                FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_INTERACTIVE_TUTORIAL, "文件不存在==" + mJsonResPath,
                        mDownLoadInfo.getBookName() + " :" + mDownLoadInfo.getChapterName() + " :" + mDownLoadInfo.getUrl());
                ToastUtil.INSTANCE.toastCenterError("文件不存在，请清除缓存后重试");
                finish();
            }
        });
    }

    /**
     * Each reply builds a new CallbackContext; Cordova sends the result to the page's callback by
     * its id through cordovaWebView.
     */
    private void sendCallBackFail(String callbackId, String error) {
        new CallbackContext(callbackId, cordovaWebView).error(error);
    }

    private void sendCallBackSuccess(String callbackId, String message) {
        new CallbackContext(callbackId, cordovaWebView).success(message);
    }

    private void sendCallBackSuccess(String callbackId, JSONObject message) {
        new CallbackContext(callbackId, cordovaWebView).success(message);
    }

    /**
     * The int form is used for submit replies, always with 1.
     */
    private void sendCallBackSuccess(String callbackId, int message) {
        new CallbackContext(callbackId, cordovaWebView).success(message);
    }

    public CordovaWebView getCordovaWebView() {
        return cordovaWebView;
    }

    /**
     * Retry entry for submitAnswer while photos upload; it passes isSubmitAtOnce on.
     */
    private Handler upLoadPicHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The bundle holds the three arguments saved by submitAnswer before it scheduled this
            // retry.
            Bundle bundle = msg.getData();
            String callbackId = bundle.getString("callbackId");
            String answerJson = bundle.getString("answerJson");
            submitAnswer(callbackId, answerJson, bundle.getBoolean("isSubmitAtOnce"));
            return true;
        }
    });

    /**
     * Photos of this session; photoUrl stays empty until the upload succeeds, and submitAnswer
     * waits for every entry to have one.
     */
    private List<OnlineAnswerPhotoBean> onlineAnswerPhotoBeans = new ArrayList<>();
    private ALiYunManager.ALiYunListener aLiYunListener = new ALiYunManager.ALiYunListener() {
        @Override
        public void onProgress(Object tag, long currentSize, long totalSize) {

        }

        @Override
        public void onSuccess(Object tag, String fileUrl) {
            try {
                OnlineAnswerPhotoBean onlineAnswerPhotoBean = (OnlineAnswerPhotoBean) tag;
                for (OnlineAnswerPhotoBean onlineAnswerPhotoBean2 : onlineAnswerPhotoBeans) {
                    if (onlineAnswerPhotoBean2.photoPath.equals(onlineAnswerPhotoBean.photoPath)) {
                        onlineAnswerPhotoBean2.photoUrl = fileUrl;
                    }
                }
            } catch (Exception e) {
                showToastError("图片上传失败，请重试");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Object tag, int errorCode) {
            // Only a toast; submitAnswer queues the photo again on its next poll.
            ToastUtil.INSTANCE.toastCenterError(errorCode + "图片上传失败，重试中..");
        }
    };

    @Override
    protected void onDestroy() {
        // The timer and pending upload retries stop first, so neither runs against the destroyed
        // web view.
        handler.removeCallbacks(runnable);
        upLoadPicHandler.removeCallbacksAndMessages(null);
        ALiYunManager.getInstance().unRegisterListener(aLiYunListener);
        // Stops a submit success that arrives later from navigating.
        isjumpToResult = false;
        EventBus.getDefault().unregister(this);
        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
        }

        // The web view is destroyed before the Cordova engine and the plugins.
        if (systemWebView != null) {
            systemWebView.destroy();
        }

        if (cordovaWebView != null) {
            cordovaWebView.getEngine().destroy();
        }

        if (cordovaWebView != null) {
            cordovaWebView.getPluginManager().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // isjumpToResult is cleared before the UI-thread work, so a submit success arriving
        // meanwhile does not navigate.
        isCancelToastOnPause = false;
        isjumpToResult = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Paints the decor white and detaches its children before the real finish.
                ViewGroup view = (ViewGroup) getWindow().getDecorView();
                view.setBackgroundColor(getResources().getColor(R.color.white));
                for (int i = 0; i < view.getChildCount(); i++) {
                    if (view.getChildAt(i).getParent() != null) {
                        view.removeView(view.getChildAt(i));
                    }
                }
                InteractiveTutorialCordovaActivity.super.finish();
            }
        });
    }

    @Override
    public void onBackFinish() {
    }

    /**
     * The positive button carries the cancel label with no listener, and the negative button
     * carries OK and submits; tapping OK calls submitAnswer with the saved arguments.
     */
    public void showConfirmCommitDialog(Activity context, String message, final String callbackId, final String answerJson, final boolean isSubmitAtOnce) {

        final CWDialog dialog = new CWDialog(context);
        dialog.setMessage(message);
        dialog.setPositiveButton(android.R.string.cancel, null).setNegativeButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submitAnswer(callbackId, answerJson, isSubmitAtOnce);
                    }
                }).show();
    }

    private String getOnLineAnswerPhotoKye() {
        // e.g. key "10230177" plus the brand id, followed by "photo".
        return getOnLineAnswerKey() + "photo";
    }

    @Override
    protected void onResume() {
        isjumpToResult = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared so a submit success while in the background clears the record but does not
        // navigate.
        isjumpToResult = false;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_again:
                // Offline taps only show a toast and leave the failure view up.
                boolean onLine = NetworkUtils.isOnline();
                if (!onLine) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                    return;
                }
                Log.d(TAG, "######onClick answerJson#########" + answerJson);
                // Resends the stored answer with the stored callback id; isSubmitAtOnce is always
                // false here.
                submitAnswer(callbackId, answerJson, false);
                break;
        }
    }

    /**
     * Compares the screen-size bits with LARGE: XLARGE (4) and LARGE (3) count as pad, NORMAL (2)
     * and SMALL (1) do not.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the page gets no reply for them.
        if (resultCode == Activity.RESULT_OK) {
            OnlineAnswerPhotoBean onlineAnswerPhotoBean;
            if (requestCode == NewLoginActivity.FOR_LOGIN) {
                finish();
            } else if (requestCode == PHOTO_REQUEST_CAMERA) { //拍照提交
                try {
                    // The compressed copy is written to mCameraPath, and the returned path is what
                    // gets uploaded and stored.
                    String mfilePath = FileUtil.compressImage(TEMP_CAMERA_FILE, mCameraPath, 100);
                    onlineAnswerPhotoBean = new OnlineAnswerPhotoBean();
                    onlineAnswerPhotoBean.photoPath = mfilePath;
                    onlineAnswerPhotoBean.callbackId = callbackId;
                    ALiYunManager.getInstance().addPic(mfilePath, onlineAnswerPhotoBean);
                    // The URL is predicted from the file host and upload key before the upload
                    // ends; the bean's photoUrl stays empty until onSuccess.
                    String fileUrl = ALiYunManager.getFileHost() + ALiYunManager.getInstance().getPicKey(mfilePath);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("photoPath", mfilePath);
                    jsonObject.put("photoUrl", fileUrl);
                    onlineAnswerPhotoBeans.add(onlineAnswerPhotoBean);
                    // The page gets both the local path and the predicted URL for the request that
                    // started the capture.
                    sendCallBackSuccess(onlineAnswerPhotoBean.callbackId, jsonObject);
                } catch (Exception e) {
                    showToastError("获取图片失败，请重新拍照上传");
                    CWLog.e("获取图片失败", "获取图片失败");
                    e.printStackTrace();
                }
            } else if (requestCode == TAKE_PHOTOFORPAD) { //拍照提交
                try {
                    onlineAnswerPhotoBean = new OnlineAnswerPhotoBean();
                    // The pad drawing is used as written, with no compression step.
                    String fileUrl = ALiYunManager.getFileHost() + ALiYunManager.getInstance().getPicKey(mCameraPath);
                    onlineAnswerPhotoBean.photoPath = mCameraPath;
                    onlineAnswerPhotoBean.callbackId = callbackId;
                    ALiYunManager.getInstance().addPic(mCameraPath, onlineAnswerPhotoBean);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("photoPath", mCameraPath);
                    jsonObject.put("photoUrl", fileUrl);
                    onlineAnswerPhotoBeans.add(onlineAnswerPhotoBean);
                    sendCallBackSuccess(onlineAnswerPhotoBean.callbackId, jsonObject);
                } catch (Exception e) {
                    showToastError("获取图片失败，请重新拍照上传");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops the stored UUID so the next open starts a new session, clears the values under
     * getOnLineAnswerKey and resets the start time to 0 so init seeds it again from the download
     * info.
     */
    private void clearRecord() {
        Log.d(TAG, "#######clearRecord #########");
        CWSys.setSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, workId, 0), null);
        SerializableManager.getInstance().serialize(getOnLineAnswerKey(), null);
        ESystem.setSharedString(getOnLineAnswerKey(), null);
        CWSys.setSharedLong(ListenSpeakUtil.getStartTime(mDownLoadInfo, mModule, position, workId, mUuid), 0);
    }

    private void jumpToInteractveCheckDetail(String doWorkId) {
        String clientId = EConstants.CLIENT_ID;
        long userId = EApplication.getInstance().getUserInfoBase().getUserId();
        String userIdStr = userId + "";
        String brandId = EApplication.BRAND_ID + "";
        String versionId = mDownLoadInfo.getVersionId();
        String packageId = mDownLoadInfo.getBookId();
        String cId = mDownLoadInfo.getChapterId();
        String title = "";
        try {
            // URLEncoder uses form encoding, so spaces become "+", and the next line turns them
            // into "%20": "Unit 1" becomes "Unit+1", then "Unit%201". If encoding throws, the
            // title stays empty.
            title = URLEncoder.encode(mDownLoadInfo.getResourceName(), "UTF-8");
        } catch (Exception e) {
        }
        title = title.replace("+", "%20");
        // pageType is fixed at 1, and the ids come from mDownLoadInfo as updated by getAnswer.
        String url = EpaperConstant.URL_INTERACTIVE_TUTORIAL_DETAIL_H5 + "clientId=" + clientId +
                "&userId=" + userIdStr +
                "&brandId=" + brandId +
                "&versionId=" + versionId +
                "&doWorkId=" + doWorkId +
                "&pageType=" + "1" +
                "&packageId=" + packageId +
                "&cId=" + cId +
                "&title=" + title;
        MeJumpManager.jumpToStudyRecordH5Activity(-1, this, R.string.go_back, -1, url,
                mDownLoadInfo.getResourceName(), 0);
    }
}
