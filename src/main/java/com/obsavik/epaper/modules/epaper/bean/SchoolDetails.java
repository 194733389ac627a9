package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * A school of the area list and the school search. Its id is a long: the school screens hand it
 * back to the login screen, which reads it with getLongExtra.
 */
public class SchoolDetails extends BaseBean {
    private long schoolId;
    private String schoolName;
    private String schoolArea;
    private String areaName;
    private String zoneStr;
    private String key;

    public long getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolArea() {
        return schoolArea;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getZoneStr() {
        return zoneStr;
    }

    public void setZoneStr(String zoneStr) {
        this.zoneStr = zoneStr;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
