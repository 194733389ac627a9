/*
 * One day entry of a check-in schedule, holding its date values, whether the user checked in that
 * day, and the work info tied to it; DkWorkDetail carries a list of these.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class DKWorkDays extends BaseBean{
    private DoDKWorkInfo doDkWorkInfo;
    private int dateId;
    private int dkDateNum;
    private int dkDate;
    /**
     * 0表示未打卡，1表示已打卡,
     */
    private int isDk;

    public DoDKWorkInfo getDoDkWorkInfo() {
        return doDkWorkInfo;
    }

    public void setDoDkWorkInfo(DoDKWorkInfo doDkWorkInfo) {
        this.doDkWorkInfo = doDkWorkInfo;
    }

    public int getDateId() {
        return dateId;
    }

    public void setDateId(int dateId) {
        this.dateId = dateId;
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

    public int getIsDk() {
        return isDk;
    }

    public void setIsDk(int isDk) {
        this.isDk = isDk;
    }
}
