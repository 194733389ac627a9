/*
 * Carries the header data of a combined submission in which text answers and recorded audio are
 * committed together. It holds the user, class, package, work and version ids plus score,
 * duration, type and start time. Text answers travel as one string, and audio appears here only as
 * the int audioAnswerSize. Each private field has a getter and setter that store and return the
 * value unchanged.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/*支持
 1.文本和音频合并提交*/
public class LswCommitAnswer extends BaseBean {
    /**
     * Public and also exposed through getErrorWorkId/setErrorWorkId, so it can be written either
     * way.
     */
    public String errorWorkId;
    private String sessionId;
    /**
     * classId is an int here but a String in Answer, so copying it between the two needs parsing
     * or formatting.
     */
    private int classId;
    /**
     * Unlike Answer, the string ids in this class (packageId, cId, workId, versionId,
     * parentVersionId) have no "0" default and stay null until set.
     */
    private String packageId;
    private float workScore;
    private String cId;
    private int contentId;
    /**
     * workLong is an int here while LswUploadResult holds it as a long, so storing that value here
     * needs a narrowing cast.
     */
    private int workLong;
    private int workType;
    private int brandId;
    private String workId;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * A long, like Answer.startTime, so a start time copies across without conversion.
     */
    private long startTime;
    private String versionId;
    private String parentVersionId;
    private String resourceName;
    private String resourceType;
    //answers 中 AnswerContent的type为2
    private String textWorkAnswers;
    //answers 中 AnswerContent的type为3 此项和resourcetype有一项可以为1即可
    private int audioAnswerSize;
    private int moduleId;
    private String userName;

    public int getAudioAnswerSize() {
        return audioAnswerSize;
    }

    public void setAudioAnswerSize(int audioAnswerSize) {
        this.audioAnswerSize = audioAnswerSize;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setWorkScore(float workScore) {
        this.workScore = workScore;
    }

    public float getWorkScore() {
        return workScore;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setWorkLong(int workLong) {
        this.workLong = workLong;
    }

    public int getWorkLong() {
        return workLong;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getWorkType() {
        return workType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClassId() {
        return classId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getcId() {
        return cId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setParentVersionId(String parentVersionId) {
        this.parentVersionId = parentVersionId;
    }

    public String getParentVersionId() {
        return parentVersionId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceType() {
        return resourceType;
    }

    /**
     * The parameter is named answers, but it is stored in textWorkAnswers.
     */
    public void setTextWorkAnswers(String answers) {
        this.textWorkAnswers = answers;
    }

    public String getTextWorkAnswers() {
        return textWorkAnswers;
    }

    public String getErrorWorkId() {
        return errorWorkId;
    }

    public void setErrorWorkId(String errorWorkId) {
        this.errorWorkId = errorWorkId;
    }
}
