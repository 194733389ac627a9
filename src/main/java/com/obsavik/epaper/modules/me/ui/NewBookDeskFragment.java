/*
 * Shows a book desk screen that fills itself first from a locally deserialized copy and then from
 * the network, and switches between a list, an empty-state panel and a load-failed panel. When the
 * view is created the cached bean is loaded; if deserialization fails, the home page is requested
 * using the grade of the class held by EApplication. A refresh event first fetches the class list
 * and stores the chosen class both serialized and in EApplication, and only then requests the home
 * page, so the grade matches the new class. mBookDeskBean is shared state: once any data has
 * loaded, later failures leave it on screen instead of showing the failure panel. Pull-to-refresh,
 * the broadcast and the retry button all reach the same network request.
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
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.adapter.BookDeskRecyclerViewAdapter;
import com.obsavik.epaper.modules.me.bean.BookDeskBean;
import com.obsavik.epaper.modules.me.bean.BookmarkBean;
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
import java.util.List;

public class NewBookDeskFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {
    private static final String TAG = "===NewBookDeskFragment";
    private LinearLayout mLlNoData;
    private LinearLayout mLlLoadFailed;
    private TextView mTvGotoResourceCenter;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    RecyclerView mRecyclerView;
    private Button mBtnRetry;
    /**
     * Last desk data received from the cache or the network. It is null until one of them
     * delivers, and every failure path checks it to decide whether the load-failed panel should
     * replace the screen.
     */
    private BookDeskBean mBookDeskBean;
    private BookDeskRecyclerViewAdapter mBookDeskRecyclerViewAdapter;

    public static NewBookDeskFragment newInstance() {
        NewBookDeskFragment fragment = new NewBookDeskFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_book_desk, container, false);
        // findViews must run first, because initEvent and init dereference the view fields it
        // assigns.
        findViews(view);
        initEvent();
        init();
        // The receiver and the EventBus subscription are registered on each view creation and
        // released in onDestroyView, so the two must stay paired with that teardown.
        registerBoradcastReceiver();
        EventBus.getDefault().register(this);
        // Runs after init, so the adapter already exists when the cache callback calls updateData
        // on it.
        loadLocalHomePageData();
        return view;
    }

    /**
     * 注册广播接收者，用于监听刷新教材桌面的广播
     */
    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK");
        // Registered on the host activity rather than the fragment, so unregisterReceiver must use
        // the same activity in onDestroyView.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if ("BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK".equals(action)) {
                // The home page request is not made inside onReceive; it is posted to mHandler and
                // runs one second later.
                mHandler.postDelayed(() -> getBookDeskHomePageFromNet(), 1000);
            }
        }
    };

    /**
     * Handles no messages. In this class it is used only to post delayed runnables.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    private void findViews(View rootView) {
        mLlNoData = rootView.findViewById(R.id.ll_no_data);
        mLlLoadFailed = rootView.findViewById(R.id.ll_load_failed);
        mTvGotoResourceCenter = rootView.findViewById(R.id.tv_go_to_resource_center);
        mSwipeToLoadLayout = rootView.findViewById(R.id.swipe_toLoad_layout);
        mBtnRetry = rootView.findViewById(R.id.btn_retry);
        mRecyclerView = rootView.findViewById(R.id.swipe_target);
    }

    private void initEvent() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mTvGotoResourceCenter.setOnClickListener(this);
        mBtnRetry.setOnClickListener(this);
    }

    private void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // On a first creation mBookDeskBean is still null, so the adapter starts without data
        // until updateData supplies some.
        mBookDeskRecyclerViewAdapter = new BookDeskRecyclerViewAdapter(mActivity, mBookDeskBean);
        mRecyclerView.setAdapter(mBookDeskRecyclerViewAdapter);
        mRecyclerView.setFocusable(false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void onEventMainThread(RefreshNewBookDesk refreshNewBookDeskEvent) {
        // An unconditional event always reloads. A conditional one reloads only when the list is
        // hidden, which showContainerType does for both the no-data and the load-failed panels, so
        // a visible list is left alone.
        if (refreshNewBookDeskEvent.isRefreshUnconditional()) {
            //无条件的刷新
            getAndSerializeClassList();
        } else {
            //有条件的刷新,列表不可见时才刷新
            if (mSwipeToLoadLayout.getVisibility() != View.VISIBLE) {
                getAndSerializeClassList();
            }
        }
    }

    /*我的-教材桌面-首页*/
    private void loadLocalHomePageData() {
        // The progress indicator is shown only when there is a parent fragment and it is not
        // hidden.
        if (getParentFragment() != null && !getParentFragment().isHidden()) {
            showCricleProgress();
        }
        SerializableManager.getInstance().deSerialize("SHARE_KEY_BOOK_DESK_HOME_PAGE", new BaseCallBack() {
            @Override
            public void failed(int errorCode, Object data) {
                // The coded failure delegates to the one-argument version, so both failure kinds
                // fall back to the network request.
                failed(data);
            }

            @Override
            public void failed(Object data) {
                getBookDeskHomePageFromNet();
            }

            @Override
            public void success(Object data) {
                // A success with null data changes nothing here and starts no network request.
                if (data != null) {
                    try {
                        hideCricleProgress();
                        mBookDeskBean = (BookDeskBean) data;
                        // Cached data is passed with the flag true; the network path at the end of
                        // this class passes false.
                        mBookDeskRecyclerViewAdapter.updateData(mBookDeskBean, true);
                        if (isJctbAndKwtzAndDubAndAdsEmpty(mBookDeskBean.getSubject(), mBookDeskBean.getBookmark(), mBookDeskBean.getDubvideo(), mBookDeskBean.getAds())) {
                            showContainerType(ContainerType.TYPE_NO_DATA);
                        } else {
                            showContainerType(ContainerType.TYPE_HAVE_DATA);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The four flags are fields overwritten by each call to the check below, so they only reflect
     * the most recent bean tested.
     */
    boolean isJiaoCaiTongbuEmpty = false;
    boolean isKeWaiTuoZhanEmpty = false;
    boolean isDubVideoEmpty = false;
    boolean isAdsEmpty = false;

    /*教材桌面-只有教材同步、课外拓展、配音视频和广告四项都为空时，才算没有数据*/
    public boolean isJctbAndKwtzAndDubAndAdsEmpty(List<SubjectBean> subjectBean, List<BookmarkBean> bookmarkBean, List<WorkContent> dubVideoBean, List<Ad> adsBean) {
        isJiaoCaiTongbuEmpty = bookmarkBean == null || bookmarkBean.size() == 0;
        isKeWaiTuoZhanEmpty = subjectBean == null || subjectBean.size() == 0;
        isDubVideoEmpty = dubVideoBean == null || dubVideoBean.size() == 0;
        isAdsEmpty = adsBean == null || adsBean.size() == 0;
        // True only when all four lists are null or empty. For example, empty subjects, bookmarks
        // and videos with one ad give false, and the list stays visible.
        if (isJiaoCaiTongbuEmpty && isKeWaiTuoZhanEmpty && isDubVideoEmpty && isAdsEmpty) {
            return true;
        } else {
            return false;
        }
    }

    private void getAndSerializeClassList() {
        MeDao.getInstance().getClassList(EApplication.BRAND_ID, new BaseCallBack() {
            @Override
            public void success(Object object) {
                List<Clazz> tempClassList = (List<Clazz>) object;
                Clazz clazz = null;
                Clazz localSerizClass = EApplication.getInstance().getClazz();
                if (tempClassList != null && !tempClassList.isEmpty()) {
                    // indexOf depends on Clazz equality. With a list [A, B] and stored class B,
                    // index is 1 and B is kept; with a stored class not in the list, or none,
                    // index is -1 and the first class is chosen.
                    int index = tempClassList.indexOf(localSerizClass);
                    if (index < 0) index = 0;
                    clazz = tempClassList.get(index);
                }
                //序列化
                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", clazz);
                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) tempClassList);

                EApplication.getInstance().setClazzs(tempClassList);
                EApplication.getInstance().setClazz(clazz);
                // Called after setClazz so that getBookDeskHomePageFromNet reads the grade of the
                // newly chosen class.
                getBookDeskHomePageFromNet();
            }

            @Override
            public void failed(int errorCode, Object object) {
                CWLog.d(TAG, "\u62c9\u53d6\u73ed\u7ea7\u5217\u8868\u5931\u8d25:" + errorCode);

                // On failure the spinner and the pull-refresh indicator are stopped. The failure
                // panel appears only if no desk data was ever loaded, so an earlier list stays
                // visible.
                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                if (mBookDeskBean == null) {
                    showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                }
            }

            @Override
            public void failed(Object object) {
                CWLog.d(TAG, "\u62c9\u53d6\u73ed\u7ea7\u5217\u8868\u5931\u8d25:" + object);

                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                if (mBookDeskBean == null) {
                    showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                }
            }
        });
    }


    public void getBookDeskHomePageFromNet() {
        // Grade 0 is sent when EApplication holds no class, for example after a class list fetch
        // that returned nothing.
        int gradeId = 0;
        if (EApplication.getInstance().getClazz() != null) {
            gradeId = EApplication.getInstance().getClazz().getGradeId();
        }
        EpaperDao.getInstance().getBookDeskHomePage(EApplication.BRAND_ID, gradeId, new BaseExtCallBack(getActivity()) {

            @Override
            public void failed(int errorCode, Object object) {
                // The super call runs BaseExtCallBack's own failure handling before this fragment
                // resets its progress and refresh state.
                super.failed(errorCode, object);
                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                if (mBookDeskBean == null) {
                    showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                }
            }

            @Override
            public void failed(Object data) {
                super.failed(data);
                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                if (mBookDeskBean == null) {
                    showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                }
            }

            @Override
            public void success(Object object) {
                hideCricleProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                try {
                    // The whole response is logged as JSON at error level before the type check.
                    Log.e(TAG, "success: " + new Gson().toJson(object));
                    // A response that is not a BookDeskBean is handled like a failure: the failure
                    // panel is shown only when nothing had been loaded before.
                    if (object!=null&&object instanceof BookDeskBean) {
                        mBookDeskBean = (BookDeskBean) object;
                        mBookDeskRecyclerViewAdapter.updateData(mBookDeskBean, false);
                        if (isJctbAndKwtzAndDubAndAdsEmpty(mBookDeskBean.getSubject(), mBookDeskBean.getBookmark(), mBookDeskBean.getDubvideo(), mBookDeskBean.getAds())) {
                            showContainerType(ContainerType.TYPE_NO_DATA);
                        } else {
                            showContainerType(ContainerType.TYPE_HAVE_DATA);
                        }
                    } else {
                        if (mBookDeskBean == null) {
                            showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                        }
                    }
                } catch (Exception e) {


                }
            }
        });
    }

    private void showContainerType(ContainerType containerType) {
        // Exactly one of the three containers ends up visible. Any type other than NO_NET_FAILED
        // and NO_DATA shows the list.
        if (containerType == ContainerType.TYPE_NO_NET_FAILED) {
            mSwipeToLoadLayout.setVisibility(View.GONE);
            mLlLoadFailed.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        } else if (containerType == ContainerType.TYPE_NO_DATA) {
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
        // Only the home page is reloaded here; the class list is not fetched again.
        if (NetworkUtils.isOnline()) {
            getBookDeskHomePageFromNet();
        } else {
            // When offline, no request is sent; the toast and the end of the refresh animation are
            // posted 300 ms later.
            mHandler.postDelayed(() -> {
                ToastUtil.INSTANCE.toastCenterNoNetError();

                mSwipeToLoadLayout.setRefreshing(false);
            }, 300);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks for which DoubleClickCheckUtils.vertify500Duration returns false are dropped
        // before any action.
        if (!DoubleClickCheckUtils.vertify500Duration()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_go_to_resource_center:
                MeJumpManager.jumpToResourseCenterH5Activity(mActivity, R.string.go_back, getResources().getString(R.string.resource_center));
                break;
            case R.id.btn_retry:
                // Retries with whichever class EApplication currently holds, without fetching the
                // class list again.
                getBookDeskHomePageFromNet();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver();
        EventBus.getDefault().unregister(this);
    }

}
