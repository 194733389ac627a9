/*
 * Describes one class member with id, name, mobile, a rote number and an isAdmin int. Both ints
 * are returned raw, so any test on their combination is done by the caller.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 班级成员（rote 2 且 isAdmin 1 为班主任）
 */
public class Member extends BaseBean {

    private long userId;
    private String userName;
    private String mobile;
    private int rote;
    private int isAdmin;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getRote() {
        return rote;
    }

    public int getIsAdmin() {
        return isAdmin;
    }
}
