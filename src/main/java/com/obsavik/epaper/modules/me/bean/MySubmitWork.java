/*
 * Holds one submitted work as listed: ids for the work, package, resource and versions, the
 * submitting user, score, time spent, package URL, work status, submit date and submit status.
 * Every field has a plain getter and setter that neither checks nor converts its value. Each
 * getter therefore returns exactly what was last set, or the Java default of 0 or null.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class MySubmitWork extends BaseBean {

    /**
     * doWordId : 0
     * packageId : 0
     * cld : 0
     * moduleld : 1050
     * versionId : 0
     * parentVersionId : 0
     * resourceName :
     * resourceType : 00
     * workId : 0
     * actualScore : 0
     * workLong : 0
     * doWorkPackageUrl :
     * workStatus : 1
     * submitDate : 1431621353
     */

    private String doWordId;
    /**
     * userId, userName and submitStatus are absent from the sample above; left unset they read as
     * 0 or null.
     */
    private int userId;
    private String userName;
    /**
     * packageId is a string here, unlike the int packageId in MyWork.
     */
    private String packageId;
    /**
     * Field and accessor names keep the spellings doWordId, cld and moduleld, so code using them
     * must match those names exactly.
     */
    private String cld;
    private int moduleld;
    private String versionId;
    private String resourceName;
    private String parentVersionId;
    private String resourceType;
    private String workId;
    /**
     * actualScore is a float, so fractional scores survive; workLong and submitDate are ints.
     */
    private float actualScore;
    private int workLong;
    /**
     * Empty in the sample above; no URL format is checked.
     */
    private String doWorkPackageUrl;
    /**
     * workStatus and submitStatus are separate ints; nothing here links one to the other.
     */
    private int workStatus;
    /**
     * An int, so it holds values up to 2147483647; the sample's 1431621353 fits.
     */
    private int submitDate;
    private int submitStatus;

    public String getDoWordId() {
        return doWordId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getCld() {
        return cld;
    }

    public int getModuleld() {
        return moduleld;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getParentVersionId() {
        return parentVersionId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getWorkId() {
        return workId;
    }

    public float getActualScore() {
        return actualScore;
    }

    public int getWorkLong() {
        return workLong;
    }

    public String getDoWorkPackageUrl() {
        return doWorkPackageUrl;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public int getSubmitDate() {
        return submitDate;
    }

    public void setDoWordId(String doWordId) {
        this.doWordId = doWordId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setCld(String cld) {
        this.cld = cld;
    }

    public void setModuleld(int moduleld) {
        this.moduleld = moduleld;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setParentVersionId(String parentVersionId) {
        this.parentVersionId = parentVersionId;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setActualScore(float actualScore) {
        this.actualScore = actualScore;
    }

    public void setWorkLong(int workLong) {
        this.workLong = workLong;
    }

    public void setDoWorkPackageUrl(String doWorkPackageUrl) {
        this.doWorkPackageUrl = doWorkPackageUrl;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public void setSubmitDate(int submitDate) {
        this.submitDate = submitDate;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(int submitStatus) {
        this.submitStatus = submitStatus;
    }
}
