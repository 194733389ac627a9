/*
 * Hosts an exam page in a Cordova web view loaded from a local paper.html, and serves that page's
 * bridge requests, which arrive as SubmitEvent objects on the main thread. Requests can fetch the
 * paper over Volley, save or read draft answers through SerializableManager under a per-user key,
 * take photos, or submit answers. A one-second Runnable counts elapsed seconds in totalTime, which
 * is sent as the work duration. Photos are queued on ALiYunManager, whose listener writes each
 * uploaded URL back into onlineAnswerPhotoBeans. submitAnswer keeps re-posting itself every two
 * seconds until every photo has a URL, then calls EpaperDao.submitWork; a failed submission is
 * persisted with its callback id so the retry view reappears on the next launch.
 */
package com.obsavik.epaper.modules.exam;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.volley.HttpHelper;
import com.google.gson.Gson;
import com.obsavik.ciwongwrite.JournalActivity;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.H5AnswersResponse;
import com.obsavik.epaper.modules.epaper.dao.EpaperAction;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerPhotoBean;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerSubMitResultBean;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.ErrorCodeConstants;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseSystem;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.utils.fileprovider.FileProvider7;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Activity for one exam session; LoadCallback supplies onLoadOver, and OnClickListener serves the
 * retry button of the submit-failed layout.
 */
public class ExamActivity extends BaseActivity implements
        SystemWebViewClient.LoadCallback, View.OnClickListener{

    protected String uuid = UUID.randomUUID().toString();
    protected SystemWebView systemWebView;
    protected CordovaWebView cordovaWebView;
    /**
     * Holds the callback id of the latest photo request, or of the submission to retry; TakePhoto,
     * TakePhotoForPad and checkSubmitFailAnswer overwrite it, and onActivityResult and the retry
     * button read it.
     */
    private String callbackId;// JS回调id
    private String versionId;    // 교재 버전 id
    private DownLoadInfo mDownLoadInfo;
    public static final int FROM_HOME_WORK = 1;//作业
    public static final int FROM_DESK = 2;
    /**
     * Fixed file the camera app writes into; onActivityResult compresses it into mCameraPath, so
     * each new shot overwrites the previous temp image.
     */
    private static final String TEMP_CAMERA_FILE = ESystem.getImagesPath() + File.separator
            + BaseSystem.PROJECT_FOLDER + "temp.jpg";
    /**
     * Request codes 3 and 4 let onActivityResult tell the system camera apart from
     * JournalActivity; code 1 is only handed to XXPermissionTool.
     */
    public static final int PHOTO_REQUEST_CAMERA = 3;//拍照返回
    private static final int TAKE_PHOTOFORPAD = 4;//拍照返回
    private static final int REQUEST_PERMISSION_CAMERA = 1;
    /**
     * Destination of the current photo; it is assigned only after isInsideFolder accepts the path.
     */
    private String mCameraPath;
    /**
     * The initial value is replaced in init by the intent extra, which becomes -1 when absent; it
     * feeds every storage key and selects isWork 1 or 2.
     */
    private int OnlineAnswerFrom = FROM_HOME_WORK;
    /**
     * init may set this to null from a missing extra; getAnswer turns null or empty into "0"
     * before sending.
     */
    private String workId = "0";
    private WorkContents workContent;
    /**
     * Exam data JSON from getExamExamination; getAnswer reads its ref_score as the full score.
     */
    private String result;
    private int contentId;
    /**
     * Start time persisted under getStartTimeKey, so reopening the same exam keeps the first
     * start; zero means unset.
     */
    private long startTime;
    private long effctivTime;
    private Gson gson = new Gson();
    private long returnWorkLong;
    private boolean isSubjective = false;
    /**
     * Answer JSON of the last submission, or the one restored by checkSubmitFailAnswer; the retry
     * button resubmits it.
     */
    private String answerJson;
    private CWDialog loginOut_cwDialog;
    private UserInfoBase userInfo;
    private String classId;
    /**
     * Parsed in submitOnlineAnswer; getAnswer copies its remainNum into the Answer.
     */
    private H5AnswersResponse h5AnswersResponse;

    /**
     * Each message carries a callbackId and answerJson pair; handling it reruns submitAnswer,
     * which checks the photo URLs again. onDestroy drops pending messages.
     */
    private Handler upLoadPicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String callbackId = bundle.getString("callbackId");
            String answerJson = bundle.getString("answerJson");
            submitAnswer(callbackId, answerJson);
        }
    };
    /**
     * True while the submitting or submit-failed layout is shown; the exit dialog receives it.
     */
    private boolean isSubmiting = false;
    /**
     * Set true on start and resume and false in finish and onDestroy; the submit success callback
     * only opens the result screen while it is true, so a reply arriving after finishing does not
     * navigate.
     */
    private boolean isJumpToResult = true;

    @Override
    protected void onStart() {
        isJumpToResult = true;
        super.onStart();
    }

    @Override
    protected int setView() {
        return R.layout.activity_online_answer_cordova;
    }

    @Override
    protected void findViews() {
        // These view fields are declared beside submitAnswer; they must be bound here before
        // showH5View runs in loadData.
        ll_submiting = (LinearLayout) findViewById(R.id.ll_submiting);
        systemWebView = (SystemWebView) findViewById(R.id.system_webview);
        systemWebView.getSettings().setBuiltInZoomControls(false);//隐藏缩放
        systemWebView.getSettings().setSavePassword(false); //关闭密码保存提醒功能
        brn_submit_again = (Button) findViewById(R.id.btn_submit_again);
        rel_submit_fail = (RelativeLayout) findViewById(R.id.rel_submit_fail);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // The engine wraps the layout's SystemWebView; config.xml supplies plugin entries and
        // preferences. cordovaInterface is a field initializer, so it is already built when init
        // runs.
        SystemWebViewEngine systemWebViewEngine =  new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(systemWebViewEngine);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        cordovaWebView.init(this, cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        // Mirrors each page title into the native title bar.
        SystemWebChromeClient chromeClient = new SystemWebChromeClient(systemWebViewEngine) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleText(title);
                showBackBar();
            }
        };
        systemWebView.setWebChromeClient(chromeClient);
        // Allows pages to load http resources together with https ones; the setting exists only
        // from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            systemWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Starts the seconds counter; the runnable re-posts itself each second until onDestroy
        // removes it.
        handler.postDelayed(runnable,1000);
        // workContent must be present: contentId and versionId are read from it right away.
        workContent = (WorkContents) intent.getSerializableExtra("INTENT_FLAG_WORK_CONTENT");
        effctivTime = intent.getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", 0);

        contentId = workContent.getContentId();
        versionId = workContent.getVersionId();

        OnlineAnswerFrom = intent.getIntExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", -1);

        workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");

        mDownLoadInfo = new DownLoadInfo();
        mDownLoadInfo.setChapterId(workContent.getcId());
        //是否显示答案详情
        setValideSource(false);
        // A stored value of 0 means no earlier session, so the work's own start time is used and
        // persisted; e.g. a stored 1700000000000 is kept and the workContent value is ignored.
        startTime = CWSys.getSharedLong(getStartTimeKey(), 0);
        if (startTime == 0) {
            if (workContent != null) {
                startTime = workContent.getStartTime();
                CWSys.setSharedLong(getStartTimeKey(), startTime);
            }
        }
        // Any stored count other than -1 replaces the timer's starting value, so elapsed seconds
        // continue from an earlier session; submit success writes -1 to reset it.
        int time = CWSys.getSharedInt(getOnLineAnswerKey(), -1);
        if (time != -1) {
            totalTime = time;
        }
    }

    /**
     * Masks the screen-size bits and compares them with SCREENLAYOUT_SIZE_LARGE, so both large and
     * xlarge screens return true.
     */
    public static boolean isPad(Context context){
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void loadData() {
        // The web view is shown first; checkSubmitFailAnswer runs afterwards, so a stored failed
        // submission can replace it with the retry layout.
        showH5View();
        if (DeviceUtil.isPad()){
            // Replaces start_url's default with the local paper.html under the online paper path.
            start_url = "file://" + ESystem.getOnlinePaperPath() + File.separator + "paper.html";
		}else {
			start_url = "file://" + ESystem.getOnlinePaperPath() + File.separator + "paper.html";
		}

        cordovaWebView.loadUrl(start_url);
		showBackBar();
        checkSubmitFailAnswer();
        // Restores photos left without an uploaded URL and queues them for upload again.
        checkUnUpLoadPhotos();
    }

    @Override
    protected void initEvent() {
        // Registration enables the onEventMainThread handlers; onDestroy unregisters both the bus
        // and the upload listener registered below.
        EventBus.getDefault().register(this);
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                ExamActivity.this.onBackPressed();
            }
        });
        brn_submit_again.setOnClickListener(this);
        ALiYunManager.getInstance().registerListener(aLiYunListener);
    }


    /**
     * Routes bridge calls by id; "SetTitle", "Submit" and unknown ids are ignored. Only
     * SetOnlineAnswer and ExitOnlineAnswer take no callback id.
     */
    public void onEventMainThread(SubmitEvent submitEvent) {
        String id = submitEvent.getId();
        String callbackId = submitEvent.getCallbackId();
        if (!id.equals("SetTitle") && !"Submit".equals(id)) {
            if (id.equals("GetOnlineExamination")) {
                getExamExamination(callbackId);
            } else if (id.equals("GetOnlineAnswer")) {
                getOnlineAnswer(callbackId);
            } else if (id.equals("SetOnlineAnswer")) {
                setOnlineAnswer(submitEvent.getJson());
            } else if (id.equals("SubmitOnlineAnswer")) {
                submitOnlineAnswer(callbackId, submitEvent.getJson());
            } else if (id.equals("ExitOnlineAnswer")) {
                exitOnlineAnswer(submitEvent.getJson());
            } else if (id.equals("GetOnlineKey")) {
                getOnlineKey(callbackId);
            } else if (id.equals("TakePhoto")) {
                TakePhoto(submitEvent);
            } else if (id.equals("TakePhotoForPad")) {
                TakePhotoForPad(submitEvent);
            }
        }
    }

    /**
     * Fetches the paper and returns its "data" object to the page with an added isWork flag, e.g.
     * {"ref_score":"100"} becomes {"ref_score":"100","isWork":1} for homework. An empty body, a
     * missing "data" field, a JSON error or a network error only logs, and the JS callback is
     * never answered.
     */
    private void getExamExamination(final String callbackId) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                if (!TextUtils.isEmpty(json)){
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        if (jsonObject.has("data")) {
                            Object object = jsonObject.get("data");
                            // Re-parsing data's string form accepts both a nested object and a
                            // string holding JSON.
                            JSONObject jsonObject1 = new JSONObject(object.toString());
                            if (OnlineAnswerFrom == FROM_HOME_WORK) {
                                jsonObject1.put("isWork", 1);
                            } else {
                                jsonObject1.put("isWork", 2);
                            }
                            result = jsonObject1.toString();
                            sendCallBackSuccess(callbackId, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CWLog.i("onresponse", volleyError.toString());
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("clientId", EConstants.CLIENT_ID);
        params.put("accessToken", HttpRequest.getVerifyInfo().getAccessToken());
        params.put("brandId", EApplication.BRAND_ID + "");
        params.put("versionId", versionId + "");
        String url = HttpHelper.concatUrl(params, EpaperAction.ACTION_GETEXAM_EXAMINATION + "?");
        StringRequest volley = new StringRequest(url, listener, errorListener);
        // Each call builds a new Volley request queue.
        Volley.newRequestQueue(this).add(volley);
    }


    /**
     * Pad variant: the page's fileName becomes a .png in the OnlineAnswerPic folder, and
     * JournalActivity draws straight into that path. No camera permission is checked here; a JSON
     * error or missing fileName only logs.
     */
    private void TakePhotoForPad(SubmitEvent submitEvent) {
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(submitEvent.getJson());
            String fileName = jsonObject.getString("fileName");
            String folder = ESystem.getAnswersImagesPath("OnlineAnswerPic");
            String path = folder + File.separator + fileName + ".png";
            if (!isInsideFolder(folder, path)) {
                return;
            }
            mCameraPath = path;
            callbackId = submitEvent.getCallbackId();
            Intent intent;
            intent = new Intent(this, JournalActivity.class);
            intent.putExtra("PHOTOPATH", mCameraPath);
            startActivityForResult(intent, TAKE_PHOTOFORPAD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Phone variant: the camera writes to TEMP_CAMERA_FILE through a FileProvider URI, and the
     * result is later compressed into the .jpg path built here. Without camera permission, the
     * explanation dialog is shown instead.
     */
    private void TakePhoto(SubmitEvent submitEvent) {
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(submitEvent.getJson());
            String fileName = jsonObject.getString("fileName");
            String folder = ESystem.getAnswersImagesPath("OnlineAnswerPic");
            String path = folder + File.separator + fileName
            + ".jpg";
            if (!isInsideFolder(folder, path)) {
                return;
            }
            mCameraPath = path;
            callbackId = submitEvent.getCallbackId();
            if (XXPermissionTool.isHasPermission(this, Manifest.permission.CAMERA)) {
                Intent intent;
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, new File(TEMP_CAMERA_FILE)));
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
            }else {
                showgetCameraPermissDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments; e.g. fileName "../x" yields folder/../x.jpg,
     * which falls outside "folder/" and is rejected. The appended separator stops a sibling such
     * as "OnlineAnswerPic2" from matching, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String basePath = new File(folder).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Built on first need and reused for later requests.
     */
    private CWDialog getCameraPermissDialog;

    /**
     * Always returns true. When permission already exists, it goes straight to useCamera;
     * otherwise the positive button runs the system request through useCamera.
     */
    private boolean showgetCameraPermissDialog(){
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.CAMERA)){
            useCamera();
        }else{
            if (getCameraPermissDialog == null){
                getCameraPermissDialog = new CWDialog(this);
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
                        getCameraPermissDialog.dismiss();
                    }
                });
            }
                getCameraPermissDialog.show();
        }
        return true;
    }

    /**
     * Requests the camera, plus storage on API 30 and above, with Chinese labels that
     * XXPermissionTool shows. A resultCode of 0 is treated as all granted and launches the same
     * capture intent as TakePhoto.
     */
    private void useCamera() {
        List<String> permissions = new ArrayList<>();
        Map<String, String> permissionRes = new HashMap<>();
        permissionRes.put(Manifest.permission.CAMERA, "相机权限");
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionRes.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取相册权限");
        }

        XXPermissionTool.checkPermissions(this, permissions, permissionRes, REQUEST_PERMISSION_CAMERA, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
            @Override
            public void onCheckPermissionsFinished(int resultCode) {
                if (resultCode == 0){
                    Intent intent;
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider7.getUriForFile(ExamActivity.this, new File(TEMP_CAMERA_FILE)));
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                }
            }
        });

    }

    /**
     * Only logs upload progress and submit status from Answer events.
     */
    public void onEventMainThread(Answer answer) {
        CWLog.i("作业上传进度", answer.getProgress() + "提交状态" + answer.submitStatus);
    }

    /**
     * Plain concatenation without separators plus a fixed suffix; e.g. versionId "v1", workId "0",
     * source 1, user 42, brand 7 gives "v101427SHARE_KET_WORK_NOW_DATA". A missing user
     * contributes an empty string.
     */
    public String getStartTimeKey() {
        String userId = "";
        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
        if (userInfoBase != null) {
            userId = userInfoBase.getUserId() +"";
        }
        return versionId + workId + OnlineAnswerFrom + userId + EApplication.BRAND_ID + "SHARE_KET_WORK_NOW_DATA";
    }

    /**
     * Same parts without the suffix. It keys the draft answer in SerializableManager, the
     * elapsed-seconds int in CWSys, and the pending callback id in ESystem, and the photo key is
     * derived from it.
     */
    public String getOnLineAnswerKey() {
        String userId = "";
        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
        if (userInfoBase != null) {
            userId = userInfoBase.getUserId() + "";
        }
        return versionId + workId + OnlineAnswerFrom + userId + EApplication.BRAND_ID;
    }

    /**
     * Offline, it only shows a toast and the page gets no callback. A remainNum of "3" asks for
     * confirmation about three unanswered items; zero or less submits at once, and any parse
     * failure (bad JSON, null or non-numeric remainNum) also submits directly.
     */
    private void submitOnlineAnswer(final String callbackId, final String json) {
        if (!NetworkUtils.isOnline()){
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return;
        }
        try {
            h5AnswersResponse = gson.fromJson(json, H5AnswersResponse.class);
            int remainNum = Integer.parseInt(h5AnswersResponse.remainNum);
            if (remainNum > 0) {
                String message = "您还有" + remainNum + "道题目未完成，确定交卷吗？";
                showConfirmCommitDialog(this, message, callbackId, json);
            }else{
                submitAnswer(callbackId, json);
            }
        }catch (Exception e){
            submitAnswer(callbackId, json);
        }
    }

    LinearLayout ll_submiting;
    Button brn_submit_again;
    RelativeLayout rel_submit_fail;
    /**
     * Shows the submitting layout and stores json for the retry button. The first photo still
     * lacking a URL is re-queued for upload, and the whole call repeats after 2000 ms instead of
     * submitting; only when every photo has a URL is the Answer built and sent.
     */
    private void submitAnswer(final String callbackId, final String json) {
        this.answerJson = json;
        showSubmitView();

        //判断是否有未上传成功的图片
        for (OnlineAnswerPhotoBean onlineAnswerPhotoBean : onlineAnswerPhotoBeans){
            if (TextUtils.isEmpty(onlineAnswerPhotoBean.photoUrl)){
                //将上传失败的图片重新加到图片上传队列中
                ALiYunManager.getInstance().addPic(onlineAnswerPhotoBean.photoPath, onlineAnswerPhotoBean);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("callbackId", callbackId);
                bundle.putString("answerJson", json);
                ALiYunManager.getInstance().addPic(onlineAnswerPhotoBean.photoPath,onlineAnswerPhotoBean);
                message.setData(bundle);
                //2秒后再去判断是否都上传成功
                upLoadPicHandler.sendMessageDelayed(message, 2000);
                ALiYunManager.getInstance().addPic(onlineAnswerPhotoBean.photoPath,onlineAnswerPhotoBean);
                return;
            }
        }
        final Answer answer = getAnswer(json);

        String answerJson = gson.toJson(answer);
        EpaperDao.getInstance().submitWork(answerJson, 0, answer, new BaseCallBack() {
            @Override
            public void failed(int errorId, Object object) {
                CWLog.i("答案提交失败errorCode:"+errorId, object.toString());
                if (errorId == ErrorCodeConstants.ACCESS_TOKEN_ERROR) {
                    if (loginOut_cwDialog == null) {
                        loginOut_cwDialog = new CWDialog(ExamActivity.this);
                    }
                    String userId = new StringBuilder().append(EApplication.getInstance().getUserInfoBase().getUserId()).toString();

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                    Date date = new Date();

                    loginOut_cwDialog.setMessage("你的账号" + "(" + userId + ")" + "于" + formatter.format(date) + "在另外"
                            + "一台设备登录。如非本人操作，则密码可能已经泄露，建议及时修改密码。");
                    loginOut_cwDialog.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog, int which) {
                            MeJumpManager.jumpToLogin2(ExamActivity.this, R.string.go_back, null, null, 3);
                            loginOut_cwDialog.dismiss();
                        }
                    });
                    loginOut_cwDialog.show();
                }

                showSubmitFailView();
                // Persisting both values lets checkSubmitFailAnswer rebuild the retry state after
                // the activity is recreated.
                SerializableManager.getInstance().serialize(getOnLineAnswerKey(), json);
                ESystem.setSharedString(getOnLineAnswerKey(), callbackId);
                sendCallBackSuccess(callbackId, 0);
            }

            @Override
            public void failed(Object object) {
                SerializableManager.getInstance().serialize(getOnLineAnswerKey(), json);
                ESystem.setSharedString(getOnLineAnswerKey(), callbackId);
                CWLog.i("答案提交失败", object.toString());
                showSubmitFailView();
                sendCallBackSuccess(callbackId, 0);
            }

            @Override
            public void success(Object object) {
                OnlineAnswerSubMitResultBean onlineAnswerSubMitResultBean = (OnlineAnswerSubMitResultBean) object;
                isSubjective = onlineAnswerSubMitResultBean.isHasNoCorrect();
                returnWorkLong = onlineAnswerSubMitResultBean.getWorkLong();
                answer.actualScore = onlineAnswerSubMitResultBean.getScore();
                sendCallBackSuccess(callbackId, 1);
                SerializableManager.getInstance().serialize(getOnLineAnswerKey(), "");
                CWSys.setSharedLong(getStartTimeKey(), 0);
                CWSys.setSharedInt(getOnLineAnswerKey(), -1);
                ESystem.setSharedString(getOnLineAnswerKey(), "");
                if (isJumpToResult) {
                    DownLoadInfo downLoadInfo = new DownLoadInfo();
                    downLoadInfo.setBookId(workContent.getPackageId());
                    downLoadInfo.setChapterId(workContent.getcId());
                    downLoadInfo.setResourceName(workContent.getResourceName());
                    downLoadInfo.setVersionId(workContent.getVersionId());
                    MeJumpManager.jumpToOnlineAnswerResultActivity(ExamActivity.this, OnlineAnswerFrom,totalTime,
                            onlineAnswerSubMitResultBean.getDoWorkId(), answer.workScore, onlineAnswerSubMitResultBean.getScore(),
                            isSubjective, contentId + "", downLoadInfo, 0, effctivTime, workContent, returnWorkLong);
                    finish();
                }
                isSubmiting = false;
            }
        });
    }

    /**
     * 判断是否有提交失败的作业，有则显示提交失败的布局
     */
    private void checkSubmitFailAnswer() {
        // Reads the value stored under the shared answer key. Drafts saved by setOnlineAnswer use
        // that same key, but the retry layout appears only when a callback id is also stored,
        // which happens only on a failed submit; success writes "" to both, which keeps it hidden.
        SerializableManager.getInstance().deSerialize(getOnLineAnswerKey(), new BaseCallBack() {
            @Override
            public void success(Object ret) {
                if (ret != null) {
                    answerJson = String.valueOf(ret);
                    callbackId = ESystem.getSharedString(getOnLineAnswerKey());
                    if (!TextUtils.isEmpty(answerJson) && !TextUtils.isEmpty(callbackId)){
                        showSubmitFailView();
                    }
                }
            }

            @Override
            public void failed(int errorCode, Object error) {
            }

            @Override
            public void failed(Object error) {

            }
        });
    }

    /**
     * Delegates the exit dialog, handing it the answer key (twice), the photo key, the submitting
     * flag, the photo list and the elapsed seconds.
     */
    private void exitOnlineAnswer(String json) {
        String onLineAnswerKey = getOnLineAnswerKey();
        String onLineAnswerPhotoKye = getOnLineAnswerPhotoKye();
        DialogUtil.showConfirmEndOnlineAnswerDialog(this,json, onLineAnswerKey,isSubmiting,onLineAnswerPhotoKye,onlineAnswerPhotoBeans,onLineAnswerKey,totalTime);
    }

    /**
     * Photos from this session plus restored ones. The upload listener fills photoUrl, and
     * submitAnswer blocks submission while any entry is empty.
     */
    private List<OnlineAnswerPhotoBean> onlineAnswerPhotoBeans = new ArrayList<>();
    //获取之前上传失败的图片
    private void checkUnUpLoadPhotos() {
        String onLineAnswerPhotoKye = getOnLineAnswerPhotoKye();
        SerializableManager.getInstance().deSerialize(onLineAnswerPhotoKye, new BaseCallBack() {
            @Override
            public void success(Object ret) {
                if (ret != null) {
                    List<OnlineAnswerPhotoBean> onlineAnswerPhotoBeansTmp = (List<OnlineAnswerPhotoBean>) ret;
                    Iterator<OnlineAnswerPhotoBean> iterator = onlineAnswerPhotoBeansTmp.iterator();
                    while (iterator.hasNext()){
                        OnlineAnswerPhotoBean onlineAnswerPhotoBean = iterator.next();
                        File file = new File(onlineAnswerPhotoBean.photoPath);
                        if (file.exists()){
                            ALiYunManager.getInstance().add(onlineAnswerPhotoBean.photoPath, onlineAnswerPhotoBean);
                        }else{
                            iterator.remove();
                        }
                    }
                    onlineAnswerPhotoBeans.addAll(onlineAnswerPhotoBeansTmp);
                    SerializableManager.getInstance().serialize(getOnLineAnswerPhotoKye(), null);
                }
                super.success(ret);
            }

            @Override
            public void failed(int errorCode, Object error) {
            }

            @Override
            public void failed(Object error) {

            }
        });
    }


    /**
     * Photo list key: the answer key plus the suffix "photo".
     */
    private String getOnLineAnswerPhotoKye(){
        return getOnLineAnswerKey() + "photo";
    }

    private Answer tempAnswer;

    /**
     * Without a logged-in user or json, the Answer carries only contentId and an empty package
     * URL. Otherwise workId and classId fall back to "0", answers come from json, and workScore is
     * ref_score from result parsed as a float. A JSONException from either lookup leaves answers
     * as "[]".
     */
    private Answer getAnswer(String json) {
        tempAnswer = new Answer();
        tempAnswer.setContentId(contentId);
        tempAnswer.setDoWorkPackageUrl("");
        EApplication application = (EApplication) getBaseApplication();
        Clazz clazz = application.getClazz();
        userInfo = application.getUserInfoBase();
        if (userInfo != null) {
            if (json != null) {
                if (TextUtils.isEmpty(workId)){
                    workId = "0";
                }
                tempAnswer.setWorkId(workId);
                tempAnswer.setWorkLong(totalTime);
                tempAnswer.setStartTime(startTime);
                if (clazz == null){
                    classId = "0";
                }else {
                    classId = clazz.getClassId() + "";
                }
                tempAnswer.setClassId(classId);
                tempAnswer.setUserName(userInfo.getRealName());
                if (h5AnswersResponse != null) {
                    tempAnswer.remainNum =  h5AnswersResponse.remainNum;
                }

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    tempAnswer.setWorkAnswers(jsonObject.getString("answers"));
                    String score = new JSONObject(result).getString("ref_score");
                    tempAnswer.setWorkScore(Float.parseFloat(score));
                } catch (JSONException e) {
                    tempAnswer.setWorkAnswers("[]");
                }

                tempAnswer.setJsonVersion("1.0");
                tempAnswer.setUserAnswer("userAnswer.json");
                tempAnswer.setCreateTime(System.currentTimeMillis());
                tempAnswer.setBrandId(EApplication.BRAND_ID);
                tempAnswer.setResourceName(workContent.getResourceName());
                tempAnswer.setVersionId(versionId);
                tempAnswer.setParentVersionId("0");
                tempAnswer.setModuleId(workContent.getModuleId());
                tempAnswer.setResourceType("1f693f76-02f5-4a40-861d-a8503df5183f");
                tempAnswer.setPackageId("0");
                tempAnswer.setcId("0");
            }
        }
        return tempAnswer;
    }

    /**
     * Overwrites the draft under the answer key, which getOnlineAnswer and checkSubmitFailAnswer
     * read back.
     */
    private void setOnlineAnswer(String json) {
        SerializableManager.getInstance().serialize(getOnLineAnswerKey(), json);
    }

    /**
     * Returns the stored draft's string form; both failure callbacks answer with an empty string.
     */
    private void getOnlineAnswer(final String callbackId) {
        SerializableManager.getInstance().deSerialize(getOnLineAnswerKey(), new BaseCallBack() {
            @Override
            public void success(Object ret) {
                sendCallBackSuccess(callbackId, ret.toString());
            }

            @Override
            public void failed(int errorCode, Object error) {
                sendCallBackSuccess(callbackId,"");
            }

            @Override
            public void failed(Object error) {
                sendCallBackSuccess(callbackId,"");
            }
        });
    }

    /**
     * Hands the storage key to the page so it can address the same draft.
     */
    private void getOnlineKey(final String callbackId) {
        sendCallBackSuccess(callbackId, getOnLineAnswerKey());
    }

    @Override
    public void onLoadOver() {
        hideTitleBar();
    }


    /**
     * Does not call super: the page's local.getAnswer() result (a JSON-encoded value from
     * evaluateJavascript) goes to the exit dialog, and that dialog decides whether to leave. When
     * evaluateJavascript is missing, the NoSuchMethodError is swallowed and Back does nothing.
     */
    @Override
    public void onBackPressed() {
        try{
            systemWebView.evaluateJavascript("local.getAnswer()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String answerJson) {
                    CWLog.i("从JS获取的答案：", answerJson);
                    exitOnlineAnswer(answerJson);
                }
            });
        }catch (NoSuchMethodError e) {

        }
    }

    /**
     * The button labelled cancel is set as the positive one without a listener; the one labelled
     * OK is the negative button and runs submitAnswer.
     */
    public void showConfirmCommitDialog(Activity activity, String content,final String callbackId, final String json) {
        CWDialog cwDialog = new CWDialog(activity);
        cwDialog.setMessage(content);
        cwDialog.setPositiveButton(android.R.string.cancel, null)
                .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitAnswer(callbackId, json);
                            }
                        }).show();
    }

    @Override
    public void onBackFinish() {

    }

    @Override
    protected void onResume() {
        isJumpToResult = true;
        super.onResume();
    }

    /**
     * Offers each finished page URL to the bounded queue. add throws IllegalStateException once
     * five URLs wait unconsumed, and the catch drops the new URL; super still handles every
     * message.
     */
    protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
        @Override
        public Object onMessage(String id, Object data) {
            if("onPageFinished".equals(id)) {
                try {
                    onPageFinishedUrl.add((String) data);
                }catch (IllegalStateException e) {
                }
            }
            return super.onMessage(id, data);
        }
    };

    public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(5);
    /**
     * Default from EConstants.onHost; loadData replaces it before loading.
     */
    public String start_url = EConstants.onHost("H5_HOST", "http://192.168.18.181/mobile/v1706_moliban/onlinePaper/index.html");
    /**
     * Elapsed seconds, advanced by runnable and possibly restored in init.
     */
    private int totalTime = 0;

    Handler handler = new Handler();

    /**
     * Runs on the main-thread handler: +1 per second, re-posting itself each time.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            totalTime++;
            handler.postDelayed(this,1000);
        }
    };

    public CordovaWebView getCordovaWebView(){
        return cordovaWebView;
    }

    /**
     * Stops navigation on late success, detaches the upload listener and the event bus, cancels
     * the timer and pending resubmits, then tears down the web view, the engine and the plugins.
     */
    @Override
    protected void onDestroy() {
        isJumpToResult = false;
        ALiYunManager.getInstance().unRegisterListener(aLiYunListener);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
        upLoadPicHandler.removeCallbacksAndMessages(null);
        if (systemWebView != null) {
            systemWebView.destroy();
        }
        if(cordovaWebView != null) {
            cordovaWebView.getEngine().destroy();
        }
        if (cordovaWebView != null) {
            cordovaWebView.getPluginManager().onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Resubmits using the fields that the last submit or checkSubmitFailAnswer set; offline, it
     * only shows a toast.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit_again){
            if (!NetworkUtils.isOnline()){
                ToastUtil.INSTANCE.toastCenterNoNetError();
                return;
            }
            submitAnswer(callbackId, answerJson);
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled capture changes nothing and the page's photo
     * callback stays unanswered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == NewLoginActivity.FOR_LOGIN) {
                finish();
            }else if (requestCode == PHOTO_REQUEST_CAMERA) {
                try {
                    // Compresses the temp capture at quality 100 into mCameraPath and returns the
                    // resulting path.
                    String photoPath = FileUtil.compressImage(TEMP_CAMERA_FILE, mCameraPath, 100);
                    OnlineAnswerPhotoBean onlineAnswerPhotoBean = new OnlineAnswerPhotoBean();
                    onlineAnswerPhotoBean.photoPath = photoPath;
                    onlineAnswerPhotoBean.callbackId = callbackId;
                    ALiYunManager.getInstance().addPic(photoPath, onlineAnswerPhotoBean);
                    // Builds the remote URL from the file host and this path's upload key before
                    // the upload finishes. The bean's own photoUrl stays empty until the listener
                    // confirms the upload, which is what submitAnswer checks.
                    String onlinePhotoUrl = ALiYunManager.getFileHost() + ALiYunManager.getInstance().getPicKey(photoPath);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("photoPath", photoPath);
                    jsonObject.put("photoUrl", onlinePhotoUrl);
                    onlineAnswerPhotoBeans.add(onlineAnswerPhotoBean);
                    sendCallBackSuccess(onlineAnswerPhotoBean.callbackId,jsonObject);
                }catch (Exception e){
                    showToastError("获取图片失败，请重新拍照上传");
                    e.printStackTrace();
                }

            }else if (requestCode == TAKE_PHOTOFORPAD) {
                // JournalActivity already wrote the image at mCameraPath, so it is queued without
                // compression.
                try {
                    OnlineAnswerPhotoBean onlineAnswerPhotoBean = new OnlineAnswerPhotoBean();
                    String onlinePhotoUrl = ALiYunManager.getFileHost() + ALiYunManager.getInstance().getPicKey(mCameraPath);
                    onlineAnswerPhotoBean.photoPath = mCameraPath;
                    onlineAnswerPhotoBean.callbackId = callbackId;
                    ALiYunManager.getInstance().addPic(mCameraPath, onlineAnswerPhotoBean);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("photoPath", mCameraPath);
                    jsonObject1.put("photoUrl", onlinePhotoUrl);
                    onlineAnswerPhotoBeans.add(onlineAnswerPhotoBean);
                    sendCallBackSuccess(onlineAnswerPhotoBean.callbackId,jsonObject1);
                }catch (Exception e){
                    showToastError("获取图片失败，请重新拍照上传");
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Marks every list entry with the same photoPath as uploaded. Failures and progress are
     * ignored, so a failed upload keeps an empty URL, and submitAnswer re-queues it.
     */
    private ALiYunManager.ALiYunListener aLiYunListener = new ALiYunManager.ALiYunListener() {
        @Override
        public void onSuccess(Object object, String photoUrl) {
            try {
                OnlineAnswerPhotoBean metaData = (OnlineAnswerPhotoBean) object;
                for (OnlineAnswerPhotoBean onlineAnswerPhotoBean : onlineAnswerPhotoBeans){
                    if (onlineAnswerPhotoBean.photoPath.equals(metaData.photoPath)){
                        onlineAnswerPhotoBean.photoUrl = photoUrl;
                    }
                }
            }catch (Exception e){
                showToastError("图片上传失败，请重试");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Object object, int errorCode) {
        }

        @Override
        public void onProgress(Object object, long currentSize, long totalSize) {

        }
    };

    /**
     * 显示h5加载完的布局
     */
    private void showH5View() {
        isSubmiting = false;
        systemWebView.setVisibility(View.VISIBLE);
        hideTitleBar();
        ll_submiting.setVisibility(View.GONE);
        rel_submit_fail.setVisibility(View.GONE);
    }

    /**
     * 显示交卷的布局
     */
    private void showSubmitView() {
        isSubmiting = true;
        showTitleBar();
        systemWebView.setVisibility(View.GONE);
        ll_submiting.setVisibility(View.VISIBLE);
        rel_submit_fail.setVisibility(View.GONE);
    }

    /**
     * 显示交卷失败的布局
     */
    private void showSubmitFailView() {
        isSubmiting = true;
        hideTitleBar();
        systemWebView.setVisibility(View.GONE);
        ll_submiting.setVisibility(View.GONE);
        rel_submit_fail.setVisibility(View.VISIBLE);
    }

    /**
     * Each overload wraps the id in a new CallbackContext on cordovaWebView and delivers a
     * JSONObject, a string or an int to the page's callback.
     */
    private void sendCallBackSuccess(final String callbackId, final JSONObject jsonObject) {
        CallbackContext callbackContext = new CallbackContext(callbackId, cordovaWebView);
        callbackContext.success(jsonObject);
    }

    private void sendCallBackFail(final String callbackId,String failContent) {
        CallbackContext callbackContext = new CallbackContext(callbackId, cordovaWebView);
        callbackContext.error(failContent);
    }

    private void sendCallBackSuccess(String callbackId, String result) {
        CallbackContext callbackContext = new CallbackContext(callbackId, cordovaWebView);
        callbackContext.success(result);
    }

    private void sendCallBackSuccess(final String callbackId, final int success) {
        CallbackContext callbackContext = new CallbackContext(callbackId, cordovaWebView);
        callbackContext.success(success);
    }

    /**
     * Clears isJumpToResult, then on the UI thread paints the decor view white, removes its
     * children and calls the real finish, so callers on any thread can use it.
     */
    @Override
    public void finish() {
        isJumpToResult = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup dv = (ViewGroup) getWindow().getDecorView();
                dv.setBackgroundColor(getResources().getColor(R.color.white));
                for (int i = 0; i < dv.getChildCount(); i++) {
                    if (dv.getChildAt(i).getParent() != null) {
                        dv.removeView(dv.getChildAt(i));
                    }

                }
                ExamActivity.super.finish();
            }
        });
    }

    /**
     * Left empty; the camera flow reacts to permissions through the listener passed to
     * XXPermissionTool.checkPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
