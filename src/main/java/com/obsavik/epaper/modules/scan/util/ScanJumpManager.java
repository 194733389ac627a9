/*
 * Static helpers that build Intents through BaseJumpManager.getBaseIntent and open the scan
 * module's screens, passing data under "INTENT_FLAG_*" keys that each target screen must read back
 * with the same key and type. Each List argument is cast to Serializable, so the runtime list must
 * implement Serializable, or the cast throws ClassCastException. jumpToSelectObjectDialog and
 * jumpAnswerCard start their targets for a result; the rest start theirs plainly.
 */
package com.obsavik.epaper.modules.scan.util;

import android.app.Activity;
import android.content.Intent;

import com.obsavik.epaper.R;
import com.obsavik.epaper.bean.SelectObject;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.scan.bean.AnswerCard;
import com.obsavik.epaper.modules.scan.ui.AnswerCardActivity;
import com.obsavik.epaper.modules.scan.ui.CaptureActivity;
import com.obsavik.epaper.modules.scan.ui.EpaperQRDetailActivity;
import com.obsavik.epaper.modules.scan.ui.EpaperQRInfoActivity;
import com.obsavik.epaper.modules.scan.ui.NewTypeQrDetailActivity;
import com.obsavik.epaper.modules.scan.ui.SelectObjectDialogActivity;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.utils.BaseJumpManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanJumpManager extends BaseJumpManager {


    /**
     * 跳转到扫一扫
     *
     * @param activity
     * @param isBatch  是否是批量识别答案卡
     * @param type     识别类型
     */
    public static void jumpCature(Activity activity, int type, int isBatch) {

        // The batch flag is an int under "INTENT_FLAG_ACTION", while jumpAnswerCard stores a
        // boolean under the same key for a different screen.
        Intent intent = getBaseIntent(0,
                activity, CaptureActivity.class);
        intent.putExtra("INTENT_FLAG_TYPE", type);
        intent.putExtra("INTENT_FLAG_ACTION", isBatch);//是否是批量识别
        activity.startActivity(intent);
    }

    /**
     * 跳转到扫一扫
     *
     * @param activity
     * @param type     识别类型
     * @param answer
     */
    public static void jumpCature(Activity activity, int type, Answer answer) {

        Intent intent = getBaseIntent(0,
                activity, CaptureActivity.class);
        intent.putExtra("INTENT_FLAG_TYPE", type);
        // This key is lower-case, unlike the other keys, so the capture screen must read it with
        // exactly this spelling.
        intent.putExtra("intent_flag_answer", answer);
        activity.startActivity(intent);
    }

    public static void jumpCature(int flag, Activity activity, DownLoadInfo downLoadInfo, Module module, int position, int type) {

        Intent intent = getBaseIntent(flag, activity, CaptureActivity.class);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        intent.putExtra("INTENT_FLAG_TYPE", type);
        activity.startActivity(intent);
    }

    public static void jumpToSelectObjectDialog(int flag,
                                                Activity activity, int requestCode,
                                                List<? extends SelectObject> selectObjects, SelectObject selectObject) {
        // The dialog reads "INTENT_FLAG_OBJ_LIST" and "INTENT_FLAG_OBJ" in preCreate and returns
        // its pick under "INTENT_FLAG_OBJ" to onActivityResult with this requestCode. The slide-in
        // here pairs with the dialog's down_bottom_out exit.
        Intent intent = getBaseIntent(flag, activity, SelectObjectDialogActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) selectObjects);
        intent.putExtra("INTENT_FLAG_OBJ", selectObject);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.down_bottom_in, 0);
    }

    public static void jumpAnswerCard(Activity activity, List<AnswerCard> answerCards, String answercardSavePath, boolean isHand) {
        // The request code is fixed at 1, so the caller's onActivityResult must match on 1.
        Intent intent = getBaseIntent(0, activity, AnswerCardActivity.class);
        intent.putExtra("INTENT_FLAG_PATH", answercardSavePath);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) answerCards);
        intent.putExtra("INTENT_FLAG_ACTION", isHand);
        activity.startActivityForResult(intent, 1);
    }


    public static void jumpNewspaperQRInfo(int flag, Activity activity, ArrayList<DownLoadInfo> downLoadInfoArrayList, String url, Boolean isStudent, List<EpaperInfo.Server> list) {
        Intent intent = getBaseIntent(flag, activity, EpaperQRInfoActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ", downLoadInfoArrayList);
        intent.putExtra("INTENT_FLAG_STR", url);
        // isStudent is a Boolean object, so Java picks putExtra's Serializable overload without
        // unboxing, and a null value is stored without error.
        intent.putExtra("INTENT_FLAG_TYPE", isStudent);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) list);
        activity.startActivity(intent);
    }

    /**
     * 直接下载界面的的预览界面
     *
     * @param flag
     * @param activity
     * @param downLoadInfoArrayList
     * @param url
     * @param preView
     */
    public static void jumpNewSpagerQRInfoPreView(int flag, Activity activity, ArrayList<DownLoadInfo> downLoadInfoArrayList, String url, boolean preView) {
        Intent intent = getBaseIntent(flag, activity, EpaperQRInfoActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ", downLoadInfoArrayList);
        intent.putExtra("INTENT_FLAG_STR", url);
        // This screen reads preview under "INTENT_FLAG_PRE_VIEW", while jumpToNewTypeQrDetailAct
        // uses "INTENT_FLAG_PREVIEW" for its own target.
        intent.putExtra("INTENT_FLAG_PRE_VIEW", preView);
        activity.startActivity(intent);
    }

    public static void jumpToNewTypeQrDetailAct(int flag, Activity activity, List<DownLoadInfo> downLoadInfoArrayList, boolean preview) {
        Intent intent = getBaseIntent(flag, activity, NewTypeQrDetailActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ", (Serializable) downLoadInfoArrayList);
        intent.putExtra("INTENT_FLAG_PREVIEW", preview);
        activity.startActivity(intent);
    }

    public static void jumpNewspaperQRDetail(int flag, Activity activity, DownLoadInfo downLoadInfo, String fileName, List<EpaperInfo.Server> list) {
        // The same three extras as jumpNewspaperQRDetailPreView, minus the preview flag.
        Intent intent = getBaseIntent(flag, activity, EpaperQRDetailActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ", downLoadInfo);
        intent.putExtra("INTENT_FLAG_STR", fileName);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) list);
        activity.startActivity(intent);
    }

    public static void jumpNewspaperQRDetailPreView(int flag, Activity activity, DownLoadInfo downLoadInfo, String text, List<EpaperInfo.Server> list, boolean preView) {
        Intent intent = getBaseIntent(flag, activity, EpaperQRDetailActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ", downLoadInfo);
        intent.putExtra("INTENT_FLAG_STR", text);
        intent.putExtra("INTENT_FLAG_PRE_VIEW", preView);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) list);
        activity.startActivity(intent);
    }
}
