/*
 * Holds a work's doWorkId, typeId, packageId, cId, moduleId, versionId and resourceName, with no
 * accessors declared.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class AddErrbookResponce extends BaseBean {
    private String doWorkId;
    private int typeId;
    private String packageId;
    private String cId;
    private int moduleId;
    private String versionId;
    private String resourceName;
}
