/*
 * Static launch helpers that open the video explanation, online answer, result, phonetic symbol
 * and video player screens. Each method gets its Intent from the inherited getBaseIntent with the
 * caller's intentFlag and target class, and copies its arguments into string-keyed extras. It then
 * starts the activity, either plainly or for a result with a caller-supplied request code. The
 * extra keys are the only contract with the receiving screens, so a renamed key or changed value
 * type must be matched on the reading side. The class keeps no state, so calls need no order.
 */
package com.obsavik.epaper.modules.viedoexplantion.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.obsavik.epaper.modules.cordva.CordovaWebViewTestActivity;
import com.obsavik.epaper.modules.cordva.VideoExplainOnlineAnswerResultActivity;
import com.obsavik.epaper.modules.cordva.html.NewVideoExplationActivity;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.ui.ListenSpeakVideoActivity;
import com.obsavik.epaper.modules.evaluate.ui.PhoneticSymbolActivity;
import com.obsavik.epaper.modules.evaluate.ui.SymbolVideoActivity;
import com.obsavik.epaper.modules.msg.bean.Symbols;
import com.obsavik.epaper.modules.viedoexplantion.ViedoExplationActivity;
import com.obsavik.epaper.modules.viedoexplantion.player.KHBVideoPlayActivity;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.utils.BaseJumpManager;

import java.io.Serializable;
import java.util.List;

/**
 * 视频讲解的跳转
 */
public class ViedoJumpManager extends BaseJumpManager {
    /**
     * Opens ViedoExplationActivity with no extras beyond what getBaseIntent sets.
     */
    public static void jumpToViedoExplationActivity(int intentFlag, Activity activity) {
        Intent intent = getBaseIntent(intentFlag, activity, ViedoExplationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the video explanation page for one module, with position stored under
     * INTENT_FLAG_POSITION. The server list is cast to Serializable, so the list passed in must be
     * a serializable implementation such as ArrayList, or null. Otherwise the cast throws
     * ClassCastException here before anything starts.
     */
    public static void jumpToNewVideoExplationActivity(int intentFlag, Activity activity, DownLoadInfo downloadInfo, Module module, int position, String teacherComment, String serviceTitle, int serviceId,List<EpaperInfo.Server> serverList,EpaperInfo epaperInfo,String classId) {
        Intent intent = getBaseIntent(intentFlag, activity, NewVideoExplationActivity.class);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downloadInfo);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_POSITION",position);
        intent.putExtra("INTENT_FLAG_TEACHER_COMMENT",teacherComment);
        intent.putExtra("INTENT_FLAG_SERVICE_TITLE",serviceTitle);
        // A negative serviceId is left out entirely, so the receiver sees the key as absent rather
        // than a negative value; for example -1 adds nothing while 0 is stored.
        if (serviceId>=0){
            intent.putExtra("INTENT_FLAG_SERVICE_ID",serviceId);
        }
        intent.putExtra("INTENT_FLAG_OBJ_LIST",(Serializable)serverList);
        intent.putExtra("INTENT_FLAG_EPAPER_INFO",epaperInfo);
        intent.putExtra("INTENT_FLAG_CLASS_ID",classId);

        activity.startActivity(intent);

    }

    /**
     * Preview variant of the launcher above. It adds INTENT_FLAG_PRE_VIEW and stores serviceId
     * unconditionally, even when negative. It passes no server list or class id.
     */
    public static void jumpToNewVideoExplationActivityPreView(int intentFlag, Activity activity,  DownLoadInfo downloadInfo, Module module, int position, String teacherComment, String serviceTitle, int serviceId,boolean preView,EpaperInfo epaperInfo) {
        Intent intent = getBaseIntent(intentFlag, activity, NewVideoExplationActivity.class);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downloadInfo);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_POSITION",position);
        intent.putExtra("INTENT_FLAG_TEACHER_COMMENT",teacherComment);
        intent.putExtra("INTENT_FLAG_SERVICE_TITLE",serviceTitle);
        intent.putExtra("INTENT_FLAG_SERVICE_ID",serviceId);
        intent.putExtra("INTENT_FLAG_PRE_VIEW",preView);
        intent.putExtra("INTENT_FLAG_EPAPER_INFO",epaperInfo);
        activity.startActivity(intent);

    }

    /**
     * Opens the online answer page and waits for its result, which returns to this activity's
     * onActivityResult with intentRequestCode. serviceWorkId travels under INTENT_FLAG_DO_WORK_ID
     * and servicerComment under INTENT_FLAG_TEACHER_COMMENT. serviceList has the same Serializable
     * requirement as above.
     */
    public static void jumpToCordovaWebViewTestActivity(int intentFlag, Activity activity, int intentType, String workId, DownLoadInfo downloadInfo, Module module, int moduleIndex, Answer answer, String serviceWorkId, String servicerComment, String serviceTitle, int h5PageTypeSource, int serviceId, List<EpaperInfo.Server> serviceList,String classId,int intentRequestCode) {
        Intent intent = getBaseIntent(intentFlag, activity, CordovaWebViewTestActivity.class);
        intent.putExtra("INTENT_FLAG_TYPE",intentType);
        intent.putExtra("INTENT_FLAG_WORK_ID",workId);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downloadInfo);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_POSITION",moduleIndex);
        intent.putExtra("INTENT_FLAG_DO_WORK_ID",serviceWorkId);
        intent.putExtra("INTENT_FLAG_ANSWER",answer);
        intent.putExtra("INTENT_FLAG_TEACHER_COMMENT",servicerComment);
        intent.putExtra("INTENT_FLAG_SERVICE_TITLE",serviceTitle);
        intent.putExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", h5PageTypeSource);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        intent.putExtra("INTENT_FLAG_OBJ_LIST",(Serializable) serviceList);
        intent.putExtra("INTENT_FLAG_CLASS_ID",classId);
        activity.startActivityForResult(intent,intentRequestCode);
    }
    /**
     * Puts the same extras as the Activity version but launches through the Fragment, so the
     * result reaches the fragment's own onActivityResult. The fragment must be attached: the
     * intent is built from getActivity(), and Fragment.startActivityForResult throws
     * IllegalStateException when it has no host.
     */
    public static void jumpToOnLinePaperActivity(int intentFlag, Fragment fragment, int intentType, String workId, DownLoadInfo downloadInfo, Module module, int moduleIndex, Answer answer, String serviceWorkId, String servicerComment, String serviceTitle, int h5PageTypeSource, int serviceId, List<EpaperInfo.Server> serviceList,String classId,int intentRequestCode) {
        Intent intent = getBaseIntent(intentFlag, fragment.getActivity(), CordovaWebViewTestActivity.class);
        intent.putExtra("INTENT_FLAG_TYPE",intentType);
        intent.putExtra("INTENT_FLAG_WORK_ID",workId);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downloadInfo);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_POSITION",moduleIndex);
        intent.putExtra("INTENT_FLAG_DO_WORK_ID",serviceWorkId);
        intent.putExtra("INTENT_FLAG_ANSWER",answer);
        intent.putExtra("INTENT_FLAG_TEACHER_COMMENT",servicerComment);
        intent.putExtra("INTENT_FLAG_SERVICE_TITLE",serviceTitle);
        intent.putExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", h5PageTypeSource);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        intent.putExtra("INTENT_FLAG_OBJ_LIST",(Serializable) serviceList);
        intent.putExtra("INTENT_FLAG_CLASS_ID",classId);
        fragment.startActivityForResult(intent,intentRequestCode);
    }

    /**
     * Same target and extras as the for-result launcher, but it adds EpaperInfo instead of a class
     * id and starts with startActivity, so no result is delivered back.
     */
    public static void jumpToCordovaWebViewTestcAtivity(int intentFlag, Activity activity, int intentType, String workId, DownLoadInfo downloadInfo, Module module, int moduleIndex, Answer answer, String serviceWorkId, String servicerComment, String serviceTitle, int h5PageTypeSource, int serviceId, List<EpaperInfo.Server> serviceList, EpaperInfo epaperInfo) {
        Intent intent = getBaseIntent(intentFlag, activity, CordovaWebViewTestActivity.class);
        intent.putExtra("INTENT_FLAG_TYPE",intentType);
        intent.putExtra("INTENT_FLAG_WORK_ID",workId);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downloadInfo);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_POSITION",moduleIndex);
        intent.putExtra("INTENT_FLAG_DO_WORK_ID",serviceWorkId);
        intent.putExtra("INTENT_FLAG_ANSWER",answer);
        intent.putExtra("INTENT_FLAG_TEACHER_COMMENT",servicerComment);
        intent.putExtra("INTENT_FLAG_SERVICE_TITLE",serviceTitle);
        intent.putExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", h5PageTypeSource);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        intent.putExtra("INTENT_FLAG_OBJ_LIST",(Serializable) serviceList);
        intent.putExtra("INTENT_FLAG_EPAPER_INFO",epaperInfo);
        activity.startActivity(intent);
    }

    /**
     * Opens the answer result page for a result. fileUrl goes under the generic INTENT_FLAG_STR
     * key. The score is passed as a String while workTime stays an int, so the receiver must read
     * each with the matching getter type.
     */
    public static void jumpToResultActivity(int intentFlag, Activity activity, int requestCode, int intentType, String workId, DownLoadInfo downloadInfo, Module module, int moduleIndex,  String serviceWorkId,  String fileUrl, int workTime, String wotkScore, int h5PageTypeSource, int serviceId, String classId) {
        Intent intent = getBaseIntent(intentFlag, activity, VideoExplainOnlineAnswerResultActivity.class);
        intent.putExtra("INTENT_FLAG_TYPE",intentType);
        intent.putExtra("INTENT_FLAG_WORK_ID",workId);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downloadInfo);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_POSITION",moduleIndex);
        intent.putExtra("INTENT_FLAG_DO_WORK_ID",serviceWorkId);

        intent.putExtra("INTENT_FLAG_STR",fileUrl);
        intent.putExtra("INTENT_FLAG_WORK_TIME",workTime);
        intent.putExtra("INTENT_FLAG_WORK_SCORE",wotkScore);
        intent.putExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", h5PageTypeSource);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        intent.putExtra("INTENT_FLAG_CLASS_ID",classId);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Reopens the result page for work already done. No download info is sent, workNo fills
     * INTENT_FLAG_DO_WORK_ID, and isSubmit is stored as INTENT_FLAG_RESUBMIT alongside the Answer.
     */
    public static void jumpToResultActivityAgain(int intentFlag, Activity activity,int requestCode, int intentType, String workId,  Module module, int moduleIndex,  String workNo, boolean isSubmit, int workTime, String workScore, int h5PageTypeSource, int serviceId, String classId, Answer answer) {
        Intent intent = getBaseIntent(intentFlag, activity, VideoExplainOnlineAnswerResultActivity.class);
        intent.putExtra("INTENT_FLAG_TYPE",intentType);
        intent.putExtra("INTENT_FLAG_WORK_ID",workId);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_POSITION",moduleIndex);
        intent.putExtra("INTENT_FLAG_DO_WORK_ID",workNo);
        intent.putExtra("INTENT_FLAG_RESUBMIT",isSubmit);
        intent.putExtra("INTENT_FLAG_WORK_TIME",workTime);
        intent.putExtra("INTENT_FLAG_WORK_SCORE",workScore);
        intent.putExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", h5PageTypeSource);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        intent.putExtra("INTENT_FLAG_CLASS_ID",classId);
        intent.putExtra("INTENT_FLAG_ANSWER",answer);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the phonetic symbol screen with no extras of its own.
     */
    public static void jumpToPhoneticSymbol(int intentFlag, Activity activity) {
        Intent intent = getBaseIntent(intentFlag, activity, PhoneticSymbolActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Passes the chosen Symbols under INTENT_FLAG_SYMBOL to the symbol video screen.
     */
    public static void jumpToSymbolVideo(int intentFlag, Activity activity, Symbols symbols) {
        Intent intent = getBaseIntent(intentFlag, activity, SymbolVideoActivity.class);
        intent.putExtra("INTENT_FLAG_SYMBOL", symbols);
        activity.startActivity(intent);
    }
    /**
     * Launches the listen-and-speak video for a result. Play settings are packed into a Bundle
     * stored as the INTENT_FLAG_OBJ extra, while title and stem are top-level extras, so the
     * receiver must read the two groups from different places.
     */
    public static void jumpToListenSpeakVideo(int intentFlag, Activity activity,int requestCode, String videoUid,int playType ,String recordPath,String title,String stem) {
        Intent intent = getBaseIntent(intentFlag, activity, ListenSpeakVideoActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("KEY_PLAY_TYPE",playType);
        // the recorder path only matters when playing back a recording
        if (playType==1) {
            bundle.putString("KEY_RECORDER_PATH",recordPath);
        }

        // The video id uses the lowercase key vuid inside the bundle, unlike the constant-style
        // keys elsewhere.
        bundle.putString("vuid",videoUid);
        intent.putExtra("INTENT_FLAG_OBJ",bundle);
        intent.putExtra("KEY_TITLE",title);
        intent.putExtra("KEY_QUE_STEM",stem);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Sends the video url as a String under INTENT_FLAG_OBJ, a key other launchers use for a
     * Module, so its type depends on the target activity. The request code comes first in this
     * signature, unlike the other for-result launchers.
     */
    public static void jumpToKHBVideoPlayActivity(int intentRequestCode,int intentFlag, Activity activity,String url){
        Intent intent = getBaseIntent(intentFlag, activity, KHBVideoPlayActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",url);
        activity.startActivityForResult(intent,intentRequestCode);
    }
}
