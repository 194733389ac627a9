/*
 * Holds a school's id and name. Equality and hash use schoolId only, so two records with the same
 * id but different names are equal.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 学校信息
 */
public class SchoolDetail extends BaseBean {

    private static final long serialVersionUID = 1L;

    private int schoolId;
    private String schoolName;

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

    @Override
    public boolean equals(Object o) {
        // For example, two objects with schoolId 12 and different names compare equal.
        return o instanceof SchoolDetail && ((SchoolDetail) o).schoolId == schoolId;
    }

    @Override
    public int hashCode() {
        // Returns schoolId itself as the hash, matching what equals compares.
        return schoolId;
    }
}
