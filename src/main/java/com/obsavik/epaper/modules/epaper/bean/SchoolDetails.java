package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class SchoolDetails extends BaseBean {
    private int schoolId;
    private String schoolName;
    private String schoolArea;
    private String areaName;
    private String zoneStr;
    private String key;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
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
