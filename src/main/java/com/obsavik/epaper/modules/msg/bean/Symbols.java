/*
 * Read-only record for one sound symbol: the symbol text, description, level3, picture and video
 * strings, plus moduleId and packageId as ints and cId and versionId as strings. Nothing here
 * assigns the fields, so unfilled ones read as 0 or null.
 */
package com.obsavik.epaper.modules.msg.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 音标（含讲解视频与资源包位置）
 */
public class Symbols extends BaseBean {

    private String symbols;
    private String description;
    private String level3;
    private String picture;
    private String video;
    private int moduleId;
    private int packageId;
    private String cId;
    private String versionId;

    public String getSymbols() {
        return symbols;
    }

    public String getDescription() {
        return description;
    }

    public String getLevel3() {
        return level3;
    }

    public String getPicture() {
        return picture;
    }

    public String getVideo() {
        return video;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getcId() {
        return cId;
    }

    public String getVersionId() {
        return versionId;
    }
}
