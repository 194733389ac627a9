/*
 * Drives the homework list: it loads items from a serialized local file or the server, overlays
 * unfinished download states, and reacts to taps on list children. A tap opens a redo/detail menu,
 * opens a study-record page, or starts the work. Starting work means a server validity check, a
 * local package check that may download or re-check by hash, and a launch chosen by module id.
 * onChildClick stores the tapped work, item, positions and doWorkType in fields that the menu
 * listener, the download-event handler and the broadcast receiver read later, so it must run
 * first. Download events update the fragment's progress dialog and, on completion, resume the
 * launch.
 */
package com.obsavik.epaper.modules.me.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.CheckIsExamForDetail;
import com.obsavik.epaper.common.guidedialog.ChooseReadDialog2;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.dao.EpaperRequest;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.HomeWorkUtil;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.me.bean.CheckValidBean;
import com.obsavik.epaper.modules.me.bean.MenuOptionBean;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.ui.interfaces.IHomeWorkFragment;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.modules.scan.bean.EpaperQRInfo;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.NewBottomMenuDialog;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds no list data of its own. Every UI effect goes through the IHomeWorkFragment passed in, and
 * every launch uses the Activity passed in. Several paths cast that Activity to BaseActivity
 * (record checks, validity checks, module 15 and 66 launches), so those paths need a BaseActivity.
 */
public class HomeWorkPresenter implements IHomeWorkPresenter {

    /**
     * View callbacks. Every progress dialog change, list redraw and network reload in this class
     * goes through it.
     */
    private final IHomeWorkFragment homeWorkFragment;
    private final String TAG = "===HomeWorkPresenter";
    /**
     * Work group of the last tapped child, set by onChildClick. The menu listener, checkExamATime,
     * the download-complete handler and the score-refresh broadcast all read it; the broadcast
     * indexes its getWorkContents() with mChildPosition.
     */
    private MyWork mCurrentMyWork;
    /**
     * Tapped item, set by onChildClick. Finished downloads and progress events are matched against
     * it, so a tap on a different item while a download runs changes which item a finished
     * download leads to.
     */
    private WorkContents mCurrentWorkContents;
    private Activity mActivity;
    /**
     * Set on each tap. When true, setBottomMenuDialog skips the menu and goes straight to the
     * study-record check.
     */
    private boolean isClassWork;
    /**
     * A value of 1 switches the has-done test and the record URL from getDoWorkId to
     * getErrorWorkId. It also adds the redo option to the menu even in exam mode. The value is
     * stored on each tap and read later by callbacks that do not receive it as an argument.
     */
    private int doWorkType = 0;


    /*
     * 弹窗内容
     */
    private NewBottomMenuDialog bottomMenuDialog;
    /**
     * Group and child index of the tap. Both start at 0. They are set to -1 after the
     * score-refresh broadcast is handled, which blocks another patch of the item until the next
     * tap.
     */
    private int mGroupPosition;
    /**
     * Only this index, not the group index, picks the item out of mCurrentMyWork when a score is
     * patched.
     */
    private int mChildPosition;

    /**
     * 2 * 1000 = 2000 ms. Both work-status broadcasts wait this long before asking the fragment to
     * reload from the network.
     */
    public static final long DELAY_TIME_INTERACTIVE_TUTORIAL = 2 * 1000;

    /**
     * Info from the latest download event of any task, not only the tapped item's. Dismissing the
     * progress dialog pauses this task.
     */
    private DownLoadInfo mCurrentDownloadInfo;
    /**
     * Built with the no-argument constructor while the presenter is constructed, so delayed
     * reloads run on that thread's looper, which is the main thread when the presenter is created
     * there.
     */
    private Handler handler = new Handler();

    /**
     * Keeps both references for the presenter's lifetime. Nothing starts until a list call or a
     * tap arrives.
     */
    public HomeWorkPresenter(IHomeWorkFragment homeWorkFragment, Activity activity) {
        this.homeWorkFragment = homeWorkFragment;
        this.mActivity = activity;
    }

    /**
     * 点击列表
     *
     * @param myWork       数据
     * @param groupPosition Group Position
     * @param childPosition Child Position
     * @param doWorkType
     */
    @Override
    public boolean onChildClick(MyWork myWork, WorkContents workContents, int groupPosition, int childPosition, int doWorkType, boolean isClassWork) {

        // All tap context is stored first, because every later step, including async callbacks and
        // the menu listener, reads these fields rather than the arguments.
        mGroupPosition = groupPosition;
        mChildPosition = childPosition;

        mCurrentMyWork = myWork;
        mCurrentWorkContents = workContents;
        this.doWorkType = doWorkType;
        this.isClassWork = isClassWork;
        // An id counts as present only when it is longer than one character, so null, an empty
        // string or a single character all count as not done. doWorkType 1 tests getErrorWorkId;
        // any other value tests getDoWorkId.
        boolean hasDoWorkId = false;
        if (doWorkType == 1) {
            if (workContents.getErrorWorkId() != null && workContents.getErrorWorkId().length() > 1) {
                hasDoWorkId = true;
            }
        } else {
            if (workContents.getDoWorkId() != null && workContents.getDoWorkId().length() > 1) {
                hasDoWorkId = true;
            }
        }
        // Routing rules, in order. A module 15 item with feedback 1 in exam mode 0 always gets the
        // menu. Otherwise a submitted item (submitCount above 0 and an id present) gets the record
        // page for module 66 and the menu for other modules. An unsubmitted item in exam mode 1
        // with workStatus -1 only gets a toast. Everything else starts the work. Example:
        // submitCount 2, doWorkId "ab" and moduleId 10 give the menu.
        if (workContents != null && workContents.feedback == 1 && workContents.getExamMode() == 0 && workContents.getModuleId() == 15) {
            setBottomMenuDialog(myWork, workContents, groupPosition, childPosition, doWorkType);
        } else {
            if (workContents.getSubmitCount() > 0 && hasDoWorkId) {
                if (workContents.getModuleId() == 66) {
                    checkExamATime(mGroupPosition, mChildPosition, doWorkType);
                } else {
                    setBottomMenuDialog(myWork, workContents, groupPosition, childPosition, doWorkType);
                }
            } else {
                // Exam mode 1 with workStatus -1 blocks starting the work; the toast reports the
                // computer-room exam as missed.
                if (workContents.getExamMode() == 1 && workContents.getWorkStatus() == -1) {
                    ToastUtil.INSTANCE.toastCenter(mActivity,"机房考试：已缺考");
                }else {
                    initJumpToParam(myWork, workContents, groupPosition, childPosition, doWorkType);
                }
            }

        }

        // Always returns true, so the list treats every child click as consumed.
        return true;
    }

    /**
     * Closing the download dialog pauses the latest event's task when its status is 1 or 2. Status
     * 1 is what getCatalogueInfoAction gives a new task, and status 2 is the one that drives
     * progress updates in onEventMainThread. Any other status is left alone, and any exception is
     * swallowed.
     */
    @Override
    public void onDownloadProgressDismissListener(DialogInterface dialog) {
        try {
            if (mCurrentDownloadInfo != null) {
                int status = mCurrentDownloadInfo.getStatus();
                if (status == 1 || status == 2) {
                    DownLoad.getInstance().pauseTask(mCurrentDownloadInfo);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Shows the circle progress and reads the serialized list cache. Both failure callbacks fall
     * back to a network refresh, so a missing or unreadable file still ends in a server load. This
     * method never hides the circle progress itself.
     */
    @Override
    public void loadLocalData(String localFileName) {
        homeWorkFragment._showCricleProgress(null);
        SerializableManager.getInstance().deSerialize(localFileName, new BaseCallBack() {
            @Override
            public void failed(Object data) {
                homeWorkFragment.refreshNetData(true);
            }

            @Override
            public void success(Object data) {
                // Hands the deserialized object to the fragment unchanged; its type is whatever
                // was serialized under that file name.
                homeWorkFragment.loadLocalDataSucess(data);
            }

            @Override
            public void failed(int errno, Object errmsg) {
                homeWorkFragment.refreshNetData(true);
            }
        });
    }

    /**
     * Re-enables load-more before anything else. When no user info exists it then returns quietly,
     * and the fragment gets neither a success nor a failure callback.
     */
    @Override
    public void getMyWorkList(int pageNo, int pageSize, int serviceType, boolean isPull, boolean isCache) {
        homeWorkFragment.setEnablePullLoadMoreDataStatus(true);
        if (EApplication.getInstance().getUserInfoBase() == null) {
            return;
        }
        long userId = EApplication.getInstance().getUserInfoBase().getUserId();
        // The fifth argument is passed as 0. isPull and isCache go to the DAO unchanged, and the
        // callback is tagged with the user id.
        EpaperDao.getInstance().getMyWork(EApplication.BRAND_ID, pageNo, pageSize, serviceType, 0,
                isPull, isCache, new BaseExtCallBack(mActivity, "" + userId) {
                    @Override
                    public void success(Object data) {
                        BasePaging basePaging = (BasePaging) data;
                        // The copy holds the same MyWork objects the fragment receives, so the
                        // background scan's status writes show up on screen without a new list.
                        // CopyOnWriteArrayList lets the scan iterate while the UI thread reads.
                        CopyOnWriteArrayList<MyWork> myWorksList = new CopyOnWriteArrayList<>(basePaging.getPageList());
                        homeWorkFragment.getMyWorkListSucess(basePaging, myWorksList);
                        // Called after the fragment already has the list, so download states
                        // appear only on the later redraw.
                        getDownloadingTaskAndRefresh(myWorksList);
                    }

                    // Runs the base handling, then funnels into the uncoded failure, which passes
                    // the error and the callback's getUrl() value to the fragment.
                    @Override
                    public void failed(int errno, Object errmsg) {
                        super.failed(errno, errmsg);
                        failed(errmsg);
                    }

                    @Override
                    public void failed(Object errmsg) {
                        homeWorkFragment.getMyWorkListFail(errmsg,getUrl());
                    }
                });
    }

    /**
     * Runs on the DB executor. It writes download statuses straight into the WorkContents objects
     * the fragment already shows, then asks for a redraw on the UI thread. When the database has
     * no unfinished downloads, it returns without any redraw.
     */
    private void getDownloadingTaskAndRefresh(final List<MyWork> myWorksList) {
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                List<DownLoadInfo> unCompletedList = DownLoadDB.queryUnCompletedList();
                if (unCompletedList == null || unCompletedList.isEmpty()) {
                    return;
                }
                for (MyWork myWork : myWorksList) {
                    for (WorkContents workContent : myWork.getWorkContents()) {
                        // The probe carries only the book and chapter ids plus
                        // setIsEqualsWork(true). indexOf compares through DownLoadInfo.equals, so
                        // which fields decide a match depends on that method and this flag.
                        DownLoadInfo downLoadInfo = new DownLoadInfo();
                        downLoadInfo.setIsEqualsWork(true);
                        downLoadInfo.setBookId(workContent.getPackageId());
                        downLoadInfo.setChapterId(workContent.getcId());
                        int indexOf = unCompletedList.indexOf(downLoadInfo);
                        if (indexOf != -1) {
                            DownLoadInfo dbDownloadInfo = unCompletedList.get(indexOf);
                            // The ids are compared again directly before the status is copied, so
                            // only a record whose chapter and book both equal the item's updates
                            // it. Example: item p1/c2 and an unfinished stored record p1/c2 at
                            // status 4 leave the item at status 4.
                            if (workContent.getcId().equals(dbDownloadInfo.getChapterId()) && workContent.getPackageId().equals(dbDownloadInfo.getBookId())) {
                                workContent.setDownloadStatus(dbDownloadInfo.getStatus());
                            }
                        }
                    }
                }
                // The redraw is posted to the UI thread because this code runs on the DB executor.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        homeWorkFragment.notifyDataSetChanged();
                    }
                });
            }
        }, 10);
    }

    /**
     * Builds a fresh dialog on each call. The options added here must stay in the order that
     * bgOnItemClickListener switches on. The listener repeats the branch test used to choose the
     * options, so the two must change together.
     */
    @Override
    public void setBottomMenuDialog(MyWork myWork, WorkContents workContents, int groupPosition, int childPosition, int doWorkType) {
        bottomMenuDialog = new NewBottomMenuDialog(mActivity);
        // Class work never shows the menu. The dialog is created but not shown, and the tap goes
        // straight to the record-viewing check.
        if (isClassWork) {
            checkExamATime(mGroupPosition, mChildPosition, doWorkType);
            return;
        } else {
            // Module 15 in exam mode 0 gets a redo option plus a detail option. The detail label
            // is a SpannableString whose styled part is sized at 14 sp through sp2px.
            if (workContents != null && workContents.getExamMode() == 0 && workContents.getModuleId() == 15) {
                String tip = mActivity.getString(R.string.look_detail_correct);
                SpannableString lookDetailText = new SpannableString(tip);
                AbsoluteSizeSpan subTitleSpan = new AbsoluteSizeSpan(DisplayUtils.sp2px(mActivity, 14));
                // Characters 4 to 11 of the look_detail_correct string get the colour and size.
                // setSpan throws IndexOutOfBoundsException if that string is shorter than 12
                // characters.
                lookDetailText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.look_detail_tips)),
                        4, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lookDetailText.setSpan(subTitleSpan, 4, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_dictation_again, "再做一次"));
                bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_look_detail, lookDetailText));
            } else {
                // When exam mode is 0 or doWorkType is 1, there are two options: redo at position
                // 0 and detail at position 1. Otherwise detail alone sits at position 0. Example:
                // exam mode 1 with doWorkType 0 gives only the detail entry.
                if (workContents != null && (workContents.getExamMode() == 0 || doWorkType == 1)) {
                    bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_dictation_again, "再做一次"));
                    bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_look_detail, "查看详情"));
                } else {
                    bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_look_detail, "查看详情"));
                }
            }
        }
        bottomMenuDialog.setOtherStyle(true);
        bottomMenuDialog.setOnItemClickListener(bgOnItemClickListener);
        bottomMenuDialog.show();
    }

    /**
     * Maps a menu position back to an action using the stored tap fields, not the dialog. The
     * branch test matches the one used when the options were added. In the two-option layout,
     * position 0 is redo and 1 is detail; in the one-option layout, position 0 is detail. The
     * dialog is dismissed after any position.
     */
    private AdapterView.OnItemClickListener bgOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mCurrentWorkContents != null && (mCurrentWorkContents.getExamMode() == 0 || doWorkType == 1)) {
                switch (position) {
                    case 0:
                        initJumpToParam(mCurrentMyWork, mCurrentWorkContents, mGroupPosition, mChildPosition, doWorkType);
                        break;
                    case 1:
                        checkExamATime(mGroupPosition, mChildPosition, doWorkType);
                        break;
                    case 2:
                        MeJumpManager.jumpToRankH5Activity(R.string.go_back, mActivity, "" + mCurrentWorkContents.contentId, mCurrentWorkContents.getResourceName());
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        checkExamATime(mGroupPosition, mChildPosition, doWorkType);
                        break;
                    case 1:
                        MeJumpManager.jumpToRankH5Activity(R.string.go_back, mActivity, "" + mCurrentWorkContents.contentId, mCurrentWorkContents.getResourceName());
                        break;
                }
            }

            if (bottomMenuDialog != null && bottomMenuDialog.isShowing()) {
                bottomMenuDialog.dismiss();
            }
        }
    };

    /**
     * Works on mCurrentMyWork and mCurrentWorkContents rather than on its position arguments.
     * CheckIsExamForDetail decides whether the answers may be seen, and a false result ends the
     * call without opening anything.
     */
    @Override
    public void checkExamATime(int groupPosition, int position, int doWorkType) {
        boolean isCanJumpStudyRecord = CheckIsExamForDetail.INSTANCE.isOrNotSeeWorkAnswer((BaseActivity) mActivity, mCurrentMyWork, mCurrentWorkContents, doWorkType);
        if (!isCanJumpStudyRecord) {
            return;
        }
        // The stored item is passed on, and its module id chooses between the two record pages.
        jumpToNewStudyRecordH5(mCurrentWorkContents);

    }

    /**
     * Module 129 opens jumpToDubVideoRecordDetailH5Activity keyed by doWorkId. Every other module
     * opens a study-record web page whose URL is built from query parameters. The host comes from
     * the local config key STUDY_RECORD_HOST, with a built-in default when that value is empty.
     */
    private void jumpToNewStudyRecordH5(WorkContents workContents) {
        if (workContents.moduleId == 129) {
            MeJumpManager.jumpToDubVideoRecordDetailH5Activity(mActivity, R.string.go_back, "", workContents.getDoWorkId());
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            String recordHost = com.caldario.libs.utils.LocalConfigUtils.getUrl("STUDY_RECORD_HOST", com.obsavik.mobilelib.utils.BaseSystem.PROJECT_FOLDER);
            stringBuilder.append(android.text.TextUtils.isEmpty(recordHost) ? "https://studyrecord.example/app/" : recordHost).append("workdetail.html#/?&clientid=").append(EConstants.CLIENT_ID)
                    .append("&resourcetype=").append(workContents.getResourceType());
            long userId = EApplication.getInstance().getUserInfoBase().getUserId();
            stringBuilder.append("&userid=").append(userId).append("&brandid=").append(EApplication.BRAND_ID).append("&versionid=").append(workContents.getVersionId());
            stringBuilder.append("&doworkid=");
            // The doworkid value follows the doWorkType field. 1 uses errorWorkId. Otherwise the
            // module 15 feedback case (feedback 1, exam mode 0) uses feedbackDoWorkId, and
            // everything else uses doWorkId. Example: doWorkType 0, module 15, feedback 1 and exam
            // mode 0 give feedbackDoWorkId.
            if (doWorkType == 1) {
                stringBuilder.append(workContents.getErrorWorkId());
            } else if (workContents != null && workContents.feedback == 1 && workContents.getExamMode() == 0 && workContents.getModuleId() == 15) {
                stringBuilder.append(workContents.getFeedbackDoWorkId());
            } else {
                stringBuilder.append(workContents.getDoWorkId());
            }
            // The access token is read from BaseRequest's verify info at the moment the URL is
            // built and placed in the query string.
            stringBuilder.append("&accesstoken=").append(BaseRequest.getVerifyInfo().getAccessToken());
            stringBuilder.append("&checkedresource=").append(workContents.getCheckedResource());
            MeJumpManager.jumpToStudyRecordH5Activity(10, mActivity, R.string.go_back, -1, stringBuilder.toString(), workContents.getResourceName(), 0);
        }
    }

    /**
     * Shows the download dialog first, so every branch below ends by hiding it or hands off to
     * code that manages it: validSuccess, a download, or the download-complete handler. Modules
     * 123 and 126 skip the server check, workTag 2 opens the exam screen directly, and module 129
     * opens its screen with no package check. Everything else asks the server whether the service
     * is valid before touching local files.
     */
    @Override
    public void initJumpToParam(MyWork currentMyWork, WorkContents currentWorkContents, int groupPosition, int childPosition, int doWorkType) {
        homeWorkFragment._showDownloadProgress("下载中，请稍后...");
        try {
            // Modules 123 and 126 go straight to the package checks without asking the server
            // about service validity.
            if (currentWorkContents.getModuleId() == 123 || currentWorkContents.getModuleId() == 126) {
                validSuccess(currentWorkContents, groupPosition, childPosition, currentMyWork);
            } else if (currentWorkContents.workTag == 2) {
                // This branch takes the effective date from the stored mCurrentMyWork, not from
                // the currentMyWork argument. The two are the same object when the call comes from
                // onChildClick or the menu.
                MeJumpManager.jumpToExamCordovaActivity(mActivity, 1, currentMyWork.getWorkId(), currentMyWork.getServiceType(), currentWorkContents, 1, mCurrentMyWork.getEffectiveDate());
                homeWorkFragment._hideCricleProgress();
                homeWorkFragment._hideDownloadProgress();
            } else if (currentWorkContents.getModuleId() == 129) {
                // Module 129 copies the item's fields into a WorkContent, with workType taken from
                // the work's service type, and opens the video screen without any local package
                // check.
                WorkContent workContent = new WorkContent();
                workContent.setVersionId(currentWorkContents.getVersionId());
                workContent.setResourceName(currentWorkContents.getResourceName());
                workContent.setWorkType(currentMyWork.getServiceType());
                workContent.setParentVersionId(currentWorkContents.getParentVersionId());
                workContent.setPackageId(currentWorkContents.getPackageId());
                workContent.setcId(currentWorkContents.getcId());
                workContent.setModuleId(currentWorkContents.getModuleId());
                // nowDate is multiplied by 1000 for the start time, the reverse of the division by
                // 1000 applied to server time further down. Example: nowDate 1234 gives 1234000.
                workContent.setStartTime(currentWorkContents.getNowDate() * 1000L);
                MeJumpManager.jumpToDubVideoDetailActivity(1012, R.string.go_back, mActivity, currentMyWork.getWorkId(), workContent, currentMyWork.getClassId(), currentWorkContents.getContentId());
                homeWorkFragment._hideCricleProgress();
                homeWorkFragment._hideDownloadProgress();
            } else {
                // Arguments are the brand id and service type as strings, the package and chapter
                // ids, a null slot and the exam mode.
                EpaperRequest.checkValid(EApplication.BRAND_ID + "", currentMyWork.getServiceType() + "", currentWorkContents.getPackageId(), currentWorkContents.getcId(), null, currentWorkContents.getExamMode(), new BaseExtCallBack(mActivity) {
                    @Override
                    public void failed(int errno, Object errmsg) {
                        super.failed(errno, errmsg);
                        Log.e(TAG, "failed: " + errno + "===" + errmsg);
                        homeWorkFragment._hideDownloadProgress();
                        // Error text rules: 5201 shows the server's message with its code. Any
                        // other code with a message, except 17 and 27, shows the generic
                        // network-or-server toast. Codes 17 and 27, or a null message, fall
                        // through to the plain download-failed toast. Example: errno 17 with a
                        // message gives download failed.
                        if (errno == 5201) {
                            ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(errmsg.toString(), errno);
                        } else if (errmsg != null && errno != 17 && errno != 27) {
                            ToastUtil.INSTANCE.toastCenterNoNetErrorOrServerError();
                        } else {
                            ToastUtil.INSTANCE.toastCenterError("下载失败！");
                        }

                    }

                    @Override
                    public void failed(Object errmsg) {
                        Log.e(TAG, "failed: " + errmsg);
                        ToastUtil.INSTANCE.toastCenterError(R.string.server_error);
                        homeWorkFragment._hideDownloadProgress();
                    }

                    @Override
                    public void success(Object data) {
                        Log.e(TAG, "success: " + data);
                        // A null payload counts as a failed permission check and ends the flow.
                        if (data == null) {
                            ToastUtil.INSTANCE.toastCenterError("检查权限失败!");
                            homeWorkFragment._hideDownloadProgress();
                            return;
                        }
                        CheckValidBean validBean = (CheckValidBean) data;
                        // Server time is stored on the item as its start time, so jumpToWork later
                        // prefers it over nowDate. isOrNotDowork receives it divided by 1000; for
                        // example, 5000000 becomes 5000.
                        long nowData = validBean.getNowData();
                        if (currentWorkContents != null) {
                            currentWorkContents.setStartTime(nowData);
                        }
                        // If isOrNotDowork refuses, the flow ends here with the download-failed
                        // toast.
                        boolean isJumpToWork = CheckIsExamForDetail.INSTANCE.isOrNotDowork((BaseActivity) mActivity, currentMyWork, currentWorkContents, doWorkType, nowData / 1000);
                        if (!isJumpToWork) {
                            homeWorkFragment._hideDownloadProgress();
                            ToastUtil.INSTANCE.toastCenterError("下载失败!");
                            return;
                        }
                        // isValid 1 continues to the package checks. Any other value sends the
                        // user to the purchase screen with the server's message.
                        if (validBean.isValid == 1) {
                            validSuccess(currentWorkContents, groupPosition, childPosition, currentMyWork);
                        } else {
                            MeJumpManager.jumpBuyService(mActivity, R.string.go_back, currentMyWork.getServiceType(), -1, 22, validBean.msg);
                            homeWorkFragment._hideDownloadProgress();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception thrown synchronously, such as from a null item, hides both progress
            // indicators and shows download failed.
            e.getStackTrace();
            homeWorkFragment._hideCricleProgress();
            homeWorkFragment._hideDownloadProgress();
            ToastUtil.INSTANCE.toastCenterError("下载失败!");
        }
    }

    /**
     * Decides between launching from disk and downloading. Two registries are consulted: a
     * per-module, per-version record (isPackageExist_New) and a per-package, per-chapter one
     * (isPackageExist). When both exist, the per-version record wins. Neither means a download. A
     * complete per-version package launches at once, while a complete per-chapter package first
     * goes through checkUpdate, which compares the server hash.
     */
    private void validSuccess(WorkContents currentWorkContents, int groupPosition, int childPosition, MyWork currentMyWork) {
        try {
            DownLoadInfo packageInfoNew = DownLoad.getInstance().isPackageExist_New(currentWorkContents.getPackageId(), currentWorkContents.getcId(), currentWorkContents.getModuleId() + "", currentWorkContents.getVersionId());
            DownLoadInfo packageInfo = DownLoad.getInstance().isPackageExist(currentWorkContents.getPackageId(), currentWorkContents.getcId());
            String navJsonPath = ESystem.getPackagesMainJsonPath(currentWorkContents.getPackageId(), currentWorkContents.getcId());
            String cataluePath = ESystem.getPackagesCatalogueJsonPath(currentWorkContents.getPackageId(), currentWorkContents.getcId());
            String resourcePath = ESystem.getPackagesResourcePath(currentWorkContents.getPackageId(), currentWorkContents.getcId());
            Log.e(TAG, "validSuccess: " + packageInfoNew + "\n===" + packageInfo);
            if (packageInfoNew == null && packageInfo == null) {
                downLoadWork(currentWorkContents, groupPosition, childPosition);
            } else if (packageInfoNew != null) {
                File cutaluePath = new File(ESystem.getPackagesCatalogueNew(currentWorkContents.getPackageId(), currentWorkContents.getcId(), currentWorkContents.getModuleId() + "", currentWorkContents.getVersionId()));
                File medialPath = new File(ESystem.getPackagesMediaPath_New(currentWorkContents.getPackageId(), currentWorkContents.getcId(), currentWorkContents.getModuleId() + "", currentWorkContents.getVersionId()));
                File resourcePathFile = new File(ESystem.getPackagesResourcePath_New(currentWorkContents.getPackageId(), currentWorkContents.getcId(), currentWorkContents.getModuleId() + "", currentWorkContents.getVersionId()));
                // Module 124 and workTag 2 items need only the catalogue and a non-empty resource
                // folder; every other module also needs the media folder. Example: a module 10
                // package without its media folder is downloaded again.
                if (currentWorkContents.getModuleId() == 124
                        || currentWorkContents.workTag == 2) {
                    // File.list() returns null when the path is not a directory. The exception
                    // that follows is caught below and only hides the progress.
                    if (cutaluePath.exists() && resourcePathFile.exists() && resourcePathFile.list().length > 0) {
                        if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(currentWorkContents.getModuleId())) {//在线作答和听说模考不需要隐藏下载提示框
                            homeWorkFragment._hideDownloadProgress();
                        }
                        jumpToWork(currentWorkContents, packageInfoNew, currentMyWork);
                    } else {
                        downLoadWork(currentWorkContents, groupPosition, childPosition);
                    }
                } else {
                    if (cutaluePath.exists() && medialPath.exists() && resourcePathFile.exists() && resourcePathFile.list().length > 0) {
                        if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(currentWorkContents.getModuleId())) {
                            homeWorkFragment._hideDownloadProgress();
                        }
                        jumpToWork(currentWorkContents, packageInfoNew, currentMyWork);
                    } else {
                        downLoadWork(currentWorkContents, groupPosition, childPosition);
                    }
                }

            } else if (packageInfo != null) {
                // A per-chapter package counts as complete only when the main JSON, the catalogue
                // JSON and a non-empty resource folder all exist; anything less triggers a full
                // download.
                if (!new File(navJsonPath).exists() || !new File(cataluePath).exists() || !new File(resourcePath).exists() || new File(resourcePath).list().length <= 0) {
                    downLoadWork(currentWorkContents, groupPosition, childPosition);
                } else {
                    if (new File(navJsonPath).exists() && new File(cataluePath).exists() && new File(resourcePath).exists()) {
                        // A complete per-chapter package is not launched directly. checkUpdate
                        // compares hashes with the server first and then either downloads again or
                        // falls back to localJumpAction.
                        checkUpdate(currentMyWork, currentWorkContents, packageInfo, groupPosition, childPosition);
                    } else {
                        downLoadWork(currentWorkContents, groupPosition, childPosition);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions only hide the download dialog; no toast is shown.
            homeWorkFragment._hideDownloadProgress();
            e.getStackTrace();
        }
    }

    /**
     * Shows the cancel button on the download dialog, then looks up an existing task by the save
     * path derived from the package and chapter ids. No task, or a task at status 5, 25 or 26 (the
     * statuses onEventMainThread reports as failures), starts over by fetching a fresh download
     * address. The tap positions are only passed on to that new task.
     */
    private void downLoadWork(WorkContents currentWorkContents, int groupPosition, int childPosition) {
        try {
            homeWorkFragment._showCancelButtonOfDownloadProgress();
            DownLoadInfo downLoadInfo = new DownLoadInfo();
            // Only the save path is filled in; getCurrentBean is asked for the task with that
            // path.
            downLoadInfo.setSavePath(DownLoad.getInstance().getDownloadPathById(currentWorkContents.getPackageId(), currentWorkContents.getcId()));
            DownLoadInfo currentBean = DownLoad.getInstance().getCurrentBean(downLoadInfo);
            Log.e(TAG, "downLoadWork: " + currentBean);
            if (currentBean == null || currentBean.getStatus() == 5 || currentBean.getStatus() == 25 || currentBean.getStatus() == 26) {
//                    没下这个chapter，去获取下载地址，并下载
                getCatalogueInfoAction(currentWorkContents, currentWorkContents.getcId(), groupPosition, childPosition);
            } else {
                // A known task is paused and resumed, and the switch then acts on the status it
                // holds afterwards.
                DownLoad.getInstance().pauseTask(currentBean);
                DownLoad.getInstance().resumeTask(currentBean);

                switch (currentBean.getStatus()) {
                    case 4:
                        DownLoad.getInstance().resumeTask(currentBean);
                        break;
                    case 25:
                    case 26:
                    case 5:
                        DownLoad.getInstance().addTask(currentBean);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            homeWorkFragment._hideDownloadProgress();
        }
    }

    /**
     * Asks the server for the chapter's download info for this module and version and turns it
     * into a new DownLoadInfo at status 1. The task is enqueued when storage allows and Wi-Fi is
     * on. Without Wi-Fi, the progress dialog is hidden and the fragment's Wi-Fi dialog gets the
     * prepared task. Both failure callbacks hide progress and show the same toast.
     */
    private void getCatalogueInfoAction(final WorkContents workContents, String cId, final int groupPosition, final int childPosition) {
        try {
            EpaperDao.getInstance().getCatalogueInfoNew(workContents.getPackageId(), cId, workContents.getModuleId()
                    + "", workContents.getVersionId() + "", new BaseExtCallBack(mActivity) {
                @Override
                public void success(Object data) {
                    try {
                        EpaperQRInfo epaperQRInfo = (EpaperQRInfo) data;
                        String downLoadUrl = epaperQRInfo.getDownLoadUrl();
                        DownLoadInfo downLoadInfo = new DownLoadInfo();
                        // Callers that download again without a tap position pass -1, and then no
                        // subject id is taken from mCurrentMyWork.
                        if (groupPosition != -1) {
                            downLoadInfo.setSubjectId(mCurrentMyWork.subjectId);
                        }
                        downLoadInfo.setType(epaperQRInfo.getcType());
                        downLoadInfo.setResourceName(workContents.getResourceName());
                        downLoadInfo.setResourceType(workContents.getResourceType());
                        downLoadInfo.setBookId(epaperQRInfo.getPackageId());
                        downLoadInfo.setBookName(epaperQRInfo.getPackageName());
                        downLoadInfo.setIconUrl(epaperQRInfo.getPackageCover());
                        downLoadInfo.setChapterId(epaperQRInfo.getcId());
                        downLoadInfo.setChapterName(epaperQRInfo.getcName());
                        downLoadInfo.setResourceName(workContents.getResourceName());
                        downLoadInfo.setResourceType(workContents.getResourceType());
                        downLoadInfo.setModuleId(workContents.getModuleId() + "");
                        downLoadInfo.setVersionId(workContents.getVersionId());
                        downLoadInfo.setUrl(downLoadUrl);
                        // The save path is derived from the download URL.
                        String savePath = FileUtil.getSavePathByUrl(downLoadUrl);
                        downLoadInfo.setSavePath(savePath);
                        downLoadInfo.setStatus(1);
                        downLoadInfo.setHash(epaperQRInfo.getHash());
                        String fileSize = epaperQRInfo.getFileSize();
                        downLoadInfo.groupPosition = groupPosition;
                        downLoadInfo.childPosition = childPosition;
                        // The size is the part before the first space, so "12.5 MB" becomes
                        // "12.5". A size that is empty or has no space leaves the field unset.
                        if (!TextUtils.isEmpty(fileSize) && fileSize.contains(" ")) {
                            downLoadInfo.setSize(fileSize.split(" ")[0]);
                        }

                        // The storage check runs before the network choice, so a full card stops
                        // the download even on Wi-Fi. The full-card dialog appears without the
                        // download dialog being hidden.
                        if (DialogUtil.sdIsFullForDownload(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(mActivity, downLoadInfo.getSize());
                        } else {
                            if (NetworkUtils.isWifiOnline()) {
                                // After addTask, this class continues the flow only when a
                                // DownloadEvent reaches onEventMainThread.
                                DownLoad.getInstance().addTask(downLoadInfo);
                            } else {
                                //网络显示提示框
                                homeWorkFragment._hideDownloadProgress();
                                // The fragment's dialog receives the prepared task; this class
                                // does not enqueue it on this path.
                                homeWorkFragment._showWIFIDialog(downLoadInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                        homeWorkFragment._hideDownloadProgress();
                    }
                }

                @Override
                public void failed(int errno, Object errmsg) {
                    homeWorkFragment._hideDownloadProgress();
                    ToastUtil.INSTANCE.toastCenterError("获取章节目录信息以及下载地址失败");
                }

                @Override
                public void failed(Object errmsg) {
                    homeWorkFragment._hideDownloadProgress();
                    ToastUtil.INSTANCE.toastCenterError("获取章节目录信息以及下载地址失败");
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
            homeWorkFragment._hideDownloadProgress();
        }
    }

    /**
     * Launches work from a per-version package without a parsed Module, so launchers get null and
     * position 0. It records the exam-time check, marks the work notification read, sets the start
     * time, then picks a screen by module id. Ids not listed here open nothing.
     */
    private void jumpToWork(WorkContents workContents, DownLoadInfo downLoadInfo, MyWork currentMyWork) {
        CheckIsExamForDetail.INSTANCE.checkExamATime(currentMyWork.getEffectiveDate(), workContents.getContentId() + "",
                workContents.getNowDate(), workContents.getExamMode(), workContents.getSeeWorkMode(), workContents.getSubmitMode());
        try {
            // The read mark is sent before the launch and does not wait for the server's answer.
            setWorkNotifyReadAction(currentMyWork.workId);
            if (downLoadInfo != null) {
                // Start time prefers the server time stored by initJumpToParam and otherwise uses
                // nowDate × 1000. Example: start time 0 and nowDate 1234 give 1234000.
                if (workContents.getStartTime() > 0) {
                    downLoadInfo.setStartTime(workContents.getStartTime());
                } else {
                    downLoadInfo.setStartTime(workContents.getNowDate() * 1000L);
                }
            }
            int moduleId = workContents.getModuleId();
            Log.e(TAG, "jumpToWork: " + moduleId + "===" + workContents.getContentId() + "===" + currentMyWork.contentId);
            if (moduleId == 7) {
                // Modules 7 and 5 launch only while the fragment reports its progress bar as
                // showing; otherwise nothing opens.
                if (homeWorkFragment._isProgressBarShowing()) {
                    downLoadInfo.setVersionId(workContents.getVersionId());
                    MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, mActivity, downLoadInfo, null, 0);
                }
            } else if (moduleId == 5) {//听写
                // Dictation needs its JSON at the per-version path; without it, the fragment shows
                // the offline-answer message instead.
                String dictionJsonPath = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(), downLoadInfo.getChapterId(), downLoadInfo.getModuleId(), downLoadInfo.getVersionId());
                if (new File(dictionJsonPath).exists()) {
                    if (homeWorkFragment._isProgressBarShowing()) {
                        EpaperJumpManager.jumpToDictaion(R.string.go_back, mActivity, downLoadInfo, null, 0);
                    }
                } else {
                    homeWorkFragment._showToastSuccess(R.string.offline_answer);
                }
            } else if (moduleId == 10
                    || moduleId == 127) {//同步跟读
                if (DialogUtil.sdIsFull(downLoadInfo)) {
                    DialogUtil.showSdFullDialog(mActivity);
                } else {
                    // The package's resource type picks sentence or word reading. The requirement
                    // JSON, when present, picks the speaking mode.
                    String lrcParse = downLoadInfo.getResourceType();
                    String requirement = workContents.getRequirementContent();
                    RequirementContent requirementContent = null;
                    if (!TextUtils.isEmpty(requirement)) {
                        requirementContent = new Gson().fromJson(requirement, RequirementContent.class);
                    }
                    Log.e(TAG, "jumpToWork: " + requirement + "===" + requirementContent);
                    // With no requirement content, a ChooseReadDialog2 is constructed and handles
                    // the choice itself.
                    if (requirementContent == null) {
                        new ChooseReadDialog2(mActivity, currentMyWork.workId, downLoadInfo, null, 0, lrcParse, 23,
                                currentMyWork.getServiceType(), currentMyWork.classId, currentMyWork.getEffectiveDate(), workContents.getContentId());
                    } else {
                        // Sentence reading maps the speaking type to resourcesType:
                        // SPEEK_TYPE_THROUGH gives 11, SPEEK_TYPE_RECITE 21, SPEEK_TYPE_REPEAT 1,
                        // and any other value stays 1. Example: SPEEK_TYPE_RECITE gives 21.
                        if (lrcParse.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")) {
                            int resourcesType = 1;
                            int speekingtype = requirementContent.getSpeekingtype();
                            switch (speekingtype) {
                                case RequirementContent.SpeakType.SPEEK_TYPE_THROUGH:
                                    resourcesType = 11;
                                    break;
                                case RequirementContent.SpeakType.SPEEK_TYPE_RECITE:
                                    resourcesType = 21;
                                    break;
                                case RequirementContent.SpeakType.SPEEK_TYPE_REPEAT:
                                    resourcesType = 1;
                                    break;
                            }
                            CWLog.e(TAG, "jumpToWork: 句子H");
                            EpaperJumpManager.jumpToSentenceRead(R.string.go_back, mActivity, currentMyWork.workId, downLoadInfo, null,
                                    requirementContent, 0, resourcesType, 23, currentMyWork.getServiceType(), currentMyWork.classId, workContents.contentId, workContents, currentMyWork.getEffectiveDate());
                        } else {
                            // Word reading uses 2 for SPEEK_TYPE_THROUGH and 1 for every other
                            // speaking type.
                            int resourcesType = 1;
                            int speekingtype = requirementContent.getSpeekingtype();
                            switch (speekingtype) {
                                case RequirementContent.SpeakType.SPEEK_TYPE_THROUGH:
                                    resourcesType = 2;
                                    break;
                            }
                            CWLog.e(TAG, "jumpToWork: 单词H");
                            EpaperJumpManager.jumpToWordRead(R.string.go_back, mActivity, currentMyWork.workId, downLoadInfo, null, requirementContent, 0, resourcesType, 23, currentMyWork.classId, workContents.getVersionId(), currentMyWork.getServiceType(), false, workContents,currentMyWork.getEffectiveDate());
                        }

                    }
                }
            } else if (moduleId == 15) {//听说模考
                if (DialogUtil.sdIsFull(downLoadInfo)) {
                    DialogUtil.showSdFullDialog(mActivity);
                } else {
                    CWLog.e(TAG, "jumpToWork: 听说模考");
                    // Uses jumpToListenSpeakWorkNew with no Module, while the per-chapter path
                    // uses jumpToListenSpeakWork with one; both pass doWorkType from the field.
                    EpaperJumpManager.jumpToListenSpeakWorkNew(R.string.go_back, (BaseActivity) mActivity, false, currentMyWork.getWorkId(), currentMyWork.getEffectiveDate(), downLoadInfo, currentMyWork.classId, workContents.getCheckedResource(), 2, currentMyWork.getServiceType(), workContents,0,doWorkType);
                }
            } else if (moduleId == 30) {
                EpaperJumpManager.jumpToDictaionNew(R.string.go_back, mActivity, currentMyWork.workId, downLoadInfo, null, 0, 23, currentMyWork.classId, workContents.getVersionId(), currentMyWork.getServiceType(), false, workContents,currentMyWork.getEffectiveDate());
            } else if (moduleId == 123 || moduleId == 126) {//视频讲解
                CWLog.e(TAG, "jumpToWork: 视频讲解");
                ViedoJumpManager.jumpToNewVideoExplationActivity(R.string.go_back, mActivity, downLoadInfo, null, 0, workContents.getCommentContent(), workContents.getResourceName(), currentMyWork.getServiceType(), null, null, currentMyWork.classId);
            } else if (moduleId == 124) {//在线作答
                CWLog.e(TAG, "jumpToWork: 在线作答");
                MeJumpManager.jumpToOnlineAnswerCordovaActivity(mActivity, null, null, downLoadInfo, 0, 1,
                        currentMyWork.getWorkId(), currentMyWork.getEffectiveDate(), workContents.contentId, 1, currentMyWork.getServiceType(),workContents,doWorkType);
            } else if (moduleId == 66) {//互动教程
                CWLog.e(TAG, "jumpToWork: 互动教程");
                MeJumpManager.jumpToInteractiveTutorialCordovaActivity((BaseActivity) mActivity, null, null, downLoadInfo, 0, currentMyWork.getServiceType(), 1, currentMyWork.getWorkId(), workContents.contentId, 23);
            }
        } catch (Exception e) {
            e.getStackTrace();
            homeWorkFragment._hideDownloadProgress();
        }
    }

    /**
     * Fetches the chapter info again and compares its hash with the stored package's hash. A
     * different hash deletes the catalogue and downloads again. The same hash, a null payload or
     * any failure ends in failed(Object), which launches from the local package. Coded failures
     * pass the text "检查更新失败", and failed(Object) compares against that exact string to set the
     * flag, so the two literals must stay identical.
     */
    public void checkUpdate(final MyWork currentWork, final WorkContents currentWorkContent, final DownLoadInfo old, final int groupPosition, final int childPosition) {
        EpaperDao.getInstance().getCatalogueInfoNew(currentWorkContent.getPackageId(), currentWorkContent.getcId(),
                currentWorkContent.getModuleId() + "", currentWorkContent.getVersionId(), new BaseExtCallBack(mActivity, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object data) {
                        try {
                            EpaperQRInfo qrInfo = (EpaperQRInfo) data;
                            // A null stored record or a null payload is treated like no update,
                            // and the work launches locally.
                            if (old == null || qrInfo == null) {
                                failed(data);
                                return;
                            }
                            // Example: a stored hash "a1" and a server hash "b2" differ, so the
                            // old catalogue is removed and downLoadWork starts over. Equal hashes
                            // call failed with "没有更新" and launch locally.
                            if (!qrInfo.getHash().equals(old.getHash())) {
                                //修改了包则删除原来的包，重新下载
                                String cataluePathNew = old.getType() == 1 ? ESystem.getPackagesCatalogueNew(currentWorkContent.getPackageId(), currentWorkContent.getcId(), "" + currentWorkContent.getModuleId(), currentWorkContent.getVersionId()) : ESystem.getPackagesCatalogue(currentWorkContent.getPackageId(), currentWorkContent.getcId());
                                // Only the catalogue path is deleted. Type 1 records use the
                                // per-version catalogue path; other types use the per-package one.
                                FileUtils.delete(cataluePathNew);
                                downLoadWork(currentWorkContent, groupPosition, childPosition);
                            } else {
                                // "没有更新" is not the sentinel text, so a launch after an unchanged
                                // hash keeps the plain re-download toast if the resource then
                                // proves absent.
                                failed("没有更新");
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                            homeWorkFragment._hideDownloadProgress();
                        }

                    }

                    @Override
                    public void failed(int errno, Object errmsg) {
                        failed("检查更新失败");
                    }

                    @Override
                    public void failed(Object errmsg) {
                        //只要获取json文件出错，到达这里，都直接返回本地的包
                        try {
                            if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(currentWorkContent.getModuleId())) {//在线作答和听说模考不需要隐藏下载提示框
                                homeWorkFragment._hideDownloadProgress();
                            }
                            // With no stored record, a minimal DownLoadInfo is built from the
                            // item's book and chapter ids, plus type 1, module and version when
                            // the item has a resource URL. Otherwise the stored record is reused
                            // as it is.
                            DownLoadInfo packageInfo = new DownLoadInfo();
                            if (old == null) {
                                packageInfo.setBookId(currentWorkContent.getPackageId());
                                packageInfo.setChapterId(currentWorkContent.getcId());
                                if (!TextUtils.isEmpty(currentWorkContent.resourceUrl)) {
                                    packageInfo.setType(1);
                                    packageInfo.setModuleId(currentWorkContent.getModuleId() + "");
                                    packageInfo.setVersionId(currentWorkContent.getVersionId());
                                }
                            } else {
                                packageInfo = old;
                            }
                            // True only for the coded-failure text. It makes jumpToAction's
                            // re-download toast say that the update check failed.
                            if (errmsg instanceof String && errmsg.toString().equals("检查更新失败")) {
                                localJumpAction(currentWork, currentWorkContent, packageInfo, true);
                            } else {
                                localJumpAction(currentWork, currentWorkContent, packageInfo, false);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                            homeWorkFragment._hideDownloadProgress();
                        }

                    }
                });
    }

    /**
     * 访问本地包数据
     */
    private void localJumpAction(final MyWork work, final WorkContents currentWorkContents, final DownLoadInfo packageInfo, final boolean isCheckUpdateFailFlag) {
        // Reads the package's main JSON into a Main, then continues with getCatalogueFile using
        // the catalogue file name and JSON version it names. Both failures hide progress, add a
        // feedback log entry and show a toast. The coded failure also runs base handling unless
        // the record's status is 22.
        try {
            String savePath = ESystem.getPackagesMainJsonPath(currentWorkContents.getPackageId(), currentWorkContents.getcId());
            EpaperDao.getInstance().getSerializableObjects(savePath, Main.class,
                    new BaseExtCallBack(mActivity, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                        @Override
                        public void success(Object data) {
                            // The Main object supplies the catalogue file name and the JSON
                            // version for the next step.
                            Main main = (Main) data;
                            getCatalogueFile(work, currentWorkContents, packageInfo, main.getCatalogueFile(), main.getJsonVersion(), isCheckUpdateFailFlag);
                        }

                        @Override
                        public void failed(int errno, Object errmsg) {

                            homeWorkFragment._hideDownloadProgress();
                            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HOMEWORK_LIST, "获取本地Main数据失败", "本地读取资源");
                            ToastUtil.INSTANCE.toastCenterError("获取本地Main数据失败");
                            if (packageInfo.getStatus() != 22) {
                                super.failed(errno, errmsg);
                            }

                        }

                        @Override
                        public void failed(Object errmsg) {
                            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HOMEWORK_LIST, "获取本地Main数据失败", "本地读取资源");
                            ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                            homeWorkFragment._hideDownloadProgress();
                        }
                    });
        } catch (Exception e) {
            e.getStackTrace();
            homeWorkFragment._hideDownloadProgress();
        }

    }

    /**
     * Deserializes the catalogue file under the packages root into a List of Module. The TypeToken
     * subclass keeps the generic element type, which a plain class literal would lose. It then
     * finds the item's module and resource index and calls jumpToAction with the doWorkType field.
     */
    private void getCatalogueFile(final MyWork myWork, final WorkContents workContent, final DownLoadInfo packageInfo, String catalogueFile, final String jsonVersion, final boolean isCheckUpdateFailFlag) {
        try {
            String catalogueFilePath = ESystem.getPackagesPath() + File.separator + catalogueFile;
            Type type = new TypeToken<List<Module>>() {
            }.getType();

            EpaperDao.getInstance().getSerializableObjects(catalogueFilePath, type,
                    new BaseExtCallBack(mActivity, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                        @Override
                        public void success(Object data) {
                            try {
                                Module module = HomeWorkUtil.getModule((List<Module>) data, workContent);
                                // A module that is not found is only reported to feedback; the
                                // flow still goes on to the index lookup with the null module.
                                if (module == null) {
                                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HOMEWORK_LIST, "解压后没有找到指定module", getRemarkNoFoundModule(workContent), true);
                                }
                                // The index is -1 when the resource is absent, and jumpToAction
                                // turns that into a re-download for most modules.
                                int moduleContentId = HomeWorkUtil.getModuleContentIndex(module, workContent);
                                jumpToAction(myWork, workContent, packageInfo, module, moduleContentId, jsonVersion, isCheckUpdateFailFlag, doWorkType);
                            } catch (Exception e) {
                                e.getStackTrace();
                                homeWorkFragment._hideDownloadProgress();
                            }

                        }

                        @Override
                        public void failed(int errno, Object errmsg) {
                            homeWorkFragment._hideDownloadProgress();
                            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HOMEWORK_LIST, "获取本地Modules失败", "本地读取资源", true);
                            ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                            super.failed(errno, errmsg);
                        }

                        @Override
                        public void failed(Object errmsg) {
                            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HOMEWORK_LIST, "获取本地Modules失败", "本地读取资源");
                            ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                            homeWorkFragment._hideDownloadProgress();
                            CWLog.e(TAG, errmsg.toString());
                        }
                    });
        } catch (Exception e) {
            e.getStackTrace();
            homeWorkFragment._hideDownloadProgress();
        }

    }

    /**
     * Builds "cId_packageId  name" with two spaces before the name. Example: c1, p9 and Unit 1
     * give "c1_p9  Unit 1".
     */
    private String getRemarkNoFoundModule(WorkContents myWork) {
        return myWork.getcId() + "_" + myWork.getPackageId() + "  " + myWork.getResourceName();
    }

    /**
     * Launches work from a per-chapter package using the parsed Module and the index of the item's
     * resource in it. With index -1, every module except 9 and 5 downloads again with positions -1
     * and returns. Otherwise it marks the notification read and picks a screen by module id,
     * ending with an unsupported-type toast for ids not handled.
     */
    private void jumpToAction(MyWork currentMyWork, WorkContents workContents, DownLoadInfo downLoadInfo, Module module, int moduleContentPosition,
                              String jsonVersion, boolean isCheckUpdateFailFlag, int doWorkType) {
        CheckIsExamForDetail.INSTANCE.checkExamATime(currentMyWork.getEffectiveDate(), workContents.getContentId() + "",
                workContents.getNowDate(), workContents.getExamMode(), workContents.getSeeWorkMode(), workContents.getSubmitMode());
        try {
            int moduleId = workContents.getModuleId();
            // 未找到资源时下标为 -1，不能据此取内容
            ModuleContent moduleContent = moduleContentPosition > -1 ? module.getResourceList().get(moduleContentPosition) : null;
            if (downLoadInfo != null) {
                if (workContents.getStartTime() > 0) {
                    downLoadInfo.setStartTime(workContents.getStartTime());
                } else {
                    downLoadInfo.setStartTime(workContents.getNowDate() * 1000L);
                }
            }
            // mJsonResPath is set from the resource's file name only when a resource was found.
            if (moduleContent != null) {
                downLoadInfo.mJsonResPath = ESystem.getPackagesJsonPath(moduleContent.getResourceFile());
            }
            // Example: module 10 with index -1 downloads again and stops here; module 9 with index
            // -1 carries on and shows the offline-answer message.
            if (moduleContentPosition <= -1 && moduleId != 9 && moduleId != 5) {
                downLoadWork(workContents, -1, -1);
                if (isCheckUpdateFailFlag) {
                    ToastUtil.INSTANCE.toastCenterError("检查更新失败，正在重新下载！");
                } else {
                    ToastUtil.INSTANCE.toastCenterError("获取资源失败，正在重新下载！");
                }
                homeWorkFragment._hideCricleProgress();
                return;
            }
            // Reached only with a found resource or for modules 5 and 9. The read mark is sent
            // before launching and is not awaited.
            setWorkNotifyReadAction(currentMyWork.workId);
            if (moduleId == 7) {
                MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, mActivity, downLoadInfo, module, moduleContentPosition);
            } else if (moduleId == 5) {
                // Module 5 gets here even with index -1, so the index is checked again before the
                // resource list is read.
                if (moduleContentPosition > -1) {
                    ModuleContent dicti = module.getResourceList().get(moduleContentPosition);
                    String dictionJsonPath = ESystem.getPackagesJsonPath(dicti.getResourceFile());
                    if (new File(dictionJsonPath).exists()) {
                        EpaperJumpManager.jumpToDictaion(R.string.go_back, mActivity, downLoadInfo, module, moduleContentPosition);
                    } else {
                        homeWorkFragment._showToastSuccess(R.string.offline_answer);
                    }
                } else {
                    homeWorkFragment._showToastSuccess(R.string.offline_answer);
                }
            } else if (moduleId == 10
                    || moduleId == 127) {//同步跟读
                if (DialogUtil.sdIsFull(downLoadInfo)) {
                    DialogUtil.showSdFullDialog(mActivity);
                } else {
                    // The index is at least 0 here, because modules 10 and 127 with index -1
                    // already returned above.
                    String lrcParse = module.getResourceList().get(moduleContentPosition).getResourceType();
                    String requirement = workContents.getRequirementContent();
                    RequirementContent requirementContent = null;
                    if (!TextUtils.isEmpty(requirement)) {
                        requirementContent = new Gson().fromJson(requirement, RequirementContent.class);
                    }
                    if (requirementContent == null) {
                        new ChooseReadDialog2(mActivity, currentMyWork.workId, downLoadInfo, module, moduleContentPosition, lrcParse, 23,
                                currentMyWork.getServiceType(), currentMyWork.classId, currentMyWork.getEffectiveDate(), workContents.getContentId());
                    } else {
                        if (lrcParse.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")) {
                            int resourcesType = 1;
                            int speekingtype = requirementContent.getSpeekingtype();
                            switch (speekingtype) {
                                case RequirementContent.SpeakType.SPEEK_TYPE_THROUGH:
                                    resourcesType = 11;
                                    break;
                                case RequirementContent.SpeakType.SPEEK_TYPE_RECITE:
                                    resourcesType = 21;
                                    break;
                                case RequirementContent.SpeakType.SPEEK_TYPE_REPEAT:
                                    resourcesType = 1;
                                    break;
                            }
                            CWLog.e(TAG, "jumpToAction: 同步句子");
                            EpaperJumpManager.jumpToSentenceRead(R.string.go_back, mActivity, currentMyWork.workId, downLoadInfo, module,
                                    requirementContent, moduleContentPosition, resourcesType, 23, currentMyWork.getServiceType(), currentMyWork.classId,
                                    workContents.contentId, workContents, currentMyWork.getEffectiveDate());
                        } else {
                            int resourcesType = 1;
                            int speekingtype = requirementContent.getSpeekingtype();
                            switch (speekingtype) {
                                case RequirementContent.SpeakType.SPEEK_TYPE_THROUGH:
                                    resourcesType = 2;
                                    break;
                            }
                            CWLog.e(TAG, "jumpToAction: 同步单词");
                            EpaperJumpManager.jumpToWordRead(R.string.go_back, mActivity, currentMyWork.workId, downLoadInfo, module, requirementContent, moduleContentPosition,
                                    resourcesType, 23, currentMyWork.classId, workContents.getVersionId(), currentMyWork.getServiceType(), false, workContents,currentMyWork.getEffectiveDate());
                        }

                    }
                }
            } else if (moduleId == 15) {//听说模考
                if (DialogUtil.sdIsFull(downLoadInfo)) {
                    DialogUtil.showSdFullDialog(mActivity);
                } else {
                    // The launch goes through the DB executor and then runOnUiThread, so the
                    // screen is opened from a runnable on the UI thread rather than inline.
                    ThreadTask.getInstance().executorDBThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CWLog.e(TAG, "jumpToAction: 听说模考");
                                    EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back, (BaseActivity) mActivity, currentMyWork.workId, downLoadInfo, module, moduleContentPosition,
                                            currentMyWork.classId, jsonVersion, workContents.getCheckedResource(), 2, currentMyWork.getServiceType(), workContents,0,doWorkType,false);
                                }
                            });
                        }
                    }, 10);
                }
            } else if (moduleId == 9) {
                // Module 9 never opens a screen from here; it only shows the offline-answer
                // message.
                homeWorkFragment._showToastSuccess(R.string.offline_answer);
            } else if (moduleId == 30) {
                CWLog.e(TAG, "jumpToAction: 报听写");
                EpaperJumpManager.jumpToDictaionNew(R.string.go_back, mActivity, currentMyWork.workId, downLoadInfo, module, moduleContentPosition,
                        23, currentMyWork.classId, workContents.getVersionId(), currentMyWork.getServiceType(), false, workContents, currentMyWork.getEffectiveDate());
            } else if (moduleId == 123 || moduleId == 126) {//视频讲解
                CWLog.e(TAG, "jumpToAction: 视频讲解");
                ViedoJumpManager.jumpToNewVideoExplationActivity(R.string.go_back, mActivity, downLoadInfo, module, moduleContentPosition, workContents.getCommentContent(), workContents.getResourceName(), currentMyWork.getServiceType(), null, null, currentMyWork.classId);
            } else if (moduleId == 124) {//在线作答
                CWLog.e(TAG, "jumpToAction: 在线作答");
                MeJumpManager.jumpToOnlineAnswerCordovaActivity(mActivity, moduleContent, module, downLoadInfo, moduleContentPosition, 1,
                        currentMyWork.getWorkId(), currentMyWork.getEffectiveDate(), workContents.contentId, 1, currentMyWork.getServiceType(),workContents,doWorkType);
            } else if (moduleId == 66) {//互动教程
                CWLog.e(TAG, "jumpToAction: 互动教程");
                MeJumpManager.jumpToInteractiveTutorialCordovaActivity((BaseActivity) mActivity, moduleContent, module, downLoadInfo, moduleContentPosition, currentMyWork.getServiceType(), 1, currentMyWork.getWorkId(), workContents.contentId, 23);
            } else {
                // Any module id not handled above, including 129, shows the unsupported-type
                // toast.
                homeWorkFragment._showToastError(R.string.no_support_work_type);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Fire-and-forget. Success is ignored and both failures only run the base callback handling,
     * so a failed mark never stops the launch that follows.
     */
    private void setWorkNotifyReadAction(String mWorkId) {
        EpaperDao.getInstance().setWorkNotifyRead(mWorkId, new BaseExtCallBack(mActivity, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void failed(int errno, Object errmsg) {
                super.failed(errno, errmsg);
            }

            @Override
            public void failed(Object errmsg) {
                super.failed(errmsg);
            }

            @Override
            public void success(Object data) {

            }
        });
    }

    /**
     * Receives every download event, not only the tapped item's. Status 24 removes the horizontal
     * bar and the cancel button. Status 3 continues only when this activity is a BaseActivity on
     * top; otherwise it just hides the dialog. Statuses 5, 25 and 26 toast download_fail, and
     * status 2 updates the percentage only when the event matches the tapped item. Other statuses
     * change nothing.
     */
    @Override
    public void onEventMainThread(EventBusFactory.DownloadEvent downloadEvent) {
        try {
            final DownLoadInfo downLoadInfo = downloadEvent.getInfo();
            // Stored before any filtering, so it may belong to a download other than the tapped
            // item's.
            mCurrentDownloadInfo = downLoadInfo;
            if (downLoadInfo != null) {
                if (downLoadInfo.getStatus() == 24) {
                    homeWorkFragment._hideDownloadHorizontalProgressBar();
                    homeWorkFragment._hideCancelButtonOfDownloadProgress();
                } else if (downLoadInfo.getStatus() == 3) {//完成
                    // Without a BaseActivity, the top-activity test cannot run, so the finished
                    // download only hides the dialog.
                    if (mActivity == null || !(mActivity instanceof BaseActivity)) {
                        homeWorkFragment._hideDownloadProgress();
                        return;
                    }
                    // A download that finishes while another screen is on top does not launch the
                    // work; the dialog is simply hidden.
                    boolean topActivity = ((BaseActivity) mActivity).isTopActivity();
                    if (!topActivity) {
                        homeWorkFragment._hideDownloadProgress();
                    } else {
                        judgeDownloadInfoAndWorkContents(downLoadInfo, mCurrentWorkContents, mCurrentMyWork);

                    }
                } else if (downLoadInfo.getStatus() == 5
                        || downLoadInfo.getStatus() == 25
                        || downLoadInfo.getStatus() == 26) {
                    ToastUtil.INSTANCE.toastCenterError(R.string.download_fail);
                    homeWorkFragment._hideDownloadProgress();
                } else if (downLoadInfo.getStatus() == 2) {
                    Log.e(TAG, "onEventMainThread: " + new Gson().toJson(mCurrentWorkContents));
                    // Progress is matched against mCurrentWorkContents, and the failure callback
                    // is empty, so events from other downloads leave the bar unchanged.
                    HomeWorkUtil.matchCurrentDownloadingHomework(downLoadInfo, mCurrentWorkContents, new HomeWorkUtil.ResoureTypeMatchListener() {
                        @Override
                        public void homeworkMatchSuccess(DownLoadInfo downLoadInfo) {
                            Log.e(TAG, "onEventMainThread STATUS_DOWNLOADING: " + downLoadInfo.getChapterName() + "  " + downLoadInfo.getResourceName() + "  progress" + downLoadInfo.getProgress());
                            homeWorkFragment._updateDownloadProgress(downLoadInfo.getProgress());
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
            homeWorkFragment._hideDownloadProgress();
        }

    }

    /**
     * Hides the dialog unless the module is one that ListenSpeakUtil keeps it for, then launches
     * only when the finished download matches the tapped item. A mismatch just hides the dialog. A
     * null tapped item throws, and the catch in onEventMainThread hides progress.
     */
    private void judgeDownloadInfoAndWorkContents(DownLoadInfo downLoadInfo, WorkContents currentWorkContents, MyWork currentMyWork) {
        if (homeWorkFragment._isDownloadProgressBarShowing() && !ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(currentWorkContents.getModuleId())) {//在线作答和听说模考不需要隐藏下载提示框
            homeWorkFragment._hideDownloadProgress();
        }
        HomeWorkUtil.matchCurrentDownloadingHomework(downLoadInfo, currentWorkContents, new HomeWorkUtil.ResoureTypeMatchListener() {
            @Override
            public void homeworkMatchSuccess(DownLoadInfo downLoadInfo) {
                jumpToDoWorkAfterDownload(currentWorkContents, currentMyWork);
            }

            @Override
            public void homeworkMatchFailed() {
                homeWorkFragment._hideDownloadProgress();
            }
        });
    }

    /**
     * Handed out by getBroadcastReceiver; nothing in this class registers it. Package deletion
     * redraws, and both push-message actions reload at once. The two work-status actions reload
     * after DELAY_TIME_INTERACTIVE_TUTORIAL. INTENT_BOACK_REF_WORK patches the tapped item in
     * place and then reloads.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent != null && "ACTION_PACKAGE_DELETE".equals(intent.getAction())) {
                homeWorkFragment.notifyDataSetChanged();
            } else if ("BROADCAST_JPUSH_GET_CUSTOM_MSG".equals(intent.getAction())) {
                CWLog.d(TAG, "[MyWorkFragment] 接收到推送下来的自定义消息:");
                homeWorkFragment.refreshNetData(true);
            } else if ("BROADCAST_JPUSH_GET_NOTICE_MSG".equals(intent.getAction())) {
                CWLog.d(TAG, "[MyWorkFragment] 接收到推送下来的通知:");
                homeWorkFragment.refreshNetData(true);
            } else if ("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG".equals(intent.getAction())) {
                // Each status-change broadcast posts its own delayed reload, and none is
                // cancelled, so two broadcasts within 2000 ms cause two reloads.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeWorkFragment.refreshNetData(true);
                    }
                }, DELAY_TIME_INTERACTIVE_TUTORIAL);
            } else if ("BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH".equals(intent.getAction())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeWorkFragment.refreshNetData(true);
                    }
                }, DELAY_TIME_INTERACTIVE_TUTORIAL);
            } else if ("INTENT_BOACK_REF_WORK".equals(intent.getAction())) {
                // Patches only while a tap position is still set. The item comes from
                // mCurrentMyWork by child index alone.
                if (mChildPosition > -1 && mGroupPosition > -1) {
                    try {
                        float actualScore = intent.getFloatExtra("INTENT_FLAG_ACTUAL_SCORE", 0);
                        int workStatus = intent.getIntExtra("INTENT_FLAG_WORK_STATUS", 0);
                        WorkContents workContents = mCurrentMyWork.getWorkContents().get(mChildPosition);
                        // Statuses 16 and 17 are stored without a redraw. Any other status stores
                        // the score as text and redraws; for example, 87.5 becomes "87.5", and a
                        // missing extra gives "0.0".
                        if (workStatus == 16) {

                            workContents.setWorkStatus(16);
                        } else if (workStatus == 17) {

                            workContents.setWorkStatus(17);
                        } else {
                            workContents.setSubmitCount(workContents.getSubmitCount());
                            workContents.setShowScore(actualScore + "");
                            homeWorkFragment.notifyDataSetChanged();
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Positions are cleared whatever happened above, so a second INTENT_BOACK_REF_WORK
                // before the next tap only reloads.
                mGroupPosition = -1;
                mChildPosition = -1;
                homeWorkFragment.refreshNetData(true);
            }

        }
    };

    /**
     * Returns the same receiver instance on every call, so one registration and one unregistration
     * refer to the same object.
     */
    @Override
    public BroadcastReceiver getBroadcastReceiver() {
        return mBroadcastReceiver;
    }

    /**
     * Runs after a matching download finishes and mirrors validSuccess with looser checks. Folders
     * only need to exist, not be non-empty, and a per-chapter package launches through
     * localJumpAction without another hash check. If neither registry knows the package, it
     * downloads again with positions -1. Incomplete folders just hide the dialog rather than
     * retrying.
     */
    private void jumpToDoWorkAfterDownload(WorkContents currentWorkContents, MyWork currentMyWork) {
        try {
            DownLoadInfo packageInfoNew = DownLoad.getInstance().isPackageExist_New(currentWorkContents.getPackageId(), currentWorkContents.getcId(), currentWorkContents.getModuleId() + "", currentWorkContents.getVersionId());
            DownLoadInfo packageInfo = DownLoad.getInstance().isPackageExist(currentWorkContents.getPackageId(), currentWorkContents.getcId());
            String navJsonPath = ESystem.getPackagesMainJsonPath(currentWorkContents.getPackageId(), currentWorkContents.getcId());
            String cataluePath = ESystem.getPackagesCatalogueJsonPath(currentWorkContents.getPackageId(), currentWorkContents.getcId());
            String resourcePath = ESystem.getPackagesResourcePath(currentWorkContents.getPackageId(), currentWorkContents.getcId());
            Log.e(TAG, "jumpToDoWorkAfterDownload: " + packageInfoNew + "\n===" + packageInfo);
            if (packageInfoNew == null && packageInfo == null) {
                downLoadWork(currentWorkContents, -1, -1);
            } else if (packageInfoNew != null) {
                File cutaluePath = new File(ESystem.getPackagesCatalogueNew(currentWorkContents.getPackageId(), currentWorkContents.getcId(), currentWorkContents.getModuleId() + "", currentWorkContents.getVersionId()));
                File medialPath = new File(ESystem.getPackagesMediaPath_New(currentWorkContents.getPackageId(), currentWorkContents.getcId(), currentWorkContents.getModuleId() + "", currentWorkContents.getVersionId()));
                File resourcePathFile = new File(ESystem.getPackagesResourcePath_New(currentWorkContents.getPackageId(), currentWorkContents.getcId(), currentWorkContents.getModuleId() + "", currentWorkContents.getVersionId()));
                // For the modules ListenSpeakUtil names, and for workTag 2, the media folder is
                // not required. The dialog is hidden here only for workTag 2, so those modules
                // leave it showing when they launch.
                if (ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(currentWorkContents.getModuleId()) || currentWorkContents.workTag == 2) {//在线作答、听说模考或者自定义在线作答不需要解压媒体包
                    if (cutaluePath.exists() && resourcePathFile.exists()) {
                        if (currentWorkContents.workTag == 2) {
                            homeWorkFragment._hideDownloadProgress();
                        }
                        jumpToWork(currentWorkContents, packageInfoNew, currentMyWork);
                    } else {
                        homeWorkFragment._hideDownloadProgress();
                    }
                } else {
                    // Other modules also need the media folder, and they always hide the dialog
                    // before launching.
                    if (cutaluePath.exists() && medialPath.exists() && resourcePathFile.exists()) {
                        homeWorkFragment._hideDownloadProgress();
                        jumpToWork(currentWorkContents, packageInfoNew, currentMyWork);
                    } else {
                        homeWorkFragment._hideDownloadProgress();
                    }
                }
            } else if (packageInfo != null) {
                if (!new File(navJsonPath).exists() || !new File(cataluePath).exists() || !new File(resourcePath).exists()) {
                    homeWorkFragment._hideDownloadProgress();
                } else {
                    // No checkUpdate here; the package comes straight from the download that just
                    // finished.
                    localJumpAction(currentMyWork, currentWorkContents, packageInfo, false);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            homeWorkFragment._hideDownloadProgress();
        }
    }

}
