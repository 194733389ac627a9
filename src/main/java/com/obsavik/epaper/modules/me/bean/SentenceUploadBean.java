/*
 * Carries the six values sent when uploading a result for one module of the kinds listed in the
 * class comment: the version id and its parent version id, the resource name and type, the content
 * id and the score. It can be built in one step with the six-argument constructor, or filled field
 * by field after the no-argument constructor. The getters only read back what was set, and nothing
 * is checked or defaulted beyond Java's zero and null.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 友课版本号，测评单元， 对话，口语，物理等 类型的模块上传时候用此类
 */
public class SentenceUploadBean extends BaseBean {
    private String versionId;

    private String resourceName;
    private String parentVersionId;
    private String resourceType;
    /**
     * Stays 0 when the no-argument constructor is used and setContentId is never called.
     */
    private int contentId;
    private float workScore;

    public SentenceUploadBean() {
    }

    /**
     * Arguments are stored as given and in this order, so a null string stays null.
     */
    public SentenceUploadBean(String versionId, String resourceName,
                              String parentVersionId, String resourceType,
                              int contentId, float workScore) {
        super();
        this.versionId = versionId;
        this.resourceName = resourceName;
        this.parentVersionId = parentVersionId;
        this.resourceType = resourceType;
        this.contentId = contentId;
        this.workScore = workScore;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setParentVersionId(String parentVersionId) {
        this.parentVersionId = parentVersionId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setWorkScore(float workScore) {
        this.workScore = workScore;
    }

    public String getVersionId() {
        return versionId;
    }

    public float getWorkScore() {
        return workScore;
    }

    public int getContentId() {
        return contentId;
    }

    public String getParentVersionId() {
        return parentVersionId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

}
