/*
 * Runs the profile screen for the signed-in user: avatar, name, account id, class, school, bound
 * phone, password change, account deactivation and logout. init fills the class row and builds the
 * avatar menu, and loadData fills the other rows from cached user data. loadData then refreshes
 * the phone binding and the class list from the server. Changing the avatar goes through a chain
 * of steps: menu, permission prompt, camera or album, system crop, upload through ALiYunManager,
 * then updateUserInfo to save the returned URL. The upload listener is registered in initEvent and
 * removed in onDestroy. Changes are reported to the caller through setResult with an
 * INTENT_FLAG_TYPE extra: 0 for avatar, 1 for name, 2 for school and 3 for class. The bound phone
 * number is cached in shared preferences under a key built from the user id, and onResume reads it
 * back.
 */
package com.obsavik.epaper.modules.me.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.me.bean.BindInfo;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.modules.me.dao.MeAction;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.util.LogOutUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.ViewUtil;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.utils.fileprovider.FileProvider7;
import com.obsavik.mobilelib.widget.BottomMenuDialog;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to XXPermissionTool.checkPermissions. onActivityResult also handles
     * them: when they come back with RESULT_OK, it checks the permission again and continues to
     * the album or camera.
     */
    private final int CODE_REQUEST_ALBUM_PERMISSION = 9900;//相册
    private final int CODE_REQUEST_CAMERA_PERMISSION = 9901;//相机

    /**
     * Request codes for the screens this activity starts. The camera and album results each lead
     * to a crop, and each crop result leads to an upload, so the codes chain in the order 17→19
     * and 18→20.
     */
    public static final int REQUEST_CODE_CAMERA = 17;
    public static final int REQUEST_CODE_ALBUM = 18;
    public static final int REQUEST_CODE_CROP_CAMERA = 19;
    public static final int REQUEST_CODE_CROP_ALBUM = 20;
    public static final int REQUEST_CODE_CLASS = 21;
    public static final int REQUEST_CODE_SCHOOL = 22;
    public static final int REQUEST_CODE_UPDATE_USERNAME = 23;

    /**
     * 基本信息布局（下以二级界面布局）
     */
    private View layoutAvatar, layoutName, layoutAccount, layoutClass, layoutSchool, layoutLianxiKefu;
    private Button btn_login_out;

    /**
     * 头像
     */
    private ImageView ivAvatar;
    /**
     * 姓名
     */
    private TextView tvName;
    /**
     * 学号
     */
    private TextView tvAccount;
    /**
     * 班级
     */
    private TextView tvClass;
    /**
     * 学校
     */
    private TextView tvSchool;
    /**
     * Assigned in init. showClassInfo and the class-list callback read the current class and
     * school from it.
     */
    private EApplication application;

    /**
     * 底部弹出对话框(底部滑出选择框)
     */
    private BottomMenuDialog bottomMenuDialog;

    /**
     * 提示获取相机权限弹窗
     */
    private CWDialog getCameraPermissDialog;
    /**
     * 提示获取相册权限弹窗
     */
    private CWDialog getAlbumPermissDialog;
    /**
     * 提示注销弹窗
     */
    private CWDialog getZXDialog;
    /**
     * 拍照获取的源图地址
     */
    private Uri photoUri;
    /**
     * 预留头像剪切图地址
     */
    private File cutImgFile;
    /**
     * Destination file handed to the system camera. It is created just before each camera launch.
     * If it is still null when REQUEST_CODE_CAMERA returns, the crop step is skipped.
     */
    private File tempFile;
    private ViewGroup settingModifyPassword;
    private ViewGroup binded_phone_number;
    private TextView phone_number_tv;

    @Override
    protected int setView() {
        return R.layout.activity_my_info;
    }

    /**
     * Looks up every view the screen uses. initEvent calls methods on these fields, so they must
     * be filled before it runs.
     */
    @Override
    protected void findViews() {
        layoutAvatar = findViewById(R.id.my_info_avatar_layout);
        layoutName = findViewById(R.id.my_info_name_layout);
        layoutAccount = findViewById(R.id.my_info_account_layout);
        layoutClass = findViewById(R.id.my_info_class_layout);
        layoutSchool = findViewById(R.id.my_info_school_layout);
        layoutLianxiKefu = findViewById(R.id.lianxi_kefu_layout);
        btn_login_out = findViewById(R.id.btn_login_out);
        ivAvatar = findViewById(R.id.my_info_avatar);
        tvName = findViewById(R.id.my_info_name);
        tvAccount = findViewById(R.id.my_info_account);
        tvClass = findViewById(R.id.my_info_class);
        tvSchool = findViewById(R.id.my_info_school);
        settingModifyPassword = findViewById(R.id.setting_modify_password);
        binded_phone_number = findViewById(R.id.binded_phone_number);
        phone_number_tv = findViewById(R.id.phone_number_tv);

    }

    /**
     * Attaches this activity as click handler for the rows. It also registers the upload listener,
     * which onDestroy unregisters again.
     */
    @Override
    protected void initEvent() {
        layoutAvatar.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        layoutAccount.setOnClickListener(this);
        layoutClass.setOnClickListener(this);
        layoutSchool.setOnClickListener(this);
        layoutLianxiKefu.setOnClickListener(this);
        btn_login_out.setOnClickListener(this);
        // 阿里云oss
        ALiYunManager.getInstance().registerListener(listener);
        settingModifyPassword.setOnClickListener(this);
        binded_phone_number.setOnClickListener(this);
    }

    /**
     * Click handler for one entry of the bottom avatar menu. The index follows the order of the
     * menu texts in setBottomMenuDialog: 0 is camera, 1 is album, 2 is cancel. The dialog is
     * dismissed after any choice.
     */
    class BottomClickListener extends ViewOnClickListener {

        private int index;

        public BottomClickListener(int index) {
            this.index = index;
        }

        @Override
        public void avertRepeatOnClick(View v) {
            switch (index) {
                case 0:
                    showgetCameraPermissDialog();
                    break;
                case 1:
                    showgetAlbumPermissDialog();
                    break;
                case 2:
                    break;
            }
            bottomMenuDialog.dismiss();
        }
    }


    /**
     * When the storage permission is already held, this goes straight to useAlbum. Otherwise it
     * shows an explanation dialog that is built once and then reused, and only its positive button
     * continues to useAlbum. The return value is always true and no caller reads it.
     */
    private boolean showgetAlbumPermissDialog() {
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            useAlbum();
        } else {
            if (getAlbumPermissDialog == null) {
                getAlbumPermissDialog = new CWDialog(this);
                getAlbumPermissDialog.setTitle(R.string.get_permiss_title);
                getAlbumPermissDialog.setTitleTextColor(Color.BLACK);
                getAlbumPermissDialog.setMessage(getString(R.string.get_album_permiss_content),
                        16, Color.BLACK, Gravity.LEFT);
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

    /**
     * Same pattern as the album prompt, but it checks only the CAMERA permission before deciding
     * whether to explain first. useCamera may still ask for storage on newer systems.
     */
    private boolean showgetCameraPermissDialog() {
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.CAMERA)) {
            useCamera();
        } else {
            if (getCameraPermissDialog == null) {
                getCameraPermissDialog = new CWDialog(this);
                getCameraPermissDialog.setTitle(R.string.get_permiss_title);
                getCameraPermissDialog.setTitleTextColor(Color.BLACK);
                getCameraPermissDialog.setMessage(getString(R.string.get_camera_permiss_content),
                        16, Color.BLACK, Gravity.LEFT);
                getCameraPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCameraPermissDialog.dismiss();
                        useCamera();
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
     * Runtime permission requests apply only when both the device and the app target are at M or
     * later. In that case XXPermissionTool asks for storage access, and a callback result of 0 is
     * treated as granted and opens the system album. On older setups the album is opened directly.
     */
    private void useAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permission = new ArrayList<>();
            Map<String, String> permissMap = new HashMap<>();
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取相册权限");
            XXPermissionTool.checkPermissions(this, permission, permissMap, CODE_REQUEST_ALBUM_PERMISSION, (result) -> {
                if (result == 0) {
                    BaseJumpManager.jumpToSysAlbum(this, REQUEST_CODE_ALBUM);
                }
            });
        } else {
            BaseJumpManager.jumpToSysAlbum(this, REQUEST_CODE_ALBUM);
        }
    }

    /**
     * On R and later, storage access is requested along with CAMERA. A new timestamp-named file is
     * created in the pictures cache on each launch and kept in tempFile, because the camera result
     * branch reads it to build the crop source.
     */
    private void useCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permission = new ArrayList<>();
            Map<String, String> permissMap = new HashMap<>();
            permissMap.put(Manifest.permission.CAMERA, "相机权限");
            permission.add(Manifest.permission.CAMERA);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取相册权限");
            }
            XXPermissionTool.checkPermissions(this, permission, permissMap, CODE_REQUEST_CAMERA_PERMISSION, (result) -> {
                if (result == 0) {
                    tempFile = ESystem.getPicturesCacheDir(this, ViewUtil.getPhotoFileName());
                    BaseJumpManager.jumpToSysCamera(this, tempFile, REQUEST_CODE_CAMERA);
                }
            });
        } else {
            tempFile = ESystem.getPicturesCacheDir(this, ViewUtil.getPhotoFileName());
            BaseJumpManager.jumpToSysCamera(this, tempFile, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * application must be assigned before showClassInfo, which reads the class from it. false
     * keeps the initial display from setting a result for the caller.
     */
    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        setTitleText(R.string.my_info);
        application = (EApplication) getApplication();
        showClassInfo(false);
        setBottomMenuDialog();
    }

    /**
     * The cached number is re-read on every resume, so a number bound or changed in the bind-phone
     * screen shows up when the user returns. When nothing is stored, the label becomes the bind
     * prompt text, and onClick compares against that same text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String brind_phone = CWSys.getSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" + SerializableManager.getInstance().getUserId(true));
        if (brind_phone != null && !"".equals(brind_phone))
            phone_number_tv.setText(CWSys.getSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" + SerializableManager.getInstance().getUserId(true)));
        else
            phone_number_tv.setText("开始绑定");


    }

    /**
     * loadData runs again after a name change. getBindInfo is given the brand id and the saved
     * current-login-user value as its last two arguments.
     */
    @Override
    protected void loadData() {
        getBindInfo((EApplication) getApplication(), EApplication.BRAND_ID + "",
                CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "");

        UserInfoBase uerInfoBase = getUserInfoBase();
        if (null != uerInfoBase) {
            String avatarUrl = uerInfoBase.getAvatar();
            // When the user has no avatar URL, the image path is built by appending the head
            // mipmap resource id to the default_avatar_file_path string.
            String avatarPath = TextUtils.isEmpty(avatarUrl) ? getString(R.string.default_avatar_file_path)
                    + R.mipmap.head : avatarUrl;
            try {
                ImageLoader.getInstance().displayImage(avatarPath, ivAvatar,
                        EConstants.getDefAvatarCircleBuilder());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvName.setText(uerInfoBase.getRealName());
            tvAccount.setText(uerInfoBase.getUserId() + "");
            if (null != application) {
                SchoolDetail schoolDetail = application.getSchoolDetail();
                // The school row is changed only when a non-empty school name exists. Otherwise
                // the row keeps any text showClassInfo put there earlier.
                if (schoolDetail != null && schoolDetail.getSchoolName() != null
                        && !schoolDetail.getSchoolName().equals("")) {
                    tvSchool.setText(schoolDetail.getSchoolName());
                }
            }
        }
        // The class list is fetched even when getUserInfoBase returned null.
        getAndSerializeClassList();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10001 refreshes the phone binding whatever the resultCode is, so it sits outside
        // the RESULT_OK check.
        if (requestCode == 10001) {
            getBindInfo((EApplication) getApplication(), EApplication.BRAND_ID + "",
                    CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "");
        }
        if (resultCode == RESULT_OK) {

            // One result intent is shared by the branches below. Each branch that reports a change
            // puts its own INTENT_FLAG_TYPE value on it.
            Intent intent = new Intent();

            switch (requestCode) {
                case REQUEST_CODE_UPDATE_USERNAME:
                    if (data != null) {
                        // The name screen signals a change through this flag. Only then is the
                        // page reloaded and the caller told with type 1.
                        if (data.getBooleanExtra("isNeedUpdateUserName", false)) {
                            loadData();
                            intent.putExtra("INTENT_FLAG_TYPE", 1);
                            setResult(RESULT_OK, intent);
                        }
                    }
                    break;
                case REQUEST_CODE_CLASS:
                    showClassInfo(true);
                    break;
                case REQUEST_CODE_SCHOOL:
                    SchoolDetail schoolDetail = application.getSchoolDetail();
                    if (schoolDetail != null && schoolDetail.getSchoolName() != null
                            && !schoolDetail.getSchoolName().trim().equals("")) {
                        tvSchool.setText(schoolDetail != null ? schoolDetail.getSchoolName() : "");
                    }
                    intent.putExtra("INTENT_FLAG_TYPE", 2);
                    setResult(RESULT_OK, intent);
                    break;
                // The camera photo is wrapped in a URI through FileProvider7. A new cache file is
                // prepared as the crop output. The crop runs at 200 by 200, and its result arrives
                // as REQUEST_CODE_CROP_CAMERA.
                case REQUEST_CODE_CAMERA: //拍照返回
                    if (tempFile == null) {
                        break;
                    }

                    photoUri = FileProvider7.getUriForFile(this, tempFile);

                    // cutImgFile is set before the crop starts because the crop result carries no
                    // path. The crop branch later uploads whatever file this field points to.
                    cutImgFile = ESystem.getPicturesCacheDir(this, ViewUtil.getPhotoFileName());
                    Uri outPuturi = Uri.fromFile(cutImgFile);
                    CWLog.i("byou", "outPuturi=" + outPuturi);
                    BaseJumpManager.jumpToSysCropPhoto(this, photoUri,
                            outPuturi, REQUEST_CODE_CROP_CAMERA, true, 200, 200);
                    break;
                case REQUEST_CODE_ALBUM:
                    if (data != null) {
                        photoUri = data.getData();
                        // An album result without a URI ends onActivityResult at once, so no crop
                        // is started.
                        if (null == photoUri) {
                            return;
                        }
                        outPuturi = Uri.fromFile(
                                cutImgFile = ESystem.getPicturesCacheDir(this, ViewUtil.getPhotoFileName()));
                        BaseJumpManager.jumpToSysCropPhoto(this, photoUri,
                                outPuturi, REQUEST_CODE_CROP_ALBUM, true, 200, 200);
                    }
                    break;
                case REQUEST_CODE_CROP_CAMERA:
                case REQUEST_CODE_CROP_ALBUM:

                    // Both crop results upload the file prepared when the crop was launched.
                    // uploadAvatar checks that the file really exists first.
                    if (null != cutImgFile) {
                        CWLog.i("byou", "cutImgFile.getPath()=" + cutImgFile.getPath());
                        uploadAvatar(cutImgFile.getPath());
                    }
                    break;

                // Handles a permission flow that comes back through onActivityResult. The
                // permission is checked again before continuing, so a refusal simply stops here.
                case CODE_REQUEST_ALBUM_PERMISSION:
                    if (XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        BaseJumpManager.jumpToSysAlbum(this, REQUEST_CODE_ALBUM);
                    }
                    break;
                case CODE_REQUEST_CAMERA_PERMISSION:
                    if (XXPermissionTool.isHasPermission(this, Manifest.permission.CAMERA)) {
                        tempFile = ESystem.getPicturesCacheDir(this, ViewUtil.getPhotoFileName());
                        BaseJumpManager.jumpToSysCamera(this, tempFile, REQUEST_CODE_CAMERA);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener that initEvent registered, so the upload manager stops calling back
        // into this activity.
        super.onDestroy();
        // 阿里云oss
        ALiYunManager.getInstance().unRegisterListener(listener);
    }

    /**
     * 用当前时间给取得的图片命名
     */
    public static String getPhotoFileName() {
        // The quoted 'IMG' in the pattern is a literal, so names look like IMG_, then eight date
        // digits, an underscore, six time digits and .jpg. Two calls within the same second give
        // the same name. getCropPath uses this method, while the camera and crop steps use
        // ViewUtil.getPhotoFileName.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 初始化底部菜单dialog
     */
    private void setBottomMenuDialog() {
        // The order of menuTextList must match the order of clickListeners, because
        // BottomClickListener picks its action by index. The last entry, cancel, gets the gray
        // text color.
        bottomMenuDialog = new BottomMenuDialog(this);
        bottomMenuDialog.setBtnTextColor(getResources().getColor(R.color.color_light_green));
        bottomMenuDialog.setLastBtnTextColor(getResources().getColor(R.color.gray));
        ArrayList<String> menuTextList = new ArrayList<>();
        menuTextList.add(getResources().getString(R.string.avatar_camera));
        menuTextList.add(getResources().getString(R.string.avatar_photo));
        menuTextList.add(getResources().getString(android.R.string.cancel));
        bottomMenuDialog.setMenuTextList(menuTextList);

        ArrayList<View.OnClickListener> clickListeners = new ArrayList<>();
        clickListeners.add(new BottomClickListener(0));
        clickListeners.add(new BottomClickListener(1));
        clickListeners.add(new BottomClickListener(2));
        bottomMenuDialog.setMenuOnClickListeners(clickListeners);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.my_info_avatar_layout) {
            bottomMenuDialog.show();
        } else if (viewId == R.id.my_info_avatar) {
            // Tapping the avatar image opens the image viewer only when a remote avatar URL
            // exists. The default image has no URL to show.
            if (!TextUtils.isEmpty(getUserInfoBase().getAvatar())) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(getUserInfoBase().getAvatar());
                BaseJumpManager.jumpToScanImage(this, R.string.go_back, arrayList, 0);
            }
        } else if (viewId == R.id.my_info_name_layout) {
            MeJumpManager.jumpToUpdateUserNameActivity(this, R.string.my_info, REQUEST_CODE_UPDATE_USERNAME);
        } else if (viewId == R.id.my_info_class_layout || viewId == R.id.my_info_school_layout) {
            // 班级、学校不可修改
        } else if (viewId == R.id.binded_phone_number) {
            // The mode depends on the label onResume set: "2" when no number is bound and the bind
            // prompt is shown, "4" when a number is shown.
            String brind_phone = phone_number_tv.getText().toString();
            if (TextUtils.isEmpty(brind_phone) || brind_phone.equals("开始绑定"))
                MeJumpManager.jumpToBindPhoneActivity(R.string.go_back, this, "", "2");
            else
                MeJumpManager.jumpToBindPhoneActivity(R.string.go_back, this, "", "4");

        } else if (viewId == R.id.setting_modify_password) {
            MeJumpManager.jumpToModifyPassword(R.string.go_back, this);
        } else if (viewId == R.id.lianxi_kefu_layout) {
            // This row opens the account deactivation confirmation. The dialog is built once and
            // reused, and confirming calls update_status.
            if (getZXDialog == null) {
                getZXDialog = new CWDialog(this);
                getZXDialog.setTitle(R.string.get_permiss_title);
                getZXDialog.setTitleTextColor(Color.BLACK);
                getZXDialog.setMessage("注销账号后所有数据会被清除并且不能恢复，确定注销吗？",
                        16, Color.BLACK, Gravity.CENTER);
                getZXDialog.setPositiveButton("确定", (dialog, which) -> {
                    getZXDialog.dismiss();
                    update_status();
                });
                getZXDialog.setNegativeButton("取消", (dialog, which) -> {
                    getZXDialog.dismiss();
                });
            }
            getZXDialog.show();
        } else if (viewId == R.id.btn_login_out) {
            exitDialog();
        }
    }

    /**
     * Posts the deactivation request outside the app's Dao layer, with OkHttp. The URL query
     * carries the client id, the brand id and the current access token. The JSON body has the form
     * {"list":[{"status":"2","userId":<id>}]}.
     */
    private void update_status() {
        showCricleProgress("注销中,请稍候...");
        BaseRequest.VerifyInfo info = HttpRequest.getVerifyInfo();
        String token = info.getAccessToken();

        String url = MeAction.update_status + "?clientId=" + EConstants.CLIENT_ID + "&brandId=" + EApplication.BRAND_ID +
                "&accessToken=" + token;
        try {
            JSONObject ob = new JSONObject();
            JSONArray ll = new JSONArray();
            ob.put("list", ll);
            JSONObject m = new JSONObject();
            ll.put(0, m);
            m.put("status", "2");
            m.put("userId", getUserInfoBase().getUserId());
            String json = ob.toString();
            Log.e(TAG, "update_status2: " + json);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            OkHttpClient client = new OkHttpClient();
            // 构建请求对象，传递请求url和请求体
            Request request = new Request.Builder().url(url)
                    .post(requestBody) // 请求体
                    .build();
            Call call = client.newCall(request);
            // OkHttp calls back on a background thread, so every toast is posted through
            // runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 请求失败，处理错误
                    Log.e(TAG, "onFailure: 失败");
                    hideCricleProgress();
                    runOnUiThread(() -> ToastUtil.INSTANCE.toastCenterError("注销失败，请稍后重试"));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    hideCricleProgress();
                    ResponseBody body = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(body.string());
                        Log.e(TAG, "onResponse 返回数据: " + jsonObject);
                        int ret = jsonObject.getInt("ret");
                        int errcode = jsonObject.getInt("errcode");
                        // The request counts as successful only when both ret and errcode are 0.
                        // Only then is the user logged out with the second argument set to true.
                        // Any other value, or a body that fails to parse, shows the failure toast.
                        if (ret == 0 && errcode == 0) {
                            runOnUiThread(() -> ToastUtil.INSTANCE.toastCenterSuccess("注销成功"));
                            LogOutUtil.logOut(MyInfoActivity.this, true);
                        } else {
                            runOnUiThread(() -> ToastUtil.INSTANCE.toastCenterError("注销失败，请稍后重试"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> ToastUtil.INSTANCE.toastCenterError("注销失败，请稍后重试"));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A new dialog is built on every call. Answering yes logs out through the one-argument
     * LogOutUtil.logOut, unlike the deactivation path.
     */
    private void exitDialog() {
        CWDialog exitdialog = new CWDialog(this, false, false);
        exitdialog.setTitle(R.string.tips);
        exitdialog.setTitleTextColor(Color.BLACK);
        exitdialog.setMessage("是否确定退出？", 16, Color.BLACK);
        exitdialog.setPositiveButton("是", (dialog, which) -> LogOutUtil.logOut(MyInfoActivity.this));
        exitdialog.setNegativeButton("否", (dialog, which) -> dialog.dismiss());
        exitdialog.show();
    }

    /**
     * Reads a Bitmap from the "data" extra and writes it as a JPEG at quality 100 into the upload
     * image folder, named by getPhotoFileName. The bitmap is then recycled. When the extra holds
     * no bitmap, the method returns an empty string.
     */
    public static String getCropPath(Intent data) {
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap != null) {
            File picFile = new File(ESystem.getUploadImgPath(),
                    getPhotoFileName());
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(picFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            return picFile.getPath();
        }
        return "";
    }

    /**
     * Receives the outcome of uploads started by uploadAvatar. Either outcome hides the progress
     * bar that uploadAvatar showed.
     */
    private ALiYunManager.ALiYunListener listener = new ALiYunManager.ALiYunListener() {
        @Override
        public void onProgress(Object object, long currentSize, long totalSize) {
            // 进度
        }

        @Override
        public void onSuccess(Object objects, String url) {
            // The file named by the tag object is deleted, and the returned remote URL is saved to
            // the profile through updateUserInfo.
            FileUtils.delete(String.valueOf(objects));
            updateUserInfo(url);
            hideMiddleProgressBar();
        }

        @Override
        public void onFailure(Object object, int id) {
            hideMiddleProgressBar();
        }
    };

    /**
     * The file must exist before anything is uploaded. The storage key is derived from the path,
     * and the path is also passed as the last argument of addFile.
     */
    private void uploadAvatar(String path) {
        File file = new File(path);
        if (file.exists()) {
            showMiddleProgressBar(getTitleText());
            ALiYunManager.getInstance().addFile(path, ALiYunManager.getInstance().getKey(path), path);
        } else {
            showToastError("文件不存在");
        }
    }

    /**
     * Saves the new avatar URL on the server. On success it refreshes user points, shows the new
     * image, and updates the cached user info. It then posts a SubmitEvent so other listeners
     * learn of the avatar change, and reports type 0 to the caller.
     */
    private void updateUserInfo(final String avatar) {
        MeDao.getInstance().updateUserInfo(avatar, new BaseExtCallBack(this,
                "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object object) {
                Log.e(TAG, "success: " + new Gson().toJson(object));
                if (avatar != null) {
                    MeDao.getInstance().getUserPoint();
                    showToastSuccess(R.string.modify_avatar_success);
                    ToastUtil.INSTANCE.toastCenterSuccess(R.string.modify_avatar_success);
                    ImageLoader.getInstance().displayImage(avatar, ivAvatar,
                            EConstants.getDefAvatarCircleBuilder());
                    getUserInfoBase().setAvatar(avatar);
                    //发射事件对象
                    EventBus.getDefault().post(new SubmitEvent("INTENT_FLAG_TYPE", "upe_avatar"));
                    Intent it = new Intent();
                    it.putExtra("INTENT_FLAG_TYPE", 0);
                    setResult(RESULT_OK, it);
                }
                // The user info is serialized again after the avatar is set in memory, so the
                // saved copy matches the new avatar.
                SerializableManager.getInstance().serialize("SHARE_KEY_USER_INFO_BASE",
                        getUserInfoBase(), false);

                hideMiddleProgressBar();
            }

            @Override
            public void failed(int failedCode, Object object) {
                super.failed(failedCode, object);
                hideMiddleProgressBar();
                // For code 90002 the server's own message is shown. Any other failure shows the
                // generic avatar error.
                if (failedCode == 90002) {
                    showToastError(failedCode, object);
                } else {
                    showToastError(R.string.modify_avatar_fail);
                }
            }

            @Override
            public void failed(Object object) {
                hideMiddleProgressBar();
            }
        });
    }

    /**
     * 获取学校班级信息
     */
    private void getAndSerializeClassList() {
        // A NullPointerException raised while building the request, for example when
        // getUserInfoBase returns null, is caught. In that case the class list is not loaded.
        try {
            showMiddleProgressBar(getTitleText());
            MeDao.getInstance().getClassList(EApplication.BRAND_ID, new BaseExtCallBack(this,
                    "" + EApplication.getInstance().getUserInfoBase().getUserId()) {

                @SuppressWarnings("unchecked")
                @Override
                public void success(Object object) {
                    hideMiddleProgressBar();
                    List<Clazz> classList = (List<Clazz>) object;
                    Clazz clazz = application.getClazz();
                    Clazz defaultClass = null;
                    if (null != classList && !classList.isEmpty()) {
                        // 从列表中找到当前班级，并置于defaultClazz中
                        int classIndex = classList.indexOf(clazz);
                        defaultClass = classList.get(classIndex < 0 ? 0 : classIndex);
                    }

                    // 序列化
                    SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT",
                            defaultClass);
                    SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST",
                            (Serializable) classList);
                    application.setClazzs(classList);
                    // The class row is refreshed and type 3 is reported on every successful load,
                    // even when no class changed.
                    showClassInfo(true);
                }

                @Override
                public void failed(int failedcode, Object object) {
                    super.failed(failedcode, object);
                    hideMiddleProgressBar();
                    CWLog.d("MyInfo", "拉取班级列表失败:" + failedcode);
                }

                @Override
                public void failed(Object object) {
                    hideMiddleProgressBar();
                    CWLog.d("MyInfo", "拉取班级列表失败:" + object);
                }
            });
        } catch (NullPointerException e) {

        }
    }


    /**
     * 设置身份信息
     */
    private void showClassInfo(boolean isNotifyResult) {
        // With no class, the row shows the "not added" string. The school is filled from the class
        // only while the school row is still empty, so a name from the school detail wins.
        Clazz clazz = application.getClazz();
        tvClass.setText(clazz == null ? getString(R.string.no_add) : clazz.getClassName());
        if (clazz != null && TextUtils.isEmpty(tvSchool.getText().toString())) {
            if (clazz.getSchoolName() != null && !clazz.getSchoolName().equals("")) {
                tvSchool.setText(clazz.getSchoolName());
            }
        }
        if (isNotifyResult) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_FLAG_TYPE", 3);
            setResult(RESULT_OK, intent);
        }
    }

    //获取绑定的手机号信息
    public void getBindInfo(EApplication application, String brandId, String clientId) {
        try {
            // A successful reply only updates the cached number. The label changes on the next
            // onResume, which the return from the bind screen triggers.
            MeDao.getInstance().getBindInfo(
                    application, brandId, clientId, new BaseExtCallBack(this,
                            "" + EApplication.getInstance().getUserInfoBase().getUserId()) {

                        @Override
                        public void failed(int failedcode, Object object) {
                            // Code 60002 means the user has no bound phone. refData then clears
                            // the cache so the bind prompt appears.
                            super.failed(failedcode, object);
                            // 60002 该用户没有绑定手机号
                            if (60002 == failedcode)
                                refData();
                        }

                        @Override
                        public void failed(Object object) {
                            DialogUtil.showFailedToastByErrorType(MyInfoActivity.this, object);
                        }

                        @Override
                        public void success(Object object) {
                            BindInfo bindInfo = (BindInfo) object;
                            if (bindInfo != null)
                                CWSys.setSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" + SerializableManager.getInstance().getUserId(true), bindInfo.getMobile());
                        }
                    });
        } catch (NullPointerException e) {
        }
    }

    /**
     * 当手机号解绑之后清除本地保存的手机号
     */

    private void refData() {
        // Writing an empty string makes onResume show the bind prompt. It also makes onClick open
        // the bind screen in mode "2".
        CWSys.setSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" + SerializableManager.getInstance().getUserId(true), "");

    }
}
