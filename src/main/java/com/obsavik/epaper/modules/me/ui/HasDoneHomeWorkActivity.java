/*
 * Shows the user's finished homework as an expandable list, with one group per work and one child
 * per content item, and opens a chosen item for review or for another attempt. The list fills
 * first from a locally serialized cache and then from the server 20 items per page, with
 * pull-to-refresh and pull-to-load-more. A child tap records the selected work, item and positions
 * in fields, then opens a bottom menu. From the menu the flow goes either to an H5 detail page or
 * through a permission check, a local package check, an optional hash-based update check and a
 * download. Download results come back as EventBus events, which are matched against the recorded
 * selection before the item is opened. Those selection fields must therefore be set by a child tap
 * before any menu action or download callback reads them.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.obsavik.epaper.util.FeedbackUtil;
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
 * The activity is its own header, footer, group-click and child-click listener. The unchecked
 * suppression covers the casts of untyped callback results to List<MyWork> and List<Module>.
 */
@SuppressWarnings("unchecked")
public class HasDoneHomeWorkActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener {

    private ExpandableListView expandableListView; //已完成作业列表
    private PullToRefreshView my_work_refresh_view;  //下拉刷新组件
    private Context mContext = HasDoneHomeWorkActivity.this;
    /**
     * This is the same list instance handed to HomeWorkAdapter in loadData. It must be changed in
     * place with clear/addAll and never reassigned, or the adapter would keep showing the old
     * list.
     */
    public List<MyWork> myWorks = new ArrayList<>(); //接口list
    public HomeWorkAdapter mHomeWorkAdapter;  //适配器
    /**
     * Set by refreshNetData before each request and read later by the response callback,
     * refreshListData, refreshUI and the delayed loadOver runnable. True means the first page
     * replaces the list; false means the next page is appended.
     */
    private boolean isRefresh = true; //刷新标识符
    private final int defult_page = 1; //默认首次刷新为第一页
    /**
     * Page number of the next request. It is reset to 1 on refresh and incremented in
     * refreshListData after each successful page, so once page 1 is loaded it already holds 2.
     */
    private int curPage = defult_page; //设置默认第一页
    private static final int LOAD_PAGE_SIZE = 20;   //每页获取的数据条数
    /**
     * Created while the activity instance is constructed, so it posts to that thread's looper. It
     * is used only for the delayed end-of-refresh runnable in loadOver.
     */
    private Handler handler = new Handler(); //用于延时任务
    private NewBottomMenuDialog bottomMenuDialog;
    /**
     * Both stay -1 until the first child click. Menu actions read them, and they are passed down
     * to downloads, where a group position of -1 skips setting the subject id.
     */
    public int selectedGroupPosition = -1;
    public int selectedChildPosition = -1;
    /**
     * The work and content item of the last child tap. Later asynchronous steps, including the
     * download-complete event, act on these rather than on their own arguments.
     */
    private MyWork mCurrentMyWork;
    private WorkContents mCurrentWorkContents;
    /**
     * Latest DownLoadInfo received from a download event. The progress dialog's dismiss listener
     * reads it to decide whether to pause that task.
     */
    private DownLoadInfo mCurrentDownloadInfo;
    /**
     * Computed after each page response from mPageCount, curPage and isRefresh. loadOver uses it
     * to switch the footer to the no-more state.
     */
    private boolean isNoMoreData = false;
    /**
     * Page count reported by the last server response; it stays -1 until one arrives.
     */
    private int mPageCount = -1;
    private LinearLayout mLayoutData, mLayoutEmpty, mLayoutNetError;
    private Button mBtnTryAgain;

    @Override
    protected int setView() {
        return R.layout.hasdonehomework;
    }

    @Override
    protected void findViews() {
        expandableListView = (ExpandableListView) findViewById(R.id.my_done_work_exlistv);
        my_work_refresh_view = (PullToRefreshView) findViewById(R.id.my_done_work_refresh_view);
        mLayoutData = (LinearLayout) findViewById(R.id.ll_data_show_layout);
        mLayoutEmpty = (LinearLayout) findViewById(R.id.ll_has_done_empty_layout);
        mLayoutNetError = (LinearLayout) findViewById(R.id.ll_network_error);
        mBtnTryAgain = (Button) findViewById(R.id.btn_try_again);
    }

    @Override
    protected void initEvent() {
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);
        my_work_refresh_view.setOnHeaderRefreshListener(this);
        my_work_refresh_view.setOnFooterRefreshListener(this);

        // Pausing relies on mCurrentDownloadInfo having been set by
        // onEventMainThread(DownloadEvent). If no download event has arrived yet, dismissing the
        // dialog does nothing.
        setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener() {
            @Override
            public void ondDismiss(DownloadProgressBar downloadProgressBar) {//下载框消失时，如果是等待或正在下载即暂停下载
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
        });

        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline the button does nothing and the error layout stays visible.
                if (NetworkUtils.isOnline()) {
                    refreshNetData(true);
                }
            }
        });
    }

    @Override
    protected void init() {
        // The download bus is checked before registering because onResume registers it too. The
        // default bus is registered once here and unregistered once in onDestroy.
        if (!com.caldario.eventbus.EventBus.getDownLoadInstance().isRegistered(this)) {
            com.caldario.eventbus.EventBus.getDownLoadInstance().register(this);
        }
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        setTitleText("已完成作业");

        // The cache read starts here. Its callback fills myWorks and starts the network refresh,
        // while the adapter created below wraps that same list.
        loadLocalData();

        //设置适配器
        mHomeWorkAdapter = new HomeWorkAdapter(this, myWorks, false, 0, false);
        expandableListView.setAdapter(mHomeWorkAdapter);
	}

    @Override
    protected void onResume() {
        super.onResume();

        // onStop may have left the download bus while another screen was on top, so returning here
        // re-registers. Otherwise download-complete events would not reach this activity.
        if (!com.caldario.eventbus.EventBus.getDownLoadInstance().isRegistered(this)) {
            com.caldario.eventbus.EventBus.getDownLoadInstance().register(this);
        }
    }

    @Override
    public void onStop() {
        // The download bus is left only when isTopActivity() reports false. The progress dialog is
        // hidden at the same time so it is not left over when the user comes back.
        if (EventBus.getDownLoadInstance().isRegistered(this) && !isTopActivity()) {
            EventBus.getDownLoadInstance().unregister(this);
            hideDownloadProgress();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The download bus may already be unregistered by onStop, hence the check. The default bus
        // was registered unconditionally in init and is released unconditionally here.
        if (com.caldario.eventbus.EventBus.getDownLoadInstance().isRegistered(this)) {
            com.caldario.eventbus.EventBus.getDownLoadInstance().unregister(this);
        }
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化获取本地数据，初始化数据，第一时间显示给用户等待网络的回调
     */
    private void loadLocalData() {
        // Progress is shown before the cache read. Every path hides it or hands over to
        // getMyWorkList, whose success or failure callback hides it.
        showCricleProgress();
        SerializableManager.getInstance().deSerialize("SHARE_KEY_HAS_DONE_NOTIFICATION_LIST", new BaseCallBack() {
            @Override
            public void success(Object resp) {

                // A null cache result skips the UI refresh but still falls through to the network
                // request, so an empty cache behaves like a first launch.
                if (resp != null) {
                    List<MyWork> myWorksLocal = (List<MyWork>) resp;
                    myWorks.clear();
                    myWorks.addAll(myWorksLocal);
                    refreshUI();
                }
                hideCricleProgress();

                // The network refresh always follows a cache hit, so the cached list is only shown
                // until page 1 from the server replaces it.
                refreshNetData(true);
            }

            @Override
            public void failed(int errorCode, Object errorMsg) {
                // With no cache and no network there is nothing to show, so the error layout with
                // its try-again button is displayed instead of an empty list.
                if (NetworkUtils.isOnline()) {
                    refreshNetData(true);
                } else {
                    hideCricleProgress();
                    showNetErrorView();
                }
            }

            @Override
            public void failed(Object errorMsg) {
                if (NetworkUtils.isOnline()) {
                    refreshNetData(true);
                } else {
                    hideCricleProgress();
                    showNetErrorView();
                }
            }
        });
    }

    public void refreshNetData(boolean isRefresh) {

        // The flag is stored in the field because the response callback and loadOver run later and
        // need to know which mode started the request.
        this.isRefresh = isRefresh;
        if (isRefresh) {
            curPage = defult_page;
        }
        getMyWorkList();
    }

    /**
     * 获取已完成作业列表
     */
    private void getMyWorkList() {
        // With no logged-in user no request is sent, and none of the callbacks below run.
        if (EApplication.getInstance().getUserInfoBase() == null)
            return;
        EpaperDao.getInstance().getMyWork(EApplication.BRAND_ID, 0, curPage, LOAD_PAGE_SIZE, 2, false, false, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object resp) {
                try {
                    hideCricleProgress();

                    BasePaging baseSubscribe = (BasePaging) resp;
                    // A CopyOnWriteArrayList lets entries be removed inside the for-each below:
                    // its iterator walks a snapshot, so remove() does not throw
                    // ConcurrentModificationException.
                    CopyOnWriteArrayList<MyWork> resourceLists = new CopyOnWriteArrayList<>(baseSubscribe.getPageList());
                    mPageCount = baseSubscribe.getPageCount();
                    //过滤被删除的数据
                    for (MyWork bean : resourceLists) {
                        if (bean.getIsDel() == 1) {//1为被删除的
                            resourceLists.remove(bean);
                        }
                    }

                    // This must run before the isNoMoreData test below, because it increments
                    // curPage and the test compares the already-advanced value with mPageCount.
                    refreshListData(resourceLists);
                    // && binds tighter than ||, so a refresh always enters the first branch.
                    // Example with 3 pages: refresh gives false; loading page 2 gives curPage 3 <=
                    // 3, so false; loading page 3 gives curPage 4 > 3, so true. A page count of 1
                    // or 0 gives true.
                    if (resourceLists.size() != 0 && curPage <= mPageCount || isRefresh) {
                        if (mPageCount != 1 && mPageCount != 0) {
                            isNoMoreData = false;
                        } else {
                            isNoMoreData = true;
                        }
                    } else {
                        isNoMoreData = true;
                    }

                    // Runs on a database thread and updates the download status stored on each new
                    // item. The list redraw just below is not ordered after it.
                    getDownloadingTaskAndRefresh(resourceLists);
                    refreshUI();
                    loadOver();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void failed(int errorCode, Object errorMsg) {
                // Lets the base callback do its own handling of the coded failure first, then
                // reuses the single-argument handler for hiding progress, messages, logging and
                // loadOver.
                super.failed(errorCode, errorMsg);
                failed(errorMsg);
            }

            @Override
            public void failed(Object errorMsg) {
                hideCricleProgress();

                // An auth failure and one exact Volley message text both lead to
                // EJumpManager.jumpToDialogActivity. The offline toast appears only for other
                // errors.
                if (errorMsg instanceof AuthFailureError) {
                    EJumpManager.jumpToDialogActivity(HasDoneHomeWorkActivity.this);
                } else if (("com.android.volley.NoConnectionError: java.io.IOException: No authentication challenges found").equals(errorMsg.toString())) {
                    EJumpManager.jumpToDialogActivity(HasDoneHomeWorkActivity.this);
                } else if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }

                // Logs the failure text, or an empty string when there is none, together with the
                // request URL from getUrl().
                FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST, errorMsg == null ? "" : "失败信息：" + errorMsg.toString(), "获取已完成作业失败" + getUrl(), true);
                loadOver();
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshUI() {
        // The data layout is shown before the emptiness check, so showEmptyView below overrides it
        // when myWorks is empty.
        mHomeWorkAdapter.notifyDataSetChanged();
        showNormalView();
        my_work_refresh_view.setVisibility(View.VISIBLE);
        int groupCount = mHomeWorkAdapter.getGroupCount();
        //默认展开所有组
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }

        if (myWorks.isEmpty()) {
            showEmptyView();
        } else if (isRefresh) {
            //当刷新数据时，打开底部上拉加载功能
            my_work_refresh_view.setEnablePullLoadMoreDataStatus(true);
        }
    }

    private void showEmptyView() {
        mLayoutData.setVisibility(View.GONE);
        mLayoutEmpty.setVisibility(View.VISIBLE);
        mLayoutNetError.setVisibility(View.GONE);
    }

    private void showNormalView() {
        mLayoutData.setVisibility(View.VISIBLE);
        mLayoutEmpty.setVisibility(View.GONE);
        mLayoutNetError.setVisibility(View.GONE);
    }

    private void showNetErrorView() {
        mLayoutData.setVisibility(View.GONE);
        mLayoutEmpty.setVisibility(View.GONE);
        mLayoutNetError.setVisibility(View.VISIBLE);
    }

    /**
     * 下拉和上拉的动作完成后，停止，并调用回调
     */
    private void loadOver() {
        // The 500 ms delay keeps the header or footer animation visible briefly before completion.
        // It reads isRefresh and isNoMoreData when it runs, not when it was posted.
        handler.postDelayed(new Runnable() {
            @Override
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
        }, 500);
    }

    private void getDownloadingTaskAndRefresh(final List<MyWork> myWorksList) {
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                // Only unfinished download records are queried, so items whose packages finished
                // downloading keep whatever status they already had.
                List<DownLoadInfo> downLoadInfos = DownLoadDB.queryUnCompletedList();

                if (downLoadInfos != null && !downLoadInfos.isEmpty()) {
                    List<WorkContents> workContentses;
                    for (MyWork myWork : myWorksList) {
                        workContentses = myWork.getWorkContents();

                        for (WorkContents workContents : workContentses) {
                            // A fresh probe is built for each item because it holds that item's
                            // package and chapter ids. indexOf then finds a match through
                            // DownLoadInfo's own equals, with the setIsEqualsWork flag set.
                            DownLoadInfo workDownloadInfo = new DownLoadInfo(); //must recreate.
                            workDownloadInfo.setIsEqualsWork(true);
                            workDownloadInfo.setBookId(workContents.getPackageId());
                            workDownloadInfo.setChapterId(workContents.getcId());

                            int index = downLoadInfos.indexOf(workDownloadInfo);
                            DownLoadInfo fileDownloadInfo;
                            if (index != -1) {
                                fileDownloadInfo = downLoadInfos.get(index);
                                // The ids are compared again after the lookup, so a status is
                                // copied only when both the chapter and package ids of the found
                                // record match the item.
                                if (workContents.getcId().equals(fileDownloadInfo.getChapterId()) && workContents.getPackageId().equals(fileDownloadInfo.getBookId())) {
                                    workContents.setDownloadStatus(fileDownloadInfo.getStatus());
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
     *
     * @param resourceLists 联网获取的数据
     */
    private void refreshListData(List<MyWork> resourceLists) {

        // Because of this clear, a refresh that returns an empty page leaves an empty list, which
        // refreshUI turns into the empty layout.
        if (isRefresh) {//刷新则清空数据，加载更多则只进行添加
            myWorks.clear();
        }
        // Advanced only after a successful response; a failed request leaves curPage unchanged, so
        // load-more retries the same page.
        curPage++;
        myWorks.addAll(resourceLists);

        //刷新时将数据缓存到本地
        if (isRefresh) {
            // Only refreshes are cached, so the stored list is page 1 as filtered after deletions.
            // loadLocalData reads it back under the same key.
            SerializableManager.getInstance().serialize("SHARE_KEY_HAS_DONE_NOTIFICATION_LIST", (Serializable) myWorks);
        }
    }

    /**
     * 显示作业提示对话框
     * @param title  作业提示标题
     * @param content  作业提示内容
     * @param tip  关闭按钮的文案
     */
    public void showHomeWorkHintDialog(View itemView, ImageView iv, String title, String content, String tip) {
        // Inflated with no parent, so the measure(0, 0) call below is what gives the view a size
        // before the dialog shows it.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_home_work_hint, null);

        int imageLocation[] = new int[2];

        //    获取图片在屏幕中的坐标  x,y为坐标
        iv.getLocationOnScreen(imageLocation);
        int imageWidth = iv.getWidth();
        int imageHeight = iv.getHeight();
        int screenWidth = DisplayUtils.getScreenWidth(this);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        // Zero as a MeasureSpec is UNSPECIFIED mode, so the view reports its natural size. The
        // offsets below depend on that size.
        dialogView.measure(0, 0);
        int dialogWidth = dialogView.getMeasuredWidth();
        int dialogHeight = dialogView.getMeasuredHeight();
        int offset_x;
        int offset_y;

//    X轴 的偏移量
        offset_x = (screenWidth / 2 - dialogWidth / 2) - (screenWidth - imageLocation[0]) + imageWidth / 2;
//    Y轴的偏移量
        offset_y = -(screenHeight / 2 - dialogHeight / 2 - imageLocation[1] + DisplayUtils.getStatusBarHeight(this) / 2 - imageHeight);
        CWLog.i("X轴的偏移量", offset_x + "");
        CWLog.i("Y轴的偏移量", offset_y + "");

        final HomeWorkHintDialog homeWorkHintDialog = new HomeWorkHintDialog(HasDoneHomeWorkActivity.this, dialogView, title, content, tip, offset_x, offset_y ,false);

        homeWorkHintDialog.show();

        // Tapping the dialog's header row is the way to close it.
        View rll_group_head = dialogView.findViewById(R.id.rll_group_head);
        rll_group_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeWorkHintDialog.dismiss();
            }
        });
    }

    /**
     * The which index follows the order in which setBottomMenuDialog added options, so both
     * methods must test the same module ids in the same way.
     */
    private AdapterView.OnItemClickListener bgOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
            if (mCurrentWorkContents!=null&&(mCurrentWorkContents.getModuleId()==10||mCurrentWorkContents.moduleId==127||mCurrentWorkContents.moduleId==30)){
                // For modules 10, 127 and 30, index 0 is the redo option added first and goes
                // straight to the launch path. Index 1 is view-details, which passes the exam-time
                // check first.
                switch (which) {
                    case 0:
                        initJumpToParam(mCurrentMyWork, mCurrentWorkContents, selectedGroupPosition, selectedChildPosition);
                        break;
                    case 1:
                        checkExamATime(selectedGroupPosition, selectedChildPosition);
                        break;
                    case 2:
                        MeJumpManager.jumpToRankH5Activity(R.string.go_back, HasDoneHomeWorkActivity.this,mCurrentWorkContents.contentId+"",mCurrentWorkContents.getResourceName());
                        break;
                    default:
                        break;
                }
            }else {
                // For other modules view-details is the only option, so index 0 is the exam-time
                // check that leads to viewDetail.
                switch (which) {
                    case 0:
                        checkExamATime(selectedGroupPosition, selectedChildPosition);
                        break;
                    case 1:
                        MeJumpManager.jumpToRankH5Activity(R.string.go_back, HasDoneHomeWorkActivity.this,mCurrentWorkContents.contentId+"",mCurrentWorkContents.getResourceName());
                        break;
                    default:
                        break;
                }
            }



            // The menu is closed after the action has started, whichever branch ran.
            if (bottomMenuDialog != null && bottomMenuDialog.isShowing()) {
                bottomMenuDialog.dismiss();
            }
        }
    };

    private void setBottomMenuDialog() {
        // A new dialog is built on each tap, so its options always match the item currently stored
        // in mCurrentWorkContents.
        bottomMenuDialog = new NewBottomMenuDialog(this);

        // Module 30 gets a redo label, modules 10 and 127 a read-again label, and every module
        // gets view-details as the last option.
        if (mCurrentWorkContents!=null&&(mCurrentWorkContents.getModuleId()==10||mCurrentWorkContents.moduleId==127||mCurrentWorkContents.moduleId==30)) {
            if (mCurrentWorkContents.moduleId==30) {
                bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_dictation_again, "再做一次"));
            }else {
                bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_read_again, "再次跟读"));
            }
            bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_look_detail, "查看详情"));
        }else {
            bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_look_detail, "查看详情"));

        }
        bottomMenuDialog.setOtherStyle(true);
        bottomMenuDialog.setOnItemClickListener(bgOnItemClickListener);
        bottomMenuDialog.show();
    }

    /**
     * 检查EXAM_A时间
     */
    private void checkExamATime(int groupPosition, int childPosition) {
        // Reads the item from myWorks by position, so the positions must still index the list as
        // it was when the child was tapped.
        MyWork myWork = myWorks.get(groupPosition);
        WorkContents workContents = myWorks.get(groupPosition).getWorkContents().get(childPosition);
        // Exam-time settings are passed to CheckIsExamForDetail. isOrNotWatchDetails below decides
        // whether viewing the detail may go on; when it returns false the method stops here.
        CheckIsExamForDetail.INSTANCE.checkExamATime(myWork.getEffectiveDate(), workContents.getContentId() + "", workContents.getNowDate(), workContents.getExamMode(), workContents.getSeeWorkMode(), workContents.getSubmitMode());
        if (!CheckIsExamForDetail.INSTANCE.isOrNotWatchDetails(this, myWork.getContentId() + "", 0))
            return;
        viewDetail();
    }

    /**
     * 根据作业的各种状态显示对话框
     */
    private void viewDetail() {
        //需要作答次数
        int needSubmitNum = 1;

        String requirementContent = mCurrentWorkContents.requirementContent;

        // An empty requirement string is skipped because Gson would return null for it and
        // getReadtimes would fail.
        if ((mCurrentWorkContents.getModuleId() == 10 || mCurrentWorkContents.getModuleId() == 127) && !TextUtils.isEmpty(requirementContent)) {
            RequirementContent data = new Gson().fromJson(requirementContent, RequirementContent.class);
            needSubmitNum = data.getReadtimes();
        }

        //已作答次数
        int submitCount = mCurrentWorkContents.getSubmitCount();

        //已作答次数满足要求时直接跳转到交作业详情
        if ((mCurrentWorkContents.getModuleId() != 10 && mCurrentWorkContents.getModuleId() != 127) && submitCount > 0 ||
                (mCurrentWorkContents.getModuleId() == 10 || mCurrentWorkContents.getModuleId() == 127) && submitCount >= needSubmitNum) {
            hideDownloadProgress();
            jumpToNewStudyRecordH5(mCurrentWorkContents);
        } else {
            initJumpToParam(mCurrentMyWork, mCurrentWorkContents, selectedGroupPosition, selectedChildPosition);
        }
    }

    public void showMoreDialogMenu(MyWork myWork, WorkContents workContents, int groupPosition, int childPosition) {
        mCurrentMyWork = myWork;
        mCurrentWorkContents = workContents;
        setBottomMenuDialog();
    }

    /**
     * 跳转到新的学习记录详情,H5页面
     *
     * @param workContents
     */
    private void jumpToNewStudyRecordH5(WorkContents workContents) {
        // Module ids 15, 10, 127, 30, 124 and 66 each pick a base URL. For any other id the base
        // stays empty and the URL starts at the query part.
        String doWorkUrl = "";

        if (workContents.moduleId == 15) {//听说练习是个例外
            doWorkUrl = EpaperConstant.URL_LSW_DETAILS;
        } else if (workContents.moduleId == 10 || workContents.moduleId == 127) {

            // Certain resource-type ids switch pageType to 1 or 3; every other type keeps 0.
            String pageType = "0";

            if (workContents.getResourceType().equals("a7527f97-14e6-44ef-bf73-3039033f128e")) {
                pageType = "1";
            } else if (workContents.getResourceType().equals("6ed8a021-8cd1-45b1-8ec1-a6369dfb19ae")||workContents.getResourceType().equals("992a5055-e9d0-453f-ab40-666b4d7030bb")||workContents.getResourceType().equals("f0833ebe-6a8b-4cc1-a6b5-f4d47d93df35")){
                pageType = "3";
            }

            doWorkUrl = EpaperConstant.URL_READING_REPEAD + "pageType=" + pageType+"&parentVersionId="+workContents.parentVersionId;
        } else if (workContents.moduleId == 30) {
            doWorkUrl = EpaperConstant.URL_H5_DICATION + "pageType=1";
        } else if (workContents.moduleId == 124) {
            doWorkUrl = EpaperConstant.URL_ONLINE_PAPER_DETAIL_H5 + "pageType=1";
        } else if (workContents.moduleId == 66) { // 多媒体互动辅导特殊处理（详情跳转地址）
            doWorkUrl = EpaperConstant.URL_INTERACTIVE_TUTORIAL_DETAIL_H5 + "pageType=1";
        }

        // Each base URL is expected to end where the next query parameter can be added, since the
        // remaining parameters all begin with '&'.
        StringBuffer url = new StringBuffer(doWorkUrl);
        url.append("&clientId=");
        url.append(EConstants.CLIENT_ID);
        // Expects getUserInfoBase() to be non-null at this point.
        long uid = EApplication.getInstance().getUserInfoBase().getUserId();
        url.append("&userId=");
        url.append(uid);
        url.append("&brandId=");
        url.append(EApplication.BRAND_ID);
        url.append("&versionId=");
        url.append(workContents.getVersionId());
        url.append("&doWorkId=");
        url.append(workContents.getDoWorkId());

        // Compared by value against the listen-speak base, so this parameter is added only for
        // module 15.
        if (doWorkUrl.equals(EpaperConstant.URL_LSW_DETAILS)) {
            url.append("&revisedMode=1");
        }

        String title ;
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback to an empty
            // title is not expected to run.
            title = URLEncoder.encode(workContents.getResourceName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            title = "";
        }

        // URLEncoder encodes spaces as '+', which is form encoding; they become %20 here. A
        // literal plus sign was already encoded as %2B, so the replace does not touch it. Example:
        // "Unit 1" gives Unit%201.
        title = title.replace("+", "%20");

        url.append("&title=");
        url.append(title);

        url.append("&doWorkType=0");
        MeJumpManager.jumpToStudyRecordH5Activity(10, this, R.string.go_back, -1, url.toString(), workContents.getResourceName(), 0);
    }


    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // The selection is stored before the network check, so it changes even when the tap is
        // then refused for being offline.
        mCurrentMyWork = myWorks.get(groupPosition);
        mCurrentWorkContents = myWorks.get(groupPosition).getWorkContents().get(childPosition);
        this.selectedGroupPosition = groupPosition;
        this.selectedChildPosition = childPosition;
        // Returning false tells ExpandableListView the click was not handled.
        if (!NetworkUtils.isOnline()) {
            //无网络情况不查询下载情况.
            ToastUtil.INSTANCE.toastCenterNoNetError();
            hideDownloadProgress();
            return false;
        }

        // Module 66 skips the menu and goes straight through the exam-time check to viewDetail.
        if (mCurrentWorkContents.getModuleId()== 66){
            checkExamATime(selectedGroupPosition, selectedChildPosition);
            return true;
        }
        showMoreDialogMenu(mCurrentMyWork, mCurrentWorkContents, groupPosition, childPosition);

        return true;
    }

    public void initJumpToParam(final MyWork myWork, final WorkContents workContent, final int mGroupListPosition, final int mChildListPosition) {
        try {

            // Shown first; every branch below either hides it or leaves it up while a download
            // runs.
            showDownloadProgress();

            // Modules 123 and 126 go to the package check without the server permission check.
            // Items with workTag 2 open the exam activity without any package check.
            if (workContent.getModuleId() == 123
                    || workContent.getModuleId() == 126) {
                validSuccess(workContent, mGroupListPosition, mChildListPosition, myWork);
            } else if (workContent.workTag == 2){
                MeJumpManager.jumpToExamCordovaActivity(this, 1, myWork.getWorkId(), myWork.getServiceType(), workContent,1,myWork.getEffectiveDate());
                hideCricleProgress();
            }else{
                EpaperRequest.checkValid(EApplication.BRAND_ID + "", myWork.getServiceType() + "", workContent.getPackageId(), workContent.getcId(), null, new BaseExtCallBack(this) {
                    @Override
                    public void success(Object resp) {
                        if (resp == null) {
                            ToastUtil.INSTANCE.toastCenterError("检查权限失败!");
                            hideDownloadProgress();
                        } else {
                            CheckValidBean checkValidBean = (CheckValidBean) resp;
                            if (checkValidBean == null) return;
                            // Only isValid == 1 continues. Any other value sends the user to the
                            // buy-service page with the server's message.
                            if (checkValidBean.isValid == 1) {
                                validSuccess(workContent, mGroupListPosition, mChildListPosition, myWork);
                            } else {
                                MeJumpManager.jumpBuyService(HasDoneHomeWorkActivity.this, R.string.go_back, myWork.getServiceType(), -1, 22, checkValidBean.msg);
                                hideDownloadProgress();
                            }
                        }
                    }

                    @Override
                    public void failed(int errorCode, Object errorMsg) {
                        super.failed(errorCode, errorMsg);
                        hideDownloadProgress();
                        // Error 5201 shows the server's text together with its code. Codes 17 and
                        // 27 are not toasted at all, and other errors with a message get a generic
                        // toast.
                        if (errorCode == 5201){
                            ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(errorMsg.toString(),errorCode);
                        }else if (errorMsg != null && (errorCode != 17 && errorCode != 27))//错误码17、27不toast提示
                            ToastUtil.INSTANCE.toastCenterNoNetErrorOrServerError();

                        // Feedback is logged for every coded failure, including the codes that
                        // show no toast.
                        FeedbackUtil.getInstance().addFeedbackLog(6, errorMsg == null ? "" : "失败信息：" + errorMsg.toString(), "检查权限失败" + getUrl(), true);
                    }

                    @Override
                    public void failed(Object errorMsg) {
                        ToastUtil.INSTANCE.toastCenterError(R.string.server_error);
                        FeedbackUtil.getInstance().addFeedbackLog(6, errorMsg == null ? "" : "失败信息：" + errorMsg.toString(), "检查权限失败" + getUrl(), true);
                        hideDownloadProgress();
                    }
                });
            }
        } catch (Exception e) {
            hideDownloadProgress();
            e.getStackTrace();
        }
    }

    private void validSuccess(WorkContents workContent, int mGroupListPosition, int mChildListPosition, MyWork myWork) {
        try {

            // Two package layouts are checked. The _New lookup is keyed by package, chapter,
            // module and version; the older one only by package and chapter. The paths below
            // belong to the older layout.
            DownLoadInfo fileDownloadInfo_New = DownLoad.getInstance().isPackageExist_New(workContent.getPackageId(), workContent.getcId(), workContent.getModuleId() + "", workContent.getVersionId());//判断读写模块3.0
            DownLoadInfo fileDownloadInfo = DownLoad.getInstance().isPackageExist(workContent.getPackageId(), workContent.getcId());//2.0
            String mainJsonPath = ESystem.getPackagesMainJsonPath(workContent.getPackageId(), workContent.getcId());//判断main.json
            String catalgoueJsonPath = ESystem.getPackagesCatalogueJsonPath(workContent.getPackageId(), workContent.getcId());//判断catalogue.json
            String resourceJsonPath = ESystem.getPackagesResourcePath(workContent.getPackageId(), workContent.getcId());//判断resource.json

            // Neither layout has a record, so the package is downloaded.
            if (fileDownloadInfo_New == null && fileDownloadInfo == null) {//3.0与2.0都未下载
                downLoadWork(workContent, mGroupListPosition, mChildListPosition);
            } else if (fileDownloadInfo_New != null) {//3.0已下载
                File resourceJsonFile = new File(ESystem.getPackagesCatalogueNew(workContent.getPackageId(), workContent.getcId(), workContent.getModuleId() + "", workContent.getVersionId()));
                File mainFile = new File(ESystem.getPackagesMediaPath_New(workContent.getPackageId(), workContent.getcId(), workContent.getModuleId() + "", workContent.getVersionId()));
                File mediaPathFile = new File(ESystem.getPackagesResourcePath_New(workContent.getPackageId(), workContent.getcId(), workContent.getModuleId() + "", workContent.getVersionId()));

                // Module 124 and workTag 2 items need only the catalogue and a non-empty resource
                // directory; other modules also need the media path. If anything is missing the
                // package is downloaded again.
                if (workContent.getModuleId() != 124 && workContent.workTag != 2) {
                    if (resourceJsonFile.exists() && mainFile.exists() && mediaPathFile.exists() && mediaPathFile.list().length > 0) {
                        hideDownloadProgress();
                        jumpToWork(workContent, fileDownloadInfo_New, myWork);
                    } else {
                        downLoadWork(workContent, mGroupListPosition, mChildListPosition);
                    }
                } else {
                    if (resourceJsonFile.exists() && mediaPathFile.exists() && mediaPathFile.list().length > 0) {
                        hideDownloadProgress();
                        jumpToWork(workContent, fileDownloadInfo_New, myWork);
                    } else {
                        downLoadWork(workContent, mGroupListPosition, mChildListPosition);
                    }
                }
            } else if (fileDownloadInfo != null) {//2.0已下载
                File mainJsonFile = new File(mainJsonPath);
                File catalogueJsonFile = new File(catalgoueJsonPath);
                File resourceFile = new File(resourceJsonPath);
                if (mainJsonFile.exists() && catalogueJsonFile.exists() && resourceFile.exists() && new File(resourceJsonPath).list().length > 0) {
                    //检查是否更新资源,检查相应的folder main.json mainfest.json mediafolder是否存在，如果全部存在,检查更新；如果有一个不存在,直接下载
                    if (!new File(mainJsonPath).exists() || !new File(catalgoueJsonPath).exists() || !new File(resourceJsonPath).exists()) {
                        downLoadWork(workContent, mGroupListPosition, mChildListPosition);
                    } else {
                        checkUpdateResourse(myWork, workContent, fileDownloadInfo, mGroupListPosition, mChildListPosition);
                    }
                } else {
                    downLoadWork(workContent, mGroupListPosition, mChildListPosition);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            hideDownloadProgress();
        }
    }

    /**
     * 检查订正更新资源情况
     * @param myWork
     * @param workContent
     * @param loadInfo
     * @param mGroupListPosition
     * @param mChildListPosition
     */
    public void checkUpdateResourse(final MyWork myWork, final WorkContents workContent, final DownLoadInfo loadInfo,final int mGroupListPosition,final int mChildListPosition){

        // The server's catalogue info for this package supplies the current hash. Every outcome
        // either opens the local copy, deletes and downloads again, or hides progress.
        EpaperDao.getInstance().getCatalogueInfoNew(workContent.getPackageId(),workContent.getcId(),workContent.getModuleId()+"",workContent.getVersionId(),new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object resp) {
                try {
                    EpaperQRInfo catalogueInfo = (EpaperQRInfo) resp;
                    if (loadInfo != null && catalogueInfo != null) {
                        String newHashValue = catalogueInfo.getHash();
                        // Equal hashes mean the local copy is current. The "没有更新" string routes
                        // through failed(Object), which opens the local package with
                        // isCheckUpdateFail false.
                        if (newHashValue.equals(loadInfo.getHash())) {//hash值相等表示一致，不再下载;
                            failed("没有更新");
                        } else {
                            // Type 1 records use the module-and-version catalogue path and others
                            // the package-and-chapter path. That path is deleted before the new
                            // download starts.
                            String picPath = loadInfo.getType() == 1 ? ESystem.getPackagesCatalogueNew(workContent.getPackageId(),workContent.getcId(),workContent.getModuleId()+"",workContent.getVersionId()) : ESystem.getPackagesCatalogue(workContent.getPackageId(),workContent.getcId());
                            FileUtils.delete(picPath);
                            downLoadWork(workContent, mGroupListPosition, mChildListPosition);
                        }
                    } else {
                        failed(resp);
                    }
                }catch (Exception e){
                    e.getStackTrace();
                    hideDownloadProgress();
                }
            }

            @Override
            public void failed(int errorCode, Object errorMsg) {
                // A network or server failure still opens the local copy. The marker string sets
                // isCheckUpdateFail, which only changes the toast text if the content later turns
                // out to be missing.
                failed("检查更新失败");
            }

            @Override
            public void failed(Object errorMsg) {
                try {
                    hideDownloadProgress();
                    // When no record was passed in, a minimal one is built from the item's ids. A
                    // non-empty resourceUrl marks it as type 1 with module and version set.
                    DownLoadInfo infoCloned = new DownLoadInfo();
                    if (loadInfo == null){
                        infoCloned.setBookId(workContent.getPackageId());
                        infoCloned.setChapterId(workContent.getcId());
                        if (!TextUtils.isEmpty(workContent.resourceUrl)){
                            infoCloned.setType(1);
                            infoCloned.setModuleId(workContent.getModuleId() + "");
                            infoCloned.setVersionId(workContent.getVersionId());
                        }
                    }else {
                        infoCloned = loadInfo;
                    }
                    if (errorMsg instanceof String && errorMsg.toString().equals("检查更新失败")){
                        localJumpAction(myWork, workContent, infoCloned, true);
                    }else {
                        localJumpAction(myWork, workContent, infoCloned, false);
                    }
                }catch (Exception e){
                    e.getStackTrace();
                    hideDownloadProgress();
                }
            }
        });

    }

    /**
     * 读取本地数据，跳转作业
     *
     * @param loadInfo
     */
    private void localJumpAction(final MyWork myWork, final WorkContents workContent, final DownLoadInfo loadInfo,final boolean isCheckUpdateFail) {
        try {
            // The main JSON path is always built with the package-and-chapter layout.
            String mainPath = ESystem.getPackagesMainJsonPath(workContent.getPackageId(), workContent.getcId());
            EpaperDao.getInstance().getSerializableObjects(mainPath, Main.class, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void success(Object resp) {
                    Main mainJo = (Main) resp;
                    // main.json names the catalogue file, which is resolved against the packages
                    // folder in getCatalogueFile. Its JSON version is passed on to the
                    // listen-speak screen.
                    String modulePath = mainJo.getCatalogueFile();
                    String jsonVersion = mainJo.getJsonVersion();
                    getCatalogueFile(myWork, workContent, loadInfo, modulePath, jsonVersion,isCheckUpdateFail);
                }

                @Override
                public void failed(Object errorMsg) {
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST, "获取本地Main数据失败", "本地读取资源");
                    ToastUtil.INSTANCE.toastCenterError("获取本地Main数据失败");
                }

                @Override
                public void failed(int errorCode, Object errorMsg) {
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST, "获取本地Main数据失败", "本地读取资源");
                    ToastUtil.INSTANCE.toastCenterError("获取本地Main数据失败");
                    // The base failure handling is skipped when the record's status is 22.
                    if (loadInfo.getStatus() != 22) {
                        super.failed(errorCode, errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
            hideDownloadProgress();
        }
    }

    private void getCatalogueFile(final MyWork myWork, final WorkContents workContent, final DownLoadInfo loadInfo, String catalogueResultFile, final String jsonVersion, final boolean isCheckUpdateFail) {
        try {
            // catalogueResultFile comes from main.json and is appended to the packages root with
            // the platform separator.
            String mainCataloguePath = ESystem.getPackagesPath() + File.separator + catalogueResultFile;
            // The anonymous subclass keeps the List<Module> type argument at runtime, so the
            // reader can build Module elements rather than untyped maps.
            Type type = new TypeToken<List<Module>>() {
            }.getType();
            EpaperDao.getInstance().getSerializableObjects(mainCataloguePath, type, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void success(Object resp) {
                    try {
                        List<Module> modules = (List<Module>) resp;
                        Module module = HomeWorkUtil.getModule(modules, workContent);
                        // A missing module is only logged here with package, chapter and resource
                        // name. Execution still goes on to the index lookup.
                        if (module == null) {
                            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST, "解压后没有找到指定module", getRemarkNoFoundModule(workContent), true);
                        }

                        // The index of the item's content within the module; jumpToAction treats
                        // -1 as not found.
                        int position = HomeWorkUtil.getModuleContentIndex(module, workContent);
                        jumpToAction(myWork, workContent, loadInfo, module, position, jsonVersion,isCheckUpdateFail);
                    } catch (Exception e) {
                        e.getStackTrace();
                        hideDownloadProgress();
                    }
                }

                @Override
                public void failed(Object errorMsg) {
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST, "获取本地Modules失败", "本地读取资源");
                    ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                }

                @Override
                public void failed(int errorCode, Object errorMsg) {
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST, "获取本地Modules失败", "本地读取资源", true);
                    ToastUtil.INSTANCE.toastCenterError("获取本地Modules失败");
                    super.failed(errorCode, errorMsg);
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
            hideDownloadProgress();
        }
    }

    /**
     * 跳转作业
     *
     * @param workContent
     * @param loadInfo
     */
    private void jumpToAction(final MyWork myWork, final WorkContents workContent, DownLoadInfo loadInfo, Module module, int position, String jsonVersion,boolean isCheckUpdateFail) {
        CheckIsExamForDetail.INSTANCE.checkExamATime(myWork.getEffectiveDate(), workContent.getContentId() + "", workContent.getNowDate(), workContent.getExamMode(), workContent.getSeeWorkMode(), workContent.getSubmitMode());
        try {
            int moduleType = workContent.getModuleId();
            ModuleContent moduleContent = null;
            // mJsonResPath is set on the shared download record so the launched screen can find
            // the resource JSON.
            if (position > -1) {
                moduleContent = module.getResourceList().get(position);
                loadInfo.mJsonResPath = ESystem.getPackagesJsonPath(moduleContent.getResourceFile());
            }
            // Content not found in the catalogue means the local package is unusable, so it is
            // downloaded again for every module except 5 and 9. Positions of -1 mean no subject id
            // is attached.
            if ((position <= -1) && (moduleType != 5) && (moduleType != 9)) {
                downLoadWork(workContent, -1, -1);
                if (isCheckUpdateFail){
                    ToastUtil.INSTANCE.toastCenterError("检查更新失败，正在重新下载！");
                }else {
                    ToastUtil.INSTANCE.toastCenterError("获取资源失败，正在重新下载！");
                }
                hideCricleProgress();
                return;
            }
            if (moduleType == 7) {
                MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, this, loadInfo, module, position);
            } else if (moduleType == 5) {
                if (position > -1) {
                    String path = ESystem.getPackagesJsonPath(module.getResourceList().get(position).getResourceFile());
                    if (new File(path).exists()) {
                        EpaperJumpManager.jumpToDictaion(R.string.go_back, this, loadInfo, module, position);
                        return;
                    }
                }
                showToastSuccess(R.string.offline_answer);
            } else if (moduleType == 10) {
                // Modules 10 and 15 check storage first and stop with a dialog when it is full.
                if (DialogUtil.sdIsFull(loadInfo)) {
                    DialogUtil.showSdFullDialog(this);
                    return;
                }
                String resourceType = module.getResourceList().get(position).getResourceType();
                String requirementContent = workContent.getRequirementContent();
                RequirementContent data = null;
                if (!TextUtils.isEmpty(requirementContent)) {
                    data = new Gson().fromJson(requirementContent, RequirementContent.class);
                }
                // Without requirement JSON a reading-mode chooser dialog is opened instead of a
                // direct launch.
                if (data == null) {
                    new ChooseReadDialog2(this, myWork.workId, loadInfo, module, position, resourceType, 23, myWork.getServiceType(), myWork.classId, myWork.getEffectiveDate());
                } else {
                    // For one resource-type id, speaking type maps 1 to 1, 2 to 11, 3 to 21 and
                    // anything else to 1. For all other resource types, 2 stays 2 and anything
                    // else becomes 1.
                    if (resourceType.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")){
                        switch (data.getSpeekingtype()) {
                            case 1:
                                moduleType = 1;
                                break;
                            case 2:
                                moduleType = 11;
                                break;
                            case 3:
                                moduleType = 21;
                                break;
                            default:
                                moduleType = 1;
                                break;
                        }
                        EpaperJumpManager.jumpToSentenceRead(R.string.go_back, this, myWork.workId, loadInfo,module, data, position, moduleType, 23, myWork.getServiceType(), myWork.classId,workContent.contentId,workContent,myWork.getEffectiveDate());
                    }else{
                        moduleType = data.getSpeekingtype() == 2 ? 2 : 1;
                        EpaperJumpManager.jumpToWordRead(R.string.go_back, this, myWork.workId, loadInfo, module, data, position, moduleType, 23, myWork.classId, workContent.getVersionId(), myWork.getServiceType(), false,workContent,myWork.getEffectiveDate());
                    }

                }
            } else if (moduleType == 15) {
                if (DialogUtil.sdIsFull(loadInfo)) {
                    DialogUtil.showSdFullDialog(this);
                    return;
                }
                EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back, this, myWork.workId, loadInfo, module, position, myWork.classId, jsonVersion, workContent.getCheckedResource(), 2, myWork.getServiceType(),workContent,0,0,false);
            } else if (moduleType == 9) {
                showToastSuccess(R.string.offline_answer);
            } else if(moduleType == 30){
                EpaperJumpManager.jumpToDictaionNew(R.string.go_back, HasDoneHomeWorkActivity.this, myWork.workId, loadInfo, module, position, 23, myWork.classId, workContent.getVersionId(), myWork.getServiceType(), false,workContent,myWork.getEffectiveDate());
            } else if (moduleType == 123 || moduleType == 126) {
                ViedoJumpManager.jumpToNewVideoExplationActivity(R.string.go_back, this, loadInfo, module, position, workContent.getCommentContent(), workContent.getResourceName(), myWork.getServiceType(),null,null,myWork.classId);
            } else if (moduleType == 124) {
                MeJumpManager.jumpToOnlineAnswerCordovaActivity(this, moduleContent, module, loadInfo, position, 1, myWork.getWorkId(),myWork.getEffectiveDate(),workContent.contentId,1,myWork.getServiceType(),workContent,0);
            } else if (moduleType == 66) {
                MeJumpManager.jumpToInteractiveTutorialCordovaActivity(this, moduleContent, module, loadInfo, position, myWork.getServiceType(), 1, myWork.getWorkId(),workContent.contentId,23);
            } else {
                showToastError(R.string.no_support_work_type);
            }
        }catch (Exception e){
            e.getStackTrace();
            hideDownloadProgress();
        }

    }

    /**
     * 跳转作业
     *
     * @param workContent
     * @param loadInfo
     */
    private void jumpToWork(final WorkContents workContent, DownLoadInfo loadInfo, final MyWork myWork) {
        CheckIsExamForDetail.INSTANCE.checkExamATime(myWork.getEffectiveDate(), workContent.getContentId() + "", workContent.getNowDate(), workContent.getExamMode(), workContent.getSeeWorkMode(), workContent.getSubmitMode());
        try {
            // New-layout packages carry their paths in the download record, so each screen gets a
            // null module and index 0 instead of a catalogue position.
            int moduleType = workContent.getModuleId();
            if (moduleType == 7) {
                // The work's version id is copied onto the record before opening the module 7
                // page.
                loadInfo.setVersionId(workContent.getVersionId());
                MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, this, loadInfo, null, 0);
            } else if (moduleType == 5) {
                // The module 5 JSON path comes from the record's own book, chapter, module and
                // version ids. If the file is missing an offline-answer toast is shown instead.
                String path = ESystem.getPackagesJsonPathNew(loadInfo.getBookId(),loadInfo.getChapterId(),loadInfo.getModuleId(),loadInfo.getVersionId());
                if (new File(path).exists()) {
                    EpaperJumpManager.jumpToDictaion(R.string.go_back, this, loadInfo, null, 0);
                    return;
                }
                showToastSuccess(R.string.offline_answer);
            } else if (moduleType == 10 || moduleType == 127) {
                if (DialogUtil.sdIsFull(loadInfo)) {
                    DialogUtil.showSdFullDialog(this);
                    return;
                }
                // The resource type comes from the download record here, not from the catalogue
                // module as in jumpToAction.
                String resourceType = loadInfo.getResourceType();
                String requirementContent = workContent.getRequirementContent();
                RequirementContent data = null;
                if (!TextUtils.isEmpty(requirementContent)) {
                    data = new Gson().fromJson(requirementContent, RequirementContent.class);
                }
                if (data == null) {
                    new ChooseReadDialog2(this, myWork.workId, loadInfo, null, 0, resourceType, 23, myWork.getServiceType(), myWork.classId, myWork.getEffectiveDate());
                } else {

                    if (resourceType.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")){
                        switch (data.getSpeekingtype()) {
                            case 1:
                                moduleType = 1;
                                break;
                            case 2:
                                moduleType = 11;
                                break;
                            case 3:
                                moduleType = 21;
                                break;
                            default:
                                moduleType = 1;
                                break;
                        }
                        EpaperJumpManager.jumpToSentenceRead(R.string.go_back, this, myWork.workId, loadInfo, null, data, 0, moduleType, 23, myWork.getServiceType(), myWork.classId,workContent.contentId,workContent,myWork.getEffectiveDate());
                    }else{
                        moduleType = data.getSpeekingtype() == 2 ? 2 : 1;
                        EpaperJumpManager.jumpToWordRead(R.string.go_back, this, myWork.workId, loadInfo, null, data, 0, moduleType, 23, myWork.classId, workContent.getVersionId(), myWork.getServiceType(), false,workContent,myWork.getEffectiveDate());
                    }


                }
            } else if (moduleType == 15) {
                if (DialogUtil.sdIsFull(loadInfo)) {
                    DialogUtil.showSdFullDialog(this);
                    return;
                }
                EpaperJumpManager.jumpToListenSpeakWorkNew(R.string.go_back, this, false, myWork.getWorkId(), myWork.getEffectiveDate(), loadInfo, myWork.classId, workContent.getCheckedResource(), 2, myWork.getServiceType(),workContent,0,0);
            } else if(moduleType == 30){//听写
                EpaperJumpManager.jumpToDictaionNew(R.string.go_back, HasDoneHomeWorkActivity.this, myWork.workId, loadInfo, null, 0, 23, myWork.classId, workContent.getVersionId(), myWork.getServiceType(), false,workContent,myWork.getEffectiveDate());
            } else if (moduleType == 123 || moduleType == 126) {
                ViedoJumpManager.jumpToNewVideoExplationActivity(R.string.go_back, this, loadInfo, null, 0, workContent.getCommentContent(), workContent.getResourceName(), myWork.getServiceType(),null,null,myWork.classId);
            }else if (moduleType == 124) {
                    MeJumpManager.jumpToOnlineAnswerCordovaActivity(this, null, null, loadInfo, 0, 1, myWork.getWorkId(),myWork.getEffectiveDate(),workContent.contentId,1,myWork.getServiceType(),workContent,0);
            } else if (moduleType == 66) {
                MeJumpManager.jumpToInteractiveTutorialCordovaActivity(this, null, null, loadInfo, 0, myWork.getServiceType(), 1, myWork.getWorkId(),workContent.contentId,23);
            }
        }catch (Exception e){
            e.getStackTrace();
            hideDownloadProgress();
        }
    }

    /**
     * 下载作业
     *
     * @param groupListPosition
     */
    private void downLoadWork(final WorkContents workContents, int groupListPosition, final int childListPosition) {
        try {
            showCancelButtonOfDownloadProgress();
            NetworkUtils.isOnline();
            // The probe only carries the save path derived from package and chapter, so
            // getCurrentBean finds an existing task by save location.
            DownLoadInfo mHomeWorkDownTemp = new DownLoadInfo();
            mHomeWorkDownTemp.setSavePath(DownLoad.getInstance().getDownloadPathById(workContents.getPackageId(), workContents.getcId()));
            DownLoadInfo downloadInfo = DownLoad.getInstance().getCurrentBean(mHomeWorkDownTemp);
            //已有下载任务且不是出错、存储空间不足或解压失败时，继续下载
            if (downloadInfo != null && downloadInfo.getStatus() != 5 && downloadInfo.getStatus() != 25 && downloadInfo.getStatus() != 26) {
                DownLoad.getInstance().pauseTask(downloadInfo);
                DownLoad.getInstance().resumeTask(downloadInfo);
                switch (downloadInfo.getStatus()) {
                    case 4:
                        DownLoad.getInstance().resumeTask(downloadInfo);
                        break;
                    case 5:
                        DownLoad.getInstance().addTask(downloadInfo);
                        break;
                }
            } else {
                getCatalogueInfoAction(workContents, workContents.getcId(), groupListPosition, childListPosition);
            }
        } catch (Exception e) {
            e.getStackTrace();
            hideDownloadProgress();
        }
    }

    private void getCatalogueInfoAction(final WorkContents workContents, String chapterID, final int groupListPosition, final int childListPosition) {
        try {
            EpaperDao.getInstance().getCatalogueInfoNew(workContents.getPackageId(), chapterID,workContents.getModuleId()+"",workContents.getVersionId()+"", new BaseExtCallBack(this) {
                @Override
                public void success(Object resp) {
                    try {
                        EpaperQRInfo epaperQRInfo = (EpaperQRInfo) resp;
                        // The download URL, hash and size come from the server, while names, type
                        // and ids of the item come from workContents.
                        String url = epaperQRInfo.getDownLoadUrl();

                        DownLoadInfo homeWorkDownTemp = new DownLoadInfo();
                        // Without a group position no subject id is set; jumpToAction and
                        // jumpToDoWorkAfterDownload pass -1.
                        if (groupListPosition != -1) {
                            homeWorkDownTemp.setSubjectId(myWorks.get(groupListPosition).subjectId);
                        }
                        homeWorkDownTemp.setType(epaperQRInfo.getcType());
                        homeWorkDownTemp.setResourceName(workContents.getResourceName());
                        homeWorkDownTemp.setResourceType(workContents.getResourceType());
                        homeWorkDownTemp.setBookId(epaperQRInfo.getPackageId());
                        homeWorkDownTemp.setBookName(epaperQRInfo.getPackageName());
                        homeWorkDownTemp.setIconUrl(epaperQRInfo.getPackageCover());
                        homeWorkDownTemp.setChapterId(epaperQRInfo.getcId());
                        homeWorkDownTemp.setChapterName(epaperQRInfo.getcName());
                        homeWorkDownTemp.setResourceName(workContents.getResourceName());
                        homeWorkDownTemp.setResourceType(workContents.getResourceType());
                        homeWorkDownTemp.setModuleId(workContents.getModuleId() + "");
                        homeWorkDownTemp.setVersionId(workContents.getVersionId());
                        homeWorkDownTemp.setUrl(url);
                        homeWorkDownTemp.setSavePath(FileUtil.getSavePathByUrl(url));
                        // The new record starts at status 1 and stores the server hash, so the
                        // next checkUpdateResourse can compare against it.
                        homeWorkDownTemp.setStatus(1);
                        //获取新资源的hash值
                        String hash = epaperQRInfo.getHash();
                        homeWorkDownTemp.setHash(hash);
                        String size = epaperQRInfo.getFileSize();
                        // Group and child positions travel with the download record.
                        homeWorkDownTemp.groupPosition = groupListPosition;
                        homeWorkDownTemp.childPosition = childListPosition;
                        // Only the part before the first space is kept, so "12.5 MB" is stored as
                        // "12.5". A size without a space is not set.
                        if (!TextUtils.isEmpty(size)) {
                            if (size.contains(" ")) {
                                homeWorkDownTemp.setSize(size.split(" ")[0]);
                            }
                        }

                        // When storage is too small the download is not queued. The progress
                        // dialog is not hidden on this path.
                        if (DialogUtil.sdIsFullForDownload(homeWorkDownTemp)) {
                            DialogUtil.showSdFullDialog(HasDoneHomeWorkActivity.this, homeWorkDownTemp.getSize());
                            return;
                        }

                        // Only Wi-Fi starts the download at once. On other networks progress is
                        // hidden and a Wi-Fi confirmation dialog gets the prepared record.
                        if (NetworkUtils.isWifiOnline()) {
                            DownLoad.getInstance().addTask(homeWorkDownTemp);
                        } else {
                            hideDownloadProgress();
                            DialogUtil.showWIFIDialog(HasDoneHomeWorkActivity.this, homeWorkDownTemp);
                        }
                    }catch(Exception e){
                        e.getStackTrace();
                        hideDownloadProgress();
                    }
                }

                @Override
                public void failed(int errorCode, Object errorMsg) {
                    hideDownloadProgress();
                    String msg = errorMsg == null ? "" : errorMsg.toString();
                    // The error code is appended directly after the chapter id, with no separator.
                    String log = "packageId:" + workContents.getPackageId() + ",cId:" + chapterID + errorCode + ",errorMsg:" + msg;
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST, log, "获取章节目录信息以及下载地址失败" + getUrl());
                    ToastUtil.INSTANCE.toastCenterError("获取章节目录信息以及下载地址失败");
                }

                @Override
                public void failed(Object errorMsg) {
                    hideDownloadProgress();
                    String msg = errorMsg == null ? "" : errorMsg.toString();
                    String log = "packageId:" + workContents.getPackageId() + "mcId:" + chapterID + ",errorMsg:" + msg;
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST, log, "获取章节目录信息以及下载地址失败" + getUrl());
                    ToastUtil.INSTANCE.toastCenterError("获取章节目录信息以及下载地址失败");
                }
            });
        }catch (Exception e){
            e.getStackTrace();
            hideDownloadProgress();
        }

    }

    /**
     * Runs after a download reports completion. It repeats the layout checks of validSuccess
     * without the hash check or the non-empty-folder check, and old-layout packages open straight
     * from local files.
     */
    private void jumpToDoWorkAfterDownload(final WorkContents workContents, final MyWork myWork) {
        try {
            //判断读写模块3.0
            DownLoadInfo downloadInfo_3_0 = DownLoad.getInstance().isPackageExist_New(workContents.getPackageId(), workContents.getcId(), workContents.getModuleId() + "",workContents.getVersionId());
            //判断读写模块2.0
            DownLoadInfo fileDownloadInfo = DownLoad.getInstance().isPackageExist(workContents.getPackageId(), workContents.getcId());
            String mainJsonPath = ESystem.getPackagesMainJsonPath(workContents.getPackageId(), workContents.getcId());//判断main.json
            String catalgoueJsonPath = ESystem.getPackagesCatalogueJsonPath(workContents.getPackageId(), workContents.getcId());//判断catalogue.json
            String resourceJsonPath = ESystem.getPackagesResourcePath(workContents.getPackageId(), workContents.getcId());//判断resource.json

            if (downloadInfo_3_0 == null && fileDownloadInfo == null) {//3.0与2.0都未下载
                downLoadWork(workContents, -1, -1);

            } else if (downloadInfo_3_0 != null) {//3.0已下载
                File resourceJsonFile = new File(ESystem.getPackagesCatalogueNew(workContents.getPackageId(),workContents.getcId(), workContents.getModuleId()+"",workContents.getVersionId()));
                File mainFile = new File(ESystem.getPackagesMediaPath_New(workContents.getPackageId(),workContents.getcId(), workContents.getModuleId()+"",workContents.getVersionId()));
                File mediaPathFile = new File(ESystem.getPackagesResourcePath_New(workContents.getPackageId(),workContents.getcId(), workContents.getModuleId()+"",workContents.getVersionId()));

                // For the module types that ListenSpeakUtil groups together, and for workTag 2,
                // the main file is not required. The progress dialog stays up for module 124 while
                // its screen opens.
                if (ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(workContents.getModuleId())||workContents.workTag==2) {
                    if (resourceJsonFile.exists() && mediaPathFile.exists()) {
                        if (workContents.getModuleId() != 124) {
                            hideDownloadProgress();
                        }
                        jumpToWork(workContents, downloadInfo_3_0, myWork);
                    } else {
                        hideDownloadProgress();
                    }
                } else {
                    if (resourceJsonFile.exists() && mainFile.exists() && mediaPathFile.exists()) {
                        hideDownloadProgress();
                        jumpToWork(workContents, downloadInfo_3_0, myWork);
                    } else {
                        hideDownloadProgress();
                    }
                }
            } else if (fileDownloadInfo != null) {//2.0已下载
                if ((new File(mainJsonPath).exists() && new File(catalgoueJsonPath).exists() && new File(resourceJsonPath).exists())) {
                    // False here means that if the content is missing the toast says resources
                    // failed rather than that the update check failed.
                    localJumpAction(myWork, workContents, fileDownloadInfo, false);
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
     * 上拉加载响应
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Load-more keeps curPage, so it requests the page after the last one loaded.
        refreshNetData(false);
    }

    /**
     * 下拉刷新响应
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshNetData(true);
    }

    /**
     * 隐藏下载进度框
     *
     * @param event bean
     */
    public void onEventMainThread(HideDownloadDialogBean event) {
        hideDownloadProgress();
    }

    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        try {
            mCurrentDownloadInfo = event.getInfo();
            if (mCurrentDownloadInfo != null) {
                // Status 24 hides the cancel button. 3 opens the work, and 5, 25 and 26 show
                // download-fail, storage-full or unzip-fail messages and hide progress.
                if (mCurrentDownloadInfo.getStatus() == 24) {
                    hideCancelButtonOfDownloadProgress();
                } else if (mCurrentDownloadInfo.getStatus() == 3) {//下载完成,跳转到作业
                    if (this instanceof BaseActivity) {
                        // A completed download opens the work only while this activity is on top;
                        // otherwise progress is just hidden.
                        if (isTopActivity()) {
                            judgeDownloadInfoAndWorkContents(mCurrentDownloadInfo, mCurrentWorkContents, mCurrentMyWork);
                        } else {
                            hideDownloadProgress();
                        }
                    } else {
                        hideDownloadProgress();
                    }
                } else if (mCurrentDownloadInfo.getStatus() == 5) {//下载失败
                    ToastUtil.INSTANCE.toastCenterError(R.string.download_fail);
                    hideDownloadProgress();
                } else if (mCurrentDownloadInfo.getStatus() == 25) {
                    ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
                    hideDownloadProgress();
                } else if (mCurrentDownloadInfo.getStatus() == 26) {
                    ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
                    hideDownloadProgress();
                }
            }
        } catch (Exception e) {
            hideDownloadProgress();
            e.getStackTrace();
        }
    }

    private void judgeDownloadInfoAndWorkContents(DownLoadInfo downloadInfo, WorkContents workContents, MyWork myWork) {

        // Events for other packages or chapters only hide the progress dialog, so a download
        // started elsewhere does not open this screen's item.
        if (downloadInfo.getBookId().equals(workContents.getPackageId()) && downloadInfo.getChapterId().equals(workContents.getcId())) {
            // The dialog is left up for the module types ListenSpeakUtil groups together, since
            // their launch path decides when to hide it.
            if (isDownloadProgressBarShowing() && !ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(workContents.getModuleId())) {
                hideDownloadProgress();
            }
            // Type 1 records must also match module and version id. Other types match on package
            // and chapter alone.
            if (downloadInfo.getType() == 1) {//下载文件成功，判断
                if (downloadInfo.getModuleId().equals(workContents.getModuleId() + "") && downloadInfo.getVersionId().equals(workContents.getVersionId())) {
                    jumpToDoWorkAfterDownload(workContents,myWork);
                } else {
                    hideDownloadProgress();
                }
            } else {
                jumpToDoWorkAfterDownload(workContents, myWork);
            }
        } else {
            hideDownloadProgress();
        }
    }

    public boolean isDownloadProgressBarShowing() {
        if (mDownloadProgressBar != null) {
            return mDownloadProgressBar.isShowing();
        }
        return false;
    }

    private String getRemarkNoFoundModule(WorkContents workContent) {
        // Joins chapter and package ids with an underscore and adds the resource name, for the
        // missing-module feedback log.
        String remark = workContent.getcId() + "_" + workContent.getPackageId() + "  " + workContent.getResourceName();
        return remark;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View groupView, int groupPosition,long id) {
        // Returning true consumes the click, so groups can't be collapsed and stay expanded as
        // refreshUI left them.
        return true;
    }
}
