/*
 * Shows the signed-in user's profile page and sends clicks on its rows to other screens. The page
 * shows avatar, name, school, class and membership state. Values come from the EApplication object
 * first; a missing school or class is fetched through MeDao, saved with SerializableManager,
 * stored back on the application and then shown. Changing the avatar goes from a bottom menu to a
 * permission dialog, then the album or camera, the system crop screen, and an upload whose
 * listener closes the progress indicator. findView must run before init, and the EventBus and
 * upload listeners added in onCreateView and init are both removed in onDestroyView.
 */
package com.obsavik.epaper.modules.me.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.DeviceUtils;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.me.adapter.ListViewAdapter;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.Duiba;
import com.obsavik.epaper.modules.me.bean.MenuOptionBean;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.bean.UserInforDetailBean;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.scan.util.ScanJumpManager;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DateUtils;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.ViewUtil;
import com.obsavik.epaper.widget.NewBottomMenuDialog;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.mobilelib.widget.NoScrollListView;
import com.obsavik.epaper.widget.titanic.FontSizeView;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.utils.BaseActivityManager;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.CWUpdate;
import com.obsavik.mobilelib.utils.EAction;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.utils.fileprovider.FileProvider7;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile tab fragment. It also builds a bottom-sheet study settings dialog that stores per-user
 * switches, a font scale and a playback speed.
 */
public class MeFragment extends BaseFragment {
    private final String TAG = "MeFragment";
    private TextView user_name_account;
    private TextView tx_service_status;
    private TextView tx_school;
    private TextView tx_service_expiretime;
    private Dialog dialog;
    private TextView tv_version;
    private RelativeLayout xieyi_layout, yjfk_layout, xi_tong_setting, kefu_layout;
    private RelativeLayout rl_huiyuan;
    private TextView my_jifen_tv, tx_school_class;
    private LinearLayout my_userinfo_lay;
    private ImageView qiandaoIm;
    private ViewGroup my_xunzhang_lay;
    private ImageView ivAssess;
    private ImageView iv_setting_listen_speak;
    private FontSizeView fsvFontSize, fsvSpeedControl;
    private Button btnClose;
    private RelativeLayout xtbb_layout;
    /**
     * Set only in init: width is the screen width in pixels, and height is the screen height minus
     * 92dp converted by DeviceUtils.dip2px.
     */
    private int width, height;
    private View inflate;
    private View view;

    private List<SchoolDetail> mSchoolDetailList;
    private SchoolDetail schoolDetail;
    private TextView tv_point_rank;
    private TextView tx_flower_num;
    private int[] pointRankImage = {R.mipmap.lv_green, R.mipmap.lv_blue, R.mipmap.lv_purple, R.mipmap.lv_yellow};
    private SimpleDraweeView img_user_avatar;
    /**
     * Request codes 17 to 22 go to activities started from here. Codes 9900 to 9902 go to
     * XXPermissionTool.checkPermissions and are also matched in onActivityResult. All of them
     * share one switch, so each value must stay distinct.
     */
    public static final int REQUEST_CODE_CAMERA = 17;
    public static final int REQUEST_CODE_ALBUM = 18;
    public static final int REQUEST_CODE_CROP_CAMERA = 19;
    public static final int REQUEST_CODE_CROP_ALBUM = 20;
    public static final int REQUEST_CODE_TO_MY_SERVICES = 22;
    private final int CODE_REQUEST_ALBUM_PERMISSION = 9900;
    private final int CODE_REQUEST_CAMERA_PERMISSION = 9901;
    private final int CODE_REQUEST_SAOYISAO_CAMERA_PERMISSION = 9902;
    private SimpleDraweeView img_personal_page_top;
    /**
     * The file the camera writes into. It is created in init and again before each camera launch,
     * and read when REQUEST_CODE_CAMERA returns to build the URI handed to the crop screen.
     */
    private File tempFile;
    private int overallXScroll = 0;
    private int bannerHeight = 250;
    /**
     * Holds the last non-empty avatar URL seen by setUserInfo and is appended to the membership
     * page URL; it stays empty until an avatar URL is seen.
     */
    private String user_avatar = "";
    /**
     * "0" means no active membership. setMemberUiInfo replaces it with a yyyy-MM-dd expiry date or
     * resets it to "0", and the membership page URL carries it as the time parameter.
     */
    private String expire_time = "0";

    /**
     * Output file of the crop screen. Its path is also the tag of the upload, and the upload
     * listener compares callback tags against it so it only reacts to the current avatar upload.
     */
    private File cutImgFile;
    private Uri photoUri;
    private Activity mActivity;
    private Object userInfor;
    private UserInfoBase userInfo;
    private NoScrollListView listView;
    private View content_view;
    private ListViewAdapter adapter;
    /**
     * Service type of the membership chosen in setMemberUiInfo, sent in the sendmsg string of the
     * membership page. It keeps its old value when no entry qualifies.
     */
    private long userServiceId;
    private NewBottomMenuDialog bottomMenuDialog;
    private EApplication application;
    private CWDialog cWDialog;
    public static final int REQUEST_CODE_TO_MODIFY_USER_INFO = 21;
    /**
     * One listener shared by the profile rows and by the switches in the study settings dialog; it
     * dispatches on the clicked view id.
     */
    private ViewOnClickListener mViewOnClickListener = new ViewOnClickListener() {
        @Override
        public void avertRepeatOnClick(View v) {
            switch (v.getId()) {
                case R.id.img_user_avatar:
                case R.id.user_name_account:   //登录帐号跳转
                case R.id.my_userinfo_lay: {   //我的资料跳转
                    // While EConstants.IS_YOUKE is set, the avatar, name and info rows open the
                    // login dialog instead of the profile editor. The editor reports back through
                    // onActivityResult under REQUEST_CODE_TO_MODIFY_USER_INFO.
                    if (EConstants.IS_YOUKE) {
                        NewLoginDialog newLoginDialog = new NewLoginDialog(getActivity());
                        newLoginDialog.showLoginDialog();
                    } else {
                        MeJumpManager.jumpToMyInfo(MeFragment.this, R.string.go_back, REQUEST_CODE_TO_MODIFY_USER_INFO);
                    }
                    break;
                }
                case R.id.xi_tong_setting:
                    MeJumpManager.jumpToXTSetting(MeFragment.this, R.string.go_back);
                    break;
                case R.id.kefu_layout:
                    BaseJumpManager.jumpToBrowser(getActivity(), R.string.go_back, getString(R.string.CUSTOMER_SERVICE_url), "联系客服");
                    break;
                case R.id.qiandaoIm: {
                    getDuibaLoginurl();
                    break;
                }
                case R.id.xieyi_layout: {
                    String xyurl = EConstants.onHost("H5_HOST", getString(R.string.agreement_url_index));
                    MeJumpManager.jumpMainWebViewActivity(R.string.go_back, getActivity(), xyurl, "英语角协议");
                    break;
                }
                case R.id.iv_setting_assess:
                    // Each switch flips its selected state and stores it under a prefix plus the
                    // user id, so every user keeps separate settings. showStudySettingDialog reads
                    // the same keys, with false as the default for assessment and true for stem
                    // audio. The cast requires the host activity to be MainActivity.
                    v.setSelected(!v.isSelected());
                    CWSys.setSharedBoolean("SHARE_KEY_IS_ASSESS" + ((MainActivity) mActivity).getUserInfoBase().getUserId(), v.isSelected());
                    break;
                case R.id.iv_setting_listen_speak:
                    v.setSelected(!v.isSelected());
                    CWSys.setSharedBoolean("SHARE_KEY_IS_PLAY_STEM_AUDIO" + ((MainActivity) mActivity).getUserInfoBase().getUserId(), v.isSelected());
                    break;

                case R.id.rl_huiyuan: {

                    // Builds the membership page URL from the shown name, expire_time and
                    // user_avatar. For a user without membership and without an avatar it ends in
                    // "&time=0&avatar=".
                    String url = EConstants.onHost("H5_HOST", getString(R.string.vip_url)) + "?userName=" + user_name_account.getText().toString() + "&time=" + expire_time + "&avatar=" + user_avatar;
                    // The second string carries user id, name, userServiceId and school name; the
                    // name and school are wrapped in single quotes. The school part is empty while
                    // schoolDetail is null. It is handed to the web view together with the extra
                    // argument 1.
                    String sendmsg = "https://m.shop.example/sale?userId=" + userInfo.getUserId() + "&userName='" + user_name_account.getText().toString() +
                            "'&serverId=" + userServiceId + "&schoolname='" + (schoolDetail != null ? schoolDetail.getSchoolName() : "") + "'";
                    MeJumpManager.jumpMainWebViewActivity(R.string.go_back, getActivity(), url, "会员权益", 1, sendmsg);

                    break;
                }
                case R.id.yjfk_layout:
                    MeJumpManager.jumpToIssueRespActivityNew(R.string.go_back, getActivity());
                    break;
                case R.id.xtbb_layout://升级
                    upData();
                    break;
            }
        }
    };
    /**
     * Checks for an update only when online; offline it shows the no-network toast and returns
     * before any CWUpdate is created.
     */
    private void upData() {
        if(!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return;
        }
        CWUpdate cwUpdate = new CWUpdate(getActivity(), EAction.getUpgradeUrl(), new CWUpdate.Callback() {
            @Override
            public void excuteSelfMethod(Object... args) {
                // The callback's first argument is read as a status. -1 shows the download-failed
                // toast, 1 shows the already-latest toast, and any other value or an empty
                // argument list does nothing.
                if (args != null && args.length > 0) {
                    Object object = args[0];
                    if (object.equals(-1)) {
                        showToastError(R.string.download_apk_failed);
                    } else if (object.equals(1)) {
                        ToastUtil.INSTANCE.toastCenter(EApplication.getInstance(), R.string.alreadylatest, R.mipmap.ic_new_version);
                    }
                }
            }

        });

        // Starts the check for this client id; the false flag is passed through to CWUpdate.
        cwUpdate.excute(EConstants.CLIENT_ID, false);
    }
    /**
     * With storage permission already granted it goes straight to useAlbum. Otherwise it shows an
     * explanation dialog that is built on first use and reused afterwards; only its positive
     * button goes on to useAlbum, which does the actual request. It returns true on every path.
     */
    private boolean showgetAlbumPermissDialog() {

        if (XXPermissionTool.isHasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//如果有权限
            useAlbum();
        } else {
            if (getAlbumPermissDialog == null) {
                getAlbumPermissDialog = new CWDialog(getActivity());
                getAlbumPermissDialog.setTitle(R.string.get_permiss_title);
                getAlbumPermissDialog.setTitleTextColor(Color.BLACK);
                getAlbumPermissDialog.setMessage(getString(R.string.get_album_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getAlbumPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAlbumPermissDialog.dismiss();
                        useAlbum();
                    }

                });
                getAlbumPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAlbumPermissDialog.dismiss();
                    }
                });
            }
            getAlbumPermissDialog.show();

        }
        return true;
    }


    private CWDialog getAlbumPermissDialog;
    private CWDialog getCameraPermissDialog;

    /**
     * On Android M and later, when the app also targets M or later, the camera permission is
     * checked at runtime under code 9902 and the scanner opens only on status 0. Older setups open
     * the scanner directly. onActivityResult checks code 9902 again and opens the scanner if the
     * permission is now held.
     */
    private void useSaoYiSaoCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {//检测相机权限
            List<String> permList = new ArrayList<>();
            Map<String, String> permMap = new HashMap<>();
            permMap.put(Manifest.permission.CAMERA, "相机权限");
            permList.add(Manifest.permission.CAMERA);
            XXPermissionTool.checkPermissions(getActivity(), permList, permMap, CODE_REQUEST_SAOYISAO_CAMERA_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                @Override
                public void onCheckPermissionsFinished(int permissionSatuts) {
                    if (permissionSatuts == 0) {//0 是成功
                        ScanJumpManager.jumpCature(mActivity,1, 0);
                    }
                }
            });
        } else {
            ScanJumpManager.jumpCature(mActivity,1,0);
        }
    }

    /**
     * Any dialog still on screen is dismissed before the field is replaced, so the old dialog is
     * not left showing without a reference. Both the close button and cancelling dismiss the
     * current dialog.
     */
    private void showConfirmDialog(Context context, CharSequence msg) {
        if (cWDialog != null && cWDialog.isShowing()) {
            cWDialog.dismiss();
        }
        cWDialog = new CWDialog(context);
        cWDialog.setMessagWidePadding(msg).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cWDialog.dismiss();
            }
        }).show();
        cWDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cWDialog.dismiss();
            }
        });
    }

    /**
     * Does nothing when the context is null; otherwise shows the eye-care tips text.
     */
    private void showConfirmDialog(Context context) {
        if (context != null) {
            showConfirmDialog(context, getString(R.string.dialog_hu_yan_tips));
        }
    }

    /**
     * Only a SubmitEvent whose JSON string equals "INTENT_FLAG_TYPE" reloads the user data; null
     * events and any other payload are ignored.
     */
    public void onEventMainThread(SubmitEvent event) {
        if (event != null) {
            if (event.getJson() != null && event.getJson().equals("INTENT_FLAG_TYPE")) {
                setUserInfo();
            }
        }
    }


    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout parameters from XML are not applied
        // against the container.
        view = inflater.inflate(R.layout.fragment_mine, null);
        // Registered here and unregistered in onDestroyView, so events can arrive while the view
        // exists.
        EventBus.getDefault().register(this);
        // findView must come first, because init and setUserInfo write into the views it looks up.
        findView(view);
        init();
        return view;
    }

    /**
     * Looks up the profile views and attaches the shared click listener to the rows. The avatar
     * gets its listener in init. fsvSpeedControl is found here but is reassigned to the dialog's
     * control each time showStudySettingDialog runs.
     */
    private void findView(View view) {
        /*
        登录帐号跳转
         */
        user_name_account = (TextView) view.findViewById(R.id.user_name_account);
        tx_service_status = (TextView) view.findViewById(R.id.tx_service_status);
        tx_service_expiretime = (TextView) view.findViewById(R.id.tx_service_expire_time);
        //班级跳转
        tx_school_class = (TextView) view.findViewById(R.id.tx_school_class);
        tx_school = (TextView) view.findViewById(R.id.tx_school);
        tv_version = (TextView) view.findViewById(R.id.tv_version);

        img_user_avatar = (SimpleDraweeView) view.findViewById(R.id.img_user_avatar);//头像
        my_userinfo_lay = (LinearLayout) view.findViewById(R.id.my_userinfo_lay);
        fsvSpeedControl = (FontSizeView) view.findViewById(R.id.fsv_speed_control);

        xi_tong_setting = (RelativeLayout) view.findViewById(R.id.xi_tong_setting);//系统设置


        xieyi_layout = (RelativeLayout) view.findViewById(R.id.xieyi_layout);//协议
        yjfk_layout = (RelativeLayout) view.findViewById(R.id.yjfk_layout);//意见反馈
        kefu_layout = (RelativeLayout) view.findViewById(R.id.kefu_layout);//联系客服

        rl_huiyuan = (RelativeLayout) view.findViewById(R.id.rl_huiyuan); //会员权益
        xtbb_layout = (RelativeLayout) view.findViewById(R.id.xtbb_layout); //系统版本
        my_userinfo_lay.setOnClickListener(mViewOnClickListener);
        xi_tong_setting.setOnClickListener(mViewOnClickListener);
        xieyi_layout.setOnClickListener(mViewOnClickListener);
        kefu_layout.setOnClickListener(mViewOnClickListener);
        rl_huiyuan.setOnClickListener(mViewOnClickListener);
        yjfk_layout.setOnClickListener(mViewOnClickListener);
        xtbb_layout.setOnClickListener(mViewOnClickListener);
        user_name_account.setOnClickListener(mViewOnClickListener);

    }


    /**
     * Returns a new list on each call holding four menu labels in a fixed order.
     */
    public List<String> getDatas() {
        List<String> list = new ArrayList<>();
        list.add("学习设置");
        list.add("护眼模式");
        list.add("清除缓存");
        list.add("扫一扫");

        return list;
    }

    /**
     * Relies on onAttach having set mActivity, and casts its application to EApplication before
     * setUserInfo reads it. A NameNotFoundException while reading the version name only prints the
     * trace and leaves tv_version unchanged.
     */
    private void init() {
        tempFile = ESystem.getPicturesCacheDir(getActivity(), ViewUtil.getPhotoFileName());
        width = getResources().getDisplayMetrics().widthPixels;
        // The usable height is the screen height minus 92dp in pixels.
        height = getResources().getDisplayMetrics().heightPixels - DeviceUtils.dip2px(92.0F);
        img_user_avatar.setOnClickListener(mViewOnClickListener);
        application = (EApplication) mActivity.getApplication();
        setUserInfo();
        setBottomMenuDialog();
        // The upload listener stays registered until onDestroyView removes it.
        ALiYunManager.getInstance().registerListener(listener);

        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tv_version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the avatar, or the default head image when the URL is empty. School and class are read
     * from the application, with a network fetch when either is missing. Membership is always
     * refreshed from the network at the end. An IllegalStateException or OutOfMemoryError is
     * printed, and the rest of the method is skipped.
     */
    public void setUserInfo() {
        try {
            userInfo = application.getUserInfoBase();
            if (userInfo != null) {
                String avatarUrl = userInfo.getAvatar();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    user_avatar = avatarUrl;
                    Uri uri = Uri.parse(avatarUrl);
                    img_user_avatar.setImageURI(uri);
                } else {
                    ViewUtil.setLocalDefaultImg(img_user_avatar, R.mipmap.head);
                }
                user_name_account.setText(userInfo.getRealName());
            }
            schoolDetail = application.getSchoolDetail();
            // With no school stored, getSchoolByServer also loads the class list after it
            // succeeds, so the class is not fetched on this path.
            if (schoolDetail == null){
                getSchoolByServer();
            }else{
                tx_school.setText(schoolDetail.getSchoolName());
                Clazz clazz = application.getClazz();
                if (clazz!=null){
                    // The two leading spaces separate the class name from the school name beside
                    // it.
                    tx_school_class.setText("  "+clazz.getClassName());
                }else{
                    getAndSerializeClassList();
                }
            }
            setMemberInfo(true);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }
    /**
     *  拉取班级列表并持久化
     */
    private void getAndSerializeClassList() {
        // Fetches classes for EApplication.BRAND_ID and keeps the current class if the list
        // contains it, matched with indexOf and so with Clazz.equals. Otherwise it takes the first
        // entry. For example, with list [A, B, C] a current B stays B, while a current D or null
        // becomes A. A null or empty list makes the default null. Both values are saved, stored on
        // the application and shown.
        MeDao.getInstance().getClassList(EApplication.BRAND_ID, new BaseCallBack() {
            @Override
            public void success(Object object) {
                List<Clazz> list = (List<Clazz>) object;
                Clazz defaultClazz = application.getClazz();
                if (list != null && !list.isEmpty()) {
                    int index = list.indexOf(defaultClazz);
                    if (index < 0) {
                        index = 0;
                    }
                    defaultClazz = list.get(index);
                } else {
                    defaultClazz = null;
                }
                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", defaultClazz);
                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) list);
                application.setClazzs(list);
                application.setClazz(defaultClazz);
                // The school name is set here as well, because getSchoolByServer does not write it
                // to the view itself.
                if (schoolDetail!=null)
                    tx_school.setText(schoolDetail.getSchoolName());
                if (defaultClazz!=null)
                    tx_school_class.setText("  "+defaultClazz.getClassName());
            }

            @Override
            public void failed(int code, Object o) {
                // Failures are only logged; the class text keeps whatever it showed.
                CWLog.d(TAG, "拉取班级列表失败:" + code);
            }
            @Override
            public void failed(Object o) {
                CWLog.d(TAG, "拉取班级列表失败:" + o);
            }
        });
    }
    /**
     *  获取服务列表并持久化（是否过期）
     */
    public void setMemberInfo(boolean isNet) {
        // Does nothing when no user is stored. On success the service list is saved under
        // SHARE_KEY_SERVICE_DETAIL_LIST, stored on the application and passed to setMemberUiInfo.
        // Failures go to the BaseExtCallBack defaults.
        UserInfoBase requestBase = this.application.getUserInfoBase();
        if (requestBase != null) {
            MeDao.getInstance().getServiceDetails(application, EApplication.BRAND_ID, requestBase.getUserId(),
                    0, new BaseExtCallBack(getActivity(), EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                        @Override
                        public void failed(int code, Object o) {
                            super.failed(code,o);
                        }

                        @Override
                        public void failed(Object o) {
                            super.failed(o);

                        }

                        @Override
                        public void success(Object object) {
                            List<ServiceDetail> serviceDetailList = (List<ServiceDetail>) object;
                            SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_LIST", (Serializable) serviceDetailList);
                            application.setServiceDetails(serviceDetailList);
                            setMemberUiInfo(serviceDetailList);
                        }
                    });
        }
    }

    /**
     * The first VIP entry wins and ends the loop. Before that, every entry that is not expired,
     * does not have sign 3 and is not bought overwrites the trial choice, so the last such entry
     * wins unless a VIP comes later. With [trial T1, VIP V] the result is V; with two valid trials
     * T1 and T2 it is T2. Both kinds show the same member status text.
     */
    private void setMemberUiInfo(List<ServiceDetail> serviceDetailList) {
        Log.e("MeFragment", "########刷新vip 信息#########" + new Gson().toJson(serviceDetailList));
        String serviceName ="";
        String time = "";
        if (serviceDetailList != null) {
            for (ServiceDetail serviceDetail : serviceDetailList) {
                if (serviceDetail.isVip()) {
                    // Converts an expiry stored as "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" for
                    // display and for expire_time.
                    time = DateUtils.String2typeStr(serviceDetail.getExpireTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    userServiceId = serviceDetail.getServiceType();
                    serviceName = "VIP";
                    break;
                } else {
                    if (!serviceDetail.isbExpired() && serviceDetail.getSign() != 3 && !serviceDetail.isBuy()) {
                        time = DateUtils.String2typeStr(serviceDetail.getExpireTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        userServiceId = serviceDetail.getServiceType();
                        serviceName = "试用";

                    }
                }
            }
        }
        if ("VIP".equals(serviceName)) {
            tx_service_status.setText("会员用户");
            tx_service_expiretime.setText("到期日期：" + time);
            expire_time = time;
        } else if ("试用".equals(serviceName)) {
            tx_service_status.setText("会员用户");
            tx_service_expiretime.setText("到期日期：" + time);
            expire_time = time;
        } else {
            tx_service_status.setText("普通用户");
            tx_service_expiretime.setText("开通会员 享受更多权益");
            expire_time = "0";
        }
    }



    /**
     *  拉取学校列表并持久化
     */
    private void getSchoolByServer() {
        // Returns early when no user is stored, because the callback needs the user id. On success
        // the first school becomes current, or null for an empty or null result. It is then stored
        // on the application, the class list is requested, and both the chosen school and the full
        // list are saved.
        if (null == EApplication.getInstance().getUserInfoBase()) {
            Log.d(TAG, "#######null == EApplication.getInstance().getUserInfoBase()##########");
            return;
        }

        MeDao.getInstance().getSchoolInfo(new BaseExtCallBack(mActivity, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(Object o) {
                // This failure path does not call super, unlike the coded failure below; both fall
                // back to the saved school list.
                getSchoolByLocal();
            }

            @Override
            public void failed(int code, Object o) {
                super.failed(code, o);
                getSchoolByLocal();
            }

            @Override
            public void success(Object object) {
                List<SchoolDetail> list = object == null
                        ? new ArrayList<SchoolDetail>() : (List<SchoolDetail>) object;
                if (list.isEmpty()) {
                    schoolDetail = null;
                } else {
                    schoolDetail = list.get(0);
                    try {
                        // When EApplication.PLATFORM_ENV equals 1002, the school id stored in the
                        // LoginToken content provider is updated if it differs from the fetched
                        // school. Any exception from this step is swallowed, so the school is
                        // still stored and saved.
                        if (EApplication.PLATFORM_ENV == 1002 && schoolDetail != null) {
                            int schoolId = schoolDetail.getSchoolId();
                            LoginToken token = LoginToken.queryTokenAndUserInfo(getActivity().getContentResolver());
                            if (token != null && token.getSchoolId() != schoolId) {
                                token.setSchoolId(schoolId);
                                LoginToken.updateSchoolId(getActivity().getContentResolver(), token);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                application.setSchoolDetail(schoolDetail);
                getAndSerializeClassList();

                SerializableManager.getInstance().serialize("SHARE_KEY_CHOOSE_SCHOOL", schoolDetail);
                SerializableManager.getInstance().serialize("SHARE_KEY_ALL_SCHOOL", (Serializable) list);
            }
        });

    }

    /**
     * Reads the list that getSchoolByServer saved under SHARE_KEY_ALL_SCHOOL. If it is not empty,
     * the first school becomes current on the fragment and on the application. The views are not
     * updated here.
     */
    private void getSchoolByLocal() {
        SerializableManager.getInstance().deSerialize("SHARE_KEY_ALL_SCHOOL", new BaseCallBack() {
            @Override
            public void success(Object object) {
                mSchoolDetailList = (List<SchoolDetail>) object;
                if (!mSchoolDetailList.isEmpty()) {
                    schoolDetail = mSchoolDetailList.get(0);
                    application.setSchoolDetail(schoolDetail);
                }

            }

            @Override
            public void failed(int code, Object o) {

            }

            @Override
            public void failed(Object o) {

            }
        });
    }

    /**
     * 登录我的兑吧帐号
     */
    public void getDuibaLoginurl() {
        try {
            MeDao.getInstance().getDuibaLoginurl(new BaseCallBack() {
                @Override
                public void success(Object object) {
                    super.success(object);
                    if (object != null) {
                        Duiba duiba = (Duiba) object;
                        String duibaurl = duiba.getDuiBaUrl();
                        if (duibaurl != null) {
                            MeJumpManager.jumpToDuiBaActivity(getActivity(), R.string.go_back, duibaurl);
                        }
                    }
                }

                @Override
                public void failed(int code, Object o) {
                }

                @Override
                public void failed(Object o) {
                }
            }, application.getUserInfoBase().getUserId() + "");

        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * The name line combines real name and user id: a name N with id 1024 shows as N, two spaces,
     * 1024 and one trailing space.
     */
    private void refrashPersonInfor(UserInforDetailBean userInforDetailBean) {
        if (!TextUtils.isEmpty(userInforDetailBean.getAvatar())) {
            Uri uri = Uri.parse(userInforDetailBean.getAvatar());
            img_user_avatar.setImageURI(uri);
        } else {
            ViewUtil.setLocalDefaultImg(img_user_avatar, R.mipmap.head);
        }
        setPointRankImage(userInforDetailBean.getLevel());
        user_name_account.setText(userInforDetailBean.getRealName() + "  " + userInforDetailBean.getUserId() + " ");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause of the host activity to StatService.
        StatService.onPause(getActivity());

    }

    private void setPointRankImage(int level) {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for init, the dialogs and the upload callbacks; it is set before
        // onCreateView runs.
        mActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both registrations made in onCreateView and init, so a recreated view can
        // register again without duplicates.
        EventBus.getDefault().unregister(this);
        ALiYunManager.getInstance().unRegisterListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped, including cancelled crops and denied
        // settings screens.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_TO_MODIFY_USER_INFO:
                if (data != null) {
                    // Flags 0 to 3 from the profile editor reload the user data; a missing extra
                    // (-1) or any other flag leaves the page as it is.
                    int jumpFlag = data.getIntExtra("INTENT_FLAG_TYPE", -1);
                    switch (jumpFlag) {
                        case 0:
                        case 1:
                        case 2:
                        case 3: {
                            setUserInfo();
                            break;
                        }
                    }


                }
                break;
            case REQUEST_CODE_CAMERA:
                // Wraps the camera file in a content URI and creates a fresh crop output file. The
                // crop is requested at 600 by 600 and returns as REQUEST_CODE_CROP_CAMERA.
                photoUri = FileProvider7.getUriForFile(getContext(), tempFile);
                cutImgFile = ESystem.getPicturesCacheDir(getActivity(), ViewUtil.getPhotoFileName());
                Uri outCamUri = Uri.fromFile(cutImgFile);
                BaseJumpManager.jumpToSysCropPhoto(getActivity(), photoUri, outCamUri, REQUEST_CODE_CROP_CAMERA, true, 600, 600);
                break;
            case REQUEST_CODE_ALBUM:
                if (data != null) {
                    // The album returns the picked image as the intent data; without it, no crop
                    // is started.
                    photoUri = data.getData();
                    if (photoUri != null) {
                        cutImgFile = ESystem.getPicturesCacheDir(getActivity(), ViewUtil.getPhotoFileName());
                        Uri outAlbUri = Uri.fromFile(cutImgFile);
                        BaseJumpManager.jumpToSysCropPhoto(getActivity(), photoUri, outAlbUri, REQUEST_CODE_CROP_ALBUM, true, 600, 600);
                    }
                }
                break;
            case REQUEST_CODE_CROP_ALBUM:
            case REQUEST_CODE_CROP_CAMERA:
                // Both crop results upload the same cutImgFile, which is the file the crop was
                // told to write.
                if (cutImgFile != null) {
                    uploadAvatar(cutImgFile.getPath());
                }
                break;
            case CODE_REQUEST_ALBUM_PERMISSION:
                // These codes come back from the permission flow started with the same codes. The
                // permission is checked again, and the flow resumes only when it is now held.
                if (XXPermissionTool.isHasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//检查权限
                    BaseJumpManager.jumpToSysAlbum(getActivity(), REQUEST_CODE_ALBUM);
                }
                break;
            case CODE_REQUEST_CAMERA_PERMISSION:
                if (XXPermissionTool.isHasPermission(getActivity(), Manifest.permission.CAMERA)) {
                    tempFile = ESystem.getPicturesCacheDir(getActivity(), ViewUtil.getPhotoFileName());
                    BaseJumpManager.jumpToSysCamera(getActivity(), tempFile, REQUEST_CODE_CAMERA);
                }
                break;
            case CODE_REQUEST_SAOYISAO_CAMERA_PERMISSION:
                if (XXPermissionTool.isHasPermission(getActivity(), Manifest.permission.CAMERA)) {
                    ScanJumpManager.jumpCature(mActivity,1,0);
                }
                break;
        }
    }

    /**
     * Works like useSaoYiSaoCamera, but for storage permission: it uses code 9900 and opens the
     * system album with REQUEST_CODE_ALBUM.
     */
    private void useAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {//检测存储权限
            List<String> permList = new ArrayList<>();
            Map<String, String> permMap = new HashMap<>();
            permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取相册权限");
            XXPermissionTool.checkPermissions(getActivity(), permList, permMap, CODE_REQUEST_ALBUM_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                @Override
                public void onCheckPermissionsFinished(int permissionSatuts) {
                    if (permissionSatuts == 0) {//0 是成功
                        BaseJumpManager.jumpToSysAlbum(getActivity(), REQUEST_CODE_ALBUM);
                    }
                }
            });
        } else {
            BaseJumpManager.jumpToSysAlbum(getActivity(), REQUEST_CODE_ALBUM);
        }
    }
    /**
     * A type of 0 continues to the avatar camera and any other value to the scanner. The
     * explanation dialog is built once and keeps the type captured on first use, so later calls
     * with another type reuse the first one in its positive button.
     */
    private boolean showgetCameraPermissDialog(final int type) {
        if (XXPermissionTool.isHasPermission(getActivity(), Manifest.permission.CAMERA)) {//如果有权限
            if (type == 0)
                useCamera();
            else useSaoYiSaoCamera();
        } else {
            if (getCameraPermissDialog == null) {
                getCameraPermissDialog = new CWDialog(getActivity());
                getCameraPermissDialog.setTitle(R.string.get_permiss_title);
                getCameraPermissDialog.setTitleTextColor(Color.BLACK);
                getCameraPermissDialog.setMessage(getString(R.string.get_camera_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getCameraPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCameraPermissDialog.dismiss();
                        if (type == 0)
                            useCamera();
                        else useSaoYiSaoCamera();
                    }

                });
                getCameraPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCameraPermissDialog.dismiss();
                    }
                });
            }
            getCameraPermissDialog.show();
        }
        return true;
    }

    /**
     * Creates a new tempFile right before each camera launch, and that file is what the
     * REQUEST_CODE_CAMERA result reads. On Android R and later, storage permission is requested
     * together with the camera permission.
     */
    private void useCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {//检测相机权限
            List<String> permList = new ArrayList<>();
            Map<String, String> permMap = new HashMap<>();
            permMap.put(Manifest.permission.CAMERA, "相机权限");
            permList.add(Manifest.permission.CAMERA);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//存储权限
                permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取相册权限");
            }
            XXPermissionTool.checkPermissions(getActivity(), permList, permMap, CODE_REQUEST_CAMERA_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                @Override
                public void onCheckPermissionsFinished(int permissionSatuts) {
                    if (permissionSatuts == 0) {//0 是成功
                        tempFile = ESystem.getPicturesCacheDir(getActivity(), ViewUtil.getPhotoFileName());
                        BaseJumpManager.jumpToSysCamera(getActivity(), tempFile, REQUEST_CODE_CAMERA);
                    }
                }
            });
        } else {
            tempFile = ESystem.getPicturesCacheDir(getActivity(), ViewUtil.getPhotoFileName());
            BaseJumpManager.jumpToSysCamera(getActivity(), tempFile, REQUEST_CODE_CAMERA);
        }
    }


    /**
     * The order of the options defines the positions used in bgOnItemClickListener: 0 is the album
     * and 1 is the camera.
     */
    private void setBottomMenuDialog() {
        bottomMenuDialog = new NewBottomMenuDialog(getActivity());
        bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_photo, "从相册中选择"));
        bottomMenuDialog.addOption(new MenuOptionBean(R.mipmap.icon_caram, "拍照"));
        bottomMenuDialog.setOnItemClickListener(bgOnItemClickListener);
    }

    private AdapterView.OnItemClickListener bgOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {//0 相册 1拍照
                case 0:
                    showgetAlbumPermissDialog();
                    break;
                case 1:
                    showgetCameraPermissDialog(0);
                    break;
            }
            // The sheet is closed after the choice, whether or not a permission dialog follows.
            if (null != bottomMenuDialog && bottomMenuDialog.isShowing()) {
                bottomMenuDialog.dismiss();
            }
        }
    };


    /**
     * onSuccess acts only when the tag equals the current crop path: it hides the progress
     * indicator and deletes the local file. onFailure hides the progress indicator for any tag,
     * but posts the error toast to the UI thread only for the current file.
     */
    private ALiYunManager.ALiYunListener listener = new ALiYunManager.ALiYunListener() {
        @Override
        public void onSuccess(Object pTag, String pObjectId) {
            if (cutImgFile != null && cutImgFile.getPath().equals(pTag)) {
                hideCricleProgress();
                FileUtils.delete(String.valueOf(pTag));
            }
        }

        @Override
        public void onFailure(Object pTag, int pStatusCode) {
            hideCricleProgress();
            if (cutImgFile != null && cutImgFile.getPath().equals(pTag)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastError(R.string.upload_img_fail);
                    }
                });
            }
        }

        @Override
        public void onProgress(Object pTag, long pCurProgress, long pTotalProgress) {

        }
    };

    /**
     * The path is both the uploaded file and its tag, which lets the listener match callbacks
     * against cutImgFile. A missing file shows an error and starts no upload.
     */
    private void uploadAvatar(String path) {
        if (new File(path).exists()) {
            showCricleProgress();
            ALiYunManager.getInstance().addFile(path, ALiYunManager.getInstance().getKey(path), path);
        } else {
            showToastError("文件不存在");
        }
    }


    public static final String IS_USE_EYE_GUARD_MODE = "IS_USE_EYE_GUARD_MODE_";

    /**
     * Builds a new bottom dialog on each call. It shows the per-user switches, a font-scale
     * control and a speed control, with the window widened to the full screen width.
     */
    public void showStudySettingDialog() {
        dialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(mActivity).inflate(R.layout.activity_read_setting, null);
        ivAssess = (ImageView) inflate.findViewById(R.id.iv_setting_assess);
        btnClose = (Button) inflate.findViewById(R.id.btn_close_setting);
        iv_setting_listen_speak = (ImageView) inflate.findViewById(R.id.iv_setting_listen_speak);

        fsvFontSize = (FontSizeView) inflate.findViewById(R.id.fsv_font_size);

        fsvSpeedControl = (FontSizeView) inflate.findViewById(R.id.fsv_speed_control);


        ivAssess.setOnClickListener(mViewOnClickListener);
        btnClose.setOnClickListener(mViewOnClickListener);
        iv_setting_listen_speak.setOnClickListener(mViewOnClickListener);


        // 将布局设置给Dialog
        dialog.setContentView(inflate);

        boolean isAssess = CWSys.getSharedBoolean("SHARE_KEY_IS_ASSESS" + ((MainActivity) mActivity).getUserInfoBase().getUserId(), false);
        ivAssess.setSelected(isAssess);

        boolean isPlayStemAudio = CWSys.getSharedBoolean("SHARE_KEY_IS_PLAY_STEM_AUDIO" + ((MainActivity) mActivity).getUserInfoBase().getUserId(), true);
        iv_setting_listen_speak.setSelected(isPlayStemAudio);
        // 设置Dialog从窗体底部弹出
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DisplayUtils.getScreenWidth(mActivity.getApplicationContext());

        fsvFontSize.setChangeCallbackListener(new FontSizeView.OnChangeCallbackListener() {
            @Override
            public void onChangeListener(int position) {

                //前后pos 相同，则不重新启动主界面
                if (defaultPos == position) {
                    return;
                } else {
                    defaultPos = position;
                }
                EApplication.getInstance().mFontSizeScale = position;
                ESystem.setSharedInt("xixi:fontSizeScale", position);

                BaseActivityManager.getInstance().killAllActivity();
                MeJumpManager.jumpToMainActivity(mActivity, R.string.go_back, 1014, 101);
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        // defaultPos is set before setDefaultPosition, so if the control reports its starting
        // position through the callback, the equality check returns before any restart.
        defaultPos = EApplication.getInstance().mFontSizeScale;

        //设置默认位置
        fsvFontSize.setDefaultPosition(defaultPos);

        fsvSpeedControl.setChangeCallbackListener(new FontSizeView.OnChangeCallbackListener() {
            @Override
            public void onChangeListener(int position) {
                if (defaultSpeedPos == position) {
                    return;
                } else {
                    defaultSpeedPos = position;
                }
                // Positions 0, 1 and 2 map to speeds 0.8, 1.0 and 1.2. Speeds 0.8 and 1.2 need an
                // API level above M; below that only a toast appears, although defaultSpeedPos has
                // already moved.
                if (defaultSpeedPos == 0) {

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        EApplication.getInstance().mPlayerspeed = 0.8f;
                        setSpeedBg(0.8f, true);
                    } else {
                        ToastUtil.INSTANCE.toastCenterError("当前Android系统版本过低，暂不支持调节语速");
                    }
                } else if (defaultSpeedPos == 1) {
                    EApplication.getInstance().mPlayerspeed = 1.0f;
                    setSpeedBg(1.0f, true);

                } else if (defaultSpeedPos == 2) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        EApplication.getInstance().mPlayerspeed = 1.2f;
                        setSpeedBg(1.2f, true);
                    } else {
                        ToastUtil.INSTANCE.toastCenterError("当前Android系统版本过低，暂不支持调节语速");
                    }

                }

            }
        });

        float mPlayerspeed = EApplication.getInstance().mPlayerspeed;
        // Maps the stored speed back to a position: 0.8 gives 0, 1.2 gives 2, and exactly 1.0
        // gives 1.
        if (mPlayerspeed < 1.0f) {
            defaultSpeedPos = 0;
        } else if (mPlayerspeed > 1.0f) {
            defaultSpeedPos = 2;
        } else {
            defaultSpeedPos = 1;
        }

        //设置默认位置
        fsvSpeedControl.setDefaultPosition(defaultSpeedPos);

        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * The last font position and speed position applied, compared in the dialog callbacks to skip
     * repeated selections.
     */
    private int defaultPos = 1;
    private int defaultSpeedPos = 1;

    /**
     * 设置语速
     */
    private void setSpeedBg(float speed, boolean isSave) {
        if (isSave) {
            ESystem.setSharedString("mPlayerspeed" + EApplication.getInstance().getUserInfoBase().getUserId(), String.valueOf(speed));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                fsvSpeedControl.setEnabled(false);
            }
        }
    }

}
