/*
 * Read-only record of one resource: module id, name, type, version and parent version ids, and
 * references to the resource file and the answer file. There are no setters, so strings read as
 * null and moduleId as 0 until filled from outside.
 */
package com.obsavik.epaper.modules.scan.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class QRCodeDetail extends BaseBean {
    private int moduleId;
    private String resourceName;
    private String resourceType;
    private String versionId;
    private String parentVersionId;
    private String resourceFile;
    private String refAnswerFile;

    public int getModuleId() {
        return moduleId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getParentVersionId() {
        return parentVersionId;
    }

    public String getResourceFile() {
        return resourceFile;
    }

    public String getRefAnswerFile() {
        return refAnswerFile;
    }
}
