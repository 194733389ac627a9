/*
 * Reads and writes the login row that TokenContentProvider exposes at CONTENT_URI, and opens the
 * pad login screen. Saving deletes every row and inserts one, reading takes the row with the
 * highest _id, updateSchoolId rewrites one column of a row a query returned, and exitLogin deletes
 * the rows and broadcasts ACTION_EXIT_LOGIN.
 */
package com.obsavik.epaper.modules.pad.contentprovider;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obsavik.epaper.bean.LoginInfo;
import com.obsavik.epaper.modules.pad.ui.PadLoginDialogActivity;
import com.obsavik.mobilelib.bean.DetailUserInfo;

import java.io.Serializable;

/**
 * The login token and user row that pads share through TokenContentProvider (table tokeninfo).
 */
public class LoginToken implements Serializable {
    public static final String AUTHORITY = "com.obsavik.epaper.tokenprovider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TokenContentProvider.DB_TABLE);
    public static final String ACTION_LOGIN_SUCCESS = "com.obsavik.epaper.action.LOGIN_SUCCESS";
    public static final String ACTION_BIND_PHONE_SUCCESS = "com.obsavik.epaper.action.BIND_PHONE_SUCCESS";
    public static final String ACTION_EXIT_LOGIN = "com.obsavik.epaper.action.EXIT_LOGIN";
    public static final String IS_BIND_PHONE = "IS_BIND_PHONE";
    /** Request code the splash screen waits for. */
    public static final int REQUEST_CODE_UNIFIED_LOGIN = 1018;

    /**
     * id is filled only by queryTokenAndUserInfo and is the value updateSchoolId matches against.
     */
    private long id;
    private String token;
    private String reftoken;
    private String userid;
    private String avatar;
    private String realName;
    private String nickName;
    private String mobile;
    private String expresin;
    private int schoolId;
    private String schoolName;
    private String classId;
    private String className;

    public static LoginToken queryTokenAndUserInfo(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            // Sorting by _id DESC puts the newest row first, and only that row is read even if
            // several exist.
            cursor = resolver.query(CONTENT_URI, null, null, null, "_id DESC");
            // A null cursor, an empty table, a missing column (getColumnIndexOrThrow throws) or
            // any other exception all give null, and the finally block closes the cursor on every
            // path.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            LoginToken loginToken = new LoginToken();
            loginToken.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            loginToken.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
            loginToken.reftoken = cursor.getString(cursor.getColumnIndexOrThrow("reftoken"));
            loginToken.userid = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
            loginToken.avatar = cursor.getString(cursor.getColumnIndexOrThrow("avatar"));
            loginToken.realName = cursor.getString(cursor.getColumnIndexOrThrow("realName"));
            loginToken.nickName = cursor.getString(cursor.getColumnIndexOrThrow("nickName"));
            loginToken.mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
            loginToken.expresin = cursor.getString(cursor.getColumnIndexOrThrow("expresin"));
            loginToken.schoolId = cursor.getInt(cursor.getColumnIndexOrThrow("schoolId"));
            loginToken.schoolName = cursor.getString(cursor.getColumnIndexOrThrow("schoolName"));
            loginToken.classId = cursor.getString(cursor.getColumnIndexOrThrow("classId"));
            loginToken.className = cursor.getString(cursor.getColumnIndexOrThrow("className"));
            return loginToken;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Replaces the shared row with the new login. detailUserInfo may be null; the school and class
     * columns then stay empty.
     */
    public static void saveTokenInfoToContentProividerByPad(Application application, LoginInfo loginInfo, DetailUserInfo detailUserInfo) {
        // A null loginInfo leaves the shared row untouched.
        if (loginInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("token", loginInfo.getAccessToken());
        // A null refresh token is stored as an empty string, so this column never gets null from
        // here.
        values.put("reftoken", loginInfo.getRefreshToken() == null ? "" : loginInfo.getRefreshToken());
        values.put("userid", loginInfo.getUserId());
        values.put("avatar", loginInfo.getAvatar());
        values.put("realName", loginInfo.getRealName());
        values.put("nickName", loginInfo.getNickName());
        values.put("mobile", loginInfo.getMobile());
        // Stored as text, e.g. 7200 becomes "7200".
        values.put("expresin", "" + loginInfo.getExpiresIn());
        if (detailUserInfo != null) {
            // School and class ids are stored as their string forms, e.g. class 42 becomes "42".
            values.put("schoolId", "" + detailUserInfo.getSchoolId());
            values.put("schoolName", detailUserInfo.getSchoolName());
            values.put("classId", "" + detailUserInfo.getClassId());
            values.put("className", detailUserInfo.getClassName());
        }
        try {
            ContentResolver resolver = application.getContentResolver();
            // Deleting first leaves at most one row after a successful save. The two calls are not
            // in one transaction, so if insert fails the table stays empty and the error is only
            // printed.
            resolver.delete(CONTENT_URI, null, null);
            resolver.insert(CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loginToken must be non-null and should come from queryTokenAndUserInfo, since a new
     * LoginToken has id 0 and the update then matches only a row whose _id is 0; exceptions are
     * not caught here.
     */
    public static void updateSchoolId(ContentResolver resolver, LoginToken loginToken) {
        ContentValues values = new ContentValues();
        values.put("schoolId", "" + loginToken.getSchoolId());
        resolver.update(CONTENT_URI, values, "_id=?", new String[]{String.valueOf(loginToken.id)});
    }

    /** Clears the shared row and tells widgets and the main screen. */
    public static void exitLogin(Context context) {
        try {
            context.getContentResolver().delete(CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even when the delete threw.
        context.sendBroadcast(new Intent(ACTION_EXIT_LOGIN));
    }

    public static void goToUnifiedLogin(Activity activity) {
        Intent intent = new Intent(activity, PadLoginDialogActivity.class);
        intent.putExtra("source_type", 1);
        // The result comes back to the activity's onActivityResult with
        // REQUEST_CODE_UNIFIED_LOGIN; source_type is 1 here and 2 in goToUnifiedLogin2.
        activity.startActivityForResult(intent, REQUEST_CODE_UNIFIED_LOGIN);
    }

    /** From widgets and receivers, which have no activity to return to. */
    public static void goToUnifiedLogin2(Context context) {
        Intent intent = new Intent(context, PadLoginDialogActivity.class);
        intent.putExtra("source_type", 2);
        // NEW_TASK is needed to start an activity from a context that is not an Activity, and no
        // result comes back on this path.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getToken() {
        return token;
    }

    public String getReftoken() {
        return reftoken;
    }

    public String getExpresin() {
        return expresin;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
}
