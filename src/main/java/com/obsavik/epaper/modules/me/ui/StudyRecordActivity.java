/*
 * Shows the signed-in user's study records in a pull-to-refresh list. Records are first read from
 * the local database, then the first server page is merged over them, and later server pages are
 * appended on load-more. Tapping a record of a handled module routes it by its work status, submit
 * status and module id. The target can be an answer-card image viewer, audio replay, the
 * wrong-question list, the capture screen, a resubmit menu or the work browser, and the course
 * package or work package is downloaded first when its files are missing. Submit progress arrives
 * as Answer events on the EventBus and updates or removes rows in the shared listData, while a
 * connectivity receiver toggles the network tip; both registrations are made in initEvent and
 * released in onDestroy.
 */
package com.obsavik.epaper.modules.me.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.me.adapter.StudyRecordAdapter;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.dao.db.db.StudyRecordDB;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.MyWorkFileManager;
import com.obsavik.epaper.modules.me.util.UploadFileHelper;
import com.obsavik.epaper.modules.scan.bean.AnswerCard;
import com.obsavik.epaper.modules.scan.bean.EpaperQRInfo;
import com.obsavik.epaper.modules.scan.util.ScanJumpManager;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.widget.BottomMenuDialog;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.listview.PullRefreshController;
import com.obsavik.mobilelib.widget.listview.PullRefreshListView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity is its own pull listener: onRefresh restarts from the local database at page 1, and
 * onLoadMore fetches and appends the next server page.
 */
public class StudyRecordActivity extends BaseActivity implements PullRefreshController.PullRefreshListener {

    /**
     * Main-looper handler passed to UploadFileHelper.submitAnswer together with each resubmitted
     * answer and its module id.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private CWDialog dialogExt;
    private MyWorkFileManager mMyWorkFileManager;
    private PullRefreshListView mMyWordSubmitLv;
    private StudyRecordAdapter mSubmitAdapter;
    /**
     * Backing list shared by reference with mSubmitAdapter. Every update clears, mutates or
     * appends to this same instance and then calls notifyDataSetChanged, so replacing the field
     * with a new list would detach it from the adapter.
     */
    private ArrayList<Answer> listData = new ArrayList<Answer>();
    private static final int PAGE_SIZE = 20;
    /**
     * 1-based server page last requested. It is reset to 1 on refresh, on a submitted-answer event
     * and on RESULT_OK, incremented by onLoadMore, and decremented again when that request fails,
     * so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Taken from the INTENT_FLAG_TYPE extra, 0 when absent. 0 selects the answer title and any
     * other value the learning-record title, and the value is passed unchanged to every MeDao
     * query and to the database refill.
     */
    private int isOnline;
    private ImageView noDataView;
    private AnimationDrawable animationDrawable;
    private TextView tvTip;

    /**
     * Audio file URIs built by getSynReadUrl. The list is cleared at the start of each call and
     * handed to the dictation screen once the saved answers have been read.
     */
    private ArrayList<String> audioPaths = new ArrayList<>();
    /**
     * Kept in a field so BottomClickListener can dismiss the most recently shown menu after either
     * button is pressed.
     */
    private BottomMenuDialog bottomMenuDialog;

    public static final int REQUEST_CODE_TO_MARK_SCORE = 55;

    // 网络变化时，已加入班级的用户显示或隐藏断网提示
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                // The tip changes only while a class is set. Without a class, tvTip keeps the
                // no-class prompt set in init, so a network change never overwrites that prompt.
                if (((EApplication) getBaseApplication()).getClazz() != null) {
                    // A non-null active network that reports isAvailable hides the tip; a null or
                    // unavailable network shows the connection-lost text. The tip's click listener
                    // ignores this text.
                    if (netInfo != null && netInfo.isAvailable()) {
                        tvTip.setVisibility(View.GONE);
                    } else {
                        tvTip.setText(R.string.connect_disable);
                        tvTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        if (intent != null) {
            isOnline = intent.getIntExtra("INTENT_FLAG_TYPE", 0);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_study_record;
    }

    @Override
    protected void findViews() {
        mMyWordSubmitLv = (PullRefreshListView) findViewById(R.id.my_work_submiting_listview);
        noDataView = (ImageView) findViewById(R.id.ll_no_data);
        // The cast requires the layout's no-data ImageView to hold an AnimationDrawable. The
        // animation is started whenever the empty view is shown and stopped whenever it is hidden.
        animationDrawable = (AnimationDrawable) noDataView.getDrawable();

        tvTip = (TextView) findViewById(R.id.work_submit_tip);
    }

    /**
     * Registered in initEvent and unregistered in onDestroy. The two calls must stay paired,
     * because Android throws when unregistering a receiver that was never registered.
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, filter);
    }

    private void unregisterNetReceiver() {
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
        }
    }

    @Override
    protected void initEvent() {
        registerNetReceiver();
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the shown text with the no-class string, so only the no-class prompt
                // opens the join-class screen. The connection-lost text set by the receiver falls
                // through and does nothing.
                if (getString(R.string.no_class_tip).equals(tvTip.getText().toString())) {
                    MeJumpManager.jumpToJoinClassActivity(R.string.go_back, StudyRecordActivity.this, 2, 0);
                }
            }
        });
        // Both pull directions start enabled; load-more is later switched on or off from each
        // server response in reFillCompletedList and onLoadMore.
        mMyWordSubmitLv.setPullRefreshEnable(true);
        mMyWordSubmitLv.setPullLoadEnable(true);
        mMyWordSubmitLv.setPullRefreshListener(this);
        mMyWordSubmitLv.hideFooter();
        // Registration lets onEventMainThread receive Answer events; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        mMyWordSubmitLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Answer answer = (Answer) parent
                        .getItemAtPosition(position);
                if (answer == null) {
                    return;
                }
                int moduleId = answer.getModuleId();
                // Only modules 5, 10, 15, 123 and 124 are routed. A tap on any other module, or on
                // a position whose item is null, does nothing.
                if (moduleId == 5 || moduleId == 10
                        || moduleId == 15
                        || moduleId == 123
                        || moduleId == 124) {
                    jumpByTypeCondition(answer);
                    return;
                }
            }
        });
    }

    @Override
    protected void init() {
        if (isOnline == 0) {
            setTitleText(R.string.answer);
        } else {
            setTitleText(R.string.learn_record);
        }
        mMyWorkFileManager = MyWorkFileManager.getInstance();
        mSubmitAdapter = new StudyRecordAdapter(this, listData);
        mMyWordSubmitLv.setAdapter(mSubmitAdapter);

        // tvTip starts as the no-class prompt and is visible only when the application has no
        // class. The network receiver reuses the same view only while a class exists.
        Clazz clazz = ((EApplication) getBaseApplication()).getClazz();
        tvTip.setText(R.string.no_class_tip);
        tvTip.setVisibility(clazz==null ?  View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadData() {
        // Each load starts from the local database; loadLocalData then chains to
        // reFillCompletedList for the server page.
        loadLocalData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus and receiver registrations made in initEvent.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterNetReceiver();
    }

    private void loadLocalData() {
        // The progress bar is hidden by reFillCompletedList's callbacks, not here. The local
        // failure callback does nothing, so the server refill is reached only after a successful
        // local query.
        showMiddleProgressBar(getTitleText());
        MeDao.getInstance().queryMyStudyRecord(isOnline, new BaseExtCallBack(StudyRecordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(Object arg0) {
            }

            @Override
            public void success(final Object data) {
                // List and view changes are posted with runOnUiThread because they touch the
                // adapter and views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Answer> answerList = (List<Answer>) data;
                        // With no local records the empty view is shown and listData is left as it
                        // was; the server refill below may still fill it.
                        if (answerList == null || answerList.isEmpty()) {
                            noDataView.setVisibility(View.VISIBLE);
                            animationDrawable.start();
                        } else {
                            // Records are ordered by Answer.AnswerComparator before filtering, so
                            // keptList keeps that order.
                            Collections.sort(answerList, new Answer.AnswerComparator());
                            List<Answer> keptList = new ArrayList<>();
                            // keptList holds the records that are kept. Module 15 rows are
                            // deleted from the database and dropped, module 123 rows are dropped
                            // but stay in the database, and all others are kept. answerList itself
                            // is never modified, so iterating over it is unaffected.
                            for (Answer answer : answerList) {
                                if (answer.getModuleId() == 15) {
                                    StudyRecordDB.deleteDataById(answer.get_id() + "");
                                    continue;
                                } else if (answer.getModuleId() == 123) {
                                } else {
                                    keptList.add(answer);
                                }
                            }
                            listData.clear();
                            listData.addAll(keptList);
                            noDataView.setVisibility(View.GONE);
                            animationDrawable.stop();
                            mSubmitAdapter.notifyDataSetChanged();
                        }
                        // Runs in both the empty and non-empty branches, so the server page is
                        // merged after every successful local pass.
                        reFillCompletedList();
                    }
                });
            }
        });
    }


    /**
     * Downloads the record's work package through MyWorkFileManager while a circle progress is
     * shown. On success it calls jumpByTypeCondition again, so the routing is repeated with the
     * downloaded files; either failure only hides the progress.
     */
    private void handLocalWorkFile(final Answer answer) {
        final DownLoadInfo downLoadInfo = answerToDownLoadInfo(answer);
        showCricleProgress(R.string.loading_work);
        //开始下载任务
        mMyWorkFileManager.addWorkToDownLoad(downLoadInfo, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(int type, Object msg) {
                super.failed(type, msg);
                hideCricleProgress();
            }

            @Override
            public void failed(Object arg0) {
                hideCricleProgress();
            }

            @Override
            public void success(Object arg0) {
                hideCricleProgress();
                jumpByTypeCondition(answer);
            }
        });
    }

    /**
     * Builds a download job from the record. The book and chapter ids come from the package and
     * chapter fields, the URL is the work package URL, the save path is derived from that URL by
     * FileUtil, and the status is set to 1.
     */
    private DownLoadInfo answerToDownLoadInfo(Answer answer) {
        DownLoadInfo downLoadInfo = new DownLoadInfo();
        downLoadInfo.setBookId(answer.getPackageId());
        downLoadInfo.setChapterId(answer.getcId());
        downLoadInfo.setUrl(answer.getDoWorkPackageUrl());
        String saveDir = FileUtil.getSavePathByUrl(answer.getDoWorkPackageUrl());
        downLoadInfo.setSavePath(saveDir);
        downLoadInfo.setStatus(1);
        return downLoadInfo;
    }

    /**
     * Handles Answer events from the EventBus. A record reported as submitted is removed from
     * listData by Answer.equals, page returns to 1, and the first server page is merged again so
     * the server copy takes its place. Any other status is copied field by field onto the matching
     * entry, so the adapter's object stays in place; an event that matches no entry is ignored.
     */
    public void onEventMainThread(Answer mAnswer) {
        if (mAnswer.getSubmitStatus() == Answer.SubmitStatus.WORK_SUBMIT_SUCCUED) {
            listData.remove(mAnswer);
            mSubmitAdapter.notifyDataSetChanged();
            page = 1;
            reFillCompletedList();
            return;
        }
        int position = listData.indexOf(mAnswer);
        if (position >= 0) {
            Answer answer = listData.get(position);
            answer.setSubmitStatus(mAnswer.getSubmitStatus());
            answer.setProgress(mAnswer.getProgress());
            answer.setLogInfo(mAnswer.getLogInfo());
            answer.setWorkAnswers(mAnswer.getWorkAnswers());
            mSubmitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the saved answer-card images of a record. The path is the package URL, or the local
     * path when the URL is null.
     */
    public void getSynTextImageUrlAndJumpScanImage(final Answer answer) {
        String workPath = answer.getDoWorkPackageUrl();
        if (workPath == null) {
            workPath = answer.getDoWorkLocalPath();
        }
        // The uuid is the last path segment without its extension; for example, a path ending in
        // /abc.zip gives abc.
        final String uuid = workPath.substring(workPath.lastIndexOf("/") + 1, workPath.lastIndexOf("."));
        final ArrayList<String> imagePaths = new ArrayList<>();
        Type type = new TypeToken<List<AnswerCard>>() {
        }.getType();
        String path = ESystem.getAnswersUserAnswerPath(uuid);
        final String uri = "file://" + ESystem.getAnswersUuidPath(uuid) + File.separator;
        EpaperDao.getInstance().getSerializableObjects(path, type, new BaseExtCallBack(StudyRecordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

            @Override
            public void success(Object object) {
                List<AnswerCard> answerList = (List<AnswerCard>) object;
                for (int i = 0; i < answerList.size(); i++) {
                    imagePaths.add(uri + answerList.get(i).getContenet());
                }

                // With at least one image the viewer opens at index 0. An empty card list, like
                // the single-argument failure, falls back to downloading the work package, while
                // the two-argument failure only calls the base handler.
                if (imagePaths.size() > 0) {
                    BaseJumpManager.jumpToScanImage(StudyRecordActivity.this, R.string.go_back, imagePaths, 0);
                } else {
                    handLocalWorkFile(answer);
                }
            }

            @Override
            public void failed(int errCode, Object message) {
                super.failed(errCode, message);
            }

            @Override
            public void failed(Object o) {
                handLocalWorkFile(answer);
            }
        });
    }

    /**
     * Routes a tapped record. workStatus 8 opens the capture screen. Otherwise, submitStatus 100
     * and 101 open the module's viewer, and every other submitStatus ends in the resubmit branch
     * and returns early. Modules 15, 123 and 124 then continue to the package checks at the end.
     */
    private void jumpByTypeCondition(final Answer answer) {
        ArrayList<String> types = new ArrayList<>();
        int workStatus = answer.getWorkStatus();
        int submitStatus = answer.getSubmitStatus();
        int moduleId = answer.getModuleId();
        if (workStatus == 8) {
            types.add(getString(R.string.look_answer_card));
            types.add(getString(R.string.camera_again));
            // A record with workStatus 8 opens the capture screen directly; modules 15, 123 and
            // 124 still run the package checks below afterwards.
            ScanJumpManager.jumpCature(this, 2, answer);
        } else {
            if (submitStatus == 100) {
                if (moduleId == 5) {
                    types.add(getString(R.string.look_answer_card));
                    getSynTextImageUrlAndJumpScanImage(answer);
                } else if (moduleId == 10) {
                    types.add(getString(R.string.repeat_audio));
                    getSynReadUrl(answer);
                }
            } else if (submitStatus != 101) {
                if (moduleId == 5) {
                    types.add(getString(R.string.look_answer_card));
                    getSynTextImageUrlAndJumpScanImage(answer);
                } else if (moduleId == 10) {
                    types.add(getString(R.string.repeat_audio));
                    showBottomMenuDialog(answer);
                    return;
                }
                if (moduleId == 15 && submitStatus == 4) {
                    types.add(getString(R.string.make_score_again));
                    Module module = new Module();
                    DownLoadInfo downLoadInfo = new DownLoadInfo();
                    downLoadInfo.setBookId(answer.getPackageId());
                    downLoadInfo.setChapterId(answer.getcId());
                    ModuleInfo moduleInfo = new ModuleInfo();
                    moduleInfo.setModuleId(answer.getModuleId());
                    moduleInfo.setcId(answer.getcId());
                    module.setModuleInfo(moduleInfo);
                    ModuleContent content = new ModuleContent();
                    content.setResourceName(answer.getResourceName());
                    content.setResourceType(answer.getResourceType());
                    content.setVersionId(answer.getVersionId());
                    content.setParentVersionId(answer.getParentVersionId());
                    ArrayList<ModuleContent> resourceList = new ArrayList<>();
                    resourceList.add(content);
                    module.setResourceList(resourceList);
                    return;
                }
                showBottomMenuDialog(answer);
                return;
            } else {
                if (moduleId == 5) {
                    // A graded record (workStatus 4) scoring below its full score goes to the
                    // wrong-question list. For example, 80 of 100 opens that list, while 100 of
                    // 100 opens the answer-card images instead.
                    String text = answer.getWorkStatus() == 4 && answer.getActualScore() < answer.getWorkScore() ? getString(R.string.my_wrong_question) : getString(R.string.look_answer_card);
                    if (text.endsWith(getString(R.string.my_wrong_question))) {
                        MeJumpManager.jumpToMyWrongQues(StudyRecordActivity.this, R.string.go_back, answer);
                    } else {
                        getSynTextImageUrlAndJumpScanImage(answer);
                    }
                } else if (moduleId == 10) {
                    types.add(getString(R.string.repeat_audio));
                    getSynReadUrl(answer);
                }
            }
        }
        // These modules reach this point only when workStatus is 8 or submitStatus is 100 or 101,
        // because every other submit state returned above.
        if (moduleId == 123
                || moduleId == 124
                || moduleId == 15) {
            if (types.contains(getString(R.string.make_score_again))) {
                return;
            }
            types.add(getString(R.string.look_detail));
            String workPath = answer.getDoWorkPackageUrl();
            String uuidPath;
            String packagePath = ESystem.getPackagesMainJsonPath(answer.getPackageId(), answer.getcId());
            // Without the course package's main.json the record cannot open. On Wi-Fi the package
            // download starts, online without Wi-Fi a confirm dialog comes first, and offline only
            // a toast appears; the method returns in all three cases.
            if (!new File(packagePath).exists()) {//如果没有课标包
                if (!NetworkUtils.isWifiOnline()) {//非wifi状态
                    if (NetworkUtils.isOnline()) {//联网情况提示
                        show4GTipsDialog(StudyRecordActivity.this, answer);
                    } else {
                        CWToast.makeText(this, R.string.connect_disable,
                                Toast.LENGTH_LONG, true).setToastType(0).show();
                    }
                    return;
                } else {//wifi网络直接下载课标包
                    startDownLoad(answer);
                }
                return;
            }
            // With a remote package URL, the answer uuid is that URL's file name without its
            // extension; for example, a URL ending in /abc.zip gives abc.
            if (!TextUtils.isEmpty(workPath) && workPath.startsWith("http")) {
                uuidPath = workPath.substring(workPath.lastIndexOf("/") + 1, workPath.lastIndexOf("."));
            } else if (moduleId == 15) {
                DownLoadInfo downLoadInfo = new DownLoadInfo();
                downLoadInfo.setBookId(answer.getPackageId());
                downLoadInfo.setChapterId(answer.getcId());
                downLoadInfo.setChapterName(answer.getResourceName());
                Module module = new Module();
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setModuleId(answer.getModuleId());
                moduleInfo.setcId(answer.getcId());
                module.setModuleInfo(moduleInfo);
                ModuleContent moduleData = new ModuleContent();
                moduleData.setResourceName(answer.getResourceName());
                moduleData.setResourceType(answer.getResourceType());
                moduleData.setVersionId(answer.getVersionId());
                moduleData.setParentVersionId(answer.getParentVersionId());
                ArrayList<ModuleContent> resourceList = new ArrayList<>();
                resourceList.add(moduleData);
                module.setResourceList(resourceList);
                String comment = answer.getComment();
                EpaperJumpManager.jumpToNewLsWorkRecord(comment, R.string.go_back, StudyRecordActivity.this, downLoadInfo, module, answer.getCheckedResource(), answer.getDoWorkId(), answer.getResourceName(), answer.getWorkStatus(), 0);
                return;
            } else {
                // Otherwise the local path is used: a .zip path loses its extension and any other
                // path keeps its last segment whole. For example, /answers/abc.zip and
                // /answers/abc both give abc.
                String localPath = answer.getDoWorkLocalPath();
                if (localPath.endsWith(".zip")) {
                    uuidPath = localPath.substring(localPath.lastIndexOf("/") + 1, localPath.lastIndexOf("."));
                } else {
                    uuidPath = localPath.substring(localPath.lastIndexOf("/") + 1);
                }
            }
            // The answer's main.json sits at the answers root, then the uuid folder, then
            // main.json. When it exists, modules 123 and 124 load the course catalogue through
            // loadMainData, while module 15 opens the work browser with this file as its resource.
            final String mainJsonPath = ESystem.getAnswersPath() + File.separator + uuidPath + File.separator + "main.json";
            if (new File(mainJsonPath).exists()) {
                DownLoadInfo downLoadInfo = new DownLoadInfo();
                downLoadInfo.setBookId(answer.getPackageId());
                downLoadInfo.setChapterId(answer.getcId());
                downLoadInfo.setChapterName(answer.getResourceName());
                Module module = new Module();
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setModuleId(answer.getModuleId());
                moduleInfo.setcId(answer.getcId());
                module.setModuleInfo(moduleInfo);
                ModuleContent moduleData = new ModuleContent();
                moduleData.setResourceFile(mainJsonPath);
                moduleData.setResourceName(answer.getResourceName());
                moduleData.setResourceType(answer.getResourceType());
                moduleData.setVersionId(answer.getVersionId());
                moduleData.setParentVersionId(answer.getParentVersionId());
                ArrayList<ModuleContent> resourceList = new ArrayList<>();
                resourceList.add(moduleData);
                module.setResourceList(resourceList);
                if (moduleId == 123 || moduleId == 124) {
                    loadMainData(downLoadInfo, answer);
                } else {
                    EpaperJumpManager.jumpToDoWorkBrowser(answer, R.string.go_back, StudyRecordActivity.this, 2, downLoadInfo, module, 0, uuidPath, answer.getDoWorkId(), answer.getCheckedResource(), answer.getResourceName());
                }
                return;
            } else if (TextUtils.isEmpty(answer.getDoWorkPackageUrl())) {
                showToastError(R.string.no_resources);
            } else {
                handLocalWorkFile(answer);
            }
        }
    }


    /**
     * Asks before downloading on a non-Wi-Fi connection. Only the positive button starts
     * startDownLoad and dismisses the dialog; the negative button is given no listener here.
     */
    public void show4GTipsDialog(Activity context, final Answer answer) {
        final CWDialog wifiDialog = new CWDialog(context);
        wifiDialog.setMessage(R.string.is_wifi_hint);
        wifiDialog.setPositiveButton(
                R.string.continuation_download,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownLoad(answer);
                        wifiDialog.dismiss();
                    }

                });
        wifiDialog.setNegativeButton(R.string.cancel_download, null);
        wifiDialog.setCanceledOnTouchOutside(true);
        wifiDialog.show();
    }

    /**
     * Downloads the course package for the record's package and chapter. A non-null getCurrentBean
     * result for those ids means a matching download is already known, so the downloads screen
     * opens without a new request; otherwise catalogue info is fetched and a new task is queued.
     */
    private void startDownLoad(final Answer answer) {
        showMiddleProgressBar(getTitleText());
        DownLoadInfo info = new DownLoadInfo();
        info.setBookId(answer.getPackageId());
        info.setChapterId(answer.getcId());
        info.setIsEqualsWork(true);
        DownLoadInfo currentBean = DownLoad.getInstance().getCurrentBean(info);
        if (currentBean == null) {
            EpaperDao.getInstance().getCatalogueInfo(answer.getPackageId(), answer.getcId(), new BaseExtCallBack(StudyRecordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void failed(int errCode, Object msg) {
                    super.failed(errCode, msg);
                    // Both failure paths hide the progress bar and show a toast chosen by the
                    // error type.
                    hideMiddleProgressBar();
                    DialogUtil.showFailedToastByErrorType(StudyRecordActivity.this, msg);
                }

                @Override
                public void failed(Object msg) {
                    super.failed(msg);
                    hideMiddleProgressBar();
                    DialogUtil.showFailedToastByErrorType(StudyRecordActivity.this, msg);
                }

                @Override
                public void success(Object object) {
                    hideMiddleProgressBar();
                    EpaperQRInfo epaperQRInfo = (EpaperQRInfo) object;
                    String downLoadUrl = epaperQRInfo.getDownLoadUrl();
                    // An empty download URL stops here with a toast, and no task is queued.
                    if (TextUtils.isEmpty(downLoadUrl)) {
                        showToastError(R.string.no_download_url);
                    } else {
                        DownLoadInfo info = new DownLoadInfo();
                        info.setBookId(epaperQRInfo.getPackageId());
                        info.setBookName(epaperQRInfo.getPackageName());
                        info.setIconUrl(epaperQRInfo.getPackageCover());
                        info.setChapterId(epaperQRInfo.getcId());
                        info.setChapterName(epaperQRInfo.getcName());
                        info.setUrl(downLoadUrl);
                        String saveDir = FileUtil.getSavePathByUrl(downLoadUrl);
                        info.setSavePath(saveDir);
                        info.setStatus(1);
                        String fileSize = epaperQRInfo.getFileSize();
                        // fileSize is read as a number and a unit separated by a space, and only
                        // the first token is kept; for example, "12.5 MB" gives 12.5. A size
                        // without a space leaves the size unset.
                        if (!TextUtils.isEmpty(fileSize) && fileSize.contains(" ")) {
                            String size = fileSize.split(" ")[0];
                            info.setSize(size);
                        }
                        // The size is checked against free storage before queuing. When the
                        // package would not fit, only the storage-full dialog is shown.
                        boolean showTips = DialogUtil.sdIsFullForDownload(info);
                        if (showTips) {
                            DialogUtil.showSdFullDialog(StudyRecordActivity.this, info.getSize());
                        } else {
                            // The task is handed to the DownLoad singleton, and the downloads
                            // screen opens to show its progress.
                            DownLoad.getInstance().addTask(info);
                            MeJumpManager.jumpToLoadingFiles(StudyRecordActivity.this, R.string.go_back);
                        }
                    }
                }
            });
        } else {
            hideMiddleProgressBar();
            MeJumpManager.jumpToLoadingFiles(this, R.string.go_back);
        }
    }

    /**
     * Looks up a saved retry result under the key ListenSpeakUtil builds from the package, module,
     * position and answer uuid. With none stored it shows an error and returns; otherwise it
     * deletes the record's row from StudyRecordDB.
     */
    protected void retryMarkScore(String answerUuid, DownLoadInfo downLoadInfo, Module module, int position, Answer mAnswer) {
        String retryResKey = ListenSpeakUtil.getUuidSaveKey(downLoadInfo, module, position, answerUuid, 0);
        String retryRes = CWSys.getSharedString(retryResKey, null);
        if (retryRes == null) {
            showToastError(R.string.str_find_retry_res_fail);
            return;
        }
        StudyRecordDB.deleteDataById("" + mAnswer.get_id());
        onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child activity that returns RESULT_OK, whatever the request code, reloads from the
        // local database at page 1.
        if (resultCode == RESULT_OK) {
            page = 1;
            loadLocalData();
        }
    }

    /**
     * Collects the recorded audio of a record for replay. The uuid comes from the package URL, or
     * from the local path when the URL is null, and the saved answers are read as a list of
     * WorkAnswers of RepeatAnswerInfo.
     */
    private void getSynReadUrl(final Answer answer) {
        String workPath = answer.getDoWorkPackageUrl();
        if (workPath == null) {
            workPath = answer.getDoWorkLocalPath();
        }
        final String uuid = workPath.substring(workPath.lastIndexOf("/") + 1, workPath.lastIndexOf("."));
        Type type = new TypeToken<List<WorkAnswers<RepeatAnswerInfo>>>() {
        }.getType();
        String path = ESystem.getAnswersUserAnswerPath(uuid);
        audioPaths.clear();
        final String uri = "file://" + com.obsavik.epaper.util.ESystem.getAnswersUuidPath(uuid) + File.separator;
        EpaperDao.getInstance().getSerializableObjects(path, type, new BaseExtCallBack(StudyRecordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

            @Override
            public void success(Object object) {
                List<WorkAnswers<RepeatAnswerInfo>> answerList = (List<WorkAnswers<RepeatAnswerInfo>>) object;
                for (int i = 0; i < answerList.size(); i++) {
                    List<RepeatAnswerInfo> answers = answerList.get(i).getAnswers();
                    for (int j = 0; j < answers.size(); j++) {
                        RepeatAnswerInfo answerInfo = answers.get(j);
                        audioPaths.add(uri + answerInfo.getAudioUrl());
                    }
                }
                // A one-resource Module is rebuilt from the record's ids and version fields and
                // passed to the dictation screen together with audioPaths.
                Module module = new Module();
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setModuleId(answer.getModuleId());
                moduleInfo.setcId(answer.getcId());
                module.setModuleInfo(moduleInfo);
                ModuleContent content = new ModuleContent();
                content.setResourceName(answer.getResourceName());
                content.setResourceType(answer.getResourceType());
                content.setVersionId(answer.getVersionId());
                content.setParentVersionId(answer.getParentVersionId());
                ArrayList<ModuleContent> resourceList = new ArrayList<>();
                resourceList.add(content);
                module.setResourceList(resourceList);
                EpaperJumpManager.jumpToDictaion(answer, R.string.go_back, StudyRecordActivity.this, module, audioPaths);
            }

            // Unlike the image viewer, both failure paths here fall back to downloading the work
            // package.
            @Override
            public void failed(int errCode, Object message) {
                super.failed(errCode, message);
                handLocalWorkFile(answer);
            }

            @Override
            public void failed(Object o) {
                handLocalWorkFile(answer);
            }
        });
    }

    /**
     * 重新刷新已完成作业，并用最新提交的作业覆盖原来的
     */
    private void reFillCompletedList() {
        // Requests the current page for the brand and the isOnline flag; callers other than the
        // initial loadData set page to 1 first.
        MeDao.getInstance().getMyStudyRecord(EApplication.BRAND_ID, isOnline, page, PAGE_SIZE, new BaseExtCallBack(StudyRecordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(Object arg0) {
                hideMiddleProgressBar();
                mMyWordSubmitLv.stopLoadMore();
                mMyWordSubmitLv.stopRefresh();
                // A Volley AuthFailureError also opens the dialog activity, after the list's
                // refresh and load-more indicators are stopped.
                if (arg0 instanceof AuthFailureError) {
                    EJumpManager.jumpToDialogActivity(StudyRecordActivity.this);
                }
            }

            @Override
            public void success(Object pagingObject) {
                BasePaging<Answer> bp = (BasePaging<Answer>) pagingObject;
                final List<Answer> results = (ArrayList<Answer>) bp.getPageList();
                // The working copy is a CopyOnWriteArrayList so entries can be removed inside the
                // for-each below. Its iterator walks a snapshot and never throws
                // ConcurrentModificationException.
                CopyOnWriteArrayList<Answer> answerList = new CopyOnWriteArrayList<>();
                answerList.addAll(listData);
                // Server records are marked submitted, local entries already marked submitted are
                // dropped, and the server page is appended after the remaining local entries. For
                // example, local [A pending, B submitted] and server [C, D] give [A, C, D]; a null
                // or empty server page leaves the local entries untouched.
                if (results != null && !results.isEmpty()) {
                    for (Answer a : results) {
                        a.setSubmitStatus(Answer.SubmitStatus.WORK_SUBMIT_SUCCUED);
                    }
                    for (Answer a : answerList) {
                        if (a.getSubmitStatus() == Answer.SubmitStatus.WORK_SUBMIT_SUCCUED) {
                            answerList.remove(a);
                        }
                    }
                    answerList.addAll(results);
                }
                List<Answer> list = new ArrayList<>();
                // Module 123 rows are dropped from the display, as in loadLocalData.
                for (Answer answer : answerList) {
                    if (answer.getModuleId() == 123) {
                    } else {
                        list.add(answer);
                    }
                }
                listData.clear();
                listData.addAll(list);
                mSubmitAdapter.notifyDataSetChanged();
                if (answerList.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                } else {
                    noDataView.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
                // The server page is written to StudyRecordDB on the database thread, off the UI
                // thread; results is final so the runnable can capture it.
                ThreadTask.getInstance().executorDBThread(new Runnable() {
                    @Override
                    public void run() {
                        StudyRecordDB.reFillCompeletedList(isOnline, results);
                    }
                }, 10);
                mMyWordSubmitLv.stopRefresh();
                mMyWordSubmitLv.stopLoadMore();
                // Load-more stays on while the returned page number is below the page count; for
                // example, page 1 of 3 enables it and page 3 of 3 disables it.
                mMyWordSubmitLv.setPullLoadEnable(bp.getPage() < bp.getPageCount());
                hideMiddleProgressBar();
            }

            @Override
            public void failed(int code, Object arg0) {
                super.failed(code, arg0);
                // The coded failure shows an error toast; neither failure changes listData, which
                // keeps what the local pass loaded.
                showToastError(code, arg0);
                mMyWordSubmitLv.stopRefresh();
                mMyWordSubmitLv.stopLoadMore();
                hideMiddleProgressBar();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-down restarts from the local database at page 1, so local pending records and the
        // first server page are rebuilt together.
        page = 1;
        loadLocalData();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request so the query asks for the next page, and each
        // failure path decrements it again.
        page++;
        MeDao.getInstance().getMyStudyRecord(EApplication.BRAND_ID, isOnline, page, PAGE_SIZE, new BaseExtCallBack(StudyRecordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(Object arg0) {
                page--;
                mMyWordSubmitLv.stopRefresh();
                mMyWordSubmitLv.stopLoadMore();
            }

            @Override
            public void success(Object pagingObject) {
                BasePaging<Answer> bp = (BasePaging<Answer>) pagingObject;
                List<Answer> results = bp.getPageList() != null ? (ArrayList<Answer>) bp.getPageList() : new ArrayList<Answer>();
                // A null page list is treated as an empty page.
                for (Answer a : results) {
                    // Appended records are marked submitted, like the records from
                    // reFillCompletedList, so a later refill drops them from the local part before
                    // adding the fresh page.
                    a.setSubmitStatus(Answer.SubmitStatus.WORK_SUBMIT_SUCCUED);
                }
                // Any successful response hides the empty view, even when the page is empty.
                noDataView.setVisibility(View.GONE);
                animationDrawable.stop();
                List<Answer> list = new ArrayList<>();

                for (Answer answer : results) {
                    if (answer.getModuleId() == 123) {
                    } else {
                        list.add(answer);
                    }
                }
                // New records are appended after the existing ones without removing duplicates,
                // with module 123 filtered out as elsewhere.
                listData.addAll(list);
                mSubmitAdapter.notifyDataSetChanged();
                mMyWordSubmitLv.stopRefresh();
                mMyWordSubmitLv.stopLoadMore();
                // Unlike the first page, load-more is judged by count: a full page of 20 keeps it
                // on, while 13 records turn it off.
                mMyWordSubmitLv.setPullLoadEnable(results.size() >= PAGE_SIZE);
            }

            @Override
            public void failed(int code, Object arg0) {
                super.failed(code, arg0);
                page--;
                showToastError(code, arg0);
                mMyWordSubmitLv.stopRefresh();
                mMyWordSubmitLv.stopLoadMore();
            }
        });
    }

    /**
     * Builds a two-entry menu, resubmit and cancel, that shares one BottomClickListener bound to
     * this record; the listener tells the two buttons apart by their text.
     */
    private void showBottomMenuDialog(Answer answer) {
        bottomMenuDialog = new BottomMenuDialog(this);
        bottomMenuDialog.setBtnTextColor(getResources().getColor(R.color.green));
        bottomMenuDialog.setLastBtnTextColor(getResources().getColor(R.color.gray));

        ArrayList<String> menuText = new ArrayList<>();
        menuText.add(getString(R.string.submit_again));
        menuText.add(getString(android.R.string.cancel));
        bottomMenuDialog.setMenuTextList(menuText);
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        BottomClickListener bottomClickListener = new BottomClickListener(answer);
        for (int i = 0; i < menuText.size(); i++) {
            listeners.add(bottomClickListener);
        }
        bottomMenuDialog.setMenuOnClickListeners(listeners);
        bottomMenuDialog.show();
    }


    /**
     * Handles both menu buttons: resubmit packs and uploads the record's answers on a worker
     * thread, and every press dismisses the menu.
     */
    class BottomClickListener implements View.OnClickListener {
        private Answer answer;

        public BottomClickListener(Answer answer) {
            this.answer = answer;
        }


        @Override
        public void onClick(View v) {
            // The clicked view is cast to Button and matched by its text, so both entries must be
            // Buttons and the resubmit label must equal R.string.submit_again.
            String str = ((Button) v).getText().toString();
            if (getString(R.string.submit_again).equals(str)) {
                final String path = answer.getDoWorkLocalPath();
                String s = path;
                // A local path that is not a .zip is resolved to its uuid folder without creating
                // it; the result is used only to check that a path is present before the worker
                // starts.
                if (!TextUtils.isEmpty(path) && !path.endsWith(".zip")) {
                    s = ESystem.getAnswersUuidPathNoCreate(path);
                }
                if (TextUtils.isEmpty(s)) {
                    showToastError(R.string.file_no_exist + "1");
                } else {
                    // Zipping and submitting run on a ThreadTask worker thread, and UI feedback
                    // from there goes through runOnUiThread.
                    ThreadTask.getInstance().executorOtherThread(new Runnable() {
                        @Override
                        public void run() {
                            // A folder path must exist and is zipped by generateZipFile; the
                            // returned zip path replaces the local path only when it is not empty.
                            // A .zip path whose file is gone is rebuilt from its uuid; for
                            // example, /answers/abc.zip is zipped again from abc.
                            if (!path.endsWith(".zip")) {
                                if (!new File(ESystem.getAnswersUuidPathNoCreate(path)).exists()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToastError(R.string.file_no_exist);
                                        }
                                    });
                                    return;
                                }

                                String zipAnswerPath = EpaperDao.getInstance().generateZipFile(path);
                                if (!TextUtils.isEmpty(zipAnswerPath)) {
                                    answer.setDoWorkLocalPath(zipAnswerPath);
                                }
                            } else {
                                if (!new File(path).exists()) {
                                    String uuid = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                    String zipAnswerPath = EpaperDao.getInstance().generateZipFile(uuid);
                                    if (!TextUtils.isEmpty(zipAnswerPath)) {
                                        answer.setDoWorkLocalPath(zipAnswerPath);
                                    }
                                }
                            }
                            // A record with no remote package URL is marked as submitting before
                            // the upload starts.
                            if (TextUtils.isEmpty(answer.getDoWorkPackageUrl())) {
                                answer.setSubmitStatus(Answer.SubmitStatus.WORK_SUBMITING);
                            }
                            // Modules 123, 126 and 124 each get a fixed resource type before
                            // upload; other modules keep the type they already have.
                            if (answer.getModuleId() == 123) {
                                answer.setResourceType("eb5d05a2-d604-4879-8f9a-be5a45ae414e");
                            } else if (answer.getModuleId() == 126) {
                                answer.setResourceType("803ef46d-e0cc-4f97-b1eb-b3ef411d058e");
                            } else if (answer.getModuleId() == 124) {
                                answer.setResourceType("c458a8d4-e3ca-403c-b6b2-ae166e955590");
                            }
                            // The upload receives the record, the user id, a callback that only
                            // logs on success, the main-thread handler and the module id.
                            UploadFileHelper.getInstance().submitAnswer(
                                    answer,
                                    getUserInfoBase().getUserId(),
                                    new BaseExtCallBack(StudyRecordActivity.this, String.valueOf(getUserInfoBase().getUserId())
                                    ) {

                                        @Override
                                        public void failed(int code, Object msg) {
                                            super.failed(code, msg);
                                        }

                                        @Override
                                        public void success(Object result) {
                                            Log.d("StudyRecord", "#######\u91cd\u4ea4\u6210\u529f##########");
                                        }

                                        @Override
                                        public void failed(Object errorMsg) {
                                        }
                                    }, mHandler, answer.getModuleId()
                            );
                        }
                    }, 10);
                }
            }

            // Dismissal runs for both buttons, including cancel, which does nothing else.
            bottomMenuDialog.dismiss();
        }
    }

    /**
     * Reads the course package's main.json for the record's book and chapter as a Main. It then
     * passes the catalogue file name and JSON version to getCatalogueFile; the single-argument
     * failure shows its message as a string resource id.
     */
    protected void loadMainData(final DownLoadInfo downLoadInfo, final Answer answer) {
        String savePathMain = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
        EpaperDao.getInstance().getSerializableObjects(savePathMain, Main.class, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            public void failed(Object message) {
                CWToast.makeText(StudyRecordActivity.this, (Integer) message, Toast.LENGTH_LONG, true).setToastType(0).show();
            }

            public void failed(int type, Object message) {
                super.failed(type, message);
            }

            public void success(Object object) {
                Main main = (Main) object;
                getCatalogueFile(main.getCatalogueFile(), main.getJsonVersion(), downLoadInfo, answer);
            }
        });
    }

    /**
     * Reads the catalogue, stored under the packages root, as a list of epaper Modules. For a
     * module 124 record it then opens the web view activity; a null or empty list does nothing.
     */
    private void getCatalogueFile(String catalogueFile, String jsonVersion, final DownLoadInfo downLoadInfo, final Answer answer) {
        String savePathCatalogue = ESystem.getPackagesPath() + File.separator + catalogueFile;
        Type type = new TypeToken<List<com.obsavik.epaper.modules.epaper.bean.Module>>() {
        }.getType();
        EpaperDao.getInstance().getSerializableObjects(savePathCatalogue, type, new BaseExtCallBack(StudyRecordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(Object arg0) {
                CWToast.makeText(StudyRecordActivity.this, (Integer) arg0, Toast.LENGTH_LONG, true).setToastType(0).show();
            }

            public void failed(int type, Object msg) {
                super.failed(type, msg);
            }

            ;

            @Override
            public void success(Object data) {
                List<com.obsavik.epaper.modules.epaper.bean.Module> listModule = null;
                listModule = (List<com.obsavik.epaper.modules.epaper.bean.Module>) data;
                if (listModule == null) {
                    return;
                }
                if (listModule.size() > 0) {
                    com.obsavik.epaper.modules.epaper.bean.Module module = null;
                    int position = 0;
                    if (answer.getModuleId() == 123) {
                        String version = answer.getVersionId();
                        String parentVersionId = answer.getParentVersionId();
                        module = listModule.get(0);
                        outer:
                        for (int i = 0; i < listModule.size(); i++) {
                            module = listModule.get(i);
                            for (int j = 0; j < module.getResourceList().size(); j++) {
                                if (module.getResourceList().get(j).getVersionId().equals(answer.getVersionId())
                                        && module.getResourceList().get(j).getParentVersionId().equals(answer.getParentVersionId())) {
                                    module = listModule.get(i);
                                    break outer;
                                }

                            }

                        }
                        int workType = answer.getWorkType();

                    } else if (answer.getModuleId() == 124) {
                        module = listModule.get(0);
                        // The search stops at the first module holding a resource whose versionId
                        // and parentVersionId both equal the record's, and position is that
                        // resource's index. With no match, module ends on the last catalogue entry
                        // and position stays 0.
                        outer:
                        for (int i = 0; i < listModule.size(); i++) {
                            module = listModule.get(i);
                            for (int j = 0; j < module.getResourceList().size(); j++) {
                                if (module.getResourceList().get(j).getVersionId().equals(answer.getVersionId())
                                        && module.getResourceList().get(j).getParentVersionId().equals(answer.getParentVersionId())) {
                                    module = listModule.get(i);
                                    position = j;
                                    break outer;
                                }
                            }
                        }
                        int workType = answer.getWorkType();
                        // A workType of 0 is replaced with -101 before it is passed on.
                        if (workType == 0) {
                            workType = -101;
                        }
                        Log.d("StudyRecord", "#######MODULE_ID_ONLINE_ANSWER##########");
                        // The web view receives the download info, the matched module and resource
                        // position, and the record with its work id, comment and resource name;
                        // the other arguments are fixed values.
                        ViedoJumpManager.jumpToCordovaWebViewTestActivity(R.string.go_back, StudyRecordActivity.this, 1, null, downLoadInfo, module, position, answer, answer.getDoWorkId(), answer.getComment(), answer.getResourceName(), 11, workType, null, null, 20);
                    }
                }
            }
        });
    }
}
