/*
 * Holds a word plan's state and its word lists, read from a response shaped like the sample below.
 * It keeps day counts, completed and total words, a remaining count, the plan name, the book id, a
 * package url, and two lists of TodayAndReviewWordBean for today's words and for review words.
 * Every field has a plain getter and setter, with no checks and no derived values.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * {
 * "bookId": 21626,
 * "dayCount": 100,
 * "lastday": 7,
 * "review": [
 * {
 * "interpretation": "n. 飞机",
 * "interpretationId": 246569,
 * "wordName": "aircraft"
 * }
 * ],
 * "today": [
 * {
 * "interpretation": "n. 飞机",
 * "interpretationId": 246569,
 * "wordName": "aircraft"
 * }
 * ]
 */

public class PlanAndWorListBean extends BaseBean {
    /**
     * Matches lastday in the sample, where it is 7.
     */
    private int lastday;
    private int dayCount;
    /**
     * Neither completecount nor wordsum appears in the sample; both stay 0 unless set.
     */
    private int completecount;
    private int wordsum;
    /**
     * Not in the sample either; stays 0 unless set.
     */
    private int lastcount;
    private String planName;

    private int bookId;
    /**
     * Not in the sample; stays null unless set.
     */
    private String packageUrl;
    /**
     * Null until set, so callers need a null check before iterating it.
     */
    private List<TodayAndReviewWordBean> today;
    /**
     * Same rule as today: null until set, so check before iterating.
     */
    private List<TodayAndReviewWordBean> review;

    public int getLastday() {
        return lastday;
    }

    public void setLastday(int lastday) {
        this.lastday = lastday;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getCompletecount() {
        return completecount;
    }

    public void setCompletecount(int completecount) {
        this.completecount = completecount;
    }

    public int getWordsum() {
        return wordsum;
    }

    public void setWordsum(int wordsum) {
        this.wordsum = wordsum;
    }

    public int getLastcount() {
        return lastcount;
    }

    public void setLastcount(int lastcount) {
        this.lastcount = lastcount;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public List<TodayAndReviewWordBean> getToday() {
        return today;
    }

    public void setToday(List<TodayAndReviewWordBean> today) {
        this.today = today;
    }

    public List<TodayAndReviewWordBean> getReview() {
        return review;
    }

    public void setReview(List<TodayAndReviewWordBean> review) {
        this.review = review;
    }
}
