/*
 * Identifies one submitted part of a recording by three strings: a session id, the versionId of
 * the item and a part id. It only stores them.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class RecordSubmitPart extends BaseBean {
    private String sessionId;
    private String versionId;

    private String partId;


    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getPartId() {
        return partId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
