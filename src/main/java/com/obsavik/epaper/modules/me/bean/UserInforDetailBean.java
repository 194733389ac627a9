/*
 * Read-only user record of userId, realName, avatar and an int level; nothing here assigns them,
 * so unfilled fields read as 0 or null.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 用户详细信息
 */
public class UserInforDetailBean extends BaseBean {

    private long userId;
    private String realName;
    private String avatar;
    private int level;

    public long getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }
}
