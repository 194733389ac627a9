/*
 * Holds two day counters, a list of date indexes, a date, a user name and a head url. Only the
 * last three have setters, so code can overwrite them after the rest is filled. getDateIndexArr
 * returns the stored list itself, so callers share it.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class LearnCountBean extends BaseBean {
    private int countDay;
    private int dayCount;
    private List<Integer> dateIndexArr;
    private String date;
    private String userName;
    private String headUrl;

    public int getCountDay() {
        return countDay;
    }

    public int getDayCount() {
        return dayCount;
    }

    public List<Integer> getDateIndexArr() {
        return dateIndexArr;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
