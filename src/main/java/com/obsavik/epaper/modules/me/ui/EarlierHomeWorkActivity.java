/*
 * Shows the user's unfinished homework as an expandable list grouped by assignment. It loads a
 * cached first page, then pages of server results, and opens whichever item the user taps. A
 * tapped item either opens its study-record page or goes through a server permission check, a
 * local package lookup, an optional hash check and a download before the matching work screen
 * starts. Download progress comes back as bus events, which are matched to the tapped item through
 * the shared mCurrentMyWork and mCurrentWorkContents fields. Broadcasts from work screens trigger
 * list refreshes, and pull gestures drive paging through curPage and isRefresh.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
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
import com.obsavik.epaper.modules.me.adapter.HomeWorkAdapter;
import com.obsavik.epaper.modules.me.bean.CheckValidBean;
import com.obsavik.epaper.modules.me.bean.MenuOptionBean;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.scan.bean.EpaperQRInfo;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.HomeWorkHintDialog;
import com.obsavik.epaper.widget.NewBottomMenuDialog;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.DownloadProgressBar;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as its own listener for pull-to-refresh header and footer gestures and for the list's group
 * and child clicks, so each gesture arrives in one of the overrides near the end of the class.
 */
public class EarlierHomeWorkActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private PullToRefreshView my_work_refresh_view;
    private ExpandableListView expandableListView;
    /**
     * Backing list for the adapter. It is cleared and refilled on refresh pages, appended to on
     * later pages, and indexed by the group and child positions stored on click.
     */
    public List<MyWork> myWorks = new ArrayList<>();
    public HomeWorkAdapter mHomeWorkAdapter;
    /**
     * Whether the request in flight is a pull-down refresh (page 1, replaces the list) or a
     * load-more page (appends). Set by refreshNetData and read later by refreshListData, the
     * no-more check and the delayed loadOver runnable.
     */
    private boolean isRefresh = true;
    private final int defult_page = 1;
    /**
     * Number of the next page to request; reset to 1 on refresh and advanced by refreshListData
     * after each successful page.
     */
    private int curPage = defult_page;
    /**
     * Page size sent with every list request.
     */
    private static final int LOAD_PAGE_SIZE = 20;
    private ImageView mIvEmpty;
    private LinearLayout mLayoutEmpty;
    private LinearLayout mLayoutData;
    private LinearLayout mLayoutNetError;
    private Button mBtnTryAgain;
    private TextView mTvEmptyTips;
    private TextView mTvEmptyTips2;
    /**
     * Created during construction on the main thread, so runnables posted here (loadOver and the
     * delayed refreshes) run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Group index of the last tapped child, or -1 when none is pending; the receiver uses it with
     * selectedChildPosition to update that item and then resets both.
     */
    public int selectedGroupPosition = -1;
    //记录当前点击的child的位置
    public int selectedChildPosition = -1;
    /**
     * Assignment and content of the last tapped child, kept so the bottom menu and download
     * events, which arrive later, can resume the same item.
     */
    private MyWork mCurrentMyWork;
    private WorkContents mCurrentWorkContents;
    /**
     * Latest info delivered by a download event; the dismiss listener uses it to pause the task
     * the dialog was showing.
     */
    private DownLoadInfo mCurrentDownloadInfo;
    private NewBottomMenuDialog bottomMenuDialog;
    /**
     * Set after each page response; loadOver uses it to put the footer into its no-more state.
     */
    private boolean isNoMoreData = false;
    /**
     * Total pages reported by the last response, -1 before any response.
     */
    private int mPageCount = -1;

    /**
     * Delay in milliseconds before the list is refetched after a status-change or
     * interactive-tutorial broadcast.
     */
    private static final int DELAY_TIME_INTERACTIVE_TUTORIAL = 2000;

    @Override
    protected int setView() {
        return R.layout.hasdonehomework;
    }

    @Override
    protected void findViews() {
        expandableListView = (ExpandableListView) findViewById(R.id.my_done_work_exlistv);
        my_work_refresh_view = (PullToRefreshView) findViewById(R.id.my_done_work_refresh_view);

        // Data, empty and network-error layouts; showNormalView, showEmptyView and
        // showNetErrorView each leave exactly one of them visible.
        mLayoutData = (LinearLayout) findViewById(R.id.ll_data_show_layout);
        mLayoutEmpty = (LinearLayout) findViewById(R.id.ll_has_done_empty_layout);
        mLayoutNetError = (LinearLayout) findViewById(R.id.ll_network_error);
        mBtnTryAgain = (Button) findViewById(R.id.btn_try_again);
        mTvEmptyTips = (TextView) findViewById(R.id.tv_empty_tips);
        mTvEmptyTips2 = (TextView) findViewById(R.id.tv_empty_tips2);
        mIvEmpty = (ImageView) findViewById(R.id.iv_emtpy);

    }

    @Override
    protected void initEvent() {
        // The activity handles the list's clicks and both pull directions itself.
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);
        my_work_refresh_view.setOnHeaderRefreshListener(this);
        my_work_refresh_view.setOnFooterRefreshListener(this);

        // Closing the download dialog pauses the active task only when its status is 1 or 2;
        // status 1 is the value getCatalogueInfoAction gives a newly built task. Any other status
        // is left alone.
        setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener() {
            @Override
            public void ondDismiss(DownloadProgressBar bar) {
                try{

                    if (mCurrentDownloadInfo != null) {
                        int currentStatus = mCurrentDownloadInfo.getStatus();
                        if (currentStatus == 1 || currentStatus == 2) {
                            DownLoad.getInstance().pauseTask(mCurrentDownloadInfo);
                        }
                    }
                }catch (Exception e){

                    e.getStackTrace();
                }
            }
        });

        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps do nothing, leaving the error layout visible until the user taps
                // again while online.
                if (NetworkUtils.isOnline()) {
                    refreshNetData(true);
                }
            }
        });

    }

    @Override
    protected void init() {
        // Guarded like the register call in onResume, since both can run for this subscription;
        // the default bus is registered once here and released in onDestroy.
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
        EventBus.getDefault().register(this);
        //注册在交互点读完成之后刷新列表的广播接收器
        registerBoradcastReceiver();
    }

    /**
     * 注册在交互点读完成之后刷新列表的广播接收器
     */
    private void registerBoradcastReceiver() {
        // One receiver serves three actions; mBroadcastReceiver decides what each one triggers. It
        // is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG");
        filter.addAction("BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH");
        filter.addAction("INTENT_BOACK_REF_WORK");
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void loadData() {
        setTitleText("全部未完成作业");
        // Starts the cache read, whose callback in turn starts the network refresh.
        loadLocalData();
        // The adapter receives myWorks, the same list that refreshListData, the cache callback and
        // the receiver change before a view refresh.
        mHomeWorkAdapter = new HomeWorkAdapter(this, myWorks, true, 0, false);
        expandableListView.setAdapter(mHomeWorkAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册下载事件
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
    }

    @Override
    public void onStop() {
        //解除注册下载事件
        if (EventBus.getDownLoadInstance().isRegistered(this) && (!isTopActivity())) {
            EventBus.getDownLoadInstance().unregister(this);
            hideDownloadProgress();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册下载事件
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().unregister(this);
        }
        EventBus.getDefault().unregister(this);

        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 加载本地缓存数据
     */
    private void loadLocalData() {
        // The spinner stays up until either the cache callback or the network path hides it.
        showCricleProgress();
        // Reads the list that refreshListData writes under the same key, so the cache only ever
        // holds the most recent refresh page. A hit is shown at once and then replaced by fresh
        // server data.
        SerializableManager.getInstance().deSerialize("SHARE_KEY_EARLIER_NOTIFICATION_LIST"
                , new BaseCallBack() {
                    @Override
                    public void success(Object result) {
                        // A null result counts as an empty cache: nothing is shown from it, but
                        // the network refresh still runs.
                        if (result != null) {
                            List<MyWork> list = (List<MyWork>) result;
                            myWorks.clear();
                            myWorks.addAll(list);
                            refreshUI();
                        }
                        hideCricleProgress();
                        refreshNetData(true);
                    }

                    @Override
                    public void failed(int errorCode, Object error) {
                        // With no cache, the network is tried only when online; otherwise the
                        // network-error layout with its retry button is shown.
                        if (NetworkUtils.isOnline()) {
                            refreshNetData(true);
                        } else {
                            hideCricleProgress();
                            showNetErrorView();
                        }
                    }

                    @Override
                    public void failed(Object error) {
                        if (NetworkUtils.isOnline()) {
                            refreshNetData(true);
                        } else {
                            hideCricleProgress();
                            showNetErrorView();
                        }
                    }
                });
    }

    /**
     * 刷新网络数据
     */
    public void refreshNetData(boolean isRefresh) {
        // Example: after page 1 has loaded, a footer pull calls this with false, so curPage stays
        // 2 and page 2 is appended. A header pull resets curPage to 1 and the list is replaced.
        this.isRefresh = isRefresh;
        if (isRefresh) {
            curPage = defult_page;
        }
        getMyWorkList();
    }

    /**
     * 获取作业列表
     */
    private void getMyWorkList() {

        // Without a logged-in user no request is sent.
        if (EApplication.getInstance().getUserInfoBase() == null) {
            return;
        }
        // Requests page curPage of LOAD_PAGE_SIZE items. The other literal arguments are passed
        // through unchanged, and the callback is keyed by the user id.
        EpaperDao.getInstance().getMyWork(EApplication.BRAND_ID,
                0,
                curPage,
                LOAD_PAGE_SIZE,
                3,
                false,
                false,
                new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {

                    @Override
                    public void success(Object result) {
                        try {
                            hideCricleProgress();

                            BasePaging pagingObj = (BasePaging) result;
                            // Copied into a CopyOnWriteArrayList so items can be removed inside
                            // the for-each loop below: its iterator walks a snapshot and never
                            // throws ConcurrentModificationException.
                            CopyOnWriteArrayList<MyWork> list = new CopyOnWriteArrayList<>(pagingObj.getPageList());

                            // Kept for the no-more check below.
                            mPageCount = pagingObj.getPageCount();
                            //过滤删除的作业
                            for (MyWork myWork : list) {
                                // Items with isDel 1 are dropped before they reach myWorks or the
                                // cache.
                                if (myWork.getIsDel() == 1) {
                                    list.remove(myWork);
                                }
                            }
                            // Must run before the no-more check because it advances curPage; the
                            // check then compares the next page number with the page count.
                            refreshListData(list);
                            // Read as ((empty or curPage > pageCount) and loading more) or
                            // pageCount is 1 or 0. Example with pageCount 3: after a load-more of
                            // page 3, curPage is 4, so there is no more data. After a refresh,
                            // curPage is 2 and isRefresh is true, so more remains. With pageCount
                            // 1, every response ends paging.
                            if ((list.size() == 0 || curPage > mPageCount) && !isRefresh || mPageCount == 1 || mPageCount == 0) {
                                isNoMoreData = true;
                            } else {
                                isNoMoreData = false;
                            }
                            // Fills in download status for the new items in the background,
                            // working on the same objects that were just added to myWorks.
                            getDownloadingTaskAndRefresh(list);
                            refreshUI();
                            // Completes the pull indicator after the list is redrawn.
                            loadOver();

                        } catch (Exception e) {

                            e.getStackTrace();
                        }
                    }

                    @Override
                    public void failed(int erroCode, Object error) {
                        super.failed(erroCode, error);
                        failed(error);
                    }

                    @Override
                    public void failed(Object object) {
                        hideCricleProgress();
                        // An auth failure, or a NoConnectionError whose text equals this exact
                        // message, routes to the dialog activity; any other error only toasts when
                        // the device is offline.
                        if (object instanceof AuthFailureError) {
                            EJumpManager.jumpToDialogActivity(EarlierHomeWorkActivity.this);
                        } else if ("com.android.volley.NoConnectionError: java.io.IOException: No authentication challenges found"
                                .equals(object.toString())) {
                            EJumpManager.jumpToDialogActivity(EarlierHomeWorkActivity.this);
                        } else {
                            if (!NetworkUtils.isOnline()) {
                                ToastUtil.INSTANCE.toastCenterNoNetError();
                            }
                        }
                        // Called after every failure so the header or footer indicator is
                        // finished.
                        loadOver();
                    }
                });
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // Notifies first, then expands every group each time: ExpandableListView groups are
        // collapsed by default, and onGroupClick stops users from toggling them.
        mHomeWorkAdapter.notifyDataSetChanged();
        showNormalView();

        my_work_refresh_view.setVisibility(View.VISIBLE);
        for (int i = 0; i < mHomeWorkAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }

        // An empty list after any load switches to the empty layout. A non-empty refresh
        // re-enables load-more, which loadOver may then mark as exhausted.
        if (myWorks.isEmpty()) {
            showEmptyView();
        } else if (isRefresh) {
            my_work_refresh_view.setEnablePullLoadMoreDataStatus(true);
        }
    }

    /**
     * 显示空白提示图
     */
    private void showEmptyView() {
        // Hides the second tip line and the data and error layouts, so only the empty layout
        // remains.
        mTvEmptyTips.setText(R.string.homework_compelted);
        mTvEmptyTips2.setVisibility(View.GONE);
        mLayoutEmpty.setVisibility(View.VISIBLE);
        mLayoutData.setVisibility(View.GONE);
        mLayoutEmpty.setVisibility(View.VISIBLE);
        mLayoutNetError.setVisibility(View.GONE);
    }

    /**
     * 显示正常数据界面
     */
    private void showNormalView() {
        // Each show method sets all three layouts, so the previous state never leaks through.
        mLayoutData.setVisibility(View.VISIBLE);
        mLayoutEmpty.setVisibility(View.GONE);
        mLayoutNetError.setVisibility(View.GONE);
    }

    /**
     * 显示网络异常界面
     */
    private void showNetErrorView() {
        mLayoutData.setVisibility(View.GONE);
        mLayoutEmpty.setVisibility(View.GONE);
        mLayoutNetError.setVisibility(View.VISIBLE);
    }

    // 刷新完成
    private void loadOver() {
        // Delayed by 500 ms. The runnable reads isRefresh and isNoMoreData when it runs, completes
        // the header after a refresh or the footer after a load-more, and sets the footer to
        // no-more when paging is exhausted.
        handler.postDelayed(new Runnable() {
            public void run() {

                if (isRefresh) {
                    if (isNoMoreData) {
                        my_work_refresh_view.onHeaderRefreshComplete();
                        my_work_refresh_view.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                    } else {
                        my_work_refresh_view.onHeaderRefreshComplete();
                    }
                } else {
                    if (isNoMoreData) {
                        my_work_refresh_view.onFooterRefreshComplete();
                        my_work_refresh_view.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                    } else {
                        my_work_refresh_view.onFooterRefreshComplete();
                    }
                }
            }
        }, 500L);
    }

    // 每一项获取下载列表数据
    private void getDownloadingTaskAndRefresh(final List<MyWork> myWorksList) {
        // Runs on the database thread so the query stays off the UI thread; the second argument is
        // passed through as given.
        ThreadTask.getInstance().executorDBThread(new Runnable() {

            @Override
            public void run() {
                // 获得所有未完成的下载任务
                List<DownLoadInfo> list = DownLoadDB.queryUnCompletedList();
                // Only unfinished tasks are looked up, so contents whose packages finished
                // downloading keep the status they already have.
                if (list != null && !list.isEmpty()) {
                    for (MyWork myWork : myWorksList) {
                        List<WorkContents> workContents = myWork.getWorkContents();
                        for (WorkContents workContent : workContents) {
                            // A probe key for list.indexOf, which relies on DownLoadInfo.equals;
                            // the key carries the isEqualsWork flag and this content's package and
                            // chapter ids.
                            DownLoadInfo key = new DownLoadInfo();
                            key.setIsEqualsWork(true);
                            key.setBookId(workContent.getPackageId());
                            key.setChapterId(workContent.getcId());
                            int position = list.indexOf(key);
                            if (position != -1) {
                                DownLoadInfo tInfo = list.get(position);
                                // Rechecks the chapter and package ids of the match before copying
                                // its status onto the content, which is the same object myWorks
                                // holds.
                                if (workContent.getcId().equals(tInfo.getChapterId())
                                        && workContent.getPackageId().equals(tInfo.getBookId())) {
                                    workContent.setDownloadStatus(tInfo.getStatus());
                                }
                            }
                        }
                    }
                }
            }

        }, 10);

    }

    /**
     * 刷新ListView数据
     */
    private void refreshListData(List<MyWork> list) {
        // Example: a refresh with 20 items leaves myWorks at 20 and curPage at 2; a following
        // load-more with 20 more leaves 40 and curPage at 3.
        if (isRefresh) {
            myWorks.clear();
        }
        // Advanced even when the page is empty, which is why the no-more check in getMyWorkList
        // compares against the page count after this step.
        curPage++;
        myWorks.addAll(list);
        // 缓存作业列表信息
        if (isRefresh) {
            // Only refresh pages are written, so the cache read by loadLocalData holds the first
            // page as last fetched.
            SerializableManager.getInstance().serialize("SHARE_KEY_EARLIER_NOTIFICATION_LIST", (Serializable) myWorks);
        }

    }

    public void showHomeWorkHintDialog(View view, ImageView ivRight, String rankTitle, String
            rankContent, String rankContentUrl) {
        // Inflated without a parent, only to measure it and hand it to the dialog.
        View showView = LayoutInflater.from(this).inflate(R.layout.dialog_home_work_hint, null);
        //获取中心按钮的位置
        int[] location = new int[2];
        ivRight.getLocationOnScreen(location);
        // 获取View的宽度和高度
        int perferWidth = ivRight.getWidth();
        int perferHeight = ivRight.getHeight();
        // 获取屏幕的宽度和高度
        int mPopupWidth = DisplayUtils.getScreenWidth(this);
        int mPopupHeight = DisplayUtils.getScreenHeight(this);
        // Measuring with spec 0 (UNSPECIFIED, size 0) lets the view report its wrap-content size,
        // which the offsets below use.
        showView.measure(0, 0);
        // 生成的dialog宽高
        int width = showView.getMeasuredWidth();
        int height = showView.getMeasuredHeight();
        // 通过dialog和中心控件的宽高求出偏移量
        int xOff = mPopupWidth / 2 - width / 2 - (mPopupWidth - location[0]) + perferWidth / 2;
        // Example: screen height 1920, dialog height 400, icon top 300, status bar 60 and icon
        // height 60 give -(960 - 200 - 300 + 30 - 60) = -430.
        int yOff = -(mPopupHeight / 2 - height / 2 - location[1] + DisplayUtils.getStatusBarHeight
                (this) / 2 - perferHeight);
        CWLog.i("X轴的偏移量", xOff + "");
        CWLog.i("Y轴的偏移量", yOff + "");

        // The computed offsets, the rank texts and the url are handed to HomeWorkHintDialog, which
        // decides how they are used.
        final HomeWorkHintDialog orderDialog = new HomeWorkHintDialog(this, showView, rankTitle,
                rankContent, rankContentUrl, xOff, yOff, false);
        orderDialog.show();

        // Tapping the dialog's header area closes it.
        showView.findViewById(R.id.rll_group_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderDialog.dismiss();
            }
        });
    }

    private void setBottomMenuDialog() {
        // Builds the menu with its single option and routes taps to bgOnItemClickListener.
        bottomMenuDialog = new NewBottomMenuDialog(this);

        bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_read_again, "再次跟读"));

        bottomMenuDialog.setOtherStyle(true);
        bottomMenuDialog.setOnItemClickListener(bgOnItemClickListener);
    }

    private AdapterView.OnItemClickListener bgOnItemClickListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 restarts the jump flow for the last tapped item using the stored mCurrent
            // fields and positions; position 1 opens the rank page for the current content.
            switch (position) {
                case 0:
                    initJumpToParam(mCurrentMyWork, mCurrentWorkContents, selectedGroupPosition, selectedChildPosition);
                    break;
                case 1:
                    MeJumpManager.jumpToRankH5Activity(R.string.go_back, EarlierHomeWorkActivity.this, mCurrentWorkContents.contentId + "", mCurrentWorkContents.getResourceName());
                    break;
                default:
                    break;
            }
            // The menu is closed after any tap, including positions with no action.
            if (null != bottomMenuDialog && bottomMenuDialog.isShowing()) {
                bottomMenuDialog.dismiss();
            }
        }
    };

    public void showMoreDialogMenu(final MyWork myWork, final WorkContents workContents, final int groupPosition, final int childPosition) {
        // Opens the rank H5 page keyed by the content id and the resource name.
        MeJumpManager.jumpToRankH5Activity(R.string.go_back, this, workContents.contentId + "", workContents.getResourceName());
    }

    /**
     * 跳转学习记录H5页面
     *
     * @param wContents
     */
    private void jumpToNewStudyRecordH5(WorkContents wContents) {
        // Picks the base url by module: 15, 10 or 127, 124 and 66 each have their own. Any other
        // module leaves the base empty, so only the shared parameters are appended.
        String url = "";
        if (wContents.moduleId == 15) {
            url = EpaperConstant.URL_LSW_DETAILS;
        } else if (wContents.moduleId == 10 || wContents.moduleId == 127) {
            //根据资源类型确定pageType
            String pageType = "3";
            // For modules 10 and 127 the resource type decides pageType: the listed type id gives
            // 1, every other type gives 3.
            if (wContents.getResourceType().equals("a7527f97-14e6-44ef-bf73-3039033f128e")) {
                pageType = "1";
            }
            url = EpaperConstant.URL_READING_REPEAD + "pageType=" + pageType + "&parentVersionId=" + wContents.parentVersionId;
        } else if (wContents.moduleId == 124) {
            //在线答题
            url = EpaperConstant.URL_ONLINE_PAPER_DETAIL_H5 + "pageType=" + "1";
        } else if (wContents.moduleId == 66) {
            url = EpaperConstant.URL_INTERACTIVE_TUTORIAL_DETAIL_H5 + "pageType=" + "1";
        }

        // Appends the client, user, brand, version and do-work ids in that order after whatever
        // base was chosen.
        StringBuffer sBuffer = new StringBuffer(url);
        sBuffer.append("&clientId=").append(EConstants.CLIENT_ID);
        long userId = EApplication.getInstance().getUserInfoBase().getUserId();
        sBuffer.append("&userId=").append(userId);
        sBuffer.append("&brandId=").append(EApplication.BRAND_ID);
        sBuffer.append("&versionId=").append(wContents.getVersionId());
        sBuffer.append("&doWorkId=").append(wContents.getDoWorkId());
        // Only the URL_LSW_DETAILS base, chosen for module 15, gets revisedMode=1.
        if (url.equals(EpaperConstant.URL_LSW_DETAILS)) {
            sBuffer.append("&revisedMode=").append(1);
        }
        String newName = "";
        try {
            // URLEncoder form-encodes spaces as '+', so the replace below turns them into %20.
            // Example: 'Unit 1' becomes 'Unit+1' and then 'Unit%201'. A literal '+' in the name is
            // already encoded as %2B and is not affected.
            newName = URLEncoder.encode(wContents.getResourceName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        newName = newName.replace("+", "%20");
        sBuffer.append("&title=").append(newName);
        sBuffer.append("&doWorkType=").append(0);
        MeJumpManager.jumpToStudyRecordH5Activity(10, this, R.string.go_back, -1, sBuffer.toString(), wContents.getResourceName(), 0);
    }

    /**
     * 作业单项点击监听
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The progress dialog is shown before any check, so every branch below either hides it or
        // hands off to a path that does.
        showDownloadProgress("下载中，请稍后...");

        // Stores the tapped item and its positions first; the download event handler, the bottom
        // menu and the result broadcast all read them later.
        MyWork myWork = myWorks.get(groupPosition);
        WorkContents wContents = myWork.getWorkContents().get(childPosition);
        mCurrentMyWork = myWork;
        mCurrentWorkContents = wContents;
        //记录当前点击的位置
        selectedGroupPosition = groupPosition;
        selectedChildPosition = childPosition;
        // Offline taps stop here; the stored selection stays set.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            hideDownloadProgress();
            return false;
        }
        String requirementContent = mCurrentWorkContents.requirementContent;
        // Default required submissions is 1; for modules 10 and 127 the requirement JSON's
        // readtimes replaces it.
        int readCount = 1;
        if ((wContents.getModuleId() == 10 || wContents.getModuleId() == 127) && !TextUtils.isEmpty(requirementContent)) {
            RequirementContent content = new Gson().fromJson(requirementContent, RequirementContent.class);
            readCount = content.getReadtimes();
        }

        //已达到要求的提交次数时查看学习记录，否则去做作业
        if (((wContents.getModuleId() != 10 && wContents.getModuleId() != 127)
                && wContents.getSubmitCount() > 0)
                || ((wContents.getModuleId() == 10 || wContents
                .getModuleId() == 127)
                && wContents.getSubmitCount() >= readCount)) {

            // Reached when the item needs no more submissions: other modules after one submission,
            // modules 10 and 127 once submitCount reaches readCount. Example: readtimes 3 with
            // submitCount 2 goes to the else branch to do the work again; submitCount 3 opens the
            // study record.
            hideDownloadProgress();
            jumpToNewStudyRecordH5(wContents);

        } else {
            //跳转
            initJumpToParam(myWork, wContents, groupPosition, childPosition);

        }
        // Returning false reports the click as not consumed.
        return false;

    }

    /**
     * 初始化作业跳转参数
     *
     * @param myWork   MyWork
     * @param wContent WorkContents
     */
    public void initJumpToParam(final MyWork myWork, final WorkContents wContent, final int groupPosition, final int childPosition) {
        try{
            // Shown here too because the bottom menu enters this method directly, without passing
            // through onChildClick.
            showDownloadProgress();
            // 这两类作业跳过权限检查
            if (wContent.getModuleId() == 123 || wContent.getModuleId() == 126) {
                // Modules 123 and 126 skip the server permission check and go straight to the
                // local package lookup.
                validSuccess(wContent, groupPosition, childPosition, myWork);
            } else {
                if (wContent.workTag == 2) {
                    // Exam-tagged items (workTag 2) open the exam screen directly, with no
                    // permission check or package lookup.
                    MeJumpManager.jumpToExamCordovaActivity(this, 1, myWork.getWorkId(), myWork.getServiceType(), wContent, 1, myWork.getEffectiveDate());
                    hideCricleProgress();
                } else {
                    // Asks the server whether this package and chapter may be opened for the
                    // assignment's service type; the reply decides between opening the work and
                    // the purchase page.
                    EpaperRequest.checkValid(EApplication.BRAND_ID + "", myWork.getServiceType() + ""
                            , wContent.getPackageId(), wContent.getcId(), null, new BaseExtCallBack(this) {
                        @Override
                        public void failed(int type, Object error) {
                            super.failed(type, error);
                            hideDownloadProgress();
                            // Code 5201 shows the server's message with its code. Codes 17 and 27,
                            // and null errors, show nothing beyond the base class handling.
                            if (type == 5201) {
                                ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(error.toString(), type);
                            } else if (error != null && type != 17 && type != 27) {
                                ToastUtil.INSTANCE.toastCenterNoNetErrorOrServerError();
                            }
                        }

                        @Override
                        public void failed(Object error) {
                            ToastUtil.INSTANCE.toastCenterError(R.string.server_error);
                            hideDownloadProgress();
                        }

                        @Override
                        public void success(Object result) {
                            // A null reply is treated as a failed check.
                            if (result == null) {
                                ToastUtil.INSTANCE.toastCenterError("检查权限失败!");
                                hideDownloadProgress();
                            } else {
                                CheckValidBean validBean = (CheckValidBean) result;
                                // isValid 1 continues to the package lookup; any other value opens
                                // the purchase page with the server's message.
                                if (validBean != null && validBean.isValid == 1) {
                                    validSuccess(wContent, groupPosition, childPosition, myWork);
                                } else {
                                    MeJumpManager.jumpBuyService(EarlierHomeWorkActivity.this, R.string.go_back, myWork.getServiceType(), -1, 22, validBean.msg);
                                    hideDownloadProgress();
                                }
                            }

                        }
                    });
                }
            }
        }catch (Exception e){

            hideDownloadProgress();
            e.getStackTrace();
        }
    }

    /**
     * 权限验证成功之后执行的代码
     */
    private void validSuccess(final WorkContents wContent, final int groupPosition, final int childPosition, final MyWork myWork) {

        try{
            // Looks up two package layouts, one keyed by package, chapter, module and version and
            // one keyed by package and chapter only; the first wins when both are recorded.
            DownLoadInfo mytInfoNew = DownLoad.getInstance().isPackageExist_New(
                    wContent.getPackageId(), wContent.getcId(), wContent.getModuleId() + "",
                    wContent.getVersionId());
            DownLoadInfo mytInfoOld = DownLoad.getInstance().isPackageExist(
                    wContent.getPackageId(), wContent.getcId());

            // Paths in the package-and-chapter layout, used only in the last branch.
            String jsonMainPath = ESystem.getPackagesMainJsonPath(wContent.getPackageId(), wContent.getcId());
            String jsonCaloguePath = ESystem.getPackagesCatalogueJsonPath(wContent.getPackageId(), wContent.getcId());
            String resourcePath = ESystem.getPackagesResourcePath(wContent.getPackageId(), wContent.getcId());

            // No record in either layout means the package has never been downloaded.
            if (mytInfoNew == null && mytInfoOld == null) {
                downLoadWork(wContent, groupPosition, childPosition);
            } else if (mytInfoNew != null) {

                File MainJsonFile = new File(ESystem.getPackagesCatalogueNew(wContent.getPackageId(), wContent.getcId(), wContent.getModuleId() + "",
                        wContent.getVersionId()));
                File mediaJsonFile = new File(ESystem.getPackagesMediaPath_New(wContent.getPackageId(), wContent.getcId(), wContent.getModuleId() + "",
                        wContent.getVersionId()));
                File mResourceFile = new File(ESystem.getPackagesResourcePath_New(wContent.getPackageId(), wContent.getcId(), wContent.getModuleId() + "",
                        wContent.getVersionId()));
                // Online answer (124) and exam items need the catalogue file and a non-empty
                // resource directory; other modules also need the media file.
                if (wContent.getModuleId() == 124 || wContent.workTag == 2) {
                    if (MainJsonFile.exists() && mResourceFile.exists() && mResourceFile.list().length > 0) {
                        hideDownloadProgress();
                        jumpToWork(wContent, mytInfoNew, myWork);
                    } else {
                        downLoadWork(wContent, groupPosition, childPosition);
                    }
                } else {
                    if (MainJsonFile.exists() && mediaJsonFile.exists() && mResourceFile.exists() && mResourceFile.list().length > 0) {
                        // For the modules ListenSpeakUtil groups together, the progress dialog
                        // stays up across the jump.
                        if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(wContent.getModuleId()))
                            hideDownloadProgress();
                        jumpToWork(wContent, mytInfoNew, myWork);
                    } else {
                        downLoadWork(wContent, groupPosition, childPosition);
                    }
                }
            } else if (mytInfoOld != null) {
                // Package-and-chapter layouts with all files present go through a hash check
                // against the server before opening; missing files trigger a download.
                if (new File(jsonMainPath).exists() && new File(jsonCaloguePath).exists() && new
                        File(resourcePath).exists()
                        && new File(resourcePath).list().length > 0) {
                    if (new File(jsonMainPath).exists() && new File(jsonCaloguePath).exists() && new
                            File(resourcePath).exists()) {
                        checkUpdateResourse(myWork, wContent, mytInfoOld, groupPosition, childPosition);
                    } else {
                        downLoadWork(wContent, groupPosition, childPosition);
                    }
                } else {
                    downLoadWork(wContent, groupPosition, childPosition);
                }
            }

        }catch (Exception e){

            e.getStackTrace();
            hideDownloadProgress();
        }

    }


    /**
     * 检查更新资源
     */
    public void checkUpdateResourse(final MyWork myWork, final WorkContents wContent, final DownLoadInfo oldloadInfo, final int groupPosition, final int childPosition) {


        // Fetches the current catalogue info for the content so its hash can be compared with the
        // recorded one.
        EpaperDao.getInstance().getCatalogueInfoNew(wContent.getPackageId(),
                wContent.getcId(), wContent.getModuleId() + "",
                wContent.getVersionId(),
                new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId()
                        + "") {

                    @Override
                    public void success(Object result) {
                        try{

                            EpaperQRInfo qrResult = (EpaperQRInfo) result;
                            if (oldloadInfo != null && qrResult != null) {
                                // A changed hash deletes the local catalogue and downloads again;
                                // the record's type picks the path, with type 1 using the
                                // module-and-version layout and any other type the
                                // package-and-chapter layout.
                                if (!qrResult.getHash().equals(oldloadInfo.getHash())) {
                                    FileUtils.delete(oldloadInfo.getType() == 1 ? ESystem.getPackagesCatalogueNew(wContent.getPackageId(), wContent.getcId(), wContent.getModuleId() + "", wContent.getVersionId()) : ESystem.getPackagesCatalogue(wContent.getPackageId(), wContent.getcId()));
                                    downLoadWork(wContent, groupPosition, childPosition);
                                } else {
                                    // An unchanged hash goes through failed(Object) to open the
                                    // local copy, with the update-check-failed flag off.
                                    failed("没有更新");
                                }
                            } else {
                                failed(result);
                            }

                        }catch (Exception e){

                            e.getStackTrace();
                            hideDownloadProgress();
                        }

                    }

                    @Override
                    public void failed(int netState, Object error) {
                        // A request failure passes this exact string, which failed(Object)
                        // compares against to set the update-check-failed flag.
                        failed("检查更新失败");
                    }

                    @Override
                    public void failed(Object object) {
                        try {
                            hideDownloadProgress();
                            DownLoadInfo info = new DownLoadInfo();
                            // Without a recorded info, a fresh one is built from the content; it
                            // only gets type 1 with module and version when the content has a
                            // resource url.
                            if (oldloadInfo == null) {
                                info.setBookId(wContent.getPackageId());
                                info.setChapterId(wContent.getcId());
                                if (!TextUtils.isEmpty(wContent.resourceUrl)) {
                                    info.setType(1);
                                    info.setModuleId(wContent.getModuleId() + "");
                                    info.setVersionId(wContent.getVersionId());
                                }
                            } else {
                                info = oldloadInfo;
                            }
                            // Example: a network error arrives with the check-failed string and
                            // opens locally with the flag true; an unchanged hash or a null reply
                            // opens with false. The flag only changes the toast if jumpToAction
                            // has to re-download.
                            if (object instanceof String && object.toString().equals("检查更新失败")) {
                                localJumpAction(myWork, wContent, info, true);
                            } else {
                                localJumpAction(myWork, wContent, info, false);
                            }
                        }catch (Exception e){

                            e.getStackTrace();
                            hideDownloadProgress();
                        }

                    }
                });
    }

    /**
     * 跳转到相应作业
     *
     * @param doInfo WorkContents
     * @param info   DownLoadInfo
     */
    private void localJumpAction(final MyWork myWork, final WorkContents doInfo, final DownLoadInfo info, final boolean isCheckUpdateFail) {
        try {
            // Reads the package's main JSON from the package-and-chapter layout to learn the
            // catalogue file name and the JSON version.
            String path = ESystem.getPackagesMainJsonPath(doInfo.getPackageId(), doInfo.getcId());
            EpaperDao.getInstance().getSerializableObjects(path, Main.class,
                    new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId()
                            + "") {

                        @Override
                        public void success(Object result) {
                            Main mMain = (Main) result;
                            getCatalogueFile(myWork, doInfo, info, mMain.getCatalogueFile(),
                                    mMain.getJsonVersion(), isCheckUpdateFail);
                        }

                        @Override
                        public void failed(Object object) {
                            ToastUtil.INSTANCE.toastCenterError("获取本地Main数据失败");
                        }

                        @Override
                        public void failed(int netState, Object error) {
                            ToastUtil.INSTANCE.toastCenterError("获取本地Main数据失败");
                            // Status 22 on the info skips the base class failure handling; the
                            // toast shows either way.
                            if (info.getStatus() != 22) {
                                super.failed(netState, error);
                            }
                        }
                    });
        }catch (Exception e){

            e.getStackTrace();
            hideDownloadProgress();
        }

    }

    /**
     * 获取目录数据
     *
     * @param doInfo WorkContents
     * @param info   DownLoadInfo
     */
    @SuppressWarnings("unchecked")
    private void getCatalogueFile(final MyWork myWork, final WorkContents doInfo, final DownLoadInfo info, String catalogueFile, final String jsonVersion, final boolean isCheckUpdateFail) {
        try {
            // The catalogue file name from Main is relative to the packages root.
            String path = ESystem.getPackagesPath() + File.separator + catalogueFile;

            // A TypeToken keeps the List<Module> element type, which a plain class literal would
            // lose to erasure.
            Type beanListType = new TypeToken<List<Module>>() {
            }.getType();

            EpaperDao.getInstance().getSerializableObjects(path, beanListType,
                    new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId()
                            + "") {
                        @Override
                        public void success(Object result) {
                            try{

                                List<Module> listTemp = (List<Module>) result;
                                // Finds the module for this content and the content's index in
                                // that module's resource list; the index may be -1, which
                                // jumpToAction handles.
                                Module mModule = HomeWorkUtil.getModule(listTemp, doInfo);
                                int mPosition = HomeWorkUtil.getModuleContentIndex(mModule, doInfo);
                                jumpToAction(myWork, doInfo, info, mModule, mPosition, jsonVersion, isCheckUpdateFail);
                            }catch (Exception e){

                                e.getStackTrace();
                                hideDownloadProgress();
                            }

                        }

                        @Override
                        public void failed(Object object) {
                            ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                        }

                        @Override
                        public void failed(int netState, Object error) {
                            ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                            super.failed(netState, error);
                        }
                    });

        }catch (Exception e){

            e.getStackTrace();
            hideDownloadProgress();
        }

    }

    /**
     * 跳转逻辑
     */
    private void jumpToAction(MyWork myWork, WorkContents doInfo, DownLoadInfo info, Module mModule, int mPosition, String jsonVersion, boolean isCheckUpdateFail) {

        //是否是考试
        CheckIsExamForDetail.INSTANCE.checkExamATime(myWork.getEffectiveDate(), doInfo.getContentId() + "",
                doInfo.getNowDate(), doInfo.getExamMode(), doInfo.getSeeWorkMode(), doInfo.getSubmitMode());
        try{

            // The module branches below read moduleId; mPosition selects the resource within
            // mModule.
            int moduleId = doInfo.getModuleId();
            ModuleContent moduleContent = null;
            // With a valid index, the info gets the resource's JSON path before any screen opens.
            if (mPosition > -1) {
                moduleContent = mModule.getResourceList().get(mPosition);
                info.mJsonResPath = ESystem.getPackagesJsonPath(moduleContent.getResourceFile());
            }
            // A missing index means the resource isn't in the local catalogue, so the package is
            // downloaded again with positions -1, which attach no subject id. Modules 9 and 5 are
            // exempt because their branches handle a missing index themselves.
            if (mPosition <= -1 && moduleId != 9 && moduleId != 5) {
                //resource有值的话那么mPosition一定大于-1
                downLoadWork(doInfo, -1, -1);
                if (isCheckUpdateFail) {
                    ToastUtil.INSTANCE.toastCenterError("检查更新失败，正在重新下载！");
                } else {
                    ToastUtil.INSTANCE.toastCenterError("获取资源失败，正在重新下载！");
                }
                hideCricleProgress();
                return;
            }
            //限时练习
            if (moduleId == 7) {
                MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, this, info, mModule, mPosition);
            } else if (moduleId == 5) {
                //语文听写
                if (mPosition > -1) {
                    ModuleContent itemContent = mModule.getResourceList().get(mPosition);
                    String fileId = itemContent.getResourceFile();
                    String audioPath = ESystem.getPackagesJsonPath(fileId);
                    File f = new File(audioPath);
                    if (f.exists()) {
                        EpaperJumpManager.jumpToDictaion(R.string.go_back, this, info, mModule, mPosition);
                        return;
                    }
                }
                showToastSuccess(R.string.offline_answer);
            } else if (moduleId == 10) {
                //文本跟读
                if (DialogUtil.sdIsFull(info)) {
                    DialogUtil.showSdFullDialog(this);
                    return;
                }
                // The resource type picks sentence or word reading below.
                String resourceTypeId = mModule.getResourceList().get(mPosition).getResourceType();
                String requirementContent = doInfo.getRequirementContent();
                RequirementContent requireContent = null;
                if (!TextUtils.isEmpty(requirementContent)) {
                    requireContent = new Gson().fromJson(requirementContent, RequirementContent.class);
                }

                //此处需要将requirement内容传递到点读页面判断是否显示，完成提交几次
                if (requireContent == null) {
                    // A missing or empty requirement hands the choice of reading mode to
                    // ChooseReadDialog2.
                    new ChooseReadDialog2(this, myWork.workId, info, mModule, mPosition, resourceTypeId, 23, myWork.getServiceType(), myWork.classId, myWork.getEffectiveDate());
                } else {
                    //同步跟读
                    if (resourceTypeId.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")) {
                        // Maps speekingtype to readMode: 1 to 1, 2 to 11, 3 to 21, anything else
                        // to 1.
                        int readMode = 1;
                        switch (requireContent.getSpeekingtype()) {
                            case 1:
                                //默认同步单词跟读
                                readMode = 1;
                                break;
                            case 2:
                                //逐句跟读
                                readMode = 11;
                                break;
                            case 3:
                                //全文跟读
                                readMode = 21;
                                break;
                            default:
                                readMode = 1;
                        }
                        //同步跟读
                        EpaperJumpManager.jumpToSentenceRead(R.string.go_back, this, myWork.workId, info, mModule, requireContent, mPosition, readMode,
                                23, myWork.getServiceType(), myWork.classId, doInfo.contentId, doInfo, myWork.getEffectiveDate());
                    } else {
                        //单词跟读
                        int readMode = requireContent.getSpeekingtype() == 2 ? 2 : 1;
                        // Word reading uses readMode 2 only for speekingtype 2, otherwise 1.
                        EpaperJumpManager.jumpToWordRead(R.string.go_back, this, myWork.workId, info, mModule, requireContent, mPosition, readMode, 23, myWork.classId,
                                doInfo.getVersionId(),
                                myWork.getServiceType(), false, doInfo, myWork.getEffectiveDate());
                    }
                }
            } else if (moduleId == 15) {
                if (DialogUtil.sdIsFull(info)) {
                    DialogUtil.showSdFullDialog(this);
                    return;
                }
                // Listen-speak receives the jsonVersion read from Main and the content's checked
                // resources.
                EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back, this, myWork.workId, info, mModule, mPosition, myWork.classId, jsonVersion, doInfo.getCheckedResource(), 2,
                        myWork.getServiceType(), doInfo, 0, 0, false);
            } else if (moduleId == 9) {
                // Module 9 shows the offline-answer toast instead of opening a screen.
                showToastSuccess(R.string.offline_answer);

            } else if (moduleId == 30) {
                EpaperJumpManager.jumpToDictaionNew(R.string.go_back, this, myWork.workId, info,
                        mModule, mPosition, 23, myWork.classId, doInfo.getVersionId()
                        , myWork.getServiceType(), false, doInfo, myWork.getEffectiveDate());
            } else if (moduleId == 123
                    || moduleId == 126) {
                ViedoJumpManager.jumpToNewVideoExplationActivity(
                        R.string.go_back, this, info, mModule, mPosition,
                        doInfo.getCommentContent(), doInfo.getResourceName(), myWork.getServiceType(),
                        null, null, myWork.classId);

            } else if (moduleId == 124) {
                MeJumpManager.jumpToOnlineAnswerCordovaActivity(this, moduleContent, mModule, info, mPosition, 1, myWork.getWorkId(), myWork.getEffectiveDate(), doInfo.contentId, 1, myWork.getServiceType(), doInfo, 0);
            } else if (moduleId == 66) {
                MeJumpManager.jumpToInteractiveTutorialCordovaActivity(this, moduleContent, mModule, info, mPosition, myWork.getServiceType(), 1, myWork.getWorkId(), doInfo.contentId, 23);
            } else {
                // Any module not matched above gets the unsupported-type toast.
                showToastError(R.string.no_support_work_type);
            }

        }catch (Exception e){

            e.getStackTrace();
            hideDownloadProgress();
        }

    }

    /**
     * 跳转作业
     */
    private void jumpToWork(WorkContents wDetailInfo, DownLoadInfo info, MyWork myWork) {

        // Runs the exam-time check before choosing a screen, as jumpToAction does.
        CheckIsExamForDetail.INSTANCE.checkExamATime(myWork.getEffectiveDate(), wDetailInfo.getContentId() + "",
                wDetailInfo.getNowDate(), wDetailInfo.getExamMode(), wDetailInfo.getSeeWorkMode(), wDetailInfo.getSubmitMode());
        try{

            // Packages in the module-and-version layout carry their own resource paths, so the
            // jumps below pass a null module and position 0 rather than a catalogue entry.
            int contentType = wDetailInfo.getModuleId();
            //限时练习
            if (contentType == 7) {
                // The content's version id is copied onto the info before the timed-practice page
                // opens.
                info.setVersionId(wDetailInfo.getVersionId());
                MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, this, info, null, 0);
            } else if (contentType == 5) {
                //语文听写
                String path = ESystem.getPackagesJsonPathNew(info.getBookId(), info.getChapterId(), info.getModuleId(), info.getVersionId());
                File f = new File(path);
                if (f.exists()) {
                    EpaperJumpManager.jumpToDictaion(R.string.go_back, this, info, null, 0);
                } else {
                    showToastSuccess(R.string.offline_answer);
                }
            } else if (contentType == 10 || contentType == 127) {
                //文本跟读
                if (DialogUtil.sdIsFull(info)) {
                    DialogUtil.showSdFullDialog(this);
                    return;
                }
                // Unlike in jumpToAction, the resource type comes from the download info, since no
                // catalogue module is loaded here.
                String resourceTypeId = info.getResourceType();
                String requirementContent = wDetailInfo.getRequirementContent();
                //此处需要将requirement内容传递到点读页面判断是否显示，完成提交几次
                RequirementContent requireContent = null;
                if (!TextUtils.isEmpty(requirementContent)) {
                    requireContent = new Gson().fromJson(requirementContent, RequirementContent.class);
                }

                if (requireContent == null) {
                    new ChooseReadDialog2(this, myWork.workId, info, null, 0, resourceTypeId, 23, myWork.getServiceType(), myWork.classId, myWork.getEffectiveDate());
                } else {
                    //同步跟读
                    if (resourceTypeId.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")) {
                        int readMode = 1;
                        // Same speekingtype mapping as in jumpToAction: 1 to 1, 2 to 11, 3 to 21,
                        // default 1.
                        switch (requireContent.getSpeekingtype()) {
                            case 1:
                                //默认同步单词跟读
                                readMode = 1;
                                break;
                            case 2:
                                //逐句跟读
                                readMode = 11;
                                break;
                            case 3:
                                //全文跟读
                                readMode = 21;
                                break;
                            default:
                                readMode = 1;
                        }
                        //同步跟读
                        EpaperJumpManager.jumpToSentenceRead(R.string.go_back, this, myWork.workId, info, null, requireContent, 0, readMode, 23, myWork.getServiceType(), myWork.classId, wDetailInfo.contentId, wDetailInfo, myWork.getEffectiveDate());
                    } else {
                        //单词跟读
                        int readMode = requireContent.getSpeekingtype() == 2 ? 2 : 1;
                        EpaperJumpManager.jumpToWordRead(R.string.go_back, this, myWork.workId, info, null, requireContent, 0, readMode, 23, myWork.classId
                                , wDetailInfo.getVersionId(),
                                myWork.getServiceType(), false, wDetailInfo, myWork.getEffectiveDate());
                    }
                }
            } else if (contentType == 15) {
                if (DialogUtil.sdIsFull(info)) {
                    DialogUtil.showSdFullDialog(this);
                    return;
                }
                // Uses the New listen-speak entry, which takes the work id and effective date
                // instead of a module and jsonVersion.
                EpaperJumpManager.jumpToListenSpeakWorkNew(R.string.go_back, this, false, myWork.getWorkId(), myWork.getEffectiveDate(), info, myWork.classId, wDetailInfo.getCheckedResource(), 2,
                        myWork.getServiceType(), wDetailInfo, 0, 0);
            } else if (contentType == 30) {
                EpaperJumpManager.jumpToDictaionNew(R.string.go_back, this, myWork.workId, info, null, 0, 23, myWork.classId, wDetailInfo.getVersionId(), myWork.getServiceType()
                        , false, wDetailInfo, myWork.getEffectiveDate());
            } else if (contentType == 123
                    || contentType == 126) {
                ViedoJumpManager.jumpToNewVideoExplationActivity(
                        R.string.go_back, this, info, null, 0,
                        wDetailInfo.getCommentContent(), wDetailInfo.getResourceName(), myWork.getServiceType(),
                        null, null, myWork.classId);

            } else if (contentType == 124) {
                MeJumpManager.jumpToOnlineAnswerCordovaActivity(this, null, null, info, 0, 1, myWork.getWorkId(), myWork.getEffectiveDate(), wDetailInfo.contentId, 1, myWork.getServiceType(), wDetailInfo, 0);
            } else if (contentType == 66) {
                // Module values without a branch here open nothing and show no toast.
                MeJumpManager.jumpToInteractiveTutorialCordovaActivity(this, null, null, info, 0, myWork.getServiceType(), 1, myWork.getWorkId(), wDetailInfo.contentId, 23);
            }

        }catch (Exception e){

            e.getStackTrace();
            hideDownloadProgress();
        }


    }

    /**
     * 下载链接
     */
    private void downLoadWork(final WorkContents wDetailInfo, final int groupPosition, final int childPosition) {
        try{

            // Lets the user cancel; ondDismiss pauses an active task when the dialog closes.
            showCancelButtonOfDownloadProgress();
            //判断是否有网络
            NetworkUtils.isOnline();
            // A probe holding only the save path derived from the package and chapter ids, used to
            // find an existing task.
            DownLoadInfo info = new DownLoadInfo();
            info.setSavePath(DownLoad.getInstance().getDownloadPathById(wDetailInfo.getPackageId(), wDetailInfo.getcId()));
            //查找当前Info
            DownLoadInfo nowDownLoadInfo = DownLoad.getInstance().getCurrentBean(info);
            // No task, or one in status 5, 25 or 26 (the statuses the event handler reports as
            // failures), starts over with fresh download info from the server.
            if (nowDownLoadInfo == null || nowDownLoadInfo.getStatus() == 5 || nowDownLoadInfo.getStatus() == 25 || nowDownLoadInfo.getStatus() == 26) {
                getCatalogueInfoAction(wDetailInfo, wDetailInfo.getcId(), groupPosition, childPosition);

            } else {
                // A task in any other status is paused and then resumed, and its status is read
                // afterwards.
                DownLoad.getInstance().pauseTask(nowDownLoadInfo);
                DownLoad.getInstance().resumeTask(nowDownLoadInfo);
                int mStatus = nowDownLoadInfo.getStatus();
                if (mStatus == 4) {
                    DownLoad.getInstance().resumeTask(nowDownLoadInfo);
                } else if (mStatus == 5 || mStatus == 25 || mStatus == 26) {
                    DownLoad.getInstance().addTask(nowDownLoadInfo);
                }
            }

        }catch (Exception e){

            e.getStackTrace();
            hideDownloadProgress();
        }

    }

    /**
     * 获取下载地址
     */
    private void getCatalogueInfoAction(final WorkContents wDetailInfo, String chapterId, final int groupPosition, final int childPosition) {
        try{

            EpaperDao.getInstance().getCatalogueInfoNew(wDetailInfo.getPackageId(),
                    chapterId, wDetailInfo.getModuleId() + "", wDetailInfo.getVersionId() + "", new BaseExtCallBack(this) {

                        @Override
                        public void success(Object result) {
                            try{

                                EpaperQRInfo qrResult = (EpaperQRInfo) result;
                                String downUrl = qrResult.getDownLoadUrl();
                                DownLoadInfo info = new DownLoadInfo();
                                // Positions of -1 come from the re-download paths, which attach no
                                // subject id.
                                if (groupPosition != -1) {
                                    info.setSubjectId(myWorks.get(groupPosition).subjectId);
                                }
                                info.setType(qrResult.getcType());
                                info.setResourceName(wDetailInfo.getResourceName());
                                info.setResourceType(wDetailInfo.getResourceType());
                                info.setBookId(qrResult.getPackageId());
                                info.setBookName(qrResult.getPackageName());
                                info.setIconUrl(qrResult.getPackageCover());
                                info.setChapterId(qrResult.getcId());
                                info.setChapterName(qrResult.getcName());
                                info.setResourceName(wDetailInfo.getResourceName());
                                info.setResourceType(wDetailInfo.getResourceType());
                                info.setModuleId(wDetailInfo.getModuleId() + "");
                                info.setVersionId(wDetailInfo.getVersionId());
                                info.setUrl(downUrl);
                                info.setSavePath(FileUtil.getSavePathByUrl(downUrl));
                                // Starts at status 1, one of the two statuses that ondDismiss
                                // pauses.
                                info.setStatus(1);
                                info.setHash(qrResult.getHash());
                                // Example: a size of '12.5 MB' is split at the space and stored as
                                // '12.5'; a size without a space is not stored.
                                String mFileSize = qrResult.getFileSize();
                                info.groupPosition = groupPosition;
                                info.childPosition = childPosition;
                                if (!TextUtils.isEmpty(mFileSize) && mFileSize.contains(" ")) {
                                    mFileSize = mFileSize.split(" ")[0];
                                    info.setSize(mFileSize);
                                }
                                //若sd卡到达上限，则提示"sd卡空间已经满"
                                if (DialogUtil.sdIsFullForDownload(info)) {
                                    // Stops without queuing; the dialog shows the size the
                                    // download needs.
                                    DialogUtil.showSdFullDialog(EarlierHomeWorkActivity.this, info.getSize());
                                    return;
                                }
                                //非WIFI弹出提示框
                                if (NetworkUtils.isWifiOnline()) {
                                    // On Wi-Fi the task is queued at once and its progress returns
                                    // through download events; otherwise the progress dialog is
                                    // closed and DialogUtil.showWIFIDialog receives the info.
                                    DownLoad.getInstance().addTask(info);
                                } else {
                                    hideDownloadProgress();
                                    DialogUtil.showWIFIDialog(EarlierHomeWorkActivity.this, info);
                                }

                            }catch (Exception e){

                                e.getStackTrace();
                                hideDownloadProgress();
                            }

                        }

                        @Override
                        public void failed(int netState, Object error) {
                            hideDownloadProgress();
                            if (error != null) {
                                error.toString();
                            }
                            wDetailInfo.getPackageId();
                            ToastUtil.INSTANCE.toastCenterError("获取章节目录信息以及下载地址失败");
                        }

                        @Override
                        public void failed(Object object) {
                            hideDownloadProgress();
                            if (object != null) {
                                object.toString();
                            }
                            wDetailInfo.getPackageId();
                            ToastUtil.INSTANCE.toastCenterError("获取章节目录信息以及下载地址失败");
                        }
                    });

        }catch (Exception e){

            e.getStackTrace();
            hideDownloadProgress();
        }



    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // Returning true consumes group taps, so groups never collapse; refreshUI expands them
        // all.
        return true;
    }


    // 这里是上拉加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Appends the page numbered curPage.
        refreshNetData(false);
    }

    // 这里是下拉刷新的动作
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshNetData(true);
    }

    /**
     * 隐藏下载进度框
     */
    public void onEventMainThread(final HideDownloadDialogBean event) {
        // Any HideDownloadDialogBean posted on the bus closes the progress dialog.
        hideDownloadProgress();
    }

    /**
     * 处理下载状态事件
     */
    public void onEventMainThread(EventBusFactory.DownloadEvent event) {

        try{

            // Stored for ondDismiss, which pauses this task if the dialog is closed.
            mCurrentDownloadInfo = event.getInfo();
            if (mCurrentDownloadInfo == null || mCurrentDownloadInfo == null) {
                return;
            }
            // Status 24 only removes the cancel button and leaves the dialog up.
            if (mCurrentDownloadInfo.getStatus() == 24) {
                hideCancelButtonOfDownloadProgress();
                return;
            }
            // Status 3 leads to the match-and-jump check only while this screen is on top; in the
            // background the dialog is just closed.
            if (mCurrentDownloadInfo.getStatus() == 3) {
                if (!(this instanceof BaseActivity)) {
                    hideDownloadProgress();
                    return;
                }
                if (isTopActivity()) {
                    judgeDownloadInfoAndWorkContents(mCurrentDownloadInfo, mCurrentWorkContents, mCurrentMyWork);
                } else {
                    hideDownloadProgress();
                }

            } else if (mCurrentDownloadInfo.getStatus() == 5) {
                // Statuses 5, 25 and 26 each show their own failure toast; these are the same
                // statuses from which downLoadWork starts over.
                ToastUtil.INSTANCE.toastCenterError(R.string.download_fail);
                hideDownloadProgress();
            } else if (mCurrentDownloadInfo.getStatus() == 25) {
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
                hideDownloadProgress();
            } else if (mCurrentDownloadInfo.getStatus() == 26) {
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
                hideDownloadProgress();
            }

        }catch (Exception e){

            e.getStackTrace();
            hideDownloadProgress();
        }

    }

    /**
     * @param info
     * @Description 检查下载的DownloadInfo和点击的WorkContents是否匹配对应
     */
    private void judgeDownloadInfoAndWorkContents(DownLoadInfo info, WorkContents workContents, MyWork myWork) {

        String packageId = info.getBookId();
        String courseId = info.getChapterId();

        // An event for another package or chapter only closes the dialog.
        if (packageId.equals(workContents.getPackageId())
                && courseId.equals(workContents.getcId())) {
            // The dialog stays up for ListenSpeakUtil's module group.
            if (isDownloadProgressBarShowing() && !ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(workContents.getModuleId())) {
                hideDownloadProgress();
            }
            //根据DownLoadInfo的类型来判断是哪种下载
            if (info.getType() == 1) {
                String infoModuleId = info.getModuleId();
                String infoVersionId = info.getVersionId();
                String moduleId = workContents.getModuleId() + "";
                String versionId = workContents.getVersionId();

                if (infoModuleId.equals(moduleId) && infoVersionId.equals(versionId)) {
                    jumpToDoWorkAfterDownload(workContents, myWork);
                } else {
                    hideDownloadProgress();
                }

            } else {
                jumpToDoWorkAfterDownload(workContents, myWork);
            }
            return;
        } else {
            hideDownloadProgress();
        }
    }

    public boolean isDownloadProgressBarShowing() {
        // mDownloadProgressBar comes from the superclass; the result is false when no dialog has
        // been created.
        if (mDownloadProgressBar != null) {
            return mDownloadProgressBar.isShowing();
        } else {
            return false;
        }
    }

    /**
     * @param workContents
     * @Description 下载完成后执行跳转操作
     */
    private void jumpToDoWorkAfterDownload(WorkContents workContents, MyWork myWork) {
        try{

            // Repeats the layout lookup of validSuccess after a download, but without the
            // permission check, the hash check or the non-empty resource directory check.
            DownLoadInfo mytInfoNew = DownLoad.getInstance().isPackageExist_New(
                    workContents.getPackageId(), workContents.getcId(), workContents.getModuleId() + "",
                    workContents.getVersionId());
            DownLoadInfo mytInfoOld = DownLoad.getInstance().isPackageExist(
                    workContents.getPackageId(), workContents.getcId());

            String jsonMainPath = ESystem.getPackagesMainJsonPath(workContents.getPackageId(), workContents.getcId());
            String jsonCaloguePath = ESystem.getPackagesCatalogueJsonPath(workContents.getPackageId(), workContents.getcId());
            String resourcePath = ESystem.getPackagesResourcePath(workContents.getPackageId(), workContents.getcId());

            // With neither layout recorded, the download is started again with positions -1.
            if (mytInfoNew == null && mytInfoOld == null) {
                downLoadWork(workContents, -1, -1);

            } else if (mytInfoNew != null) {
                File MainJsonFile = new File(ESystem.getPackagesCatalogueNew(workContents.getPackageId(), workContents.getcId(), workContents.getModuleId() + "",
                        workContents.getVersionId()));
                File mediaJsonFile = new File(ESystem.getPackagesMediaPath_New(workContents.getPackageId(), workContents.getcId(), workContents.getModuleId() + "",
                        workContents.getVersionId()));
                File mResourceFile = new File(ESystem.getPackagesResourcePath_New(workContents.getPackageId(), workContents.getcId(), workContents.getModuleId() + "",
                        workContents.getVersionId()));

                // Modules outside ListenSpeakUtil's group that are not exams need the catalogue,
                // media and resource paths; the rest need only the catalogue and resource paths.
                if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(workContents.getModuleId()) && workContents.workTag != 2) {
                    if (MainJsonFile.exists() && mediaJsonFile.exists() && mResourceFile.exists()) {
                        if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(workContents.getModuleId()))
                            hideDownloadProgress();
                        jumpToWork(workContents, mytInfoNew, myWork);
                    } else {
                        hideDownloadProgress();
                    }

                } else {
                    if (MainJsonFile.exists() && mResourceFile.exists()) {
                        // Exam items close the dialog before the jump; the ListenSpeakUtil group
                        // keeps it up.
                        if (workContents.workTag == 2) {
                            hideDownloadProgress();
                        }
                        jumpToWork(workContents, mytInfoNew, myWork);
                    } else {
                        hideDownloadProgress();
                    }
                }
            } else if (mytInfoOld != null) {
                if (new File(jsonMainPath).exists() && new File(jsonCaloguePath).exists() && new
                        File(resourcePath).exists()) {
                    // Packages in the package-and-chapter layout open through the local catalogue
                    // with the update-check-failed flag off.
                    localJumpAction(myWork, workContents, mytInfoOld, false);

                } else {
                    hideDownloadProgress();
                }
            }

        }catch (Exception e){

            e.getStackTrace();
            hideDownloadProgress();
        }

    }

    /**
     * 获取没有找到模块名称的串
     *
     * @param workContents
     * @return
     */
    private String getRemarkNoFoundModule(WorkContents workContents) {
        // Example: chapter c1, package p1 and name 'Unit 1' give 'c1_p1  Unit 1', with two spaces
        // before the name.
        return workContents.getcId() + "_" + workContents.getPackageId() + "  " + workContents
                .getResourceName();
    }

    /**
     * 添加广播接收器，当从其他页面返回需进行刷新数据
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            // Both status broadcasts wait DELAY_TIME_INTERACTIVE_TUTORIAL (2000 ms) before
            // refetching page 1.
            if ("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG".equals(intent.getAction())) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshNetData(true);
                    }
                }, DELAY_TIME_INTERACTIVE_TUTORIAL);

            } else if ("BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH".equals(intent.getAction())) {
                //处理交互点读作业完成，延迟2秒钟刷新列表
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshNetData(true);
                    }
                }, DELAY_TIME_INTERACTIVE_TUTORIAL);
            } else if ("INTENT_BOACK_REF_WORK".equals(intent.getAction())) {
                // Applies only when a tapped item is recorded; the positions refer to myWorks as
                // it was at tap time.
                if (selectedChildPosition > -1 && selectedGroupPosition > -1) {
                    try {
                        // Defaults of 0 apply when the sender omits either extra.
                        float actualScore = intent.getFloatExtra("INTENT_FLAG_ACTUAL_SCORE", 0f);
                        int status = intent.getIntExtra("INTENT_FLAG_WORK_STATUS", 0);
                        // If the list has changed and the positions no longer fit, get throws and
                        // the empty catch skips the local update; the refresh below still runs.
                        WorkContents doInfo = myWorks.get(selectedGroupPosition).getWorkContents().get(selectedChildPosition);
                        // Status 16 or 17 is written onto the item; any other status updates its
                        // shown score and redraws the list.
                        if (status == 16) {
                            doInfo.setWorkStatus(16);
                        } else if (status == 17) {
                            doInfo.setWorkStatus(17);
                        } else {
                            doInfo.setSubmitCount(doInfo.getSubmitCount());
                            doInfo.setShowScore(actualScore + "");
                            mHomeWorkAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
                // Clears the selection and refetches page 1 at once, so server data replaces the
                // local update.
                selectedGroupPosition = -1;
                selectedChildPosition = -1;
                refreshNetData(true);
            }

        }
    };
}
