/*
 * Shows one of three local HTML pages in a Cordova web view, chosen by the intent's type: a video
 * page (0), an online paper or its result page (1), or the error-book page (2). loadData reads the
 * intent, starts loading the page's data from the local cache and the network, and then loads the
 * page. Once the page reports it has loaded, mHandler polls every second until the shared fields
 * result, Answer, htmlJson and isFromNetData are ready, then passes them in through JavaScript
 * calls. The page replies through SubmitEvent messages on EventBus: title changes, error-book
 * entries and submitted answers, which are zipped, cached and shown on a result screen.
 */
package com.obsavik.epaper.modules.cordva;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.bean.ErrorBook;
import com.obsavik.epaper.modules.cordva.bean.Work;
import com.obsavik.epaper.modules.cordva.dao.CordvaDao;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.bean.TempWorkAnswers;
import com.obsavik.epaper.modules.epaper.bean.VideoExplainWorkAnswers;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.MathExtend;
import com.obsavik.epaper.util.PayUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

/**
 * Implements SystemWebViewClient.LoadCallback so that onLoadOver runs when the page has finished
 * loading; data delivery to the page starts from there.
 */
public class CordovaWebViewTestActivity extends BaseActivity implements SystemWebViewClient.LoadCallback {
    public static final String TAG = "obsavik";
    /**
     * Message codes for mHandler. ONLINE_PAPER's value 2 is also compared against type in
     * showNetErrorWork, where a type of 2 means the error book.
     */
    private static final int ERROR_BOOK =1;
    private static final int ONLINE_PAPER = 2;
    /**
     * Holds URLs from onPageFinished messages. The capacity is 5: once five URLs are waiting,
     * offer returns false and drops the new one instead of blocking the Cordova thread.
     */
    final public ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(5);
    /**
     * Kept only for type 2 or an unknown type; loadData replaces it for types 0 and 1.
     */
    public String START_URL = "file:///android_asset/err/app.html";
    public SystemWebView webView;
    private CordovaWebView cordovaWebView;
    /**
     * Page index and page size sent with the network error-book request.
     */
    private String pIndex="1";
    private String psize="10";
    private String workId="0";
    private String htmlJson;
    private Context mContext;
    private Work mWork;
    private EApplication eApplication;
    private UserInfoBase userInfo;
    private String workjson;
    private String mDoWorkId;
    private String lasttitle;
    private String currenttitle;
    private int type;
    private int totalTime = 0;
    /**
     * Set from the page's SetTitle message and -1 until then. When it is 0, a back press tells the
     * page to close its inner window instead of leaving the activity.
     */
    private long level = -1L;
    /**
     * Source-page code from the intent. The value 11 lets a back press finish without the confirm
     * dialog.
     */
    private int mJumpSourcePage=-1;
    private List<EpaperInfo.Server> mEpaperServerList;
    private EpaperInfo mEpaperInfo;
    private int mServiceId;
    private String classId;
    private ViewGroup no_net_work;
    private Button try_again;
    private DownLoadInfo mDownLoadInfo;
    private com.obsavik.epaper.modules.epaper.bean.Module mModule;
    private String mJsonResPath;
    /**
     * Formatted resource JSON for the paper or video page. ONLINE_PAPER polling waits until it is
     * non-null.
     */
    private String result ;
    /**
     * JSON of previously saved answers for the doWorkId, from the cache and then the network. It
     * is passed to the page and also lets a back press finish at once.
     */
    private String Answer ;
    private int position;
    /**
     * Shared by the error-book and saved-answer flows. It turns true when their network call
     * answers, whether it succeeds or fails. mHandler waits for it so a cached value is not pushed
     * before the network reply has had a chance to replace it.
     */
    private Boolean isFromNetData = false;
    /**
     * True when the network returned no error book; the page then receives setData(null) instead
     * of the list.
     */
    private Boolean isSizeNUll = false;
    private String mTeacherComment;
    private String letv =  null;
    private int btn = 0;
    Answer tempAnswer;
    private ServiceDetail mServiceDetail;

    /**
     * Cordova routes engine and plugin messages through onMessage. onPageFinished URLs are queued
     * before the default handling runs, and the result of that default handling is returned
     * unchanged.
     */
    protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
        @Override
        public Object onMessage(String id, Object data) {
            if ("onPageFinished".equals(id)) {
                onPageFinishedUrl.offer((String) data);
            }
            return super.onMessage(id, data);
        }
    };

    @Override
    protected int setView() {
        return R.layout.htmlactivity;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initEvent() {
        // Views are looked up here rather than in findViews. init wraps webView and wires
        // try_again, so both depend on these assignments.
        webView = (SystemWebView) findViewById(R.id.cordovaWebView);
        no_net_work = (ViewGroup) findViewById(R.id.ll_no_net);
        try_again = (Button) findViewById(R.id.btn_retry);
        // Registers this activity for SubmitEvent delivery to onEventMainThread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        // Reads the plugin entries and preferences from the app's Cordova config, which are handed
        // to the web view in the next step.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);

        // Wraps the layout's SystemWebView in the Cordova engine, so the page loaded later in
        // loadData and its plugins run through cordovaWebView.
        cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        cordovaWebView.init(this, cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        mContext = (Context) this;
        eApplication = (EApplication) getApplication();
        // Starts the once-a-second counter behind totalTime, which is stored as the work duration
        // on submit.
        handler.postDelayed(runnable, 1000);
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                CordovaWebViewTestActivity.this.onBackPressed();
            }
        });
        // Retry hides the no-network layout and asks for the error book again; only the error-book
        // flow ever shows that layout.
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.VISIBLE);
                no_net_work.setVisibility(View.GONE);
                getErrorBook();
            }
        });
    }

    @Override
    public void onBackFinish() {

    }

    @Override
    public void onBackPressed() {
        // Back presses first step back through the page's own views: on the sample title for the
        // error book (type 2) the sample closes and the details title returns; on the details
        // title that window closes and the list title returns. Only after that does the level and
        // the type decide.
        if ("举一反三".equals(getTitleText()) && type == 2) {
            webView.loadUrl("javascript:closeSample()");
            setTitleText("错题详情");
        } else if ("错题详情".equals(getTitleText())) {
            webView.loadUrl("javascript:closeWin()");
            setTitleText("错题本");
        } else {
            // level 0 comes from the page. Because lasttitle is already quoted, a title of Math
            // produces the call closeWin('Math').
            if (level == 0) {
                webView.loadUrl("javascript:closeWin(" + lasttitle + ")");
            } else {
                if (type == 2) {
                    finish();
                } else {
                    // For types 0 and 1 the activity finishes directly when it was opened from
                    // source page 11 or when saved answers exist; otherwise the user must confirm
                    // leaving first.
                    if (mJumpSourcePage == 11 || (Answer != null && Answer.length() > 0)) {
                        finish();
                    } else {
                        DialogUtil.showConfirmEndDialog(this);
                    }
                }

            }
        }
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // A missing type gives -1. No case below matches it, so START_URL stays the error-book
        // page and no list is fetched.
        type = intent.getIntExtra("INTENT_FLAG_TYPE", -1);
        mDoWorkId = getIntent().getStringExtra("INTENT_FLAG_DO_WORK_ID");
        lasttitle = intent.getStringExtra("INTENT_FLAG_SERVICE_TITLE");
        // Wraps the title in single quotes so onBackPressed can put it into closeWin(...) as a
        // JavaScript string. A missing extra becomes the text 'null'.
        lasttitle = "\'" + lasttitle + "\'";
        currenttitle = intent.getStringExtra("INTENT_FLAG_SERVICE_TITLE");
        mJumpSourcePage = intent.getIntExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", -1);
        classId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");

        // Falls back to the current class's id when the intent carries none.
        if (classId == null && EApplication.getInstance().getClazz() != null)
            classId = String.valueOf(EApplication.getInstance().getClazz().getId());
        // A doWorkId of "0" means there is no submitted work yet
        if (mDoWorkId != null && mDoWorkId.equals("0"))
            mDoWorkId = null;
        mEpaperServerList = (List<EpaperInfo.Server>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
        mEpaperInfo = (EpaperInfo) getIntent().getSerializableExtra("INTENT_FLAG_EPAPER_INFO");
        mServiceId = intent.getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        switch (type) {
            case 0:
                START_URL = "file://" + ESystem.getVideoPath() + File.separator + "video.html";
                setTitleText(currenttitle);
                break;
            case 1:
                // Without a doWorkId the blank paper is shown; with one, its result page is shown,
                // and the saved answers are loaded later through getResult.
                if(mDoWorkId==null){
                    START_URL = "file://" + ESystem.getOnlinePaperPath() + File.separator + "paper.html";

                }else{
                    START_URL = "file://" + ESystem.getOnlinePaperPath() + File.separator + "paperResult.html";
                }
                setTitleText(currenttitle);
                break;
            case 2:
                // The error book's list, which the page gets once it has loaded.
                getErrorBook();
                break;
            default:
                break;
        }
        mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        mModule = (com.obsavik.epaper.modules.epaper.bean.Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");

        // An empty or missing work id becomes "0". saveAnswer and the failed-answer cache key both
        // use this value.
        workId = getIntent().getStringExtra("INTENT_FLAG_WORK_ID");
        if (TextUtils.isEmpty(workId))
            workId = "0";
        position = getIntent().getIntExtra("INTENT_FLAG_POSITION", 0);
        mTeacherComment = getIntent().getStringExtra("INTENT_FLAG_TEACHER_COMMENT");
        // Describes the current work for the video page, where loadHtmlData passes it as workJson.
        // A doWorkId of "0" stands for none.
        mWork = new Work();
        mWork.setBrandId(EApplication.BRAND_ID);
        if (mModule != null) {
            mWork.setcId(mModule.getModuleInfo().getcId());
            mWork.setModuleId(mModule.getModuleInfo().getModuleId());
        }
        if (mDoWorkId == null)
            mWork.setDoWorkId("0");
        else
            mWork.setDoWorkId(mDoWorkId);
        if (mDownLoadInfo != null) {
            mWork.setPackageId(mDownLoadInfo.getBookId());
        }
        if (workId == null)
            mWork.setTypeId(2);
        else
            mWork.setTypeId(1);
        // User id from shared preferences, or 0 when none is stored.
        mWork.setUserId(CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L));
        workjson =new Gson().toJson(mWork);
        // The resource JSON is loaded only when the package, the module and an in-range position
        // are all known, so get(position) cannot go past the resource list.
        if (mDownLoadInfo != null&&mModule!=null&&position<mModule.getResourceList().size()) {
            Log.e("===caldario","#######workId########"+mModule.toString());
            Log.e("===caldario","#######position########"+position);
            mJsonResPath =ESystem.getPackagesJsonPath(mModule.getResourceList().get(position).getResourceFile());
            if(mJsonResPath!=null){
                // Only the paper and video pages need the resource JSON; the error book gets its
                // data from getErrorBook.
                if(type==1||type==0)
                    getResult(mJsonResPath);
            }
        }
            // The page loads after the fetches have started. Whichever finishes last, mHandler's
            // polling waits for it.
            cordovaWebView.loadUrl(START_URL);
        initTeacherComment();
        // checkSubmitFailedAnswer indexes mModule's resource list, so it runs only when a module
        // is present.
        if (mModule != null)
            checkSubmitFailedAnswer();

    }


    @Override
    protected void onDestroy() {
        // Teardown first stops everything that could call into the web view later: EventBus
        // events, the timer and any queued polling messages. Only then are the view, the engine
        // and the plugins destroyed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
        mHandler.removeCallbacksAndMessages(null);
        if (webView != null)
            webView.destroy();
        if (cordovaWebView != null) {
            cordovaWebView.getEngine().destroy();
        }
        if (cordovaWebView != null)
            cordovaWebView.getPluginManager().onDestroy();
        super.onDestroy();
    }

    public CordovaWebView getCordovaWebView() {
        return cordovaWebView;
    }



    @Override
    public void onLoadOver() {
        // Polling starts here rather than in loadData because the page's JavaScript functions
        // exist only after loading. Paper and video pages wait 2 s before the first check, the
        // error book 1 s.
        switch (type) {
            case 0:
            case 1:
                mHandler.sendEmptyMessageDelayed(ONLINE_PAPER, 2000);
                break;
            case 2:
                mHandler.sendEmptyMessageDelayed(ERROR_BOOK, 1000);
                break;
        }
    }

    public void getErrorBook(){
        // Reads the error book cached under the brand id. On success htmlJson is set from the
        // cache, but the network is always asked next, and polling waits for that reply through
        // isFromNetData.
        SerializableManager.getInstance().deSerialize(EApplication.BRAND_ID + "",new BaseExtCallBack(mContext,EApplication.getInstance().getUserInfoBase().getUserId()+"") {
            @Override
            public void failed(int statusCode, Object obj) {
                super.failed(statusCode, obj);
                // On a cache failure the no-network layout may show, and the network is still
                // tried.
                showNetErrorWork();
                getErrorBookfromNet();
            }

            @Override
            public void failed(Object obj) {
                showNetErrorWork();
                getErrorBookfromNet();
            }

            @Override
            public void success(Object obj) {
                ErrorBook lastList = (ErrorBook) obj;
                // Gson writes a null object as the text "null", so htmlJson is non-null after this
                // line even when the cached entry is null.
                htmlJson =new Gson().toJson(lastList);
                CWLog.d("errBooksuccess",htmlJson);
                if(htmlJson==null){
                    showNetErrorWork();
                }
                getErrorBookfromNet();

            }
        },true);
    }

    private void getErrorBookfromNet(){
        // Asks the network for page 1 with 10 entries, using pIndex and psize.
        CordvaDao.getInstance().selectErrorBook(EApplication.BRAND_ID+"", pIndex,psize, "1", new BaseExtCallBack(mContext,EApplication.getInstance().getUserInfoBase().getUserId()+"") {
            @Override
            public void success(Object object) {
                // Set before the list is read, so the next ERROR_BOOK poll can push htmlJson as
                // soon as this callback returns.
                isFromNetData = true;
                ErrorBook lastlist = (ErrorBook)object;
                htmlJson = new Gson().toJson(lastlist);
                if(lastlist==null)
                {
                    // A null body marks the list as empty, and the page is then sent
                    // setData(null).
                    isSizeNUll = true;
                }
                // Only non-null lists are cached, so an empty reply leaves the earlier cache entry
                // in place.
                if (lastlist!=null&&htmlJson !=null)
                    SerializableManager.getInstance().serialize(EApplication.BRAND_ID+"",lastlist,true);
            }

            @Override
            public void failed(int statusCode, Object obj) {
                // Failures also set isFromNetData, so polling stops waiting and pushes the cached
                // htmlJson if there is one. With no cache htmlJson stays null and ERROR_BOOK keeps
                // re-posting every second.
                super.failed(statusCode, obj);
                isFromNetData = true;
            }

            @Override
            public void failed(Object obj) {
                isFromNetData = true;
            }
        });

    }

    /**
     * Runs on the main thread. Each case re-posts its own message every second until its data is
     * ready, so each flow keeps one message pending until it delivers.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR_BOOK:
                    // For example, after a cache hit while the network is still pending, htmlJson
                    // is set but isFromNetData is false, so the message is posted again. Once the
                    // reply arrives, the list or null goes to setData.
                    if (htmlJson == null) {
                        mHandler.sendEmptyMessageDelayed(ERROR_BOOK, 1000);
                    } else {
                        if(isFromNetData){
                            if(isSizeNUll) {
                                // evaluateJavascript exists from KitKat onward; older versions run
                                // the same script through loadUrl with the javascript: scheme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                    webView.evaluateJavascript("javascript:setData(null)", null);
                                else
                                    webView.loadUrl("javascript:setData(null)");
                            }else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                    webView.evaluateJavascript("javascript:setData(" + htmlJson + ")", null);
                                else
                                    webView.loadUrl("javascript:setData(" + htmlJson + ")");
                            }
                        }
                        else
                            mHandler.sendEmptyMessageDelayed(ERROR_BOOK,1000);
                    }
                    break;
                case ONLINE_PAPER:
                    // The paper or video page needs result. With a doWorkId it also waits for
                    // Answer and for the network reply, so the page gets the newest saved answers.
                    if(result != null) {
                        if (mDoWorkId != null) {
                            if (Answer == null)
                                mHandler.sendEmptyMessageDelayed(ONLINE_PAPER, 1000);
                            else {
                                if(isFromNetData)
                                    loadHtmlData(result,Answer,workjson);
                                else
                                    mHandler.sendEmptyMessageDelayed(ONLINE_PAPER,1000);
                            }
                        } else {
                            // A fresh piece of work has no saved answers to wait for, so only the
                            // resource and workjson are passed.
                            loadHtmlData(result,null,workjson);
                        }
                    }else{
                        mHandler.sendEmptyMessageDelayed(ONLINE_PAPER, 1000);
                    }
                    break;
            }
        }
    };

    Handler handler = new Handler();
    /**
     * Adds one to totalTime and schedules itself again one second later. It runs from init until
     * onDestroy removes it.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            totalTime++;
            handler.postDelayed(this, 1000);
        }
    };
    String score = "0.0";
    /**
     * One id per activity instance. Every answer file of a submit is named from it, so a second
     * submit from the same screen writes to the same names.
     */
    private String uuid = UUID.randomUUID().toString();
    private Gson mGson = new Gson();

    @SuppressWarnings("ConstantConditions")
    public void onEventMainThread(SubmitEvent event) {
        String id = event.getId();
        String callbackId = event.getCallbackId();
        if ("Submit".equals(id)) {

            score = event.getScore();
            // Rounds the score to two places, then the loop trims trailing zeros and at most one
            // point. A score of 85.00 becomes 85.0, then 85., then 85, while 85.50 stops at 85.5.
            score = PayUtil.radixPoint(Double.valueOf(score), 2);
            while (score.endsWith("0") || score.endsWith(".")) {
                if (score.endsWith("0") && (score.length() - 2 >= 0)) {
                    score = score.substring(0, score.length() - 1);
                } else if (score.endsWith(".") && (score.length() - 2 >= 0)) {
                    score = score.substring(0, score.length() - 1);
                    break;
                }
            }

            String remain = event.getRemainNum();
            // When no questions remain, the answers are saved at once; otherwise the user is shown
            // the count left undone and must confirm before saving.
            if (remain != null && remain.equals("0")) {
                saveAnswer(event.getJson());
            } else {
                showConfirmCommitDialog(this, "您还有" + remain + "道题目未完成，确定交卷吗？", event,score);
            }

        } else if ("AddErrorBook".equals(id)) {
            try{
                if(event.getJson()!=null){
                    // Every field is read with a getter that throws when the key is missing. The
                    // exception is caught, and in that case no callback reaches the page.
                    JSONObject jsonObject = new JSONObject(event.getJson());
                    String resourceName=jsonObject.getString("resourceName");//资源名
                    int subjectId =  jsonObject.getInt("subjectId");//从图书中查找
                    String versionId = jsonObject.getString("versionId");//从图书中查找
                    int moduleId = jsonObject.getInt("moduleId");
                    String cId = jsonObject.getString("cId");
                    String packagesId=jsonObject.getString("packageId");
                    String doWorkId = jsonObject.getString("doWorkId");
                    int typeId = jsonObject.getInt("typeId");
                    // When offline the page is told 0 and a toast is shown, and the request below
                    // is still made.
                    if(!NetworkUtils.isOnline()){
                        sendCallBack(callbackId, 0);
                        CWToast.makeText(this, R.string.pull_to_refresh_network_error, 1, true).setToastType(1).show();
                    }
                    // The request's outcome reaches the page as 1 or 0 through sendCallBack.
                    addErrorBook(EApplication.BRAND_ID+"", doWorkId,typeId+"", packagesId, cId, moduleId + "", versionId, resourceName, "1", callbackId);
                }
            }catch(Exception e){
                e.getStackTrace();
            }

        } else if ("SetTitle".equals(id)) {
            try {
                String json = event.getJson();

                // Title and level are each optional. The title bar is set from currenttitle either
                // way, so a message without a title keeps the current one.
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("title"))
                    currenttitle = jsonObject.getString("title");
                if (jsonObject.has("level"))
                    level = jsonObject.getLong("level");
                setTitleText(currenttitle);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
    /**
     * Fills Answer from the answers cached under the doWorkId, then always asks the network. The
     * activity's type field picks the list type: 1 means paper answers, anything else
     * video-explain answers.
     */
    private void getVideoExplainAnswer(final String mDoWorkId,final String json,final int type){

             SerializableManager.getInstance().deSerialize(mDoWorkId, new BaseCallBack() {
                 @Override
                 public void success(Object obj) {
                     if(CordovaWebViewTestActivity.this.type==1){
                         List<TempWorkAnswers> mTempWorkAnswers = (List<TempWorkAnswers>) obj;
                         if (mTempWorkAnswers != null) {
                             Answer = new Gson().toJson(mTempWorkAnswers);
                         }
                     }else{
                         List<VideoExplainWorkAnswers> mTempWorkAnswers = (List<VideoExplainWorkAnswers>) obj;
                         if (mTempWorkAnswers != null) {
                             Answer = new Gson().toJson(mTempWorkAnswers);
                         }
                     }
                     getVideoExplainAnswerfromNet(mDoWorkId,json,CordovaWebViewTestActivity.this.type);
                 }

                 @Override
                 public void failed(final int statusCode,Object obj) {
                     // A cache failure goes straight to the network, using the activity's
                     // doWorkId.
                     getVideoExplainAnswerfromNet(CordovaWebViewTestActivity.this.mDoWorkId,json,CordovaWebViewTestActivity.this.type);
                 }

                 @Override
                 public void failed(Object obj) {
                     getVideoExplainAnswerfromNet(CordovaWebViewTestActivity.this.mDoWorkId,json,CordovaWebViewTestActivity.this.type);

                 }
             },true);
    }

    private void getVideoExplainAnswerfromNet(final String doWorkId ,String json,int type){
        // On success the network list replaces Answer and is cached under the doWorkId, so the
        // next visit can start from it.
        EpaperDao.getInstance().getVideoExplainAnswer(doWorkId,type,new BaseExtCallBack(mContext, EApplication.getInstance().getUserInfoBase().getUserId()+"") {
            @Override
            public void success(Object content) {
               isFromNetData = true;
                if(CordovaWebViewTestActivity.this.type== 1){
                    List<TempWorkAnswers> mTempWorkAnswers = (List<TempWorkAnswers>) content;
                    if (mTempWorkAnswers != null) {
                        SerializableManager.getInstance().serialize(doWorkId, (Serializable) mTempWorkAnswers, true);
                        Answer = new Gson().toJson(mTempWorkAnswers);
                    }
                }else{
                    List<VideoExplainWorkAnswers> mVideoExplainWorkAnswers = (List<VideoExplainWorkAnswers>) content;
                    if (mVideoExplainWorkAnswers != null) {
                        SerializableManager.getInstance().serialize(doWorkId, (Serializable) mVideoExplainWorkAnswers, true);
                        Answer = new Gson().toJson(mVideoExplainWorkAnswers);
                    }
                }
                Log.d("caldario","#########success###########"+content.toString());
            }
            @Override
            public void failed(int statusCode, Object obj) {
                super.failed(statusCode, obj);
                // Failures still set isFromNetData, so polling can go on with the cached Answer.
                // If there is none, Answer stays null and ONLINE_PAPER keeps re-posting.
                isFromNetData=true;
            }

            @Override
            public void failed(Object obj) {
                super.failed(obj);
                isFromNetData = true;   
            }
        });
    }
    /**
     * Builds each JavaScript call by joining raw strings, so content, workJson and userAnswer must
     * already be JSON literals. Paper pages (1) get callback(content[, answers]) and video pages
     * (0) get setData(content, work[, answers]); other types do nothing. A state or null error
     * from the view is swallowed.
     */
    private void loadHtmlData(String content,String userAnswer,String workJson){
        try {
            switch (type) {
                case 1:
                    if (userAnswer != null) {
                        // This path uses evaluateJavascript from Lollipop onward, while the
                        // error-book path already uses it from KitKat.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            webView.evaluateJavascript("javascript:callback(" + content + "," + userAnswer + ")", null);
                        }
                        else {
                            webView.loadUrl("javascript:callback(" + content + "," + userAnswer + ")");
                        }
                    }else{
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                            webView.evaluateJavascript("javascript:callback(" + content + ")",null);
                        else
                        webView.loadUrl("javascript:callback(" + content + ")");
                    }
                    break;
                case 0:
                    if (userAnswer != null) {
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                            webView.evaluateJavascript("javascript:setData(" + content + "," + workJson + "," + userAnswer + ")",null);
                        else
                            webView.loadUrl("javascript:setData(" + content + "," + workJson + "," + userAnswer + ")");
                    }else{
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                            webView.evaluateJavascript("javascript:setData(" + content + "," + workJson + ")",null);
                        else
                            webView.loadUrl("javascript:setData(" + content + "," + workJson + ")");
                    }
                    break;
            }
        }catch (IllegalStateException e){
        }catch (NullPointerException e){
        }
    }

    /**
     * Answers a pending JavaScript plugin call by its callback id with a numeric result. An empty
     * id is skipped; a null id throws at isEmpty.
     */
    private void sendCallBack(String callbackId, int code) {
        if (!callbackId.isEmpty()) {
            CallbackContext callbackContext = new CallbackContext(callbackId, cordovaWebView);
            callbackContext.success(code);
        }
    }

    /**
     * Sends the add request and reports 1 on success and 0 on either failure to the page's
     * callback, so the page always hears back once the request ends.
     */
    private void addErrorBook(String brandId, String doWorkId, String type, String packageId, String cId, String moduleId, String versionId, String resourceName, String partId, final String callbackId) {
        CordvaDao.getInstance().addErrorBook(brandId, doWorkId, type, packageId, cId, moduleId, versionId, resourceName, partId, new BaseExtCallBack(mContext, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(int statusCode, Object obj) {
                super.failed(statusCode, obj);
                sendCallBack(callbackId, 0);
            }

            @Override
            public void failed(Object obj) {
                sendCallBack(callbackId, 0);
            }

            @Override
            public void success(Object obj) {
                sendCallBack(callbackId, 1);
            }
        });
    }

    /**
     * The comment button appears only when the intent carried a non-empty teacher comment, and
     * tapping it shows that text in a dialog.
     */
    private void initTeacherComment() {
        if (mTeacherComment != null && mTeacherComment.length() > 0) {
            setRightBtnBG(R.mipmap.icon_teacher_comment);
            setRightBtnEnable(true);
            setRightBtnListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View v) {
                    DialogUtil.showCommentDialog(CordovaWebViewTestActivity.this, mTeacherComment);
                }
            });
        }
    }
    /**
     * The positive slot carries the cancel label and no listener, so it only closes the dialog;
     * the negative slot carries OK and saves the answers.
     */
    public void showConfirmCommitDialog(Activity context, String message, final SubmitEvent submitEvent,String score) {

        CWDialog cwDialog = new CWDialog(context);
        cwDialog.setMessage(message);
        cwDialog.setPositiveButton(android.R.string.cancel, null).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveAnswer(submitEvent.getJson());
            }
        }).show();
    }

    /**
     * Switches to the no-network layout only when the device is offline and type equals
     * ONLINE_PAPER's value 2, which is the error-book type. The retry button undoes it.
     */
    private void showNetErrorWork() {
        if (!NetworkUtils.isOnline() && type == ONLINE_PAPER) {
            webView.setVisibility(View.GONE);
            no_net_work.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the module's resource JSON into result. When a doWorkId exists it then fetches the
     * saved answers, so Answer is filled after result.
     */
    private void getResult(String filePath){
        EpaperDao.getInstance().getResource(filePath,new BaseExtCallBack(mContext, EApplication.getInstance().getUserInfoBase().getUserId()+"") {
            @Override
            public void success(Object obj) {
                // Results that arrive after the activity has started finishing are dropped.
                if (isFinishing())
                    return;
                result = ESystem.formatJsonStr(obj.toString());
                if(mDoWorkId!=null)
                    getVideoExplainAnswer(mDoWorkId,result ,CordovaWebViewTestActivity.this.type);
                Log.d(TAG,"########result############"+"："+ result);
            }
            @Override
            public void failed(int statusCode, Object obj) {

                super.failed(statusCode, obj);
            }

            @Override
            public void failed(Object obj) {
                // obj is cast to int for the toast, so any failure object that is not an Integer
                // throws ClassCastException here.
                showToastError((int) obj);

            }
        });

    }

    /**
     * Looks for an answer that saveAnswer cached under the same key. If one exists for this work,
     * the result screen is reopened with it in retry mode (the true flag).
     */
    private void checkSubmitFailedAnswer() {
        Answer mAnswer = new Answer();
        mAnswer.setWorkId(workId);
        mAnswer.setWorkLong(totalTime);
        mAnswer.setClassId(classId);
        mAnswer.setPackageId(getPackageName());
        mAnswer.setUserName(((EApplication) getBaseApplication()).getUserInfoBase().getRealName());
        mAnswer.setWorkType(mServiceId);
        // The key is built from the prefix, the position, the resource's version id and workId. It
        // must match the key written in saveAnswer, or cached answers will not be found.
        SerializableManager.getInstance().deSerialize("FailedAnswer" + position + mModule.getResourceList().get(position).getVersionId() + workId, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                if (obj != null) {
                    tempAnswer = (Answer) obj;
                    if (TextUtils.isEmpty(workId)) {
                        ViedoJumpManager.jumpToResultActivityAgain(R.string.go_back, CordovaWebViewTestActivity.this, 20, type, workId, mModule, position, mDoWorkId, true, totalTime, score, mJumpSourcePage, mServiceId, classId, tempAnswer);
                    } else if (!TextUtils.isEmpty(tempAnswer.getWorkId()) && tempAnswer.getWorkId().equals(workId)) {
                        ViedoJumpManager.jumpToResultActivityAgain(R.string.go_back, CordovaWebViewTestActivity.this, 20, type, workId, mModule, position, mDoWorkId, true, totalTime, score, mJumpSourcePage, mServiceId, classId, tempAnswer);
                    }
                }
                super.success(obj);
            }

            @Override
            public void failed(int statusCode, Object obj) {

            }

            @Override
            public void failed(Object obj) {

            }

            @Override
            public void success() {
                super.success();
            }
        });
    }
    /**
     * Does nothing unless the module, the download info, the user and the json are all present.
     */
    private void saveAnswer(String json) {
        Gson gson = new Gson();
        tempAnswer = new Answer();
        EApplication eApplication = (EApplication) getBaseApplication();
        Clazz clazz = eApplication.getClazz();
        userInfo = eApplication.getUserInfoBase();
        if (mModule != null && mDownLoadInfo != null && userInfo != null && json != null) {
            if (workId == null || workId.equals(""))
                workId = "0";
            tempAnswer.setWorkId(workId);
            tempAnswer.setWorkLong(totalTime);
            // The class id becomes "0" when there is no current class or no id.
            if (clazz == null || TextUtils.isEmpty(classId)) {
                classId = "0";
            }
            tempAnswer.setClassId(classId);
            tempAnswer.setUserName(userInfo.getRealName());
            tempAnswer.setWorkType(mServiceId);

            List<TempWorkAnswers> userAnswerList = new ArrayList<>();
            List<VideoExplainWorkAnswers> mVideoExplainWorkAnswers = new ArrayList<>();
            Type mType = null;
            if (type == 1) {
                mType = new TypeToken<List<TempWorkAnswers>>() {
                }.getType();
                userAnswerList = gson.fromJson(json, mType);
                // For papers, the submitted score is used when it parses to 0 or more; otherwise
                // the per-question scores are summed.
                if (score != null && Float.valueOf(score) >= 0) {
                    tempAnswer.setActualScore(Float.valueOf(score));
                } else {
                    tempAnswer.setActualScore(getOnlineScore(json));
                }

            } else {
                mType = new TypeToken<List<VideoExplainWorkAnswers>>() {
                }.getType();
                mVideoExplainWorkAnswers = gson.fromJson(json, mType);
                tempAnswer.setActualScore(getScoreOrMasterRate(json));
            }
            tempAnswer.setJsonVersion("1.0");
            tempAnswer.setUserAnswer("userAnswer.json");
            tempAnswer.setCreateTime(System.currentTimeMillis());
            tempAnswer.setBrandId(EApplication.BRAND_ID);
            String refAnswerFilePath = null;
            if (mModule != null) {
                ModuleContent moduleContent = mModule.getResourceList().get(position);
                int moduleId = mModule.getModuleInfo().getModuleId();
                // For these three modules a reference answer is copied into the bundle: the
                // module's refAnswerFile under the packages path when it is set, and otherwise the
                // resource JSON itself.
                if (moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM || moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN ||
                        moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER) {
                    if (moduleContent.getRefAnswerFile() == null || moduleContent.getRefAnswerFile().length() <= 0) {
                        refAnswerFilePath = ESystem.getPackagesJsonPath(mModule.getResourceList().get(position).getResourceFile());
                        tempAnswer.setRefAnswer("refAnswer.json");
                    } else {
                        refAnswerFilePath = ESystem.getPackagesPath() + File.separator + moduleContent.getRefAnswerFile();
                        tempAnswer.setRefAnswer("refAnswer.json");
                    }
                }
                tempAnswer.setResourceName(moduleContent.getResourceName());
                tempAnswer.setVersionId(moduleContent.getVersionId());
                tempAnswer.setParentVersionId(moduleContent.getParentVersionId());
                tempAnswer.setModuleId(moduleId);
                tempAnswer.setResourceType(moduleContent.getResourceType());
            }
            if (mDownLoadInfo != null) {
                tempAnswer.setPackageId(mDownLoadInfo.getBookId());
                tempAnswer.setcId(mDownLoadInfo.getChapterId());
            }
            //生成压缩包上传地址
            String zipPath = null;
            try {
                // Writes the bundle in order: the main answer JSON, the reference answer copy and
                // the user answers, then zips everything under the uuid.
                FileUtils.save(gson.toJson(tempAnswer), ESystem.getAnswersMainPath(uuid));
                if (refAnswerFilePath != null) {
                    File tempFile = new File(ESystem.getAnswersRefAnswerPath(uuid));
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                    FileUtils.copyFile(refAnswerFilePath, ESystem.getAnswersRefAnswerPath(uuid));
                }
                String content;
                // mType is set in both branches above, so the user answers are written with their
                // explicit list type.
                if (mType == null)
                    content = gson.toJson(userAnswerList);
                else
                    content = gson.toJson(type == 1 ? userAnswerList : mVideoExplainWorkAnswers, mType);
                FileUtils.save(content, ESystem.getAnswersUserAnswerPath(uuid));
                if (!TextUtils.isEmpty(content))
                    tempAnswer.setWorkAnswers(content);
                zipPath = EpaperDao.getInstance().generateZipFile(uuid);
                // Cached under the key that checkSubmitFailedAnswer reads, before the zip path is
                // set, so the cached copy carries no local path.
                SerializableManager.getInstance().serialize("FailedAnswer" + position + mModule.getResourceList().get(position).getVersionId() + workId, tempAnswer);
                tempAnswer.setDoWorkLocalPath(zipPath);
                if (TextUtils.isEmpty(workId))
                    workId = "0";
                // Opens the result screen with request code 20 and the retry flag false.
                // onActivityResult finishes this activity when that screen returns.
                ViedoJumpManager.jumpToResultActivityAgain(R.string.go_back, CordovaWebViewTestActivity.this, 20, type, workId, mModule, position, mDoWorkId, false, totalTime, score, mJumpSourcePage, mServiceId, classId, tempAnswer);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums the score of each answer; a null or empty list gives 0. For example, answers scored 2,
     * 3 and 5 give 10.
     */
    private float getOnlineScore(String json) {
        List<TempWorkAnswers> userAnswerList = new ArrayList<>();
        Type mType = new TypeToken<List<TempWorkAnswers>>() {
        }.getType();
        userAnswerList = mGson.fromJson(json, mType);
        float score = 0;
        if (userAnswerList != null && userAnswerList.size() > 0)
            for (int i = 0; i < userAnswerList.size(); i++) {
                TempWorkAnswers mTempWorkAnswers = userAnswerList.get(i);
                score = score + mTempWorkAnswers.getScore();
            }
        return score;
    }

    /**
     * Returns the percentage of mastered questions, counted only for the video-explain module.
     * Status 1 counts as mastered, 0 or 2 as not yet, and other values are ignored. For example, 3
     * mastered out of 4 counted gives 0.75 and then 75; with no counted answers it returns 0.
     */
    private float getScoreOrMasterRate(String json) {
        List<VideoExplainWorkAnswers> userAnswerList = new ArrayList<>();
        Type mType = new TypeToken<List<VideoExplainWorkAnswers>>() {
        }.getType();
        userAnswerList = mGson.fromJson(json, mType);
        //一共的题数
        int total = 0;
        //已经掌握的题数
        int masterCorrect = 0;
        //未掌握的题数
        int IsNotYet = 0;
        if (mModule.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN && userAnswerList != null && userAnswerList.size() > 0)
            for (int i = 0; i < userAnswerList.size(); i++) {
                VideoExplainWorkAnswers mTempWorkAnswers = userAnswerList.get(i);
                if (mModule.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN) {
                    if (mTempWorkAnswers.getMasteredStatus() == 1)
                        masterCorrect++;
                    else if (mTempWorkAnswers.getMasteredStatus() == 0 || mTempWorkAnswers.getMasteredStatus() == 2)
                        IsNotYet++;
                }
            }
        total = total + masterCorrect + IsNotYet;
        float rate = 0F;
        if (total > 0)
            rate = (float) (MathExtend.divide(masterCorrect, total, 2));

        rate = rate * 100;
        return rate;
    }

    /**
     * Code 20 is the result screen: this activity always finishes and passes OK on. Code 1007
     * finishes only on OK. Code 1012 returns a master state, defaulting to 0, to the page's
     * pending callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 20:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            case 1007:
                if(resultCode==RESULT_OK){
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 1012:
                if (data != null) {
                    String callbackId = data.getStringExtra("INTENT_FLAG_ID");
                    int masterState = data.getIntExtra("KEY_MASTER_STATE", 0);
                    // The callback id comes from INTENT_FLAG_ID. If it is missing, isEmpty throws;
                    // if it is empty, nothing is sent.
                    if (!callbackId.isEmpty()) {
                        CallbackContext callbackContext = new CallbackContext(callbackId, cordovaWebView);
                        callbackContext.success(masterState);
                    }
                }
                break;
        }
    }
}
