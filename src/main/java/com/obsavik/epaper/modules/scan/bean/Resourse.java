/*
 * One entry in EpaperQRInfo's resource list: module id and name, resource name, type and url,
 * version id, and a file size kept as a String. It has getters only, so unset strings read as null
 * and moduleId as 0.
 */
package com.obsavik.epaper.modules.scan.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class Resourse extends BaseBean {
    private int moduleId;
    private String moduleName;
    private String resourceName;
    private String resourceType;
    private String resourceUrl;
    private String versionId;
    private String fileSize;

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getFileSize() {
        return fileSize;
    }
}
