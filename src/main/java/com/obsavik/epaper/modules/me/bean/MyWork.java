/*
 * Describes one assigned homework: book package, publisher, dates, contents, target class, subject
 * and mode flags, each with a getter and setter. As a SelectObject it supplies getId, a number
 * parsed from workId, and getName, a date string built from publishDate. equals and hashCode look
 * only at workId. Lists and sets therefore treat two works with the same workId as one, whatever
 * their other fields hold.
 */
package com.obsavik.epaper.modules.me.bean;

import com.caldario.libs.utils.DateFormat;
import com.obsavik.epaper.bean.SelectObject;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class MyWork extends BaseBean implements SelectObject {

    private static final long serialVersionUID = 8995129117889246902L;

    /**
     * 包id
     */
    private int packageId;
    /**
     * 作业的书名
     */
    private String bookName;
    /**
     * 作业的cover
     */
    private String cover;

    /**
     * 作业生效时间,时间戳
     */
    private long effectiveDate;
    /**
     * 发布人id
     */
    private int publishUserId;
    /**
     * 作业Id
     */
    public String workId = "0";
    /**
     * 学生要做的作业Id
     */
    public String doWorkId = "0";
    /**
     * The plain fields here have no initial values, so strings read null and numbers 0 until set.
     */
    private String workName;
    private String publishUserName;
    private String workMessage;
    private long publishDate;
    private int isDel;
    private int serviceType;
    /**
     * getWorkContents returns this same list, not a copy, and null until setWorkContents runs.
     */
    private List<WorkContents> workContents;
    /** 作业里面包含的内容的数量 */
    private int totalNum;
    /** 是否可以拍照提交（0：拍照，1：录屏） */
    private int submitMode;
    /** 是否将学生答案对老师可见(0不可见，1可见) */
    private int seeWorkMode;
    /** 是否考试模式（0不是，1是考试模式） */
    private int examMode;
    /** 拟合度 及 准确度 */
    private int autoRefuseMode;
    /**
     * autoRefuseMode and autoRefusePercent are stored as given; no range such as 0 to 100 is
     * enforced here.
     */
    private int autoRefusePercent;
    private int showScoreMode;

    public int getShowScoreMode() {
        return showScoreMode;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /** 向哪个班级 布置 */
    public String classId;
    /** 向班级布置 的 时间（时间戳）*/
    public long sendDate;
    /**
     * "SubjectId": 12 //科目id
     */
    public int subjectId;

    /**
     * classId, sendDate, subjectId and contentId are public and also have accessors, so they can
     * be set either way.
     */
    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * "contentId": 12 //教材内容id
     */
    public int contentId;

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentId() {
        return contentId;
    }

    /**
     * Starts as "0", so a fresh object reports id 0 and hashes like any other work with workId
     * "0".
     */
    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getDoWorkId() {
        return doWorkId;
    }

    public void setDoWorkId(String doWorkId) {
        this.doWorkId = doWorkId;
    }


    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public int getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(int publishUserId) {
        this.publishUserId = publishUserId;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public void setPublishUserName(String publishUserName) {
        this.publishUserName = publishUserName;
    }

    public String getWorkMessage() {
        return workMessage;
    }

    public void setWorkMessage(String workMessage) {
        this.workMessage = workMessage;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public List<WorkContents> getWorkContents() {
        return workContents;
    }

    /**
     * effectiveDate and publishDate are longs and are returned unchanged; only getName scales
     * publishDate.
     */
    public long getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(long effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setWorkContents(List<WorkContents> workContents) {
        this.workContents = workContents;
    }


    /**
     * examMode, seeWorkMode and submitMode keep the int codes described on their fields; other
     * values are not rejected.
     */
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

    @Override
    public boolean equals(Object o) {
        // The same object is equal without looking at workId.
        if (this == o) {
            return true;
        }
        // instanceof also admits subclasses of MyWork, and rejects null.
        if (!(o instanceof MyWork)) {
            return false;
        }
        // Compares workId strings only; because workId starts as "0", works whose id was never set
        // are all equal to each other.
        return getWorkId().equals(((MyWork) o).getWorkId());
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal works hash alike; a null workId hashes to 0.
        return getWorkId() == null ? 0 : getWorkId().hashCode();
    }

    @Override
    public long getId() {
        long id = 0;
        try {
            // "123" gives 123; a non-numeric or null workId throws NumberFormatException, which is
            // caught and printed, leaving the default 0.
            id = Long.valueOf(getWorkId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    @Override
    public String getName() {
        // publishDate is multiplied by 1000 before formatting, so a stored 1500 reaches
        // getDateString as 1500000.
        return DateFormat.getDateString(getPublishDate() * 1000);
    }
}
