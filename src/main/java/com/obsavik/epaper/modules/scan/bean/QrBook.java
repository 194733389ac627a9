/*
 * Read-only description of a book package: numeric package id, name, intro and cover, plus grade,
 * period, product, subject and package type. gradeId is a String while the other ids are ints, so
 * comparisons must convert. Unset ints read as 0 and strings as null.
 */
package com.obsavik.epaper.modules.scan.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class QrBook extends BaseBean {
    private int packageId;
    private String packageName;
    private String bookIntro;
    private String cover;
    private String gradeId;
    private int packageType;
    private int periodId;
    private int productId;
    private int subjectId;

    public int getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBookIntro() {
        return bookIntro;
    }

    public String getCover() {
        return cover;
    }

    public String getGradeId() {
        return gradeId;
    }

    public int getPackageType() {
        return packageType;
    }

    public int getPeriodId() {
        return periodId;
    }

    public int getProductId() {
        return productId;
    }

    public int getSubjectId() {
        return subjectId;
    }
}
