package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.epaper.modules.me.bean.SchoolDetail;

public class SchoolDetails extends SchoolDetail {
    private String schoolArea;
    private String areaName;
    private String zoneStr;
    private String key;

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
