/*
 * Shows the bookshelf home page, which merges two independent network results. One is a home-page
 * bean with subjects, dub videos and ads, loaded from a local cache first and then from the
 * network. The other is a bookmarked product list. Both requests run together, and each callback
 * records that its request has finished in its own flag (isFind for the home page, isHuiBen for
 * the products). A callback refreshes the adapter and picks the failed, empty or content container
 * only when it sees that the other request has already finished. Pull-to-refresh, the retry
 * button, a broadcast and an EventBus event all reset both flags and start the pair again, and a
 * class change first reloads the class list because the home page request depends on the grade.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.adapter.FindNewRecyclerViewAdapter;
import com.obsavik.epaper.modules.me.bean.BookDeskBean;
import com.obsavik.epaper.modules.me.bean.BookMarkPageInfo;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.RefreshNewBookDesk;
import com.obsavik.epaper.modules.me.bean.SubjectBean;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.msg.bean.Ad;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ContainerType;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindNewFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {

    private static final String TAG = "===FindNewFragment";
    private TextView mTvGotoResourceCenter;
    private Button mBtnRetry;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private LinearLayout mLlNoData;
    private LinearLayout mLlLoadFailed;
    RecyclerView mRecyclerView;

    /**
     * Stays null until the cache or the network returns a home page, and both the empty checks and
     * the failure checks read it.
     */
    private BookDeskBean mBookDeskBean;
    private FindNewRecyclerViewAdapter mBookDeskRecyclerViewAdapter;
    /**
     * Holds the latest product list and is replaced, not merged, on each successful product
     * response.
     */
    private List<EpaperInfo> mEpaperInfoList = new ArrayList<>();
    /**
     * True once the home-page side (cache or network) has finished. Product callbacks read it to
     * decide whether they are the last to finish.
     */
    private boolean isFind = false;
    /**
     * True once the product request has finished, with success or failure. Home-page callbacks
     * read it the same way.
     */
    private boolean isHuiBen = false;

    public static FindNewFragment newInstance() {
        FindNewFragment mFindNewFragment = new FindNewFragment();
        return mFindNewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_find, container, false);
        findViews(view);
        initEvent();
        init();
        registerBoradcastReceiver();
        EventBus.getDefault().register(this);
        // Set before the cache read so a cache hit leaves it true. On a cache miss it goes back to
        // false until the network home page answers.
        isFind = true;
        loadLocalHomePageData();
        getBookBooksFromNet();
        return view;
    }

    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action string the sender uses, because onReceive compares against the
        // same literal.
        intentFilter.addAction("BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK".equals(intent.getAction())) {
                // Waits 1000 ms before reloading both requests, with both flags cleared so the two
                // new callbacks coordinate again.
                mHandler.postDelayed(() -> {
                    isFind = false;
                    isHuiBen = false;
                    getBookDeskHomePageFromNet();
                    getBookBooksFromNet();
                }, 1000);
            }
        }
    };

    private void unregisterReceiver() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Used only as a target for postDelayed runnables; no messages are sent to it here, so
     * handleMessage has nothing to handle.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void findViews(View view) {
        mLlNoData = view.findViewById(R.id.ll_no_data);
        mLlLoadFailed = view.findViewById(R.id.ll_load_failed);
        mTvGotoResourceCenter = view.findViewById(R.id.tv_go_to_resource_center);
        mSwipeToLoadLayout = view.findViewById(R.id.swipe_toLoad_layout);
        mBtnRetry = view.findViewById(R.id.btn_retry);
        mRecyclerView = view.findViewById(R.id.swipe_target);
    }

    private void initEvent() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mTvGotoResourceCenter.setOnClickListener(this);
        mBtnRetry.setOnClickListener(this);
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // mBookDeskBean is still null at this point, so the adapter starts empty and receives data
        // later through updateData.
        mBookDeskRecyclerViewAdapter = new FindNewRecyclerViewAdapter(mActivity,mBookDeskBean);
        mRecyclerView.setAdapter(mBookDeskRecyclerViewAdapter);
        mRecyclerView.setFocusable(false);
    }

    /**
     * An unconditional event always reloads the class list. Otherwise the reload happens only
     * while the content list is hidden, that is, while the no-data or load-failed view is on
     * screen.
     */
    public void onEventMainThread(RefreshNewBookDesk refreshBookDesk) {
        if (refreshBookDesk.isRefreshUnconditional()) {
            getAndSerializeClassList();
        } else {
            if (mSwipeToLoadLayout.getVisibility() == View.VISIBLE) {
                return;
            } else {
                getAndSerializeClassList();
            }
        }
    }

    /**
     * 加载本地电子课本主页数据
     */
    private void loadLocalHomePageData() {
        // The progress spinner is shown only while the parent fragment is visible;
        // hideCricleProgress runs later in the callbacks.
        if (getParentFragment() != null && !getParentFragment().isHidden()) {
            showCricleProgress();
        }
        SerializableManager.getInstance().deSerialize("SHARE_KEY_BOOK_DESK_HOME_PAGE", new BaseCallBack() {
            @Override
            public void failed(int errorCode, Object obj) {
                failed(obj);
            }

            @Override
            public void failed(Object obj) {
                // With no cached page, the home page must come from the network, so isFind is
                // cleared until that request ends.
                isFind = false;
                getBookDeskHomePageFromNet();
            }

            @Override
            public void success(Object obj) {
                isFind = true;
                if (obj != null) {
                    try {
                        hideCricleProgress();
                        mBookDeskBean = (BookDeskBean) obj;
                        // The cached bean is passed with true, and the network result in
                        // getBookDeskHomePageFromNet passes false.
                        mBookDeskRecyclerViewAdapter.updateData(mBookDeskBean,true);
                        if (isHuiBen){
                            setIsShow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Refreshes the list only if the product request has already finished, so the
                // second callback to arrive is the one that updates the screen.
                if (isHuiBen){
                    mBookDeskRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * These four flags are overwritten on every call to the method below and hold the result of
     * the last check.
     */
    boolean isJiaoCaiTongbuEmpty = false;
    boolean isKeWaiTuoZhanEmpty = false;
    boolean isDubVideoEmpty = false;
    boolean isAdsEmpty = false;

    public boolean isJctbAndKwtzAndDubAndAdsEmpty(List<SubjectBean> subject, List<EpaperInfo> myBookList, List<WorkContent> dubVideoList, List<Ad> mAdList) {

        isJiaoCaiTongbuEmpty = false;
        isKeWaiTuoZhanEmpty = false;
        isDubVideoEmpty = false;
        isAdsEmpty = false;

        if (myBookList == null || myBookList.size() == 0) {
            isJiaoCaiTongbuEmpty = true;
        }

        if (subject == null || subject.size() == 0) {
            isKeWaiTuoZhanEmpty = true;
        }

        if (dubVideoList == null || dubVideoList.size() == 0) {
            isDubVideoEmpty = true;
        }

        if (mAdList == null || mAdList.size() == 0) {
            isAdsEmpty = true;
        }

        // For example, no subjects, two books, no dub videos and a null ad list gives false, so
        // the content container is shown.
        return isJiaoCaiTongbuEmpty && isKeWaiTuoZhanEmpty && isDubVideoEmpty && isAdsEmpty;
    }

    private void getAndSerializeClassList() {
        MeDao.getInstance().getClassList(EApplication.BRAND_ID, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                List<Clazz> classList = (List<Clazz>) obj;
                Clazz clazz = EApplication.getInstance().getClazz();
                Clazz defaultClazz;
                if (classList == null || classList.isEmpty()) {
                    defaultClazz = null;
                } else {
                    // indexOf relies on Clazz equality. For example, with [A, B, C] and current
                    // class B, index 1 picks B; if the current class is not in the list, index -1
                    // falls back to A.
                    int index = classList.indexOf(clazz);
                    defaultClazz = classList.get(index >= 0 ? index : 0);
                }
                // Persists the chosen class and the full list, then updates the application copies
                // that getBookDeskHomePageFromNet reads for gradeId.
                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", defaultClazz);
                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) classList);
                EApplication.getInstance().setClazzs(classList);
                EApplication.getInstance().setClazz(defaultClazz);
                isFind = false;
                isHuiBen = false;
                // The grade may have changed, so both requests start again with the flags cleared.
                getBookDeskHomePageFromNet();
                getBookBooksFromNet();
            }

            @Override
            public void failed(int errorCode, Object obj) {
                CWLog.d(TAG, "拉取班级列表失败:" + errorCode);
                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                // The failure view appears only when neither the home page nor any products are
                // loaded; otherwise the stale content stays on screen.
                if (mBookDeskBean == null && (mEpaperInfoList == null || mEpaperInfoList.size() == 0)) {
                    showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                }
            }

            @Override
            public void failed(Object obj) {
                CWLog.d(TAG, "拉取班级列表失败:" + obj);
                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                if (mBookDeskBean == null && (mEpaperInfoList == null || mEpaperInfoList.size() == 0)) {
                    showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                }
            }
        });
    }

    private void getBookDeskHomePageFromNet() {
        // With no current class the request is sent with grade 0.
        int gradeId = 0;
        if (EApplication.getInstance().getClazz() != null) {
            gradeId = EApplication.getInstance().getClazz().getGradeId();
        }
        EpaperDao.getInstance().getBookDeskHomePage(EApplication.BRAND_ID, gradeId, new BaseExtCallBack(getActivity()) {
            @Override
            public void failed(int errorCode, Object obj) {
                super.failed(errorCode, obj);
                // A failure still counts as finished, so a product callback that arrives later can
                // update the screen.
                isFind = true;
                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                // Only the callback that finishes second decides the container. It shows the
                // failure view only when nothing at all has loaded.
                if (isHuiBen){
                    mBookDeskRecyclerViewAdapter.notifyDataSetChanged();
                    if (mBookDeskBean == null
                            && (mEpaperInfoList == null || mEpaperInfoList.size() == 0)
                    ) {
                        showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                    }
                }
            }

            @Override
            public void failed(Object obj) {
                super.failed(obj);
                isFind = true;
                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                if (isHuiBen){
                    mBookDeskRecyclerViewAdapter.notifyDataSetChanged();
                    if (mBookDeskBean == null
                            && (mEpaperInfoList == null || mEpaperInfoList.size() == 0)
                    ) {
                        showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                    }
                }
            }

            @Override
            public void success(Object obj) {
                isFind = true;
                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                try {
                    Log.e(TAG, "success: "+new Gson().toJson(obj));
                    // A response that is not a BookDeskBean keeps the previous bean. If products
                    // are also done and nothing is loaded, the failure view appears.
                    if (obj != null && obj instanceof BookDeskBean) {
                        mBookDeskBean = (BookDeskBean) obj;
                        mBookDeskRecyclerViewAdapter.updateData(mBookDeskBean,false);
                        if (isHuiBen){
                            setIsShow();
                        }
                    } else if (isHuiBen){
                        if (mBookDeskBean == null && (mEpaperInfoList == null || mEpaperInfoList.size() == 0)) {
                            showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG, "success e: "+e);
                }
                if (isHuiBen){
                    mBookDeskRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Treats the home-page lists as empty when mBookDeskBean is not set. The list of my books comes
     * from the product request, not from the home page.
     */
    private void setIsShow() {
        // Passes mEpaperInfoList as the book list, so a home page with no subjects, dub videos or
        // ads still shows content when at least one product is loaded.
        if (isJctbAndKwtzAndDubAndAdsEmpty(mBookDeskBean == null ? null : mBookDeskBean.getSubject(), mEpaperInfoList,
                mBookDeskBean == null ? null : mBookDeskBean.getDubvideo(), mBookDeskBean == null ? null : mBookDeskBean.getAds())
        ) {
            showContainerType(ContainerType.TYPE_NO_DATA);
        } else {
            showContainerType(ContainerType.TYPE_HAVE_DATA);
        }
    }

    /**
     * Exactly one of the three containers is visible afterwards. Any type other than the two
     * checked here shows the content list.
     */
    private void showContainerType(ContainerType type) {
        if (type == ContainerType.TYPE_NO_NET_FAILED) {
            mSwipeToLoadLayout.setVisibility(View.GONE);
            mLlLoadFailed.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        } else if (type == ContainerType.TYPE_NO_DATA) {
            mSwipeToLoadLayout.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
            mLlLoadFailed.setVisibility(View.GONE);
        } else {
            mSwipeToLoadLayout.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
            mLlLoadFailed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // When offline, no request is made. After 300 ms a toast is shown and the refresh
        // indicator is stopped so it does not spin forever.
        if (NetworkUtils.isOnline()) {
            isFind = false;
            isHuiBen = false;
            getBookDeskHomePageFromNet();
            getBookBooksFromNet();
        } else {
            mHandler.postDelayed(() -> {
                ToastUtil.INSTANCE.toastCenterNoNetError();
                mSwipeToLoadLayout.setRefreshing(false);
            }, 300);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is dropped whenever the double-click check returns false.
        if (!DoubleClickCheckUtils.vertify500Duration()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_go_to_resource_center) {
            MeJumpManager.jumpToResourseCenterH5Activity(mActivity, R.string.go_back, getResources().getString(R.string.resource_center));
        } else if (id == R.id.btn_retry) {
            // Retry clears both flags so the two new callbacks coordinate the same way as in the
            // first load.
            isFind = false;
            isHuiBen = false;
            getBookDeskHomePageFromNet();
            getBookBooksFromNet();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the receiver and EventBus registrations made in onCreateView, so every view
        // creation registers once and every view destruction unregisters once.
        unregisterReceiver();
        EventBus.getDefault().unregister(this);
    }

    private void getBookBooksFromNet() {
        EpaperDao.getInstance().getProductsbybookmark(EApplication.BRAND_ID, 5, 1, 3, new BaseExtCallBack(getContext()) {
            @Override
            public void failed(int errorCode, Object obj) {
                super.failed(errorCode, obj);
                // Marks the product side as finished even on failure. The screen is updated here
                // only if the home-page side has already finished.
                isHuiBen = true;
                if (isFind){
                mBookDeskRecyclerViewAdapter.notifyDataSetChanged();
                    if (mBookDeskBean == null && (mEpaperInfoList == null || mEpaperInfoList.size() == 0)) {
                        showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                    }
                }
            }

            @Override
            public void failed(Object obj) {
                super.failed(obj);
                isHuiBen = true;
                if (isFind){
                mBookDeskRecyclerViewAdapter.notifyDataSetChanged();
                    if (mBookDeskBean == null && (mEpaperInfoList == null || mEpaperInfoList.size() == 0)) {
                        showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                    }
                }
            }

            @Override
            public void success(Object obj) {
                try {
                    isHuiBen = true;
                    // Only a BookMarkPageInfo with a non-null product list replaces
                    // mEpaperInfoList; any other response keeps the previous list.
                    if (obj != null && obj instanceof BookMarkPageInfo) {
                        BookMarkPageInfo bookMarkPageInfo = (BookMarkPageInfo) obj;
                        List<EpaperInfo> productBeanList = bookMarkPageInfo.getProduct();
                        if (productBeanList != null && productBeanList.size() >= 0) {
                            mEpaperInfoList = productBeanList;
                            mBookDeskRecyclerViewAdapter.updateData(mEpaperInfoList);
                            // setIsShow runs only when the home-page side is done, so the
                            // container is chosen once, with both results present.
                            if (isFind){
                            setIsShow();}
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }if (isFind){
                mBookDeskRecyclerViewAdapter.notifyDataSetChanged();}
            }
        });
    }

}
