/*
 * Shows a learning-record web page in a WebView and acts on the messages that page sends, each
 * arriving as a SubmitEvent and dispatched by id. Some messages change the screen: the title, a
 * share button, a text for WeChat sharing, or a reply carrying the WeChat app id. The "onRevised"
 * message fills the shared workContents field and starts a chain of steps. That chain checks
 * whether the work package is already on disk and, if it is not, fetches its catalogue info and
 * queues a download. Download events then re-enter the same check until the files exist, and the
 * activity jumps to the work screen and finishes. The "JumpToOldRead" message reads saved answer
 * audio from local storage and opens the dictation screen, downloading the answer package first
 * when the saved answers cannot be read.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.HomeWorkUtil;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.ShareBean;
import com.obsavik.epaper.modules.me.bean.OldReadRecordBean;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.util.AddPointTypes;
import com.obsavik.epaper.modules.me.util.MyWorkFileManager;
import com.obsavik.epaper.modules.scan.bean.EpaperQRInfo;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.ShareDialog;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Learning-record host screen; it listens on two event buses, the default one registered in
 * onStart and the download one registered in init and onResume.
 */
public class LearnRecordH5Activity extends BaseHtmlActicity {
    private static final String TAG = "===LearnRecordH5Ac";
    private String title;
    private String url;
    private int type;
    private String workId;
    /**
     * Counts "GetShareInfo" messages; the count is only written to the log.
     */
    private int visitCount = 0;
    /**
     * Created once in the constructor and overwritten field by field on each "onRevised" message.
     * The download event handler reads it later to decide whether a finished or progressing
     * download belongs to the current correction.
     */
    private WorkContents workContents;

    public LearnRecordH5Activity() {
        workContents = new WorkContents();
    }

    /**
     * Dispatches on the page's message id; any id not listed, including those whose branch is
     * empty, is ignored.
     */
    public void onEventMainThread(SubmitEvent event) {
        Log.d(TAG, "onEventMainThread+" + event.getId() + "--Json:" + event.getJson());
        switch (event.getId()) {
            case "JumpToOldListen_Speak":
                break;
            case "JumpToOldRead":
                JumpToOldRead(event);
                break;
            case "GetComments":
                break;
            case "GetShareInfo":
                Log.d(TAG, "获取到的json" + event.getJson());
                // Each share-info message rebuilds the share button's listener, so a click uses
                // the JSON from the most recent message.
                visitCount++;
                Log.d(TAG, "######visitCount#########" + visitCount);
                showShareBtn(event);
                break;
            case "GetDubbingInfo":
                String s = event.getJson();
                // A malformed JSON payload is only printed, and wx_text keeps its previous value.
                try {
                    JSONObject obj = new JSONObject(s);
                    if(obj.has("title")){
                        String titleStr =obj.getString("title");
                        // wx_text is inherited from the base class; this branch only sets it and
                        // never reads it.
                        wx_text="配音内容《"+titleStr+"》";
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "SetTitle":
                try{
                    String json = event.getJson();
                    JSONObject obj = new JSONObject(json);
                    if(obj.has("title")){
                        String titleStr =obj.getString("title");
                        // doWorkType comes from the intent in init. When it is 1, the page title
                        // gets the correction prefix, so "Unit 1" is shown as "订正错题  Unit 1".
                        setTitleText((doWorkType == 1 ? "订正错题  " : "") + titleStr);
                        // The right image button is hidden only for this exact title; any other
                        // title leaves the button as it was.
                        if(titleStr.equals("学习记录")){
                            hideRightImgBtn();
                        }
                    }
                }catch (Exception e){
                    e.getStackTrace();
                }
                break;
            case "GetWeiXinAppId":
                JSONObject jobj = new JSONObject();
                // If the put fails, the reply below is still sent, carrying an empty JSON object.
                try {
                    jobj.put("appId", EConstants.WEIXIN_APP_ID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Answers the page through the callback id it supplied, so the page can match this
                // reply to its request.
                sendCallBack(event.getCallbackId(), jobj.toString());
                break;
            case "onRevised":
                // This branch parses with fastjson, whereas the other branches use org.json or
                // Gson.
                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(event.getJson());
                Integer index = object.getInteger("index");
                workContents.setcId(object.getString("cId"));
                workContents.setPackageId(object.getString("packageId"));
                workContents.setModuleId(object.getInteger("moduleId"));
                workContents.setVersionId(object.getString("versionId"));
                workContents.setResourceName(object.getString("resourceName"));
                workContents.setResourceType(object.getString("resourceType"));
                workContents.setContentId(object.getInteger("contentId"));
                workContents.setDoWorkId(object.getString("doWorkId"));
                // Exam mode is always 0 for a correction started from this page.
                workContents.setExamMode(0);
                // String.valueOf on the boxed Integer gives "3" for index 3, and gives "null" when
                // the page sends no index.
                workContents.setCheckedResource(String.valueOf(index));
                workContents.setParentVersionId(object.getString("parentVersionId"));
                workContents.setWorkScore(object.getFloat("workScore"));
                // Kept in a field because both jumps to the work screen read it after the
                // asynchronous download and file reads complete.
                workId = object.getString("workId");
                // The progress dialog is shown before the check. Every later path, whether it
                // jumps, fails or waits for the download, either hides the dialog or keeps
                // updating it.
                showDownloadProgress("下载中，请稍后...");
                jumpToDoWorkAfterDownload(workContents);
                break;
        }
    }

    /**
     * Shows the share icon and attaches a click listener. The event's JSON is parsed into a
     * ShareBean only when the user taps, not when the message arrives.
     */
    private void showShareBtn(final SubmitEvent event) {
        showRightBtn();
        setImgRightBtn(R.mipmap.ic_share);
        setImgRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                // Guest users get the login dialog instead of the share dialog.
                if (EConstants.IS_YOUKE) {
                    new NewLoginDialog(LearnRecordH5Activity.this).showLoginDialog();
                } else {
                    Gson gson = new Gson();
                    Log.d(TAG, "获取到的json" + event.getJson());
                    ShareBean sb = gson.fromJson(event.getJson(), ShareBean.class);
                    ShareDialog dia = new ShareDialog(LearnRecordH5Activity.this, sb);
                    // Passes the done-work id so the share dialog can award points of the share
                    // type.
                    dia.setParamForAddPoint(sb.getDoWorkId(), AddPointTypes.SHERE_SCORE);
                    dia.show();
                }
            }
        });
    }

    /**
     * Copies the page's params into an Answer and passes it on to getSynReadUrl. Only the listed
     * fields are set.
     */
    private void JumpToOldRead(SubmitEvent event) {
        OldReadRecordBean bean = new Gson().fromJson(event.getJson(), OldReadRecordBean.class);
        OldReadRecordBean.Params params = bean.params;
        Answer answer = new Answer();
        answer.setComment(params.comment);
        answer.setResourceName(params.resourceName);
        answer.setResourceType(params.resourceType);
        answer.setVersionId(params.versionId);
        answer.setParentVersionId(params.parentVersionId);
        answer.setModuleId(params.moduleId);
        answer.setcId(params.cId);
        answer.setDoWorkPackageUrl(params.doWorkPackageUrl);
        getSynReadUrl(answer);
    }

    /**
     * 获取同步读url
     */
    private void getSynReadUrl(final Answer answer) {
        // Prefers the remote package URL and falls back to the local path when the URL is empty.
        String path = answer.getDoWorkPackageUrl();
        if (TextUtils.isEmpty(path)) {
            path = answer.getDoWorkLocalPath();
        }
        // Takes the file name between the last "/" and the last ".", so ".../ab12.zip" gives
        // "ab12". The path needs a "." after its last "/", or substring throws.
        String uuid = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        Type type = new TypeToken<List<WorkAnswers<RepeatAnswerInfo>>>() {
        }.getType();
        String answerRecordPath = ESystem.getAnswersUserAnswerPath(uuid);
        final ArrayList<String> urls = new ArrayList<>();
        final String prePath = "file://" + ESystem.getAnswersUuidPath(uuid) + File.separator;
        // Reads the saved list of answer groups and flattens every group's answers, in order, into
        // urls.
        EpaperDao.getInstance().getSerializableObjects(answerRecordPath, type, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object result) {
                List<WorkAnswers<RepeatAnswerInfo>> list = (List<WorkAnswers<RepeatAnswerInfo>>) result;
                for (int i = 0; i < list.size(); i++) {
                    WorkAnswers<RepeatAnswerInfo> workAnswer = list.get(i);
                    List<RepeatAnswerInfo> listAnswer = workAnswer.getAnswers();
                    for (int j = 0; j < listAnswer.size(); j++) {
                        RepeatAnswerInfo answer = listAnswer.get(j);
                        urls.add(prePath + answer.getAudioUrl());
                    }
                }
                // Builds a Module holding exactly one ModuleContent taken from the Answer, which
                // the dictation screen needs alongside the audio list.
                Module module = new Module();
                ModuleInfo info = new ModuleInfo();
                info.setModuleId(answer.getModuleId());
                info.setcId(answer.getcId());
                module.setModuleInfo(info);
                ModuleContent con = new ModuleContent();
                con.setResourceName(answer.getResourceName());
                con.setResourceType(answer.getResourceType());
                con.setVersionId(answer.getVersionId());
                con.setParentVersionId(answer.getParentVersionId());
                ArrayList<ModuleContent> list1 = new ArrayList<>();
                list1.add(con);
                module.setResourceList(list1);
                EpaperJumpManager.jumpToDictaion(answer, R.string.go_back, LearnRecordH5Activity.this, module, urls);
            }

            @Override
            public void failed(int error_code, Object result) {
                super.failed(error_code, result);
                // Either failure path downloads the answer package, and on success
                // handLocalWorkFile calls getSynReadUrl again.
                handLocalWorkFile(answer);
            }

            @Override
            public void failed(Object result) {
                super.failed(result);
                handLocalWorkFile(answer);
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        //改变状态栏颜色
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        // Passes false to the base class's source setting before the start URL is chosen.
        setValideSource(false);
        Intent intent = getIntent();
        title = intent.getStringExtra("INTENT_FLAG_TITLE");
        url = intent.getStringExtra("INTENT_FLAG_URL");
        type = intent.getIntExtra("INTENT_FLAG_TYPE", -1);
        // Defaults to 0 when the intent does not carry the flag; only the value 1 changes the
        // title.
        doWorkType = getIntent().getIntExtra("INTENT_FLAG_DO_WORK_TYPE", 0);
        Log.e(TAG, "init H5: " + title + "===" + url);
        //注册enventBus
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }

        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        // Without verify info, the activity shows an error toast and calls finish. The statements
        // after this if block still run during this call.
        if (verifyInfo != null) {
            String accessToken = verifyInfo.getAccessToken();
            String clientId = verifyInfo.getClientId();
            String userId = EApplication.getInstance().getUserInfoBase().getUserId() + "";
            String brandId = "" + EApplication.BRAND_ID;
            // Appends the credentials as query parameters to the learning-record base URL. A
            // non-empty URL from the intent takes precedence over this one.
            String retUrl = EpaperConstant.URL_LEARN_RECORD_H5 + "accessToken=" + accessToken + "&clientId=" + clientId + "&userId=" + userId + "&brandId=" + brandId;
            setStartURL(TextUtils.isEmpty(url) ? retUrl : url);
        } else {
            showToastError("无法获取用户信息，请重新登录后重试");
            finish();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        //重写goback事件
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                finish();
            }
        });
    }

    /**
     * Reacts to download status changes. Any exception thrown here hides the progress dialog, so
     * the dialog cannot stay on screen after a failure.
     */
    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        try {
            DownLoadInfo downLoadInfo = event.getInfo();
            if (downLoadInfo != null) {
                // This status hides only the horizontal bar and the cancel button, and leaves the
                // progress dialog up.
                if (downLoadInfo.getStatus() == 24) {
                    hideDownloadHorizontalProgressBar();
                    hideCancelButtonOfDownloadProgress();
                } else if (downLoadInfo.getStatus() == 5 ||
                        downLoadInfo.getStatus() == 26 ||
                        downLoadInfo.getStatus() == 26) {
                    ToastUtil.INSTANCE.toastCenterError(R.string.download_fail);
                    hideDownloadProgress();
                } else if (downLoadInfo.getStatus() == 3) {
                    // The finished package is processed only while this activity is on top;
                    // otherwise the dialog is closed and nothing else happens.
                    if (isTopActivity()) {
                        judgeDownloadInfoAndWorkContents(downLoadInfo, workContents);
                    } else {
                        hideDownloadProgress();
                    }
                } else if (downLoadInfo.getStatus() == 2) {
                    // Progress is updated only when the download matches the current workContents,
                    // so downloads for other resources do not move the bar.
                    HomeWorkUtil.matchCurrentDownloadingHomework(downLoadInfo, workContents, new HomeWorkUtil.ResoureTypeMatchListener() {
                        @Override
                        public void homeworkMatchSuccess(DownLoadInfo downLoadInfo) {
                            Log.e(TAG, "onEventMainThread STATUS_DOWNLOADING: " + downLoadInfo.getChapterName() + "  " + downLoadInfo.getResourceName() + "  progress" + downLoadInfo.getProgress());
                            updateDownloadProgress(downLoadInfo.getProgress());
                        }

                        @Override
                        public void homeworkMatchFailed() {

                        }
                    });
                }
            } else {
                CWLog.e(TAG, "downLoadInfo == null:");
            }
        } catch (Exception e) {
            e.getStackTrace();
            hideDownloadProgress();
        }
    }

    /**
     * Runs after a download reaches the status handled in the branch above. For module types that
     * the ListenSpeakUtil check accepts, the dialog stays visible through the next jump.
     */
    private void judgeDownloadInfoAndWorkContents(DownLoadInfo downLoadInfo, WorkContents workContents) {
        if (isDownloadProessBarShowing() && !ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(workContents.getModuleId())) {
            //如果当前有下载任务，先隐藏下载
            hideDownloadProgress();
        }
        HomeWorkUtil.matchCurrentDownloadingHomework(downLoadInfo, workContents, new HomeWorkUtil.ResoureTypeMatchListener() {
            @Override
            public void homeworkMatchSuccess(DownLoadInfo downLoadInfo) {
                // Re-runs the disk check, which now finds the package and jumps to the work
                // screen.
                jumpToDoWorkAfterDownload(workContents);
            }

            @Override
            public void homeworkMatchFailed() {
                hideDownloadProgress();
            }
        });
    }

    /**
     * Decides between opening the work screen now and starting a download. The new per-version
     * layout is tried first, then the older layout keyed by package and chapter.
     */
    private void jumpToDoWorkAfterDownload(WorkContents workContents) {
        try {
            DownLoadInfo info = DownLoad.getInstance().isPackageExist_New(workContents.getPackageId(), workContents.getcId(), workContents.getModuleId() + "", workContents.getVersionId());
            DownLoadInfo info_old = DownLoad.getInstance().isPackageExist(workContents.getPackageId(), workContents.getcId());
            String oldpath = ESystem.getPackagesMainJsonPath(workContents.getPackageId(), workContents.getcId());
            String oldCata = ESystem.getPackagesCatalogueJsonPath(workContents.getPackageId(), workContents.getcId());
            String oldResource = ESystem.getPackagesResourcePath(workContents.getPackageId(), workContents.getcId());
            // If neither layout is recorded, catalogue info is fetched and a download is queued.
            // The matching download event brings control back to this method.
            if (info == null && info_old == null) {
                getCatalogueInfoAction(workContents.getPackageId(), workContents.getcId(), workContents.getModuleId(), workContents.getVersionId(), workContents.getResourceName(), workContents.getResourceType());
            } else {
                if (info != null) {
                    File file = new File(ESystem.getPackagesCatalogueNew(workContents.getPackageId(), workContents.getcId(), workContents.getModuleId() + "", workContents.getVersionId()));
                    File file1 = new File(ESystem.getPackagesMediaPath_New(workContents.getPackageId(), workContents.getcId(), workContents.getModuleId() + "", workContents.getVersionId()));
                    File file2 = new File(ESystem.getPackagesResourcePath_New(workContents.getPackageId(), workContents.getcId(), workContents.getModuleId() + "", workContents.getVersionId()));
                    // The new layout needs all three paths: catalogue, media and resources. If any
                    // one is missing, the dialog closes and no download is retried.
                    if (file.exists() && file1.exists() && file2.exists()) {
                        hideDownloadProgress();
                        EpaperJumpManager.jumpToListenSpeakWorkNew(R.string.go_back, this, true, workId, 0L, info, "0", workContents.getCheckedResource(), 2, 0, workContents, 0, doWorkType);
                        // Finishes so that back from the work screen does not return to this
                        // record page.
                        finish();
                    } else {
                        hideDownloadProgress();
                    }
                } else if (info_old != null) {
                    File fileInfo = new File(oldpath);
                    File fileCata = new File(oldCata);
                    File fileResource = new File(oldResource);
                    // The old layout needs the main JSON, the catalogue and the resources before
                    // it reads Main locally.
                    if (fileInfo.exists() && fileCata.exists() && fileResource.exists()) {
                        localJumpAction(workContents, info_old, workId, true);
                    } else {
                        hideDownloadProgress();
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            hideDownloadProgress();
        }
    }

    /**
     * 本地读取Main.json，感觉本地跳转
     */
    private void localJumpAction(final WorkContents workContents, final DownLoadInfo info, final String
            workId, final boolean dowork_isOld) {
        try {
            String mainPath = ESystem.getPackagesMainJsonPath(workContents.getPackageId(), workContents.getcId());
            EpaperDao.getInstance().getSerializableObjects(mainPath, Main.class, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void success(Object result) {
                    Main main = (Main) result;
                    getCatalogueFile(workContents, info, main.getCatalogueFile(), main.getJsonVersion(), workId, "0", 0, dowork_isOld);
                }

                @Override
                public void failed(Object result) {
                    FeedbackUtil.getInstance().addFeedbackLog(5, "获取本地Main数据失败", "本地读取资源");
                    ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                    hideDownloadProgress();
                }

                @Override
                public void failed(int error_code, Object result) {
                    hideDownloadProgress();
                    FeedbackUtil.getInstance().addFeedbackLog(5, "获取本地Main数据失败", "本地读取资源");
                    ToastUtil.INSTANCE.toastCenterError("获取本地Main数据失败");
                    // The base class's failure handling is skipped when the download info has
                    // status 22.
                    if (info.getStatus() != 22) {
                        super.failed(error_code, result);
                    }
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
            hideDownloadProgress();
        }
    }


    /**
     * 获取catalogue文件
     */
    private void getCatalogueFile(final WorkContents workContents, final DownLoadInfo info, String
            catalogueFile, final String jsonVersion, final String workId, final String classId, final int serviceId, final boolean dowork_isOld) {
        try {
            // catalogueFile is a name relative to the packages root, so "a/catalogue.json" becomes
            // "<packages>/a/catalogue.json".
            String catalogFullPath = ESystem.getPackagesPath() + File.separator + catalogueFile;
            Type type = new TypeToken<List<Module>>() {
            }.getType();
            EpaperDao.getInstance().getSerializableObjects(catalogFullPath, type, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void success(Object result) {
                    try {
                        List<Module> modules = (List<Module>) result;
                        Module m = HomeWorkUtil.getModule(modules, workContents);
                        // A missing module is only logged as feedback; execution continues to the
                        // index lookup and the jump.
                        if (m == null) {
                            //module解析失败或者网络资源每过来
                            FeedbackUtil.getInstance().addFeedbackLog(5, "解压后没有找到指定module", getRemarkNoFoundModule(workContents), true);
                        }
                        int index = HomeWorkUtil.getModuleContentIndex(m, workContents);
                        // Uses class id "0" and service id 0 as passed in from localJumpAction.
                        // The index chooses which resource within the module opens first.
                        EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back, LearnRecordH5Activity.this, workId, info, m, index, classId, jsonVersion, workContents.getCheckedResource(), 2, serviceId, workContents, 0, doWorkType, dowork_isOld);
                        finish();
                    } catch (Exception e) {
                        e.getStackTrace();
                        hideDownloadProgress();
                    }
                }

                @Override
                public void failed(Object result) {
                    FeedbackUtil.getInstance().addFeedbackLog(5, "获取本地Modules失败", "本地读取资源");
                    ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                    hideDownloadProgress();
                    CWLog.e(TAG, result.toString());
                }

                @Override
                public void failed(int error_code, Object result) {
                    hideDownloadProgress();
                    FeedbackUtil.getInstance().addFeedbackLog(5, "获取本地Modules失败", "本地读取资源", true);
                    ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                    super.failed(error_code, result);
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
            hideDownloadProgress();
        }
    }

    /**
     * Builds a feedback remark from chapter, package and resource name; cId "c1", packageId "p9"
     * and "Unit 1" give "c1_p9  Unit 1".
     */
    private String getRemarkNoFoundModule(WorkContents workContents) {
        return workContents.getcId() + "_" + workContents.getPackageId() + "  " + workContents.getResourceName();
    }

    /**
     * Asks the server for the chapter's download info and turns it into a DownLoadInfo task. The
     * task is queued directly only on Wi-Fi and when storage has room.
     */
    private void getCatalogueInfoAction(String packageId, String cId, int moduleId, String versionId, final String resourceName, final String resourceType) {
        try {
            EpaperDao.getInstance().getCatalogueInfoNew(packageId, cId, moduleId + "", versionId, new BaseExtCallBack(this) {
                @Override
                public void success(Object result) {
                    try {
                        EpaperQRInfo epaperQRInfo = (EpaperQRInfo) result;
                        String url = epaperQRInfo.getDownLoadUrl();
                        DownLoadInfo info = new DownLoadInfo();
                        info.setType(epaperQRInfo.getcType());
                        info.setResourceName(resourceName);
                        info.setResourceType(resourceType);
                        info.setBookId(epaperQRInfo.getPackageId());
                        info.setBookName(epaperQRInfo.getPackageName());
                        info.setIconUrl(epaperQRInfo.getPackageCover());
                        info.setChapterId(epaperQRInfo.getcId());
                        info.setChapterName(epaperQRInfo.getcName());
                        // The module id and version id come from this call's arguments, not from
                        // the server reply, so the download event can be matched back to
                        // workContents.
                        info.setModuleId(moduleId + "");
                        info.setVersionId(versionId);
                        info.setUrl(url);
                        info.setSavePath(FileUtil.getSavePathByUrl(url));
                        // New tasks start with status 1, the same value answerToDownLoadInfo uses.
                        info.setStatus(1);
                        info.setHash(epaperQRInfo.getHash());
                        String size = epaperQRInfo.getFileSize();
                        // Keeps only the number before the first space, so "12.5 MB" is stored as
                        // "12.5". A size without a space leaves the size unset.
                        if (!TextUtils.isEmpty(size) && size.contains(" ")) {
                            info.setSize(size.split(" ")[0]);
                        }
                        // With too little free storage, the full-storage dialog is shown and
                        // nothing is queued.
                        if (DialogUtil.sdIsFullForDownload(info)) {
                            DialogUtil.showSdFullDialog(LearnRecordH5Activity.this, info.getSize());
                        } else {
                            //非wifi环境下弹出提示
                            if (NetworkUtils.isWifiOnline()) {
                                DownLoad.getInstance().addTask(info);
                            } else {
                                hideDownloadProgress();
                                DialogUtil.showWIFIDialog(LearnRecordH5Activity.this, info);
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                        hideDownloadProgress();
                    }
                }

                @Override
                public void failed(int error_code, Object result) {
                    hideDownloadProgress();
                    // A null result is logged as an empty message; otherwise its toString is used.
                    String errormsg = "";
                    if (result == null) {
                        errormsg = "";
                    } else {
                        errormsg = result.toString();
                    }
                    FeedbackUtil.getInstance().addFeedbackLog(5, "packageId:" + packageId + ",cId:" + cId + error_code + "," + "errorMsg:" + errormsg, "获取章节目录信息以及下载地址失败" + getUrl());
                    ToastUtil.INSTANCE.toastCenterError("获取章节目录信息以及下载地址失败");
                }

                @Override
                public void failed(Object result) {
                    hideDownloadProgress();
                    String errormsg = "";
                    if (result == null) {
                        errormsg = "";
                    } else {
                        errormsg = result.toString();
                    }
                    FeedbackUtil.getInstance().addFeedbackLog(5, "packageId:" + packageId + "mcId:" + cId + "," + "errorMsg:" + errormsg, "获取章节目录信息以及下载地址失败" + getUrl());
                    ToastUtil.INSTANCE.toastCenterError("获取章节目录信息以及下载地址失败");
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
            hideDownloadProgress();
        }
    }

    @Override
    protected void loadData() {
        // startURL is set in init, so init must run before this method loads the page.
        loadUrl(startURL.toString());
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered in every onStart and unregistered in every onStop, so the default bus
        // delivers events only while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //unregister
        if (EventBus.getDownLoadInstance().isRegistered(this) && !isTopActivity()) {
            EventBus.getDownLoadInstance().unregister(this);
            hideDownloadProgress();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Last unregister, for the case where onStop left the download bus registered.
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().unregister(this);
        }
    }

    /**
     * 处理本地作答保存的答案
     */
    private void handLocalWorkFile(final Answer answer) {
        //通过本地作答记录,再次下载相应的文件
        DownLoadInfo downLoadInfo = answerToDownLoadInfo(answer);
        showCricleProgress(R.string.loading_work);
        MyWorkFileManager.getInstance().addWorkToDownLoad(downLoadInfo, new BaseExtCallBack(LearnRecordH5Activity.this,
                EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(int error_code, Object result) {
                super.failed(error_code, result);
                hideCricleProgress();
            }

            @Override
            public void failed(Object result) {
                // Unlike the other failure override, this one does not call the base class's
                // handling.
                hideCricleProgress();
            }

            @Override
            public void success(Object result) {
                hideCricleProgress();
                getSynReadUrl(answer);
            }
        });
    }

    /**
     * Builds a download task holding only book, chapter, URL and save path. The save path is
     * derived from the same package URL.
     */
    private DownLoadInfo answerToDownLoadInfo(Answer answer) {
        DownLoadInfo downLoadInfo = new DownLoadInfo();
        downLoadInfo.setBookId(answer.getPackageId());
        downLoadInfo.setChapterId(answer.getcId());
        downLoadInfo.setUrl(answer.getDoWorkPackageUrl());
        downLoadInfo.setSavePath(FileUtil.getSavePathByUrl(answer.getDoWorkPackageUrl()));
        downLoadInfo.setStatus(1);
        return downLoadInfo;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lets the WeChat share helper process its result when the user returns from WeChat.
        WxShareHelper.getInstance().onResumeResultData();
        //register
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to the QQ share helper; every result still reaches the
        // base class afterwards.
        if (requestCode == 10103 || requestCode == 10104) {
            QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
