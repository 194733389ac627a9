/*
 * Write-only holder of a work's ids and user: each of its seven fields has a setter and no getter,
 * so callers fill it step by step, and any field left unset stays 0 for the ints and long or null
 * for the strings.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class Work extends BaseBean {
    private String doWorkId;
    private int typeId;
    private int brandId;
    private String cId;
    private int moduleId;
    private String packageId;
    private long userId;

    public void setDoWorkId(String doWorkId) {
        this.doWorkId = doWorkId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
