/*
 * Holds five int values about today's check-in entry; the constructor sets all of them together
 * and each has its own setter.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class TodayDate extends BaseBean {
    private int dateId;
    private int updateDate;
    private int dkDateNum;
    private int dkDate;
    private int dkNum;

    /**
     * Parameters come in a different order from the fields (dateId, dkDateNum, dkDate, updateDate,
     * dkNum), so updateDate is fourth, not second; a mix-up compiles but stores swapped values.
     */
    public TodayDate(int dateId ,int dkDateNum ,int dkDate,int updateDate,int dkNum) {
        this.dateId = dateId;
        this.dkDateNum = dkDateNum;
        this.dkDate = dkDate;
        this.updateDate = updateDate;
        this.dkNum = dkNum;
    }

    public int getDateId() {
        return dateId;
    }

    public void setDateId(int dateId) {
        this.dateId = dateId;
    }

    public int getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(int updateDate) {
        this.updateDate = updateDate;
    }

    public int getDkDateNum() {
        return dkDateNum;
    }

    public void setDkDateNum(int dkDateNum) {
        this.dkDateNum = dkDateNum;
    }

    public int getDkDate() {
        return dkDate;
    }

    public void setDkDate(int dkDate) {
        this.dkDate = dkDate;
    }

    public int getDkNum() {
        return dkNum;
    }

    public void setDkNum(int dkNum) {
        this.dkNum = dkNum;
    }
}
