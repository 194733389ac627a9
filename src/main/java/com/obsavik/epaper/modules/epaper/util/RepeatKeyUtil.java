/*
 * Builds string keys under which do-work progress is saved, such as UUIDs, start times, upload
 * flags and answer or record lists. Most methods pass the book, module, unit and lesson to
 * ESystem.getSaveRecordKey along with a fixed tag. Every method appends an underscore and the
 * current user's id, so each signed-in user gets separate keys for the same content. The two
 * dubbing methods join their parts themselves instead of using getSaveRecordKey.
 */
package com.obsavik.epaper.modules.epaper.util;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;

public class RepeatKeyUtil {

    //提交UUID 唯一标识
    public static String getUuidSaveKey(DownLoadInfo bookInfo, Module module,
                                        int unitId, String lessonId, int pageId) {
        // The page id is concatenated onto the tag rather than passed as its own argument, so page
        // 3 yields the tag SHARE_KEY_DO_WORK_UUID3.
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId,
                "SHARE_KEY_DO_WORK_UUID" + pageId)
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    //提交录音开始时间 CreateTime
    public static String getStartDateSaveKey(DownLoadInfo bookInfo, Module module,
                                             int unitId, String lessonId, int pageId) {
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId,  "SHARE_KEY_START_DATE" + pageId)
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    //提交录音开始时间 是否已"上传"服务器
    public static String getStartDateIsUploadSaveKey(DownLoadInfo bookInfo, Module module,
                                                     int unitId, String lessonId, int pageId) {
        // This takes the same arguments as getStartDateSaveKey and differs only in its tag, so a
        // stored start time and its upload flag can be looked up together for one page.
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId,  "SHARE_KEY_START_DATE_IS_UPLOAD" + pageId)
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    //词汇录音 唯一标识
    public static String getWordUuidSaveKey(DownLoadInfo bookInfo, Module module,
                                            int unitId, String lessonId, int pageId) {
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId,  "SHARE_KEY_UUID_RECORD_WORD" + pageId)
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    //跟读答案列表
    public static String getSaveRepeatAnswerListKey(DownLoadInfo bookInfo, Module module,
                                                    int unitId, String lessonId, String questionId) {
        // This form uses the six-argument getSaveRecordKey: the question id is a separate
        // argument, and no page number is appended to the tag.
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId, questionId, "SHARE_KEY_SENTENCE_RECORD")
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    //跟读个人记录 SHARE_KEY_SENTENCE_STATE
    public static String getSaveSentenceRepeatStatueKey(DownLoadInfo bookInfo, Module module,
                                                        int unitId, String lessonId, String questionId) {
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId, questionId, "SHARE_KEY_SENTENCE_STATE")
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }


    //词汇仿说提交
    public static String getWordRepeatAnswerListKey(DownLoadInfo bookInfo, Module module,
                                                    int unitId, String lessonId, String pageId) {
        // Here the page id is a String passed as a separate argument, unlike the int page id that
        // the UUID and start-date keys fold into their tags.
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId, pageId,  "SHARE_KEY_ANSWER_RECORD")
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    //提交个人记录
    public static String getWordRepeatRecordListKey(DownLoadInfo bookInfo, Module module,
                                                    int unitId, String lessonId, String pageId) {
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId, pageId, "SHARE_KEY_DO_WORK_RECORD")
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    //获取在线练习保存answerlist
    public static String getOnlineAnswerListKey(DownLoadInfo bookInfo, Module module,
                                                int unitId, String lessonId, String pageId) {
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId, pageId, "SHARE_KEY_ONLINE_ANSWER_RECORD")
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    public static String getOnlineCommitAnswerListKey(DownLoadInfo bookInfo, Module module,
                                                      int unitId, String lessonId, String pageId) {
        // This takes the same arguments as getOnlineAnswerListKey but uses a distinct tag, so both
        // lists can be stored for the same page without overwriting each other.
        return ESystem.getSaveRecordKey(bookInfo, module, unitId, lessonId, pageId, "SHARE_KEY_ONLINE_ANSWER_COMMIT_RECORD")
                + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    //配音专用
    public static String getDubbingUuidSaveKey(String bookId, String moduleId, String lessonId,String pageId, int partId, int sort){
        // The parts are joined by hand with underscores. For example, book b1, module m2, lesson
        // l3, page p4, part 5 and sort 6 give b1_m2_l3_p4_5_6_SHARE_KEY_UUID_DUBBING, followed by
        // an underscore and the user id.
        String uuidSaveKey = bookId+"_"+moduleId+"_"+lessonId+"_"+pageId+"_"+partId+"_"+sort+"_"+"SHARE_KEY_UUID_DUBBING";
        // The user id is read on every call, so the keys follow whoever is signed in at that
        // moment.
        return uuidSaveKey+"_"+ EApplication.getInstance().getUserInfoBase().getUserId();
    }
    //提交录音开始时间 CreateTime
    public static String getDubbingStartDateSaveKey(String bookId,String moduleId, String lessonId,String pageId,int partId, int sort) {
        // This has the same layout as the dubbing UUID key, with SHARE_KEY_START_DATE as the tag.
        // Part and sort keep apart the start times recorded within one page.
        String createTimeSaveKey = bookId+"_"+moduleId+"_"+lessonId+"_"+pageId+"_"+partId+"_"+sort+"_"+"SHARE_KEY_START_DATE";
        return createTimeSaveKey + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

}
