/*
 * Holds a per-resource-type tally: a resourceType string, of the kind listed in
 * ModuleContent.ResourceType, with an int workCount and a long workLong; it only stores values.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class MyGrade extends BaseBean {
    private String resourceType;
    private int workCount;
    private long workLong;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public long getWorkLong() {
        return workLong;
    }

    public void setWorkLong(long workLong) {
        this.workLong = workLong;
    }

}
