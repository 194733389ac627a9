/*
 * Immutable pair of a period name and a version name, fixed by the constructor. There are no null
 * checks, so nulls pass through to the getters.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class PeriodVersionBean extends BaseBean {
    private String periodName;
    private String versionName;

    public PeriodVersionBean(String periodName, String versionName) {
        this.periodName = periodName;
        this.versionName = versionName;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getVersionName() {
        return versionName;
    }
}
