/*
 * Shows a paged list of the user's homework, filled first from a locally serialized cache and then
 * from the network through HomeWorkPresenter, which calls back into this fragment through
 * IHomeWorkFragment. When the view is created, the cached list for the workMode key is loaded, and
 * its callback always triggers a first-page network request. Each successful page is merged into
 * the myWorks list that the adapter displays, and a refresh re-caches it. Pull-down reloads page 1
 * and pull-up asks for the next page, while curPage, mPageCount and isRefresh decide when the
 * footer shows a last-page note or an empty-state prompt. Child taps pass a storage-permission
 * step before going to the presenter, and Answer events from the event bus patch submit counts and
 * scores in place.
 */
package com.obsavik.epaper.modules.me.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.me.adapter.NewHomeWorkAdapter;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.presenter.HomeWorkPresenter;
import com.obsavik.epaper.modules.me.presenter.HomeWorkRelatPresenter;
import com.obsavik.epaper.modules.me.ui.interfaces.IHomeWorkFragment;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.msg.util.MessageJumpManager;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.RequestCode;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.IndicateText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Also acts as the presenter's view: the underscore-prefixed methods forward presenter requests to
 * the progress, toast and download helpers inherited from BaseFragment.
 */
public class HomeWorkFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, IHomeWorkFragment,
        PullToRefreshView.OnFooterRefreshListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private static final String TAG = "MyWorkFragment";
    //作业
    public static final int STATUS_LAYOUT_JOIN_CLASS = 1;//加班
    public static final int STATUS_LAYOUT_HOMEWORK_COMPELETED = 2;//作业
    public static final int STATUS_LAYOUT_HIDE_FOOTER = 3;
    /**
     * Message codes read by handleMessage, next to code 1, which carries an unread message count.
     */
    private final int NET_ERROR_TIP = 3;
    private final int DISMISS_NET_ERROR_TIP = 4;
    private RelativeLayout my_work_title_bar;
    //消息
    private ImageView btn_msg;
    //消息数
    private IndicateText msgCount;
    private TextView tv_net_tips, user_dk_work_text;

    /**
     * Set by getMyWorkListSucess and read by loadOver to decide whether the footer switches to the
     * no-more state.
     */
    public boolean isTheLastPageShow = false;
    private ListView expandableListView;
    private PullToRefreshView my_work_refresh_view;
    /**
     * The same list instance is handed to NewHomeWorkAdapter in init, so it must be mutated in
     * place (clear/addAll/set) and followed by notifyDataSetChanged, never reassigned.
     */
    public List<MyWork> myWorks = new ArrayList<>();
    private static final int LOAD_PAGE_SIZE = 10;
    private final int defult_page = 1;
    /**
     * Page number of the next request. It starts at 1 and is advanced in refreshListData after
     * each successful load.
     */
    private int curPage = defult_page;
    /**
     * True when the last request was a pull-down or initial load. It decides whether results
     * replace or extend myWorks, whether they are cached, and which refresh-complete call loadOver
     * makes.
     */
    private boolean isRefresh = true;
    private boolean isResultRes = true;

    private final Handler handler = new Handler() {};

    /**
     * Code 1 reads "msgNum" from the message data and hides the badge at zero. Code 3 shows a
     * centered no-network toast and code 4 hides the network tip bar. It returns true for every
     * code.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {//处理未读消息
            int num = msg.getData().getInt("msgNum");
            if (num == 0) {
                msgCount.setVisibility(View.GONE);
            } else {
                msgCount.setVisibility(View.VISIBLE);
                msgCount.setText(num + "");
            }
        } else if (msg.what == NET_ERROR_TIP) {
            toastInCenter("网络不可用，请连接网络后重试");
        } else if (msg.what == DISMISS_NET_ERROR_TIP) {
            tv_net_tips.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void setEnablePullLoadMoreDataStatus(boolean status) {
        my_work_refresh_view.setEnablePullLoadMoreDataStatus(status);
    }

    /**
     * 本地数据获取成功
     */
    @Override
    public void loadLocalDataSucess(Object localData) {
        // Set even when localData is null, so that checkClass may still show the empty-state
        // prompt once any data source has answered.
        isGetLocalSuccess = true;
        if (localData != null) {
            List<MyWork> localSerializedList = (List<MyWork>) localData;
            myWorks.clear();
            myWorks.addAll(localSerializedList);
            if (myWorks.size() == 0) {
                // With an empty cache, the hint text is restored from the flags saved on the last
                // server reply. The keys carry the user id, and a flag that is absent reads as
                // false, which selects the "no homework assigned yet" text.
                setTipsByRectentlyHomeWorkExecution(CWSys.getSharedBoolean("SHARE_KEY_HAS_ASSIGN_HOMEWORK" + EApplication.getInstance().getUserInfoBase().getUserId(), false), CWSys.getSharedBoolean("SHARE_KEY_HAS_OLD_HOMEWORK" + EApplication.getInstance().getUserInfoBase().getUserId(), false));
            }
            refreshUI();
        }
        hideCricleProgress();
        // Runs whether or not the cache held anything, so the first network page always follows
        // the local load.
        refreshNetData(true);
    }

    /**
     * 服务器查询数据成功
     */
    @Override
    public void getMyWorkListSucess(BasePaging<MyWork> pager, CopyOnWriteArrayList<MyWork> myWorkList) {
        try {
            isGetDataFromNet = true;
            hideCricleProgress();
            tv_net_tips.setVisibility(View.GONE);
            // Total page count from the server. It stays -1 until the first reply arrives.
            mPageCount = pager.getPageCount();
            setTipsByRectentlyHomeWorkExecution(pager.isHasWork(), pager.isHasOldWork());
            // Persisted per user so that loadLocalDataSucess can pick the same hint text on the
            // next start before the network answers.
            CWSys.setSharedBoolean("SHARE_KEY_HAS_ASSIGN_HOMEWORK" + EApplication.getInstance().getUserInfoBase().getUserId(), pager.isHasWork());
            CWSys.setSharedBoolean("SHARE_KEY_HAS_OLD_HOMEWORK" + EApplication.getInstance().getUserInfoBase().getUserId(), pager.isHasOldWork());
            if (myWorkList != null) {
                //去掉已删除的作业
                for (MyWork mwk : myWorkList) {
                    if (mwk.getIsDel() == 1) {
                        myWorkList.remove(mwk);
                    }
                }
                // refreshListData has already advanced curPage when the last-page check below
                // runs.
                refreshListData(myWorkList);//加载数据
                //最后一页的时候不加载"更多"条目
                if ((myWorkList.size() == 0 || curPage > mPageCount) && !isRefresh || mPageCount == 1 || mPageCount == 0) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mTvPlaceHold.setVisibility(View.VISIBLE);//最后一页
                    isTheLastPageShow = true;
                } else {
                    isTheLastPageShow = false;
                }
            }
            // Always called so the pull-to-refresh header or footer stops spinning, even when
            // myWorkList is null.
            loadOver();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 失败处理
     */
    @Override
    public void getMyWorkListFail(Object error, String erroInfo) {
        // Counts as having heard from the network, so checkClass may now show the
        // completed-homework prompt for an empty list.
        isGetDataFromNet = true;
        hideCricleProgress();
        refreshNoClassOrHomeworkHint();
        // An authentication failure, or a no-connection error with exactly this text, opens the
        // dialog activity. Other errors only toast, and only while offline.
        if (error instanceof AuthFailureError) {
            EJumpManager.jumpToDialogActivity(mActivity);
        } else if ("com.android.volley.NoConnectionError: java.io.IOException: No authentication challenges found".equals(error.toString())) {
            EJumpManager.jumpToDialogActivity(mActivity);
        } else if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
        loadOver();
    }

    @Override
    public void _showDownloadProgress(String message) {
        this.showDownloadProgress(message);
    }

    @Override
    public void _hideDownloadProgress() {
        this.hideDownloadProgress();
    }

    @Override
    public void _showCricleProgress(String msg) {
        this.showCricleProgress(msg);
    }

    @Override
    public void _hideCricleProgress() {
        this.hideCricleProgress();
    }

    @Override
    public void _showCancelButtonOfDownloadProgress() {
        this.showCancelButtonOfDownloadProgress();
    }

    @Override
    public void _hideCancelButtonOfDownloadProgress() {
        this.hideCancelButtonOfDownloadProgress();
    }

    @Override
    public void _showToastError(int resID) {
        this.showToastError(resID);
    }

    @Override
    public void _showToastSuccess(int resID) {
        this.showToastSuccess(resID);
    }

    @Override
    public boolean _isProgressBarShowing() {
        return this.isProgressBarShowing();
    }

    @Override
    public void _showWIFIDialog(DownLoadInfo info) {
        DialogUtil.showWIFIDialog(mActivity, info, this);
    }

    @Override
    public boolean _isDownloadProgressBarShowing() {
        return this.isDownloadProgressBarShowing();
    }

    @Override
    public void _updateDownloadProgress(int progess) {
        this.updateDownloadProgress(progess);
    }

    @Override
    public void _hideDownloadHorizontalProgressBar() {
        this.hideDownloadHorizontalProgressBar();
    }

    /**
     * Sets no arguments. onCreate reads workMode and isClassWork from getArguments, so the caller
     * must supply a Bundle before the fragment is created.
     */
    public static HomeWorkFragment newInstance() {
        HomeWorkFragment fragment = new HomeWorkFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again here because onStop unregisters from the download bus when the activity
        // is no longer on top.
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
        if (isResultRes) {
            refreshNoClassOrHomeworkHint();
        }
        isResultRes = true;

    }

    private int workMode;
    private boolean isClassWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // workMode becomes the suffix of the cache key and is also sent with every list request.
        workMode = bundle.getInt("workMode");
        isClassWork = bundle.getBoolean("isClassWork");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must exist before listeners are set, and init creates the
        // presenters that loadLocalData and registerBoradcastReceiver use.
        View view = inflater.inflate(R.layout.fragment_home_work, container, false);
        findViews(view);
        initEvent();
        init();
        homeWorkPresenter.loadLocalData("SHARE_KEY_NOTIFICATION_LIST" + workMode);
        registerBoradcastReceiver();
        return view;
    }

    protected void findViews(View view) {
        btn_msg = (ImageView) view.findViewById(R.id.iv_msg);
        msgCount = (IndicateText) view.findViewById(R.id.my_work_msg_count);
        my_work_refresh_view = ((PullToRefreshView) view.findViewById(R.id.my_work_refresh_view));
        expandableListView = (ListView) view.findViewById(R.id.my_work_exlistv);
        // Inflated with the list as parent only for layout params and not attached. It is wrapped
        // in a LinearLayout that stays the list footer, so hiding mFooterView collapses the footer
        // content without removing the footer.
        mFooterView = mActivity.getLayoutInflater().inflate(R.layout.work_footer, expandableListView, false);
        mFootViewParent = new LinearLayout(getActivity());
        mFootViewParent.addView(mFooterView);
        ll_no_data = (RelativeLayout) mFooterView.findViewById(R.id.ll_no_data);
        btn_join_class = (TextView) mFooterView.findViewById(R.id.btn_join_class);
        mTvPlaceHold = (TextView) mFooterView.findViewById(R.id.tv_place_hold);
        handle_go_to_bookdesk = mFooterView.findViewById(R.id.handle_go_to_bookdesk);
        handle_join_class = mFooterView.findViewById(R.id.handle_join_class);
        mTvNoDataTips = (TextView) mFooterView.findViewById(R.id.tv_no_work_from_teacher_tip);
        tv_net_tips = (TextView) view.findViewById(R.id.tv_net_tips);
        user_dk_work_text = (TextView) view.findViewById(R.id.user_dk_work_text);
        my_work_title_bar=(RelativeLayout)view.findViewById(R.id.my_work_title_bar);
    }

    protected void initEvent() {
        btn_msg.setOnClickListener(clickListener);
        btn_join_class.setOnClickListener(clickListener);
        my_work_refresh_view.setOnHeaderRefreshListener(this);
        my_work_refresh_view.setOnFooterRefreshListener(this);
        user_dk_work_text.setOnClickListener(clickListener);
        my_work_title_bar.setVisibility(View.GONE);
        // The lambda reads homeWorkPresenter only when the dialog is dismissed, so the presenter
        // being created later in init is fine.
        setDownloadProgressOnDismissListener(bar -> homeWorkPresenter.onDownloadProgressDismissListener(bar));
    }

    protected void init() {
        application = (EApplication) mActivity.getApplication();
        homeWorkRelatPresenter = new HomeWorkRelatPresenter(this, mActivity, application);
        homeWorkPresenter = new HomeWorkPresenter(this, mActivity);
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
        // Registered without an isRegistered check. onDestroy unregisters it, and onCreateView
        // calls init once per view creation.
        EventBus.getDefault().register(this);
        // Added before setAdapter, so the footer is in place when the adapter is attached.
        expandableListView.addFooterView(mFootViewParent);
        mHomeWorkAdapter = new NewHomeWorkAdapter(mActivity, myWorks, true, 0, isClassWork, homeWorkPresenter);
        expandableListView.setAdapter(mHomeWorkAdapter);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down reloads from page 1, replacing the list.
        refreshNetData(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up requests curPage and appends the result.
        refreshNetData(false);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps that arrive within 500 ms of the previous one.
            if (!DoubleClickCheckUtils.vertify500Duration()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_msg: {//消息
                    MessageJumpManager.jumpToMsgActivity(mActivity, R.string.go_back, RequestCode.HomeWorkFragmentResquestCode.QEQ_FOR_HOME_WORK_MSG);
                    break;
                }
                case R.id.btn_join_class: {//加班
                    MeJumpManager.jumpToJoinClassActivity(R.string.go_back, mActivity, 2, 0);
                    break;
                }

            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the group click, so groups do not expand or collapse on tap.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView listView, View v, int groupPosition, int childPosition, long id) {
        // When the double-tap guard rejects the click, returning false leaves the event
        // unconsumed.
        if (!DoubleClickCheckUtils.vertifyDuration()) {
            return false;
        }
        if (myWorks == null || myWorks.size() == 0) {
            return false;
        }
        // groupPosition indexes myWorks directly and childPosition indexes that work's content
        // list, so both must match the adapter's layout.
        MyWork myWork = myWorks.get(groupPosition);
        if (myWork == null || myWork.getWorkContents() == null || myWork.getWorkContents().size() == 0) {
            return false;
        }
        WorkContents wc = myWork.getWorkContents().get(childPosition);
        // Offline taps only show a toast and start nothing.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return false;
        }
        return showGetPermissDialog(myWork, wc, groupPosition, childPosition);
    }

    private boolean showGetPermissDialog(final MyWork myWork, final WorkContents wc, final int mGroupPosition, final int mChildPosition) {
        // If storage permission is already granted the flow goes straight on. Otherwise an
        // explanatory dialog is shown first, and only its positive button continues.
        if (XXPermissionTool.isHasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkSDcardpermiss(myWork, wc, mGroupPosition, mChildPosition);
        } else {
            // The dialog is built once and reused. The positive button is set again on every call
            // so that it captures the item tapped this time.
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(getActivity());
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, (dialog, which) -> getSDcardPermissDialog.dismiss());
            }
            // The dialog path returns true at once, before the user has chosen, so the click is
            // consumed either way.
            getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, (dialog, which) -> {
                getSDcardPermissDialog.dismiss();
                checkSDcardpermiss(myWork, wc, mGroupPosition, mChildPosition);
            });
            getSDcardPermissDialog.show();
        }
        return true;
    }

    private boolean checkSDcardpermiss(final MyWork myWork, final WorkContents wc, final int mGroupPosition, final int mChildPosition) {
        // The runtime request is made only when both the device and the app's target SDK are M or
        // later. Otherwise the presenter is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> lstrPermissions = new ArrayList<>();
            Map<String, String> mapPermissionDesc = new HashMap<>();
            lstrPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mapPermissionDesc.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
            XXPermissionTool.checkPermissions(getActivity(), lstrPermissions, mapPermissionDesc, CODE_REQUEST_WRITESD_PERMISSION, i -> {
                // Only a callback result of 0 continues to the presenter. Any other value drops
                // the tap.
                if (i == 0) {
                    homeWorkPresenter.onChildClick(myWork, wc, mGroupPosition, mChildPosition, 0, isClassWork);
                }
            });
        } else {
            homeWorkPresenter.onChildClick(myWork, wc, mGroupPosition, mChildPosition, 0, isClassWork);
        }
        return true;
    }

    private CWDialog getSDcardPermissDialog;
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;

    /**
     * Download events from the download bus are handed to the presenter, which drives the progress
     * UI through the underscore callbacks.
     */
    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        this.homeWorkPresenter.onEventMainThread(event);
    }

    public void onEventMainThread(HideDownloadDialogBean bean) {
        this.hideDownloadProgress();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The download-bus subscription is kept while this activity stays on top. Once another
        // activity covers it, the fragment unsubscribes and closes any download dialog, and
        // onResume subscribes again.
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            if (mActivity != null) {
                if (!((BaseActivity) mActivity).isTopActivity()) {
                    EventBus.getDownLoadInstance().unregister(this);
                    this.hideDownloadProgress();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both buses and the broadcast receiver registered in init, onResume and onCreateView are
        // released here.
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().unregister(this);
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
    }

    /**
     * 网络请求数据
     */
    @Override
    public void refreshNetData(boolean isRefresh) {
        // Stored for refreshListData and loadOver, which run when the presenter answers.
        this.isRefresh = isRefresh;
        if (isRefresh) {//刷新是，请求第一页
            curPage = defult_page;
        }
        // During a refresh of a non-empty list while online, the old footer (empty-state or
        // last-page note) is hidden until the new page decides it again.
        if (isRefresh && myWorks.size() > 0 && NetworkUtils.isOnline()) {
            if (expandableListView.getFooterViewsCount() > 0) {
                mFooterView.setVisibility(View.GONE);
            }
        }
        homeWorkPresenter.getMyWorkList(workMode, curPage, LOAD_PAGE_SIZE, false, isClassWork);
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
     * Matches the answered work by building a probe MyWork with only the work id and using
     * indexOf, so the lookup depends on MyWork.equals. The content is matched the same way by
     * package, cId, version and parent version.
     */
    public void onEventMainThread(Answer answer) {
        try {
            MyWork temp = new MyWork();
            temp.setWorkId(answer.getWorkId());
            int index = myWorks.indexOf(temp);
            if (index != -1) {
                temp = myWorks.get(index);
                List<WorkContents> workContentList = temp.getWorkContents();
                WorkContents wContent = new WorkContents();
                wContent.setPackageId(answer.getPackageId());
                wContent.setcId(answer.getcId());
                wContent.setVersionId(answer.getVersionId());
                wContent.setParentVersionId(answer.getParentVersionId());
                int index2 = workContentList.indexOf(wContent);
                if (index2 != -1) {
                    float ascore = answer.getActualScore();
                    WorkContents mWc = workContentList.get(index2);
                    boolean isupdate = false;
                    // A successful submission adds one to the submit count and stores the new
                    // package URL.
                    if (answer.getSubmitStatus() == Answer.SubmitStatus.WORK_SUBMIT_SUCCUED) {
                        mWc.setSubmitCount(mWc.getSubmitCount() + 1);
                        mWc.setDoWorkPackageUrl(answer.getDoWorkPackageUrl());
                        isupdate = true;
                    }
                    // The displayed score rises only if the new score is higher. Example: a stored
                    // actualScore of 60.0 gives "60.0", which passes isScore, and an answer of
                    // 80.0 > 60.0 sets showScore to "80.0".
                    String score = mWc.getActualScore() + "";
                    if (isScore(score) && (ascore > Float.valueOf(score))) {
                        mWc.setShowScore(ascore + "");
                        isupdate = true;
                    }
                    // The adapter is notified only when something changed, which avoids redrawing
                    // on no-op events.
                    if (isupdate) {
                        workContentList.set(index2, mWc);
                        temp.setWorkContents(workContentList);
                        myWorks.set(index, temp);
                        mHomeWorkAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Minus signs are stripped first. The string then passes if it is all digits, or digits, any
     * one character and digits. Example: "-12" becomes "12" and passes; "85.5" passes; "abc"
     * fails. Any exception yields false.
     */
    public boolean isScore(String s) {
        try {
            if (s.replace("-", "").matches("^[0-9]+$") || s.replace("-", "").matches("\\d+.\\d+")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void refreshListData(List<MyWork> data) {
        // A refresh, or a load while still on page 1, replaces the list; any later page is
        // appended.
        if (isRefresh || curPage == defult_page) {
            myWorks.clear();
        }
        // Example: a refresh loads page 1 and leaves curPage at 2, which the next pull-up then
        // requests.
        ++curPage;
        myWorks.addAll(data);
        refreshUI();
        // Only a refresh writes the cache, under the same key that loadLocalData reads, so the
        // cache holds the list as it stood after the last refresh.
        if (isRefresh)
            SerializableManager.getInstance().serialize("SHARE_KEY_NOTIFICATION_LIST" + workMode, (Serializable)myWorks);
    }

    /**
     * Re-evaluates the footer through refreshNoClassOrHomeworkHint after each data change and
     * re-enables pull-to-load-more once a refresh has produced data.
     */
    private void refreshUI() {
        mHomeWorkAdapter.notifyDataSetChanged();
        my_work_refresh_view.setVisibility(View.VISIBLE);
        refreshNoClassOrHomeworkHint();
        if (!myWorks.isEmpty() && isRefresh) {
            my_work_refresh_view.setEnablePullLoadMoreDataStatus(true);
        }

        handleAppWidgetJumpItem();
    }

    /**
     * 列表中找到桌面小部件传入的作业后，清除该作业id
     */
    private void handleAppWidgetJumpItem() {
        // Casts the host to MainActivity. If the adapter currently holds the work id passed in
        // from the home-screen widget, that id is cleared so it is handled only once.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        String workId = mainActivity.getAppwidgetWorkId();
        if (workId == null) {
            return;
        }
        for (int i = 0; i < mHomeWorkAdapter.getCount(); i++) {
            MyWork work = (MyWork) mHomeWorkAdapter.getItem(i);

            if (work.getWorkId() != null && work.getWorkId().equals(workId)) {
                ((MainActivity) getActivity()).setAppwidgetWorkId(null);
                break;
            }
        }



    }


    /**
     * Only hasWork chooses the text: "homework completed" when work has been assigned, and "no
     * homework assigned yet" otherwise.
     */
    private void setTipsByRectentlyHomeWorkExecution(boolean hasWork, boolean hasOldWork) {
        if (hasWork) {
            mTvNoDataTips.setText(getResources().getString(R.string.homework_compelted));
        } else {
            mTvNoDataTips.setText(getResources().getString(R.string.no_assign_homework_yet));
        }
    }

    /**
     * Delays the completion call by 500 ms. Which call it makes depends on isRefresh: header
     * completion after a pull-down, footer completion after a pull-up. On the last page it also
     * sets the footer to the no-more state.
     */
    private void loadOver() {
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

    /**
     * The receiver is owned by the presenter, so the presenter must exist before this runs. The
     * matching unregister is made in onDestroy.
     */
    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_PACKAGE_DELETE");
        intentFilter.addAction("BROADCAST_JPUSH_GET_CUSTOM_MSG");
        intentFilter.addAction("BROADCAST_JPUSH_GET_NOTICE_MSG");
        intentFilter.addAction("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG");
        intentFilter.addAction("INTENT_BOACK_REF_WORK");
        intentFilter.addAction("BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH");
        getActivity().registerReceiver(homeWorkPresenter.getBroadcastReceiver(), intentFilter);
    }

    private void unregisterReceiver() {
        if (null != homeWorkPresenter.getBroadcastReceiver()) {
            getActivity().unregisterReceiver(homeWorkPresenter.getBroadcastReceiver());
        }
    }

    /**
     * 是否加班
     * 没有班级信息且有网络时，先查询班级信息
     */
    private void refreshNoClassOrHomeworkHint() {
        // If no current class is known and the device is online, the class list is fetched first
        // and stored before checkClass runs. Otherwise checkClass runs at once. If the fetch
        // fails, only a log line is written and the footer is not updated.
        if (application.getClazz() == null && NetworkUtils.isOnline()) {
            CWLog.e(TAG, "refreshNoClassOrHomeworkHint   checkClass(): 没加班");
            MeDao.getInstance().getClassList(EApplication.BRAND_ID, new BaseCallBack() {
                @Override
                public void success(Object obj) {
                    List<Clazz> classes = (List<Clazz>) obj;
                    Clazz clazz = application.getClazz();
                    if (classes != null && !classes.isEmpty()) {
                        int index = classes.indexOf(clazz);
                        // An index of -1 (not found) or 0 both select the first class, so any
                        // non-empty list yields a current class.
                        clazz = classes.get(index > 0 ? index : 0);
                    } else {
                        clazz = null;
                    }
                    // Both the chosen class and the whole list are cached and set on the
                    // application before checkClass reads getClazz again.
                    SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", clazz);
                    SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) classes);
                    application.setClazzs(classes);
                    application.setClazz(clazz);
                    checkClass();
                }

                @Override
                public void failed(int errorCode, Object errorInfo) {
                    CWLog.d(TAG, "拉取班级列表失败:" + errorCode);
                }

                @Override
                public void failed(Object errorInfo) {
                    CWLog.d(TAG, "拉取班级列表失败:" + errorInfo);
                }
            });
        } else {
            checkClass();
            CWLog.e(TAG, "refreshNoClassOrHomeworkHint   checkClass(): 加班了");
        }
    }


    private boolean isGetDataFromNet = false;
    private boolean isGetLocalSuccess = false;

    /**
     * A non-empty list always hides the footer prompts. With an empty list and still no class
     * while online, the join-class prompt is shown. Otherwise the completed-homework prompt is
     * shown, but only after the cache or the network has answered.
     */
    private void checkClass() {
        if (application.getClazz() == null && NetworkUtils.isOnline()) {
            if (myWorks != null && myWorks.size() > 0) {
                setEmptyLayoutStatus2(STATUS_LAYOUT_HIDE_FOOTER);
                CWLog.e(TAG, "checkClass null:没有作业记录 hide");
            } else {
                setEmptyLayoutStatus2(STATUS_LAYOUT_JOIN_CLASS);
            }
        } else {
            if (myWorks != null && myWorks.size() > 0) {
                setEmptyLayoutStatus2(STATUS_LAYOUT_HIDE_FOOTER);
                CWLog.e(TAG, "checkClass not null:没有作业记录 hide");
            } else {
                if (isGetDataFromNet || isGetLocalSuccess) {//要先从本地获取数据，才能获取是否加班的信息
                    setEmptyLayoutStatus2(STATUS_LAYOUT_HOMEWORK_COMPELETED);
                }
                CWLog.e(TAG, "checkClass not null:没有作业记录 ");
            }
        }
    }

    private void setEmptyLayoutStatus2(int layoutStatus) {
        // The first branch covers an empty list, or a load past the last page. Example: with
        // mPageCount 2 and curPage 3, the footer is shown but both handles are hidden, leaving
        // only the last-page note.
        if ((myWorks != null && myWorks.size() == 0) || (mPageCount > 0 && curPage > mPageCount)) {//没有作业、最后一页
            mFooterView.setVisibility(View.VISIBLE);
            if (myWorks == null || myWorks.size() != 0) {
                handle_join_class.setVisibility(View.GONE);
                handle_go_to_bookdesk.setVisibility(View.GONE);
            } else if (layoutStatus == STATUS_LAYOUT_JOIN_CLASS) {
                handle_join_class.setVisibility(View.VISIBLE);
                handle_go_to_bookdesk.setVisibility(View.GONE);
            } else if (layoutStatus == STATUS_LAYOUT_HOMEWORK_COMPELETED) {
                handle_join_class.setVisibility(View.GONE);
                handle_go_to_bookdesk.setVisibility(View.VISIBLE);
            }
        } else {
            if (myWorks != null && myWorks.size() > 0) {
                handle_join_class.setVisibility(View.GONE);
                handle_go_to_bookdesk.setVisibility(View.GONE);
            }
            // The last-page note is hidden while more pages remain or before any page count is
            // known, but not for mPageCount -1, the value before the first reply.
            if (mPageCount == 0 || curPage < mPageCount) {
                mTvPlaceHold.setVisibility(View.GONE);
            }
            // The whole footer is hidden only when all three of its parts are gone.
            if (handle_join_class.getVisibility() == View.GONE &&
                    handle_go_to_bookdesk.getVisibility() == View.GONE &&
                    mTvPlaceHold.getVisibility() == View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideCricleProgress();
        // Only a successful result for request code 20 reloads from page 1. Every result closes
        // the circular progress first.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            refreshNetData(true);
        }
    }

    /**
     * Stays -1 until the first server page arrives. setEmptyLayoutStatus2 treats -1 as neither
     * zero nor a known page count.
     */
    private int mPageCount = -1;

    private HomeWorkPresenter homeWorkPresenter;
    private HomeWorkRelatPresenter homeWorkRelatPresenter;
    private EApplication application;
    public NewHomeWorkAdapter mHomeWorkAdapter;
    private TextView btn_join_class, mTvNoDataTips, mTvPlaceHold;
    //footer 布局
    private RelativeLayout ll_no_data;
    public View mFooterView;
    private LinearLayout mFootViewParent;
    private Activity mActivity;
    private View handle_join_class, handle_go_to_bookdesk;
}
