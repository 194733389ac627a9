/*
 * Shows the signed-in user's bookshelf as a paged list and lets them add books or delete several
 * at once. On start it first shows the cached list read back from storage, then fetches page 1
 * from the server. Pull-to-refresh, the retry button and returning from the add or edit screens
 * all restart from page 1, while pull-up requests the next page. The shared fields isRefesh and
 * mPageIndex tell the single network callback whether to replace or append the list and which page
 * comes next. Edit mode, toggled by the mode button, gathers books picked through event-bus events
 * into mDeleteInfoList, and the add button becomes a delete button that confirms and uploads those
 * picks.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baidu.mobstat.StatService;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.DeviceUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.AddEvent;
import com.obsavik.epaper.modules.epaper.adapter.BookCaseAdapter;
import com.obsavik.epaper.modules.epaper.bean.DeleteEP;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.UserEpage;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EpaperFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private final String TAG = "EpaperFragment";
    private View rootView;
    /**
     * True means the next server result replaces the list and restarts paging; false means it is
     * appended as a further page. Callers set it just before calling getBookcaseFromNet, and the
     * success callback reads it.
     */
    protected boolean isRefesh = true;
    /**
     * Cover size handed to the adapter, derived from the screen width in init.
     */
    private float bookWidth;
    private float bookHeight;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recycler_view;
    private BookCaseAdapter mBookCaseAdapter;
    private int height;
    private int width;
    /**
     * Number of books requested per page.
     */
    private int mPageSize = 12;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, so
     * after page 1 returns books it becomes 2 and onLoadMore asks for page 2.
     */
    private int mPageIndex = 1;
    /**
     * Set true when a refresh returns no books, which shows the no-book tips and hides the mode
     * button; an empty appended page leaves it unchanged.
     */
    protected boolean isEmpty = false;
    private TitleBar epaper_title_bar;
    private View handle_no_book_tips;
    private View handle_no_net_tips;
    private TextView btn_change_mode;
    private TextView btn_add_book;

    /**
     * Values compared against AddEvent.getEvent() in onEventMainThread.
     */
    public static final int REFRESH_LOCAL_BOOK_LIST = 1;
    public static final int JUMP_TO_EDIT_BOOK = 2;
    public static final int ADD_DELETE_BOOK = 3;
    /**
     * Current shelf contents; after a fetch it may end with a marker entry whose add-entrance flag
     * is set.
     */
    private List<EpaperInfo> mEpaperInfoList = new ArrayList<>();
    /**
     * Books picked for deletion in edit mode, kept free of duplicates by the contains check;
     * cleared when edit mode ends and after a successful delete.
     */
    private List<EpaperInfo> mDeleteInfoList = new ArrayList<>();
    private boolean isEditMode = false;

    /**
     * Per-user key made by appending the user id to a fixed prefix.
     */
    private String getSaveBookIdKey() {
        String userId = SerializableManager.getInstance().getUserId(true);
        return "SHARE_KEY_BOOK_ID" + userId;
    }


    public static EpaperFragment newInstance() {
        EpaperFragment fragment = new EpaperFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_epaper, container, false);
        return rootView;
    }

    /**
     * Order matters: views must be found before listeners are attached, and init must create the
     * adapter before loadData, because the load callbacks write into mBookCaseAdapter. The
     * EventBus registration made last is undone in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initEvent();
        init();
        loadData();
        EventBus.getDefault().register(this);
    }

    private void findViews() {
        recycler_view = rootView.findViewById(R.id.swipe_target);
        swipeToLoadLayout = rootView.findViewById(R.id.swipe_toLoad_layout);
        // Books are laid out in a vertical single-column list.
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        epaper_title_bar = rootView.findViewById(R.id.epaper_title_bar);
        handle_no_book_tips = rootView.findViewById(R.id.handle_no_book_tips);
        handle_no_net_tips = rootView.findViewById(R.id.handle_no_net_tips);
        btn_change_mode = rootView.findViewById(R.id.btn_change_mode);
        btn_add_book = rootView.findViewById(R.id.btn_add_book);
    }

    protected void initEvent() {
// 设置下拉刷新监听器
        swipeToLoadLayout.setOnRefreshListener(this);
        // 设置上拉加载更多监听器
        swipeToLoadLayout.setOnLoadMoreListener(this);
        btn_change_mode.setOnClickListener(this);
        // The add button doubles as the delete button: in edit mode it opens the confirm dialog
        // only when something is selected, otherwise it opens the add-book screen, whose result
        // returns to onActivityResult under REQ_CODE_TO_ADD_BOOK.
        rootView.findViewById(R.id.btn_add_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEditMode) {
                    if (!mDeleteInfoList.isEmpty()) {
                        confirmDelet();
                    }
                } else
                    EpaperJumpManager.jumpToAddBook(R.string.go_back, mActivity, EpaperFragment.this, REQ_CODE_TO_ADD_BOOK);
            }
        });
        // Opens the add-book screen whatever the current mode is.
        rootView.findViewById(R.id.tx_add_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EpaperJumpManager.jumpToAddBook(R.string.go_back, mActivity, EpaperFragment.this, REQ_CODE_TO_ADD_BOOK);
            }
        });
        // Retry restarts from page 1 as a full refresh.
        rootView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRefesh = true;
                mPageIndex = 1;
                getBookcaseFromNet(mPageIndex);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the mode button is routed here; each tap flips between normal and edit mode.
        switch (view.getId()) {
            case R.id.btn_change_mode:
                if (!isEditMode) {
                    changeEditMode(true);
                } else {
                    changeEditMode(false);

                }
                break;

        }
    }


    private void init() {
        // Height excludes 92 dp of screen space.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels - DeviceUtils.dip2px(92);

        // Each cover is 30% of screen width at a 150:210 ratio, e.g. 1080 px wide gives 324 px by
        // 453.6 px.
        bookWidth = width * 0.3f;
        bookHeight = bookWidth * 210f / 150f;
        mBookCaseAdapter = new BookCaseAdapter(this, bookWidth, bookHeight);
        recycler_view.setAdapter(mBookCaseAdapter);
        epaper_title_bar.setTitle("书桌");
        epaper_title_bar.hideBackBar();

    }

    /**
     * Start-up entry point, showing the cached shelf before the network reply arrives.
     */
    public void loadData() {
        getLocalBookcase();
    }

    @Override
    public void onResume() {
        super.onResume();
        CWLog.e("TAT", "【Fragement】" + "----onResume");
        // Paired with the StatService call in onPause so page time can be tracked.
        StatService.onResume(getActivity());
        boolean isEpaperShown = ((MainActivity) mActivity).getCurFragment() instanceof EpaperFragment;

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread by its naming convention. JUMP_TO_EDIT_BOOK opens the
     * edit screen with the whole list; ADD_DELETE_BOOK adds or removes one book from the delete
     * set, mirrors the flag onto the matching adapter item and recolours the delete button.
     */
    public void onEventMainThread(AddEvent event) {

        if (event.getEvent() == JUMP_TO_EDIT_BOOK) {
            EpaperJumpManager.jumpToEditBook(R.string.go_back, mActivity, this, mEpaperInfoList, REQ_CODE_TO_EDIT_BOOK);

        } else if (event.getEvent() == ADD_DELETE_BOOK) {
            if (event.isSelect()) {
                if (mDeleteInfoList == null) {
                    mDeleteInfoList = new ArrayList<>();
                }
                // The contains check depends on EpaperInfo equality and stops a repeated select
                // event from adding the same book twice.
                if (!mDeleteInfoList.contains(event.getEpaperInfo())) {
                    mDeleteInfoList.add(event.getEpaperInfo());
                }

            } else {
                if (mDeleteInfoList.contains(event.getEpaperInfo())) {
                    mDeleteInfoList.remove(event.getEpaperInfo());
                }
            }
            // Matches adapter items by product id and stops at the first match, so only one item's
            // flag changes.
            for (int i = 0; i < mBookCaseAdapter.getDataList().size(); i++) {
                if (mBookCaseAdapter.getDataList().get(i).getProductId().equals(event.getEpaperInfo().getProductId())) {
                    mBookCaseAdapter.getDataList().get(i).setSelectDelete(event.isSelect());
                    break;
                }
            }
            Log.d(TAG, "#######mDeleteInfoList.size()########" + mDeleteInfoList.size());
            // Red signals that delete will act; gray means nothing is selected.
            if (mDeleteInfoList.isEmpty()) {
                btn_add_book.setTextColor(getResources().getColor(R.color.gray));
            } else {
                btn_add_book.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }

    /**
     * The message is formatted with the number of picked books; only the positive button deletes,
     * while cancel or a tap outside just closes the dialog.
     */
    private void confirmDelet() {

        CWDialog dialog = new CWDialog(getActivity());
        dialog.setMessage(getString(R.string.str_confirm_delete, mDeleteInfoList.size()));
        dialog.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDelBookcase();
            }
        });
        dialog.setNegativeButton(R.string.str_cancel, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reads the cached shelf under the fixed key. On success it shows the cache at once and then
     * refreshes page 1; on status failure it fetches only when online and otherwise shows the
     * no-network tip; the other failure does nothing.
     */
    public void getLocalBookcase() {
        SerializableManager.getInstance().deSerialize(getSerilizeBookListKey(), new BaseCallBack() {
            @Override
            public void success(Object obj) {
                // The cache holds whatever getBookcaseFromNet serialized, which is a List of
                // EpaperInfo.
                mEpaperInfoList = (List<EpaperInfo>) obj;
                mBookCaseAdapter.setDataList(mEpaperInfoList);
                isRefesh = true;
                mPageIndex = 1;
                getBookcaseFromNet(mPageIndex);
            }

            @Override
            public void failed(Object obj) {

            }

            @Override
            public void failed(int status, Object obj) {
                //反序列化失败，需要判断网络是否OK，OK就请求网络，失败就提示失败
                if (NetworkUtils.isOnline()) {
                    isRefesh = true;
                    mPageIndex = 1;
                    getBookcaseFromNet(mPageIndex);
                } else {
                    handle_no_net_tips.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * Only RESULT_OK results act; both the edit and add screens trigger a reload from page 1 so
     * the shelf shows their changes, and cancelled results leave the list as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_TO_EDIT_BOOK:
                    Log.d(TAG, "#####删除书籍完成####");
                    isRefesh = true;
                    mPageIndex = 1;
                    getBookcaseFromNet(1);
                    break;
                case REQ_CODE_TO_ADD_BOOK:
                    Log.d(TAG, "##### 添加书籍完成####");
                    isRefesh = true;
                    mPageIndex = 1;
                    getBookcaseFromNet(1);
                    break;
            }
        }
    }

    /**
     * Without user info it returns before any request and touches no views.
     */
    private void getBookcaseFromNet(final int pageIndex) {
        SerializableManager.getInstance().getIsFirstLogin(true);
        if (EApplication.getInstance().getUserInfoBase() == null) {
            return;
        }
        // The user id is turned into a string by appending an empty string before passing it to
        // the callback.
        EpaperDao.getInstance().getEpageBookcase(EApplication.BRAND_ID, pageIndex, mPageSize, new BaseExtCallBack(mActivity, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

            // Stops both swipe indicators and the progress dialog and shows an error toast, but
            // leaves the no-network tip as it was.
            @Override
            public void failed(int status, Object obj) {
                super.failed(status, obj);
                CWLog.e("TAT", "【" + TAG + "】    " + "书籍列表获取失败1");
                showToastError(status, obj);
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                hideCricleProgress();

            }

            @Override
            public void failed(Object obj) {
                super.failed(obj);
                CWLog.e("TAT", "【" + TAG + "】    " + "书籍列表获取失败2");
                hideCricleProgress();
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                if (!NetworkUtils.isOnline()) {
                    Log.d(TAG, "######无网络#####");
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                    handle_no_net_tips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void success(Object obj) {
                CWLog.e("TAT", "【" + TAG + "】    " + "书籍列表获取成功");
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // A null reply is treated as an empty page.
                UserEpage userEpage = (UserEpage) obj;
                List<EpaperInfo> epaperInfoList = new ArrayList<>();
                if (userEpage != null) {
                    epaperInfoList = userEpage.getProduct();
                }
                // On refresh, a non-empty page overwrites the cache and advances the page index,
                // while an empty page sets isEmpty and leaves the old cache in place.
                if (isRefesh) {
                    if (epaperInfoList != null && epaperInfoList.size() > 0) {
                        isEmpty = false;
                        SerializableManager.getInstance().serialize(getSerilizeBookListKey(), (Serializable) epaperInfoList);
                        mPageIndex++;
                    } else {
                        epaperInfoList = new ArrayList<>();
                        isEmpty = true;
                    }
                    mEpaperInfoList = epaperInfoList;
                    //加号入口 这里放入一个标记为添加入口的书籍实体类，adapter据此显示添加入口
                    //如果总数返回 匹配了当前列表数 就添加唯一入口
                    if (null != userEpage && userEpage.getTotalCount() == mEpaperInfoList.size()) {
                        EpaperInfo epaperInfo = new EpaperInfo();
                        epaperInfo.setAddEntrance(true);
                        mEpaperInfoList.add(epaperInfo);
                    }
                    mBookCaseAdapter.setDataList(mEpaperInfoList);
                } else {
                    // An empty appended page only shows a toast; the page index stays put so the
                    // next pull asks for the same page.
                    if (epaperInfoList != null && epaperInfoList.size() > 0) {
                        isEmpty = false;
                        mEpaperInfoList.addAll(epaperInfoList);
                        if (null != userEpage && userEpage.getTotalCount() == mEpaperInfoList.size()) {
                            EpaperInfo epaperInfo = new EpaperInfo();
                            epaperInfo.setAddEntrance(true);
                            mEpaperInfoList.add(epaperInfo);
                        }
                        mBookCaseAdapter.setDataList(mEpaperInfoList);
                        Log.d(TAG, "######mBookCaseAdapter.getDataList().size()#####" + mBookCaseAdapter.getDataList().size());
                        mPageIndex++;
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }

                // Any successful reply hides the no-network tip.
                handle_no_net_tips.setVisibility(View.GONE);
                // An empty shelf also forces edit mode off and broadcasts that the tab bar should
                // be shown.
                if (isEmpty) {
                    handle_no_book_tips.setVisibility(View.VISIBLE);
                    btn_change_mode.setVisibility(View.INVISIBLE);
                    changeEditMode(false);
                    getActivity().sendBroadcast(new Intent("BROADCAST_SHOW_TAB_BAR"));
                } else {
                    handle_no_book_tips.setVisibility(View.GONE);
                    btn_change_mode.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Leaving edit mode restores the labels, shows the tab bar, and clears the selection both in
     * mDeleteInfoList and on every adapter item flag. Entering hides the tab bar by broadcast and
     * starts the delete label gray until onEventMainThread sees a selection.
     */
    private void changeEditMode(boolean isNeedEdit) {
        if (!isNeedEdit) {
            btn_change_mode.setText("编辑");
            isEditMode = false;
            mBookCaseAdapter.setEditMode(false);
            btn_add_book.setText("添加");
            btn_add_book.setTextColor(getResources().getColor(R.color.black));
            getActivity().sendBroadcast(new Intent("BROADCAST_SHOW_TAB_BAR"));
            mBookCaseAdapter.setEditMode(isEditMode);
            mDeleteInfoList.clear();
            for (int i = 0; i < mBookCaseAdapter.getDataList().size(); i++) {
                mBookCaseAdapter.getDataList().get(i).setSelectDelete(false);
            }
            mBookCaseAdapter.notifyDataSetChanged();
        } else {
            isEditMode = true;
            btn_change_mode.setText("取消");
            btn_add_book.setText("删除");
            btn_add_book.setTextColor(getResources().getColor(R.color.gray));
            getActivity().sendBroadcast(new Intent("BROADCAST_HIDE_TAB_BAR"));
            mBookCaseAdapter.setEditMode(isEditMode);
            mBookCaseAdapter.notifyDataSetChanged();
        }
    }

    private static final int REQ_CODE_ADD_SERVICE = 100;
    /**
     * Request codes handled in onActivityResult.
     */
    public static final int REQ_CODE_TO_EDIT_BOOK = 101;
    public static final int REQ_CODE_TO_ADD_BOOK = 102;
    public static final int REQ_CODE_TO_BUY_SERVICE = 103;
    private static final int REQ_CODE_EXPIRE_TO_BUY_SERVICE = 104;

    @Override
    public void onLoadMore() {
        isRefesh = false;
        getBookcaseFromNet(mPageIndex);
    }

    @Override
    public void onRefresh() {
        isRefesh = true;
        mPageIndex = 1;
        getBookcaseFromNet(1);
    }

    /**
     * Builds one DeleteEP per picked book from its product id and its server's id. After the
     * upload succeeds it clears the selection, leaves edit mode and refreshes from page 1.
     */
    public void setDelBookcase() {
        ArrayList<DeleteEP> deleteEPList = new ArrayList<>();
        for (EpaperInfo epaperInfo : mDeleteInfoList) {
            DeleteEP deleteEP = new DeleteEP();
            deleteEP.setProductId(epaperInfo.getProductId());
            deleteEP.setServiceId(epaperInfo.getServer().getId());
            deleteEPList.add(deleteEP);
        }
        // Nothing is sent when no books are picked.
        if (deleteEPList.size() == 0) {
            return;
        }
        showCricleProgress();
        //上传要删除的书籍到服务器
        EpaperDao.getInstance().setDelBookcaseToServerByList(EApplication.BRAND_ID, deleteEPList, new BaseExtCallBack(getActivity()) {

            @Override
            public void success(Object obj) {
                CWLog.e("TAT", "setDelBookcase  " + "上传成功");
                Log.d(TAG, "######删除成功#####");
                mDeleteInfoList.clear();
                changeEditMode(false);
                onRefresh();
                hideCricleProgress();
            }

            @Override
            public void failed(int status, Object obj) {
                super.failed(status, obj);
                CWLog.e("TAT", "setDelBookcase " + "上传失败");
                hideCricleProgress();
                // Logs the failure payload as text.
                Log.d(TAG, "######删除失败#####" + obj.toString());
            }

            @Override
            public void failed(Object obj) {
                super.failed(obj);
                CWLog.e("TAT", "setDelBookcase " + "上传失败");
                hideCricleProgress();
            }
        });
    }

    /**
     * Fixed key, with no user id, shared by the read in getLocalBookcase and the write in
     * getBookcaseFromNet.
     */
    private String getSerilizeBookListKey() {
        return "SHARE_KEY_BOOKCASE";
    }
}
