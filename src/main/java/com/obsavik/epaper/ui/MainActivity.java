/*
 * Hosts the app's four-tab home screen, switching between four fragments kept in one container by
 * hiding and showing them instead of replacing them. init builds the fragment list, picks the
 * starting tab from the launch intent and registers a broadcast receiver, initEvent wires the tab
 * clicks and the event bus, and onDestroy undoes both registrations. Every tab change goes through
 * setTab, which moves the shared curFragment and calls setSelect to redraw the tab bar. Results
 * from started activities, broadcasts and bus events are routed back to setTab, to the "me"
 * fragment or to helper singletons.
 */
package com.obsavik.epaper.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.CheckFloatPermissionBean;
import com.obsavik.epaper.common.EVariableGlobal;
import com.obsavik.epaper.common.db.DatabaseHelper;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.ui.FindFragment;
import com.obsavik.epaper.modules.me.ui.FindNewFragment;
import com.obsavik.epaper.modules.me.ui.MeFragment;
import com.obsavik.epaper.modules.me.ui.WorkFragment;
import com.obsavik.epaper.modules.msg.dao.MsgDao;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.ZipPackageUtils;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.eyeguard.permission.FloatWindowManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseActivityManager;
import com.obsavik.mobilelib.utils.ImageLoaderHelper;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.XXPermissionTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Main screen built on the app's BaseActivity, whose hooks (preCreate, findViews, init, initEvent,
 * loadData, setView) are overridden here to do the setup.
 */
public class MainActivity extends BaseActivity {

    /**
     * Values of the launch extra "INTENT_FLAG_SETTING_JUMP_SOURCE" that init reads to choose the
     * first tab: 101 opens the "me" tab, 103 opens index 1, and any other value opens index 0.
     */
    public static final int JUMP_SORECE_TYPE_LSW = 101;
    public static final int JUMP_SORECE_TYPE_ME_SETTING = 102;
    public static final int JUMP_SORECE_TYPE_MY_BOOKS = 103;
    private LinearLayout tabContainer;
    private static final String TAG = "MainActivity";
    /**
     * Positions in the fragments list, shared by setSelect, setTab and the click listener. The
     * list order in init puts FindNewFragment at 0, WorkFragment at 1, FindFragment at 2 and
     * MeFragment at 3.
     */
    public static final int HOME_WORK_INDEX = 0;
    public static final int BOOK_DESK_INDEX = 1;
    public static final int FIND_INDEX = 2;
    public static final int WO_INDEX = 3;


    private FragmentManager fragmentManager;
    /**
     * Filled once in init, in index order; code that casts fragments.get(WO_INDEX) to MeFragment
     * relies on that order.
     */
    private final List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * The fragment currently shown. setTab hides it before showing the next one, and because it is
     * static it is shared by every instance of this class.
     */
    public static Fragment curFragment;

    /**
     * Starts as 103 and is replaced by the launch extra in init. onResume resets it to 0, and
     * onResume follows init, so by the time a key press arrives the value is normally 0.
     */
    private int sourceType = JUMP_SORECE_TYPE_MY_BOOKS;
    private TextView mTvWo;
    private TextView mTvFind;
    private TextView mTvBookDesk;
    private TextView mTvHomework;
    private ImageView tab_img_homework, tab_img_bookdesk, tab_img_find, tab_img_me;
    private View btn_homework, btn_book_desk, btn_find, btn_tab_me;
    private EApplication mNApplication;
    private LoginToken mLoginToken;
    private BaseRequest.VerifyInfo verifyInfo;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only "type" 1 forces the first tab. A missing extra reads as 0 and leaves the current
        // tab unchanged.
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            setTab(HOME_WORK_INDEX);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_main;
    }

    @Override
    protected void preCreate() {
        super.preCreate();
        // The application object is cached here for getServiceState and sendUserPushId, and its
        // data is initialized before init reads user info from it.
        mNApplication = (EApplication) getApplication();
        mNApplication.initAppData();
        StatService.setAuthorizedState(this, true);
    }

    @Override
    protected void findViews() {
        tabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
        mTvHomework = (TextView) findViewById(R.id.tv_homework);
        mTvBookDesk = (TextView) findViewById(R.id.tv_book_desk);
        mTvFind = (TextView) findViewById(R.id.tv_find);
        mTvWo = (TextView) findViewById(R.id.tv_wo);

        tab_img_homework = (ImageView) findViewById(R.id.tab_img_homework);
        tab_img_bookdesk = (ImageView) findViewById(R.id.tab_img_bookdesk);
        tab_img_find = (ImageView) findViewById(R.id.tab_img_find);
        tab_img_me = (ImageView) findViewById(R.id.tab_img_me);

        btn_homework = findViewById(R.id.btn_homework);
        btn_book_desk = findViewById(R.id.btn_book_desk);
        btn_find = findViewById(R.id.btn_find);
        btn_tab_me = findViewById(R.id.btn_tab_me);
    }


    public Fragment getCurFragment() {
        return curFragment;
    }


    @Override
    protected void init() {
        registStatistics(true);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);

        // The HTML package check only runs when write storage permission is already granted. This
        // method never asks for the permission.
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ZipPackageUtils.checkHtmlFileNeedDownload(this, null);
        }
        // The guard keeps the shared image loader from being initialized a second time.
        // checkSDcardpermiss repeats the same check.
        if (!ImageLoaderHelper.getInstance().isInited()) {
            ImageLoaderHelper.getInstance().init(getApplicationContext());
        }

        setValideSource(false);
        hideTitleBar();

        // Registers this activity with the manager as the main activity; onDestroy sets it back to
        // null.
        BaseActivityManager.getInstance().setMainActivity(this);
        fragmentManager = getSupportFragmentManager();
        // The order of these four adds defines what each index constant refers to.
        fragments.add(FindNewFragment.newInstance());
        fragments.add(WorkFragment.newInstance());
        fragments.add(FindFragment.newInstance());
        fragments.add(MeFragment.newInstance());


        // All four fragments go into the same container in one transaction, which each branch
        // below completes with hide/show calls and a single commit. commitAllowingStateLoss lets
        // the commit go through even if state was already saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_content, fragments.get(HOME_WORK_INDEX));
        transaction.add(R.id.main_content, fragments.get(BOOK_DESK_INDEX));
        transaction.add(R.id.main_content, fragments.get(FIND_INDEX));
        transaction.add(R.id.main_content, fragments.get(WO_INDEX));

        getServiceState();
        sourceType = getIntent().getIntExtra("INTENT_FLAG_SETTING_JUMP_SOURCE",
                sourceType);
        // Example: a launch extra of 101 shows index 3 and selects the "me" tab. An absent extra
        // keeps 103 and shows index 1. A value such as 0 shows index 0.
        if (JUMP_SORECE_TYPE_LSW == sourceType) {
            curFragment = fragments.get(WO_INDEX);
            transaction.hide(fragments.get(HOME_WORK_INDEX));
            transaction.hide(fragments.get(BOOK_DESK_INDEX));
            transaction.hide(fragments.get(FIND_INDEX));
            transaction.show(fragments.get(WO_INDEX));
            transaction.commitAllowingStateLoss();

            setSelect(WO_INDEX);

        } else if (JUMP_SORECE_TYPE_MY_BOOKS == sourceType) {
            curFragment = fragments.get(BOOK_DESK_INDEX);

            transaction.hide(fragments.get(HOME_WORK_INDEX));
            transaction.show(fragments.get(BOOK_DESK_INDEX));
            transaction.hide(fragments.get(FIND_INDEX));
            transaction.hide(fragments.get(WO_INDEX));
            transaction.commitAllowingStateLoss();

            setSelect(BOOK_DESK_INDEX);

        } else {
            curFragment = fragments.get(HOME_WORK_INDEX);
            transaction.show(fragments.get(HOME_WORK_INDEX));
            transaction.hide(fragments.get(BOOK_DESK_INDEX));
            transaction.hide(fragments.get(FIND_INDEX));

            CWLog.d(TAG, TAG + "init");
            transaction.hide(fragments.get(WO_INDEX));
            transaction.commitAllowingStateLoss();

            setSelect(HOME_WORK_INDEX);
        }

        // Broadcast actions handled by mMainBroadcastReceiver; the receiver is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CLASS_CHANGE");
        intentFilter.addAction("BROADCAST_HIDE_TAB_BAR");
        intentFilter.addAction("BROADCAST_SHOW_TAB_BAR");
        intentFilter.addAction(LoginToken.ACTION_EXIT_LOGIN);
        registerReceiver(mMainBroadcastReceiver, intentFilter);

        // 初始化用户播放设置值
        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
        if (userInfoBase != null) {
            // 先从缓存中取出设置的值，如果没有，默认为1
            String cPlayerSpeed = ESystem.getSharedString("mPlayerspeed" + userInfoBase.getUserId(), "1.0");
            EApplication.getInstance().mPlayerspeed = Float.parseFloat(cPlayerSpeed);
        }

        initWoordBookDB();
        initAppWidgetIntent();

        //字体大小
        int fontSizeScale = 1;
        try {
            fontSizeScale = ESystem.getSharedInt("xixi:fontSizeScale", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EApplication.getInstance().mFontSizeScale = fontSizeScale;

        checkUpdate(EConstants.CLIENT_ID);

    }

    private void initWoordBookDB() {
        // With no logged-in user, the database is initialized with user id -1.
        long userId = getUserInfoBase() == null ? -1 : getUserInfoBase().getUserId();
        DatabaseHelper.initDatabase(getApplicationContext(), userId);
    }

    @Override
    protected void onResume() {
        CWLog.d(TAG, TAG + "mainactivity_--onResume");
        super.onResume();
        WxShareHelper.getInstance().onResumeResultData();
        ((MeFragment) fragments.get(WO_INDEX)).setMemberInfo(false);
        // Clearing the launch source here changes how onKeyDown treats the back key for the rest
        // of the activity's life.
        sourceType = 0;
    }


    /**
     * Homework id taken from the launch extras in initAppWidgetIntent; other code reads it and
     * replaces it through the getter and setter below.
     */
    private String mAppwidgetWorkId = null;

    private void initAppWidgetIntent() {
        Intent intent = getIntent();
        // The extra "jump2activityflag" defaults to 1. A value of 1 stores the widget homework id,
        // 2 clicks the second tab, 4 clicks the fourth tab, and any other value does nothing.
        int jumpToType = intent.getIntExtra("jump2activityflag", 1);
        if (jumpToType == 1) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mAppwidgetWorkId = extras.getString("WIDGET_HOMEWORK_ITEM_DATA");
                System.out.println("lzh extras appwidgetWorkId : " + mAppwidgetWorkId);
            }
        } else if (jumpToType == 2) {
            // performClick goes through mOnClickListener, so this reaches setTab(BOOK_DESK_INDEX),
            // and for the fourth tab it obeys the same guide-dialog check.
            findViewById(R.id.main_tab2).performClick();
        } else if (jumpToType == 4) {
            findViewById(R.id.main_tab4).performClick();
        }
    }


    public String getAppwidgetWorkId() {
        return mAppwidgetWorkId;
    }

    public void setAppwidgetWorkId(String appwidgetworkid) {
        mAppwidgetWorkId = appwidgetworkid;
    }

    @Override
    protected void initEvent() {
        // One listener serves all four tabs and tells them apart by view id.
        findViewById(R.id.main_tab1).setOnClickListener(mOnClickListener);
        findViewById(R.id.main_tab2).setOnClickListener(mOnClickListener);
        findViewById(R.id.main_tab3).setOnClickListener(mOnClickListener);
        findViewById(R.id.main_tab4).setOnClickListener(mOnClickListener);

        // Registration lets the two onEventMainThread methods receive Answer and
        // CheckFloatPermissionBean events; onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void loadData() {
        CWSys.setSharedBoolean("SHARE_KEY_AUTO_LOGIN", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CWLog.e("TAT", "【MainActivity】---onDestroy");
        BaseActivityManager.getInstance().setMainActivity(null);
        EventBus.getDefault().unregister(this);
        // Clears the per-user first-login flag, keyed by the prefix plus the user id from
        // SerializableManager.
        CWSys.setSharedBoolean("SHARE_KEY_IS_FIRST_LOGIN"
                + SerializableManager.getInstance().getUserId(true), false);
        unregisterReceiver(mMainBroadcastReceiver);
    }



    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.main_tab1) {
                // While the global guide-dialog flag is set, taps on the first and fourth tabs are
                // ignored; the second and third tabs always switch.
                if (!EVariableGlobal.CHECKED_GUIDE_DIALOG_SHOWING) {
                    setTab(HOME_WORK_INDEX);
                }
            } else if (id == R.id.main_tab2) {
                setTab(BOOK_DESK_INDEX);
            } else if (id == R.id.main_tab3) {
                setTab(FIND_INDEX);
            } else if (id == R.id.main_tab4) {
                if (!EVariableGlobal.CHECKED_GUIDE_DIALOG_SHOWING) {
                    setTab(WO_INDEX);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(getClass().getName(), "---------onKeyDown--------");
        // Back moves the whole task to the background instead of finishing, unless sourceType is
        // 101 or 103. In those two cases the key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (JUMP_SORECE_TYPE_LSW != sourceType)
                && JUMP_SORECE_TYPE_MY_BOOKS != sourceType) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10103 and 10104 go to the share helper whatever the result code. Code 1000
        // switches to index 1 only on RESULT_OK. Every other code is handled in the RESULT_OK or
        // RESULT_CANCELED branches below.
        if (requestCode == 10103 || requestCode == 10104) {
            // 分享得到的回调数据
            QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
        } else {
            if (requestCode == 1000) {
                if (resultCode == RESULT_OK) {
                    setTab(BOOK_DESK_INDEX);
                }
            } else if (resultCode == RESULT_OK) {
                // Photo, crop and profile-edit results are handed to the "me" fragment (index 3)
                // and handled nowhere else.
                if (requestCode == MeFragment.REQUEST_CODE_CAMERA || requestCode == MeFragment.REQUEST_CODE_ALBUM
                        || requestCode == MeFragment.REQUEST_CODE_CROP_CAMERA || requestCode == MeFragment.REQUEST_CODE_CROP_ALBUM
                        || requestCode == MeFragment.REQUEST_CODE_TO_MODIFY_USER_INFO) {
                    fragments.get(WO_INDEX).onActivityResult(requestCode, resultCode, data);
                    return;
                }

                // Reads a Service from extra "INTENT_FLAG_OBJ", always switches to index 1, and
                // opens the add-book-and-service screen only when a Service came back.
                if (requestCode == 2) {
                    Service service;
                    if (data != null) {
                        service = (Service) data
                                .getSerializableExtra("INTENT_FLAG_OBJ");

                    } else {
                        service = null;
                    }
                    setTab(BOOK_DESK_INDEX);
                    if (service != null) {
                        Log.d("caldario", "#####service.getId()##########" + service.getId());
                        EpaperJumpManager.jumpToAddBookAndService(R.string.go_back, this, service);
                    }

                } else if (requestCode == 22) {
                    ((MeFragment) fragments.get(WO_INDEX)).setMemberInfo(false);
                } else if (requestCode == 101) {
                    switchMainOval(false);
                }

            } else if (resultCode == RESULT_CANCELED) {
                // When cancelled, code 20 calls switchMainOval(false) and code 101 returns to
                // index 0, whereas an OK result for 101 calls switchMainOval(false).
                if (requestCode == 20) {
                    switchMainOval(false);
                } else if (requestCode == 101) {
                    setTab(HOME_WORK_INDEX);
                }
            }
        }

    }

    /**
     * Requests service details only for a logged-in user, with the brand id and a trailing 0
     * argument. A successful result is ignored, and only the single-argument failure shows a
     * toast.
     */
    private void getServiceState() {
        UserInfoBase user = mNApplication.getUserInfoBase();
        if (user != null) {
            MeDao.getInstance().getServiceDetails(mNApplication, EApplication.BRAND_ID, user == null ? 0 : user.getUserId(), 0, new BaseExtCallBack(this) {

                @Override
                public void success(Object result) {
                }

                @Override
                public void failed(int errorType, Object obj) {
                    super.failed(errorType, obj);
                }

                @Override
                public void failed(Object message) {
                    super.failed(message);
                    DialogUtil.showFailedToastByErrorType(MainActivity.this, message);

                }
            });
        }

    }

    /**
     * Marks exactly one tab's text as selected, swaps every icon to its pressed or default image,
     * and animates the chosen tab. Indices outside 0 to 3 change nothing.
     */
    public void setSelect(int i) {

        switch (i) {

            case HOME_WORK_INDEX:
                mTvHomework.setSelected(true);
                mTvBookDesk.setSelected(false);
                mTvFind.setSelected(false);
                mTvWo.setSelected(false);


                tab_img_homework.setImageResource(R.mipmap.main_tab_homework_press);
                tab_img_bookdesk.setImageResource(R.mipmap.main_tab_book_desk_default);
                tab_img_find.setImageResource(R.mipmap.main_tab_find_default);
                tab_img_me.setImageResource(R.mipmap.main_tab_me_default);

                setAnimation(btn_homework);
                break;

            case BOOK_DESK_INDEX:
                mTvHomework.setSelected(false);
                mTvBookDesk.setSelected(true);
                mTvFind.setSelected(false);
                mTvWo.setSelected(false);


                tab_img_homework.setImageResource(R.mipmap.main_tab_homework_default);
                tab_img_bookdesk.setImageResource(R.mipmap.main_tab_book_desk_press);
                tab_img_find.setImageResource(R.mipmap.main_tab_find_default);
                tab_img_me.setImageResource(R.mipmap.main_tab_me_default);

                setAnimation(btn_book_desk);

                break;

            case FIND_INDEX:
                mTvHomework.setSelected(false);
                mTvBookDesk.setSelected(false);
                mTvFind.setSelected(true);
                mTvWo.setSelected(false);


                tab_img_homework.setImageResource(R.mipmap.main_tab_homework_default);
                tab_img_bookdesk.setImageResource(R.mipmap.main_tab_book_desk_default);
                tab_img_find.setImageResource(R.mipmap.main_tab_find_press);
                tab_img_me.setImageResource(R.mipmap.main_tab_me_default);

                setAnimation(btn_find);
                break;

            case WO_INDEX:
                mTvHomework.setSelected(false);
                mTvBookDesk.setSelected(false);
                mTvFind.setSelected(false);
                mTvWo.setSelected(true);

                tab_img_homework.setImageResource(R.mipmap.main_tab_homework_default);
                tab_img_bookdesk.setImageResource(R.mipmap.main_tab_book_desk_default);
                tab_img_find.setImageResource(R.mipmap.main_tab_find_default);
                tab_img_me.setImageResource(R.mipmap.main_tab_me_press);

                setAnimation(btn_tab_me);


                break;

            default:
                break;
        }

    }

    /**
     * The tab grows with tab_scale. Fill-after keeps it at the grown size until the listener
     * starts tab_scale_shrink, which has no fill-after, so the view returns to normal size when
     * the shrink ends.
     */
    private void setAnimation(final View view) {
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.tab_scale);
        scale.setFillAfter(true);
        final Animation scale2 = AnimationUtils.loadAnimation(this, R.anim.tab_scale_shrink);
        scale2.setFillAfter(false);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(scale2);
            }
        });
        view.startAnimation(scale);
    }

    /**
     * CHECKED_FRAGMENT_BOOKDESK becomes true only for index 1 and false for every other value. An
     * index outside 0 to 3 leaves "to" null, so no transaction runs and curFragment is kept.
     */
    public void setTab(int i) {
        Fragment to = null;
        if (i == HOME_WORK_INDEX) {
            EVariableGlobal.CHECKED_FRAGMENT_BOOKDESK = false;
            to = fragments.get(HOME_WORK_INDEX);
            setSelect(HOME_WORK_INDEX);
        } else if (i == BOOK_DESK_INDEX) {
            EVariableGlobal.CHECKED_FRAGMENT_BOOKDESK = true;
            setSelect(BOOK_DESK_INDEX);
            to = fragments.get(BOOK_DESK_INDEX);
        } else if (i == FIND_INDEX) {
            EVariableGlobal.CHECKED_FRAGMENT_BOOKDESK = false;
            to = fragments.get(FIND_INDEX);

            setSelect(FIND_INDEX);
        } else if (i == WO_INDEX)

        {
            EVariableGlobal.CHECKED_FRAGMENT_BOOKDESK = false;
            to = fragments.get(WO_INDEX);
            setSelect(WO_INDEX);
        } else
            EVariableGlobal.CHECKED_FRAGMENT_BOOKDESK = false;
        // Hands the book-desk flag to the fragment returned by FindNewFragment.newInstance() as
        // its user-visible hint.
        FindNewFragment.newInstance().setUserVisibleHint(EVariableGlobal.CHECKED_FRAGMENT_BOOKDESK);
        if (to != null) {
            // Hide and show do not move fragments through pause and resume, so the outgoing
            // fragment's onPause and the incoming fragment's onResume are called directly.
            // Example: going from index 0 to 1 pauses FindNewFragment, resumes WorkFragment, hides
            // the first and shows the second.
            if (curFragment != null)
                curFragment.onPause();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (to.isAdded()) {
                to.onResume();
            }
            if (curFragment != null)
                transaction.hide(curFragment);
            transaction.show(to);
            curFragment = to;

            transaction.commitAllowingStateLoss();
        }
    }

    public void onEventMainThread(Answer answer) {
        // Any answer status other than WORK_SUBMITING triggers switchMainOval(true).
        if (answer.getSubmitStatus() != Answer.SubmitStatus.WORK_SUBMITING) {
            switchMainOval(true);
        }
    }

    private final Handler mHandler = new Handler();

    public void onEventMainThread(CheckFloatPermissionBean checkFloatPermissionBean) {
        // Waits 1500 ms on the main thread's Handler before checking the floating-window
        // permission.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance().applyOrShowFloatWindowOnlyCheckPerssion(MainActivity.this);
            }
        }, 1500);

    }

    private void switchMainOval(boolean falg) {
    }

    BroadcastReceiver mMainBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored before any action comparison.
            if (intent == null) {
                return;
            }

            // A class change refreshes the user info on the "me" fragment at index 3.
            if ("BROADCAST_CLASS_CHANGE".equals(intent.getAction())) {// 切换班级

                ((MeFragment) fragments.get(WO_INDEX)).setUserInfo();

            } else if ("BROADCAST_HIDE_TAB_BAR".equals(intent.getAction())) {// 隐藏底部栏
                Log.d(TAG, "#####tabContainer.setVisibility(View.GONE)#######");
                // Hiding or showing the bottom tab container leaves the current fragment and
                // curFragment unchanged.
                tabContainer.setVisibility(View.GONE);
            } else if ("BROADCAST_SHOW_TAB_BAR".equals(intent.getAction())) {// 显示底部栏
                Log.d(TAG, "#####tabContainer.setVisibility(View.VISIBLE)#######");
                tabContainer.setVisibility(View.VISIBLE);
            } else if (LoginToken.ACTION_EXIT_LOGIN.equals(intent.getAction())) {
                Log.d(TAG, "#####" + "LoginToken.ACTION_EXIT_LOGIN" + "#######");
                // Logging out closes every activity the manager tracks and then finishes this one.
                BaseActivityManager.getInstance().killAllActivity();
                finish();
            }
        }
    };


    /**
     * Sends the push registration id to the server and, only after that succeeds, sets the push
     * alias to the user id and the tags to the brand id and school id. With user 1005 the alias is
     * "1005". Nothing happens without a logged-in user, and failures are ignored.
     */
    public void sendUserPushId() {
        final String registrationID = JPushInterface.getRegistrationID(this);
        UserInfoBase userInfo = mNApplication.getUserInfoBase();
        if (userInfo != null) {
            long userId = userInfo.getUserId();

            final String tagno = Integer.toString(EApplication.BRAND_ID);
            final String aliasno = Long.toString(userId);

            SchoolDetail schoolDetail = EApplication.getInstance().getSchoolDetail();

            // Stays null when the application has no school detail, and that value then goes into
            // the tag set.
            String schoolId = null;

            if (schoolDetail != null) {
                schoolId = Integer.toString(schoolDetail.getSchoolId());
            }

            final String finalSchoolId = schoolId;

            MsgDao.getInstance().setUserPushId(EApplication.BRAND_ID, userId, tagno, 1, registrationID, new BaseCallBack() {

                @Override
                public void success(Object result) {

                    JPushInterface.setAlias(MainActivity.this, aliasno, new TagAliasCallback() {
                        @Override
                        public void gotResult(int code, String alias, Set<String> tags) {
                            if (code == 0) {
                                CWLog.d("jpushdebug", "#######set alias successed.#######" + aliasno);
                            }
                        }
                    });

                    // tagList
                    Set<String> tagList = new HashSet<>();
                    tagList.add(tagno);
                    tagList.add(finalSchoolId);

                    JPushInterface.setTags(MainActivity.this, tagList,
                            new TagAliasCallback() {
                                @Override
                                public void gotResult(int code, String alias, Set<String> tags) {
                                    if (code == 0) {
                                        CWLog.d("jpushdebug", "#######set Tag successed.#######" + tags);
                                    }
                                }
                            });

                    CWLog.e("TAT", tagno);
                }

                @Override
                public void failed(int error, Object message) {

                }

                @Override
                public void failed(Object message) {

                }

            });
        }
    }


    /**
     * Request code passed to XXPermissionTool for the storage permission request.
     */
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8801;

    private void checkSDcardpermiss() {
        // The permission request runs only on Android 6.0 or later with a target SDK of at least
        // 6.0. Below that, the image loader and the HTML package check run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            //动态权限申请
            List<String> permissionss = new ArrayList<>();
            Map<String, String> permissionNames = new HashMap<>();
            permissionss.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
            XXPermissionTool.checkPermissions(this, permissionss, permissionNames, CODE_REQUEST_WRITESD_PERMISSION, resultCode -> {
                // Only a result code of 0 from the permission tool goes on to initialize the image
                // loader and check the HTML package.
                if (resultCode == 0) {
                    if (!ImageLoaderHelper.getInstance().isInited()) {
                        ImageLoaderHelper.getInstance().init(getApplicationContext());
                    }

                    ZipPackageUtils.checkHtmlFileNeedDownload(MainActivity.this, null);
                }
            });
        } else {
            if (!ImageLoaderHelper.getInstance().isInited()) {
                ImageLoaderHelper.getInstance().init(getApplicationContext());
            }

            ZipPackageUtils.checkHtmlFileNeedDownload(MainActivity.this, null);
        }
    }
}
