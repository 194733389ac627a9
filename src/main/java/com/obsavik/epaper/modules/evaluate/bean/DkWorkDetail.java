/*
 * Full detail of one check-in work item: its text and media, rule, day and date numbers, status
 * code, today's date entry, the user's own record and the per-day list. The constructor fills
 * every field except publishUserName, which only its setter assigns. Nested objects and the list
 * are kept by reference, so changes made through a getter's result reach this object.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class DkWorkDetail extends BaseBean {
    private String workId;//string 内容id  详情中不用
    private String workName;//是 内容名称，历史中不用
    private String workDetails;//是 内容详情
    /**
     * The video, audio and picture fields each hold one String, and this class does no splitting
     * or parsing of them.
     */
    private String vedios;//否 内容的视频
    private String audios;//否 内容的音频
    private String pictures;//否 内容的图片
    private String dkRule;//是 打卡规则，后台管理设置的参数拼接成的。比如：***方格操场打卡视频，只能从微信分享进入。
    private int dkdays;//是 打卡的连续天数要求
    private int sendDate;//是 发送的日期
    /**
     * Held as an int as given; nothing here counts it down or compares it with sendDate.
     */
    private int effectiveDate;//是 打卡有效期，比如***天内完成。//已结束计时器要停
    private int totalNum;//是 已打卡人数
    /**
     * Status is a raw int code with no enum or range check, so a code outside the listed ones is
     * stored as is.
     */
    private int isStart;//是 0代表未开始，
                            // 1代表已开始，
                            // 10代表已结束，
                            // 2是代表未开始用户已报名，
                            // 3代表开始后用户已报名，12代表结束了但是用户打卡成功了。
                            // 22代表报名成功未开始
    private int todayIsDkDay;//是 今天是否是打卡日（没有数据的天数不可点，可以点的话如果是未打卡则为终点，如果是打卡日则为绿点）
                            //itemselectRepeat中用
    private String publishUserName;
    private TodayDate todayDate;
    private MyDkWork myDkWork;
    private List<DKWorkDays> dkworkdays;

    /**
     * Parameters follow the field order, 16 in all, with publishUserName left out; swapping
     * neighbouring ints such as sendDate and effectiveDate still compiles, so match positions with
     * care.
     */
    public DkWorkDetail(String workId, String workName, String workDetails, String vedios,
                        String audios, String pictures, String dkRule, int dkdays, int sendDate,
                        int effectiveDate, int totalNum, int isStart, int todayIsDkDay,
                        TodayDate todayDate, MyDkWork myDkWork, List<DKWorkDays> dkworkdays) {
        this.workId = workId;
        this.workName = workName;
        this.workDetails = workDetails;
        this.vedios = vedios;
        this.audios = audios;
        this.pictures = pictures;
        this.dkRule = dkRule;
        this.dkdays = dkdays;
        this.sendDate = sendDate;
        this.effectiveDate = effectiveDate;
        this.totalNum = totalNum;
        this.isStart = isStart;
        this.todayIsDkDay = todayIsDkDay;
        // The same TodayDate instance is kept, not a copy, so it may be shared with whatever
        // object it came from.
        this.todayDate = todayDate;
        this.myDkWork = myDkWork;
        // The list reference is stored as passed; a null list stays null and getDkworkdays returns
        // null.
        this.dkworkdays = dkworkdays;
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

    public String getWorkDetails() {
        return workDetails;
    }

    public void setWorkDetails(String workDetails) {
        this.workDetails = workDetails;
    }

    public String getVedios() {
        return vedios;
    }

    public void setVedios(String vedios) {
        this.vedios = vedios;
    }

    public String getAudios() {
        return audios;
    }

    public void setAudios(String audios) {
        this.audios = audios;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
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

    public MyDkWork getMyDkWork() {
        return myDkWork;
    }

    public void setMyDkWork(MyDkWork myDkWork) {
        this.myDkWork = myDkWork;
    }

    public List<DKWorkDays> getDkworkdays() {
        return dkworkdays;
    }

    public void setDkworkdays(List<DKWorkDays> dkworkdays) {
        this.dkworkdays = dkworkdays;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public void setPublishUserName(String publishUserName) {
        this.publishUserName = publishUserName;
    }
}
