/*
 * Shows one service or book bundle for sale with its price, trial, coupon and ownership state, and
 * runs free trials, parent notifications, free acquisition and paid checkout. Data moves from the
 * intent extras read in preCreate to loadSenvices, which picks the service and fills the header,
 * price list and button label, then to a refresh of the user's service details; setServiceState
 * turns those details into the status line. A paid purchase builds a signed notify URL and a
 * PayDetail and hands off to the payment activity, whose answer comes back through
 * onActivityResult. For book-type services the catalogue is read from a cached copy and then from
 * the network, merged with stored download rows and shown in a pager; taps there start, pause,
 * resume or open chapter downloads, and progress comes back as download bus events. nowPrice,
 * OriginalPrice and mounth are shared by the price callbacks and the buy button and hold -1 until
 * a price is known.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpHelper;
import com.caldario.libs.utils.volley.HttpRequest;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.adapter.AddBookAdapter;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.bean.CatalogueInfo;
import com.obsavik.epaper.modules.epaper.bean.CatelogBean;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Node;
import com.obsavik.epaper.modules.epaper.bean.PackagesBean;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.LayersView;
import com.obsavik.epaper.modules.epaper.util.ScrollViewExtend;
import com.obsavik.epaper.modules.epaper.util.ViewPageTitle;
import com.obsavik.epaper.modules.me.bean.Coupon;
import com.obsavik.epaper.modules.me.bean.ExperimentService;
import com.obsavik.epaper.modules.me.bean.Photo;
import com.obsavik.epaper.modules.me.bean.Price;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.bean.Trial;
import com.obsavik.epaper.modules.me.dao.MeAction;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.ui.mall.ItemServiceInfo;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.util.SpaceItemDecoration;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DateUtils;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.PayHelper;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.ViewUtil;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.ListViewForScrollView;
import com.obsavik.epaper.widget.MyRecycleView;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.bean.BuyMsg;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.DownloadProgressBar;
import com.obsavik.mobilepay.bean.PayDetail;
import com.obsavik.mobilepay.bean.SignParms;
import com.obsavik.mobilepay.bean.SignResult;
import com.obsavik.mobilepay.ui.EMainActivity;
import com.obsavik.mobilepay.util.PayUtil;

import java.io.File;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Besides being the screen, the activity is the price binder, the target of price item taps, both
 * pull-to-refresh listeners and the page title listener; the refresh and page callbacks load
 * nothing themselves.
 */
public class BuyServiceActivity extends BaseActivity implements ItemServiceInfo.PriceBinder, NewBuyServicePriceAdapter.OnPriceClick, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, ViewPageTitle.ViewPageChanag {

    /**
     * Values that refreshServiceStateAction receives to choose what happens after the details come
     * back; the server request itself is always made with type 0.
     */
    private static final int GET_SERVICE_DETAIL_TYPE_DEFAULT = 0;
    private static final int GET_SERVICE_DETAIL_TYPE_OPEN = 1;
    private static final int GET_SERVICE_DETAIL_TYPE_EXPERIENCE = 2;
    /**
     * sign() appends this right after the last key=value pair before hashing, so the signature
     * depends on it, but it never goes into the URL.
     */
    private static final String PAY_SING_KEY = "PAY_SIGN_KEY_PLACEHOLDER";
    private static final int waitToResiltForBuy = 1;
    /**
     * The user's ownership record for this service as chosen by setServiceState; when the user has
     * no record it is a probe object marked expired. The buy button reads its expire time and
     * isBuy flag.
     */
    ServiceDetail serviceDetail;
    /**
     * Starts as the INTENT_FLAG_SIGN extra, -1 when absent, and is replaced by the loaded
     * service's sign; 3 selects the free-acquire flow throughout the class.
     */
    private int sign;
    private int serviceId;
    private String serviceNmae;
    private int mTrialDay;
    /**
     * The caller's INTENT_FLAG_REQUESTCODE, not the code seen in onActivityResult; 1004 makes the
     * finish paths jump to the add-book screen instead of returning a result.
     */
    private int requestCode;
    /**
     * When non-empty it is shown in tv_tips, and every branch of setServiceState hides the
     * ownership line instead of writing to it.
     */
    private String str_tips;

    TextView tv_server_Expired, tv_service_down_data, tv_service_down;
    private TextView tv_buy_service_expire,
            buyServicePeriod, buyServiceName, buyServiceDesc, buyServiceSum, tv_coupon_amount;
    private ImageView buyServiceLogo, iv_service_down;

    private ViewGroup buyServiceContainer, servers_nums;
    private LinearLayout buyServiceNoData, ll_coupon_text, ll_tab_text;
    private TextView net_work_error;
    private Button btn_buy_service;
    private LinearLayout ll_buy_service;
    private PullToRefreshView service_refresh_view;
    private TextView tv_tips;
    private TextView tv_tittle;

    private MyRecycleView nllv_price_list;

    ScrollViewExtend sll_scroll;//滚动容器
    private ViewPageTitle page_titles;//顶部页面指示器
    private ViewPager viewpager_catalog;//切换页面
    private LayersView contentLayersView; //目录列表信息
    private RecyclerView recyclerViewContent; //目录列表信息
    private TextView tv_buy_count;
    private AddBookAdapter addBookAdapter;
    private BookContentAdapter bookContentAdapter;

    /**
     * -1 until the payment screen reports back; goBack returns RESULT_OK for 0 or more and
     * RESULT_CANCELED otherwise.
     */
    private int payResult = -1;
    private Handler handler = new Handler();
    /**
     * nowPrice, OriginalPrice and mounth use -1 for "no price chosen yet"; the buy button does
     * nothing while any of them, or mService, is unset.
     */
    private float nowPrice = -1;
    private float OriginalPrice = -1;
    private int mounth = -1;
    private String tips = "";
    private boolean isShiYong = false;
    private int bookPageCount = 1;

    /**
     * -1 until a service loads; 1 gives the by-book wording, wider logo and catalogue page, 0 the
     * book-list page.
     */
    private int salesType = -1;
    /**
     * Inflater shared by both pager adapters for their pages.
     */
    private LayoutInflater mInflater;

    private List<String> pageTitles;//页面的标题

    /**
     * Stored row found for the last tapped chapter; isDownloadInfoTheSame compares against it so
     * an automatic reopen after a download only happens for that chapter.
     */
    private DownLoadInfo mCurrentClickDownloadInfo; // 当前下载信息
    //标志下载流程
    private DownLoadInfo mCurrentDownloadInfo; // 当前下载信息
    /**
     * Set from showDownloadDialog and from each download event; dealCircleProgress needs it,
     * together with mCurrentCatalogueInfo, to reopen a finished chapter.
     */
    private Hoder mCurrentHolder;//下载对应的Holder，为了下载完毕后直接跳转
    private CatalogueInfo mCurrentCatalogueInfo; //当前点击的目录信息
    /**
     * Download rows and catalogue entries shown by the catalogue page; both references are
     * replaced, not refilled, when cached or network data arrives.
     */
    private List<DownLoadInfo> mDownLoadInfos = new ArrayList<>();
    private List<CatalogueInfo> mCatalogueInfos = new ArrayList<>();
    /**
     * Holders of chapters tapped on this screen, keyed by their row; findHoder looks them up by
     * chapter id and name when download events arrive.
     */
    private Map<DownLoadInfo, Hoder> downLoadInfoMap = new HashMap<>();
    private CatelogBean catelogBean;

    private int mSubjectId = -1;

    private EpaperInfo mCurrentEpaperInfo;
    private int mSchoolId;
    private int mBookId;
    private Service mService;
    private EApplication application;
    private CWDialog mCWDialog;
    private Coupon mCoupon;
    private Object mesData;
    /**
     * serviceDetails feeds the status line; serviceDetailsforAddBookActivitys is the list fetched
     * after an open, trial or free acquisition and returned to the caller.
     */
    List<ServiceDetail> serviceDetails;
    private List<ServiceDetail> serviceDetailsforAddBookActivitys;
    /**
     * True once the loaded book list holds the server's total count; loadOver uses it to set the
     * footer's end state.
     */
    private boolean isTheLastPageShow = false;

    /**
     * Set to 2 whenever an intent is present; doClickListener acts only for 2, and lastItemClick
     * skips its locked-node toast for 2.
     */
    private int from;

    @Override
    protected void preCreate() {
        // Missing extras leave sign at -1, serviceId and requestCode at 0 and the tip null.
        Intent intent = this.getIntent();
        if (intent != null) {
            sign = intent.getIntExtra("INTENT_FLAG_SIGN", -1);
            serviceId = intent.getIntExtra("INTENT_FLAG_ID", 0);
            requestCode = intent.getIntExtra("INTENT_FLAG_REQUESTCODE", 0);
            str_tips = intent.getStringExtra("INTENT_FLAG_TIP");
            from = 2;
        }

    }

    @Override
    protected int setView() {
        return R.layout.activity_buy_service;
    }


    @Override
    protected void findViews() {

        tv_server_Expired = (TextView) findViewById(R.id.tv_server_Expired);
        tv_service_down = (TextView) findViewById(R.id.tv_service_down);
        tv_service_down_data = (TextView) findViewById(R.id.tv_service_down_data);
        buyServiceContainer = (ViewGroup) findViewById(R.id.buy_service_container);

        tv_buy_service_expire = (TextView) findViewById(R.id.tv_buy_service_expire);
        buyServiceLogo = (ImageView) findViewById(R.id.buy_service_logo);
        buyServiceName = (TextView) findViewById(R.id.buy_service_name);
        buyServicePeriod = (TextView) findViewById(R.id.buy_service_period);
        buyServiceDesc = (TextView) findViewById(R.id.buy_service_desc);

        buyServiceNoData = (LinearLayout) findViewById(R.id.buy_service_no_data);
        net_work_error = (TextView) findViewById(R.id.net_work_error);
        btn_buy_service = (Button) findViewById(R.id.btn_buy_service);

        service_refresh_view = (PullToRefreshView) findViewById(R.id.service_refresh_view);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        nllv_price_list = (MyRecycleView) findViewById(R.id.nllv_price_list);
        // Prices scroll horizontally, with 30 passed to SpaceItemDecoration as the gap between
        // items.
        nllv_price_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        nllv_price_list.addItemDecoration(new SpaceItemDecoration(30));
        sll_scroll = (ScrollViewExtend) findViewById(R.id.sll_scroll);
        tv_buy_count = (TextView) findViewById(R.id.tv_buy_count);
        ll_buy_service = (LinearLayout) findViewById(R.id.ll_buy_service);
        iv_service_down = (ImageView) findViewById(R.id.iv_service_down);
        //获取页面的指示器
        page_titles = (ViewPageTitle) findViewById(R.id.page_titles);
        ll_tab_text = (LinearLayout) findViewById(R.id.ll_tab_text);
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        viewpager_catalog = (ViewPager) findViewById(R.id.viewpager_catalog);
        ll_coupon_text = (LinearLayout) findViewById(R.id.ll_coupon_text);
        tv_coupon_amount = (TextView) findViewById(R.id.tv_coupon_amount);
    }


    @Override
    protected void initEvent() {
        // Closing the progress dialog pauses the current download if its status is 1 or 2, the
        // same statuses a second tap pauses in doClickListener; any other status is left alone.
        setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener() {
            @Override
            public void ondDismiss(DownloadProgressBar v) {
                if (mCurrentDownloadInfo == null) {
                    return;
                }
                int status = mCurrentDownloadInfo.getStatus();
                if (status == 1 ||
                        status == 2) {

                    DownLoad.getInstance().pauseTask(mCurrentDownloadInfo);

                }
            }
        });
        try {
            btn_buy_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests flagged by EConstants.IS_YOUKE get a login dialog and nothing else.
                    if (EConstants.IS_YOUKE) {
                        new NewLoginDialog(BuyServiceActivity.this).showLoginDialog();
                    } else {

                        // The branches are tried in order: sign 3 orders a free acquisition
                        // directly, then the button's label picks free trial, parent notification
                        // or paid purchase, so the label set in loadSenvices and OnPriceClick
                        // steers this handler.
                        if (mService != null && mService.getSign() == 3) {
                            if (NetworkUtils.isOnline()) {
                                getSignServerOrder("1", mService);
                            } else {
                                com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterNoNetError();
                            }
                        } else if (btn_buy_service.getText().toString().equals("免费体验")) {
                            if (NetworkUtils.isOnline()) {
                                // 获得体验
                                experiment(mService);
                            } else {
                                com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterNoNetError();
                            }
                        } else if (btn_buy_service.getText().toString().startsWith("通知家长购买")) {
                            if (NetworkUtils.isOnline()) {
                                // 通知家长购买
                                sendBuyService();
                            } else {
                                com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterNoNetError();
                            }
                        } else {
                            // An incomplete price selection makes the tap do nothing.
                            if (mService == null || nowPrice == -1 || OriginalPrice == -1 || mounth == -1) {

                            } else {
                                // Remaining days come from DateUtils.getIntervalCount2 between now
                                // and the parsed expire time, cast to int; with no detail the
                                // count is 0, which skips the dialog.
                                long days = serviceDetail != null ? DateUtils.getIntervalCount2(new Date(), DateUtils.String2Date("yyyy-MM-dd HH:mm:ss", serviceDetail.getExpireTime())) : 0;
                                int intervalCount2 = (int) days;
                                // A confirmation appears only when the user already bought and at
                                // least one day remains, e.g. 5 days left gives a 5-day message;
                                // expired, trial or missing records go straight to openService.
                                if (serviceDetail != null&&intervalCount2>=1) {
                                    if (serviceDetail.isBuy()) {
                                        // Any earlier dialog is dismissed first so repeated taps
                                        // leave one dialog showing.
                                        if (mCWDialog != null) {
                                            if (mCWDialog.isShowing()) {
                                                mCWDialog.dismiss();
                                            }
                                        }
                                        mCWDialog = new CWDialog(BuyServiceActivity.this);
                                        if (salesType == 1) {
                                            mCWDialog.setMessage("书籍还有" + intervalCount2 + "天到期，是否确认购买？");
                                        } else {
                                            mCWDialog.setMessage("服务还有" + intervalCount2 + "天到期，是否确认购买？");
                                        }

                                        mCWDialog.setCancelable(false);
                                        mCWDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        mCWDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                openService(mService, nowPrice, OriginalPrice, mounth);
                                                dialog.dismiss();
                                            }
                                        });
                                        mCWDialog.show();
                                    } else {
                                        openService(mService, nowPrice, OriginalPrice, mounth);
                                    }

                                } else {
                                    openService(mService, nowPrice, OriginalPrice, mounth);
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Orders a free-acquire service from the server, using the signing parameters PayHelper builds
     * from the current user, the service, OriginalPrice and mounth. A successful reply with an
     * empty bugmsg counts as a finished zero-cost acquisition; a successful reply with any other
     * bugmsg does nothing here.
     */
    public void getSignServerOrder(String rechargeType, final Service mService) {
        try {
            long userId = getUserInfoBase().getUserId();
            String userName = getUserInfoBase().getRealName();
            String goodsName = mService.getName();
            String goodsLogo = mService.getLogo();
            double goodsPrice = OriginalPrice;
            String goodsDesc = mService.getDesc();
            String appVersion = mService.getId() + "";
            String serviceIdText = mService.getId() + "";

            // The positional arguments follow the same layout as openService's call, here with an
            // empty notify URL and no coupon.
            PayDetail payDetail = PayHelper.getInstance().getPayDetail(userId, userName, goodsName, goodsLogo, goodsPrice, goodsDesc, mounth, 1, "", "", appVersion, "0", "1", "2", "", "", serviceIdText, null);
            SignParms singParms = payDetail.getSingParms();
            // Without signing parameters nothing is sent and only a debug log records it.
            if (singParms == null) {
                CWLog.d("debug", "getSignServerOrder签名参数为空:");
            } else {
                HashMap<String, String> data = new HashMap<>();
                data.put("REQUEST_MODULES", MeAction.class.getName());
                data.put("REQUEST_ACTION", MeAction.ACTION_REF_PLAY_GET_ORDER);
                data.put("brandId", String.valueOf(singParms.getBrandId()));
                data.put("serviceId", singParms.getServiceId());
                data.put("userId", String.valueOf(singParms.getUserId()));
                data.put("userName", singParms.getUserName());
                // total_fee goes through PayUtil.radixPoint with 2 as its precision argument
                // before sending.
                data.put("total_fee", PayUtil.radixPoint(singParms.getTotal_fee(), 2));
                data.put("goods_num", String.valueOf(singParms.getGoods_num()));
                data.put("rechargeType", rechargeType);

                HttpRequest request = new HttpRequest(data, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CWLog.d("debug", error.toString() + "getSignServerOrder获取订单签名出错 onErrorResponse!");
                        com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterError("获取失败");
                    }
                }, new BaseRequest.ResponseCallback() {
                    @Override
                    public void success(Object data, int module, int type, String msg) {
                        CWLog.e("debug", String.valueOf(data));
                        // Only module 0 with type 0 is read as a SignResult; anything else is
                        // shown as a failure.
                        if (module == 0 && type == 0) {
                            SignResult signResult = (SignResult) data;
                            if (signResult.isFlag()) {
                                //成功
                                String bugmsg = signResult.getBugmsg();
                                if ("".equals(bugmsg)) {//0元购买，直接获取服务成功
                                    // The refresh fills serviceDetailsforAddBookActivitys, which
                                    // message 1 needs; if it has not arrived within the 2 seconds,
                                    // the message returns without finishing.
                                    refreshServiceStateAction(0);
                                    CWLog.d("debug", "getSignServerOrder成功结果:msg:=0元购买 ");
                                    com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterSuccess("获取成功");
                                    sendBroadcast(new Intent("BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK"));
                                    Intent intent = new Intent();
                                    intent.putExtra("INTENT_FLAG_OBJ", mService);
                                    intent.putExtra("INTENT_FLAG_PAY", 0);
                                    // The result is set here as well as in the handler, so the
                                    // caller gets RESULT_OK with the service even if the user
                                    // leaves before the delay ends.
                                    setResult(RESULT_OK, intent);
                                    mHander.sendEmptyMessageDelayed(1, 2 * 1000);

                                }
                            } else {
                                CWLog.d("debug", "getSignServerOrder获取签名失败 ");
                                com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterError("获取失败");
                            }
                        } else {
                            CWLog.d("debug", "getSignServerOrder获取签名失败 ");
                            com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterError("获取失败");
                        }
                    }

                    @Override
                    public void error(int error, String msg) {
                        CWLog.d("debug", "getSignServerOrder获取签名失败 error:" + error + "msg=" + msg);
                        com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterError("获取失败");
                    }
                });
                request.setResponseDataType(2);
                request.setResponseClazz(SignResult.class);
                // A new Volley queue is made from the application context for this one request.
                Volley.newRequestQueue(getApplicationContext()).add(request);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Message 1 ends the screen after a successful open or acquisition; mService and the refreshed
     * detail list must both be set, or it does nothing and the screen stays open.
     */
    private Handler mHander = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mService == null) {
                    return false;
                }
                if (serviceDetailsforAddBookActivitys == null) {
                    return false;
                }

                // Request code 1004 goes on to the add-book screen; other callers get the service,
                // pay flag 0 and the refreshed detail list as the result.
                if (requestCode == 1004) {
                    EpaperJumpManager.jumpToAddBookAndService(R.string.go_back, BuyServiceActivity.this, mService);
                    CWLog.d(TAG, "体验了！！！！requestCode");
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_FLAG_OBJ", mService);
                    intent.putExtra("INTENT_FLAG_PAY", 0);
                    intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) serviceDetailsforAddBookActivitys);
                    setResult(RESULT_OK, intent);
                    CWLog.d(TAG, "体验了！！！！");
                    finish();
                }

            }
            return false;
        }
    });

    @Override
    protected void init() {
        try {
            application = (EApplication) getApplication();
            mInflater = LayoutInflater.from(this);
            // Runs with the sign from the intent; loadSenvices runs it again once the real sign is
            // known.
            setServiceDetail();
            // The shortcut that dials the service number is added unless
            // BaseApplication.PLATFORM_ENV equals 1002.
            if (BaseApplication.PLATFORM_ENV != 1002) {
                setImgRightBtn(R.mipmap.nav_right_phone);
                setImgRightBtnListener(new ViewOnClickListener() {
                    @Override
                    public void avertRepeatOnClick(View v) {
                        contactService();
                    }
                });
            }

            // Back returns payResult as INTENT_FLAG_PAY; -1 (never paid) yields RESULT_CANCELED, 0
            // or more RESULT_OK.
            setGoBackListener(new GoBackListener() {
                @Override
                public void goBack() {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_FLAG_PAY", payResult);
                    if (payResult >= 0) {
                        setResult(RESULT_OK, intent);

                    } else {
                        setResult(RESULT_CANCELED, intent);
                    }
                    finish();
                }
            });


            service_refresh_view.setOnFooterRefreshListener(this);
            service_refresh_view.setOnHeaderRefreshListener(this);
            // A tip from the caller replaces the ownership line rather than sitting beside it.
            if (TextUtils.isEmpty(str_tips)) {
                tv_buy_service_expire.setVisibility(View.VISIBLE);
                tv_tips.setText("");
                tv_tips.setVisibility(View.GONE);

            } else {
                tv_buy_service_expire.setVisibility(View.GONE);
                tv_tips.setVisibility(View.VISIBLE);
                tv_tips.setText(str_tips);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    @Override
    protected void loadData() {
        try {
            // Starting offline shows only the network error view; nothing retries later on its
            // own.
            if (NetworkUtils.isOnline()) {
                loadSenvices();
            } else {
                buyServiceContainer.setVisibility(View.GONE);
                net_work_error.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }


    }

    /**
     * Fetches services for the brand and requested id, takes the one whose id matches, builds the
     * header, price list, button label and coupon line from it, and then refreshes the user's
     * service details. When no matching service comes back, the screen switches to the unavailable
     * view instead.
     */
    private void loadSenvices() {
        MeDao.getInstance().getServices(EApplication.BRAND_ID, serviceId, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object result) {
                hidenLoadingView();
                List<Service> services = (List<Service>) result;
                // indexOf compares by equals against a probe whose only set field is the id.
                Service compareService = new Service();
                compareService.setId(serviceId);
                if (services != null && !services.isEmpty()) {
                    int indexOf = services.indexOf(compareService);
                    if (indexOf >= 0) {
                        mService = services.get(indexOf);
                    }
                }
                if (mService != null) {
                    // The service's sign and salesType replace the intent values, and
                    // setServiceDetail reruns so the status line uses them.
                    sign = mService.getSign();
                    salesType = mService.getSalesType();
                    setServiceDetail();
                    // Book-type services (salesType 1) start the catalogue load and widen the logo
                    // to 75dp.
                    if (salesType == 1) {
                        mBookId = mService.getBookId();
                        getLocData();
                        ViewGroup.LayoutParams params = buyServiceLogo.getLayoutParams();//获取LayoutParams
                        int dip2px = ViewUtil.dip2px(BuyServiceActivity.this, 75f);
                        params.width =dip2px;
                        buyServiceLogo.setLayoutParams(params);
                    }

                    serviceId = mService.getId();
                    serviceNmae = mService.getName();

                    if (salesType==1) {
                        setTitleText("书籍详情");
                    } else {
                        setTitleText("服务详情");
                    }
                    tv_buy_count.setText("(已有" + mService.getBuycount() + "人购买)");
                    String logo = mService.getLogo();
                    if (TextUtils.isEmpty(logo)) {
                        logo = "drawable://" + R.mipmap.ic_launcher;
                    }
                    ImageLoader.getInstance().displayImage(logo, buyServiceLogo,
                            EConstants.getDefAvatarCircleBuilder());

                    buyServiceName.setText(mService.getName());
                    // Books show the grade in the period line and leave the line as it is when the
                    // grade is empty; services show the period and hide the line when it is empty.
                    if (salesType==1) {
                        if (mService.getGradeName() == null || "".equals(mService.getGradeName())) {
                        } else {
                            // 年级
                            buyServicePeriod.setText(getString(R.string.buy_service_period, mService.getGradeName()));
                            buyServicePeriod.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mService.getPeriod() == null || "".equals(mService.getPeriod())) {
                            buyServicePeriod.setVisibility(View.GONE);
                        } else {
                            // 服务期限
                            buyServicePeriod.setText(getString(R.string.buy_service_period, mService.getPeriod()));
                            buyServicePeriod.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mService.getDesc() == null || "".equals(mService.getDesc())) {
                        buyServiceDesc.setVisibility(View.GONE);
                    } else {
                        buyServiceDesc.setText(getString(R.string.buy_service_desc, mService.getDesc()));
                        buyServiceDesc.setVisibility(View.VISIBLE);
                    }
                    // Prices, coupons and the button are set only when the trial list is not null;
                    // otherwise the default price stays -1 and the buy branch ignores taps.
                    if (mService.getTrial() != null) {
                        List<Trial> trialList = mService.getTrial();
                        Trial trial = null;
                        if (trialList != null) {
                            // The first trial with type id 5 is the one offered; other trial types
                            // are ignored.
                            for (Trial t : trialList) {
                                if (t.getTrlaltypeId() == 5) {
                                    trial = t;
                                    break;
                                }
                            }
                        }
                        List<Price> data = mService.getPrice();
                        NewBuyServicePriceAdapter adapter = new NewBuyServicePriceAdapter(BuyServiceActivity.this, data, mService, trial);
                        adapter.setOnPriceClick(BuyServiceActivity.this);
                        nllv_price_list.setAdapter(adapter);
                        ll_coupon_text.setVisibility(View.VISIBLE);

                        // A trial is offered when its count is 0, its length is positive and the
                        // service is not free-acquire; e.g. count 0 with sum 7 sets mTrialDay to
                        // 7, shows the free-trial label and hides the coupon line.
                        if (trial != null && (trial.getTrlalcount() == 0 && trial.getTrlalsum() > 0) && mService.getSign() != 3) {
                            mTrialDay = trial.getTrlalsum();

                            btn_buy_service.setText("免费体验");
                            ll_coupon_text.setVisibility(View.GONE);
                        } else {
                            if (mService.getSign() == 3) {
                                btn_buy_service.setText("免费获取");
                                tv_buy_count.setText("(已有" + mService.getBuycount() + "人获取)");
                                ll_coupon_text.setVisibility(View.GONE);
                            } else {
                                // Buy service type 1 routes payment through parents, so its label
                                // invites notifying them; both labels show the first price entry.
                                if (mService.getBuyServiceType() == 1) {

                                    if (mService.getPrice().size() > 0) {
                                        nowPrice = mService.getPrice().get(0).getPrice();
                                        btn_buy_service.setText("通知家长购买(" + nowPrice + "元)");
                                    } else {
                                        btn_buy_service.setText("通知家长购买");
                                    }
                                    ll_coupon_text.setVisibility(View.VISIBLE);
                                } else {
                                    if (mService.getPrice().size() > 0) {
                                        nowPrice = mService.getPrice().get(0).getPrice();
                                        btn_buy_service.setText("立即购买" + "(" + nowPrice + "元)");
                                    } else {
                                        btn_buy_service.setText("立即购买");
                                    }
                                    ll_coupon_text.setVisibility(View.VISIBLE);
                                }
                                // The first price also becomes nowPrice, OriginalPrice and mounth,
                                // so tapping buy without choosing another price pays for it;
                                // coupons are then matched against that price.
                                if (mService.getPrice().size() > 0) {
                                    nowPrice = mService.getPrice().get(0).getPrice();
                                    OriginalPrice = mService.getPrice().get(0).getPrice();
                                    mounth = mService.getPrice().get(0).getUnit();
                                    tips = mService.getPrice().get(0).getTips();
                                    if (mService.getCouponList().size() > 0) {
                                        ll_coupon_text.setVisibility(View.VISIBLE);
                                        setCouponPrice(nowPrice, mService.getCouponList());
                                    } else {
                                        ll_coupon_text.setVisibility(View.GONE);
                                    }
                                } else {
                                    ll_coupon_text.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // The default refresh stores the latest details for the finish paths and sets
                    // RESULT_OK.
                    refreshServiceStateAction(GET_SERVICE_DETAIL_TYPE_DEFAULT);
                } else {
                    // With no match, salesType is still what it was before this callback, -1 on a
                    // first load, so the book wording only shows if an earlier load set 1.
                    if (salesType == 1) {//按书籍显示
                        setTitleText(R.string.server_book_out);
                        tv_service_down.setText(R.string.server_book_out);
                    } else {
                        setTitleText(R.string.server_out);
                    }
                    tv_server_Expired.setVisibility(View.VISIBLE);
                    // The expired note stays visible unless the record from setServiceState is
                    // marked expired.
                    if (serviceDetail.isbExpired()) {
                        tv_server_Expired.setVisibility(View.GONE);
                    }
                    buyServiceNoData.setVisibility(View.VISIBLE);
                    buyServiceContainer.setVisibility(View.GONE);

                    hideMiddleProgressBar();
                }
            }

            @Override
            public void failed(int error, Object result) {
                super.failed(error, result);
                // Error codes 10004, 27 and 17 get no toast; experiment, getMyParent and
                // sendBuyService silence the same three.
                if (error != 10004 && error != 27 && error != 17) {
                    DialogUtil.showFailedToastByErrorType(BuyServiceActivity.this, result);
                }
                hideMiddleProgressBar();
                hidenLoadingView();
            }

            @Override
            public void failed(Object data) {
                super.failed(data);
                DialogUtil.showFailedToastByErrorType(BuyServiceActivity.this, data);
                hideMiddleProgressBar();
                hidenLoadingView();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used by startPay, is handled; pay_result 0 means success and
        // triggers a points refresh and the OPEN refresh, which finishes the screen about two
        // seconds later.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    payResult = data
                            .getIntExtra("pay_result", 0);
                    if (payResult == 0) {
                        MeDao.getInstance().getUserPoint();
                        showToastSuccess(R.string.buy_server_succ_hint);
                        refreshServiceStateAction(GET_SERVICE_DETAIL_TYPE_OPEN);
                    } else {
                        showToastError(R.string.buy_server_err_hint);
                    }
                    break;
                default:
                    break;
            }
        }
        // The middle progress bar is hidden for every result, cancelled payments included.
        hideMiddleProgressBar();
    }

    /**
     * Books shown by the book-list page and the server's total count for them, shown as the sum
     * line.
     */
    private List<EpaperInfo> epaperInfos = new ArrayList<EpaperInfo>();
    private int books_nums = 0;

    /**
     * Loads one page of 12 books for the service into epaperInfos, restarting the list when
     * bookPageCount is 1, tags every book with a Server entry named after the service and rebuilds
     * the pager.
     */
    private void getServiceBooks(int type_spec) {
        EpaperDao.getInstance().getServiceBooks(type_spec, serviceId, bookPageCount, 12, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object result) {
                try {
                    BasePaging entitys = (BasePaging) result;
                    // An empty page leaves the list and books_nums as they were, but the pager is
                    // still rebuilt and the footer still completes.
                    if (entitys.getPageList().size() > 0) {
                        if (bookPageCount == 1) {
                            BuyServiceActivity.this.epaperInfos.clear();
                        }
                        BuyServiceActivity.this.epaperInfos.addAll(entitys.getPageList());
                        books_nums = entitys.getTotalCount();
                    }
                    if (epaperInfos != null) {
                        for (EpaperInfo epaperInfo : epaperInfos) {
                            EpaperInfo.Server server = new EpaperInfo.Server();
                            if (mService != null) {
                                server.setName(mService.getName());
                            }
                            epaperInfo.setServer(server);
                        }
                    }
                    initViewPage(salesType);

                    if (epaperInfos != null && entitys != null) {
                        // The last page is reached once the list holds the total, e.g. 24 of 30
                        // keeps it false and 30 of 30 sets it true.
                        if (epaperInfos.size() >= entitys.getTotalCount()) {
                            isTheLastPageShow = true;
                        } else {
                            isTheLastPageShow = false;
                        }
                    } else {
                        isTheLastPageShow = false;
                    }
                    loadOver();

                } catch (Exception e) {
                    e.getStackTrace();
                }

            }

            @Override
            public void failed(int error, Object result) {
                super.failed(error, result);
                loadOver();
            }

            @Override
            public void failed(Object data) {
                super.failed(data);
                loadOver();
            }
        });
    }

    /**
     * Uses the detail list cached on the application when present; otherwise fetches it,
     * serializes it under SHARE_KEY_SERVICE_DETAIL_LIST, stores it on the application and applies
     * it. Either way setServiceState updates the screen, at once with a cache and on reply without
     * one.
     */
    private void setServiceDetail() {
        try {
            serviceDetails = application.getServiceDetails();
            if (serviceDetails == null) {
                UserInfoBase mUserInfo = application.getUserInfoBase();
                // Without a user nothing is fetched and the status line keeps its layout defaults.
                if (mUserInfo != null) {
                    MeDao.getInstance().getServiceDetails(application, EApplication.BRAND_ID, mUserInfo.getUserId(), GET_SERVICE_DETAIL_TYPE_DEFAULT, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                        @Override
                        public void success(Object result) {
                            serviceDetails = (List<ServiceDetail>) result;
                            setServiceState();
                            SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_LIST", (Serializable) serviceDetails);
                            application.setServiceDetails(serviceDetails);
                            hideMiddleProgressBar();
                        }

                        @Override
                        public void failed(int error, Object result) {
                            super.failed(error, result);
                            hideMiddleProgressBar();
                        }

                        @Override
                        public void failed(Object data) {
                            super.failed(data);
                            hideMiddleProgressBar();
                        }
                    });
                }
            } else {
                setServiceState();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Finds the user's record for serviceId by indexOf with a probe keyed on the service type,
     * keeps the probe (marked expired) when there is none, and writes the status line, buy row,
     * expiry hint and icon from it. A non-empty str_tips hides the status line in every branch.
     */
    private void setServiceState() {
        try {
            serviceDetail = new ServiceDetail();
            serviceDetail.setServiceType(serviceId);
            serviceDetail.setbExpired(true);
            serviceDetail.setIsShow(1);
            serviceDetail.setSign(sign);
            int indexOf = -1;
            if (serviceDetails != null) {

                indexOf = serviceDetails.indexOf(serviceDetail);
                if (indexOf >= 0) {
                    serviceDetail = serviceDetails.get(indexOf);
                }
            }
            setTitleText(serviceDetail.getServiceTypeName());
            // No record: free-acquire services read as not acquired, any other as not purchased,
            // and the buy row stays visible.
            if (indexOf < 0) {
                if (serviceDetail.getSign() == 3) {
                    ll_buy_service.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(str_tips)) {
                        tv_buy_service_expire.setText("未获取");
                        tv_buy_service_expire.setVisibility(View.VISIBLE);
                    } else {
                        tv_buy_service_expire.setVisibility(View.GONE);
                    }
                    btn_buy_service.setText("免费获取");
                } else {
                    ll_buy_service.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(str_tips)) {
                        if (TextUtils.isEmpty(str_tips)) {
                            tv_buy_service_expire.setText("未购买");
                            tv_buy_service_expire.setVisibility(View.VISIBLE);
                        } else {
                            tv_buy_service_expire.setVisibility(View.GONE);
                        }
                    } else {
                        tv_buy_service_expire.setVisibility(View.GONE);
                    }
                }

            } else if (indexOf >= 0) {
                String expireTime = serviceDetail.getExpireTime();

                // A T between date and time becomes a space so the value parses with the
                // yyyy-MM-dd HH:mm:ss pattern before being cut to yyyy-MM-dd.
                if (expireTime != null && expireTime.indexOf("T") != -1) {
                    expireTime = expireTime.replace('T', ' ');
                }
                String expireDate = DateUtils.String2typeStr(expireTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

                // An acquired free-acquire service hides the buy row entirely.
                if (serviceDetail.getSign() == 3) {

                    ll_buy_service.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(str_tips)) {
                        tv_buy_service_expire.setText("已获取");
                        tv_buy_service_expire.setVisibility(View.VISIBLE);
                    } else {
                        tv_buy_service_expire.setVisibility(View.GONE);
                    }

                    final String clickHint = getString(R.string.server_no_show_3, expireDate);
                    tv_server_Expired.setText(clickHint);

                } else {

                    // The buy row hides only for sign 1 services already bought; other signs keep
                    // it visible.
                    if ((serviceDetail.getSign() == 1 && serviceDetail.isBuy()) || (serviceDetail.getSign() == 3)) {
                        ll_buy_service.setVisibility(View.GONE);
                    } else {
                        ll_buy_service.setVisibility(View.VISIBLE);
                    }

                    //服务是否到期
                    if (indexOf >= 0 && serviceDetail.isbExpired()) {
                        //到期 过期
                        if (TextUtils.isEmpty(str_tips)) {
                            // An expired record shows when it lapsed, with book or service wording
                            // by salesType.
                            if (salesType == 1) {
                                tv_buy_service_expire.setText("书籍" + "已于" + expireDate + "过期");
                            } else {
                                tv_buy_service_expire.setText("服务" + "已于" + expireDate + "过期");
                            }
                            tv_buy_service_expire.setVisibility(View.VISIBLE);
                        } else {
                            tv_buy_service_expire.setVisibility(View.GONE);
                        }
                        final String clickHint = getString(R.string.server_no_show_3, expireDate);
                        tv_server_Expired.setText(clickHint);

                    } else if (indexOf >= 0 && !serviceDetail.isbExpired() && serviceDetail.isBuy()) {
                        //购买了且时间没到期(永久)
                        if (serviceDetail.getSign() == 1 && serviceDetail.getIsFree() == 0) {

                            // Sign 1 with isFree 0 reads as bought for permanent use; sign 0 or
                            // isFree 1 shows the expiry date; any other combination leaves the
                            // line unchanged.
                            if (TextUtils.isEmpty(str_tips)) {
                                tv_buy_service_expire.setText("已购买(永久使用)");
                                tv_buy_service_expire.setVisibility(View.VISIBLE);
                            } else {
                                tv_buy_service_expire.setVisibility(View.GONE);
                            }

                        } else if (serviceDetail.getSign() == 0 || serviceDetail.getIsFree() == 1) {

                            if (TextUtils.isEmpty(str_tips)) {
                                //购买了且时间没到期(多少日到期)
                                tv_buy_service_expire.setText("已购买(" + expireDate + "到期)");
                                tv_buy_service_expire.setVisibility(View.VISIBLE);
                            } else {
                                tv_buy_service_expire.setVisibility(View.GONE);
                            }

                        }
                        final String clickHint = getString(R.string.server_no_show_3, expireDate);
                        tv_server_Expired.setText(clickHint);
                        iv_service_down.setImageResource(R.mipmap.icon_service_down_noexpire);

                        //试用中
                    } else if (indexOf >= 0 && !serviceDetail.isbExpired() && !serviceDetail.isBuy()) {
                        // Not expired and not bought is a running trial, which isShiYong records.
                        if (TextUtils.isEmpty(str_tips)) {
                            tv_buy_service_expire.setText("试用中(" + expireDate + "到期)");
                            tv_buy_service_expire.setVisibility(View.VISIBLE);
                        } else {
                            tv_buy_service_expire.setVisibility(View.GONE);
                        }
                        iv_service_down.setImageResource(R.mipmap.icon_service_down_noexpire);
                        final String clickHint = getString(R.string.server_no_show_3, expireDate);
                        tv_server_Expired.setText(clickHint);
                        isShiYong = true;
                    }
                }

            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Only reads the school id from the application's school detail, 0 when none is stored.
     */
    private void getServiceBook() {
        SchoolDetail schoolDetail = application.getSchoolDetail();
        mSchoolId = (schoolDetail == null) ? 0 : schoolDetail.getSchoolId();
    }

    /**
     * Re-fetches the user's service details, always with the default request type, and keeps them
     * in serviceDetailsforAddBookActivitys for the finish paths; type only chooses what follows.
     * The application cache and the status line are not updated here.
     */
    private void refreshServiceStateAction(final int type) {
        try {
            showMiddleProgressBar(getTitleText());
            MeDao.getInstance().getServiceDetails(application, EApplication.BRAND_ID, getUserInfoBase().getUserId(), GET_SERVICE_DETAIL_TYPE_DEFAULT, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {

                @Override
                public void success(Object result) {
                    serviceDetailsforAddBookActivitys = (List<ServiceDetail>) result;

                    hideMiddleProgressBar();
                    // OPEN waits two seconds for message 1 and tells the bookshelf to refresh;
                    // EXPERIENCE shows the trial-day toast and finishes after 1.5 seconds; the
                    // default only sets RESULT_OK.
                    switch (type) {
                        case GET_SERVICE_DETAIL_TYPE_OPEN://open service
                            mHander.sendEmptyMessageDelayed(1, 2 * 1000);
                            sendBroadcast(new Intent("BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK"));
                            break;
                        case GET_SERVICE_DETAIL_TYPE_EXPERIENCE://体验
                            if (salesType == 1) {
                                ToastUtil.INSTANCE.toastCenter(BuyServiceActivity .this,"获取成功! 您可以享受" + mTrialDay + "天免费体验"  ,R.mipmap.ic_success);

                            } else {
                                ToastUtil.INSTANCE.toastCenter(BuyServiceActivity .this,"获取成功! 您可以享受" + mTrialDay + "天免费体验"  ,R.mipmap.ic_success);
                            }
                            sendBroadcast(new Intent("BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK"));
                            jumpToSuss();
                            break;
                        default:
                            setResult(RESULT_OK);
                            break;
                    }
                }

                @Override
                public void failed(int error, Object result) {
                    super.failed(error, result);
                    hideMiddleProgressBar();
                    showToastError(error, result);
                }

                @Override
                public void failed(Object data) {
                    super.failed(data);
                    hideMiddleProgressBar();
                }

            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Opens a trial of the given service for the current user, passing 1 as the voucher type and
     * 14 as the fourth argument; a null user or service sends 0 for that id. Only an
     * ExperimentService result of true leads to the EXPERIENCE refresh; false just hides the
     * progress bar.
     */
    private void experiment(final Service service) {
        try {
            showMiddleProgressBar(getTitleText());
            UserInfoBase mUserInfo = application.getUserInfoBase();
            long userId = (mUserInfo == null) ? 0 : mUserInfo.getUserId();
            int serviceId = service == null ? 0 : service.getId();
            int voucherTypeId = 1;
            MeDao.getInstance().openExperiment(userId, serviceId, voucherTypeId,
                    14, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                        @Override
                        public void success(Object result) {
                            if (((ExperimentService) result).isResult()) {
                                refreshServiceStateAction(GET_SERVICE_DETAIL_TYPE_EXPERIENCE);
                            } else {
                                hideMiddleProgressBar();
                            }
                        }

                        @Override
                        public void failed(int error, Object result) {
                            super.failed(error, result);
                            if (error != 10004 && error != 27 && error != 17) {
                                DialogUtil.showFailedToastByErrorType(BuyServiceActivity.this, result);
                            }
                            hideMiddleProgressBar();
                        }

                        @Override
                        public void failed(Object data) {
                            super.failed(data);
                            DialogUtil.showFailedToastByErrorType(BuyServiceActivity.this, data);
                            hideMiddleProgressBar();
                        }
                    });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Looks up the user's parent and, on a successful reply, sends the buy notification through
     * sendBuyService.
     */
    private void getMyParent() {
        try {
            showMiddleProgressBar(getTitleText());
            UserInfoBase mUserInfo = application.getUserInfoBase();
            long userId = (mUserInfo == null) ? 0 : mUserInfo.getUserId();
            MeDao.getInstance().getMyParent(userId, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                @Override
                public void success(Object result) {
                    hideMiddleProgressBar();
                    sendBuyService();
                }
                @Override
                public void failed(int error, Object result) {
                    super.failed(error, result);
                    if (error != 10004 && error != 27 && error != 17) {
                        DialogUtil.showFailedToastByErrorType(BuyServiceActivity.this, result);
                    }
                    hideMiddleProgressBar();
                }

                @Override
                public void failed(Object data) {
                    super.failed(data);
                    hideMiddleProgressBar();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Sends serviceId, its name and the selected price and length to the server as a request for a
     * parent to pay.
     */
    private void sendBuyService() {
        try {
            showMiddleProgressBar(getTitleText());
            UserInfoBase mUserInfo = application.getUserInfoBase();
            long userId = (mUserInfo == null) ? 0 : mUserInfo.getUserId();
            MeDao.getInstance().sendBuyService(userId, serviceId, serviceNmae, nowPrice, mounth, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                @Override
                public void success(Object result) {
                    hideMiddleProgressBar();
                    ToastUtil.INSTANCE.toastCenter(BuyServiceActivity .this ,"订单已推送到示例学堂公众号"  ,1 ,-1);

                }

                @Override
                public void failed(int error, Object result) {

                    super.failed(error, result);

                    // Error 10010 opens the screen for notifying a parent instead of a toast;
                    // 10004, 27 and 17 stay silent.
                    if (error == 10010) {
                        MeJumpManager.jumpSendParentBuyActivity(BuyServiceActivity.this, R.string.go_back);
                    } else if (error != 10004 && error != 27 && error != 17) {
                        DialogUtil.showFailedToastByErrorType(BuyServiceActivity.this, result);
                    }
                    hideMiddleProgressBar();
                }

            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * After 1.5 seconds, request code 1004 goes on to the add-book screen; any other caller sees
     * the screen finish without a new result being set here.
     */
    private void jumpToSuss() {
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 1004) {
                    EpaperJumpManager.jumpToAddBookAndService(R.string.go_back, BuyServiceActivity.this, mService);
                    CWLog.d(TAG, "体验了！！！！postDelayed requestCode");
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_FLAG_OBJ", mService);
                    intent.putExtra("INTENT_FLAG_PAY", 0);
                    CWLog.d(TAG, "体验了！！！！postDelayed");
                    finish();
                }
            }
        }, 1500);
    }

    // 开通
    private void openService(Service mService, float nowPrice, float originalPrice, int mounth) {
        // Builds the signed notify URL from the user, the field mService's id and the chosen price
        // and length, then a PayDetail carrying the coupon key and amount when setCouponPrice
        // picked one, and starts the payment screen. goodsPrice is the original price; a coupon
        // reduction travels separately as couponAmount.
        UserInfoBase mUserInfo = getUserInfoBase();
        long userId = mUserInfo.getUserId();
        // The id comes from the field, not from the parameter of the same name.
        int tempId = this.mService.getId();
        int versiontype = 1;
        String payNotifyUrl = concatOpenVIPPayNotifyUrl(userId + "", tempId, versiontype, nowPrice, originalPrice, mounth);
        CWLog.e("debug", payNotifyUrl);
        // Source validation is switched off here and back on in startPay once the payment screen
        // has been launched.
        setValideSource(false);

        String userName = mUserInfo.getRealName();
        String goodsName = mService.getName();
        String goodsLogo = mService.getLogo();
        double goodsPrice = originalPrice;
        String goodsDesc = mService.getDesc();
        String notifyUrl = payNotifyUrl;
        String appVersion = mService.getId() + "";
        String serviceId = this.mService.getId() + "";
        // Without a chosen coupon the payment carries a null key and a zero amount.
        String couponKeyCode = null;
        float couponAmount = 0;
        if (mCoupon != null) {
            couponKeyCode = mCoupon.getKeyCode();
            couponAmount = mCoupon.getAmount();
        }
        PayDetail payDetail = PayHelper.getInstance().getPayDetail(userId, userName, goodsName, goodsLogo, goodsPrice, goodsDesc, mounth, 1, notifyUrl, "", appVersion, "0", "1", "2", "", "", serviceId, null, couponKeyCode, couponAmount);
        startPay(payDetail);
    }

    /**
     * Builds the payment message as key=value strings in a fixed order, starting with
     * _input_charset=utf-8, with service fixed to create_direct_pay_by_user and total_fee passed
     * through MeUtil.radixPoint with precision 2; values are added unescaped.
     */
    private List<String> concatBuyMsg(BuyMsg msg) {
        List<String> msgList = new ArrayList<>();
        msgList.add("_input_charset=utf-8");
        msgList.add("app_id" + "=" + msg.getApp_id());
        msgList.add("appenv" + "=" + msg.getAppenv());
        msgList.add("body" + "=" + msg.getBody());
        msgList.add("goods_num" + "=" + msg.getGoods_num());
        msgList.add("goods_number" + "=" + msg.getGoods_number());
        msgList.add("goods_type" + "=" + msg.getGoods_type());
        msgList.add("goods_version" + "=" + msg.getGoods_version());
        msgList.add("notify_url" + "=" + msg.getNotify_url());
        msgList.add("out_trade_no" + "=" + msg.getOut_trade_no());
        msgList.add("pay_source" + "=" + msg.getPay_source());
        msgList.add("payment_type" + "=" + msg.getPayment_type());
        msgList.add("service" + "=" + "create_direct_pay_by_user");
        msgList.add("subject" + "=" + msg.getSubject());
        msgList.add("total_fee" + "=" + MeUtil.radixPoint(Double.valueOf(msg.getTotal_fee()), 2));
        return msgList;
    }

    /**
     * Builds the notify URL: nine parameters go into a map sorted case-insensitively, sign()
     * hashes them, then the signature and payPassword are added and HttpHelper joins the map onto
     * the buy-service action plus the verify string.
     */
    private String concatOpenVIPPayNotifyUrl(String userId, int serviceTypeId, int versionType, float nowPrice, float originalPrice, int mounth) {
        // Case-insensitive order puts _input_charset first, since '_' sorts before 'a', then
        // actualamount, num, price, receiveid, source, typeid, userid and versiontype; sign()
        // joins in this order.
        Map<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        String sourceKey = "3";
        // Prices are cast to int, which drops the fraction, e.g. 19.9 is sent as 19.
        String totalPrice = (int) nowPrice + "";
        String typeId = serviceTypeId + "";
        String sourcePrice = (int) originalPrice + "";
        String buyLength = mounth + "";
        String recieveId = userId;//被服务用户
        String inputCharset = "utf-8";
        String sourceUserId = userId;//被服务用户
        String signKey = "sign";

        params.put("actualamount", totalPrice + "");
        params.put("num", buyLength + "");
        params.put("price", sourcePrice + "");
        params.put("receiveid", recieveId + "");
        params.put("source", sourceKey + "");
        params.put("typeid", typeId + "");
        params.put("versiontype", versionType + "");
        params.put("_input_charset", inputCharset + "");
        params.put("userid", sourceUserId + "");
        // sign() also removes _input_charset and userid, so both are signed but absent from the
        // final URL.
        params.put(signKey, sign(params));
        // payPassword is added after signing, so the hash does not cover it.
        params.put("payPassword", "%s");
        return HttpHelper.concatUrl(params, MeAction.ACTION_IS_BUY_SERVICE + HttpHelper.getVerifyStr(HttpRequest.getVerifyInfo()));
    }

    /**
     * Joins the map's entries as key=value pairs separated by & in key order, appends PAY_SING_KEY
     * right after the last value, and returns the lowercase hex MD5 of that text's bytes in the
     * platform default charset; for a=1 and b=2 the hashed text is a=1&b=2 followed by the key.
     * Without MD5 it returns an empty string.
     */
    private String sign(Map<String, String> params) {
        StringBuilder goodsSert = new StringBuilder();

        int a = 0;
        for (String key : params.keySet()) {

            if (a != 0) {
                goodsSert.append("&");
            }
            goodsSert.append(key + "=" + params.get(key));
            a++;
        }
        goodsSert.append(PAY_SING_KEY);

        // Removing the keys after the text is built changes the caller's map, which is what drops
        // them from the URL.
        params.remove("_input_charset");
        params.remove("userid");
        byte[] bytes = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(goodsSert.toString().getBytes());
            bytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return toHexString(bytes);
    }

    /**
     * Masks each byte with 0xFF so negative bytes give 128 to 255 instead of sign-extended values,
     * and pads single digits with 0; bytes -1 and 10 give ff0a, and a 16-byte MD5 digest gives 32
     * characters.
     */
    private String toHexString(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (byte aByte : bytes) {
            int i = aByte & 0xFF;
            String temp = Integer.toHexString(i);
            if (temp.length() == 1) {
                buffer.append("0");
            }
            buffer.append(temp);
        }
        CWLog.d("debug", buffer.toString());
        return buffer.toString();
    }

    /**
     * Launches the payment activity for request code 1, which onActivityResult handles, with the
     * PayDetail and the back label.
     */
    private void startPay(PayDetail payDetail) {
        Intent intent = new Intent(this, EMainActivity.class);
        intent.putExtra("PAY_DETAIL", payDetail);
        intent.putExtra("GO_BACK", R.string.go_back);
        startActivityForResult(intent, 1);
        setValideSource(true);
    }


    /**
     * Opens the dialer with the service number filled in; the user still places the call.
     */
    private void contactService() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"
                + getString(R.string.service_phone)));
        intent.putExtra("INTENT_FLAG_SOURCE", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The isRegistered check keeps repeated resumes from registering twice.
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Stopping unregisters, and hides the download dialog, only when isTopActivity() is false;
        // otherwise events keep arriving while stopped.
        if (EventBus.getDownLoadInstance().isRegistered(this) && (!isTopActivity())) {
            EventBus.getDownLoadInstance().unregister(this);
            hideDownloadProgress();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here covers the case where onStop kept the registration.
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Price binder callback; stores the bound price and length in the fields the buy button and
     * openService read.
     */
    @Override
    public void price(float nowPrice, float originalPrice, int mounth) {
        this.nowPrice = nowPrice;
        this.OriginalPrice = nowPrice;
        this.mounth = mounth;
    }


    /**
     * After 350 ms ends the footer refresh, sets footer state 5 once the last page is shown, and
     * on the first page scrolls the container to y 10.
     */
    private void loadOver() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTheLastPageShow == true) {
                    service_refresh_view.onFooterRefreshComplete();
                    service_refresh_view.setFooterState(5);
                } else {
                    service_refresh_view.onFooterRefreshComplete();
                }
                if (bookPageCount == 1) {
                    sll_scroll.smoothScrollTo(0, 10);
                }
            }
        }, 350);

    }

    /**
     * A trial item switches the button to the free-trial label and hides coupons without touching
     * the price fields; a price item updates the label, the three price fields and the best coupon
     * for that price.
     */
    @Override
    public void OnPriceClick(Price price, Trial trial) {
        if (trial != null) {
            btn_buy_service.setText("免费体验");
            ll_coupon_text.setVisibility(View.GONE);
        } else {
            if (price != null) {
                // The paid and notify labels here end in a full-width closing bracket, unlike the
                // ones set in loadSenvices.
                if (mService != null && mService.getBuyServiceType() == 1) {
                    btn_buy_service.setText("通知家长购买(" + price.getPrice() + "元）");
                } else {
                    btn_buy_service.setText("立即购买" + "(" + price.getPrice() + "元）");
                }
                nowPrice = price.getPrice();
                OriginalPrice = price.getPrice();
                mounth = price.getUnit();
                // mService is already loaded here, since the adapter raising this click is only
                // created from it.
                if (mService.getCouponList().size() > 0) {
                    ll_coupon_text.setVisibility(View.VISIBLE);
                    setCouponPrice(nowPrice, mService.getCouponList());
                } else {
                    ll_coupon_text.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Pager adapter for the book catalogue: one page per title, each inflating the catalogue
     * layout and binding a LayersView to the download rows and catalogue list. It reads
     * catelogBean for the update count and sort order; any exception while binding leaves the page
     * inflated but unbound.
     */
    private class ViewPageTest extends StaticPagerAdapter {
        private List<String> titleChar = new ArrayList<>();
        private List<DownLoadInfo> downLoadInfo_lists = new ArrayList<>();

        public ViewPageTest(List<String> titleChar, List<DownLoadInfo> downLoadInfo_lists) {
            // A null title list becomes empty, giving zero pages.
            this.titleChar = titleChar == null ? new ArrayList<String>() : titleChar;
            this.downLoadInfo_lists = downLoadInfo_lists;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleChar.get(position);
        }

        @Override
        public int getCount() {
            return titleChar.size();
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            View view = mInflater.inflate(R.layout.catalog_page_buybook, null);
            try {
                final LayersView layersView = (LayersView) view.findViewById(R.id.layear_layout);
                View scor_item = view.findViewById(R.id.scor_item);
                // The page's views are also kept in activity fields, so those fields point at the
                // most recently built page.
                recyclerViewContent = (RecyclerView) view.findViewById(R.id.content_book);

                contentLayersView = layersView;
                TextView count_id = (TextView) view.findViewById(R.id.count_id);
                count_id.setText("已更新" + catelogBean.getPublished() + "/" + "共" + catelogBean.getPeriods());
                layersView.setForm(from);
                layersView.setmDownLoadInfoList(downLoadInfo_lists);
                layersView.setCatalogueInfos(mCatalogueInfos);
                scor_item.setVisibility(View.VISIBLE);
                final ImageView sortImage = (ImageView) view.findViewById(R.id.sort_iocn);
                // Isdesc 1 starts the list descending with the reversed icon; tapping the sort row
                // toggles LayersView's order and the icon follows the returned state.
                if (catelogBean.getIsdesc() == 1) {
                    //默认降序
                    sortImage.setImageResource(R.mipmap.sort_rev);
                    layersView.setSortState(true);
                } else {
                    sortImage.setImageResource(R.mipmap.sort_def);
                    layersView.setSortState(false);
                }
                view.findViewById(R.id.sco_lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layersView.sort()) {
                            sortImage.setImageResource(R.mipmap.sort_rev);
                        } else {
                            sortImage.setImageResource(R.mipmap.sort_def);
                        }
                    }
                });
                //点击事件
                handleCatalogClick(layersView);

            } catch (
                    Exception e)

            {
                e.getStackTrace();
            }

            return view;
        }
    }

    private ViewPageBookAdapter viewPageBookAdapter;

    /**
     * Rebuilds the single pager page from current data on each call: salesType 1 shows the
     * catalogue, 0 the book list, and any other value leaves the pager as it was.
     */
    private void initViewPage(int salesType) {
        pageTitles = new ArrayList<>();
        if (salesType == 1) {
            page_titles.setVisibility(View.GONE);
            ll_tab_text.setVisibility(View.VISIBLE);
            tv_tittle.setText("内容目录");
            pageTitles.add("内容目录");
            viewpager_catalog.setAdapter(new ViewPageTest(pageTitles, mDownLoadInfos));
        } else if (salesType == 0) {
            page_titles.setVisibility(View.GONE);
            ll_tab_text.setVisibility(View.VISIBLE);
            tv_tittle.setText("书籍列表");
            pageTitles.add("书籍列表");
            viewPageBookAdapter = new ViewPageBookAdapter(pageTitles, epaperInfos);
            viewpager_catalog.setAdapter(viewPageBookAdapter);
        }

    }


    //获取本地的目录信息,同时获取网络的目录信息
    private void getLocData() {
        // On the DB thread reads the cached catalogue for mBookId and shows it with the matching
        // download rows, then calls loadNetData in every outcome, failure and exception included,
        // so fresh data replaces the cached view when the network answers.
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                SerializableManager.getInstance().deSerialize("SHARE_KEY_BOOK_CATALOGUE" + mBookId, new BaseCallBack() {
                    @Override
                    public void success(Object result) {
                        try {
                            if (result != null) {
                                if (result instanceof CatelogBean) {
                                    catelogBean = (CatelogBean) result;
                                    if (catelogBean != null) {
                                        if (catelogBean != null) {
                                            mCatalogueInfos.clear();
                                            mCatalogueInfos = catelogBean.getCatalogues();//这里是数据源
                                        }
                                        // Rows for the book are queried with 0 as the second
                                        // argument; when none are stored, fillList rebuilds them
                                        // from the catalogue and writes them to the DB.
                                        mDownLoadInfos = DownLoadDB.queryListByBookId(String.valueOf(mBookId), 0);
                                        if (mDownLoadInfos.size() == 0 || mDownLoadInfos == null) {
                                            Log.d("DownLoadInfos", "####mDownLoadInfos.size() == 0 || mDownLoadInfos == null#########");
                                            mDownLoadInfos = fillList(mCatalogueInfos);
                                        } else {
                                            Log.d("DownLoadInfos", "####mDownLoadInfos.size()#########" + mDownLoadInfos.size());
                                        }
                                        initViewPage(salesType);
                                    }
                                }
                            }
                            // loadNetData runs even when nothing was cached.
                            loadNetData();
                        } catch (Exception e) {
                            e.getStackTrace();
                            loadNetData();
                        }                    }

                    @Override
                    public void failed(int error, Object data) {
                        loadNetData();
                    }

                    @Override
                    public void failed(Object data) {
                        loadNetData();
                    }
                });
            }
        }, 10);
    }

    /**
     * Fetches the catalogue for mBookId, records the subject id and an EpaperInfo used when
     * opening content, caches the catalogue under SHARE_KEY_BOOK_CATALOGUE plus the book id,
     * merges it with stored rows via fillList and rebuilds the pager. Failures only keep the
     * payload in mesData.
     */
    private void loadNetData() {
        //目录信息
        EpaperDao.getInstance().getBookCatalogue(mBookId + "", "", null, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object result) {
                try {
                    catelogBean = (CatelogBean) result;
                    if (catelogBean != null) {
                        mCatalogueInfos.clear();
                        mCatalogueInfos = catelogBean.getCatalogues();//这里是数据源
                        mSubjectId = catelogBean.getPackages().getSubjectId();

                        // makeEpaperInor parses the grade id with Integer.parseInt; a non-numeric
                        // value throws and the catch skips caching and the pager rebuild.
                        mCurrentEpaperInfo =  makeEpaperInor(catelogBean);
                    }
                    SerializableManager.getInstance().serialize("SHARE_KEY_BOOK_CATALOGUE" + mBookId, catelogBean);
                    mDownLoadInfos = DownLoadDB.queryListByBookId(mBookId+"", 0);
                    // fillList reads the rows just queried as the existing ones, and its result
                    // then replaces them.
                    mDownLoadInfos = fillList(mCatalogueInfos);
                    initViewPage(salesType);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            }

            @Override
            public void failed(int error, Object result) {
                super.failed(error, result);
                mesData = result;
            }

            @Override
            public void failed(Object data) {
                super.failed(data);
                mesData = data;

            }
        });
    }

    /**
     * Flattens the catalogue tree and pairs each entry with a stored row of the same chapter id
     * and type 0, refreshing that row's name, URL, save path and size; an unmatched entry of type
     * 0 gets a new row with status 0. Every returned row is written to DownLoadDB, the order
     * follows the flattened catalogue, and an unmatched entry of type 1 produces no row.
     */
    private List<DownLoadInfo> fillList(final List<CatalogueInfo> infos) {
        //根据服务器返回的CatalogueInfo填充本地的downloadInfo
        List<DownLoadInfo> mDownLoadInfoList = new ArrayList<>();
        List<DownLoadInfo> mDownLoadInfoList_Catalogue = new ArrayList<>();

        parseCatalogueList(mDownLoadInfoList_Catalogue, infos);

        for (DownLoadInfo downInfo_Catalogue : mDownLoadInfoList_Catalogue) {

            if (downInfo_Catalogue == null) {
                continue;
            }

            boolean flag = false;

            for (DownLoadInfo downInfo : mDownLoadInfos) {
                if (downInfo == null) {
                    continue;
                }

                // The null check on the stored chapter id comes first; the conditional binds
                // looser than &&, so the type test belongs to the equals branch.
                if (downInfo.getChapterId() == null ? false : downInfo.getChapterId().equals(downInfo_Catalogue.getChapterId())
                        && downInfo.getType() == 0) {
                    downInfo.setChapterName(downInfo_Catalogue.getChapterName());
                    downInfo.setUrl(downInfo_Catalogue.getUrl());
                    downInfo.setSavePath(downInfo_Catalogue.getSavePath());
                    downInfo.setSize(downInfo_Catalogue.getSize());
                    mDownLoadInfoList.add(downInfo);
                    DownLoadDB.insertDetail(downInfo);
                    flag = true;
                    break;
                }
            }
            // No stored row matched, so only a type 0 entry is turned into a fresh row.
            if (!flag) {
                if (downInfo_Catalogue.getType() == 0) {

                    DownLoadInfo newDownLoadInfo = new DownLoadInfo();
                    newDownLoadInfo.setBookId(mBookId + "");
                    newDownLoadInfo.setBookName(downInfo_Catalogue.getBookName());
                    newDownLoadInfo.setIconUrl(downInfo_Catalogue.getIconUrl());
                    newDownLoadInfo.setChapterId(downInfo_Catalogue.getChapterId());
                    newDownLoadInfo.setChapterName(downInfo_Catalogue.getChapterName());
                    newDownLoadInfo.setUrl(downInfo_Catalogue.getUrl());
                    newDownLoadInfo.setSavePath(downInfo_Catalogue.getSavePath());
                    newDownLoadInfo.setStatus(0);
                    newDownLoadInfo.setSize(downInfo_Catalogue.getSize());
                    newDownLoadInfo.setIsFree(downInfo_Catalogue.getIsFree());

                    newDownLoadInfo.setResourceName(downInfo_Catalogue.getResourceName());
                    newDownLoadInfo.setResourceType(downInfo_Catalogue.getResourceType());
                    mDownLoadInfoList.add(newDownLoadInfo);
                    CWLog.e("TAT", "newDownLoadInfo" + newDownLoadInfo.toString());
                    DownLoadDB.insertDetail(newDownLoadInfo);
                }
            }
        }
        return mDownLoadInfoList;
    }

    /**
     * 获取目录列表
     *
     * @param downLoadInfos
     * @param catalogueInfos
     */
    private void parseCatalogueList(List<DownLoadInfo> downLoadInfos, List<CatalogueInfo> catalogueInfos) {
        // Adds a row for each non-null entry and then recurses into its children, giving a
        // depth-first, parent-before-child order. A size such as 12.5 MB keeps only 12.5, the part
        // before the first space; a size without a space is not set.
        for (CatalogueInfo info : catalogueInfos) {
            if (info != null) {
                String downLoadUrl = info.getDownLoadUrl();//下载路径
                DownLoadInfo downLoadInfo = new DownLoadInfo();
                downLoadInfo.setUrl(downLoadUrl);
                downLoadInfo.setChapterId(info.getId());
                downLoadInfo.setChapterName(info.getName());
                downLoadInfo.setHash(info.getHash());
                downLoadInfo.setSavePath(FileUtil.getSavePathByUrl(downLoadUrl));
                downLoadInfo.setType(info.getType());
                String size = info.getFileSize();
                if (!TextUtils.isEmpty(size)) {
                    if (size.contains(" ")) {
                        size = size.split(" ")[0];
                        downLoadInfo.setSize(size);
                    }
                }
                downLoadInfo.setIsFree(info.getIsFree());

                downLoadInfos.add(downLoadInfo);

                // Null or empty child lists end the recursion for that branch.
                if (info.getChildren() != null) {
                    if (info.getChildren().size() != 0) {
                        parseCatalogueList(downLoadInfos, info.getChildren());
                    }
                }

            }

        }

    }


    /**
     * Binds the catalogue view and its clicks: a leaf tap, unless the node is locked and from is
     * not 2, looks up the chapter's row off the main thread and then handles the tap.
     * freeForLearnContralItemClick returns false on every path.
     */
    private void handleCatalogClick(final LayersView mLayersView) {
        mLayersView.bindLinearLayout();
        mLayersView.setOnItemClickListener(new LayersView.ItemClick() {

            @Override
            public void lastItemClick(Node node, View convertView) {
                if (node.isSuo() && from != 2) {
                    ToastUtil.INSTANCE.toastInCenter(BuyServiceActivity.this, "考试用书不支持自主学习哦~~");
                } else {
                    // A fresh holder per tap points at that item's icon; doClickListener puts it
                    // in downLoadInfoMap for progress events.
                    Hoder hoder = new Hoder();
                    hoder.imageView = (ImageView) convertView.findViewById(R.id.item_iocn);
                    executorDBThread(node.getCatalogueInfo(), hoder);
                }
            }

            @Override
            public boolean freeForLearnContralItemClick(int position, Node node, Node node1) {
                if (node.getpId() == 0 && position == 0) {
                    return false;
                } else if (node.getpId() == 0 && position != 0) {
                    return false;
                } else if (node.getpId() != 0 && node.getParent() != null) {

                    if (node.getParent().getParent() != null) {
                        //子目录的子目录
                        if (node.getParent().getpId() == node1.getId()) {
                            return false;
                        }
                    } else {
                        //子目录
                        if (node.getpId() == node1.getId()) {
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Looks up the chapter's stored row on the DB thread, remembers it as the last tapped row, and
     * posts back through the main-thread handler to doClickListener with click true, since that
     * method touches views.
     */
    public void executorDBThread(final CatalogueInfo catalogueInfo, final Hoder hoder) {
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                final DownLoadInfo currentDownloadInfo = getLocalDownLoadInfoByDB(catalogueInfo);
                mCurrentClickDownloadInfo = currentDownloadInfo;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doClickListener(catalogueInfo, currentDownloadInfo, hoder, true);
                    }
                });
            }
        }, 10);
    }

    /**
     * Returns null without a catalogue or package; otherwise copies the package id into both
     * package and product id, along with subject, intro, cover, grade, name and period.
     */
    private EpaperInfo makeEpaperInor(CatelogBean catelogBean) {
        if (catelogBean == null) {
            return null;
        }
        if (catelogBean.getPackages() == null) {
            return null;
        }
        PackagesBean packagesBean = catelogBean.getPackages();
        EpaperInfo epaperInfo = new EpaperInfo();
        epaperInfo.setPackageId("" + packagesBean.getPackage_id());
        epaperInfo.setProductId("" + packagesBean.getPackage_id());
        epaperInfo.setSubjectId(packagesBean.getSubjectId());
        epaperInfo.setBookIntro(packagesBean.getDescription());
        epaperInfo.setCover(packagesBean.getCover());
        epaperInfo.setGrade(Integer.parseInt(packagesBean.getGradeId()));
        epaperInfo.setProductName(packagesBean.getBook_name());
        epaperInfo.setPeriod(packagesBean.getPeriodId());
        epaperInfo.setIsFree(packagesBean.getPeriodId());
        return epaperInfo;
    }

    /**
     * Scans the book's stored rows and returns the last one whose chapter id equals the catalogue
     * entry's id, or null when none matches.
     */
    private DownLoadInfo getLocalDownLoadInfoByDB(CatalogueInfo catalogueInfo) {
        DownLoadInfo downLoadInfo = null;
        boolean contains = false;
        List<DownLoadInfo> downLoadInfos = DownLoadDB.queryListByBookId(String.valueOf(mBookId), 0);
        for (DownLoadInfo info : downLoadInfos) {
            if (info.getChapterId().equals(catalogueInfo.getId())) {
                contains = true;
                downLoadInfo = info;
            }
        }
        if (contains && downLoadInfo != null) {
            return downLoadInfo;
        }
        return null;
    }

    /**
     * Handles a chapter tap (click true) or a finished download (click false). Entries of type 1
     * open content directly; otherwise the row's status decides: 1 or 2 pause, 4 resumes, 0, 5, 25
     * and 26 start a download after storage and network checks, and 3 opens the content when its
     * hash and files check out, otherwise downloads again.
     */
    public void doClickListener(CatalogueInfo catalogueInfo, DownLoadInfo downLoadInfo, Hoder hoder, boolean click) {

        if (from == 2) {
            if (catalogueInfo.getType() == 1) {
                EpaperJumpManager.jumpToContentNew(R.string.go_back, this, catalogueInfo, serviceId, mCurrentEpaperInfo, null);
            } else {
                // No stored row means the tap is ignored.
                if (downLoadInfo == null) {
                    return;
                }
                if (TextUtils.isEmpty(downLoadInfo.getUrl())) {
                    //目录url为空，直接显示属于提示
                    showToastError(R.string.package_no_publish);
                    return;
                }
                // The holder is kept so progress events for this chapter can find it.
                downLoadInfoMap.put(downLoadInfo, hoder);
                int status = downLoadInfo.getStatus();
                switch (status) {
                    case 1:
                    case 2:
                        DownLoad.getInstance().pauseTask(downLoadInfo);
                        break;
                    case 4:
                        if (!NetworkUtils.isOnline()) {
                            ToastUtil.INSTANCE.toastCenterNoNetError();
                            return;
                        }
                        // Status 4 resumes only when online, with the progress dialog shown first.
                        showDownloadDialog(downLoadInfo, catalogueInfo, hoder);
                        DownLoad.getInstance().resumeTask(downLoadInfo);
                        break;
                    case 0:
                    case 5:
                    case 25:
                    case 26:
                        // A full SD card stops before the network check, with a dialog showing the
                        // needed size.
                        if (DialogUtil.sdIsFullForDownload(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(this, downLoadInfo.getSize());
                            return;
                        }
                        if (!NetworkUtils.isOnline()) {
                            ToastUtil.INSTANCE.toastCenterNoNetError();
                            return;
                        }
                        // The catalogue's hash is copied to the row before downloading; status 3
                        // later compares against it.
                        downLoadInfo.setHash(catalogueInfo.getHash());
                        judgeDownloadMetod(catalogueInfo, downLoadInfo, hoder);
                        break;
                    case 3:
                        // An empty or changed hash sends the chapter back through
                        // reDownloadOrOnlyDeleteData.
                        if ((downLoadInfo.getHash() == null) || ("".equals(downLoadInfo.getHash())) ||
                                (!downLoadInfo.getHash().equals(catalogueInfo.getHash()))) {
                            reDownloadOrOnlyDeleteData(catalogueInfo, downLoadInfo, hoder, click);
                        } else {
                            // 已下载的，验证文件存在
                            String main = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
                            String catalogue = ESystem.getPackagesCatalogueJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
                            String resourcePath = ESystem.getPackagesResourcePath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
                            // All three package paths must exist; if any is missing the package is
                            // fetched again.
                            if (new File(main).exists() && new File(catalogue).exists() && new File(resourcePath).exists()) {
                                // From a download event, content opens only if the finished row
                                // matches the last tapped one, so a download that ends in the
                                // background does not open a chapter other than the one last
                                // tapped.
                                if (!click && !isDownloadInfoTheSame(downLoadInfo)) {
                                    return;
                                }

                                EpaperJumpManager.jumpToContent(R.string.go_back, this, downLoadInfo, serviceId, mCurrentEpaperInfo, null);

                            } else {
                                reDownloadOrOnlyDeleteData(catalogueInfo, downLoadInfo, hoder, click);
                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Deletes the chapter's package directory and resets the row to the catalogue hash, status 0
     * and progress 0. A user tap downloads again at once; after a download event the reset row is
     * only saved on the DB thread and a retry toast is shown.
     */
    private void reDownloadOrOnlyDeleteData(final CatalogueInfo catalogueInfo, final DownLoadInfo downLoadInfo, final Hoder hoder, final boolean click) {
        FileUtils.delete(ESystem.getPackagesCatalogue(downLoadInfo.getBookId(), downLoadInfo.getChapterId()));
        downLoadInfo.setHash(catalogueInfo.getHash());
        downLoadInfo.setStatus(0);
        downLoadInfo.setProgress(0);
        // Only a user tap restarts the download immediately.
        if (click) {
            downLoadInfo.setStatus(0);
            judgeDownloadMetod(catalogueInfo, downLoadInfo, hoder);
        } else {
            ThreadTask.getInstance().executorDBThread(new Runnable() {
                @Override
                public void run() {
                    DownLoadDB.insertDetail(downLoadInfo);
                }
            }, 10);
            com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
        }
    }

    /**
     * On Wi-Fi the download starts with the progress dialog; on other networks DialogUtil's Wi-Fi
     * dialog gets the same row, entry and holder.
     */
    private void judgeDownloadMetod(CatalogueInfo catalogueInfo, DownLoadInfo downLoadInfo, Hoder hoder) {
        if (NetworkUtils.isWifiOnline()) {
            showDownloadDialog(downLoadInfo, catalogueInfo, hoder);
            DownLoad.getInstance().addTask(downLoadInfo);
        } else {
            DialogUtil.showWIFIDialogOfCatalog(this, downLoadInfo, catalogueInfo, hoder);
        }
    }

    /**
     * Records the entry and holder so dealCircleProgress can reopen the chapter when the download
     * reaches status 3, then shows the progress dialog with its cancel button.
     */
    public void showDownloadDialog(final DownLoadInfo downLoadInfo, final CatalogueInfo catalogueInfo, final Hoder hoder) {
        this.mCurrentCatalogueInfo = catalogueInfo;
        this.mCurrentHolder = hoder;
        showDownloadProgress();
        showCancelButtonOfDownloadProgress();
    }

    /**
     * The catalogue screen's holder type with the tapped item's icon view added.
     */
    public static class Hoder extends CatalogNewActivity.Hoder {
        public ImageView imageView;
    }

    /**
     * Picks the coupon with the largest amount whose bottom amount is at most nowPrice, keeping
     * the first on ties, stores it in mCoupon and shows its reduction; at 30 with coupons (20, 5),
     * (50, 10) and (10, 8) the last wins and -¥8.0 is shown. A bare buy or notify label then gets
     * the reduced price 22.0 in brackets.
     */
    public void setCouponPrice(float nowPrice, List<Coupon> couponList) {
        // A zero or negative price hides the coupon row and leaves the label alone.
        if (nowPrice <= 0) {
            ll_coupon_text.setVisibility(View.GONE);
            return;
        }
        Coupon coupon;
        float temp = 0;

        for (int i = 0; i < couponList.size(); i++) {
            coupon = couponList.get(i);
            if (coupon.getBottomAmount() <= nowPrice && temp < coupon.getAmount()) {
                temp = coupon.getAmount();
                mCoupon = coupon;
            }
        }
        // With no usable coupon the row hides and the full price is appended to whatever label the
        // button shows.
        if (temp > 0) {
            tv_coupon_amount.setText("-¥" + temp);
            if (btn_buy_service.getText() == null || "".equals(btn_buy_service.getText())) {
            } else {
                String message= "";
                String mesbut = btn_buy_service.getText().toString();
                if (mesbut.equals("通知家长购买")||mesbut.equals("立即购买")) {
                    message = mesbut + "(" + (nowPrice - temp) + "元)";
                    btn_buy_service.setText(message);

                }

            }
        } else {
            tv_coupon_amount.setText("暂无可用");
            ll_coupon_text.setVisibility(View.GONE);
            String message = btn_buy_service.getText().toString() + "(" + nowPrice + "元)";
            btn_buy_service.setText(message);
        }
    }

    /**
     * Pull-to-refresh loads nothing here; both ends complete at once.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        service_refresh_view.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        service_refresh_view.onHeaderRefreshComplete();
    }


    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Compares book, chapter, module and version ids with the last tapped row, the tapped row's
     * module id taken as a string; that row is set by executorDBThread before any download can
     * start from this screen.
     */
    private boolean isDownloadInfoTheSame(DownLoadInfo downLoadInfo) {
        if (downLoadInfo.getBookId().equals(mCurrentClickDownloadInfo.getBookId()) &&
                (downLoadInfo.getChapterId().equals(mCurrentClickDownloadInfo.getChapterId())) &&
                downLoadInfo.getModuleId().equals(mCurrentClickDownloadInfo.getModuleId() + "") &&
                downLoadInfo.getVersionId().equals(mCurrentClickDownloadInfo.getVersionId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Download bus event: the event's row and its holder become current and dealCircleProgress
     * reacts; chapters never tapped here have no holder and are ignored there, though they still
     * replace mCurrentDownloadInfo.
     */
    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        DownLoadInfo info = event.getInfo();
        Hoder hoder = findHoder(info);
        mCurrentDownloadInfo = info;
        mCurrentHolder = hoder;
        dealCircleProgress(info, hoder);
    }

    /**
     * Matches on chapter id and chapter name rather than object identity, so an event carrying
     * another object for the same chapter still finds the holder; null when nothing matches.
     */
    private Hoder findHoder(DownLoadInfo info) {
        Hoder hoder = null;
        for (DownLoadInfo key : downLoadInfoMap.keySet()) {
            if (key.getChapterId().equals(info.getChapterId()) && key.getChapterName().equals(info.getChapterName())) {
                debug("----------keykey-------------" + key.getChapterId() + "-----固定的info------" + info.getChapterId() + "---------name--" + key.getChapterName() + "----" + info.getChapterName());
                return downLoadInfoMap.get(key);
            }
        }
        return hoder;
    }

    private void debug(String msg) {
        Log.d(this.getClass().getName(), msg);
    }

    /**
     * Reacts only for chapters with a holder. Status 3 hides the dialog and, if the package
     * directory exists, reruns doClickListener with click false to open it; 5, 25 and 26 hide it
     * and show the general, storage-full or unzip failure message; 24 hides the cancel button.
     */
    private void dealCircleProgress(DownLoadInfo info, Hoder hoder) {
        if (hoder == null) {
            return;
        }
        int status = info.getStatus();
        switch (status) {
            case 3:
                hideDownloadProgress();
                // mCurrentDownloadInfo was just set to the event's row by onEventMainThread.
                String resourcePath = ESystem.getPackagesCatalogue(mCurrentDownloadInfo.getBookId(), mCurrentDownloadInfo.getChapterId());
                File rootIndex = new File(resourcePath);
                if (rootIndex.exists()) {
                    if (mCurrentCatalogueInfo != null && mCurrentHolder != null) {
                        doClickListener(mCurrentCatalogueInfo, mCurrentDownloadInfo, mCurrentHolder, false);
                    }
                } else {
                    com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                }
                break;
            case 5:
                hideDownloadProgress();
                com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                break;
            case 24:
                hideCancelButtonOfDownloadProgress();
                break;
            case 25:
                hideDownloadProgress();
                com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
                break;
            case 26:
                hideDownloadProgress();
                com.obsavik.mobilelib.utils.ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
                break;
            default:
                break;
        }
    }

    /**
     * Holder for the description row at position 0 of BookContentAdapter.
     */
    static class DescViewHolder extends RecyclerView.ViewHolder {

        private TextView descTv;

        public DescViewHolder(View itemView) {
            super(itemView);
            descTv = (TextView) itemView.findViewById(R.id.desc_tv);
        }
    }

    /**
     * Holder for each photo row after the description.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageTv;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageTv = (ImageView) itemView.findViewById(R.id.image_book_tv);
        }
    }

    /**
     * Pager adapter for the service's book list: one page per title, each listing epaperInfos with
     * books_nums as the total, where a tap opens that book's catalogue with this serviceId.
     */
    private class ViewPageBookAdapter extends StaticPagerAdapter {

        private List<String> titleChar = new ArrayList<>();
        private List<EpaperInfo> epaperInfos = new ArrayList<>();

        public ViewPageBookAdapter(List<String> titleChar, List<EpaperInfo> epaperInfos) {
            this.titleChar = titleChar == null ? new ArrayList<String>() : titleChar;
            this.epaperInfos = epaperInfos;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleChar.get(position);
        }

        @Override
        public int getCount() {
            return titleChar.size();
        }

        /**
         * Replaces the list and asks the pager to refresh.
         */
        public void setEpaperInfos(List<EpaperInfo> epaperInfos) {
            this.epaperInfos = epaperInfos;
            notifyDataSetChanged();
        }


        /**
         * 获取显示的子View
         *
         * @param container
         * @param position
         * @return
         */
        @Override
        public View getView(final ViewGroup container, final int position) {
            View view = mInflater.inflate(R.layout.book_page, null);
            try {
                ListViewForScrollView lv_book_list = (ListViewForScrollView) view.findViewById(R.id.lv_book_list);
                RecyclerView content_book_desc = (RecyclerView) view.findViewById(R.id.content_book_desc);
                // servers_nums and buyServiceSum are activity fields, rebound to the newest page
                // each time one is built.
                servers_nums = (ViewGroup) view.findViewById(R.id.servers_nums);
                buyServiceSum = (TextView) view.findViewById(R.id.buy_service_sum);
                lv_book_list.setVisibility(View.VISIBLE);
                servers_nums.setVisibility(View.VISIBLE);
                content_book_desc.setVisibility(View.GONE);
                addBookAdapter = new AddBookAdapter(BuyServiceActivity.this, 0, epaperInfos, false);

                lv_book_list.setAdapter(addBookAdapter);
                buyServiceSum.setText("(共" + books_nums + "本)");
                lv_book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        EpaperInfo item = (EpaperInfo) parent.getItemAtPosition(position);
                        if (item != null) {
                            EpaperJumpManager.jumpToCatalog(R.string.go_back, BuyServiceActivity.this, item, 7, -1, serviceId);
                        }
                    }
                });
            } catch (
                    Exception e)

            {
                e.getStackTrace();
            }

            return view;
        }

    }


    /**
     * Shows the description at position 0 and one photo per later position, loaded with Glide;
     * three photos give four items and position 2 shows the second photo.
     */
    private class BookContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Photo> photos;
        private Context context;
        private String desc;


        public BookContentAdapter() {
        }

        public BookContentAdapter(String desc, List<Photo> photos, Context context) {
            this.desc = desc;
            this.photos = photos;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                // Type 0 is the description row; any other type inflates the photo layout.
                if (viewType == 0) {
                    View view = View.inflate(parent.getContext(), R.layout.desc, null);
                    DescViewHolder holder = new DescViewHolder(view);
                    return holder;
                }
                View view = View.inflate(parent.getContext(), R.layout.image, null);
                ImageViewHolder imageViewHolder = new ImageViewHolder(view);
                return imageViewHolder;
            } catch (Exception e) {
                e.getStackTrace();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {

                if (position == 0) {
                    DescViewHolder descViewHolder = (DescViewHolder) holder;
                    descViewHolder.descTv.setText(desc);
                } else {
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    Glide.with(context).load(photos.get(position - 1).getUrl()).into(imageViewHolder.imageTv);

                }
            } catch (Exception e) {
                e.getStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Photos plus the description row, or just the description when photos is null.
            return photos != null ? photos.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the position itself, so each position has its own type and only
            // position 0 gets the description layout.
            return position;
        }
    }
}
