/*
 * Shows the user's check-in works in an always-expanded ExpandableListView, fetched page by page
 * through EpaperDao with LOAD_PAGE_SIZE items per request. A pull on the header, or the
 * status-change broadcast, resets curPage and reloads page 1; the success callback then clears the
 * adapter before adding. A pull on the footer, when online, increments curPage and requests the
 * next page, which is appended. The failure callback rolls curPage back so that page can be
 * requested again. After each successful load every group is expanded, and the footer shows "no
 * more" once the adapter's group count equals the server's total.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.UserDKListAdapter;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.evaluate.bean.UserDKPageBean;
import com.obsavik.epaper.modules.evaluate.bean.UserDkWork;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡列表
 */
public class UserDKListFragment extends BaseFragment implements   PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {


    private UserDKListAdapter userDKListAdapter;
    private RelativeLayout handle_go_to_bookdesk;//无作业
    public View mFooterView;
    private Boolean hasWork;
    /**
     * The list from the most recent successful page; addAll appends to it.
     */
    private List<UserDkWork> workList;
    private UserDKPageBean userDKPageBean;
    /**
     * Page count from the latest response; together with an empty list it triggers the empty-state
     * view.
     */
    private int pageCount;
    private static final int LOAD_PAGE_SIZE = 10;
    private ExpandableListView user_dk_exlist;
    private TextView tv_net_tips;
    private PullToRefreshView mRefreshView;
    /**
     * First page number; both refresh paths and the broadcast reload from here.
     */
    private final int defult_page = 1;
    private int curPage = 1;//从1开始，使用+1直接取数据
    private TextView mTvNoDataTips;
    private int mPageCount = -1;
    private boolean isRefresh = true;


    /**
     * Backing list handed to the adapter in init.
     */
    public List<UserDkWork> userDkWorks = new ArrayList<>();

    public void addAll(List<UserDkWork> workList) {
        // Does nothing when either list is null, which includes any time before the first
        // successful load sets workList.
        if (workList == null || this.workList == null) {
            return;
        }
        for (UserDkWork userDkWorkse : workList) {
            this.workList.add(userDkWorkse);
        }
    }

    /**
     * 根据当前页数加载数据,每页加载LOAD_PAGE_SIZE条数据
     *
     * @param pageNum 要加载的当前页
     */
    public void getUserDkWorks(int pageNum) {
        EpaperDao.getInstance().getUserDkWorks(
                EApplication.BRAND_ID,
                pageNum,
                LOAD_PAGE_SIZE,
                new BaseExtCallBack(getActivity(),
                        EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                    @Override
                    public void success(Object netData) {
                        // Both refresh indicators are completed whichever pull started the
                        // request.
                        mRefreshView.onFooterRefreshComplete();
                        mRefreshView.onHeaderRefreshComplete();
                        hideCricleProgress();
                        if (netData != null) {
                            userDKPageBean = (UserDKPageBean) netData;
                            List<UserDkWork> workList = userDKPageBean.getPageList();
                            pageCount = userDKPageBean.getPageCount();
                            // The empty state needs both an empty page and a page count of 0; the
                            // adapter is then cleared and the no-work layout is shown with its
                            // text.
                            if (workList.size() == 0 && pageCount == 0) {
                                userDKListAdapter.clear();
                                userDKListAdapter.notifyDataSetChanged();
                                handle_go_to_bookdesk.setVisibility(View.VISIBLE);
                                mTvNoDataTips.setText("暂无打卡作业");
                            } else {
                                handle_go_to_bookdesk.setVisibility(View.GONE);
                                UserDKListFragment.this.workList = workList;
                                // Page 1 replaces the adapter contents and later pages append. For
                                // example, a page 1 with no items but a nonzero page count clears
                                // the adapter and adds nothing.
                                if (pageNum == 1) {
                                    userDKListAdapter.clear();
                                }
                                if (userDKPageBean.getPageList().size() >= 1 || pageNum != 1) {
                                    userDKListAdapter.addAll(userDKPageBean.getPageList());
                                }
                                // Every group is expanded after each load because group clicks are
                                // consumed in findViews.
                                for (int i = 0; i < userDKListAdapter.getGroupCount(); i++) {
                                    user_dk_exlist.expandGroup(i);
                                }
                                // Example: with a total of 23, the third page brings the adapter
                                // to 23 groups and the footer switches to no-more; at 20 groups it
                                // stays hidden so a further pull can load more.
                                if (userDKListAdapter.getGroupCount() == userDKPageBean.getTotalCount()) {
                                    mRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                                } else {
                                    mRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_HIDDEN);
                                }
                            }

                        }

                    }

                    @Override
                    public void failed(Object netData) {
                        mRefreshView.onFooterRefreshComplete();
                        mRefreshView.onHeaderRefreshComplete();
                        // Rolls back the increment from onFooterRefresh. Example: curPage goes to
                        // 3, the request for page 3 fails, and curPage returns to 2, so the next
                        // footer pull asks for 3 again. This only happens if no newer page was
                        // requested in the meantime.
                        if (pageNum > defult_page && pageNum == curPage) {
                            curPage = pageNum - 1;
                        }
                        // Only a timeout hides the progress indicator and shows the retry toast.
                        if (netData instanceof TimeoutError) {
                            hideCricleProgress();
                            ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
                        }
                    }

                    @Override
                    public void failed(int status, Object netData) {
                        // Completes the UI, runs the base handling, then delegates to
                        // failed(netData) so the page rollback also applies to status failures.
                        mRefreshView.onFooterRefreshComplete();
                        mRefreshView.onHeaderRefreshComplete();
                        hideCricleProgress();
                        super.failed(status, netData);
                        failed(netData);
                    }
                });
    }

    /**
     * Listens only for the status-change action that onReceive handles.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // When offline, a toast is shown and curPage is not incremented, so no page number is
        // skipped.
        if (!NetworkUtils.isOnline()) {
            CWToast.makeText_2(this.getActivity(), this.getString(R.string.connect_disable), Toast.LENGTH_LONG).setToastType(CWToast.TOAST_TYPE_ERROR).show();
        } else {
            getUserDkWorks(++curPage);
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets curPage so that the following footer pulls continue from page 2.
        curPage = defult_page;
        getUserDkWorks(defult_page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be found before init sets the adapter on the list, and the
        // adapter must exist before loadData's callback fills it.
        View view = inflater.inflate(R.layout.activity_user_dk_list, container, false);
        findViews(view);
        init();
        initEvent();
        loadData();
        registerBoradcastReceiver();
        return view;
    }

    protected void findViews(View view) {
        mTvNoDataTips = (TextView) view.findViewById(R.id.dk_tv_no_work_from_teacher_tip);
        handle_go_to_bookdesk = (RelativeLayout) view.findViewById(R.id.dk_handle_go_to_bookdesk);     //进入书桌
        user_dk_exlist = (ExpandableListView) view.findViewById(R.id.user_dk_exlist);
        mRefreshView = (PullToRefreshView)view. findViewById(R.id.dk_work_refresh_view);
        user_dk_exlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; //拦截点击，分组不收缩
            }
        });

    }

    protected void initEvent() {
        mRefreshView.setOnHeaderRefreshListener(this);
        mRefreshView.setOnFooterRefreshListener(this);
        user_dk_exlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // The work is chosen by group position i; the child position is ignored. The
                // activity is opened with that work's id.
                UserDkWork userDkWork = userDKListAdapter.getUserDkWorks().get(i);
                EpaperJumpManager.jumpToUserDKWorkActivity(UserDKListFragment.this.mActivity, userDkWork.getWorkId(), R.string.go_back);
                return true;
            }
        });
    }

    protected void init() {
        // The adapter is given this fragment's userDkWorks list and the mode value 2.
        userDKListAdapter = new UserDKListAdapter(getActivity(),userDkWorks,2);
        user_dk_exlist.setAdapter(userDKListAdapter);
        registerBoradcastReceiver();
    }

    protected void loadData() {
        // The progress indicator is hidden in the success callback and in the failure paths above.
        showCricleProgress();
        getUserDkWorks(curPage);
    }

    /**
     * 注销广播
     */
    private void unregisterReceiver() {
        // Called from onDestroy to detach the receiver from the hosting activity.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and other actions are ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG".equals(action)) {
                // This reloads from page 1, which clears the adapter.
                curPage = defult_page;
                getUserDkWorks(defult_page);
            }
        }

    };

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the parent's teardown, while getActivity is still
        // used for the call.
        unregisterReceiver();
        super.onDestroy();
    }

}
