/*
 * Describes one homework or assessment item in a list together with the student's attempt on it.
 * It holds the ids that locate the package, score record, version and parent version; the
 * attempt's times, scores, feedback and correction-book data; and screen state such as list
 * positions, download status and a checked flag. Some fields are public and are reached directly
 * as well as through accessors, and those accessors only store and return. Four string ids start
 * at "0", and equals compares exactly those four, so two instances with the same package, score,
 * version and parent version ids count as the same item.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 作业，测评单元版本, content
 */
public class WorkContents extends BaseBean {


    private static final long serialVersionUID = -9173800156162543689L;

    private long userId;//	用户ID
    private String userName;//	用户名
    /**
     * The "0" default here and on cId, versionId and parentVersionId keeps these ids non-null
     * until a setter stores null. equals depends on this, because it calls equals on the
     * argument's values.
     */
    private String packageId = "0";//	作业包Id
    private String cId = "0";// 成绩ID
    /**
     * Public, so it can be written directly; setModuleId and getModuleId touch the same field, and
     * direct writes and setter writes are interchangeable.
     */
    public int moduleId;//题包所属模块Id
    public int workType;//	作业类型
    private String versionId = "0";//版本id
    public String parentVersionId = "0";//父版本id

    private long submitDate;//	提交时间
    private int classId;//	班级id
    private String resourceName;//	资源名称
    private String resourceType;//	资源类型
    public int workStatus;//	作业包状态
    public String requirementContent;//	做作业要求
    private int submitCount;//	提交次数
    private String commentContent;//	批改要求

    private String doWorkId;//	作答Id
    private int workLong;//	作答时长
    private String doWorkPackageUrl;//	作答作业包的Url
    /**
     * Public int flag. feedbackDoWorkId and feedbackCount are stored separately, and nothing here
     * keeps them consistent with this flag.
     */
    public int feedback;//是否有反馈作答
    private String feedbackDoWorkId;//有反馈： 反馈最新一条作答Id


    private String checkedResource;//	批改后音、视频资源

    public String resourceUrl;//资源url

    /**
     * Public with no accessor, so only direct field access reaches it.
     */
    public int workTag;

    /**
     * 总分
     */
    public float workScore;

    /**
     * 试题ID
     */
    public int contentId;

    /**
     * Stored as a plain long, alongside submitDate and nowDate; no method here compares or orders
     * these times.
     */
    private long startTime;//   开始时间

    /**
     * Boolean flag whose getter is isCheck() and whose setter is setIsCheck(boolean); there is no
     * setCheck.
     */
    private boolean isCheck;
    private long nowDate;

    /**
     * Both modes are plain ints, and this class never interprets their values.
     */
    private int seeWorkMode;// 是否提前查看作业模式
    private int examMode;//	考试模式

    private float actualScore;//		实际得分

    /**
     * Kept apart from workScore and actualScore, so correction-book scores are stored without
     * overwriting the original ones.
     */
    public float errorWorkScore;//    改错本所用的分数
    public float errorActualScore;//    改错本所用的实际得分

    /**
     * Public String with no accessor.
     */
    public String fileSize;

    private String errorWorkId;
    private String errorResource; //错题本

    private int feedbackCount; //反馈作答

    /**
     * These three settings are plain ints; autoRefusePercent has no range check, so a value
     * outside 0 to 100 is kept as given.
     */
    private int showScoreMode;//成绩显示模式
    private int autoRefuseMode;//订正过程是否自动批阅
    private int autoRefusePercent;//正确率

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    private int errorNum;
    /**
     * Both start at -1, which is outside valid list indexes, so an unset position cannot be read
     * as the first row.
     */
    public int groupPosition = -1;
    public int childPosition = -1;
    private int codeId;
    private int submitMode;

    public float getActualScore() {
        return actualScore;
    }

    public void setActualScore(float actualScore) {
        this.actualScore = actualScore;
    }

    /**
     * Prints only the ids, the module and the work type, leaving out scores, dates and attempt
     * data. A new instance prints WorkContents{userId=0, userName='null', packageId='0', cId='0',
     * moduleId=0, workType=0, versionId='0', parentVersionId='0'}.
     */
    @Override
    public String toString() {
        return "WorkContents{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", packageId='" + packageId + '\'' +
                ", cId='" + cId + '\'' +
                ", moduleId=" + moduleId +
                ", workType=" + workType +
                ", versionId='" + versionId + '\'' +
                ", parentVersionId='" + parentVersionId + '\'' +
                '}';
    }

    public String getShowScore() {
        return showScore;
    }

    public void setShowScore(String showScore) {
        this.showScore = showScore;
    }

    /**
     * Public String that is independent of workScore and actualScore; nothing in this class turns
     * one into the other.
     */
    public String showScore;

    public String getFeedbackDoWorkId() {
        return feedbackDoWorkId;
    }

    public void setFeedbackDoWorkId(String feedbackDoWorkId) {
        this.feedbackDoWorkId = feedbackDoWorkId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Its own field, separate from commentContent, and each has its own accessors.
     */
    private String comment;//评语


    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public long getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(long submitDate) {
        this.submitDate = submitDate;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getParentVersionId() {
        return parentVersionId;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void setParentVersionId(String parentVersionId) {
        this.parentVersionId = parentVersionId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getRequirementContent() {
        return requirementContent;
    }

    public void setRequirementContent(String requirementContent) {
        this.requirementContent = requirementContent;
    }

    public String getDoWorkId() {
        return doWorkId;
    }

    public void setDoWorkId(String doWorkId) {
        this.doWorkId = doWorkId;
    }

    public int getWorkLong() {
        return workLong;
    }

    public void setWorkLong(int workLong) {
        this.workLong = workLong;
    }

    public String getDoWorkPackageUrl() {
        return doWorkPackageUrl;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public void setDoWorkPackageUrl(String doWorkPackageUrl) {
        this.doWorkPackageUrl = doWorkPackageUrl;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(int submitCount) {
        this.submitCount = submitCount;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCheckedResource() {
        return checkedResource;
    }

    public void setCheckedResource(String checkedResource) {
        this.checkedResource = checkedResource;
    }

    public int getFeedbackCount() {
        return feedbackCount;
    }

    public void setFeedbackCount(int feedbackCount) {
        this.feedbackCount = feedbackCount;
    }


    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    public int getCodeId() {
        return codeId;
    }

    public void setCodeId(int codeId) {
        this.codeId = codeId;
    }

    /**
     * downloadStatus is reached through getDownloadStatus and setDownloadStatus. downLoadProgress
     * is public with no accessor, so it is read and written only as a field.
     */
    private int downloadStatus;
    public int downLoadProgress;

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setWorkScore(float workScore) {
        this.workScore = workScore;
    }

    public float getWorkScore() {
        return workScore;
    }

    public long getNowDate() {
        return nowDate;
    }

    public void setNowDate(long nowDate) {
        this.nowDate = nowDate;
    }

    public int getExamMode() {
        return examMode;
    }

    public void setExamMode(int examMode) {
        this.examMode = examMode;
    }

    public int getSeeWorkMode() {
        return seeWorkMode;
    }

    public void setSeeWorkMode(int seeWorkMode) {
        this.seeWorkMode = seeWorkMode;
    }

    public int getSubmitMode() {
        return submitMode;
    }

    public void setSubmitMode(int submitMode) {
        this.submitMode = submitMode;
    }


    public float getErrorWorkScore() {
        return errorWorkScore;
    }

    public void setErrorWorkScore(float errorWorkScore) {
        this.errorWorkScore = errorWorkScore;
    }

    public float getErrorActualScore() {
        return errorActualScore;
    }

    public void setErrorActualScore(float errorActualScore) {
        this.errorActualScore = errorActualScore;
    }

    public long getErrorSubmitDate() {
        return errorSubmitDate;
    }

    public void setErrorSubmitDate(long errorSubmitDate) {
        this.errorSubmitDate = errorSubmitDate;
    }

    /**
     * Correction-book submission time, stored apart from submitDate.
     */
    private long errorSubmitDate;


    public String getErrorWorkId() {
        return errorWorkId;
    }

    public void setErrorWorkId(String errorWorkId) {
        this.errorWorkId = errorWorkId;
    }

    public String getErrorResource() {
        return errorResource;
    }

    public void setErrorResource(String errorResource) {
        this.errorResource = errorResource;
    }

    public int getShowScoreMode() {
        return showScoreMode;
    }

    public void setShowScoreMode(int showScoreMode) {
        this.showScoreMode = showScoreMode;
    }

    public int getAutoRefuseMode() {
        return autoRefuseMode;
    }

    public void setAutoRefuseMode(int autoRefuseMode) {
        this.autoRefuseMode = autoRefuseMode;
    }

    public int getAutoRefusePercent() {
        return autoRefusePercent;
    }

    public void setAutoRefusePercent(int autoRefusePercent) {
        this.autoRefusePercent = autoRefusePercent;
    }

    /**
     * Compares only packageId, cId, versionId and parentVersionId. For example, items with
     * packageId "12", cId "0", versionId "7" and parentVersionId "0" are equal even if their
     * userId or scores differ. The argument must be a non-null WorkContents, since it is cast
     * without a check, and its four ids must be non-null, since equals is called on them.
     */
    @Override
    public boolean equals(Object o) {
        WorkContents worklist = (WorkContents) o;
        return worklist.getPackageId().equals(this.getPackageId())
                && worklist.getcId().equals(this.getcId())
                && worklist.getVersionId().equals(this.getVersionId())
                && worklist.getParentVersionId().equals(this.getParentVersionId());
    }
}
