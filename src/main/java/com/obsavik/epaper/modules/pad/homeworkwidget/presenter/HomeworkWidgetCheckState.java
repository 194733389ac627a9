/*
 * Answers the widget's state checks: logged in, from the token provider; phone bound, from the
 * stored user phone; and class joined, from the application's current class. checkNetIsJoinClass
 * refreshes class membership from the network. Static timestamps shared by every call throttle it,
 * and on success it picks a default class from the fetched list, broadcasts when one exists, and
 * stores the result both serialized and in the application object. clickCheckNetIsJoinClass skips
 * all of this and opens the class-change screen.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.ui.clazz.ChangeClassActivity;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.pad.homeworkwidget.common.AppWidgetConstants;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.io.Serializable;
import java.util.List;

public class HomeworkWidgetCheckState {
    /**
     * Calls that come within duration ms of the last accepted call are dropped. For example, after
     * a call accepted at t=5000, a call at 5600 (gap 600) returns early, while one at 6100 (gap
     * 1100) proceeds and becomes the new oldTime. Because oldTime starts at 0, the first call
     * always passes.
     */
    private static long newTime = 0;
    private static long oldTime = 0;
    private static long duration = 1000;
    private static String TAG = "HomeworkWidgetCheckState";
    public static boolean isLogin(Context context) {
        ContentResolver resolver = context.getContentResolver();
        boolean isLogin = false;
        // Logged in means the provider returns a non-null token and user-info result.
        if (LoginToken.queryTokenAndUserInfo(resolver) != null) {
            isLogin = true;
        }
        return isLogin;
    }

    public static boolean isBindPhone() {
        String phone = null;
        try {
            // If reading the phone throws, phone stays null and the method reports not bound; an
            // empty string is treated the same way.
            phone = SerializableManager.getInstance().getUserPhone(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !(phone == null || phone.equals(""));
    }
    public static boolean isJoinClass() {
        return EApplication.getInstance().getClazz() != null;
    }

    public  static void checkNetIsJoinClass(final Context context) {
        newTime = System.currentTimeMillis();
        if(newTime - oldTime <duration){
            return;
        }
        // The timestamp is taken before the request starts, so the throttle counts requests
        // started, not completed.
        oldTime = newTime;
        MeDao.getInstance().getClassList(EApplication.BRAND_ID, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                List<Clazz> list = (List<Clazz>) obj;
                Clazz selectedClazz = EApplication.getInstance().getClazz();
                Clazz classDefault = null;
                if (list != null && !list.isEmpty()) {
                    // indexOf relies on Clazz.equals. If the selected class is null or is not in
                    // the list, the index is -1 and the first class is chosen; otherwise the
                    // selection is kept.
                    int index = list.indexOf(selectedClazz);
                    classDefault = list.get(index < 0 ? 0 : index);
                }
                // The joined broadcast is sent only when the fetched list was non-empty.
                if(classDefault != null){
                    Intent intent = new Intent(AppWidgetConstants.ACTION_HAS_JOINED_CLASS);
                    context.sendBroadcast(intent);
                }
                // These are stored even when classDefault is null, so an empty or null list clears
                // the default class, and isJoinClass then returns false.
                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", classDefault);
                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) list);
                EApplication.getInstance().setClazzs(list);
                EApplication.getInstance().setClazz(classDefault);
            }

            @Override
            public void failed(int i, Object o) {
                CWLog.d(TAG,"拉取班级列表失败:"+ i);
                // The code is logged, then the object-only failed is called, which logs again.
                failed(o);
            }

            @Override
            public void failed(Object obj) {
                CWLog.d(TAG,"拉取班级列表失败:" + obj);
            }
        });
    }

    public static void clickCheckNetIsJoinClass(Context context) {
        // No network request or throttle applies here; the click opens the class-change screen
        // directly.
        goToJoinInClass(context);
    }

    private static void goToJoinInClass(Context context) {
        Intent intent = new Intent(context, ChangeClassActivity.class);
        intent.putExtra("INTENT_FLAG_SOURCE", true);
        intent.putExtra("GO_BACK_ID", R.string.go_back);
        intent.putExtra("INTENT_FLAG_TYPE", 2);
        // Starting an activity from a non-Activity context requires NEW_TASK; CLEAR_TOP finishes
        // any activities above an existing instance of the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
