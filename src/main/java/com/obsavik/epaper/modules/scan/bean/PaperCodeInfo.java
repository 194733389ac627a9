/*
 * BaseBean holding what a scanned paper code identifies: a code id, version id, package id,
 * reading id and display name, each with a getter and a setter.
 */
package com.obsavik.epaper.modules.scan.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class PaperCodeInfo extends BaseBean {
    //阅读的id
    private String cId;

    //二维码唯一id
    private int codeId;

    //版本id
    private String versionId;

    //阅读的packageId
    private String packageId;

    //二维码展示名称
    private String resourceName;

    public int getCodeId() {
        return codeId;
    }

    public void setCodeId(int id) {
        this.codeId = id;
    }

    public String getVersionId() {
        return versionId;
    }

    /**
     * The argument is stored as versionId despite its parameter name, and packageId is not
     * touched.
     */
    public void setVersionId(String packageId) {
        this.versionId = packageId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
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
}
