/*
 * Shows a paged, expandable list of works, each group a MyWork and each child one of its
 * WorkContents, and keeps a footer hint below it. loadData first reads a locally serialized list,
 * and loadLocalDataSucess then starts a network load of page 1 through HomeWorkPresenter. Network
 * pages come back to getMyWorkListSucess, which filters deleted works, replaces or appends them in
 * myWorks, caches the first page locally, and settles the pull-to-refresh state. The footer hint
 * is recomputed from class membership and list contents. A child click passes double-click,
 * network and storage-permission checks before the presenter opens it, and Answer events update
 * submit counts and scores in place.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.me.adapter.HomeWorkAdapter;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.presenter.HomeWorkPresenter;
import com.obsavik.epaper.modules.me.presenter.HomeWorkRelatPresenter;
import com.obsavik.epaper.modules.me.ui.interfaces.IHomeWorkFragment;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.DownloadProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 错题本
 */
public class ErrorWorkActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, IHomeWorkFragment,
        PullToRefreshView.OnFooterRefreshListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    private static final String TAG = "ErrorWorkActivity";
    /**
     * Message codes that handleMessage dispatches on: one shows a centered no-network toast, the
     * other hides the network tip bar.
     */
    private final int NET_ERROR_TIP = 0x03, DISMISS_NET_ERROR_TIP = 0x04;
    private EApplication application;
    private HomeWorkRelatPresenter homeWorkRelatPresenter;
    private HomeWorkPresenter homeWorkPresenter;
    private PullToRefreshView my_work_refresh_view;
    private ExpandableListView expandableListView;
    /**
     * Handed to the adapter in init and only ever mutated in place (clear, addAll, set), never
     * reassigned.
     */
    public List<MyWork> myWorks = new ArrayList<>();
    private final int defult_page = 1;
    /**
     * Holds the next page to request: refreshNetData(true) resets it to 1 and refreshListData adds
     * 1 after each page arrives.
     */
    private int curPage = defult_page;
    private static final int LOAD_PAGE_SIZE = 10;
    /**
     * True when the latest request was a pull-down reload and false for load-more; read later by
     * the response handlers and by loadOver.
     */
    private boolean isRefresh = true;
    /**
     * Stays -1 until the first network page arrives; setEmptyLayoutStatus2 tests mPageCount > 0,
     * so -1 never counts as having passed the last page.
     */
    private int mPageCount = -1;
    /**
     * Set by getMyWorkListSucess when no further page exists; loadOver then switches the footer to
     * its no-more state.
     */
    public boolean isTheLastPageShow = false;
    public HomeWorkAdapter mHomeWorkAdapter;
    private TextView tv_net_tips;
    /**
     * Holds the empty-list hints and the placeholder; it is wrapped in mFootViewParent, and that
     * wrapper is what gets added to the list.
     */
    public View mFooterView;//封装过
    private LinearLayout mFootViewParent;//封装过
    private TextView mTvNoDataTips;
    private TextView mTvPlaceHold;
    private TextView btn_join_class;
    private RelativeLayout ll_no_data; // 无作业布局
    private View handle_join_class;
    private View handle_go_to_bookdesk;

    /**
     * Set by either network callback; checkClass shows the completed hint only once this flag or
     * isGetLocalSuccess is true, so the hint does not appear before any load has finished.
     */
    private boolean isGetDataFromNet = false;
    //是否获取到了本地数据
    private boolean isGetLocalSuccess = false;

    /**
     * Checked and then set back to true on each onResume; a false value makes that one resume skip
     * the footer hint refresh.
     */
    private boolean isResultRes = true;

    private Handler handler = new Handler() {};

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == NET_ERROR_TIP) {
            toastInCenter("网络不可用，请连接网络后重试");
        } else if (msg.what == DISMISS_NET_ERROR_TIP) {
            tv_net_tips.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    protected int setView() {
        return R.layout.activity_error_home_work;
    }

    @Override
    protected void findViews() {
        my_work_refresh_view = (PullToRefreshView) findViewById(R.id.my_work_refresh_view);
        expandableListView = (ExpandableListView) findViewById(R.id.my_work_exlistv);

        mFooterView = getLayoutInflater().inflate(R.layout.work_footer, expandableListView,  false);
        mFootViewParent = new LinearLayout(this);
        mFootViewParent.addView(mFooterView);
        ll_no_data = (RelativeLayout) mFooterView.findViewById(R.id.ll_no_data);
        btn_join_class = (TextView) mFooterView.findViewById(R.id.btn_join_class);
        mTvPlaceHold = (TextView) mFooterView.findViewById(R.id.tv_place_hold);
        handle_go_to_bookdesk = mFooterView.findViewById(R.id.handle_go_to_bookdesk);
        handle_join_class = mFooterView.findViewById(R.id.handle_join_class);
        mTvNoDataTips = (TextView) mFooterView.findViewById(R.id.tv_no_work_from_teacher_tip);
        // Initial no-data text; refreshNoClassOrHomeworkHint later decides which footer block is
        // visible.
        mTvNoDataTips.setText(getResources().getString(R.string.error_work_book_compelted));
        tv_net_tips = (TextView) findViewById(R.id.tv_net_tips);
    }

    @Override
    protected void initEvent() {
        btn_join_class.setOnClickListener(clickListener);

        //列表点击事件
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);

        //列表上拉下拉
        my_work_refresh_view.setOnHeaderRefreshListener(this);
        my_work_refresh_view.setOnFooterRefreshListener(this);
        // The presenter is told when the download progress dialog is dismissed, so it can react to
        // a download the user abandoned.
        setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener() {
            @Override
            public void ondDismiss(DownloadProgressBar view) {
                homeWorkPresenter.onDownloadProgressDismissListener(view);
            }
        });
    }

    @Override
    protected void init() {
        // The presenters are built before the EventBus registrations and before the adapter, since
        // the event handlers and listeners forward to homeWorkPresenter.
        setTitleText(R.string.error_work_book);
        application = (EApplication) getApplication();
        homeWorkRelatPresenter = new HomeWorkRelatPresenter(this, this, application);
        homeWorkPresenter = new HomeWorkPresenter(this, this);
        //事件注册
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
        EventBus.getDefault().register(this);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        expandableListView.addFooterView(mFootViewParent);
        //设置适配器
        mHomeWorkAdapter = new HomeWorkAdapter(this, myWorks, true, 1,false);
        expandableListView.setAdapter(mHomeWorkAdapter);
    }

    @Override
    protected void loadData() {
        //加载本地数据
        homeWorkPresenter.loadLocalData("SHARE_KEY_NOTIFICATION_ERROR_LIST");
        //注册广播
        registerBoradcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers on the download bus because onStop may have unregistered it.
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
        if(isResultRes){
            refreshNoClassOrHomeworkHint();
        }
        isResultRes = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaves the download bus and hides its dialog only when isTopActivity returns false;
        // otherwise download events keep arriving while stopped.
        if (EventBus.getDownLoadInstance().isRegistered(this) && !isTopActivity()) {
            EventBus.getDownLoadInstance().unregister(this);
            hideDownloadProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().unregister(this);
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
    }

    @Override
    public void setEnablePullLoadMoreDataStatus(boolean complete) {
        my_work_refresh_view.setEnablePullLoadMoreDataStatus(complete);
    }

    @Override
    public void loadLocalDataSucess(Object works) {
        isGetLocalSuccess = true;
        if (works != null) {
            List<MyWork> workList = (List<MyWork>) works;
            myWorks.clear();
            myWorks.addAll(workList);
            //刷新UI
            refreshUI();
        }
        hideCricleProgress();
        refreshNetData(true);
    }

    @Override
    public void getMyWorkListSucess(BasePaging<MyWork> mPaging, CopyOnWriteArrayList<MyWork> works) {
        try {
            isGetDataFromNet = true;
            hideCricleProgress();
            tv_net_tips.setVisibility(View.GONE);
            mPageCount = mPaging.getPageCount();
            if (works != null) {
                // Removing inside the for-each does not throw because a CopyOnWriteArrayList
                // iterator walks a snapshot of the list.
                for(MyWork mywork : works){
                    if(mywork.getIsDel() == 1){
                        works.remove(mywork);
                    }
                }
                refreshListData(works);
                // && binds tighter than ||, so this reads (empty page or past last page, on
                // load-more) or pageCount 1 or 0. With pageCount 3, loading page 3 leaves curPage
                // at 4 after refreshListData, 4 > 3 and isRefresh is false, so the last-page
                // footer shows. A pull-down with pageCount 3 leaves curPage at 2, so only
                // pageCount 1 or 0 would match.
                if ((works.size() == 0 || curPage > mPageCount) && !isRefresh || mPaging.getPageCount() == 1 || mPaging.getPageCount() == 0) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mTvPlaceHold.setVisibility(View.VISIBLE);
                    isTheLastPageShow = true;

                } else
                    isTheLastPageShow = false;
            }
            loadOver();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void getMyWorkListFail(Object o, String msg) {
        isGetDataFromNet = true;
        hideCricleProgress();
        refreshNoClassOrHomeworkHint();
        if (o instanceof AuthFailureError) {
            EJumpManager.jumpToDialogActivity(this);
        } else if ("com.android.volley.NoConnectionError: java.io.IOException: No authentication challenges found".equals(o.toString())) {
            EJumpManager.jumpToDialogActivity(this);
        } else if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
        FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HOMEWORK_LIST, o == null ? "" : "失败信息：" + o.toString(), "获取未完成作业失败" + msg, true);
        loadOver();
    }

    /**
     * These underscore-prefixed methods serve the presenter through IHomeWorkFragment and mostly
     * forward to the BaseActivity helper of the same name.
     */
    @Override
    public void _showDownloadProgress(String msg) {
        showDownloadProgress(msg);
    }

    @Override
    public void _hideDownloadProgress() {
        hideDownloadProgress();
    }

    @Override
    public void _showCricleProgress(String str) {
        showCricleProgress(str);
    }

    @Override
    public void _hideCricleProgress() {
        hideCricleProgress();
    }

    @Override
    public void _showCancelButtonOfDownloadProgress() {
        showCancelButtonOfDownloadProgress();
    }

    @Override
    public void _hideCancelButtonOfDownloadProgress() {
        hideCancelButtonOfDownloadProgress();
    }

    @Override
    public void _showToastError(int res) {
        showToastError(res);
    }

    @Override
    public void _showToastSuccess(int res) {
        showToastSuccess(res);
    }

    @Override
    public boolean _isProgressBarShowing() {
        // Both progress-bar queries report the same download dialog state.
        return isDownloadProessBarShowing();
    }

    @Override
    public void _showWIFIDialog(DownLoadInfo info) {
        DialogUtil.showWIFIDialog(this, info);
    }

    @Override
    public boolean _isDownloadProgressBarShowing() {
        return isDownloadProessBarShowing();
    }

    @Override
    public void _updateDownloadProgress(int progress) {
        updateDownloadProgress(progress);
    }

    @Override
    public void _hideDownloadHorizontalProgressBar() {
        hideDownloadHorizontalProgressBar();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshNetData(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refreshNetData(false);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // A click rejected by the double-click check, or made while offline, returns false and
        // opens nothing.
        if (!DoubleClickCheckUtils.vertifyDuration()) return false;
        MyWork mCurrentMyWork = myWorks.get(groupPosition);
        WorkContents mCurrentWorkContents = mCurrentMyWork.getWorkContents().get(childPosition);
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return false;
        }
        return showGetSDcardPermissDialog(mCurrentMyWork, mCurrentWorkContents, groupPosition, childPosition);
    }

    /**
     * Request code passed to XXPermissionTool for the storage permission request.
     */
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;

    /**
     * Built on first use and reused on later clicks.
     */
    private CWDialog getSDcardPermissDialog;

    /**
     * With storage permission already held, goes straight to checkSDcardpermiss; otherwise an
     * explanatory dialog is shown first, and only its positive button continues. Returns true in
     * both paths.
     */
    private boolean showGetSDcardPermissDialog(final MyWork mCurrentMyWork, final WorkContents mCurrentWorkContents,
                                               final int groupPosition, final int childPosition) {
        if (XXPermissionTool.isHasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            checkSDcardpermiss(mCurrentMyWork, mCurrentWorkContents, groupPosition, childPosition);
        } else {
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(this);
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
            // Rebound on every call because the listener captures this click's work and positions;
            // the negative button only dismisses, so it is set once.
            getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getSDcardPermissDialog.dismiss();
                    checkSDcardpermiss(mCurrentMyWork, mCurrentWorkContents, groupPosition, childPosition);
                }
            });
            getSDcardPermissDialog.show();
        }
        return true;
    }

    private boolean checkSDcardpermiss(final MyWork mCurrentMyWork, final WorkContents mCurrentWorkContents,
                                       final int groupPosition, final int childPosition) {
        // Runtime permission requests apply only when both the device and the app target are at
        // Android M or later; below that the permission comes with the install, so the presenter
        // is called directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            Map<String, String> description = new HashMap<>();
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            description.put("android.permission.WRITE_EXTERNAL_STORAGE", "读写本地存储权限");
            XXPermissionTool.checkPermissions(this, permissions, description, CODE_REQUEST_WRITESD_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                @Override
                public void onCheckPermissionsFinished(int code) {
                    // Only result code 0 passes the click on to the presenter; any other code
                    // drops it.
                    if (code == 0) {
                        homeWorkPresenter.onChildClick(mCurrentMyWork, mCurrentWorkContents, groupPosition, childPosition, 1,false);
                    }
                }
            });
        } else {
            homeWorkPresenter.onChildClick(mCurrentMyWork, mCurrentWorkContents, groupPosition, childPosition, 1,false);
        }
        return true;
    }

    // 单击去添加按钮
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Returns early when vertify500Duration rejects the click.
            if(!DoubleClickCheckUtils.vertify500Duration()) return;
            if (v.getId() == R.id.btn_join_class) {
                // A successful join-class result comes back through onActivityResult, which
                // reloads page 1 for request code 0x14.
                MeJumpManager.jumpToJoinClassActivity(R.string.go_back, ErrorWorkActivity.this, 2, 0);
            }
        }
    };

    //------------------------------事件调度控制器->start------------------------------
    public void onEventMainThread(EventBusFactory.DownloadEvent e) {
        // Download events go to the presenter; a HideDownloadDialogBean only hides the progress
        // dialog.
        homeWorkPresenter.onEventMainThread(e);
    }

    public void onEventMainThread(HideDownloadDialogBean bean) {
        hideDownloadProgress();
    }
    //------------------------------事件调度控制器->end------------------------------

    @Override
    public void refreshNetData(boolean isRefresh) {
        // Stored before the request so the callbacks know whether to replace or append.
        this.isRefresh = isRefresh;
        if (isRefresh) {
            curPage = defult_page;
        }
        // On a reload that already has items and is online, the old footer hint is hidden until
        // the new result sets it again.
        if (isRefresh && myWorks.size() > 0 && NetworkUtils.isOnline()) {
            if (expandableListView.getFooterViewsCount() > 0)
                mFooterView.setVisibility(View.GONE);
        }
        // Both reload and load-more use the same arguments except curPage, with a page size of
        // LOAD_PAGE_SIZE.
        homeWorkPresenter.getMyWorkList(0, curPage, LOAD_PAGE_SIZE, true, false);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mHomeWorkAdapter != null) {
            mHomeWorkAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getNetMsgCount() {
        homeWorkRelatPresenter.getNetMsgCount();
    }

    /**
     * Status codes for setEmptyLayoutStatus2: join-class hint, completed hint, or hide the footer.
     */
    public static final int STATUS_LAYOUT_JOIN_CLASS = 0x01, STATUS_LAYOUT_HOMEWORK_COMPELETED = 0x02, STATUS_LAYOUT_HIDE_FOOTER = 0x03;

    //提交提示，最新提交结果
    public void onEventMainThread(Answer e) {
        try {
            // Finds the work with a probe holding only the workId, so the match rests on
            // MyWork.equals; an unknown work ends the handler.
            MyWork curMyWork = new MyWork();
            curMyWork.setWorkId(e.getWorkId());
            int i = myWorks.indexOf(curMyWork);
            if (i == -1) return;
            curMyWork = myWorks.get(i);
            List<WorkContents> workContentsList = curMyWork.getWorkContents();
            // The content is matched the same way on package, c, version and parent-version ids.
            WorkContents curWorkContents = new WorkContents();
            curWorkContents.setPackageId(e.getPackageId());
            curWorkContents.setcId(e.getcId());
            curWorkContents.setVersionId(e.getVersionId());
            curWorkContents.setParentVersionId(e.getParentVersionId());
            int contentIndex = workContentsList.indexOf(curWorkContents);
            if (contentIndex == -1) return;
            float score = e.getActualScore();
            curWorkContents = workContentsList.get(contentIndex);
            boolean changed = false;
            int submitCount = curWorkContents.getSubmitCount();
            // A successful submit raises submitCount by one and stores the new package URL.
            if (e.getSubmitStatus() == Answer.SubmitStatus.WORK_SUBMIT_SUCCUED) {
                submitCount++;
                changed = true;
                curWorkContents.setSubmitCount(submitCount);
                curWorkContents.setDoWorkPackageUrl(e.getDoWorkPackageUrl());
            }
            String curScore = curWorkContents.getShowScore();
            // The shown score is replaced only when it parses as a number and the new score is
            // higher: shown "80" with 92.5 becomes "92.5", while 90.0 against "95" changes
            // nothing.
            if (isScore(curScore)) {
                if (score > Float.valueOf(curScore)) {
                    curWorkContents.setShowScore(score + "");
                    changed = true;
                }
            }

            // The adapter is notified only when the count or score actually changed.
            if (changed) {
                workContentsList.set(contentIndex, curWorkContents);
                curMyWork.setWorkContents(workContentsList);
                myWorks.set(i, curMyWork);
                mHomeWorkAdapter.notifyDataSetChanged();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Strips every '-' before matching, so "80" and "-80" pass, and "-" or "" fail. A null
     * curScore throws inside the try and yields false.
     */
    public boolean isScore(String curScore) {
        try{
            return curScore.replace("-","").matches("^[0-9]+$") || curScore.replace("-","").matches("\\d+.\\d+");
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /***
     * 刷新数据
     *
     * @param works 新获取的作业列表
     */

    private void refreshListData(List<MyWork> works) {
        // A reload or page 1 starts from an empty list; later pages are appended.
        if (isRefresh || curPage == defult_page) {
            myWorks.clear();
        }
        curPage = curPage + 1;
        // 添加数据
        myWorks.addAll(works);
        // 刷新UI
        refreshUI();
        //刷新数据同步到本地
        if(isRefresh){
            SerializableManager.getInstance().serialize("SHARE_KEY_NOTIFICATION_ERROR_LIST", (Serializable) myWorks);
        }
    }

    /**
     * Notifies the adapter, expands every group so all child rows show, recomputes the footer
     * hint, and re-enables load-more only after a reload that produced items.
     */
    private void refreshUI(){
        mHomeWorkAdapter.notifyDataSetChanged();
        my_work_refresh_view.setVisibility(View.VISIBLE);
        for (int i = 0; i < mHomeWorkAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        refreshNoClassOrHomeworkHint();
        if (!myWorks.isEmpty()) {
            // 当数据有值的时候才回调启用上拉加载更多
            if (isRefresh)
                my_work_refresh_view.setEnablePullLoadMoreDataStatus(true);
        }
    }


    /**
     *
     * @param hasWorkExcecuted 是否是有未完成作业
     * @param hasJoinedClass 是否已经加班级
     */
    private void setTipsByRectentlyHomeWorkExecution(boolean hasWorkExcecuted, boolean hasJoinedClass) {
        if (hasWorkExcecuted) {
            mTvNoDataTips.setText(getResources().getString(R.string.homework_compelted));
        } else {
            mTvNoDataTips.setText(getResources().getString(R.string.no_assign_homework_yet));
        }
    }

    //加载完成
    private void loadOver() {
        // After 500 ms, ends whichever refresh is running (header for reload, footer for
        // load-more) and, on the last page, also puts the footer into its no-more state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    if (isTheLastPageShow) {
                        my_work_refresh_view.onHeaderRefreshComplete();
                        my_work_refresh_view.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                    } else {
                        my_work_refresh_view.onHeaderRefreshComplete();
                    }
                } else {
                    if (isTheLastPageShow) {
                        my_work_refresh_view.onFooterRefreshComplete();
                        my_work_refresh_view.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                    } else {
                        my_work_refresh_view.onFooterRefreshComplete();
                    }
                }
            }
        }, 500);
    }

    private void registerBoradcastReceiver() {
        // The presenter's receiver handles these six actions, so package deletions, push messages
        // and work status changes reach this screen while it exists.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ACTION_PACKAGE_DELETE");
        myIntentFilter.addAction("BROADCAST_JPUSH_GET_CUSTOM_MSG");
        myIntentFilter.addAction("BROADCAST_JPUSH_GET_NOTICE_MSG");
        myIntentFilter.addAction("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG");
        myIntentFilter.addAction("INTENT_BOACK_REF_WORK");
        myIntentFilter.addAction("BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH");
        //注册广播
        registerReceiver(homeWorkPresenter.getBroadcastReceiver(), myIntentFilter);
    }

    private void unregisterReceiver() {
        // Unregisters only when the presenter returns a receiver; onDestroy calls this.
        if (homeWorkPresenter.getBroadcastReceiver() != null)
            unregisterReceiver(homeWorkPresenter.getBroadcastReceiver());
    }


    /*
    * 加入班级和去教材
    *
    * */
    private void refreshNoClassOrHomeworkHint() {
        //先检查班级，然后再加载是否有作业
        if (application.getClazz() == null && NetworkUtils.isOnline()) {
            CWLog.e(TAG, "refreshNoClassOrHomeworkHint   checkClass(): 没加班");
            //判断是不是有加班级,在次获取一下  判断是不是真的没加班
            MeDao.getInstance().getClassList(EApplication.BRAND_ID, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    List<Clazz> classes = (List<Clazz>) data;
                    Clazz clazz = application.getClazz();
                    if (classes == null || classes.isEmpty()) {
                        clazz = null;
                    } else {
                        // Keeps the current class when it is in the list; otherwise, as when it is
                        // null, index 0 is used. An empty or null list clears the class.
                        int i = classes.indexOf(clazz);
                        clazz = classes.get(i < 0 ? 0 : i);
                    }
                    // The chosen class and the list are saved locally and set on the application
                    // before checkClass reads them.
                    SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", clazz);
                    SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) classes);
                    application.setClazzs(classes);
                    application.setClazz(clazz);
                    checkClass();

                }

                @Override
                public void failed(int i, Object error) {
                    CWLog.d(TAG, "拉取班级列表失败:" + i);
                }

                @Override
                public void failed(Object o) {
                    CWLog.d(TAG, "拉取班级列表失败:" + o);
                }
            });
            return;
        } else {//检查班级是否加过班级
            checkClass();
            CWLog.e(TAG, "refreshNoClassOrHomeworkHint   checkClass(): 加班了");
        }
    }


    //检查班级是否加过班级,没加班级，显示加班级的提示     加过去教材的提示
    private void checkClass() {
        // Any items hide the footer. With no items, no class and a connection, the join-class hint
        // shows. With no items and a class (or offline), the completed hint shows only after a
        // local or network load has finished.
        if (application.getClazz() == null && NetworkUtils.isOnline()) {//没加班级
            if (myWorks != null && myWorks.size() > 0) {
                setEmptyLayoutStatus2(STATUS_LAYOUT_HIDE_FOOTER);//把底部隐藏掉
                CWLog.e(TAG, "checkClass null:没有作业记录 hide");
            } else {
                setEmptyLayoutStatus2(STATUS_LAYOUT_JOIN_CLASS);//显示加班级
            }
        } else {//加过班级
            if (myWorks != null && myWorks.size() > 0) {
                setEmptyLayoutStatus2(STATUS_LAYOUT_HIDE_FOOTER);//把底部隐藏掉
                CWLog.e(TAG, "checkClass not null:没有作业记录 hide");
            } else {//显示去教材

                if(isGetDataFromNet || isGetLocalSuccess) {
                    setEmptyLayoutStatus2(STATUS_LAYOUT_HOMEWORK_COMPELETED);
                }
                CWLog.e(TAG, "checkClass not null:没有作业记录 ");
            }
        }
    }

    //设置展示状态
    private void setEmptyLayoutStatus2(int status) {
        // Reads (list empty) or (page count known and curPage past it). Empty with JOIN_CLASS
        // shows only the join-class block. A list with items that is past its last page shows the
        // footer with both blocks hidden, leaving the placeholder. HIDE_FOOTER is never tested
        // directly; its effect comes from the else branch.
        if (myWorks != null && myWorks.size() == 0 || mPageCount > 0 && curPage > mPageCount) {
            mFooterView.setVisibility(View.VISIBLE);

            if (myWorks != null && myWorks.size() == 0) {
                if (status == STATUS_LAYOUT_JOIN_CLASS) {//没加班级
                    handle_join_class.setVisibility(View.VISIBLE);
                    handle_go_to_bookdesk.setVisibility(View.GONE);
                } else if (status == STATUS_LAYOUT_HOMEWORK_COMPELETED) {//加过班级
                    handle_join_class.setVisibility(View.GONE);
                    handle_go_to_bookdesk.setVisibility(View.VISIBLE);
                }
            } else {
                handle_join_class.setVisibility(View.GONE);
                handle_go_to_bookdesk.setVisibility(View.GONE);
            }
        } else {
            if (myWorks != null && myWorks.size() > 0) {
                handle_join_class.setVisibility(View.GONE);
                handle_go_to_bookdesk.setVisibility(View.GONE);
            }
            // With mPageCount 3 and curPage 2 after the first page, the placeholder hides; since
            // the items also hid both blocks, the whole footer is hidden.
            if (mPageCount == 0 || curPage < mPageCount) {
                mTvPlaceHold.setVisibility(View.GONE);
            }
            if (handle_join_class.getVisibility() == View.GONE
                    && handle_go_to_bookdesk.getVisibility() == View.GONE
                    && mTvPlaceHold.getVisibility() == View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideCricleProgress();
        if (resultCode == RESULT_OK && requestCode == 0x14) {//加班级
            refreshNetData(true);
        }
    }

}
