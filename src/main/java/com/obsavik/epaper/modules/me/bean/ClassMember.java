/*
 * One class member row with user id, name and avatar address, all read through getters only.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 班级成员列表项
 */
public class ClassMember extends BaseBean {

    private long userId;
    private String userName;
    private String avatar;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}
