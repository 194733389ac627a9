/*
 * Summary of one check-in work item: its ids, rule, day and date ints, participant count, status
 * code and today's date entry. It has the same fields as DkWorkDetail minus the content text,
 * media, publisher, the user's record and the day list, so shared values can be copied one to one.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class UserDkWork extends BaseBean {
    private String workId;//string	内容id
    private String workName;//string	内容名称，历史中不用
    private String dkRule;//String	打卡规则，后台管理设置的参数拼接成的。比如：***方格操场打卡视频，只能从微信分享进入。
    private int dkdays;//Int	打卡的连续天数要求
    private int sendDate;//Int	发送的日期
    /**
     * These counts are plain ints; nothing here relates effectiveDate to sendDate or to today.
     */
    private int effectiveDate;//Int	打卡有效期，比如***天内完成
    private int totalNum;//Int	已打卡人数
    /**
     * 1代表已开始，0代表未开始，10代表已结束
     * ，2是代表未开始用户已报名，3代表开始后用户已报名，
     * 12代表结束了但是用户打卡成功了。22代表报名成功未开始
     */
    private int isStart;
    /**
     * itemselectRepeat中用
     */
    private int todayIsDkDay;//Int	今天是否是打卡日（没有数据的天数不可点，可以点的话如果是未打卡则为终点，如果是打卡日则为绿点）
    /**
     * itemselectRepeat中用
     */
    private TodayDate todayDate;
    /**
     * Ten parameters in field order; several neighbouring ints share a type, so a wrong position
     * still compiles and stores the wrong value.
     */
    public UserDkWork(String workId, String workName, String dkRule, int dkdays, int sendDate, int effectiveDate, int totalNum,
                     int isStart, int todayIsDkDay, TodayDate todayDate) {
        this.workId = workId;
        this.workName = workName;
        this.dkRule = dkRule;
        this.dkdays = dkdays;
        this.sendDate = sendDate;
        this.effectiveDate = effectiveDate;
        this.totalNum = totalNum;
        this.isStart = isStart;
        this.todayIsDkDay = todayIsDkDay;
        // Stores the given TodayDate reference itself, so a caller that keeps it can still change
        // it.
        this.todayDate = todayDate;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getDkRule() {
        return dkRule;
    }

    public void setDkRule(String dkRule) {
        this.dkRule = dkRule;
    }

    public int getDkdays() {
        return dkdays;
    }

    public void setDkdays(int dkdays) {
        this.dkdays = dkdays;
    }

    public int getSendDate() {
        return sendDate;
    }

    public void setSendDate(int sendDate) {
        this.sendDate = sendDate;
    }

    public int getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(int effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    public int getTodayIsDkDay() {
        return todayIsDkDay;
    }

    public void setTodayIsDkDay(int todayIsDkDay) {
        this.todayIsDkDay = todayIsDkDay;
    }

    public TodayDate getTodayDate() {
        return todayDate;
    }

    public void setTodayDate(TodayDate todayDate) {
        this.todayDate = todayDate;
    }
}
