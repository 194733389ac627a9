/*
 * Shows the user's book desk as a three-column grid of EpaperInfo entries. When the view is
 * created, it wires views and listeners, asks SerializableManager for a cached list, and then
 * fetches from the server in each callback branch. A successful fetch replaces the list, writes it
 * back to the cache and hands it to EApplication. Three broadcast actions, pull-to-refresh, the
 * retry button and an OK result for request code 22 all run that same fetch. An empty list gets a
 * footer inviting the user to add books, and a tips bar stays visible per user until it is closed.
 */
package com.obsavik.epaper.modules.me.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.BookDeskAdapter;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.RequestCode;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书桌
 *
 */
public class BookDeskFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {

    private static final String TAG = "BookDeskFragment";

    private RelativeLayout mRlCloseTips;
    private LinearLayout mLlTips;
    private RecyclerView mRvBookDesk;
    private RelativeLayout mRlDataContainer;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private BookDeskAdapter mBookDeskAdapter;
    /**
     * Backs both the adapter and the item click handler, which indexes into it by position; it is
     * reassigned on cache load and on network success.
     */
    private List<EpaperInfo> mEpaperInfoList = new ArrayList<>();
    private LinearLayout mLlNoNet;
    private Button mBtnRetry;

    /**
     * Prefix of a per-user shared boolean key: for user id 42 the key becomes
     * "BOOK_DESK_TIPS_HIDE_42", so closing the tips for one account leaves them visible for
     * another.
     */
    public final static String BOOK_DESK_TIPS_HIDE = "BOOK_DESK_TIPS_HIDE";

    public static final int REQ_CODE_TO_BUY_SERVICE = 103;

    public static BookDeskFragment newInstance() {
        return new BookDeskFragment();
    }


    /**
     * The order matters: findViews fills the fields that initEvent and init use, and init creates
     * mBookDeskAdapter before loadLocalData's callback touches it. The receiver is registered last
     * and released in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_desk, container, false);
        findViews(view);
        initEvent();
        init();
        loadLocalData();
        registerBoradcastReceiver();
        return view;
    }

    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG");
        intentFilter.addAction("BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK");
        intentFilter.addAction("BROADCAST_SETBOOKS_HEAD");
        // Registered on the host activity rather than the fragment, so it keeps receiving until
        // onDestroy unregisters it.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

    }

    /**
     * 监听广播
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if ("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG".equals(intent.getAction())
                    ||"BROADCAST_SETBOOKS_HEAD".equals(intent.getAction())
                    ||"BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK".equals(intent.getAction())) {

                // Each matching broadcast schedules its own fetch one second later on mHandler, so
                // three broadcasts arriving together produce three separate network requests.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBookBooksFromNet();

                    }
                }, 1000);
            }
        }
    };


    private void unregisterReceiver() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void findViews(View view) {
        mRlCloseTips = (RelativeLayout) view.findViewById(R.id.rl_close_tips);
        mLlTips = (LinearLayout) view.findViewById(R.id.ll_tips);
        mRvBookDesk = (RecyclerView) view.findViewById(R.id.swipe_target);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipe_toLoad_layout);
        mRlDataContainer = (RelativeLayout) view.findViewById(R.id.listviewgroup);
        mLlNoNet = (LinearLayout) view.findViewById(R.id.ll_no_net);
        mBtnRetry = (Button) view.findViewById(R.id.btn_retry);
    }

    private void initEvent() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mRlCloseTips.setOnClickListener(this);
        mBtnRetry.setOnClickListener(this);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
    }

    private void init() {
        // Three books per row; the empty-desk footer spans the grid as a footer view.
        mRvBookDesk.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mBookDeskAdapter = new BookDeskAdapter(R.layout.item_autonomic_book_case, mEpaperInfoList);
        mRvBookDesk.setAdapter(mBookDeskAdapter);

        mBookDeskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mEpaperInfoList directly, which relies on the adapter
                // having been given this same list through the constructor or setNewData.
                EpaperInfo epaperInfo = mEpaperInfoList.get(position);
                if (epaperInfo != null) {
                    // Free books, or entries whose isExpire flag is 1, open the catalog. Any other
                    // entry goes to the buy-service screen, passing 22, the value onActivityResult
                    // checks before refreshing.
                    if (epaperInfo.getIsFree() == 1 || epaperInfo.getIsExpire() == 1) {
                        EpaperJumpManager.jumpToCatalog(R.string.go_back, mActivity, epaperInfo, 5, -1, epaperInfo.getServerId());
                    } else {
                        MeJumpManager.jumpBuyService(getActivity(), R.string.go_back, epaperInfo.getServerId(), -1, 22, "");
                    }

                }
            }
        });

    }


    /**
     * 读取本地保存的教辅列表数据
     */
    private void loadLocalData() {
        // The cached list is read under the same key the network success path writes to. The
        // cached books are shown first and are then replaced by the server result, because every
        // callback branch ends in getBookBooksFromNet.
        SerializableManager.getInstance().deSerialize("SHARE_KEY_AUTONOMIC_STUDY_LIST", new BaseCallBack() {
            @Override
            public void success(Object obj) {
                if (obj != null) {
                    // Any exception while applying the cached list is swallowed; the network fetch
                    // below still runs.
                    try {
                        mEpaperInfoList = (List<EpaperInfo>) obj;
                        EApplication.getInstance().setBookDeskEpaperInfos(mEpaperInfoList);
                        // With cached books, any leftover empty-desk footer is removed before the
                        // data is shown. With an empty cached list, the footer is added instead.
                        if (mEpaperInfoList != null && mEpaperInfoList.size() > 0) {
                            if (mBookDeskAdapter.getFooterLayoutCount() > 0) {
                                mBookDeskAdapter.removeAllFooterView();
                            }
                            mBookDeskAdapter.setNewData(mEpaperInfoList);
                        } else {
                            View view = getFooterView();
                            mBookDeskAdapter.addFooterView(view);
                            mBookDeskAdapter.notifyDataSetChanged();
                        }
                        judgeShowTips();

                    } catch (Exception ex) {

                    }
                }
                getBookBooksFromNet();
            }

            @Override
            public void failed(Object object) {
                getBookBooksFromNet();
            }

            @Override
            public void failed(int code, Object object) {
                // Delegates to the single-argument failure, so both failure forms still fall
                // through to the network fetch.
                failed(object);
            }
        });


    }

    /**
     * The tips bar is visible only when a user is logged in, has not closed it, and has at least
     * one book. With no user, the bar's visibility is left as it was.
     */
    private void judgeShowTips() {
        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
        if (userInfoBase != null) {
            boolean isTipsHidden = ESystem.getSharedBoolean(BOOK_DESK_TIPS_HIDE + "_" + userInfoBase.getUserId(), false);
            if (!isTipsHidden && mEpaperInfoList != null && mEpaperInfoList.size() > 0) {
                mLlTips.setVisibility(View.VISIBLE);
            } else {
                mLlTips.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 从服务器获取教辅书籍
     */
    public void getBookBooksFromNet() {
        EpaperDao.getInstance().getAutonomicStudyBooks(EApplication.BRAND_ID,
                new BaseExtCallBack(mActivity) {
                    @Override
                    public void failed(int code, Object obj) {
                        super.failed(code, obj);
                        mSwipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    public void failed(Object object) {
                        super.failed(object);
                        mSwipeToLoadLayout.setRefreshing(false);
                        // The no-network panel replaces the grid only when the device is offline
                        // or the request timed out, and only if there is nothing to show. When
                        // cached books exist, they stay on screen.
                        if (!NetworkUtils.isOnline() || object instanceof TimeoutError) {
                            if (mEpaperInfoList == null || mEpaperInfoList.size() == 0) {
                                mRlDataContainer.setVisibility(View.GONE);
                                mLlNoNet.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void success(Object object) {
                        mSwipeToLoadLayout.setRefreshing(false);
                        try {
                            // A success always restores the data container, undoing any no-network
                            // panel shown by an earlier failure.
                            mRlDataContainer.setVisibility(View.VISIBLE);
                            mLlNoNet.setVisibility(View.GONE);
                            List<EpaperInfo> epaperInfoList = (List<EpaperInfo>) object;
                            EApplication.getInstance().setBookDeskEpaperInfos(epaperInfoList);
                            if (epaperInfoList != null && epaperInfoList.size() >= 0) {
                                // Any footer is removed before the new data goes in, then re-added
                                // only when the list is empty. The footer-count check keeps a
                                // second footer from stacking up.
                                if (mBookDeskAdapter.getFooterLayoutCount() > 0) {
                                    mBookDeskAdapter.removeAllFooterView();
                                }
                                mEpaperInfoList = epaperInfoList;
                                mBookDeskAdapter.setNewData(mEpaperInfoList);
                                // Persisting the result lets the next onCreateView show these
                                // books immediately, before its own network fetch completes.
                                SerializableManager.getInstance().serialize("SHARE_KEY_AUTONOMIC_STUDY_LIST", (Serializable) epaperInfoList);
                                if (mEpaperInfoList != null && mEpaperInfoList.size() == 0 && mBookDeskAdapter.getFooterLayoutCount() == 0) {
                                    View view = getFooterView();
                                    mBookDeskAdapter.addFooterView(view);
                                    mBookDeskAdapter.notifyDataSetChanged();
                                }

                                judgeShowTips();
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
        );

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for an OK result with request code 22, the value passed when opening the
        // buy-service screen from an item click.
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // When offline, no request is made. After 300 ms, a no-network toast appears and the
        // spinner is stopped.
        if (NetworkUtils.isOnline()) {
            getBookBooksFromNet();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                    mSwipeToLoadLayout.setRefreshing(false);
                }
            }, 300);
        }

    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * posts the delayed broadcast fetch and the offline toast.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_close_tips:
                // The bar hides immediately. The preference is saved only when a user is logged
                // in, so without one the tips can reappear on the next judgeShowTips call.
                mLlTips.setVisibility(View.GONE);
                UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
                if (userInfoBase != null) {
                    ESystem.setSharedBoolean(BOOK_DESK_TIPS_HIDE + "_" + userInfoBase.getUserId(), true);

                }

                break;

            case R.id.btn_retry:
                getBookBooksFromNet();
                break;

        }
    }

    private View getFooterView() {
        // The parent is passed only to supply layout params; false keeps the inflater from
        // attaching the footer, which the adapter adds itself.
        View footer = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_book_desk, (ViewGroup) mRvBookDesk.getParent(), false);
        Button button = footer.findViewById(R.id.btn_jump_to_jiaofu);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this fragment routes the started screen's result back to this fragment's
                // onActivityResult.
                EpaperJumpManager.jumpToAddBook(R.string.go_back, mActivity, BookDeskFragment.this, RequestCode.BookDeskResquestCode.REQ_CODE_TO_ADD_BOOK_FROM_BOOK_DESK);
            }
        });
        return footer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity, matching the activity-level registration done in
        // onCreateView.
        unregisterReceiver();
    }
}
