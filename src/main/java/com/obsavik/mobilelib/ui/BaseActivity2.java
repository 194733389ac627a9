/*
 * Provides an abstract base activity that inflates each subclass layout into a shared frame
 * holding a loading node, then runs the subclass setup hooks in a fixed order: preCreate, layout
 * inflation, findViews, initEvent, init, loadData and finally saveStateCallBack. Each instance is
 * registered with BaseActivityManager during onCreate and removed in onDestroy, and a home-key
 * watcher runs between those two points. Every activity launch is gated on an intent extra. Toast,
 * top-hint dialog, circle-progress and download-progress helpers cache their dialogs in fields.
 * Write-storage permission is requested on resume while isNeedCheck is set, and the font scale is
 * taken from an application setting instead of the system one.
 */
package com.obsavik.mobilelib.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.caldario.libs.utils.CWLog;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.ActivityInterface2;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.utils.ActFinishHandler;
import com.obsavik.mobilelib.utils.BaseActivityManager;
import com.obsavik.mobilelib.utils.HomeListener;
import com.obsavik.mobilelib.utils.StatUtils;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.DownloadProgressBar;
import com.obsavik.mobilelib.widget.NewCWProgressBar;
import com.obsavik.mobilelib.widget.ToastTopDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the layout id and the setup hooks. The four ActFinishHandler animation
 * callbacks are empty here, so subclasses override only the ones they need.
 */
public abstract class BaseActivity2 extends AppCompatActivity implements ActivityInterface2, ActFinishHandler.ActivityAnimationEndListener {
    /**
     * Fixed at construction to "===" plus the simple class name; setTag changes only the separate
     * tag field, never this one.
     */
    public String TAG = "===" + getClass().getSimpleName();

    public static final int DEF_GO_BACK = -1;
    /**
     * 5 * 60 * 1000 evaluates to 300000, which is five minutes when read as milliseconds.
     */
    public static final long REFRESH_TIME = 5 * 60 * 1000;
    private FrameLayout mainContainer;//主体内容ViewGroup
    private LinearLayout ll_loading;//主体内容ViewGroup下的Loading节点,将除Loading以外的节点隐藏
    /**
     * Read only once, in onCreate after loadData, so setUseCommonBG must be called from preCreate
     * or one of the setup hooks to have any effect.
     */
    private boolean useCommentBG = true;
    protected boolean isDestroy;
    /**
     * While true, checkSource refuses any launch whose intent lacks a true INTENT_FLAG_SOURCE
     * extra.
     */
    private boolean valideSource = true;
    protected String tag = getClass().getSimpleName();
    /**
     * Gates the StatService calls in both onResume and onPause, so the two stay paired;
     * StatUtils.onPause is called regardless of this flag.
     */
    private boolean registStatistics = false;
    public DownloadProgressBar mDownloadProgressBar;
    private HomeListener mHomeWatcher;
    private boolean flingFinish = true;
    private GoBackListener mGoBackListener;
    private BaseActivityManager.ActivityInfo actInfo;
    /**
     * Copied into actInfo when initActivityInfo runs, so changing it later has no effect on the
     * registered info.
     */
    private boolean isNeedLowerActivityAniamtion = true;
    private ToastTopDialog mToastTopDialog;
    /**
     * Created along with the activity and used only to dismiss the top hint dialog after a delay.
     */
    private Handler mBaseHandler = new Handler();
    protected NewCWProgressBar progressBar;
    private CWDialog getSDcardPermissDialog;
    /**
     * When true, onPause cancels the current ToastUtil toast so it does not stay over the next
     * screen.
     */
    protected boolean isCancelToastOnPause = true;

    /**
     * 设置view内容
     */
    protected abstract int setView();

    /**
     * 处理横竖屏切换前状态的保存
     *
     * @param savedInstanceState
     */
    protected void saveStateCallBack(Bundle savedInstanceState) {
    }

    ;

    /**
     * 创建之前所做的相关处理
     */
    protected void preCreate() {
    }

    /**
     * 查找view
     */
    protected abstract void findViews();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 初始化数据
     */
    protected abstract void init();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * Read in onResume. checkPermissions clears it before requesting, and the permission callback
     * sets it back to true.
     */
    protected boolean isNeedCheck = false;

    /**
     * Filled in onCreate with the single write-storage permission; noteMap maps that permission to
     * its user-facing description, and XXPermissionTool receives both.
     */
    private List<String> permissionList = new ArrayList<>();
    private Map<String, String> noteMap = new HashMap<>();
    /**
     * Request code handed to XXPermissionTool along with the permission list.
     */
    private final int CODE_REQUEST_PERMISSION = 9900;//请求权限

    /**
     * preCreate runs before super.onCreate, so its work happens ahead of AppCompat's own setup.
     * The subclass layout is already inflated into the base frame before findViews, so its views
     * can be looked up there.
     */
    protected void onCreate(Bundle savedInstanceState) {
        preCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base2);
        initContentView();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        noteMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A NullPointerException thrown by findViews is printed and creation goes on with
        // initEvent, leaving any field that failed to bind as null.
        try {
            findViews();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        initEvent();
        init();
        loadData();
        // Built after the setup hooks so that a change to isNeedLowerActivityAniamtion made inside
        // them is captured; registration with the manager follows immediately.
        initActivityInfo();
        addActivity();

        // 同一个Activity，是否需要显示金色背景,默认为true.
        if (useCommentBG) {
            // The colour goes on the outer container from activity_base2, not on the subclass
            // layout.
            View view = findViewById(R.id.activity_base_container);
            if (view != null) {
                view.setBackgroundResource(R.color.main_bg_color);
            }
        }
        // Called after all hooks; savedInstanceState is null on a fresh start.
        saveStateCallBack(savedInstanceState);
        // The watcher started here is stopped in onDestroy.
        registListenerHome();
    }

    protected void setFlingFinish(boolean finish) {
        flingFinish = finish;
    }

    /**
     * 将容器内的ScrollView和ListView滚动到顶部
     */
    private void scrollToTop(ViewGroup group) {
        // Each ScrollView smooth-scrolls to (0, 0) and each ListView to position 0. Any ViewGroup
        // child that has children, ScrollViews and ListViews included, is then searched
        // recursively, so nested scrollers are reached too.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ScrollView) {
                ((ScrollView) child).smoothScrollTo(0, 0);
            } else if (child instanceof ListView) {
                ((ListView) child).smoothScrollToPosition(0);
            }
            if (child instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) child;
                if (childGroup.getChildCount() != 0) {
                    scrollToTop(childGroup);
                }
            }
        }
    }

    /**
     * mainContainer and ll_loading come from activity_base2. The layout returned by setView is
     * inflated with mainContainer as its parent, so it sits beside the loading node. An
     * InflateException is swallowed, which leaves only the loading node in the frame.
     */
    private void initContentView() {
        mainContainer = findViewById(R.id.activity_base_content);
        ll_loading = (LinearLayout) mainContainer.findViewById(R.id.ll_loading);
        try {
            LayoutInflater.from(this).inflate(setView(), mainContainer);
        } catch (InflateException e) {
        }
    }

    private void initActivityInfo() {
        // Pairs this activity with its current tag, which is the manager's key alongside the class
        // name.
        actInfo = new BaseActivityManager.ActivityInfo(this, tag);
        actInfo.setNeedActivityAniamtion(isNeedLowerActivityAniamtion);
    }

    private void addActivity() {
        BaseActivityManager.getInstance().addActivity(actInfo);
    }

    private void removeActivity() {
        BaseActivityManager.getInstance().removeActivity(actInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService here is the Baidu mobile statistics SDK; its onResume and onPause calls are
        // meant to be paired.
        if (registStatistics) {
            StatService.onResume(this);
        }

        //动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (isNeedCheck) showGetSDcardPermissDialog();
        }
    }

    /**
     * 是否需要在onResume中进行存储权限检查
     *
     * @return
     */
    public boolean isNeedCheck() {
        return isNeedCheck;
    }

    /**
     * super.onResume()方法会进行权限判断，因此在super.onResume()之前使用setNeedCheck(false)
     * 方法可将该开关设置为false，使得回到本界面时不进行权限检查。
     *
     * @param isNeedCheck
     */
    public void setNeedCheck(boolean isNeedCheck) {
        this.isNeedCheck = isNeedCheck;
    }

    /**
     * 展示SDKCard权限弹出框
     */
    private boolean showGetSDcardPermissDialog() {
        // If the permission is already held, this goes straight to checkPermissions. Otherwise it
        // shows an explanation dialog that is built once and reused. Its positive button proceeds
        // to checkPermissions, while its negative button only dismisses, leaving isNeedCheck true
        // so the dialog reappears on the next onResume. The return value is always true.
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkPermissions();
        } else {//未拥有权限
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog.dismiss();
                        checkPermissions();
                    }
                });
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog.dismiss();
                    }
                });
            }
            getSDcardPermissDialog.show();
        }
        return true;
    }

    /**
     * 权限检测获取
     */
    private void checkPermissions() {
        //是否需要获取权限标志位
        isNeedCheck = false;
        // Because isNeedCheck was cleared first, an onResume that happens while the request is
        // pending skips the dialog. The callback sets the flag back to true for every result
        // value.
        XXPermissionTool.checkPermissions(this, permissionList, noteMap, CODE_REQUEST_PERMISSION, result -> {
            if (result == 0) {
                isNeedCheck = true;
            } else {
                isNeedCheck = true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (registStatistics) {
            StatService.onPause(this);
        }
        // Called on every pause, whatever registStatistics is set to.
        StatUtils.onPause(this);
        if (isCancelToastOnPause) {
            ToastUtil.INSTANCE.cancelToast();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Deregisters before super.onDestroy. isDestroy lets code that finishes later detect that
        // the activity is gone.
        removeActivity();
        isDestroy = true;
        super.onDestroy();
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
    }

    protected void registStatistics(boolean isRegist) {
        registStatistics = isRegist;
    }

    public void setUseCommonBG(boolean isUseCommonBG) {
        useCommentBG = isUseCommonBG;
    }

    /**
     * 获取用户基础信息
     *
     * @return
     */
    public UserInfoBase getUserInfoBase() {
        // Relies on the application object being a BaseApplication; any other type makes the cast
        // in getBaseApplication throw ClassCastException.
        return getBaseApplication().getUserInfoBase();
    }

    protected BaseApplication getBaseApplication() {
        return (BaseApplication) getApplication();
    }

    @Override
    public void executeDBThread(Runnable run, int flag) {
        // Both executors delegate to the ThreadTask singleton and pass the caller's flag through
        // unchanged.
        ThreadTask.getInstance().executorDBThread(run, flag);
    }

    @Override
    public void executeOtherThread(Runnable run, int flag) {
        ThreadTask.getInstance().executorOtherThread(run, flag);
    }

    @Override
    public String getApplicationTag() {
        return getBaseApplication().getAppTag();
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Activity getActivity(String className, String tag) {
        // Looks up the manager by class name and tag, and returns null when no matching activity
        // is registered.
        BaseActivityManager.ActivityInfo info = BaseActivityManager.getInstance().getActivity(className, tag);
        if (info != null) {
            return info.getActivity();
        }

        return null;
    }

    public void setValideSource(boolean valideSource) {
        this.valideSource = valideSource;
    }

    protected void setGoBackListener(GoBackListener l) {
        this.mGoBackListener = l;
    }

    protected void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view should be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    public void activityAnimationComplete() {

    }

    @Override
    public void activityAnimationFinish() {

    }

    @Override
    public void activityAnimationFirstOpen() {

    }

    @Override
    public void activityAnimationReBack() {

    }

    /**
     * Returns the cached info, or builds one if this is called before onCreate reaches
     * initActivityInfo. An info built that way is not added to the manager here, and onCreate
     * later replaces it with a new instance.
     */
    public BaseActivityManager.ActivityInfo getActivityInfo_2() {
        if (actInfo != null) {
            return actInfo;
        }

        initActivityInfo();
        return actInfo;
    }

    public void showToastError(int resId) {
        ToastUtil.INSTANCE.toastCenterError(resId);
    }

    public void toastInCenter(String message) {
        ToastUtil.INSTANCE.toastCenterError(message);
    }

    public void toastInTop(String message) {
        showTopHintDialog(this, message, 0);
    }

    /**
     * Each call creates a new dialog and overwrites mToastTopDialog. The dialog is shown without
     * dimming, centred at the top, and offset down by offsetDp converted to pixels, or 100dp when
     * offsetDp is zero or negative. The delayed runnable reads the field when it runs, so it
     * dismisses whichever dialog was shown last.
     */
    public void showTopHintDialog(Context context, String message, int offsetDp) {
        mToastTopDialog = new ToastTopDialog(context, message);
        Window window = mToastTopDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置显示位置
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wl = mToastTopDialog.getWindow().getAttributes();
        if (offsetDp > 0) {
            // Example: offsetDp 0 falls to the else branch, giving 100dp, which is 200px at
            // density 2.0.
            wl.y = dip2px(context, offsetDp);
        } else {
            wl.y = dip2px(context, 100);
        }
        wl.x = 0;
        window.setAttributes(wl);
        mToastTopDialog.setCanceledOnTouchOutside(true);
        mToastTopDialog.show();
        mBaseHandler.postDelayed(new Runnable() {
            public void run() {
                if (mToastTopDialog != null && mToastTopDialog.isShowing()) {
                    mToastTopDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * dip转pix
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
        return (int) (dpValue * density + 0.5F);
    }

    /**
     * pix转dip
     */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5px at density 1.5 gives 3.33 + 0.5 = 3.83, which truncates to
        // 3.
        return (int) (pxValue / density + 0.5F);
    }

    public void showToastError(String message) {
        ToastUtil.INSTANCE.toastCenterError(message);
    }

    public void showToastError(int errorCode, Object errorMessage) {
        // String.valueOf turns a null errorMessage into the text "null" rather than throwing.
        ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(String.valueOf(errorMessage), errorCode);

    }

    public void showToastSuccess(int resId) {
        ToastUtil.INSTANCE.toastCenterSuccess(resId);
    }

    public void showToastSuccess(String message) {
        ToastUtil.INSTANCE.toastCenterSuccess(message);

    }

    public void showToastAlert(int resId) {
        // Alert toasts use CWToast with a long duration, unlike the error and success helpers,
        // which go through ToastUtil.
        CWToast.makeText(this, resId, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ALERT).show();

    }

    public void showToastAlert(String message) {
        CWToast.makeText(this, message, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ALERT).show();

    }

    /**
     * startActivity and the three launch methods that follow all pass through checkSource. A
     * rejected intent is dropped with only a log line, and startActivityIfNeeded reports false in
     * that case.
     */
    public void startActivity(Intent intent) {
        if (checkSource(intent))
            super.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (checkSource(intent))
            super.startActivityForResult(intent, requestCode);
    }

    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        if (checkSource(intent))
            super.startActivityFromChild(child, intent, requestCode);
    }

    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        if (checkSource(intent))
            return super.startActivityIfNeeded(intent, requestCode);

        return false;
    }

    /**
     * With valideSource true, the intent must carry the boolean extra INTENT_FLAG_SOURCE set to
     * true; a missing or false extra logs an error and blocks the launch. setValideSource(false)
     * lets every launch through. A null intent throws at getBooleanExtra.
     */
    private boolean checkSource(Intent intent) {
        if (valideSource) {
            boolean result = intent.getBooleanExtra("INTENT_FLAG_SOURCE", false);
            if (!result) {
                CWLog.e("debug", "activity启动来源不正确，请使用ActivityJumpManager");
            }
            return result;
        } else {
            return true;
        }


    }

    /**
     * Delegates with a null message, so any earlier message stays. OutOfMemoryError and other
     * exceptions from the dialog are caught here.
     */
    public void showCricleProgress() {
        try {
            showCricleProgress(null);
        } catch (OutOfMemoryError e) {
            e.getStackTrace();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 展示LoadingView
     */
    public void showLoadingView() {
        // The loop also hides ll_loading itself, since it is a child of mainContainer, so the line
        // after the loop must run last to make it visible again. hidenLoadingView mirrors this: it
        // shows every child, then hides ll_loading.
        for (int i = 0; i < mainContainer.getChildCount(); i++) {
            mainContainer.getChildAt(i).setVisibility(View.GONE);
        }
        ll_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐调LoadingView
     */
    public void hidenLoadingView() {
        for (int i = 0; i < mainContainer.getChildCount(); i++) {
            mainContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }
        ll_loading.setVisibility(View.GONE);
    }

    public void showCricleProgress(String msg) {

        // The dialog is created once and reused. It is shown only while the activity is not
        // finishing. A null or empty msg keeps the previous message. The dismiss listener is
        // attached on each call, so one set later takes effect on the next call.
        if (progressBar == null) {
            progressBar = new NewCWProgressBar(this);
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(true);
        }
        if (!isFinishing()){
            if (!TextUtils.isEmpty(msg)) {
                progressBar.setMessage(msg);
            }
            if (!progressBar.isShowing()) {
                progressBar.show();
            }
        }
        if (mOnDismissListener != null)
            progressBar.setOnDismissListener(mOnDismissListener);
    }

    /**
     * Holds the listener passed in by setCricleProgressOnDismissListener until the next
     * showCricleProgress call attaches it.
     */
    DialogInterface.OnDismissListener mOnDismissListener;

    public void setCricleProgressOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void showCricleProgress(int resid) {
        showCricleProgress(getString(resid));
    }

    /**
     * 隐藏progressBar
     */
    public void hideCricleProgress() {
        // Does nothing if the dialog was never created, is not showing, or the activity is
        // finishing.
        if (progressBar != null && !isFinishing() && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    public void showDownloadProgress() {
        showDownloadProgress("");
    }

    /**
     * DownloadProgress只有mDownloadProgressBar是缓存变量，若需要缓存，可在mDownloadProgressBar赋值前进行操作，mDownloadProgressBar.getXXX
     *
     * @param msg
     */
    public void showDownloadProgress(String msg) {
        // Cached like the circle dialog. Before each fresh show it is made non-cancelable and its
        // horizontal bar is hidden, which overrides the setCancelable(true) set at creation.
        // showCancelButtonOfDownloadProgress and updateDownloadProgress change that state
        // afterwards.
        if (mDownloadProgressBar == null) {
            mDownloadProgressBar = new DownloadProgressBar(this);
            mDownloadProgressBar.setCanceledOnTouchOutside(false);
            mDownloadProgressBar.setCancelable(true);
        }
        if (!isFinishing()){
            if (!TextUtils.isEmpty(msg)) {
                mDownloadProgressBar.setMessage(msg);
            }
            if (!isDownloadProessBarShowing()) {
                mDownloadProgressBar.setCancelable(false);
                mDownloadProgressBar.hideProgressBar();
                mDownloadProgressBar.show();
            }
        }
        if (mDownloadProgressOnDismissListener != null)
            mDownloadProgressBar.setOnDownLoadDialogDismissListener(mDownloadProgressOnDismissListener);
    }

    /**
     * 隐藏DownloadProgress
     */
    public void hideDownloadProgress() {
        // Whether or not anything was dismissed, the cancel button is hidden and cancelling is
        // turned off, so the next show starts from that state.
        if (mDownloadProgressBar != null && !isFinishing() && isDownloadProessBarShowing()) {
            mDownloadProgressBar.dismiss();
        }

        hideCancelButtonOfDownloadProgress();
    }

    /**
     * Reports false when the dialog has not been created yet.
     */
    public boolean isDownloadProessBarShowing() {
        if (mDownloadProgressBar != null)
            return mDownloadProgressBar.isShowing();
        else
            return false;
    }

    public void hideCancelButtonOfDownloadProgress() {
        // Any exception from the dialog or its cancel button is swallowed.
        try {
            if (mDownloadProgressBar != null) {
                mDownloadProgressBar.getCancelButton().setVisibility(View.INVISIBLE);
                mDownloadProgressBar.setCancelable(false);
                mDownloadProgressBar.hideProgressBar();
            }
        } catch (Exception e) {
        }
    }

    public void showCancelButtonOfDownloadProgress() {
        // Takes effect only while the dialog is showing, so it must be called after
        // showDownloadProgress.
        if (mDownloadProgressBar != null && isDownloadProessBarShowing()) {
            mDownloadProgressBar.getCancelButton().setVisibility(View.VISIBLE);
            mDownloadProgressBar.setCancelable(true);
        }
    }

    DownloadProgressBar.OnDownLoadDialogDismissListener mDownloadProgressOnDismissListener;

    public void setDownloadProgressOnDismissListener(DownloadProgressBar.OnDownLoadDialogDismissListener onDismissListener) {
        mDownloadProgressOnDismissListener = onDismissListener;
    }

    public void updateDownloadProgress(int process) {
        // Forwards the value unchanged; it is ignored before the dialog exists and while the
        // activity is finishing.
        if (mDownloadProgressBar != null && !isFinishing()) {
            mDownloadProgressBar.updateDownloadProgress(process);
        }
    }

    public void hideDownloadHorizontalProgressBar() {
        if (mDownloadProgressBar != null && !isFinishing()) {
            mDownloadProgressBar.hideProgressBar();
        }
    }

    public boolean isTopActivity() {
        try {
            // Compares the fully qualified class name only, so two stacked instances of the same
            // class both report true. Any exception from the manager yields false.
            if (this.getClass().getName()
                    .equals(BaseActivityManager.getInstance().getTopClassNameInApp())) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    public boolean isContainActivity(Class<?> clz) {
        BaseActivityManager manager = null;
        try {
            manager = BaseActivityManager.getInstance();
            // Delegates the lookup by class to the manager; an exception yields false.
            return manager.isContainsActivityInStack(clz);
        } catch (Exception e) {

        }

        return false;
    }

    protected void registListenerHome() {
        // Press and long-press are forwarded to onHomeKeyPressed and onHomeKeyLongPressed, which
        // are empty here for subclasses to override.
        mHomeWatcher = new HomeListener(this);

        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                onHomeKeyLongPressed();
            }

        });
        mHomeWatcher.startWatch();
    }

    public void onHomeKeyPressed() {
    }

    public void onHomeKeyLongPressed() {
    }

    //重写获取资源,设置字体大小不随系统字体大小变化逻辑
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Replaces the system font scale with 0.875 + mFontSizeScale * 0.125, so values 0, 1 and 2
        // give 0.875, 1.0 and 1.125. This runs on every getResources call and updates the shared
        // configuration each time.
        config.fontScale = (float) (0.875 + ((BaseApplication.getInstance().mFontSizeScale) * 0.125));
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, and the event still goes to super, so normal touch handling
        // is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            hideKeyboard(ev, view, BaseActivity2.this);//调用方法判断是否需要隐藏键盘
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param event
     * @param view
     * @param activity
     */
    public void hideKeyboard(MotionEvent event, View view, Activity activity) {
        try {
            // Acts only when the focused view is an EditText. Its bounds come from
            // getLocationInWindow plus its size and are compared with the touch point. Example: a
            // field at (20, 300) sized 200x50 spans x 20 to 220; a touch at rawX 250 falls
            // outside, so the keyboard is hidden with HIDE_NOT_ALWAYS.
            if (view != null && view instanceof EditText) {
                int[] location = {0, 0};
                view.getLocationInWindow(location);
                int left = location[0], top = location[1], right = left + view.getWidth(), bootom = top + view.getHeight();
                // 判断焦点位置坐标是否在空间内，如果位置在控件外，则隐藏键盘
                if (event.getRawX() < left || event.getRawX() > right
                        || event.getY() < top || event.getRawY() > bootom) {
                    // 隐藏键盘
                    IBinder token = view.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        // A null process list is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

}
