/*
 * Ends the login session. Per-user persisted entries and the stored user id are cleared, the
 * verify info and the application's cached service, school, class and grade objects are set to
 * null, and the main activity is finished. After an optional jump to the login or splash screen,
 * doExit stops thread tasks, releases the DAO singletons and the download and study-record
 * databases, and kills tracked activities. It ends the process only when no jump was made.
 */
package com.obsavik.epaper.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.lsdao.LSDao;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.dao.db.db.StudyRecordDB;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.UploadFileHelper;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.scan.dao.ScanDao;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.mobilelib.utils.BaseActivityManager;
import com.obsavik.mobilelib.utils.ThreadTask;

import java.io.IOException;

public class LogOutUtil {

    public static void logOut(Activity context) {
        // Defaults to opening the next screen, so the process keeps running.
        logOut(context, false);
    }

    public static void logOut(Activity context, boolean doNotJump2Login) {
        EApplication eapp = (EApplication) context.getApplication();
        try {
            // The phone key is suffixed with the user id. Any failure here is caught so that
            // logout carries on.
            CWSys.setSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" + SerializableManager.getInstance().getUserId(true), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These keys also carry the user id, so they are cleared before the id is reset.
        clearPersonalSp();
        CWSys.setSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L);
        try {
            CWSys.setSharedSerializable("SHARE_KEY_VERITIFY_INFO", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpRequest.setVerifyInfo(null);
        eapp.setServiceDetails(null);
        eapp.setServiceDetail(null);
        eapp.setSchoolDetail(null);
        eapp.setClazzs(null);
        eapp.setClazz(null);
        eapp.setGrade(null);
        if (null != BaseActivityManager.getInstance().getMainActivity()) {
            BaseActivityManager.getInstance().getMainActivity().finish();
        }
        LoginToken.exitLogin(context);

        if (!doNotJump2Login) {
            // The jump is issued before doExit kills the tracked activities. When PLATFORM_ENV is
            // 1002, the splash screen is opened instead of the login screen.
            if (EApplication.PLATFORM_ENV != 1002) {
                MeJumpManager.jumpToLogin(context);
            } else {
                MeJumpManager.jumpToSplash(context);
            }
        }
        doExit(doNotJump2Login, context);
    }

    /**
     * Each key is cleared in its own try block, so an IOException on one key does not stop the
     * others. Only the first key lacks the user-id suffix.
     */
    private static void clearPersonalSp() {
        try {
            CWSys.setSharedSerializable("SHARE_KEY_USER_INFO_BASE", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            CWSys.setSharedSerializable("SHARE_KEY_CHOOSE_SCHOOL" + SerializableManager.getInstance().getUserId(true), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            CWSys.setSharedSerializable("SHARE_KEY_CLASS_DEFAULT" + SerializableManager.getInstance().getUserId(true), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            CWSys.setSharedSerializable("SHARE_KEY_SERVICE_DETAIL_LIST" + SerializableManager.getInstance().getUserId(true), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the jump, in this order: background tasks first, then the data layers, then the
     * activities.
     */
    private static void doExit(boolean doNotJump2Login, Context context) {
        ThreadTask.getInstance().shutDownAll();
        logOutDao();
        logOutDB();
        BaseActivityManager.getInstance().killAllActivity();
        if (doNotJump2Login) {
            // Only reached when doNotJump2Login is true, so no new screen was opened, and the
            // process is ended outright.
            System.exit(0);
        }
    }

    public static void logOutDao() {
        UploadFileHelper.getInstance().release();
        MeDao.getInstance().release();
        EpaperDao.getInstance().release();
        ScanDao.getInstance().release();
        LSDao.getInstance().release();
    }

    /**
     * Download tasks are stopped before DownLoadDB.logOut, so none is still running when its
     * database is logged out.
     */
    public static void logOutDB() {
        Log.i("lqi", "-------------------------LOG OUT DB----------------------------------------------------------");
        DownLoad.getInstance().stopTaskList();
        DownLoadDB.logOut();
        StudyRecordDB.logOut();
    }
}
