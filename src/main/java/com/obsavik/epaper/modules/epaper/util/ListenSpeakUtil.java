/*
 * Static helpers for the listen-and-speak practice screens. They turn second counts and upload
 * speed into localized strings, and wrap question text in an HTML page where blank markers become
 * underlined spans. They map the fixed practice State sequence to and from indices, split a
 * fill-in score across blanks, and walk the ResourceDetail → Questions → children tree to build
 * answer-card labels, a flat question list and last-question checks. Most key builders start from
 * ESystem.getSaveRecordKey, append the current user's id and return a storage key, so saved
 * progress is kept per user.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.content.Context;
import android.text.TextUtils;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Attachments;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.bean.OptionDetail;
import com.obsavik.epaper.modules.epaper.bean.OptionInfo;
import com.obsavik.epaper.modules.epaper.bean.QuestionRule;
import com.obsavik.epaper.modules.epaper.bean.QuestionScore;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.reciteWords.dbreciteword.BaseDBManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ListenSpeakUtil {
    /**
     * Shared static list that every getStateList call clears and refills, so a reference held by a
     * caller is rebuilt underneath it on each later call.
     */
    public static ArrayList<State> stateList = new ArrayList<>();

    public static String formatWorkLong(Context context, int workLengthLong) {
        // The input is in seconds and whole hours are discarded by the % 3600; for example 3725
        // becomes 125, giving min 2 and second 5, and 3600 gives 0 and 0.
        long min = (workLengthLong % 3600) / 60;
        long second = workLengthLong % 60;
        // Under one minute the seconds-only string is used, with the seconds passed as text rather
        // than a number.
        if (min == 0) {
            return context.getString(R.string.work_long_show2, second + "");
        } else {
            return context.getString(R.string.work_long_show, min, second);
        }
    }

    /**
     * The upload speed: rightCount is in KB/s, workLong is the seconds still to go, split the same
     * way as in formatWorkLong. Without haveRight, only the speed is shown and the time is ignored.
     */
    public static String formatNetSpeed(Context context, int rightCount,
                                        int workLong, boolean haveRight) {
        // The seconds are split the same way as in formatWorkLong; for example 75 gives min 1 and
        // second 15, and any whole hours are lost.
        long min = (workLong % 3600) / 60;
        long second = workLong % 60;
        String mString;
        if (haveRight) {
            if (min > 0) {
                mString = context.getString(R.string.net_speed_show_min, rightCount, min, second);
            } else {
                mString = context.getString(R.string.net_speed_show_second, rightCount, second);
            }
        } else {
            mString = context.getString(R.string.net_speed_show_second2, rightCount);
        }
        return mString;
    }

    public static final String JSGF = "#JSGF";

    //html头
    public static String addHtmlHead(String body) {
        // The page has fixed styles and a viewport that disables user scaling. The body goes
        // through parseHtmlText, so its newlines and blank markers are converted; a null body
        // throws NullPointerException from String.replaceAll.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>\n")
                .append("<head>\n")
                .append("    <meta charset=\"utf-8\" />\n")
                .append("    <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\" />\n")
                .append("    <style type=\"text/css\">\n")
                .append("        html { -ms-text-size-adjust: 100%; -webkit-text-size-adjust: 100%; line-height: 1.428571429; font-size: 0.9em; }\n")
                .append("        body { -webkit-touch-callout: none; font-family: \"Helvetica Neue\",Helvetica,\"Hiragino Sans GB\",\"Microsoft YaHei\",Arial,sans-serif; background-color: #F7F7F7; line-height: inherit; padding:8px; }\n")
                .append("        .container { width: 100%; }\n")
                .append("        table { border: 1px solid #dddddd; width: 100%; position: relative; }\n")
                .append("        table { background-color: white; border-collapse: collapse;}\n")
                .append("        table > tbody > tr > td { border: 1px solid #dddddd; padding: 8px; line-height: 1.428571429; font-size: 0.9em;  }\n")
                .append("        .table-container { width: 100%; overflow-y: auto; _overflow: auto; margin: 0 0 1em; }\n")
                .append("        .table-container::-webkit-scrollbar { -webkit-appearance: none; width: 14px; height: 14px; }\n")
                .append("        .table-container::-webkit-scrollbar-thumb { border-radius: 8px; border: 3px solid #fff; background-color: rgba(0, 0, 0, .3); }\n")
                .append("        .table-container table > tbody > tr > td {white-space: nowrap; }\n")
                .append("    </style>\n")
                .append("</head>\n")
                .append("\n")
                .append("<body>\n")
                .append("    <div class=\"container\">")
                .append(parseHtmlText(body))
                .append("</div>")
                .append("</body>")
                .append("</html>");
        return sb.toString();
    }

    /**
     * Matches {#blank#}digits{#/blank#} and captures the digits, which may be empty, as group 1;
     * for example {#blank#}3{#/blank#} captures "3". The field is public and not final, so a
     * reassignment changes both parse methods.
     */
    public static String regular = "\\{\\#blank\\#\\}(\\d*)\\{\\#\\/blank\\#\\}";

    //原格式 {#blank#}n{#/blank#}
    public static String parseHtmlText(String text) {
        // The pattern contains no newline, so turning newlines into <br> first does not change
        // which blanks match.
        text = text.replaceAll("\n", "<br>");
        // Each marker becomes a bottom-bordered span that shows only its number; for example
        // "a{#blank#}2{#/blank#}b" becomes "a<span ...>2</span>b".
        return text.replaceAll(regular, "<span style=\"border-bottom:1px solid #333;padding: 0 10px 0 10px;min-width: 50px;\">$1</span>");

    }

    //原格式 {#blank#}n{#/blank#}
    public static String parseHtmlText2(String text) {
        text = text.replaceAll("\n", "<br>");
        // Same as parseHtmlText except that the border-bottom declaration names no line style.
        return text.replaceAll(regular, "<span style=\"border-bottom:1px  #333;padding: 0 10px 0 10px;min-width: 50px;\">$1</span>");
    }


    public static ArrayList<State> getStateList() {
        // The list is rebuilt with all twelve constants in the State declaration order, so a
        // position in this list equals the constant's ordinal().
        stateList.clear();
        stateList.add(State.START);
        stateList.add(State.BIG_QUESTION_STEM);
        stateList.add(State.LOOK_SMALL_QUESTION);
        stateList.add(State.SMALL_QUESTION_STEM);
        stateList.add(State.READY_SMALL_QUESTION);
        stateList.add(State.LOOK_CHILD_QUESTION);
        stateList.add(State.CHILD_QUESTION_STEM);
        stateList.add(State.READY_CHILD_QUESTION);
        stateList.add(State.ANSWER);
        stateList.add(State.END_AUDIO);
        stateList.add(State.END_LATS_AUDIO);
        stateList.add(State.END);

        return stateList;
    }

    public static int getStateIndex(State state) {

        // Rebuilds the shared list and returns the position, or -1 for null.
        return getStateList().indexOf(state);
    }

    public static State getStateByIndex(int index) {
        // An out-of-range index such as -1 or 12 falls back to START instead of throwing. Each
        // getStateList call here rebuilds the list again.
        if (index >= getStateList().size() || index < 0) {
            return State.START;
        }
        return getStateList().get(index);
    }

    /**
     * 计算填空题得分,每个填空的得分
     *
     * @param score
     * @param blankNumber
     * @param index
     * @return
     */
    public static float calcFillBlankScore(float score, int blankNumber, int index) {
        // With one blank or none, the whole score goes to any index. Otherwise each blank gets
        // score/blankNumber rounded half-up to two decimals, and the last blank takes the
        // remainder so the shares add up to score. For example, score 10 with 3 blanks gives 3.33,
        // 3.33 and then 10 − 2×3.33 = 3.34.
        if (blankNumber <= 1) {
            return score;
        }
        // Any index past the last blank earns nothing.
        if (index > blankNumber - 1) {
            return 0;
        }
        // new BigDecimal(float) takes the float's exact binary value, so the last blank's
        // remainder keeps that unrounded tail until floatValue().
        BigDecimal scoreB = new BigDecimal(score);
        BigDecimal blankNumberB = new BigDecimal(blankNumber);
        BigDecimal indexB = new BigDecimal(index);
        BigDecimal netScore = scoreB.divide(blankNumberB, 2, BigDecimal.ROUND_HALF_UP);
        // After the check above, this is true only when index == blankNumber − 1.
        if (index >= blankNumber - 1) {
            netScore = scoreB.subtract(indexB.multiply(netScore));
        }
        return netScore.floatValue();
    }


    /**
     * Integer message codes. The constants are compile-time values, so they can be read as
     * ListenSpeakUtil.HandlerWhat.X without an instance of this inner class.
     */
    public class HandlerWhat {

        public static final int PLAY_SOUND = 101;
        public static final int UPDATE_TIME = 2;// 更新时间
        public static final int TOTAL_TIMER = 3;
        public static final int AUDIO_PLAY_ERROR = 4;
        public static final int GET_SCORE_RESULT = 5;

    }


    /**
     * Keep this declaration order in step with getStateList, because getStateIndex and
     * getStateByIndex depend on the list order.
     */
    public enum State {
        START, // 开始
        BIG_QUESTION_STEM, // 读大题干
        LOOK_SMALL_QUESTION, // 看小题干
        SMALL_QUESTION_STEM, // 读小题干
        READY_SMALL_QUESTION, // 准备小题干
        LOOK_CHILD_QUESTION, // 看子题干
        CHILD_QUESTION_STEM, // 读子题干
        READY_CHILD_QUESTION, // 准备子题
        ANSWER, // 答题
        END_AUDIO, // 答案播放完成
        END_LATS_AUDIO, // 最后一题答案播放完成
        END; // 练习结束

    }

    public static class SoundUrl {
        /**
         * These hold R.raw resource ids (ints) for bundled sounds, not addresses.
         */
        public static final int SOUND_START_EXAM = R.raw.start_exam;
        public static final int SOUND_START_ANSWER = R.raw.start_answer;
        public static final int SOUND_START_AUDIO = R.raw.start_audio;
        public static final int SOUND_END_AUDIO = R.raw.end_audio;
        public static final int SOUND_END_EXAM = R.raw.end_exam;
        public static final int SOUND_END_ANSWER = R.raw.end_answer;
    }


    /**
     * lsw模式
     */
    public class LsMode {

        /**
         * Mode codes 1 to 4, compared as plain ints by callers.
         */
        public static final int OWN_PRACTISE = 1;//自主练习
        public static final int HOME_WORK_MODE = 2;//作业练习
        public static final int RETRY_MODE = 3;//重试
        public static final int SUBJECTIVE_MODE = 4;//主观题练习

    }

    public static String getReviewWordToReviewKey() {
        // The current user's id is appended so each logged-in user gets a separate entry.
        // EApplication must already hold user info when this is called.
        return "REVIEW_WORDS_TO_REVIEW__" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    /**
     * 学习方式（新词与复习）
     *
     * @return
     */
    public static String getStudyTypeKey() {
        return "STUDY_TYPE__" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    /**
     * 当前是第几个新词
     *
     * @return
     */
    public static String getCurrentNewWordKey() {
        // The key text, including its spelling, must stay unchanged, or values saved under it
        // earlier will no longer be found.
        return "CURRENR_NEW_INDEX__" + EApplication.getInstance().getUserInfoBase().getUserId();
    }
    public static String getCompleteTimeKey() {
        // BaseDBManager.BOOK_ID is read when the call is made, so the key follows whichever book
        // is current.
        return "WORD_COMPLETE_TIME__" + BaseDBManager.BOOK_ID + "__" + EApplication.getInstance().getUserInfoBase().getUserId();
    }
    public static String getCompleteTimeKey(int type) {
        // Puts the caller's type where the no-argument version puts BOOK_ID, so both return the
        // same key when type renders to the same text.
        return "WORD_COMPLETE_TIME__" + type + "__" + EApplication.getInstance().getUserInfoBase().getUserId();
    }
    /**
     * 今日新单词已经学习多少了
     *
     * @return
     */
    public static String getReviewNewWordKey() {
        return "CURRENR_NEW_REVIEW_TODAY__" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    /*
    ==========================################使用的sp保存的key==========###########
     */

    /**
     * 得到uuid的保存key
     *
     * @param downLoadInfo
     * @param module
     * @param workState
     * @param workId       作业id
     * @param workType
     * @return
     */
    public static String getUuidSaveKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, int workType) {
        // workType 1 adds "_1" before the user suffix; for example, with base K and user 42 this
        // gives "K_1__42", and "K__42" for any other type. These work-level keys join the user id
        // with "__", unlike the resource-level keys below, so readers and writers must build keys
        // through the same method.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, "SHARE_KEY_DO_WORK_UUID");
        if (workType == 1) {
            key = key + "_" + workType;
        }

        String uuidKey = key + "__" + EApplication.getInstance().getUserInfoBase().getUserId();
        return uuidKey;
    }

    /**
     * 作业的开始时间的保存
     *
     * @param downLoadInfo
     * @param module
     * @param workState
     * @param workId
     * @param workType
     * @return
     */
    public static String getStartDateSaveKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, int workType) {
        // Same layout as getUuidSaveKey, under a different tag.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, "SHARE_KEY_START_DATE");
        if (workType == 1) {
            key = key + "_" + workType;
        }

        String saveKey = key + "__" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    public static String getStartDateIsUploadSaveKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, int workType) {
        // Same layout again, keeping the upload flag for the start date next to the start date key
        // itself.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, "SHARE_KEY_START_DATE_IS_UPLOAD");
        if (workType == 1) {
            key = key + "_" + workType;
        }

        String saveKey = key + "__" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    /**
     * 得到刷题时间的保存key
     *
     * @param downLoadInfo
     * @param module
     * @param workState
     * @param workId
     * @param resourceId
     */
    public static String getSaveTime(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Resource-level keys pass resourceId to getSaveRecordKey and join the user id with a
        // single "_".
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_TIME");
        String timeKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return timeKey;
    }

    /**
     * 得到开始时间的保存key
     *
     * @param downLoadInfo
     * @param module
     * @param workState
     * @param workId
     * @param resourceId
     */
    public static String getStartTime(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Uses the same SHARE_KEY_START_TIME tag as getAnswerStartTimeKey, but passes workId as
        // well through a different getSaveRecordKey overload.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_START_TIME");
        String timeKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return timeKey;
    }

    /**
     * 得到保存的题目key
     *
     * @param downLoadInfo
     * @param module
     * @param workState
     * @param workId
     * @param resourceId
     */
    public static String getSaveQuesCountKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Holds the saved question count for this resource.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_QUESTION_COUNT");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    /**
     * 得到保存的题目的索引key
     *
     * @param downLoadInfo
     * @param module
     * @param workState
     * @param workId
     * @param resourceId
     */
    public static String getSaveQuesNoKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Holds the saved question index for this resource, next to getSaveSmallQuesKey and
        // getSaveStatusQuesKey, which hold the sub-question index and answer status.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_QUESTION_NO");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    /**
     * 得到保存的总题数key
     *
     * @param downLoadInfo
     * @param module
     * @param workState
     * @param workId
     * @param resourceId
     */
    public static String getSaveTotalIndexKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Holds the total question number for this resource.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_TOTAL_NO");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    public static String getBeenToRedoPageRecord(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Marks whether the redo page was already visited for this resource.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_BEEN_TO_REDO_PAGE");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    public static String getBeenToLswResultRecord(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Marks whether the result page was already visited for this resource.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_BEEN_TO_RESULT_PAGE");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    //保存临时听写数据
    public static String getSaveTempLsKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Holds temporary dictation data for this resource.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_TEMP_LS");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    //是否重新开始的保存key
    public static String getSaveIsRestartKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Holds the restart flag for this resource.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_IS_RESTART");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    //保存回答数据的key
    public static String getSaveLsAnswerListKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Holds the answer records for this resource, under the NEW_LISTENSPEAK_ANSWER_RECORD tag.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "NEW_LISTENSPEAK_ANSWER_RECORD");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    //保存是否作业模式记录，sp中保存的key
    public static String getSaveIsDoRecordKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId) {
        // Passes "0" where the other builders pass workId and passes workId where they pass
        // resourceId, then adds "_newError_" before the user id, so this key never matches one
        // from the resource-level builders.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState,  "0", workId, "SHARE_KEY_IS_DO_RECORD");
        String saveKey = key + "_newError_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }
    //获取评测引擎上传失败信息的key
    public static String getFailEvaluateListKey(DownLoadInfo downLoadInfo, Module module, int workState,  String workId, String resourceId){
        // Holds engine evaluations that failed to upload, per resource and user.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState,  workId, resourceId,"SHARE_KEY_FAIL_ENGINE_EVALUATE");
        String saveKey = key+ "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }
    //获取答案保存id的key
    public static String getAnswerSaveIdKey(DownLoadInfo info, Module module, int state, String resourceId) {
        // Uses the four-argument getSaveRecordKey overload, which takes no workId, so the key
        // depends only on info, module, state and resourceId.
        String key = ESystem.getSaveRecordKey(info, module, state, resourceId, "SHARE_KEY_FAIL_ANSWER_ID");
        String saveKey = key + "_"+EApplication.getInstance().getUserInfoBase().getUserId();;
        return saveKey;
    }

    //获取答题开始时间的key
    public static String getAnswerStartTimeKey(DownLoadInfo info, Module module, int state, String resourceId) {
        // Same overload as getAnswerSaveIdKey, under the SHARE_KEY_START_TIME tag.
        String key = ESystem.getSaveRecordKey(info, module, state, resourceId, "SHARE_KEY_START_TIME");
        String saveKey = key + "_"+EApplication.getInstance().getUserInfoBase().getUserId();;
        return saveKey;
    }
    /**
     * Callback that receives the resource list so an implementer can refresh its record display.
     */
    public interface IRefreshDoRecord {
        void refreshDoRecord(List<ResourceDetail> details);
    }

    public static List<String> getVideoPath(OptionDetail optionDetail) {
        // optionDetail and its attachment list must be non-null, because size() is called without
        // a null check.
        List<Attachments> mAttachments = optionDetail.getAttachments();
        String url = null;
        List<String> videoPath = new ArrayList<>();
        // Null entries and empty urls are skipped. Only fileType 3 is kept, in attachment order.
        for (int b = 0; b < mAttachments.size(); b++) {
            Attachments attachments = mAttachments.get(b);
            if (attachments != null) {
                url = attachments.getUrl();
                if (TextUtils.isEmpty(url))//有地址才添加
                    continue;
                int type = attachments.getFileType();
                if (type == 3) {//视频
                    videoPath.add(url);
                }
            }
        }
        return videoPath;
    }

    /**
     * 获取答题卡数据
     *
     * @param details
     * @return
     */
    public static List<String> getAnswerCardData(List<ResourceDetail> details) {
        // Labels are 1-based: "big.question" for each question, and "big.question.child" after it
        // for each child. For example, one resource with a question that has two children gives
        // "1.1", "1.1.1", "1.1.2". A null details list gives an empty list.
        List<String> data = new ArrayList<>();
        int resourcePosition = 0;//大题位置
        while (details != null && resourcePosition < details.size()) {
            int currentBigIndex = resourcePosition + 1;

            ResourceDetail resourceDetail = details.get(resourcePosition);
            List<Questions> questionDetails = resourceDetail.getQuestions();


            //解析小题
            int questionPosition = 0;
            while (questionDetails != null && questionPosition < questionDetails.size()) {
                int currentQuestionIndex = questionPosition + 1;
                // The label is added before the null check, so a null question still takes a
                // number and later labels stay aligned with their positions.
                data.add(currentBigIndex + "." + currentQuestionIndex);
                Questions question = questionDetails.get(questionPosition);
                //解析子题
                if (question != null) {
                    List<Questions> childQuestions = question.getChildren();

                    int childPosition = 0;
                    while (childQuestions != null && childPosition < childQuestions.size()) {
                        int currentChildIndex = childPosition + 1;
                        data.add(currentBigIndex + "." + currentQuestionIndex + "." + currentChildIndex);


                        childPosition++;
                    }
                }
                questionPosition++;
            }
            resourcePosition++;
        }
        return data;
    }

    /**
     * 获取排序后所有题目列表
     *
     * @param details
     * @return
     */
    public static List<Questions> getSortQuestionList(List<ResourceDetail> details) {
        // Returns only leaf questions: a question with children is replaced by its children, and a
        // null question is skipped. So it does not line up one-to-one with getAnswerCardData,
        // which also lists parents and null entries.
        List<Questions> questionList = new ArrayList<>();
        int resourcePosition = 0;//大题位置
        while (details != null && resourcePosition < details.size()) {
            ResourceDetail resourceDetail = details.get(resourcePosition);
            List<Questions> questionDetails = resourceDetail.getQuestions();

            //解析小题
            int questionPosition = 0;
            while (questionDetails != null && questionPosition < questionDetails.size()) {
                Questions question = questionDetails.get(questionPosition);
                //解析子题
                if (question != null) {
                    List<Questions> childQuestions = question.getChildren();
                    if (childQuestions != null && childQuestions.size() > 0) {
                        int childPosition = 0;
                        while (childQuestions != null && childPosition < childQuestions.size()) {
                            Questions child = childQuestions.get(childPosition);
                            questionList.add(child);
                            childPosition++;
                        }
                    } else {
                        questionList.add(question);
                    }
                }
                questionPosition++;
            }

            resourcePosition++;
        }
        return questionList;
    }

    /**
     * 获取内容id
     *
     * @param question
     * @return
     */
    public static String getContentId(Questions question) {
        // Only the first option is checked. The result is null unless that option is marked
        // correct and its first value has a non-empty content id. question must be non-null.
        List<OptionInfo> optionInfoList = question.getOptions();
        if (optionInfoList != null && !optionInfoList.isEmpty()) {
            OptionInfo optionInfo = optionInfoList.get(0);
            if (optionInfo.getIsAnswer() == OptionInfo.IsAnswer.IS_ANSWER_CORRECT) {
                List<OptionDetail> optionDetailList = optionInfo.getValue();
                if (optionDetailList != null && !optionDetailList.isEmpty()) {
                    String contentId = optionDetailList.get(0).getContent_id();
                    if (!TextUtils.isEmpty(contentId)) {
                        return contentId;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取参考答案文本：首个选项为答案时取其第一个内容的 body
     */
    public static String getAnswerBody(Questions question) {
        // Same path as getContentId, but the first value's body is returned as is, even when null
        // or empty.
        List<OptionInfo> optionInfoList = question.getOptions();
        if (optionInfoList != null && !optionInfoList.isEmpty() && optionInfoList.get(0).getIsAnswer() == OptionInfo.IsAnswer.IS_ANSWER_CORRECT) {
            List<OptionDetail> optionDetailList = optionInfoList.get(0).getValue();
            if (optionDetailList != null && !optionDetailList.isEmpty()) {
                return optionDetailList.get(0).getBody();
            }
        }
        return null;
    }

    /**
     * 根据题目获取题目看题时间
     *
     * @param details
     * @return
     */
    public static int getLookTime(List<ResourceDetail> details, Questions question, int mResourcePostion) {
        // mResourcePostion must be in range, and the template settings and their rule must be
        // non-null. Type 5 questions use the root look time; all other types use the normal look
        // time.
        QuestionRule rule = details.get(mResourcePostion).getTemplateSettings().getListeningAndSpeakingRule();
        return question.getType() == 5 ? rule.getRootLookTime() : rule.getLookTime();
    }

    /**
     * 判断是否是最后一道题
     *
     * @param resourcePostion
     * @param questionPostion
     * @return
     */
    public static boolean isLastQuestion(List<ResourceDetail> data, int resourcePostion, int questionPostion, int childPostion) {
        //判断是否有子题
        ResourceDetail resourceDetail = data.get(resourcePostion);
        // Returns true only when no later child, question or resource remains. For example, with 2
        // resources, position (1, last question, last child) is true and (0, last, last) is false.
        // A questionPostion out of range skips the child check and counts as past the last
        // question.
        List<Questions> questionList = resourceDetail.getQuestions();
        List<Questions> childQuestion = null;
        if (questionList != null && !questionList.isEmpty() && questionPostion < questionList.size()) {
            Questions question = questionList.get(questionPostion);
            childQuestion = question.getChildren();
        }

        // childPostion is ignored when the question has no children; below size − 1 it means more
        // children follow.
        if (childQuestion != null && !childQuestion.isEmpty() && childPostion < childQuestion.size() - 1) {
            return false;
        } else {
            if (questionList != null && questionPostion < questionList.size() - 1) {
                return false;
            } else {
                if (resourcePostion < data.size() - 1) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same checks as isLastQuestion but confined to the current resource: later resources are not
     * considered, so the last question of any resource returns true.
     */
    public static boolean isLastQuestionOnRetryMode(List<ResourceDetail> data, int resourcePostion, int questionPostion, int childPostion) {
        //判断是否有子题
        ResourceDetail resourceDetail = data.get(resourcePostion);
        List<Questions> questionList = resourceDetail.getQuestions();
        List<Questions> childQuestion = null;
        if (questionList != null && !questionList.isEmpty() && questionPostion < questionList.size()) {
            Questions question = questionList.get(questionPostion);
            childQuestion = question.getChildren();
        }

        if (childQuestion != null && !childQuestion.isEmpty() && childPostion < childQuestion.size() - 1) {
            return false;
        } else {
            if (questionList != null && questionPostion < questionList.size() - 1) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断是否是在线作业、听说或者互动新练听说页面的页面
     *
     * @param moduleType
     * @return
     */
    public static boolean isOnLineAnswerOrListenSpeakOrInteractiveTutorial(int moduleType) {
        // True only for the three module ids listed.
        return moduleType == ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER || moduleType == ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL || moduleType == ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM;
    }

    public static boolean questionTypeIsExist(int type) {
        // Only these six type codes count as existing.
        return type == 1
                || type == 3
                || type == 5
                || type == 6
                || type == 7
                || type == 11;
    }


    public static String getCurrentPlanWordCountKey() {
        // Includes the current BOOK_ID, so each book keeps its own plan count per user.
        return "CURRENT_WORD_PLAN_COUNT__" + BaseDBManager.BOOK_ID + "__" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    /**
     * Holds the book id that belongs to the plan, keyed by user only.
     */
    public static String getCurrentPlanBookIdKey() {
        //计划对应的bookId

        return "CURRENT_PLAIN_BOOK_ID__" + EApplication.getInstance().getUserInfoBase().getUserId();
    }

    /**
     * 得到保存的小题索引的key
     *
     * @param downLoadInfo
     * @param module
     * @param workState
     * @param workId
     * @param resourceId
     */
    public static String getSaveSmallQuesKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Holds the saved sub-question index for this resource.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_SMALL_QUESTION_NO");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    /**
     * 得到保存的答题状态key
     *
     * @param downLoadInfo
     * @param module
     * @param workState
     * @param workId
     * @param resourceId
     */
    public static String getSaveStatusQuesKey(DownLoadInfo downLoadInfo, Module module, int workState, String workId, String resourceId) {
        // Holds the saved answer status for this resource.
        String key = ESystem.getSaveRecordKey(downLoadInfo, module, workState, workId, resourceId, "SHARE_KEY_STATUS_NO");
        String saveKey = key + "_" + EApplication.getInstance().getUserInfoBase().getUserId();
        return saveKey;
    }

    public static String getChildQuestionScore(Questions question, List<QuestionScore> aList) {
        return "";
    }
}
