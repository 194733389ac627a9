/*
 * Builds a shared screen shell for subclasses: a title bar above a content frame, into which the
 * layout returned by setView is inflated. onCreate then calls the subclass hooks findViews,
 * initEvent, init and loadData in that order. After the hooks it registers the activity with
 * BaseActivityManager, sets up back navigation from the intent, and starts a home-key watcher.
 * Most title-bar methods simply forward to titleBar, while progress dialogs are created on first
 * use and reused. The startActivity family only launches intents carrying INTENT_FLAG_SOURCE while
 * valideSource is true. getResources rewrites the font scale from an application-wide setting on
 * every call.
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
import android.graphics.drawable.Drawable;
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
import com.obsavik.mobilelib.i.ActivityInterface;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.utils.ActFinishHandler;
import com.obsavik.mobilelib.utils.BaseActivityManager;
import com.obsavik.mobilelib.utils.CWUpdate;
import com.obsavik.mobilelib.utils.EAction;
import com.obsavik.mobilelib.utils.HomeListener;
import com.obsavik.mobilelib.utils.StatUtils;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.DownloadProgressBar;
import com.obsavik.mobilelib.widget.NewCWProgressBar;
import com.obsavik.mobilelib.widget.RelationMenu2;
import com.obsavik.mobilelib.widget.TitleBar;
import com.obsavik.mobilelib.widget.ToastTopDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityInterface, ActFinishHandler.ActivityAnimationEndListener {
    /**
     * Built from getClass() on each instance, so every subclass gets its own simple name after the
     * prefix. It is separate from the mutable tag field used for manager lookups.
     */
    public String TAG = "===" + getClass().getSimpleName();
    /**
     * The hooks are called by onCreate after setView's layout has been inflated, in the order
     * findViews, initEvent, init, loadData.
     */
    protected abstract void findViews();
    /**
     * Called once from initContentView; the returned layout id is inflated into the content frame
     * below the title bar.
     */
    protected abstract int setView();
    protected abstract void initEvent();
    protected abstract void init();
    protected abstract void loadData();

    /**
     * Sentinel for the GO_BACK_ID intent extra. A missing extra also yields this value, and in
     * both cases initBackText hides the back bar.
     */
    public static final int DEF_GO_BACK = -1;
    /**
     * 默认的刷新时间间隔
     */
    public static final long REFRESH_TIME = 300000;
    /**
     * Created by initActivityInfo after the subclass hooks run, and handed to BaseActivityManager
     * on create and destroy.
     */
    private BaseActivityManager.ActivityInfo actInfo;
    protected TitleBar titleBar;
    protected boolean isDestroy;// 标注当前activity是否已经销毁
    /**
     * Whatever this holds when initActivityInfo runs is the tag given to ActivityInfo, so a
     * subclass wanting a custom tag calls setTag in preCreate or one of the hooks.
     */
    protected String tag = getClass().getSimpleName();
    protected NewCWProgressBar progressBar;
    /**
     * Read once in onCreate after loadData, so setUseCommonBG only takes effect if called before
     * then.
     */
    private boolean useCommentBG = true;
    /**
     * True by default, so every launch through this activity requires the INTENT_FLAG_SOURCE extra
     * until setValideSource(false) is called.
     */
    private boolean valideSource = true;
    /**
     * Gates the StatService calls in onResume and onPause.
     */
    private boolean registStatistics = false;// 是否统计账期分析
    private boolean flingFinish = true;
    /**
     * Copied into ActivityInfo by initActivityInfo; this class has no setter for it.
     */
    private boolean isNeedLowerActivityAniamtion = true;
    /**
     * When set, a tap on the title bar's left item calls this listener instead of finish().
     */
    private GoBackListener goBackListener;
    /**
     * Created with the activity, so it posts to the thread that built it; used only to
     * auto-dismiss the top hint dialog.
     */
    private Handler mBaseHandler = new Handler();
    /**
     * Part of the base layout inside the content frame, so it is a sibling of the inflated
     * subclass views, which the loading-view methods rely on.
     */
    private LinearLayout ll_loading;
    private FrameLayout mFrameLayout;
    /**
     * When true, onPause cancels the current ToastUtil toast so it does not stay over the next
     * screen.
     */
    protected boolean isCancelToastOnPause = true;
    /**
     * Holds only the most recent top hint; each showTopHintDialog call replaces it.
     */
    private ToastTopDialog mToastTopDialog;
    public DownloadProgressBar mDownloadProgressBar;
    private HomeListener mHomeWatcher;

    /**
     * Runs before super.onCreate, so no views exist yet; subclasses use it for setup that must
     * precede the content view.
     */
    protected void preCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preCreate();
        super.onCreate(savedInstanceState);
        // The base layout supplies the title bar, content frame and loading view that
        // initContentView looks up; the subclass layout goes inside it.
        setContentView(R.layout.activity_base);
        initContentView();
        // The storage permission and its description feed checkPermissions, which passes the whole
        // list and map to XXPermissionTool.
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        noteMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only a NullPointerException from findViews is swallowed, letting onCreate continue with
        // whatever views were found; other exceptions still abort creation.
        try {
            findViews();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The default middle-title action scrolls every ScrollView and ListView in the content
        // frame to the top. It is installed before initEvent and init, so a subclass setting its
        // own listener there replaces it.
        setMiddleTextListener(new ViewOnClickListener() {

            @Override
            public void avertRepeatOnClick(View v) {
                scrollToTop(mFrameLayout);
            }
        });
        initEvent();
        init();
        loadData();
        // Registration comes after the hooks so any tag set during them is the one recorded with
        // the manager.
        initActivityInfo();
        addActivity();
        if (useCommentBG) {
            View view = findViewById(R.id.activity_base_container);
            if (view != null) {
                view.setBackgroundResource(R.color.main_bg_color);
            }
        }
        // initBackText runs before initBackEvent; both do nothing when the layout has no title
        // bar.
        initBackText();
        initBackEvent();
        // Receives the same Bundle as onCreate, which the framework passes as null on a fresh
        // start.
        saveStateCallBack(savedInstanceState);
        registListenerHome();
    }

    protected void setFlingFinish(boolean flingFinish) {
        this.flingFinish = flingFinish;
    }

    /**
     * 将容器内的滚动控件滚动到顶部
     */
    private void scrollToTop(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ScrollView) {
                ((ScrollView) v).smoothScrollTo(0, 0);
            } else if (v instanceof ListView) {
                ((ListView) v).smoothScrollToPosition(0);
            }
            if (v instanceof ViewGroup) {
                if (((ViewGroup) v).getChildCount() != 0) {
                    scrollToTop((ViewGroup) v);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (registStatistics) {
            StatService.onResume(this);
        }
        // The storage prompt runs only on API 23 or later, for apps targeting 23 or later, and
        // only while isNeedCheck is true. It defaults to false, so a subclass opts in with
        // setNeedCheck(true).
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) && isNeedCheck) {
            showGetSDcardPermissDialog();
        }
    }

    private CWDialog getSDcardPermissDialog;

    /**
     * If storage access is already granted, it goes straight to checkPermissions for the whole
     * list. Otherwise it shows an explanation dialog, built once and reused. Confirming proceeds
     * to checkPermissions, while declining only dismisses, leaving isNeedCheck true so the dialog
     * returns on the next resume. Returns true on every path.
     */
    private boolean showGetSDcardPermissDialog() {
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkPermissions();
        } else {
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content),
                        16, Color.BLACK, Gravity.LEFT);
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

    protected boolean isNeedCheck = false;

    public boolean isNeedCheck() {
        return isNeedCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        isNeedCheck = needCheck;
    }

    private List<String> permissionList = new ArrayList<String>();
    private Map<String, String> noteMap = new HashMap<>();
    private final int CODE_REQUEST_PERMISSION = 9900;

    /**
     * Clears isNeedCheck before requesting, so the resume that follows the system permission
     * dialog does not prompt again. The callback sets it back to true for every result code, so a
     * later resume checks again.
     */
    private void checkPermissions() {
        isNeedCheck = false;
        XXPermissionTool.checkPermissions(this, permissionList, noteMap, CODE_REQUEST_PERMISSION,
                new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                    @Override
                    public void onCheckPermissionsFinished(int code) {
                        if (code == 0) {
                            isNeedCheck = true;
                        } else {
                            isNeedCheck = true;
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (registStatistics) {
            StatService.onPause(this);
        }
        // StatUtils.onPause runs on every pause, unlike the StatService call, which depends on
        // registStatistics.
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
        // The manager entry is removed before super.onDestroy, and isDestroy is set so the middle
        // progress methods stop touching the title bar.
        removeActivity();
        isDestroy = true;
        super.onDestroy();
        if (mHomeWatcher != null) {
            // Stops the watcher that registListenerHome started at the end of onCreate.
            mHomeWatcher.stopWatch();
        }
    }

    /**
     * Empty hooks that subclasses override; the HomeListener callbacks installed in
     * registListenerHome call them.
     */
    public void onHomeKeyPressed() {
    }

    public void onHomeKeyLongPressed() {
    }

    protected void saveStateCallBack(Bundle savedInstanceState) {

    }

    /**
     * ------------------生命周期end------------------
     */

    protected void registStatistics(boolean regist) {
        // Takes effect at the next onResume or onPause, since both read the flag at call time.
        this.registStatistics = regist;
    }

    public void setUseCommonBG(boolean useCommentBG) {
        this.useCommentBG = useCommentBG;
    }

    /**
     * 获取当前登陆用户信息
     *
     * @return
     */
    public UserInfoBase getUserInfoBase() {
        return getBaseApplication().getUserInfoBase();
    }

    protected BaseApplication getBaseApplication() {
        // Assumes the application class is a BaseApplication; any other Application fails this
        // cast with ClassCastException.
        return (BaseApplication) getApplication();
    }

    /**
     * 数据库操作线程
     *
     * @param runnable
     */
    @Override
    public void executeDBThread(Runnable runnable, int flag) {
        // Forwards to the ThreadTask singleton with the caller's flag unchanged;
        // executeOtherThread does the same for the other pool.
        ThreadTask.getInstance().executorDBThread(runnable, flag);
    }

    /**
     * 其他线程
     *
     * @param runnable
     */
    @Override
    public void executeOtherThread(Runnable runnable, int flag) {
        ThreadTask.getInstance().executorOtherThread(runnable, flag);
    }

    @Override
    public String getApplicationTag() {
        return getBaseApplication().getAppTag();
    }

    /**
     * 设置循环调用源tag
     *
     * @param tag
     */
    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }


    /**
     * 根据activity tag 获取实例
     */
    @Override
    public Activity getActivity(String appTag, String actTag) {
        // Looks up by both application tag and activity tag, and returns null when the manager has
        // no matching entry.
        BaseActivityManager.ActivityInfo actInfo = BaseActivityManager.getInstance().getActivity(appTag, actTag);
        if (actInfo != null) {
            return actInfo.getActivity();
        }
        return null;
    }

    /**
     * 是否需要校验启动源
     *
     * @param flag
     */
    public void setValideSource(boolean flag) {
        this.valideSource = flag;
    }

    /**
     * ----------TitleBar相关设置-------------
     */
    /**
     * 界面左返回处理事件
     */
    private void initBackEvent() {
        if (titleBar != null) {
            // A single OnClick instance decides what the back item does, based on the clicked
            // view's id.
            titleBar.setBackListener(new OnClick());
        }
    }

    private class OnClick extends ViewOnClickListener {

        @Override
        public void avertRepeatOnClick(View v) {
            int i = v.getId();
            // Only the title bar's left item is handled; clicks from any other view passed here
            // are ignored.
            if (i == titleBar.getLeftId()) {
                if (goBackListener != null) {
                    goBackListener.goBack();
                } else {
                    finish();
                }
            }
        }

    }


    /**
     * GO_BACK_ID carries a string resource id for the back label. A missing extra or -1 hides the
     * back bar, and any exception thrown by setBackText also falls back to hiding it.
     */
    public void initBackText() {
        Intent intent = getIntent();
        if (intent != null && titleBar != null) {
            int goBackId = intent.getIntExtra("GO_BACK_ID",
                    DEF_GO_BACK);
            if (goBackId == DEF_GO_BACK) {
                hideBackBar();
            } else {
                try {
                    setBackText(goBackId);
                } catch (Exception e) {
                    hideBackBar();
                }
            }
        }
    }

    /**
     * 隐藏标题栏
     */
    @Override
    public void hideTitleBar() {
        // This and most title bar helpers below call titleBar without a null check, so they
        // require the base layout's title bar found in initContentView.
        titleBar.setVisibility(View.GONE);
    }

    /**
     * 去掉标题边框
     */
    public void setTitleBarDividerGone() {
        titleBar.setTitleBarDividerGone();
    }

    /**
     * 显示标题栏
     */
    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 标题栏文字
     *
     * @param res
     */
    @Override
    public void setTitleText(int res) {
        titleBar.setTitle(res);
    }

    /**
     * 标题栏返回图片
     *
     * @param res
     */
    public void setBackImg(int res) {
        // Unlike most helpers here, this one is a no-op when there is no title bar.
        if (titleBar != null) {
            titleBar.setBackImg(res);
        }
    }

    /**
     * 标题栏文字
     *
     * @param text
     */
    @Override
    public void setTitleText(String text) {
        titleBar.setTitle(text);
    }

    public String getTitleText() {
        return titleBar.getTitle();
    }

    /**
     * 设置多个菜单名称
     *
     * @param menu_title
     */
    public void setMenuTitle(String[] menu_title) {
        titleBar.setMenuTitle(menu_title);
    }

    /**
     * 标题旁边的箭头显示方向改变
     *
     * @param str
     */
    public void setDynamicTitle(String str) {
        titleBar.setDynamicTitle(str);
    }

    /**
     * 设置右侧按钮文字及图片
     *
     * @param rightStr
     * @param resId
     */
    public void setRightBtnText(String rightStr, int resId) {
        titleBar.setRightBtnText(rightStr, resId);
    }

    /**
     * 菜单点击事件
     *
     * @param listener
     */
    public void setMenuListener(RelationMenu2.OnSelectChangedListener listener) {
        titleBar.setMenuListener(listener);
    }

    /**
     * 隐藏操作栏
     */
    public void hideBackBar() {
        titleBar.hideBackBar();
    }

    /**
     * 显示操作栏
     */
    public void showBackBar() {
        titleBar.showBackBar();
    }

    /**
     * 操作栏文字
     *
     * @param res
     */
    @Override
    public void setBackText(int res) {
        titleBar.setBackText(res);
    }

    /**
     * 操作栏文字
     *
     * @param text
     */
    @Override
    public void setBackText(String text) {
        titleBar.setBackText(text);
    }

    /**
     * 返回标题文字样式
     *
     * @param color 颜色
     * @param size  大小
     */
    public void setBackTextSytle(int color, int size) {
        titleBar.setBackTextSytle(color, size);
    }


    /**
     * 中间文字点击事件
     */
    public void setMiddleTextListener(ViewOnClickListener listener) {
        titleBar.setMiddleTextListener(listener);
    }

    protected void setGoBackListener(GoBackListener goBackListener) {
        this.goBackListener = goBackListener;
    }

    /**
     * 显示左边进度条
     */
    @Override
    public void showLeftProgressBar(String msg) {
        titleBar.showLeftProgressBar(msg);
    }

    /**
     * 隐藏左边进度条
     */
    public void hideLeftProgressBa() {
        titleBar.hideLeftProgressBar();
    }


    @Override
    public void showMiddleProgressBar(String msg) {
        // Ignored once onDestroy has run, so late callbacks after destruction do not touch the
        // title bar.
        if (isDestroy) {
            return;
        }
        titleBar.showMiddleProgressBar(msg);
    }


    public boolean isShowMiddleProgressBar() {
        return titleBar.isShowMiddleProgressBar();
    }


    public void hideMiddleProgressBar() {
        if (isDestroy) {
            return;
        }
        titleBar.hideMiddleProgressBar();
    }

    @Override
    public void showRightProgressBar(String msg) {
        titleBar.showRightProgressBar(msg);
    }

    public void hideRightProgressBar() {
        titleBar.hideRightProgressBar();
    }

    /**
     * 右侧按钮
     *
     * @param res
     */
    @Override
    public void setRightBtnText(int res) {
        titleBar.setRightBtnText(res);
    }

    public void setRightBtnEnable(boolean rightBtnEnableFlag) {
        titleBar.setRightBtnEnable(rightBtnEnableFlag);
    }

    /**
     * 监听器
     *
     * @param listener
     */
    @Override
    public void setRightBtnListener(ViewOnClickListener listener) {
        titleBar.setRightBtnListener(listener);
    }

    public void setImgRightBtnListener(ViewOnClickListener listener) {
        titleBar.setImgRightBtnListener(listener);
    }

    /**
     * 右侧按钮背景
     *
     * @param drawable
     */
    @Override
    public void setRightBtnBG(Drawable drawable) {
        titleBar.setRightBtnBG(drawable);
    }

    /**
     * 右侧按钮背景
     *
     * @param drawable
     */
    @Override
    public void setRightBtnBG(int drawable) {
        titleBar.setRightBtnBG(drawable);
    }

    public void setRightBtnTextAndRightDrawable(String string, int drawable) {
        titleBar.setRightBtnTextAndRightDrawable(string, drawable);
    }

    /**
     * 右侧图片按钮
     *
     * @param drawable
     */
    public void setImgRightBtn(int drawable) {
        titleBar.setImgRightBtn(drawable);
    }

    public void setTitleBarBg(Drawable drawable) {
        titleBar.setTitleBarBg(drawable);
    }

    public void setTitleBarBg(int color) {
        titleBar.setTitleBarBg(color);
    }

    public void setTitleBarColor(int color) {
        titleBar.setTitleBarColor(color);
    }

    /**
     * 右侧按钮文字显示
     *
     * @param string
     */
    @Override
    public void setRightBtnText(String string) {
        titleBar.setRightBtnText(string);
    }

    /**
     * 标题标题样式
     *
     * @param color 颜色
     * @param size  大小
     */
    public void setTitleStyle(int color, int size) {
        titleBar.setTitleStyle(color, size);
    }

    public void showRightBtn() {
        titleBar.showRightBtn();
    }

    public void hideRightBtn() {
        titleBar.hideRightBtn();
    }

    public void hideRightImgBtn() {
        titleBar.hideRightImgBtn();
    }

    protected void hideSoftInput(View view) {
        // Uses the given view's window token, so the view must be attached for the keyboard to be
        // hidden.
        InputMethodManager im = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showSoftInput(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(view, 0);
    }

    /**
     * 获取左边Id
     *
     * @return
     */
    public int getLeftId() {
        return titleBar.getLeftId();
    }

    /**
     * 获取中间Id
     *
     * @return
     */
    public int getCenterId() {
        return titleBar.getCenterId();
    }

    /**
     * 获取右边Id
     *
     * @return
     */
    public int getRightId() {
        return titleBar.getRightId();
    }

    public View getTitleBar() {
        return this.titleBar;
    }


    /**
     * 隐藏右侧提示
     */
    public void hideRightIndicateText() {

        titleBar.hideRightIndicateText();
    }

    public void showRightIndicateText() {
        titleBar.showRightIndicateText();
    }

    public void setIndicateText(int message) {

        titleBar.setIndicateText(message);
    }

    /**********************标题栏的所有操作 end**********************/

    public BaseActivityManager.ActivityInfo getActInfo() {
        // Creates the info lazily when called before onCreate has done so; that instance is not
        // registered with the manager.
        if (actInfo != null) {
            return actInfo;
        } else {
            initActivityInfo();
            return this.actInfo;
        }
    }

    /**
     * The loading view is looked up before inflation because it comes from the base layout. An
     * InflateException from the subclass layout is swallowed, leaving the frame with only the base
     * layout's children.
     */
    private void initContentView() {
        titleBar = (TitleBar) findViewById(R.id.activity_base_titlebar);
        mFrameLayout = (FrameLayout) findViewById(R.id.activity_base_content);
        ll_loading = (LinearLayout) mFrameLayout.findViewById(R.id.ll_loading);
        try {
            LayoutInflater.from(this).inflate(setView(),mFrameLayout);
        } catch (InflateException exception) {
        }
    }

    private void initActivityInfo() {
        // Captures tag and the animation flag as they stand right now.
        actInfo = new BaseActivityManager.ActivityInfo(this, tag);
        actInfo.setNeedActivityAniamtion(isNeedLowerActivityAniamtion);

    }

    private void addActivity() {
        BaseActivityManager.getInstance().addActivity(actInfo);
    }

    private void removeActivity() {
        BaseActivityManager.getInstance().removeActivity(actInfo);
    }

    public void showToastError(final int res) {
        ToastUtil.INSTANCE.toastCenterError(res);
    }

    public void toastInCenter(String str) {
        ToastUtil.INSTANCE.toastCenterError(str);
    }

    public void toastInTop(String toast) {
        // Offset 0 selects the 100 dp default in showTopHintDialog.
        showTopHintDialog(BaseActivity.this, toast, 0);
    }

    /**
     * @param context
     * @param toast
     * @param offset
     */
    public void showTopHintDialog(Context context, String toast, int offset) {
        // Removes the background dim and pins the hint to the top center, converting the dp offset
        // to pixels. Any offset of zero or less uses 100 dp, so on a density of 2.0 the dialog
        // sits 200 px down. A tap outside closes it, and otherwise the handler dismisses it after
        // 1000 ms if it is still showing.
        mToastTopDialog = new ToastTopDialog(context, toast);
        Window window = mToastTopDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams wl = mToastTopDialog.getWindow()
                .getAttributes();
        if (offset > 0) {
            wl.y = dip2px(context, offset);
        } else {
            wl.y = dip2px(context, 100);
        }
        wl.x = 0;
        window.setAttributes(wl);
        mToastTopDialog.setCanceledOnTouchOutside(true);
        mToastTopDialog.show();
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mToastTopDialog != null && mToastTopDialog.isShowing()) {
                    mToastTopDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 11 dp at density 1.5 gives 16.5
     * + 0.5 = 17 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 17 px at density 1.5 gives 11.33 + 0.5, truncated
     * to 11 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void showToastError(final String str) {
        ToastUtil.INSTANCE.toastCenterError(str);
    }

    public void showToastError(int errorCode, Object str) {
        // String.valueOf turns a null message into the text "null" rather than failing.
        ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(String.valueOf(str), errorCode);
    }

    public void showToastSuccess(final int res) {
        ToastUtil.INSTANCE.toastCenterSuccess(res);
    }

    public void showToastSuccess(final String str) {
        ToastUtil.INSTANCE.toastCenterSuccess(str);
    }

    public void showToastAlert(final int res) {
        // Alert toasts use Toast.LENGTH_LONG and the CWToast alert type.
        CWToast.makeText(this, res, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ALERT).show();
    }

    public void showToastAlert(final String str) {
        CWToast.makeText(this, str, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ALERT).show();
    }

    @Override
    public void startActivity(Intent intent) {
        // An intent that fails checkSource is dropped without an exception, so the caller sees no
        // launch; the other start overrides behave the same way.
        if (checkSource(intent)) {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (checkSource(intent)) {
            super.startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        if (checkSource(intent)) {
            super.startActivityFromChild(child, intent, requestCode);
        }

    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        if (checkSource(intent)) {
            return super.startActivityIfNeeded(intent, requestCode);
        }
        // Reports false for an intent blocked by checkSource, the same value the framework returns
        // when no launch is needed.
        return false;
    }

    /**
     * With validation on, an intent without INTENT_FLAG_SOURCE, or with it set to false, is logged
     * and refused. With validation off, every intent passes.
     */
    private boolean checkSource(Intent intent) {
        if (valideSource) {
            boolean flag = intent.getBooleanExtra("INTENT_FLAG_SOURCE", false);
            if (!flag) {//--如果不是从固定渠道打开就报错
                CWLog.e("debug", "activity启动来源不正确，请使用ActivityJumpManager");
            }
            return flag;
        }
        return true;
    }

    protected void checkUpdate(String newversion) {

        // Skips the check entirely while the application-wide isVersionUpdate flag is set.
        if (BaseApplication.getInstance().isVersionUpdate) {
            return;
        }
        CWUpdate cwUpdate = new CWUpdate(this,
                EAction.getUpgradeUrl(),
                new CWUpdate.Callback() {

                    @Override
                    public void excuteSelfMethod(Object... obj) {

                        // Shows the download-failure toast only when at least two values arrive
                        // and the second one's string form is "-2".
                        if (obj.length > 1 && (obj[1] + "").equals("-2")) {
                            CWToast.makeText(BaseActivity.this,
                                    R.string.download_apk_failed, Toast.LENGTH_LONG, true)
                                    .setToastType(CWToast.TOAST_TYPE_ERROR)
                                    .show();
                        }


                    }

                    @Override
                    public void excuteSelfMethod() {

                    }
                });
        cwUpdate.excute(newversion, true);

    }

    /**
     * Any OutOfMemoryError or Exception from showing the dialog is caught here, so a failure never
     * reaches the caller.
     */
    public void showCricleProgress() {
        try {
            showCricleProgress(null);
        } catch (OutOfMemoryError error) {
            error.getStackTrace();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Hides every child of the content frame, including the loading view itself, then shows the
     * loading view again.
     */
    public void showLoadingView() {
        for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
            View view = mFrameLayout.getChildAt(i);
            view.setVisibility(View.GONE);
        }
        ll_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Makes every child visible and then hides the loading view, so children the subclass had
     * hidden before showLoadingView also become visible.
     */
    public void hidenLoadingView() {
        for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
            View view = mFrameLayout.getChildAt(i);
            view.setVisibility(View.VISIBLE);
        }
        ll_loading.setVisibility(View.GONE);
    }

    DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * The dialog is created once, can be dismissed with Back but not by an outside tap, and is
     * reused on later calls. An empty message keeps the previous text. When the activity is
     * finishing it is not shown, but the stored dismiss listener is still attached.
     */
    public void showCricleProgress(String msg) {
        if (progressBar == null) {
            progressBar = new NewCWProgressBar(this);
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(true);
        }
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(msg)) {
                progressBar.setMessage(msg);
            }
            if (!progressBar.isShowing()) {
                progressBar.show();
            }
        }

        if (mOnDismissListener != null) {
            progressBar.setOnDismissListener(mOnDismissListener);
        }
    }

    public void setCricleProgressOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void showCricleProgress(int resId) {
        showCricleProgress(getString(resId));
    }

    public void hideCricleProgress() {
        // Does nothing before the first show or once the activity is finishing.
        if ((progressBar == null) || isFinishing()) {
            return;
        }
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    /**
     * 资源加载等显示的 带百分比的加载
     */
    public void showDownloadProgress() {
        showDownloadProgress("");
    }

    /**
     * Created on first use and reused; an empty message keeps the old text. When the dialog is
     * already showing, only the message changes, so the cancelable reset and progress hiding below
     * run only when it first appears.
     */
    public void showDownloadProgress(String msg) {
        if (mDownloadProgressBar == null) {
            mDownloadProgressBar = new DownloadProgressBar(this);
            mDownloadProgressBar.setCanceledOnTouchOutside(false);
            mDownloadProgressBar.setCancelable(true);
        }
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(msg)) {
                mDownloadProgressBar.setMessage(msg);
            }
            if (!isDownloadProessBarShowing()) {
                //显示的时候要去掉cancelable = true;
                mDownloadProgressBar.setCancelable(false);
                //hideProgressBar 方法内部有打开cancelable,所以要放到后面
                mDownloadProgressBar.hideProgressBar();
                mDownloadProgressBar.show();
            }
        }

        if (mDownloadProgressOnDismissListener != null) {
            mDownloadProgressBar.setOnDownLoadDialogDismissListener(mDownloadProgressOnDismissListener);
        }
    }

    DownloadProgressBar.OnDownLoadDialogDismissListener mDownloadProgressOnDismissListener;

    /**
     * The dialog is dismissed only when it exists, is showing, and the activity is not finishing.
     * The reset of the cancel button, Back behaviour and percentage display runs on every call.
     */
    public void hideDownloadProgress() {
        if (mDownloadProgressBar != null && !isFinishing() && isDownloadProessBarShowing()) {
            mDownloadProgressBar.dismiss();
        }

        hideCancelButtonOfDownloadProgress();
    }

    public boolean isDownloadProessBarShowing() {
        if (mDownloadProgressBar != null) {
            return mDownloadProgressBar.isShowing();
        }
        return false;
    }

    /**
     * 隐藏下载进度条的关闭按钮
     */
    public void hideCancelButtonOfDownloadProgress() {
        // Any exception while resetting the dialog, such as a missing cancel button, is swallowed.
        try {
            if (mDownloadProgressBar != null) {
                mDownloadProgressBar.getCancelButton().setVisibility(View.INVISIBLE);
                //点击返回无效果
                mDownloadProgressBar.setCancelable(false);
                //影藏下载百分比显示
                mDownloadProgressBar.hideProgressBar();
            }
        } catch (Exception e) {

        }
    }

    public void showCancelButtonOfDownloadProgress() {
        // Only affects a dialog that is currently showing; it makes the cancel button visible and
        // allows Back to cancel.
        if (mDownloadProgressBar != null && isDownloadProessBarShowing()) {
            mDownloadProgressBar.getCancelButton().setVisibility(View.VISIBLE);
            mDownloadProgressBar.setCancelable(true);
        }
    }

    public void setDownloadProgressOnDismissListener(DownloadProgressBar.OnDownLoadDialogDismissListener downLoadDialogDismissListener) {
        mDownloadProgressOnDismissListener = downLoadDialogDismissListener;
    }

    /**
     * 更新下载进度
     *
     * @param progress
     */
    public void updateDownloadProgress(int progress) {
        // Progress updates are dropped when no dialog exists or the activity is finishing.
        if ((mDownloadProgressBar == null) || isFinishing()) {
            return;
        }
        mDownloadProgressBar.updateDownloadProgress(progress);
    }

    public void hideDownloadHorizontalProgressBar() {
        if ((mDownloadProgressBar == null) || isFinishing()) {
            return;
        }
        mDownloadProgressBar.hideProgressBar();
    }

    /**
     * Empty defaults for the ActFinishHandler animation callbacks; subclasses override the ones
     * they need.
     */
    @Override
    public void activityAnimationFinish() {

    }

    @Override
    public void activityAnimationFirstOpen() {
    }

    @Override
    public void activityAnimationComplete() {
    }

    @Override
    public void activityAnimationReBack() {
    }

    public boolean isTopActivity() {
        try {
            // Compares fully qualified class names, so any instance of the same class on top
            // counts. Any exception from the manager is treated as not on top.
            if (this.getClass().getName().equals(
                    BaseActivityManager.getInstance().getTopClassNameInApp())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;

    }

    public boolean isContainActivity(Class c) {
        try {
            // Any exception from the manager's stack check is reported as false.
            if (BaseActivityManager.getInstance().isContainsActivityInStack(c)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;

    }

    /**
     * 监听实体建home和菜单键
     */
    protected void registListenerHome() {
        // 监听modhome点击事件
        mHomeWatcher = new HomeListener(this);
        // The callbacks only forward to the overridable home-key hooks; the watcher is stopped in
        // onDestroy.
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                onHomeKeyLongPressed();
            }

            ;
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();

        // Recomputed on every call from the application's font size setting, in steps of 0.125. A
        // setting of 0 gives 0.875, 1 gives 1.0, and 3 gives 1.25. updateConfiguration then
        // applies it to the returned Resources.
        configuration.fontScale = (float) (0.875 + 0.125 * (BaseApplication.getInstance().mFontSizeScale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 点击阴影区域隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down, before normal dispatch, it tries to hide the keyboard when the
        // touch falls outside the focused EditText; the event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            hideKeyboard(ev, v, BaseActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击软键盘外部隐藏
     *
     * @param
     */
    public void hideKeyboard(MotionEvent event, View view, Activity activity) {
        // Builds the focused EditText's box from its window location and size. For a field at (20,
        // 300) sized 200×50, the box spans x 20 to 220 and y 300 to 350, so a touch at raw x 250
        // hides the keyboard. Views that are not EditText and any exceptions are ignored.
        try {
            if (view != null && view instanceof EditText) {
                int[] l = {0, 0};
                view.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        bottom = top + view.getHeight(),
                        right = left
                                + view.getWidth();
                if (event.getRawX() < left
                        || event.getRawX() > right
                        || event.getY() < top
                        || event.getRawY() > bottom) {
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

    /**
     * 判断app是否在前台
     *
     * @return
     */
    public boolean isAppOnForeground() {

        ActivityManager activityManager = (ActivityManager)
                getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        // A null process list is treated as background.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            // Only a process whose name equals the package name and whose importance is
            // IMPORTANCE_FOREGROUND counts as foreground.
            if (runningAppProcess.processName.equals(packageName) && runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
