/*
 * Sets up app-wide services at startup and holds per-user data for the rest of the app. onCreate
 * records the running instance and attaches the crash listener. init then migrates stored
 * accounts, reads the brand, gives context to the helper singletons, starts Fresco and the file
 * downloader, registers the HTTP actions, and broadcasts each return to the foreground. The
 * service, school, class and grade getters use the in-memory field first. When that field is null
 * they load from shared serialized storage under a key that ends with the current user id. The
 * service and school accessors also copy the chosen values into StatUtils. getResources applies a
 * stored font-size scale each time it is called.
 */
package com.obsavik.epaper.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.obsavik.ciwongwrite.CWApplication;
import com.obsavik.epaper.bean.UserAccountInfo;
import com.obsavik.epaper.modules.bookstore.dao.BookstoreAction;
import com.obsavik.epaper.modules.cordva.dao.CordvaAction;
import com.obsavik.epaper.modules.dictation.dao.DictationAction;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Grade;
import com.obsavik.epaper.modules.epaper.dao.EpaperAction;
import com.obsavik.epaper.modules.epaper.lsdao.LSAction;
import com.obsavik.epaper.modules.epaper.util.AppFrontBackHelper;
import com.obsavik.epaper.modules.epaper.util.EpaperSys;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.dao.MeAction;
import com.obsavik.epaper.modules.me.dao.db.db.StudyRecordDB;
import com.obsavik.epaper.modules.msg.dao.MsgAction;
import com.obsavik.epaper.modules.reciteWords.dao.WordAction;
import com.obsavik.epaper.modules.scan.dao.ScanAction;
import com.obsavik.epaper.modules.wordlist.dao.WorkBookAction;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.mobilelib.application.CWCrashHandler;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.StatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EApplication extends CWApplication {
    /**
     * Set to the system-created application in onCreate. If it is asked for earlier, syn builds a
     * plain object through the constructor instead.
     */
    private static EApplication instance;
    private static final String TAG = "EApplication";

    /**
     * Filled in init from the brand saved at login, with 0 when none is stored.
     */
    public static int BRAND_ID = 0;
    public static int OLD_BRAND_ID;

    public static int TYPE_ID;

    public static String MOBILE = null;

    public static final boolean isSymbolColoration = true; // 是否颜色答案显示

    public static final boolean isIngnorAccent = true; // 是否忽略音调

    /**
     * The null check runs without a lock; syn repeats it under the class lock so that only one
     * fallback object is made.
     */
    public static EApplication getInstance() {
        if (instance == null) {
            syn();
        }
        return instance;
    }

    public static synchronized void syn() {
        if (instance == null) {
            instance = new EApplication();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any fallback object that syn created before the framework called onCreate.
        instance = this;
        // 设置崩溃监听
        setCrashReportListener(crashReportListener);

    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();

        // A one-time migration of the stored account list, run before the rest of the setup.
        updatePassword();
        // The brand chosen on the login screen, for a start with a saved session.
        BRAND_ID = CWSys.getSharedInt(NewLoginActivity.KEY_NO_PWD_TO_LOGIN_CURRENT_BRAND_ID, 0);
        EpaperSys.setContext(getApplicationContext());
        ALiYunManager.getInstance();
        ALiYunManager.setContext(this);
        FeedbackUtil.getInstance();
        FeedbackUtil.setContext(this);
        FeedbackUtil.getIPProvider(this);
        DownLoadDB.setContext(this);
        StudyRecordDB.setContext(this);
        Fresco.initialize(this);
        initNetAction();
        FileDownloader.setupOnApplicationOnCreate(this);
        FileDownloader.disableAvoidDropFrame();

        // Each time the app comes back to the foreground it sends the "INTENT_FLAG_APP_ON_FRONT"
        // broadcast; going to the background does nothing.
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                Log.e(TAG, "onFront: ");
                sendBroadcast(new Intent("INTENT_FLAG_APP_ON_FRONT"));
            }

            @Override
            public void onBack() {

            }
        });
    }

    private void updatePassword() {
        try {
            // The flag is false only before the first run. The success path and both failure paths
            // set it to true, so the migration is tried once whatever the outcome.
            boolean modify = CWSys.getSharedBoolean("updatepassword", false);
            if (!modify) {
                SerializableManager.getInstance().deSerialize("SHARE_KEY_USER_ACCOUNT_LIST", new BaseCallBack() {
                            @Override
                            public void success(Object result) {
                                // A null result becomes an empty list, so an empty list is written
                                // back under the same key.
                                List<UserAccountInfo> users = result == null ? new ArrayList<>() : (ArrayList<UserAccountInfo>) result;
                                for (int i = 0; i < users.size(); i++) {
                                    // Writes each password back through setUserPwd with the value
                                    // getUserPwd returns, before the whole list is serialized
                                    // again.
                                    users.get(i).setUserPwd(users.get(i).getUserPwd());
                                }
                                SerializableManager.getInstance().serialize("SHARE_KEY_USER_ACCOUNT_LIST",
                                        (Serializable) users, false);
                                CWSys.setSharedBoolean("updatepassword", true);
                            }

                            @Override
                            public void failed(int error, Object errorMsg) {
                                CWSys.setSharedBoolean("updatepassword", true);
                            }

                            @Override
                            public void failed(Object errorMsg) {
                                CWSys.setSharedBoolean("updatepassword", true);
                            }
                        }, false
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    protected void initNetAction() {
        // Called for each request that needs verification; it reads the stored verify info fresh
        // every time and returns null if reading fails.
        HttpRequest.setVerifyInfoListener(() -> {
            BaseRequest.VerifyInfo verifyInfo = null;
            try {
                verifyInfo = (BaseRequest.VerifyInfo) CWSys.getSharedSerializable("SHARE_KEY_VERITIFY_INFO");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return verifyInfo;
        });
        // Actions are registered under their class name, which serves as the lookup key in
        // HttpRequest.
        HttpRequest.registAction(StatUtils.MAction.class.getName(), new StatUtils.MAction());
        HttpRequest.registAction(MeAction.class.getName(), new MeAction());
        HttpRequest.registAction(EpaperAction.class.getName(), new EpaperAction());
        HttpRequest.registAction(ScanAction.class.getName(), new ScanAction());
        HttpRequest.registAction(MeAction.class.getName(), new MeAction());
        HttpRequest.registAction(LSAction.class.getName(), new LSAction());
        HttpRequest.registAction(MsgAction.class.getName(), new MsgAction());
        HttpRequest.registAction(CordvaAction.class.getName(), new CordvaAction());
        HttpRequest.registAction(BookstoreAction.class.getName(), new BookstoreAction());
        HttpRequest.registAction(WorkBookAction.class.getName(), new WorkBookAction());
        HttpRequest.registAction(DictationAction.class.getName(), new DictationAction());
        HttpRequest.registAction(WordAction.class.getName(), new WordAction());
    }

    /**
     * Null means not loaded yet; a failed load leaves it null, so the next call tries storage
     * again.
     */
    private List<ServiceDetail> mServiceDetails;

    public List<ServiceDetail> getServiceDetails() {
        if (mServiceDetails == null) {
            try {
                // Appending the user id keeps each user's list under its own key.
                mServiceDetails = (List<ServiceDetail>) CWSys.getSharedSerializable(
                        "SHARE_KEY_SERVICE_DETAIL_LIST" + SerializableManager.getInstance().getUserId(true));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mServiceDetails;
    }

    public void setServiceDetails(List<ServiceDetail> serviceDetails) {
        mServiceDetails = serviceDetails;
    }




    private List<EpaperInfo> mBookDeskEpaperInfos;

    /**
     * Unlike the other getters, this one has no storage fallback: it returns only what
     * setBookDeskEpaperInfos stored.
     */
    public List<EpaperInfo> getBookDeskEpaperInfos() {
        if (mBookDeskEpaperInfos == null) {
            return null;
        }

        return mBookDeskEpaperInfos;
    }

    public void setBookDeskEpaperInfos(List<EpaperInfo> bookDesk) {
        mBookDeskEpaperInfos = bookDesk;
    }


    private ServiceDetail mServiceDetail;


    public ServiceDetail getServiceDetail() {
        if (mServiceDetail == null) {
            try {
                mServiceDetail = (ServiceDetail) CWSys.
                        getSharedSerializable("SHARE_KEY_SERVICE_DETAIL" + SerializableManager.
                                getInstance().getUserId(true));
            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, so StatUtils.brand follows the cached detail and is 0 while no
        // detail exists.
        StatUtils.brand = mServiceDetail == null ? 0 : mServiceDetail.getServiceType();
        return mServiceDetail;
    }

    public void setServiceDetail(ServiceDetail serviceDetail) {
        mServiceDetail = serviceDetail;
        StatUtils.brand = mServiceDetail == null ? 0 : mServiceDetail.getServiceType();
    }

    private SchoolDetail mSchoolDetail;

    public SchoolDetail getSchoolDetail() {
        if (mSchoolDetail == null) {
            try {
                mSchoolDetail = (SchoolDetail) CWSys.
                        getSharedSerializable("SHARE_KEY_CHOOSE_SCHOOL" + SerializableManager.
                                getInstance().getUserId(true));
            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Keeps StatUtils.schoolId in step with the cached school, using 0 when none is chosen.
        StatUtils.schoolId = mSchoolDetail == null ? 0 : mSchoolDetail.getSchoolId();
        return mSchoolDetail;
    }

    public void setSchoolDetail(SchoolDetail schoolDetail) {
        mSchoolDetail = schoolDetail;
        StatUtils.schoolId = mSchoolDetail == null ? 0 : mSchoolDetail.getSchoolId();
    }

    private List<Clazz> mClazzs;

    public void setClazzs(List<Clazz> clazzs) {
        mClazzs = clazzs;
    }

    public List<Clazz> getClazzs() {
        if (mClazzs == null) {
            try {
                // The same lazy pattern, keyed by "SHARE_KEY_CLASS_LIST" plus the user id.
                mClazzs = (List<Clazz>) CWSys.getSharedSerializable("SHARE_KEY_CLASS_LIST" + SerializableManager.getInstance().getUserId(true));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mClazzs;
    }

    private Clazz mClazz;

    public Clazz getClazz() {
        if (mClazz == null) {
            try {
                // Loads the default class under "SHARE_KEY_CLASS_DEFAULT" plus the user id.
                mClazz = (Clazz) CWSys.getSharedSerializable(
                        "SHARE_KEY_CLASS_DEFAULT" + SerializableManager.getInstance().getUserId(true));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mClazz;
    }

    public void setClazz(Clazz clazz) {
        mClazz = clazz;
    }


    /**
     * 拷贝 assets 中的文件
     *
     * @return 拷贝成功返回 true
     */
    public static boolean copyFile(Context context, String assetPath, File dirFile) {
        // Copies an asset to dirFile in chunks of 1024 bytes. dirFile is opened as the output file
        // itself, so a directory path or a missing parent folder throws and returns false. Both
        // streams are closed in finally.
        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try {
            myInput = context.getResources().getAssets()
                    .open(assetPath);
            myOutput = new FileOutputStream(dirFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset. Only length bytes are written, because the
            // last chunk may be shorter than the buffer.
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != myOutput) {
                try {
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != myInput) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return true;
    }

    /**
     * Looks up the name of the running app process with this pid. It returns null when the system
     * gives no list or no process matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * A field initializer, so it already exists when onCreate passes it to setCrashReportListener.
     * Each crash trace is logged and saved as a feedback entry.
     */
    CWCrashHandler.CrashReportListener crashReportListener = new CWCrashHandler.CrashReportListener() {

        @Override
        public void onCrashReport(String throwInfo) {
            Log.d("CWCrashHandler", "#####onCrashReport########" + throwInfo);
            FeedbackUtil.getInstance().addFeedbackLog(
                    FeedbackUtil.FEEDBACK_CRASH_TRACE_INFO, throwInfo, "崩溃堆栈信息");
        }
    };

    private Grade mGrade;

    public void setGrade(Grade grade) {
        mGrade = grade;
        // Saves the grade through SerializableManager under the grade key, besides keeping it in
        // memory.
        SerializableManager.getInstance().serialize("SHARE_KEY_GRADE_ID", mGrade);
    }

    public Grade getGrade() {
        if (mGrade == null) {
            Log.d(TAG, "#########getGrade null==grade##########");
            try {
                Log.d(TAG, "#########getGrade null==grade##########SHARE_KEY_GRADE_ID" + SerializableManager.getInstance().getUserId(true));
                mGrade = (Grade) CWSys.getSharedSerializable("SHARE_KEY_GRADE_ID" + SerializableManager.getInstance().getUserId(true));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A stored grade that is missing or unreadable becomes grade 0 named "range_all", so
            // getGrade never returns null.
            if (mGrade == null) {
                mGrade = new Grade();
                mGrade.setGradeId(0);
                mGrade.setGradeName("range_all");
            }
        } else {
            Log.d(TAG, "#########getGrade null!=grade##########");
        }
        return mGrade;

    }

    /**
     * detectAll together with penaltyDeath stops the process at the first StrictMode violation on
     * the calling thread.
     */
    private void enabledStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll() //
                .penaltyLog() //
                .penaltyDeath() //
                .build());
    }

    @Override
    public void initAppData() {
        super.initAppData();

        // Push runs with debug mode on; it starts after the base class has set up the app data.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JPushInterface.getRegistrationID(this);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Read from the default preferences on every call and kept in the inherited field
        // mFontSizeScale, with 1 when nothing is stored.
        mFontSizeScale = getSharedInt("xixi:fontSizeScale",
                1);
        // The scale moves in steps of 0.125 from 0.875: stored 0 gives 0.875, 1 gives 1.0 and 2
        // gives 1.125.
        config.fontScale = (float) (0.875 + 0.125 * mFontSizeScale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * A null name selects the default preferences; any other name opens a private file with that
     * name.
     */
    public SharedPreferences getSharedPreferences(String name) {
        return (name != null) ? getSharedPreferences(name, MODE_PRIVATE)
                : PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void setSharedBoolean(String key, boolean value) {
        SharedPreferences settings = null;
        settings = getSharedPreferences(null);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    public int getSharedInt(String key, int defaultValue) {
        SharedPreferences settings = getSharedPreferences(null);
        return settings.getInt(key, defaultValue);
    }
}
