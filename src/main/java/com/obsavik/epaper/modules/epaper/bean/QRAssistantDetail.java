/*
 * Carries one resource together with the module context it belongs to. cId, packageId and moduleId
 * are the same kinds of ids as in ModuleInfo, and versionId, parentVersionId, resourceName and
 * resourceType are the same as in ModuleContent. A download address completes it. Unlike the other
 * beans here it does not extend BaseBean and defines no equals, hashCode or toString, so instances
 * compare by identity.
 */
package com.obsavik.epaper.modules.epaper.bean;

public class QRAssistantDetail {
    private String cId;
    private String packageId;
    private int moduleId;
    private String versionId;
    private String resourceName;
    private String parentVersionId;
    private String resourceType;
    /**
     * The only field with no counterpart in ModuleInfo or ModuleContent.
     */
    private String downLoadUrl;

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

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getParentVersionId() {
        return parentVersionId;
    }

    public void setParentVersionId(String parentVersionId) {
        this.parentVersionId = parentVersionId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
