/*
 * Hosts a local web page, lsReform.html, where a student reviews listen-speak answers and redoes
 * single questions, and bridges that page to native code. preCreate reads the session from Intent
 * extras. loadData then registers for EventBus events, loads the page, and either shows a commit
 * button or schedules an automatic submit. Page requests arrive as SubmitEvent: resource JSON is
 * loaded through EpaperDao and returned with sendCallBack, and the answer list is packed into
 * JSON. A single-question redo opens the work screen and returns its answers as
 * LsRedoAnswersEvent, which replaces mLswAnswerList and replies under the saved callback id.
 * Submitting counts unfinished items, may drop unanswered choice answers, opens the result page
 * and finishes.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.LsRedoAnswersEvent;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.ListenspeakExam;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.bean.LswAnswerContent;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.bean.LswAnswerSubContent;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.bean.LswRedoSubAnswer;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;

/**
 * Uses webView, startURL, doWorkType, isDestroy, sendCallBack and showToastError without declaring
 * them, so they come from BaseHtmlActicity.
 */
public class LswRedoActivity extends BaseHtmlActicity {

    private Context mContext;
    private final String TAG = "===redoques";
    private DownLoadInfo downLoadInfo;
    private Module mModule;
    private int position;
    /**
     * Stays "0" unless the work-id extra is present and non-empty.
     */
    private String mWorkId = "0";
    private String mClassId;
    private int workTime;
    protected int mServiceId;
    protected String checkedResource;
    /**
     * Replaced wholesale by the Intent extra in preCreate and later by each non-empty
     * LsRedoAnswersEvent. Both submit paths iterate it directly, so it must be non-null by the
     * time the student submits.
     */
    protected ArrayList<LswAnswer> mLswAnswerList = new ArrayList<>();
    /**
     * Stays -1 when the extra is absent and is only passed through unchanged to the result page.
     */
    private long effectivDate = -1;
    private ListenspeakExam mListenspeakExam;
    private WorkContents mWorkContents;
    /**
     * Defaults to 1 when the extra is missing and is forwarded as is to the result page.
     */
    protected int lsMode;
    /**
     * Holds the page callback from the last reformQuestion request, so the answers returned later
     * by LsRedoAnswersEvent reach that same JS request. It is null if no redo has been requested
     * yet.
     */
    private String mCallBackId;
    /**
     * Per-resource done flags; each entry whose isDo() is false adds one to the unfinished count
     * used at submit time.
     */
    protected ArrayList<ResourceDetail> isDoRecords;
    /**
     * Copied from the first answer's save UUID; stays null when the answer list is null or empty.
     */
    private String uuid;
    /**
     * Created with the constructing thread's looper, so posted runnables such as myThread run on
     * the UI thread.
     */
    protected Handler mHandler = new Handler();
    /**
     * Although it extends Thread, it is only posted to mHandler and never started, so its run()
     * executes on the main looper.
     */
    private MyThread myThread;
    /**
     * When true, the commit button is relabelled and the saved UUID key is cleared on submit and
     * on back.
     */
    private boolean isCorrect;

    @Override
    protected void preCreate() {
        super.preCreate();
        // All state is read here before loadData builds the page. Missing extras fall back to
        // position 0, service id -1, work time 1, lsMode 1 and doWorkType 0.
        downLoadInfo = (DownLoadInfo) getIntent().getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        mModule = (Module) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
        position = getIntent().getIntExtra("INTENT_FLAG_POSITION", 0);
        String workId = getIntent().getStringExtra("INTENT_FLAG_WORK_ID");
        if (!TextUtils.isEmpty(workId)) {
            mWorkId = workId;
        }
        mClassId = getIntent().getStringExtra("INTENT_FLAG_CLASS_ID");
        mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        workTime = getIntent().getIntExtra("INTENT_FLAG_WORK_TIME", 1);
        checkedResource = getIntent().getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
        mLswAnswerList = (ArrayList<LswAnswer>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
        mListenspeakExam = (ListenspeakExam) getIntent().getSerializableExtra("INTENT_FLAG_LSW_EXAM");
        mWorkContents = (WorkContents) getIntent().getSerializableExtra("INTENT_FLAG_LSW_WORK_CONTENTS");
        lsMode = getIntent().getIntExtra("INTENT_FLAG_ACTION", 1);
        doWorkType = getIntent().getIntExtra("INTENT_FLAG_DO_WORK_TYPE", 0);
        isDoRecords = (ArrayList<ResourceDetail>) getIntent().getSerializableExtra("INTENT_FLAG_LSW_IS_DO_REDORD");
        effectivDate = getIntent().getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", -1);
        isCorrect = getIntent().getBooleanExtra("INTENT_FLAG_CORRECT", false);

        if (mLswAnswerList != null) {
            if (mLswAnswerList.size() > 0) {
                uuid = mLswAnswerList.get(0).getWorkSaveUUid();
            }
            Log.d(TAG, "########mLswAnswerList.size()##############" + mLswAnswerList.size());
            Log.d(TAG, "########workTime##############" + workTime);
        }
    }

    @Override
    public void loadData() {
        // Must stay paired with the unregister in onDestroy; the onEventMainThread handlers
        // receive nothing before this call.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mContext = this;
        //设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        try {
            // setWebContentsDebuggingEnabled exists only from API 19, and any exception it throws
            // is swallowed so page loading still goes ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemWebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Exception e) {
        }
        if (intent != null) {
            setTitleText(intent.getStringExtra("INTENT_STRING_TITLE"));
        }

        // The page is told examMode 0 when mWorkContents is absent or doWorkType is 1. For
        // example, examMode 2 with doWorkType 1 yields examMode=0 in the URL.
        int examMode = 0;
        if (mWorkContents != null && doWorkType != 1) {
            examMode = mWorkContents.getExamMode();
        }
        // With examMode 2 and doWorkType 0, for example, the query becomes
        // lsReform.html?examMode=2&doWorkType=0 under the redo directory.
        setStartURL("file://" + ESystem.getLsReDoPath() + File.separator + "lsReform.html?examMode=" + examMode + "&doWorkType=" + doWorkType);
        loadUrl(startURL.toString());
        if (isCorrect) {
            ((Button) findViewById(R.id.btn_commit_homework)).setText(R.string.correct_question);
        } else {
            ((Button) findViewById(R.id.btn_commit_homework)).setText(R.string.comit_homework);
        }
        // Like the examMode put into the URL, this check treats doWorkType 1 as non-exam. In mode 2
        // the commit button is never made visible, and submission happens only through MyThread
        // after 3000 ms.
        if (mWorkContents != null && mWorkContents.getExamMode() == 2 && doWorkType != 1) {
            //考试模式，3秒后自动提交
            myThread = new MyThread();
            mHandler.postDelayed(myThread, 3000);

        } else {
            findViewById(R.id.btn_commit_homework).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_commit_homework).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is cleared before the guest check, so it is cleared even when the
                    // guest login dialog stops the submit.
                    if (isCorrect) {
                        CWSys.setSharedString(ListenSpeakUtil.getUuidSaveKey(downLoadInfo, mModule, position, mWorkId, doWorkType), null);
                    }
                    // A guest gets a login dialog instead of a submit; the global flag records
                    // that the login came from listen-speak.
                    if (EConstants.IS_YOUKE) {
                        //游客需先登录
                        EConstants.LISTENSPEAK_IS_YOUKE_LOGIN = true;
                        new NewLoginDialog(LswRedoActivity.this).showLoginDialog();
                    } else {
                        //统计未完成的题目数，为0时直接跳转到成绩页
                        int i = 0;
                        if (isDoRecords != null && isDoRecords.size() > 0) {
                            for (ResourceDetail resourceDetail : isDoRecords) {
                                if (!resourceDetail.isDo()) {
                                    i = i + 1;
                                }
                            }
                        }
                        for (LswAnswer lswAnswer : mLswAnswerList) {
                            if (lswAnswer.getAnswerType() == Questions.AnswerType.QUESTION_TYPE_FILL_BLANK || lswAnswer.getAnswerType() == Questions.AnswerType.QUESTION_TYPE_CHOICE) {
                                List<AnswerContent> answerContents = lswAnswer.getAnswerContents();
                                for (AnswerContent answerContent : answerContents) {
                                    // Only an exactly empty string counts as unanswered;
                                    // whitespace counts as an answer.
                                    if (answerContent.getContent().equals("")) {
                                        i = i + 1;
                                    }
                                }
                            }

                        }
                        if (i > 0) {
                            // The button labelled cancel only closes the dialog. The one labelled
                            // OK goes on to the result page despite unfinished items.
                            new CWDialog(LswRedoActivity.this)
                                    .setMessage(getString(R.string.no_over_tip2))
                                    .setPositiveButton(android.R.string.cancel, null)
                                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The Iterator is needed to remove entries while
                                            // walking the list; removing through the list itself
                                            // during a for-each would throw
                                            // ConcurrentModificationException.
                                            Iterator<LswAnswer> iterator = mLswAnswerList.iterator();
                                            while (iterator.hasNext()) {
                                                LswAnswer answer = iterator.next();
                                                // Before going to the result page, only type-2
                                                // answers with isAnswer() false are dropped.
                                                if (answer.getAnswerType() == Questions.AnswerType.QUESTION_TYPE_CHOICE) {
                                                    if (!answer.isAnswer()) {
                                                        Log.d("removeexist", "#############remove exist#############");
                                                        iterator.remove();
                                                    }
                                                }
                                            }
                                            // Same call and arguments as the direct path below;
                                            // only the pruned answer list differs.
                                            EpaperJumpManager.jumpToListenSpeakResult(R.string.listen_speak, LswRedoActivity.this, isCorrect, downLoadInfo, mModule, checkedResource, position, mWorkId, mClassId, workTime, mServiceId, mLswAnswerList, mListenspeakExam, 23, mWorkContents, lsMode, doWorkType, effectivDate);
                                            // Finishing removes this page from the back stack, so
                                            // back from the result page does not return to a stale
                                            // redo view.
                                            finish();
                                        }
                                    }).show();
                        } else {
                            //直接跳转
                            EpaperJumpManager.jumpToListenSpeakResult(R.string.listen_speak, LswRedoActivity.this, isCorrect, downLoadInfo, mModule, checkedResource, position, mWorkId, mClassId, workTime, mServiceId, mLswAnswerList, mListenspeakExam, 23, mWorkContents, lsMode, doWorkType, effectivDate);
                            finish();
                        }
                    }
                }
            });
        }

        // The title-bar back action and the hardware back key both go through dealBack, so both
        // show the same confirm dialog.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                dealBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        dealBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * EventBus calls this on the main thread. The event id chooses the action, and callbackId is
     * what sendCallBack uses to answer the matching JS request.
     */
    public void onEventMainThread(SubmitEvent event) {
        CWLog.d("SUBMIT", "我在EVENT。BUFS中" + event.getJson());

        String id = event.getId();
        String callbackId = event.getCallbackId();

        if ("GetJsonData".equals(id)) {
            Log.d(TAG, "###########GetJsonData json##########");
            String json = event.getJson();
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("source")) {
                    int source = jsonObject.getInt("source");
                    // Only source 3 is handled; any other source gets no reply from this handler.
                    if (source == 3) {
                        lookDetail(callbackId);
                    }
                }
            } catch (Exception e) {
                // A JSON parse error ends handling here, and the page receives no callback.
                e.getStackTrace();
            }
        } else if ("getDoWorkInfo".equals(id)) {
            Log.d(TAG, "###########getDoWorkInfo json##########");
            // Replies with the current answer list serialized by getUserAnswer.
            getUserAnswer(callbackId);
        } else if ("checkResouresIds".equals(id)) {
            // 此处无需处理
        } else if ("reformQuestion".equals(id)) {
            //考试模式下不能重做题目
            if (mWorkContents != null && (!(mWorkContents.getExamMode() == 0) && doWorkType != 1)) {
                ToastUtil.INSTANCE.toastCenter(this, "考试模式，不容许重做题目", 1, -1);
                return;
            }
            //重做某道题目
            String json = event.getJson();
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("source") && jsonObject.has("index")) {
                    int source = jsonObject.getInt("source");
                    int index = jsonObject.getInt("index");
                    if (source == 3) {
                        Log.d(TAG, "#########重做某道题目##########" + index);
                        // Saved so the LsRedoAnswersEvent handler can answer this same request
                        // once the redo screen returns its answers.
                        mCallBackId = callbackId;
                        // Opens the work screen in RETRY_MODE at the requested question index,
                        // passing the current answers so it can update them.
                        EpaperJumpManager.jumpToListenSpeakWorkFromLsRedo(R.string.go_back, LswRedoActivity.this, mWorkId, downLoadInfo, mModule, position, mClassId == null ? null : mClassId, null, mWorkContents == null ? null : mWorkContents.getCheckedResource(), ListenSpeakUtil.LsMode.RETRY_MODE, mServiceId, mWorkContents == null ? null : mWorkContents, index, mLswAnswerList, doWorkType, isCorrect);
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    public void onEventMainThread(LsRedoAnswersEvent lsRedoAnswersEvent) {
        // A null event or answer list is ignored and leaves all state as it was.
        if (lsRedoAnswersEvent == null || lsRedoAnswersEvent.getLswAnswers() == null) {
            return;
        }
        ArrayList<LswAnswer> lswAnswers = lsRedoAnswersEvent.getLswAnswers();
        //重做题目的做题记录
        isDoRecords = lsRedoAnswersEvent.getIsDoRecords();
        //此时的重做时间
        workTime = lsRedoAnswersEvent.getWorkTime();

        if (lswAnswers != null && lswAnswers.size() > 0) {
            Log.d(TAG, "######lswAnswerArrayList.size()########" + lswAnswers.size());
            mLswAnswerList = lswAnswers;
            // The reply goes to the callback saved by reformQuestion, not to any id carried by
            // this event.
            getUserAnswer(mCallBackId);
        } else {
            // An empty list is only logged as feedback; the page receives no reply.
            FeedbackUtil.getInstance().addFeedbackLog(0, "返回的lswAnswerArrayList为null，资源名:" + downLoadInfo.getResourceName(), "重做页面");
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending auto-submit, so it cannot open the result page after this activity is
        // gone.
        if (myThread != null) {
            mHandler.removeCallbacks(myThread);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 把学生做题结果封装成json回调给js
     *
     * @param callbackId
     */
    private void getUserAnswer(String callbackId) {
        // Builds an LswRedoSubAnswer from the user info, the checked resources, the error
        // resources (only for doWorkType 1) and one entry per answer. Gson then serializes it, and
        // the result goes to the given callback.
        try {
            LswRedoSubAnswer lswRedoSubAnswer = new LswRedoSubAnswer();
            // The user id is narrowed to int by the cast; a value beyond int range would wrap.
            lswRedoSubAnswer.setUserId(((int) EApplication.getInstance().getUserInfoBase().getUserId()));
            lswRedoSubAnswer.setUserName(EApplication.getInstance().getUserInfoBase().getRealName());

            List<String> resourceids = new ArrayList<>();
            // For example, "a,b" becomes ["a","b"]. An empty or null string leaves checkedResource
            // unset on the result.
            if (!TextUtils.isEmpty(checkedResource)) {
                String[] resourceArray = checkedResource.split(",");
                for (int i = 0; i < resourceArray.length; i++) {
                    resourceids.add(resourceArray[i]);
                }
                lswRedoSubAnswer.setCheckedResource(resourceids);
            }

            if (doWorkType == 1) {
                //设置errorResource字段
                if (mWorkContents != null) {
                    lswRedoSubAnswer.setErrorResource(mWorkContents.getErrorResource());
                }
            }

            List<LswAnswerContent> lswAnswerContentList = new ArrayList<>();
            if (mLswAnswerList != null && mLswAnswerList.size() > 0) {
                for (LswAnswer lswAnswer : mLswAnswerList) {
                    List<AnswerContent> answerContents = lswAnswer.getAnswerContents();
                    List<LswAnswerSubContent> lswAnswerSubContentList = new ArrayList<>();
                    LswAnswerContent lswAnswerContent = new LswAnswerContent();
                    lswAnswerContent.setVersionId(lswAnswer.getVersionId());
                    // An answer with no sub-contents still adds an entry carrying only its
                    // versionId, with the answers field left unset.
                    if (answerContents != null && answerContents.size() > 0) {
                        for (AnswerContent answerContent : answerContents) {
                            LswAnswerSubContent lswAnswerSubContent = new LswAnswerSubContent();
                            lswAnswerSubContent.setSid(answerContent.getSid());
                            lswAnswerSubContent.setContent(answerContent.getContent());
                            lswAnswerSubContent.setAnswerType(lswAnswer.getAnswerType());
                            lswAnswerSubContentList.add(lswAnswerSubContent);
                        }
                        lswAnswerContent.setAnswers(lswAnswerSubContentList);
                    }
                    lswAnswerContentList.add(lswAnswerContent);
                }
                lswRedoSubAnswer.setWorkAnswers(lswAnswerContentList);
            }

            Gson gson = new Gson();
            String jsonString = gson.toJson(lswRedoSubAnswer, LswRedoSubAnswer.class);
            Log.d(TAG, "###########getUserAnswer json##########" + jsonString);
            sendCallBack(callbackId, jsonString);
        } catch (RuntimeException e) {
            FeedbackUtil.getInstance().addFeedbackLog(0, "回馈h5出现异常:" + e.getMessage(), "重做页面");
        }
    }

    /**
     * 先找到目录文件然后再到module，再获取到resource，找到了jsonPath路径
     *
     * @param callbackId 回调
     */
    private void lookDetail(final String callbackId) {
        // Both paths are computed up front. Type 1 reads the H5 package JSON directly; any other
        // type first loads the main JSON, then the catalogue file, and only then the resource
        // JSON.
        final String mainJsonPath = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
        final String h5PackagesMainJsonPath = ESystem.getH5PackagesJsonPathNew(downLoadInfo.getBookId(), downLoadInfo.getChapterId(), downLoadInfo.getModuleId(), downLoadInfo.getVersionId());

        if (downLoadInfo.getType() == 1) {
            getResult(h5PackagesMainJsonPath, callbackId);
        } else {
            EpaperDao.getInstance().getSerializableObjects(mainJsonPath, Main.class, new BaseExtCallBack(mContext, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void failed(Object errorCode) {
                    showToastError((int) errorCode);
                }

                @Override
                public void failed(int code, Object extInfo) {
                    super.failed(code, extInfo);
                }

                @Override
                public void success(Object data) {
                    // Async results that arrive after finish() are dropped so nothing is sent to a
                    // closing page.
                    if (isFinishing()) {
                        return;
                    }
                    Main main = (Main) data;
                    getCatalogueFile(main.getCatalogueFile(), callbackId);
                }
            });
        }
    }

    /**
     * 找到当前模块中对应的资源
     *
     * @param mModules   目录中的模块列表
     * @param callbackId 回调
     * @return 找到的那个资源
     */
    private ModuleContent getModuleByModuleId(List<Module> mModules, String callbackId) {
        // The current resource is wrapped in a one-element list so that indexOf compares through
        // ModuleContent.equals. The method returns the first resource in a module with the same
        // moduleId that equals it, or null. position must be a valid index into mModule's resource
        // list, otherwise get throws.
        List<ModuleContent> resourceKeys = new ArrayList<>();
        ModuleContent key = mModule.getResourceList().get(position);
        resourceKeys.add(key);
        for (Module module : mModules) {
            if (module.getModuleInfo().getModuleId() == mModule.getModuleInfo().getModuleId()) {
                List<ModuleContent> moduleBeanList = module.getResourceList();
                for (ModuleContent moduleContent : moduleBeanList) {
                    int index2 = resourceKeys.indexOf(moduleContent);
                    if (index2 >= 0) {
                        return moduleContent;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取应该打开的html的jsonDetailPath
     *
     * @param mCatalogueFile 目录名
     */
    private void getCatalogueFile(String mCatalogueFile, final String callbackId) {
        // The catalogue name from the main JSON is resolved under the packages directory and
        // parsed as a List of Module.
        String catalogueFile = ESystem.getPackagesPath() + File.separator + mCatalogueFile;
        TypeToken<List<Module>> typeToken = new TypeToken<List<Module>>() {
        };
        EpaperDao.getInstance().getSerializableObjects(catalogueFile, typeToken.getType(), new BaseExtCallBack(mContext, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(Object errorCode) {
                showToastError((int) errorCode);
            }

            @Override
            public void failed(int code, Object extInfo) {
                super.failed(code, extInfo);
            }

            @Override
            public void success(Object data) {
                if (isFinishing()) {
                    return;
                }
                List<Module> moduleList = (List<Module>) data;
                ModuleContent resourceContent = getModuleByModuleId(moduleList, callbackId);
                // When no matching resource is found, the page receives no callback.
                if (resourceContent != null) {
                    String mainJsonPath = null;
                    String jsonPackagesName = resourceContent.getResourceFile();
                    // 用固定id替换掉最后一个/与最后一个_之间的部分
                    String replace = jsonPackagesName.substring(jsonPackagesName.lastIndexOf("/") + 1, jsonPackagesName.lastIndexOf("_"));
                    String correctModuleId = "e9430760-9f2e-4256-af76-3bd8980a9de4";
                    // String.replace swaps every occurrence of that segment for the fixed id, not
                    // only the one in the last path part.
                    mainJsonPath = jsonPackagesName.replace(replace, correctModuleId);
                    // The rewritten name is resolved to a full path and read by getResult.
                    getResult(ESystem.getPackagesJsonPath(mainJsonPath), callbackId);
                }
            }
        });
    }

    /**
     * callback回调带给Js数据
     *
     * @param jsonPath
     * @param callbackId
     */
    private void getResult(String jsonPath, final String callbackId) {
        // On success, the loaded resource's toString() is sent to the page as the callback
        // payload.
        EpaperDao.getInstance().getResource(jsonPath, new BaseExtCallBack(mContext, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object o) {
                if (isFinishing()) {
                    return;
                }
                Log.d(TAG, "###########GetJsonData sendCallBack##########" + o.toString());
                sendCallBack(callbackId, o.toString());
            }

            @Override
            public void failed(int code, Object extInfo) {
                super.failed(code, extInfo);
            }

            @Override
            public void failed(Object errorCode) {
                // The error code is cast to int for the toast, so this path expects an Integer.
                showToastError((int) errorCode);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 处理点击了返回键
     */
    private void dealBack() {
        // The confirm dialog is only shown here. The UUID key is cleared right away, whether or
        // not the student then confirms leaving.
        showConfirmEndDialog();
        if (isCorrect) {
            CWSys.setSharedString(ListenSpeakUtil.getUuidSaveKey(downLoadInfo, mModule, position, mWorkId, doWorkType), null);
        }
    }

    /**
     * 结束作业的时候的弹出框
     */
    private void showConfirmEndDialog() {
        // Skips the dialog once the activity is destroyed, since a dialog needs a live window.
        if (isDestroy) {
            return;
        }
        CWDialog cwDialog = new CWDialog(this);
        cwDialog.setMessage(R.string.confirm_back_work);
        // Cancel just closes the dialog; OK closes this page without submitting.
        cwDialog.setPositiveButton(android.R.string.cancel, null).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * Runs the commit-button logic without asking. When anything is unfinished, it always drops
     * the unanswered choice answers and goes to the result page.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            if (isCorrect) {
                CWSys.setSharedString(ListenSpeakUtil.getUuidSaveKey(downLoadInfo, mModule, position, mWorkId, doWorkType), null);
            }
            if (EConstants.IS_YOUKE) {
                //游客需先登录
                EConstants.LISTENSPEAK_IS_YOUKE_LOGIN = true;
                new NewLoginDialog(LswRedoActivity.this).showLoginDialog();
            } else {
                //统计未完成的题目数，为0时直接跳转到成绩页
                int i = 0;
                if (isDoRecords != null && isDoRecords.size() > 0) {
                    for (ResourceDetail resourceDetail : isDoRecords) {
                        if (!resourceDetail.isDo()) {
                            i = i + 1;
                        }
                    }
                }
                for (LswAnswer lswAnswer : mLswAnswerList) {
                    if (lswAnswer.getAnswerType() == Questions.AnswerType.QUESTION_TYPE_FILL_BLANK || lswAnswer.getAnswerType() == Questions.AnswerType.QUESTION_TYPE_CHOICE) {
                        List<AnswerContent> answerContents = lswAnswer.getAnswerContents();
                        for (AnswerContent answerContent : answerContents) {
                            if (answerContent.getContent().equals("")) {
                                i = i + 1;
                            }
                        }
                    }

                }
                if (i > 0) {
                    Iterator<LswAnswer> iterator = mLswAnswerList.iterator();
                    while (iterator.hasNext()) {
                        LswAnswer answer = iterator.next();
                        if (answer.getAnswerType() == Questions.AnswerType.QUESTION_TYPE_CHOICE) {
                            if (!answer.isAnswer()) {
                                Log.d("removeexist", "#############remove exist#############");
                                iterator.remove();
                            }
                        }
                    }
                    EpaperJumpManager.jumpToListenSpeakResult(R.string.listen_speak, LswRedoActivity.this, isCorrect, downLoadInfo, mModule, checkedResource, position, mWorkId, mClassId, workTime, mServiceId, mLswAnswerList, mListenspeakExam, 23, mWorkContents, lsMode, doWorkType, effectivDate);
                    finish();
                } else {
                    //直接跳转
                    EpaperJumpManager.jumpToListenSpeakResult(R.string.listen_speak, LswRedoActivity.this, isCorrect, downLoadInfo, mModule, checkedResource, position, mWorkId, mClassId, workTime, mServiceId, mLswAnswerList, mListenspeakExam, 23, mWorkContents, lsMode, doWorkType, effectivDate);
                    finish();
                }
            }
            // Clears any other queued copy of this runnable so the submit cannot run a second
            // time.
            if (mHandler != null) {
                mHandler.removeCallbacks(myThread);
            }
        }
    }

}
