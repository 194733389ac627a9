/*
 * Shows a paged, filterable list of books the user can open or buy, and reloads it whenever a
 * filter, a refresh gesture, a returned result or a status broadcast asks for it. The two filter
 * values, grade and serviceId, are shared state read by every call to getEpageUserProduct, and
 * curPage holds the page last asked for. The grade and service pickers, the retry button and the
 * receiver each set that state and restart from page 1. getServicesList fills serverList, which
 * the service picker and its click listener both index into, and each book fetch ends by switching
 * among three mutually exclusive views: the list, an empty view and a no-network view.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.AddBookAdapter;
import com.obsavik.epaper.modules.epaper.adapter.AddBookPopupAdapter;
import com.obsavik.epaper.modules.epaper.bean.BookCaseBean;
import com.obsavik.epaper.modules.epaper.bean.ChooseGradeBean;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.dao.EpaperRequest;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.RequestCode;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the header refresh, footer refresh and click callbacks itself, so initEvent wires
 * them by passing this.
 */
public class AddBookActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
    public String TAG = "AddBookActivity";
    private LinearLayout ll_service_choose, ll_grade_choose;
    private PullToRefreshView mRefreshView;
    private EApplication mEApplication;
    private View noDataView;
    private List<EpaperInfo> mEpaperInfos;
    private Handler handler = new Handler();
    /**
     * Sent as the page size on every list request; the footer state compares the adapter's total
     * against the server's pageCount, not against this value.
     */
    private static final int LOAD_PAGE_SIZE = 30;// 数据载入条数

    private final int defult_page = 1;
    /**
     * Header refresh, filter changes, retry, the broadcast and any RESULT_OK return put this back
     * to 1; only onFooterRefresh advances it.
     */
    private int curPage = defult_page;
    private Button mBtnRetry;
    private View ll_noNet;
    private boolean fromBookShop = false;
    private View topView;
    private View footView;
    private View popupView;
    public static final int REFRESH_LOCAL_BOOK_LIST = 1;
    private ListView addBookLV;
    private AddBookAdapter addBookAdapter;
    private TextView shopTv, promptTv, promptTv2;
    /**
     * Taken from the jumpToService extra; when true, loadData opens the resource center page
     * before loading the list.
     */
    private boolean next = false;
    private Clazz clazz;
    private ChooseServiceDialog chooseServiceDialog;
    private ListView popListView;
    private TextView tv_service_name;
    private Service mService;
    /**
     * Never reassigned; it is only passed to the AddBookAdapter constructor in init.
     */
    private boolean fromAddBook = true;
    private AddBookPopupAdapter popAdapter;
    private CWDialog mErrorDialog = null;
    private TextView confirmTv;
    /**
     * Set from the CLOSE_ADDBOOKACTIVITY extra when the book directory screen returns RESULT_OK.
     */
    private boolean mIsClose = false;
    /**
     * Cleared and refilled in place by getServicesList, so the positions the service picker
     * reports index this same list.
     */
    private List<EpaperInfo.Server> serverList = new ArrayList<>();
    /**
     * Filled once, lazily, by createGradeListBean the first time the grade picker opens.
     */
    private List<ChooseGradeBean> chooseGradeBeanList = new ArrayList<>();
    private ChooseGradeDialog chooseGradeDialog;
    private TextView tv_grade;
    private List<ServiceDetail> currentPopWinDetailList;
    /**
     * Applies the tapped grade as the list filter and reloads from page 1; position indexes
     * chooseGradeBeanList directly, so tapping the second entry sets grade to 1109.
     */
    private AdapterView.OnItemClickListener onGradeItemClickLister = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            ChooseGradeBean tempBean = chooseGradeBeanList.get(position);
            grade = tempBean.grade;
            tv_grade.setText(tempBean.title);
            curPage = 1;
            getEpageUserProduct(curPage);
            if (chooseGradeDialog != null && chooseGradeDialog.isShowing()) {
                chooseGradeDialog.dismiss();
            }

        }
    };
    /**
     * Starts at 0, the same id that the all-books entry prepended to serverList carries.
     */
    private String serviceId = "0";

    @Override
    protected void preCreate() {
        // Reads the launch extras; when no service extra was passed, mService stays null.
        Intent intent = this.getIntent();
        fromBookShop = intent.getBooleanExtra("fromBookShop", false);
        next = intent.getBooleanExtra("jumpToService", false);
        mService = (Service) intent.getSerializableExtra("service");
    }

    @Override
    protected int setView() {
        return R.layout.activity_add_book;
    }

    @Override
    protected void findViews() {
        addBookLV = (ListView) findViewById(R.id.add_book_lv);
        ll_search_book = (LinearLayout) findViewById(R.id.ll_search);
        noDataView = findViewById(R.id.ll_no_data);
        ll_noNet = findViewById(R.id.ll_no_net);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        mRefreshView = (PullToRefreshView) findViewById(R.id.add_book_refresh_view);
        ll_grade_choose = (LinearLayout) findViewById(R.id.ll_grade_choose);
        ll_service_choose = (LinearLayout) findViewById(R.id.ll_service_choose);
        shopTv = (TextView) findViewById(R.id.tv_go_to_resource_center);
        promptTv = (TextView) findViewById(R.id.tv_no_work_from_teacher_tip);
        promptTv2 = (TextView) findViewById(R.id.tv_no_work_from_teacher_tip2);
        mBtnRetry = (Button) findViewById(R.id.btn_retry);

        popupView = LayoutInflater.from(this).inflate(R.layout.dialog_booklist, null);
        popListView = (ListView) popupView.findViewById(R.id.dialog_booklist_list);
        footView = View.inflate(this, R.layout.list_foot_booklist, null);
        topView = View.inflate(this, R.layout.list_top_booklist, null);
        confirmTv = (TextView) topView.findViewById(R.id.yes_tv);
        // Header and footer are added here, before init calls setAdapter on popListView, which is
        // the order older Android releases require; the header is added as not selectable, so its
        // row takes no item clicks.
        popListView.addFooterView(footView);
        popListView.addHeaderView(topView, null, false);

        tv_service_name = (TextView) findViewById(R.id.tv_service_name);

    }

    @Override
    protected void initEvent() {
        mRefreshView.setOnHeaderRefreshListener(this);
        mRefreshView.setOnFooterRefreshListener(this);
        ll_grade_choose.setOnClickListener(this);
        ll_service_choose.setOnClickListener(this);

        addBookLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returns early whenever vertifyDuration() is false, so that tap opens nothing.
                if (!DoubleClickCheckUtils.vertifyDuration())
                    return;
                EpaperInfo epaperInfo = (EpaperInfo) addBookAdapter.getItem(position);

                if (epaperInfo != null) {

                    // Free books, and books whose isExpire flag is 1, open the catalog directly;
                    // any other book sends the user to buy its service, identified by serverId.
                    if (epaperInfo.getIsFree() == 1 || epaperInfo.getIsExpire() == 1) {
                        EpaperJumpManager.jumpToCatalog(R.string.go_back, AddBookActivity.this, (EpaperInfo) addBookAdapter.getItem(position), 1, 1, epaperInfo == null ? -1 : epaperInfo.getServerId());

                    } else {
                        MeJumpManager.jumpBuyService(AddBookActivity.this, R.string.go_back, epaperInfo.getServerId(), -1, 22, "");
                    }
                }
            }
        });

        shopTv.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                // Opens the same resource center page that loadData opens when next is set.
                MeJumpManager.jumpToResourseCenterH5Activity(AddBookActivity.this, R.string.go_back, getResources().getString(R.string.resource_center));
            }
        });
        mBtnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reloads the service list, without opening its picker, and the first page
                // of books; offline it only shows a toast and leaves the no-network view up.
                if (NetworkUtils.isOnline()) {
                    getServicesList(false);
                    curPage = defult_page;
                    getEpageUserProduct(curPage);
                } else {
                    toastInTop("当前网络不可用，请检查你的网络设置！");
                }


            }
        });


        ll_search_book.setOnClickListener(this);



    }

    @Override
    protected void init() {
        mEApplication = (EApplication) getApplication();
        addBookAdapter = new AddBookAdapter(this, AddBookAdapter.ADD_TYPE_NO, null, fromAddBook);
        addBookLV.setAdapter(addBookAdapter);
        setTitleText("我的书籍");
        popAdapter = new AddBookPopupAdapter(this, null);
        popListView.setAdapter(popAdapter);
        currentPopWinDetailList = new ArrayList<>();
        // Starts the grade filter from the application's class: gradeId 1103, for example, becomes
        // the string 1103 with the third-grade label. A code outside 1101 to 1109 becomes 333333
        // with the other label, matching the last picker entry. With no class the filter is 0,
        // shown as all grades.
        clazz = mEApplication.getClazz();
        if (clazz != null) {
            grade = "" + clazz.getGradeId();
            if (TextUtils.isEmpty(grade)) {
                grade = "0";
                tv_grade.setText("全部年级");
            } else if (grade.equals("1101")) {
                tv_grade.setText("一年级");
            } else if (grade.equals("1102")) {
                tv_grade.setText("二年级");
            } else if (grade.equals("1103")) {
                tv_grade.setText("三年级");
            } else if (grade.equals("1104")) {
                tv_grade.setText("四年级");
            } else if (grade.equals("1105")) {
                tv_grade.setText("五年级");
            } else if (grade.equals("1106")) {
                tv_grade.setText("六年级");
            } else if (grade.equals("1107")) {
                tv_grade.setText("七年级");
            } else if (grade.equals("1108")) {
                tv_grade.setText("八年级");
            } else if (grade.equals("1109")) {
                tv_grade.setText("九年级");
            } else if (grade.equals("1107") || grade.equals("1108") || grade.equals("1109")) {

            } else {
                grade = "333333";
                tv_grade.setText("其他");
            }
        } else {
            grade = "0";
            tv_grade.setText("全部年级");
        }

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerBoradcastReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CWLog.d("AddBook==>> ", "onNewIntent");

        // Re-runs the full load when the activity is reused, including the resource-center jump
        // when next is set; it fetches curPage as it stands, without resetting it to 1.
        loadData();
    }

    @Override
    protected void loadData() {
        if (next) {
            MeJumpManager.jumpToResourseCenterH5Activity(this, R.string.go_back, getResources().getString(R.string.resource_center));
        } else {
            // When next is false, the first-login flag stored under the current user's id is set
            // to false.
            CWSys.setSharedBoolean("SHARE_KEY_IS_FIRST_LOGIN" + SerializableManager.getInstance().getUserId(true), false);
        }

        // Both requests are started together; the book request does not wait for the service list
        // to arrive.
        getServicesList(false);

        getEpageUserProduct(curPage);


    }

    /**
     * 获取服务列表
     */
    private void getServicesList(final boolean isShowChooseGradeDialog) {
        // Offline, it shows a no-network toast and returns before the progress spinner starts, so
        // there is nothing to hide.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return;
        }
        showCricleProgress();
        EpaperRequest.getServicesList(EApplication.BRAND_ID + "", new BaseExtCallBack(this, getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object t) {
                if (t != null) {

                    serverList.clear();
                    serverList.addAll((List<EpaperInfo.Server>) t);

                    // An all-books entry with id 0 is prepended only when at least two services
                    // came back. With one service the picker holds just that service; with two it
                    // holds three entries, position 0 being the new one. Its logo is copied from
                    // the first real service.
                    if (serverList.size() > 1) {
                        EpaperInfo.Server allServer = new EpaperInfo.Server();
                        allServer.setId(0);
                        allServer.setName("全部书籍");
                        allServer.setLogo(serverList.get(0).getLogo());
                        serverList.add(0, allServer);
                    }

                    hideCricleProgress();
                    // Only onClick passes true, when the service chooser is tapped before any
                    // services are loaded; the picker then opens as soon as the list arrives.
                    if (isShowChooseGradeDialog) {
                        // The dialog is built once and reused, while later responses refill
                        // serverList in place.
                        if (chooseServiceDialog == null) {
                            chooseServiceDialog = new ChooseServiceDialog(AddBookActivity.this, serverList, onServicesItemClickLister);
                        }
                        chooseServiceDialog.show();
                    }

                }
            }

            // Both failure overloads stop the spinner before delegating to the base callback.
            @Override
            public void failed(Object type) {
                hideCricleProgress();
                super.failed(type);
            }

            @Override
            public void failed(int result, Object type) {
                hideCricleProgress();
                super.failed(result, type);
            }
        });

    }

    /**
     * Applies the tapped service as the filter and reloads from page 1; position 0 is the
     * all-books entry with id 0 whenever more than one service came back.
     */
    private AdapterView.OnItemClickListener onServicesItemClickLister = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            serviceId = "" + serverList.get(position).getId();
            tv_service_name.setText(serverList.get(position).getName());
            curPage = 1;
            getEpageUserProduct(1);
            if (chooseServiceDialog != null) {
                chooseServiceDialog.dismiss();
            }
        }
    };

    /**
     * Stays true until a request is actually sent while online, and decides whether going offline
     * shows the full no-network view or only a toast.
     */
    private boolean isFirstLoad = true;

    /**
     * Grade filter sent with every list request: 0 means all grades, 333333 the other entry, and
     * 1101 to 1109 a single grade, as listed in createGradeListBean.
     */
    private String grade = "0";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, reloads the first page before the
        // request-specific handling below.
        if (resultCode == RESULT_OK) {
            curPage = 1;
            getEpageUserProduct(1);
        }
        if (requestCode == RequestCode.AddBookActivityResquestCode.REQ_CODE_JUMP_TO_BOOK_DIRECTORY) {
            if (resultCode == RESULT_OK) {
                EpaperInfo epaperInfo = (EpaperInfo) data.getSerializableExtra("INTENT_FLAG_OBJ");
                mIsClose = data.getBooleanExtra("CLOSE_ADDBOOKACTIVITY", false);
            }
        } else if (requestCode == RequestCode.AddBookActivityResquestCode.REQ_CODE_JUMP_TO_SERVICE_LIST) {
            if (resultCode == RESULT_OK && data != null) {
                // Replaces mService with the service chosen on the service list screen.
                mService = (Service) data.getSerializableExtra("INTENT_FLAG_OBJ");
            }
        } else if (requestCode == RequestCode.AddBookActivityResquestCode.REQ_CODE_TO_SEARCH_BOOK && resultCode == RESULT_OK) {
            Log.d(TAG, "####搜索书籍而来########");
            // Passes the search screen's success on to whichever screen started this activity.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Offline, the footer spinner is stopped here because no request will complete it, and
        // curPage is left unchanged.
        if (!NetworkUtils.isOnline()) {
            CWToast.makeText_2(this, getString(R.string.connect_disable), Toast.LENGTH_LONG)
                    .setToastType(CWToast.TOAST_TYPE_ERROR).show();
            mRefreshView.onFooterRefreshComplete();
        } else {
            // curPage is advanced before the call, so when it holds 2 the request asks for page 3.
            getEpageUserProduct(++curPage);
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down always restarts at page 1, and the adapter is cleared when that response
        // arrives.
        curPage = 1;
        getEpageUserProduct(curPage);
    }

    /**
     * Adds one book to the user's bookcase on the server. On success the passed EpaperInfo is
     * marked with isBookCase 1 in place and the list is redrawn, and RESULT_OK tells the caller
     * something changed.
     */
    public void setBookcaseToServer(final EpaperInfo epaperInfo) {
        showCricleProgress();
        EpaperDao.getInstance().setBookcaseToServer(EApplication.BRAND_ID,
                epaperInfo.getPackageId(), epaperInfo.getServerId(), new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                    @Override
                    public void failed(int result, Object type) {
                        // Both failure paths show a fixed retry message and then a second toast
                        // chosen by the error type.
                        CWLog.i("TAT", "【CatalogActivity】 上传书柜记录 failed！");
                        super.failed(result, type);
                        hideCricleProgress();
                        toastInTop("添加失败，请稍后重试");
                        DialogUtil.showFailedToastByErrorType(AddBookActivity.this, type);
                    }

                    @Override
                    public void failed(Object type) {
                        super.failed(type);

                        hideCricleProgress();
                        toastInTop("添加失败，请稍后重试");
                        DialogUtil.showFailedToastByErrorType(AddBookActivity.this, type);
                    }

                    @Override
                    public void success(Object t) {
                        epaperInfo.isBookCase = 1;
                        toastInTop("1本书已添加到书桌");
                        setResult(RESULT_OK);
                        addBookAdapter.notifyDataSetChanged();
                        hideCricleProgress();
                    }
                });

    }

    /**
     * Builds a new dialog on every call and replaces mErrorDialog; the confirm button is given a
     * null listener.
     */
    public void showErrorDialog() {
        mErrorDialog = new CWDialog(this, false, false);
        mErrorDialog.setMessage(getString(R.string.error_add_book), 16, Color.BLACK);
        mErrorDialog.setPositiveButton("确定", null, true, getResources().getDrawable(R.drawable.dialog_floor_selector));
        mErrorDialog.show();
    }

    LinearLayout ll_search_book;

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the service chooser, the grade chooser and the search bar,
        // the three views initEvent registers with this.
        int i = v.getId();
        if (i == R.id.ll_service_choose) {
            // With no services loaded yet, it fetches them and opens the picker once they arrive,
            // rather than showing an empty dialog.
            if (serverList.size() < 1) {
                getServicesList(true);
            } else {
                if (chooseServiceDialog == null) {
                    chooseServiceDialog = new ChooseServiceDialog(this, serverList, onServicesItemClickLister);
                }
                chooseServiceDialog.show();
            }

        } else if (i == R.id.ll_grade_choose) {


            // The size check keeps the eleven grade entries from being appended again on later
            // opens.
            if (chooseGradeBeanList.size() < 1) {
                createGradeListBean();
            }
            if (chooseGradeDialog == null) {
                chooseGradeDialog = new ChooseGradeDialog(this, chooseGradeBeanList, onGradeItemClickLister);
            }
            chooseGradeDialog.show();

        } else if (i == R.id.ll_search) {

            // The search screen's result comes back through onActivityResult under
            // REQ_CODE_TO_SEARCH_BOOK.
            EpaperJumpManager.jumpToSerachBook(R.string.go_back, this, RequestCode.AddBookActivityResquestCode.REQ_CODE_TO_SEARCH_BOOK);

        }
    }


    /**
     * Fetches one page for the current grade and serviceId and merges it into the adapter: page 1
     * replaces the contents and later pages append.
     */
    private void getEpageUserProduct(final int page) {
        if (!NetworkUtils.isOnline()) {
            if (isFirstLoad) {
                showNetErrorView();
            } else {
                toastInTop("网络不可用，请连接网络后重试!");
            }
            // Only the header spinner is stopped here, because onFooterRefresh checks the network
            // itself and does not call this method when offline.
            mRefreshView.onHeaderRefreshComplete();
            return;
        }
        isFirstLoad = false;
        EpaperRequest.getUserProductByKey(EApplication.BRAND_ID + "", grade,serviceId, "", page, LOAD_PAGE_SIZE, new BaseCallBack() {
            @Override
            public void success(Object t) {
                hideCricleProgress();
                // Both spinners are completed on success because the same method serves header
                // refresh, footer refresh and filter changes.
                mRefreshView.onFooterRefreshComplete();
                mRefreshView.onHeaderRefreshComplete();
                if (t != null) {

                    BookCaseBean bookCaseBean = (BookCaseBean) t;

                    // Clearing happens inside the callback, so the old rows stay visible until
                    // page 1 arrives.
                    if (page == 1) {
                        addBookAdapter.clear();
                    }


                    // An empty page 1 shows the empty view; an empty later page appends nothing
                    // and keeps the list shown.
                    if (bookCaseBean.product.size() < 1 && page == 1) {
                        showEmptyView();
                    } else {

                        addBookAdapter.addAll(bookCaseBean.product);
                        showNormalView();
                    }
                    // The footer stops offering more once the adapter's total equals pageCount.
                    // With pageCount 45, page 1 leaves 30 items and the footer hidden; page 2 adds
                    // 15, reaching 45, so the footer reports no more.
                    if (addBookAdapter.getCount() == bookCaseBean.pageCount) {
                        mRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                    } else {
                        mRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_HIDDEN);
                    }


                }
            }

            @Override
            public void failed(int result, Object type) {
                mRefreshView.onFooterRefreshComplete();
                mRefreshView.onHeaderRefreshComplete();

                hideCricleProgress();
                // Any failure, on any page, replaces the whole list with the no-network view.
                showNetErrorView();

            }

            @Override
            public void failed(Object type) {
                mRefreshView.onFooterRefreshComplete();
                mRefreshView.onHeaderRefreshComplete();

                hideCricleProgress();
                showNetErrorView();
            }
        });
    }

    /**
     * Each of these three helpers leaves exactly one of the empty view, the list and the
     * no-network view visible.
     */
    private void showEmptyView() {
        noDataView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.GONE);
        ll_noNet.setVisibility(View.GONE);
    }

    private void showNormalView() {
        noDataView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.VISIBLE);
        ll_noNet.setVisibility(View.GONE);
    }

    private void showNetErrorView() {
        noDataView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);
        ll_noNet.setVisibility(View.VISIBLE);
    }

    /**
     * Entries run all grades, nine down to one, then other; each grade value that init can set has
     * a matching entry here.
     */
    private void createGradeListBean() {
        chooseGradeBeanList.add(new ChooseGradeBean("全部年级", "全", "0"));
        chooseGradeBeanList.add(new ChooseGradeBean("九年级", "9", "1109"));
        chooseGradeBeanList.add(new ChooseGradeBean("八年级", "8", "1108"));
        chooseGradeBeanList.add(new ChooseGradeBean("七年级", "7", "1107"));
        chooseGradeBeanList.add(new ChooseGradeBean("六年级", "6", "1106"));
        chooseGradeBeanList.add(new ChooseGradeBean("五年级", "5", "1105"));
        chooseGradeBeanList.add(new ChooseGradeBean("四年级", "4", "1104"));
        chooseGradeBeanList.add(new ChooseGradeBean("三年级", "3", "1103"));
        chooseGradeBeanList.add(new ChooseGradeBean("二年级", "2", "1102"));
        chooseGradeBeanList.add(new ChooseGradeBean("一年级", "1", "1101"));
        chooseGradeBeanList.add(new ChooseGradeBean("其他", "其", "333333"));
    }

    /**
     * Returns a fixed key that does not include the user id.
     */
    private String getSerilizeBookListKey() {
        return "SHARE_KEY_BOOKCASE";
    }

    /**
     * The action checked here must match the one added in registerBoradcastReceiver, or the
     * receiver never fires.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The list reloads from page 1, so it is cleared first.
            if ("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG".equals(intent.getAction())) {
                // Reloads the services without opening the picker, together with the first page of
                // books.
                getServicesList(false);
                curPage = defult_page;
                getEpageUserProduct(curPage);


            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in init; skipping it would leak the receiver along with
        // this activity.
        unregisterReceiver();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void unregisterReceiver() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

}
