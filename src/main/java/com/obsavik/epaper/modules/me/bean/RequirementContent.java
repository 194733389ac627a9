/*
 * Holds the requirement settings of a work item: read times, pass score, speaking type and an
 * exam-book flag, with getters and setters. toString writes the object as JSON with Gson. The
 * nested ExamType and SpeakType classes name the int codes 0 and 1, and 1 to 3.
 */
package com.obsavik.epaper.modules.me.bean;

import com.google.gson.Gson;
import com.obsavik.mobilelib.bean.BaseBean;

/**
 * "endDate": 1315373013,"name":"选词造句",
 * "type": 3,"quuid":"FE2EFB1B4EAED38A32A7934DF1D42291","resourcesCount": 2,
 * "requirementContent": "{\"speekingtype\":1,\"readtimes\":3,\"passscorce\":60}"
 */
public class RequirementContent extends BaseBean {

    private int readtimes;
    private int passscorce;
    public int speekingtype;
    /**
     * Upper-case field name, so Gson writes its key as IsExamBook, unlike the lower-case keys of
     * the other fields.
     */
    public int IsExamBook;

    public int getIsExamBook() {
        return IsExamBook;
    }

    public void setIsExamBook(int isExamBook) {
        IsExamBook = isExamBook;
    }

    public int getReadtimes() {
        return readtimes;
    }

    public void setReadtimes(int readtimes) {
        this.readtimes = readtimes;
    }

    public int getPassscorce() {
        return passscorce;
    }

    public void setPassscorce(int passscorce) {
        this.passscorce = passscorce;
    }

    public int getSpeekingtype() {
        return speekingtype;
    }

    public void setSpeekingtype(int speekingtype) {
        this.speekingtype = speekingtype;
    }

    @Override
    public String toString() {
        // A new Gson per call; fields become keys by name, so readtimes 3 is written as
        // "readtimes":3.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Description:
     * <ul>
     * <li>考试类型0</li>
     * <li>考试类型1</li>
     * </ul>
     */
    public static class ExamType {
        /** 考试类型的值0 */
        public static final int NOT_EXAM_TYPE = 0;

        /** 考试类型的值1 */
        public static final int IS_EXAM_TYPE = 1;
    }

    /**
     * Description:
     * <ul>
     * <li>口语类型复读</li>
     * <li>口语类型连接</li>
     * <li>口语类型背诵</li>
     * </ul>
     */
    public static class SpeakType {
        /** 口语类型复读 */
        public static final int SPEEK_TYPE_REPEAT = 1;

        /** 口语类型连接 */
        public static final int SPEEK_TYPE_THROUGH = 2;

        /** 口语类型背诵 */
        public static final int SPEEK_TYPE_RECITE = 3;
    }

}
