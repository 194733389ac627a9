/*
 * Pairs a user id and a brand id with the background image URL used when changing or saving a
 * class background. The accessors store and return values unchanged, and backGround is null until
 * it is set.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 班级背景更换用或者保存类
 */
public class UserBg extends BaseBean {
    private int brandId;//品种
    private int user_id;//用户id
    private String backGround;//背景url

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getBackGround() {
        return backGround;
    }

    public void setBackGround(String backGround) {
        this.backGround = backGround;
    }
}
