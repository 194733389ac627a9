/*
 * Static navigation helpers that open the e-paper app's exercise, result, catalogue,
 * book-management and check-in screens. Most public methods build an Intent through the inherited
 * getBaseIntent with the caller's goBackId, copy their arguments into string-keyed extras, and
 * start the target with startActivity or startActivityForResult. The target screens read those
 * same keys, so a key or value type changed here must also change on the receiving side. Several
 * helpers return early when their target is already in the BaseActivityManager stack. The
 * listen-and-speak entry points wait for ZipPackageUtils' HTML download check and post a
 * HideDownloadDialogBean before jumping, and sentence reading loads saved answers through
 * SerializableManager to choose between the reading screen and its result page.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWSys;
import com.obsavik.ciwongwrite.JournalActivity;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
import com.obsavik.epaper.modules.bookstore.bean.BannerBean;
import com.obsavik.epaper.modules.bookstore.ui.BannerAdActivity;
import com.obsavik.epaper.modules.cordva.html.NewLsWorkRcordActivity;
import com.obsavik.epaper.modules.cordva.html.TestActicity;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.dictation.bean.DictationAnswerInfo;
import com.obsavik.epaper.modules.dictation.ui.DictationActivity;
import com.obsavik.epaper.modules.dictation.ui.DictationRedoAndResultActivity;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.CatalogueInfo;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.ListenspeakExam;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.bean.Subject;
import com.obsavik.epaper.modules.epaper.ui.AddBookActivity;
import com.obsavik.epaper.modules.epaper.ui.AllServiceOrBookActivity;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.ui.DoWorkBrowerActivity;
import com.obsavik.epaper.modules.epaper.ui.EditBookActivity;
import com.obsavik.epaper.modules.epaper.ui.ListenSpeakResultActivity;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity2;
import com.obsavik.epaper.modules.epaper.ui.SearchBookActivity;
import com.obsavik.epaper.modules.epaper.ui.SelectQuestionActivity;
import com.obsavik.epaper.modules.epaper.ui.ShopSearchBookActivity;
import com.obsavik.epaper.modules.epaper.ui.TheHearingActivity;
import com.obsavik.epaper.modules.epaper.ui.listenspeak.ListenSpeakRetryActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.LswRedoActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.NewListenSpeakActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.longcoversation.LongConversationActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.ShortConversationActivity;
import com.obsavik.epaper.modules.evaluate.bean.DKWorkDays;
import com.obsavik.epaper.modules.evaluate.bean.DkWorkDetail;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.bean.SentencesDetail;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.ui.SentenceAllActivity;
import com.obsavik.epaper.modules.evaluate.ui.SentenceRepeatActivityNew;
import com.obsavik.epaper.modules.evaluate.ui.SentenceResultActivity;
import com.obsavik.epaper.modules.evaluate.ui.SentenceResultActivityNew;
import com.obsavik.epaper.modules.evaluate.ui.StressActivity;
import com.obsavik.epaper.modules.evaluate.ui.UserDKWorkActivity;
import com.obsavik.epaper.modules.evaluate.ui.UserDkSubmitActivity;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.ui.WordFollowingActivity;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.ZipPackageUtils;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseActivityManager;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.XXPermissionTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every member is static, so the class is used through its methods and extends BaseJumpManager
 * only to inherit getBaseIntent.
 */
public class EpaperJumpManager extends BaseJumpManager{

    /**
     * Entry point for a first attempt at listen-and-speak work. It forwards every argument to
     * jumpToListenSpeakWorkFromLsRedo with null in place of the earlier answer list, so
     * NewListenSpeakActivity receives a null INTENT_FLAG_LISTEN_SPEAK_ANSWERS. intFlagBoolean ends
     * up as the INTENT_FLAG_CORRECT extra.
     */
    public static void jumpToListenSpeakWork(int goBackId, BaseActivity activity, String workId, DownLoadInfo downLoadInfo, Module module,
                                             int position, String classId, String contentStr, String checkedResource, int action, int serviceId, WorkContents workContents,
                                             int requestQuestionIndex, int workType, boolean intFlagBoolean){
        jumpToListenSpeakWorkFromLsRedo(goBackId,
                activity,
                workId,
                downLoadInfo,
                module,
                position,
                classId,
                contentStr,
                checkedResource,
                action,
                serviceId,
                workContents,
                requestQuestionIndex,
                null,
                workType,
                intFlagBoolean);
    }

    /**
     * Runs ZipPackageUtils.checkHtmlFileNeedDownload before opening NewListenSpeakActivity. The
     * screen is opened from the callback, so it may open after this method returns. All three
     * outcomes perform the same two steps, which means a failed check still leads to the jump.
     */
    public static void jumpToListenSpeakWorkFromLsRedo(int goBackId,BaseActivity activity, String workId, DownLoadInfo downLoadInfo, Module module,
                                                       int position, String classId, String contentStr, String checkedResource, int action,
                                                       int serviceId, WorkContents workContents, int requestQuestionIndex,
                                                       ArrayList<LswAnswer> mLswAnswerList,
                                                       int workypeFromLogic,
                                                       boolean isShouldJump){

        ZipPackageUtils.checkHtmlFileNeedDownload(activity, new BaseCallBack() {
            @Override
            public void success(Object o) {
                // Posted on the default EventBus before the jump so that a subscriber can dismiss
                // the download dialog. The bean's flag is true on every path.
                EventBus.getDefault().post(new HideDownloadDialogBean(true));

                jumpToListenSpeakWorkFromLsRedoActual(goBackId,activity,workId,downLoadInfo,module,position,classId,contentStr,checkedResource,action,serviceId,workContents,requestQuestionIndex,mLswAnswerList,workypeFromLogic,isShouldJump);
            }

            @Override
            public void failed(int n, Object o) {
                // A failure that carries a code still hides the dialog and opens the screen, so
                // the exercise starts even when the HTML package check fails.
                EventBus.getDefault().post(new HideDownloadDialogBean(true));

                jumpToListenSpeakWorkFromLsRedoActual(goBackId,activity,workId,downLoadInfo,module,position,classId,contentStr,checkedResource,action,serviceId,workContents,requestQuestionIndex,mLswAnswerList,workypeFromLogic,isShouldJump);
            }

            @Override
            public void failed(Object o) {
                // The failure without a code is handled exactly like the other two outcomes.
                EventBus.getDefault().post(new HideDownloadDialogBean(true));

                jumpToListenSpeakWorkFromLsRedoActual(goBackId,activity,workId,downLoadInfo,module,position,classId,contentStr,checkedResource,action,serviceId,workContents,requestQuestionIndex,mLswAnswerList,workypeFromLogic,isShouldJump);
            }
        });
    }

    /**
     * Builds and starts the NewListenSpeakActivity intent. Parameter names and keys differ in
     * places: requestQuestionIndex is read as INTENT_FLAG_REDO_QUES_INDEX, workypeFromLogic as
     * INTENT_FLAG_DO_WORK_TYPE and isShouldJump as INTENT_FLAG_CORRECT. The screen is opened with
     * plain startActivity, so no result comes back to the caller.
     */
    private static void jumpToListenSpeakWorkFromLsRedoActual(int goBackId,Activity activity, String workId, DownLoadInfo downLoadInfo, Module module,
                                                              int position, String classId, String contentStr, String checkedResource, int action,
                                                              int serviceId, WorkContents workContents, int requestQuestionIndex,
                                                              ArrayList<LswAnswer> mLswAnswerList,
                                                              int workypeFromLogic,
                                                              boolean isShouldJump){

        // Every jump in this class that builds an intent starts from the inherited getBaseIntent,
        // passing goBackId, the calling activity and the target class.
        Intent intent = getBaseIntent(goBackId,activity, NewListenSpeakActivity.class);
        intent.putExtra("INTENT_FLAG_WORK_ID", workId);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        intent.putExtra("INTENT_FLAG_CLASS_ID", classId);
        intent.putExtra("INTENT_FLAG_STR", contentStr);
        intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", checkedResource);

        intent.putExtra("INTENT_FLAG_ACTION", action);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        intent.putExtra("INTENT_FLAG_LSW_WORK_CONTENTS", workContents);
        // This is null when the call comes through jumpToListenSpeakWork; a redo passes the
        // answers gathered so far.
        intent.putExtra("INTENT_FLAG_LISTEN_SPEAK_ANSWERS", mLswAnswerList);
        intent.putExtra("INTENT_FLAG_REDO_QUES_INDEX",requestQuestionIndex);
        intent.putExtra("INTENT_FLAG_DO_WORK_TYPE",workypeFromLogic);
        intent.putExtra("INTENT_FLAG_CORRECT",isShouldJump);
        activity.startActivity(intent);
    }


    /**
     * Variant of the listen-and-speak entry that carries an effective time instead of module,
     * position and content string. It follows the same sequence of download check, hidden dialog
     * and jump, and it jumps on every outcome.
     */
    public static void jumpToListenSpeakWorkNew(int goBackId, BaseActivity act,
                                                boolean isNeedJump,
                                                String workId,long effectiveDate, DownLoadInfo downLoadInfo,String classId,
                                                String checkedResource,int action,
                                                int serviceId, WorkContents workContents,
                                                int requestQuestionIndex,
                                                int workType){

        ZipPackageUtils.checkHtmlFileNeedDownload(act, new BaseCallBack() {
            @Override
            public void success(Object o) {
                Log.e("===", "success: "+o);

                EventBus.getDefault().post(new HideDownloadDialogBean(true));

                jumpToListenSpeakWorkNewActual(goBackId,act,isNeedJump,workId,effectiveDate,downLoadInfo,classId,checkedResource,action,serviceId,workContents,requestQuestionIndex,workType);
            }

            @Override
            public void failed(int n, Object o) {
                Log.e("===", "failed: "+n+"==="+o);

                EventBus.getDefault().post(new HideDownloadDialogBean(true));

                //强制跳
                jumpToListenSpeakWorkNewActual(goBackId,act,isNeedJump,workId,effectiveDate,downLoadInfo,classId,checkedResource,action,serviceId,workContents,requestQuestionIndex,workType);
            }

            @Override
            public void failed(Object o) {
                Log.e("===", "failed: "+o);

                EventBus.getDefault().post(new HideDownloadDialogBean(true));

                jumpToListenSpeakWorkNewActual(goBackId,act,isNeedJump,workId,effectiveDate,downLoadInfo,classId,checkedResource,action,serviceId,workContents,requestQuestionIndex,workType);
            }
        });
    }

    /**
     * Unlike jumpToListenSpeakWorkFromLsRedoActual, this puts no INTENT_FLAG_OBJ,
     * INTENT_FLAG_POSITION, INTENT_FLAG_STR or INTENT_FLAG_LISTEN_SPEAK_ANSWERS and adds
     * INTENT_FLAG_WORK_EFFECTIV_TIME. NewListenSpeakActivity therefore receives a different set of
     * keys depending on which entry point was used.
     */
    private static void jumpToListenSpeakWorkNewActual(int goBackId,Activity activity,boolean isNeedJump,
                                                       String workId,long effectiveDate, DownLoadInfo downLoadInfo,String classId,
                                                       String checkedResource,int action,
                                                       int serviceId, WorkContents workContents,
                                                       int requestQuestionIndex,
                                                       int workType){

        Log.e("===", "jumpToListenSpeakWorkNewActual: " );

        Intent intent = getBaseIntent(goBackId,activity, NewListenSpeakActivity.class);
        intent.putExtra("INTENT_FLAG_WORK_ID", workId);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_CLASS_ID", classId);
        // This is stored as a long, so the receiver must read it with getLongExtra; reading it as
        // an int returns the default value instead.
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveDate);
        intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", checkedResource);

        intent.putExtra("INTENT_FLAG_ACTION", action);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        intent.putExtra("INTENT_FLAG_LSW_WORK_CONTENTS", workContents);
        intent.putExtra("INTENT_FLAG_REDO_QUES_INDEX",requestQuestionIndex);
        intent.putExtra("INTENT_FLAG_DO_WORK_TYPE",workType);
        intent.putExtra("INTENT_FLAG_CORRECT",isNeedJump);
        activity.startActivity(intent);
    }

    /**
     * Opens one question of a conversation exercise and expects a result under requestCode. type
     * picks the screen and requestQuestionIndex picks the question from resourceDetails; the
     * remaining arguments pass through as extras.
     */
    public static void jumpToListenSpeakWorkLongOrShortConAct(int type,int goBackId, Activity activity,
                                                              ArrayList<ResourceDetail> mDoRecords,
                                                              int action,
                                                              int requestQuestionIndex,
                                                              List<ResourceDetail> resourceDetails,
                                                              boolean isNeedResult,
                                                              String title,
                                                              String uuid,
                                                              boolean isplay,
                                                              ArrayList<LswAnswer> mLswAnswerList,
                                                              int requestCode, int mWorkType, int totalIndex){
        // The tip flag is cleared before the index check, so it stays false even when no screen is
        // opened below.
        if (activity != null && activity instanceof NewListenSpeakActivity){
            ((NewListenSpeakActivity)activity).isShowTips=false;//跳转到对话界面，就不需要弹出答题提示了
        }

        Intent intent ;

        // 11 = long conversation
        if (type == 11){
            intent = getBaseIntent(goBackId,activity,LongConversationActivity.class);
        }else {
            // Any type other than 11, including an unrecognised value, opens the short
            // conversation screen.
            intent = getBaseIntent(goBackId,activity,ShortConversationActivity.class);
        }
        intent.putExtra("INTENT_FLAG_TITLE", title);
        intent.putExtra("INTENT_FLAG_DO_RECORDS",mDoRecords);
        // The conversation screen is launched only when the index lies inside the list. For
        // example, with 5 resource details, index 4 opens the fifth item with
        // INTENT_FLAG_TOTAL_NUM set to 5. Index 5 falls through, nothing starts, and no error
        // reaches the caller.
        if(resourceDetails!=null&&resourceDetails.size()>0&&resourceDetails.size()> requestQuestionIndex){
            ResourceDetail resourceDetail = resourceDetails.get(requestQuestionIndex);
            // Only the selected question travels as INTENT_FLAG_QUE_ITEM. The full list is
            // represented only by its size and by the done records passed separately.
            intent.putExtra("INTENT_FLAG_QUE_ITEM",resourceDetail);
            intent.putExtra("INTENT_FLAG_CUR_NO",requestQuestionIndex);
            intent.putExtra("INTENT_FLAG_TOTAL_NUM",resourceDetails.size());
            intent.putExtra("INTENT_FLAG_LISTEN_SPEAK_ANSWERS",mLswAnswerList);
            intent.putExtra("INTENT_FLAG_LISTEN_MODE",action);
            intent.putExtra("INTENT_FLAG_IS_SHOW",isNeedResult);
            intent.putExtra("INTENT_FLAG_IS_PLAY_STAET",isplay);
            intent.putExtra("INTENT_FLAG_UUID",uuid);
            intent.putExtra("INTENT_FLAG_DO_WORK_TYPE",mWorkType);
            intent.putExtra("INTENT_TOTAL_INDEX",totalIndex);

            // The result arrives in the calling activity's onActivityResult under requestCode.
            activity.startActivityForResult(intent,requestCode);
        }
    }

    /**
     * Asks BaseActivityManager whether an instance of the class is already in its stack. A null
     * className yields false without consulting the manager. Callers treat true as a reason to
     * skip a second launch of the same screen.
     */
    private static boolean isContainsActivityInStack(Class className) {
        boolean isContainsActivity = false;
        if(className != null){
            isContainsActivity = BaseActivityManager.getInstance().isContainsActivityInStack(className);
        }
        return isContainsActivity;
    }

    /**
     * Opens the listen-and-speak result page for a result. Extras are keyed by name, not by
     * parameter: epaperKeyForSp goes under INTENT_FLAG_WORK_ID, checkedContentBookId under
     * INTENT_FLAG_CLASS_ID, levelScore under INTENT_FLAG_WORK_TIME and exerId under
     * INTENT_FLAG_SERVICE_ID.
     */
    public static void jumpToListenSpeakResult(int goBackId, Activity activity, boolean isNeedJump, DownLoadInfo downLoadInfo, Module module,
                                               String checkedResource, int dependResPosition, String epaperKeyForSp, String checkedContentBookId, int levelScore,
                                               int exerId, ArrayList<LswAnswer> mLswAnswerList, ListenspeakExam mListenspeakExamInfo, int requestCode,
                                               WorkContents workContents,
                                               int action,
                                               int workType,
                                               long effectiveDate) {
        Intent intent = getBaseIntent(goBackId,activity,ListenSpeakResultActivity.class);
        // Copies every extra of the current screen's intent first. Keys set below therefore
        // override inherited values of the same name, while any other inherited key passes through
        // unchanged to the result page.
        intent.putExtras(activity.getIntent());
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_LSW_EXAM", mListenspeakExamInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_POSITION", dependResPosition);
        intent.putExtra("INTENT_FLAG_WORK_ID", epaperKeyForSp);
        intent.putExtra("INTENT_FLAG_CLASS_ID", checkedContentBookId);
        intent.putExtra("INTENT_FLAG_WORK_TIME", levelScore);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", exerId);
        intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", checkedResource);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", mLswAnswerList);
        intent.putExtra("INTENT_FLAG_LSW_WORK_CONTENTS", workContents);
        intent.putExtra("INTENT_FLAG_ACTION", action);
        intent.putExtra("INTENT_FLAG_DO_WORK_TYPE",workType);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveDate);
        intent.putExtra("INTENT_FLAG_CORRECT",isNeedJump);


        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens word follow-reading for a result. If WordFollowingActivity is already in the stack,
     * the call does nothing and no result will arrive.
     */
    public static void jumpToWordRead(int goBackId, Activity activity, String id, DownLoadInfo downLoadInfo,
                                      Module module, RequirementContent content, int position, int functionType, int requestCode,
                                      String mEpaperKeyOfSharePre, String checkedBookId, int exerId, boolean showTopContent, WorkContents workContents,
                                      long effectiveDate) {

        if(isContainsActivityInStack(WordFollowingActivity.class)){
            return;
        }

        Intent intent = getBaseIntent(goBackId,activity, WordFollowingActivity.class);
        intent.putExtra("INTENT_FLAG_WORK_ID", id);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_REQU_CONTENT", content);
        intent.putExtra("INTENT_FLAG_TYPE", functionType);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        // This screen reads mEpaperKeyOfSharePre, not checkedBookId, as INTENT_FLAG_CLASS_ID.
        intent.putExtra("INTENT_FLAG_CLASS_ID", mEpaperKeyOfSharePre);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", exerId);
        intent.putExtra("INTENT_FLAG_ID", showTopContent);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveDate);
        // requestCode is also sent as an extra, so the opened screen can tell which request
        // started it.
        intent.putExtra("INTENT_FLAG_REQUEST_CODE_FROM", requestCode);
        // When checkedBookId is null the key is left out, and the receiver sees the extra as
        // absent.
        if (checkedBookId!=null){
            intent.putExtra("INTENT_FLAG_WORK_CONTENT", checkedBookId);
        }
        Log.e("===", activity+"===jumpToWordRead: "+workContents );
        // INTENT_FLAG_CHECKED_RESOURCE is derived from workContents here, so without work contents
        // neither extra is set.
        if(workContents!=null){
            intent.putExtra("INTENT_FLAG_WORK_CONTENTS", workContents);
            intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", workContents.getCheckedResource());
        }

        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Same as the overload above plus contentId under INTENT_FLAG_CONTENTID. It is guarded by the
     * same stack check.
     */
    public static void jumpToWordRead(int goBackId, Activity activity, String id, DownLoadInfo downLoadInfo,
                                      Module module, RequirementContent content, int position, int functionType,
                                      int requestCode,String mEpaperKeyOfSharePre, String checkedBookId,
                                      int exerId, boolean showTopContent,
                                      WorkContents workContents, long effectiveDate, int contentId) {

        if(isContainsActivityInStack(WordFollowingActivity.class)){
            return;
        }

        Intent intent = getBaseIntent(goBackId,activity, WordFollowingActivity.class);
        intent.putExtra("INTENT_FLAG_WORK_ID", id);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_REQU_CONTENT", content);
        intent.putExtra("INTENT_FLAG_TYPE", functionType);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        intent.putExtra("INTENT_FLAG_CLASS_ID", mEpaperKeyOfSharePre);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", exerId);
        intent.putExtra("INTENT_FLAG_ID", showTopContent);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveDate);
        intent.putExtra("INTENT_FLAG_REQUEST_CODE_FROM", requestCode);
        intent.putExtra("INTENT_FLAG_CONTENTID", contentId);
        if (checkedBookId!=null){
            intent.putExtra("INTENT_FLAG_WORK_CONTENT", checkedBookId);
        }
        Log.e("===", activity+"===jumpToWordRead2: "+workContents );
        if(workContents!=null){
            intent.putExtra("INTENT_FLAG_WORK_CONTENTS", workContents);
            intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", workContents.getCheckedResource());
        }

        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens WordFollowingActivity to repeat a single word. There is no stack guard, so it starts
     * even when that screen is already open. The word goes under INTENT_FLAG_OBJ, the answer
     * string under INTENT_FLAG_UUID and the unit tip under INTENT_FLAG_TITLE.
     */
    public static void jumpToWordReadRepeat(int goBackId, Activity activity, WordDetail2 wordDetail, DownLoadInfo downLoadInfo, boolean showTopContent,
                                            int functionType, String answerStr, int requestCode, String unitTip, boolean mIsShouDongMode) {
        Intent intent = getBaseIntent(goBackId,activity, WordFollowingActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",wordDetail);
        intent.putExtra("INTENT_FLAG_ID", showTopContent);
        intent.putExtra("INTENT_FLAG_TYPE", functionType);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_UUID", answerStr);
        intent.putExtra("INTENT_FLAG_TITLE", unitTip);
        intent.putExtra("INTENT_FLAG_IS_SHOUDONG_MODE", mIsShouDongMode);
        activity.startActivityForResult(intent,requestCode);
    }


    /**
     * List form of the repeat jump: the words go under INTENT_FLAG_OBJ_LIST instead of
     * INTENT_FLAG_OBJ, and no manual-mode flag is sent.
     */
    public static void jumpToWordReadRepeat(int goBackId, Activity activity, List<WordDetail2> wordsList, DownLoadInfo downLoadInfo, boolean showTopContent,
                                            int functionType, String answerStr, int requestCode, String unitTip) {
        Intent intent = getBaseIntent(goBackId,activity, WordFollowingActivity.class);
        // The cast requires a Serializable list, such as an ArrayList; any other list makes this
        // line throw ClassCastException.
        intent.putExtra("INTENT_FLAG_OBJ_LIST",(Serializable) wordsList);
        intent.putExtra("INTENT_FLAG_ID", showTopContent);
        intent.putExtra("INTENT_FLAG_TYPE", functionType);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_UUID", answerStr);
        intent.putExtra("INTENT_FLAG_TITLE", unitTip);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens sentence read-along unless SentenceRepeatActivityNew is already stacked. It first
     * loads the saved answers for this exercise. When some exist and their saved upload state is
     * fail or default, the result page opens instead of the reading screen. The launch happens
     * inside callbacks, so it may occur after this method returns.
     */
    public static void jumpToSentenceRead(int goBackId, Activity activity, String id, DownLoadInfo downLoadInfo,
                                          Module module, RequirementContent content, int position, int functionType,
                                          int requestCode, int exerId, String checkedBookId, int contentId,
                                          WorkContents workContents,
                                          long effectiveDate) {
        if(isContainsActivityInStack(SentenceRepeatActivityNew.class)){
            return;
        }

        Intent intent = getBaseIntent(goBackId,activity, SentenceRepeatActivityNew.class);
        intent.putExtra("INTENT_FLAG_WORK_ID", id);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_REQU_CONTENT", content);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        intent.putExtra("INTENT_FLAG_TYPE", functionType);
        intent.putExtra("INTENT_FLAG_CLASS_ID", checkedBookId);
        intent.putExtra("INTENT_FLAG_SERVICE_ID",exerId);
        intent.putExtra("INTENT_FLAG_CONTENTID",contentId);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveDate);

        // As in jumpToWordRead, the checked resource comes from workContents and is left out when
        // workContents is null.
        if (workContents!=null){
            intent.putExtra("INTENT_FLAG_WORK_CONTENTS", workContents);
            intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", workContents.getCheckedResource());
        }

        // Reads the saved uuid of the last attempt, using a key built from the download info,
        // module, position, id and function type; null is the fallback when nothing is stored.
        // This uuid then keys both the answer list and its upload state.
        String uuid = CWSys.getSharedString(RepeatKeyUtil.getUuidSaveKey(downLoadInfo, module, position,
                id, functionType),null);

        // Receives the deserialized answer list and decides which screen to start. The intent
        // prepared above is reused on every path that does not go to the result page.
        BaseCallBack baseCallBack = new BaseCallBack() {
            @Override
            public void success(Object o) {
                // Expects an ArrayList of SentenceAnswerBean; a null or empty list counts as no
                // earlier answers.
                ArrayList<SentenceAnswerBean> answerList = (ArrayList<SentenceAnswerBean>) o;
                if (answerList!=null&&answerList.size() > 0){//已经有答题记录
                    // The upload state has its own key, built from the same download info, module,
                    // position, id and uuid as the answer list.
                    String key = RepeatKeyUtil.getSaveSentenceRepeatStatueKey(downLoadInfo,module,position,id,uuid);
                    SerializableManager.getInstance().deSerialize(key, new BaseCallBack() {
                        @Override
                        public void success(Object o) {
                            // Expects an Integer state, which is compared with the constants of
                            // SentenceResultActivity.
                            Integer uploadfail = (Integer) o;
                            // Only the fail and default states redirect to
                            // SentenceResultActivityNew, carrying the loaded answers and the
                            // state. Any other state opens the reading screen as usual.
                            if (uploadfail.equals(SentenceResultActivity.SENTENCE_STATE_FAIL) || uploadfail.equals(SentenceResultActivity.SENTENCE_STATE_DEF)){
                                //跳结果页
                                jumpToSentenceResult(goBackId, activity, id, downLoadInfo, module, content, position, functionType,
                                        exerId, checkedBookId, contentId, answerList, uploadfail, workContents, effectiveDate);
                            }else {//其他情况
                                activity.startActivityForResult(intent,requestCode);
                            }
                        }

                        @Override
                        public void failed(int n, Object o) {
                            // A state that cannot be read falls back to the reading screen.
                            activity.startActivityForResult(intent,requestCode);
                        }

                        @Override
                        public void failed(Object o) {
                            activity.startActivityForResult(intent,requestCode);
                        }
                    });
                }else {//没有答题记录
                    activity.startActivityForResult(intent,requestCode);
                }
            }

            @Override
            public void failed(int n, Object o) {
                // Delegates to the single-argument failure, so both kinds of failure open the
                // reading screen.
                failed(null);
            }

            @Override
            public void failed(Object o) {
                activity.startActivityForResult(intent,requestCode);
            }
        };

        // Starts the answer-list lookup; the rest of this method runs from the callbacks above.
        SerializableManager.getInstance().deSerialize(RepeatKeyUtil.getSaveRepeatAnswerListKey(downLoadInfo, module, position,
                id, uuid), baseCallBack);
    }

    /**
     * Opens SentenceResultActivityNew with the saved answers and their upload state, using the
     * same key mapping as jumpToSentenceRead.
     */
    public static void jumpToSentenceResult(int goBackId, Activity activity, String id, DownLoadInfo downLoadInfo,
                                            Module module, RequirementContent content, int position, int functionType,
                                            int exerId, String checkedBookId, int contentId, ArrayList<SentenceAnswerBean> answerList,
                                            int uploadfail, WorkContents workContents,
                                            long effectiveDate) {
        Intent intent = getBaseIntent(goBackId,activity, SentenceResultActivityNew.class);
        intent.putExtra("INTENT_FLAG_WORK_ID", id);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_REQU_CONTENT", content);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        intent.putExtra("INTENT_FLAG_TYPE", functionType);
        intent.putExtra("INTENT_FLAG_CLASS_ID", checkedBookId);
        intent.putExtra("INTENT_FLAG_SERVICE_ID",exerId);
        intent.putExtra("INTENT_FLAG_CONTENTID",contentId);
        intent.putExtra("INTENT_FLAG_SENTENCE_REUSLT",answerList);
        intent.putExtra("INTENT_FLAG_UPLOAD_FAIL",uploadfail);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveDate);

        if (workContents!=null){
            intent.putExtra("INTENT_FLAG_WORK_CONTENTS", workContents);
            intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", workContents.getCheckedResource());
        }
        // The request code is fixed at 23 rather than taken from the caller. The result reaches
        // onActivityResult under 23 even when jumpToSentenceRead was called with another
        // requestCode.
        activity.startActivityForResult(intent,23);
    }

    /**
     * Opens the full sentence list without expecting a result.
     */
    public static void jumpToSentenceAll(int goBackId, Activity activity, ArrayList<SentencesDetail> sentencesList,
                                         Module mModule, int position, DownLoadInfo downLoadInfo) {
        Intent intent = getBaseIntent(goBackId,activity, SentenceAllActivity.class);
        intent.putExtra("INTENT_FLAG_SENTENCES_LIST",sentencesList);
        intent.putExtra("INTENT_FLAG_OBJ",mModule);
        intent.putExtra("INTENT_FLAG_POSITION",position);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        activity.startActivity(intent);
    }

    /**
     * Opens stress practice for one sentence, for a result under requestCode. sentencePos goes
     * under INTENT_FLAG_SENT_INDEX and noVoicePermission under INTENT_FLAG_BOOLEAN.
     */
    public static void jumpToSentenceStress(int goBackId, Activity activity, ArrayList<SentencesDetail> sentencesList, ArrayList<SentenceAnswerBean> sentAns,
                                            int sentencePos, int requestCode, Module mModule, int position, int readMode, DownLoadInfo downLoadInfo,
                                            boolean noVoicePermission) {
        Intent intent = getBaseIntent(goBackId,activity, StressActivity.class);
        intent.putExtra("INTENT_FLAG_SENTENCES_LIST",sentencesList);
        intent.putExtra("INTENT_FLAG_SENT_AN",sentAns);
        intent.putExtra("INTENT_FLAG_SENT_INDEX",sentencePos);
        intent.putExtra("INTENT_FLAG_OBJ",mModule);
        intent.putExtra("INTENT_FLAG_POSITION",position);
        // readMode travels under INTENT_FLAG_TYPE on this screen.
        intent.putExtra("INTENT_FLAG_TYPE",readMode);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downLoadInfo);
        intent.putExtra("INTENT_FLAG_BOOLEAN",noVoicePermission);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Shows question selection from a list of Boolean flags; reSetId serves as the request code
     * for the result.
     */
    public static void jumpToSelectQuestion(int goBackId, Activity activity, ArrayList<Boolean> list, int reSetId) {
        Intent intent = getBaseIntent(goBackId,activity, SelectQuestionActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ_LIST",list);
        activity.startActivityForResult(intent,reSetId);
    }

    /**
     * Opens TheHearingActivity with download info, module and position, and expects no result.
     */
    public static void jumpToDictaion(int goBackId, Activity activity, DownLoadInfo downLoadInfo, Module module, int position) {
        Intent intent = getBaseIntent(goBackId,activity, TheHearingActivity.class);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        activity.startActivity(intent);
    }

    /**
     * Opens DictationActivity for a result unless it is already stacked; the guard returns
     * silently, so no result arrives in that case. The key mapping follows jumpToWordRead:
     * mEpaperKeyOfSharePre goes under INTENT_FLAG_CLASS_ID, and checkedBookId goes under
     * INTENT_FLAG_WORK_CONTENT only when it is non-null.
     */
    public static void jumpToDictaionNew(int goBackId, Activity activity, String id, DownLoadInfo downLoadInfo,
                                         Module module, int position, int requestCode,
                                         String mEpaperKeyOfSharePre,
                                         String checkedBookId, int exerId, boolean showTopContent,
                                         WorkContents workContents,
                                         long effectiveDate) {

        if (isContainsActivityInStack(DictationActivity.class)){
            return;
        }

        Intent intent = getBaseIntent(goBackId,activity, DictationActivity.class);
        intent.putExtra("INTENT_FLAG_WORK_ID", id);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        intent.putExtra("INTENT_FLAG_CLASS_ID", mEpaperKeyOfSharePre);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", exerId);
        intent.putExtra("INTENT_FLAG_ID", showTopContent);
        intent.putExtra("INTENT_FLAG_REQUEST_CODE_FROM", requestCode);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveDate);

        if (checkedBookId!=null){
            intent.putExtra("INTENT_FLAG_WORK_CONTENT", checkedBookId);
        }

        if(workContents!=null){
            intent.putExtra("INTENT_FLAG_WORK_CONTENTS", workContents);
            intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", workContents.getCheckedResource());
        }
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Answer form of jumpToDictaion: it carries the module, the word list and an Answer, but no
     * download info or position.
     */
    public static void jumpToDictaion(Answer answer, int goBackId, Activity activity, Module module, ArrayList<String> words) {
        Intent intent = getBaseIntent(goBackId,activity, TheHearingActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_OBJ_LIST",words);
        intent.putExtra("INTENT_FLAG_ANSWER",answer);
        activity.startActivity(intent);
    }

    /**
     * Opens DictationActivity to redo one word, without the stack guard that jumpToDictaionNew
     * uses. workResultC goes under INTENT_FLAG_TITLE and the earlier answer under
     * INTENT_FLAG_ANSWER.
     */
    public static void jumpToDictaionFromRedo(int goBackId, Activity activity, WordDetail wordDetail, DownLoadInfo downLoadInfo,
                                              boolean showTopContent, int requestCode, String workResultC,
                                              DictationAnswerInfo dictationAnswerInfo) {
        Intent intent = getBaseIntent(goBackId,activity, DictationActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",wordDetail);
        intent.putExtra("INTENT_FLAG_ID", showTopContent);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_TITLE", workResultC);
        intent.putExtra("INTENT_FLAG_ANSWER", dictationAnswerInfo);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the dictation redo-and-result screen. The word list, user answers and download info
     * travel inside a nested Bundle under INTENT_FLAG_OBJ while the rest are top-level extras, so
     * the receiver reads those three from the bundle extra.
     */
    public static void jumpToDictaionRedoAndResult(int goBackId, Activity activity,
                                                   List<WordDetail> wordsList,
                                                   DownLoadInfo downLoadInfo,
                                                   Module module,
                                                   int position,
                                                   CopyOnWriteArrayList<DictationAnswerInfo> copyOnWriteArrayLists,
                                                   String workResultC,
                                                   Answer answer,
                                                   String workRecordDate,
                                                   int extractMinutes,
                                                    WorkContents workContents,
                                                    long effectiveDate) {
        Intent intent = getBaseIntent(goBackId,activity, DictationRedoAndResultActivity.class);
        Bundle bundle = new Bundle();
        // The list must be Serializable, such as an ArrayList, for this cast to succeed.
        bundle.putSerializable("INTENT_FLAG_WORDSLIST",(Serializable) wordsList);

        // Copies the answers into a plain ArrayList snapshot. A null source leaves the copy empty,
        // so the extra is an empty list rather than null. For example, a source of 3 answers
        // yields an ArrayList holding those same 3 objects.
        ArrayList<DictationAnswerInfo> copyOnWriteArrayList =new ArrayList<>();

        if(copyOnWriteArrayLists!=null){
            for (int i = 0; i <copyOnWriteArrayLists.size() ; i++) {
                copyOnWriteArrayList.add(copyOnWriteArrayLists.get(i));
            }
        }

        bundle.putSerializable("INTENT_FLAG_USERANSWERLIST", copyOnWriteArrayList);
        bundle.putSerializable("INTENT_FLAG_DOWNLOAD_INFO",downLoadInfo);
        intent.putExtra("INTENT_FLAG_OBJ",bundle);
        intent.putExtra("INTENT_FLAG_POSITION",position);
        // The module goes under INTENT_FLAG_MODULE here because INTENT_FLAG_OBJ already holds the
        // bundle.
        intent.putExtra("INTENT_FLAG_MODULE",module);
        intent.putExtra("INTENT_FLAG_TITLE", workResultC);
        intent.putExtra("INTENT_FLAG_ANSWER", answer);
        // workRecordDate travels under INTENT_FLAG_UUID and extractMinutes under
        // INTENT_FLAG_WORK_TIME.
        intent.putExtra("INTENT_FLAG_UUID", workRecordDate);
        intent.putExtra("INTENT_FLAG_WORK_TIME", extractMinutes);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveDate);

        // Unlike the reading screens, this path derives no checked resource from workContents.
        if(workContents!=null){
            intent.putExtra("INTENT_FLAG_WORK_CONTENTS", workContents);
        }

        activity.startActivity(intent);
    }

    /**
     * Builds the same extras as the service-id overload of jumpToCatalog (e-paper info, action and
     * service id) and opens the catalogue for a result.
     */
    public static void jumpToCatalogFromSearching(int goBackId, Activity activity, EpaperInfo epaperInfo, int action, int requestCode, int serviceId) {
        Intent intent = getBaseIntent(goBackId,activity, CatalogNewActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",epaperInfo);
        intent.putExtra("INTENT_FLAG_ACTION", action);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * The catalogue's result comes back to the caller under requestCode.
     */
    public static void jumpToCatalog(int goBackId, Activity activity, EpaperInfo epaperInfo, int action, int requestCode, int serviceId) {
        Intent intent = getBaseIntent(goBackId,activity, CatalogNewActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",epaperInfo);
        intent.putExtra("INTENT_FLAG_ACTION", action);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * This overload sends the server list under INTENT_FLAG_OBJ_LIST instead of a service id. The
     * list must be Serializable for the cast to succeed, and requestEpaperSwitch is the request
     * code.
     */
    public static void jumpToCatalog(int goBackId, Activity activity, EpaperInfo info, int action, int requestEpaperSwitch, List<EpaperInfo.Server> servers) {
        Intent intent = getBaseIntent(goBackId,activity, CatalogNewActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",info);
        intent.putExtra("INTENT_FLAG_ACTION", action);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) servers);
        activity.startActivityForResult(intent,requestEpaperSwitch);
    }

    /**
     * Opens NewContentActivity unless it is already stacked, in which case the call returns
     * without effect.
     */
    public static void jumpToContent(int goBackId,Activity activity, DownLoadInfo downLoadInfo,
                                     int serviceID, EpaperInfo epaperInfo,
                                     List<EpaperInfo.Server> servers){

        if(isContainsActivityInStack(NewContentActivity.class)){
            return;
        }

        Intent intent = getBaseIntent(goBackId, activity, NewContentActivity.class);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downLoadInfo);
        intent.putExtra("INTENT_FLAG_SERVICE_ID",serviceID);
        intent.putExtra("INTENT_FLAG_OBJ", epaperInfo);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) servers);
        // setFlags replaces the flags the intent carries at this point instead of adding to them.
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already at the top of the task receives the
        // intent through onNewIntent rather than a new launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens NewContentActivity2 from a catalogue entry, with no stack guard and no result
     * expected.
     */
    public static void jumpToContentNew(int goBackId, Activity activity, CatalogueInfo catalogueInfo,
                                        int serviceId, EpaperInfo epaperInfo, List<EpaperInfo.Server> servers) {
        Intent intent = getBaseIntent(goBackId,activity, NewContentActivity2.class);
        intent.putExtra("INTENT_FLAG_CATALOGUE_INFO",catalogueInfo);
        intent.putExtra("INTENT_FLAG_SERVICE_ID",serviceId);
        intent.putExtra("INTENT_FLAG_OBJ", epaperInfo);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) servers);
        activity.startActivity(intent);
    }


    /**
     * Opens NewContentActivity2 from the desk by book id and cid. isServiceDeadline travels under
     * INTENT_FLAG_FORM and bookName under INTENT_FLAG_TITLE.
     */
    public static void jumpToNewBookContentFromDesk(int goBackId, Activity activity, String bookId, String cid, String bookName, boolean isServiceDeadline) {
        Intent intent = getBaseIntent(goBackId,activity, NewContentActivity2.class);
        intent.putExtra("INTENT_FLAG_BOOKID",bookId);
        intent.putExtra("INTENT_FLAG_CID",cid);
        intent.putExtra("INTENT_FLAG_FORM",isServiceDeadline);
        intent.putExtra("INTENT_FLAG_TITLE",bookName);
        activity.startActivity(intent);
    }

    /**
     * Short form of jumpToDoWorkBrowser: the record date, id and checked resource become empty
     * strings and the teacher comment becomes null.
     */
    public static void jumpToDoWorkBrowser(int goBackId, Activity activity, int action, DownLoadInfo downLoadInfo, Module module, int position) {
        jumpToDoWorkBrowser(goBackId, activity, action, downLoadInfo, module, position, "", "", "",null);
    }

    /**
     * Opens DoWorkBrowerActivity without expecting a result. action goes under INTENT_STRING_TYPE,
     * workRecordDate under INTENT_FLAG_UUID and string under INTENT_FLAG_ID.
     */
    public static void jumpToDoWorkBrowser(int goBackId, Activity activity, int action, DownLoadInfo downLoadInfo, Module module, int position, String workRecordDate, String string, String classBookKey,String teacherActition) {
        Intent intent = getBaseIntent(goBackId,activity, DoWorkBrowerActivity.class);
        intent.putExtra("INTENT_STRING_TYPE",action);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downLoadInfo);
        intent.putExtra("INTENT_FLAG_POSITION",position);
        intent.putExtra("INTENT_FLAG_UUID",workRecordDate);
        intent.putExtra("INTENT_FLAG_ID",string);
        intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE",classBookKey);
        intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE",classBookKey);
        intent.putExtra("INTENT_FLAG_TEACHER_COMMENT",teacherActition);
        activity.startActivity(intent);
    }

    /**
     * Opens NewLsWorkRcordActivity with requestCode sent as INTENT_FLAG_POSITION. The screen is
     * started with startActivity, so no result is returned to the caller.
     */
    public static void jumpToNewLsWorkRecord(String teacherActition,int goBackId,Activity activity, DownLoadInfo downLoadInfo, Module module, String classBookKey, String string,String workNameContent,int workStatus,int requestCode) {
        Intent intent = getBaseIntent(goBackId, activity, NewLsWorkRcordActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO",downLoadInfo);
        intent.putExtra("INTENT_FLAG_TEACHER_COMMENT",teacherActition);
        intent.putExtra("INTENT_FLAG_ID",string);
        intent.putExtra("INTENT_STRING_TITLE",workNameContent);
        intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE",classBookKey);
        intent.putExtra("INTENT_FLAG_WORK_STATUS",workStatus);
        intent.putExtra("INTENT_FLAG_POSITION",requestCode);
        activity.startActivity(intent);
    }

    /**
     * Answer form of jumpToDoWorkBrowser: it adds the Answer and a title under
     * INTENT_STRING_TITLE, but no teacher comment.
     */
    public static void jumpToDoWorkBrowser(Answer answer, int goBackId, Activity activity,
                                           int action, DownLoadInfo downLoadInfo, Module module,
                                           int position, String workRecordDate, String string,
                                           String classBookKey, String tiltle) {
        Intent intent = getBaseIntent(goBackId,activity, DoWorkBrowerActivity.class);
        intent.putExtra("INTENT_STRING_TYPE",action);
        intent.putExtra("INTENT_FLAG_OBJ",module);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_POSITION",position);
        intent.putExtra("INTENT_FLAG_UUID",workRecordDate);
        intent.putExtra("INTENT_FLAG_ID",string);
        intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE",classBookKey);
        intent.putExtra("INTENT_FLAG_ANSWER",answer);
        intent.putExtra("INTENT_STRING_TITLE",tiltle);
        activity.startActivity(intent);
    }


    /**
     * Opens DoWorkBrowerActivity with only the base intent, carrying no extras of its own.
     */
    public static void jumpToDowork(Activity activity, int goBackId, String s, String token) {
        Intent intent = getBaseIntent(goBackId, activity, DoWorkBrowerActivity.class);
        activity.startActivity(intent);
    }

    public static void jumpToAddBook(int goBackId, Activity activity, Fragment fragment, int requestCode) {
        Intent intent = getBaseIntent(goBackId, activity, AddBookActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens AddBookActivity for a result, with no extras.
     */
    public static void jumpToAddBook(int goBackId, Activity activity, int requestCode) {
        Intent intent = getBaseIntent(goBackId, activity, AddBookActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Same as jumpToAddBook, with the jumpToService extra set to true.
     */
    public static void jumpToAddBookAndService(int goBackId, Activity activity, int requestCode) {
        Intent intent = getBaseIntent(goBackId, activity, AddBookActivity.class);
        intent.putExtra("jumpToService",true);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens AddBookActivity with a Service and fromBookShop set to true; no result is expected.
     */
    public static void jumpToAddBookAndService(int goBackId, Activity activity, Service service) {
        Intent intent = getBaseIntent(goBackId, activity, AddBookActivity.class);
        intent.putExtra("service",service);
        intent.putExtra("fromBookShop",true);
        activity.startActivity(intent);
    }

    /**
     * Started through the fragment, so the result goes to the fragment's onActivityResult under
     * requestCode. The book list must be Serializable for the cast to succeed.
     */
    public static void jumpToEditBook(int goBackId, Activity activity, Fragment fragment, List<EpaperInfo> userBooks, int requestCode) {
        Intent intent = getBaseIntent(goBackId, activity, EditBookActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) userBooks);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * Delegates to XXPermissionTool.startSettingActivity; no intent is built here.
     */
    public static void jumpSystemToSetting(int goBackId, Activity activity) {
        XXPermissionTool.startSettingActivity(activity);
    }

    /**
     * Opens the listen-and-speak retry page for a result. epaperKeyForSp goes under
     * INTENT_FLAG_STR, exerId under INTENT_FLAG_WORK_TIME and checkedResource under
     * INTENT_FLAG_EPAPER_RES_PATH, which are different keys from those the other listen-and-speak
     * screens use for the same values.
     */
    public static void jumpToRetryPage(int goBackId,Activity activity, String epaperKeyForSp, int exerId, String checkedResource, List<LswAnswer> answerList, int requestCode) {
        Intent intent = getBaseIntent(goBackId,activity, ListenSpeakRetryActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", (Serializable) answerList);
        intent.putExtra("INTENT_FLAG_STR", epaperKeyForSp);
        intent.putExtra("INTENT_FLAG_WORK_TIME", exerId);
        intent.putExtra("INTENT_FLAG_EPAPER_RES_PATH", checkedResource);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the book search screen for a result under requestCode.
     */
    public static void jumpToSerachBook(int goBackId, Activity activity, int requestCode) {
        Intent intent = getBaseIntent(goBackId,activity, SearchBookActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the shop's book search screen for a result under requestCode.
     */
    public static void jumpToShopSerachBook(int goBackId, Activity activity, int requestCode) {
        Intent intent = getBaseIntent(goBackId,activity, ShopSearchBookActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the all-services-or-books list for a result, with type under INTENT_FLAG_TYPE. A null
     * subject leaves INTENT_FLAG_OBJ out altogether.
     */
    public static void jumpToAllServiceOrBook(int goBackId,Activity context, int type, int requestCode, Subject subject) {
        Intent intent = getBaseIntent(goBackId,context, AllServiceOrBookActivity.class);
        intent.putExtra("INTENT_FLAG_TYPE",type);
        if (subject!=null){
            intent.putExtra("INTENT_FLAG_OBJ",subject);
        }
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the banner ad screen with the banner under INTENT_FLAG_OBJ, for a result under
     * requestCode.
     */
    public static void jumpToBannerAdActivity(int goBackId,Activity context, BannerBean bannerBean, int requestCode) {
        Intent intent = getBaseIntent(goBackId,context, BannerAdActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",bannerBean);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens JournalActivity with just the base intent.
     */
    public static void jumpToWrite(int goBackId, Activity activity) {
        activity.startActivity(getBaseIntent(goBackId,activity, JournalActivity.class));
    }

    /**
     * Opens TestActicity with just the base intent.
     */
    public static void jumpToTestAct(int goBackId, Activity activity) {
        activity.startActivity(getBaseIntent(goBackId,activity, TestActicity.class));
    }


    /**
     * Opens LswRedoActivity with the full listen-and-speak state. It uses the same key mapping as
     * jumpToListenSpeakResult and adds the done records under INTENT_FLAG_LSW_IS_DO_REDORD.
     */
    public static void jumpLsRedo(int goBackId,BaseActivity activity, DownLoadInfo downLoadInfo, Module module, String checkedResource, int dependResPosition, String epaperKeyForSp, String checkedContentBookId, int levelScore, int exerId, ArrayList<LswAnswer> lswAnswerList, ListenspeakExam listenspeakExamInfo, int requestCode, WorkContents workContents, int action, ArrayList<ResourceDetail> mDoRecords, int mWorkTypeFromLogic,long effectiveDate,boolean isNeedJump) {
        Intent intent = getBaseIntent(goBackId,activity, LswRedoActivity.class);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_LSW_EXAM", listenspeakExamInfo);
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_POSITION", dependResPosition);
        intent.putExtra("INTENT_FLAG_WORK_ID", epaperKeyForSp);
        intent.putExtra("INTENT_FLAG_CLASS_ID", checkedContentBookId);
        intent.putExtra("INTENT_FLAG_WORK_TIME", levelScore);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", exerId);
        intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", checkedResource);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", lswAnswerList);
        intent.putExtra("INTENT_FLAG_LSW_WORK_CONTENTS", workContents);
        intent.putExtra("INTENT_FLAG_ACTION", action);
        intent.putExtra("INTENT_FLAG_LSW_IS_DO_REDORD", mDoRecords);
        intent.putExtra("INTENT_FLAG_DO_WORK_TYPE", mWorkTypeFromLogic);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME",effectiveDate);
        intent.putExtra("INTENT_FLAG_CORRECT",isNeedJump);

        activity.startActivity(intent);
    }

    /**
     * Lighter form of jumpLsRedo: it sends no module, position, effective time or
     * INTENT_FLAG_CORRECT, so LswRedoActivity sees those extras as absent.
     */
    public static void jumpLsRedoNew(int goBackId,Activity activity,
                                     DownLoadInfo downLoadInfo,
                                     String checkedResource,
                                     String epaperKeyForSp,
                                     String checkedContentBookId,
                                     int levelScore,
                                     int exerId,
                                     ArrayList<LswAnswer> lswAnswerList,
                                     ListenspeakExam listenspeakExamInfo,
                                     int action,
                                     WorkContents workContents,
                                     int mWorkTypeFromLogic,
                                     ArrayList<ResourceDetail> mDoRecords,
                                     int requestCode) {
        Intent intent = getBaseIntent(goBackId,activity, LswRedoActivity.class);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_LSW_EXAM", listenspeakExamInfo);
        intent.putExtra("INTENT_FLAG_WORK_ID", epaperKeyForSp);
        intent.putExtra("INTENT_FLAG_CLASS_ID", checkedContentBookId);
        intent.putExtra("INTENT_FLAG_WORK_TIME", levelScore);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", exerId);
        intent.putExtra("INTENT_FLAG_CHECKED_RESOURCE", checkedResource);
        intent.putExtra("INTENT_FLAG_OBJ_LIST", lswAnswerList);
        intent.putExtra("INTENT_FLAG_LSW_WORK_CONTENTS", workContents);
        intent.putExtra("INTENT_FLAG_ACTION", action);
        intent.putExtra("INTENT_FLAG_LSW_IS_DO_REDORD", mDoRecords);
        intent.putExtra("INTENT_FLAG_DO_WORK_TYPE", mWorkTypeFromLogic);

        activity.startActivity(intent);
    }

    /**
     * Opens LongConversationActivity directly from e-paper info, action and service id, unlike
     * jumpToListenSpeakWorkLongOrShortConAct, which passes a single question.
     */
    public static void jumpToLongConversation(int goBackId,Activity activity, EpaperInfo epaperInfo, int action, int requestCode, int serviceId) {
        Intent intent = getBaseIntent(goBackId, activity, LongConversationActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ",epaperInfo);
        intent.putExtra("INTENT_FLAG_ACTION", action);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the user's check-in work screen by work id. Here goBackId comes after the activity and
     * id in the argument order.
     */
    public static void jumpToUserDKWorkActivity(Activity activity, String id, int goBackId) {
        Intent intent = getBaseIntent(goBackId, activity, UserDKWorkActivity.class);
        intent.putExtra("INTENT_FLAG_WORK_ID", id);
        activity.startActivity(intent);
    }

    /**
     * Opens the check-in submit screen with the work detail and days; lastSentenceIndex travels
     * under INTENT_FLAG_POSITION.
     */
    public static void jumpToUserDkSubmit(Activity activity, int goBackId, DkWorkDetail dkWorkDetail, DKWorkDays dkWorkDays, int lastSentenceIndex) {
        Intent intent = getBaseIntent(goBackId, activity, UserDkSubmitActivity.class);
        intent.putExtra("INTENT_FLAG_DK_WORK_DETAIL", dkWorkDetail);
        intent.putExtra("INTENT_FLAG_DK_WORK_DAYS", dkWorkDays);
        intent.putExtra("INTENT_FLAG_POSITION", lastSentenceIndex);
        activity.startActivity(intent);
    }
}
