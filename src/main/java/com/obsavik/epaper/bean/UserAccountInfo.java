/*
 * Stores a user account: id, password, avatar, phone number, school, names and login flags, each
 * behind a getter and setter. isPhonelogin and isCurrentLogin are boxed Booleans that start at
 * false. They become null only if a caller passes null to their setters. isQuickLogin is a
 * primitive and always has a value. toString hides the password and prints only part of the state.
 */
package com.obsavik.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class UserAccountInfo extends BaseBean {

    private static final long serialVersionUID = -4067547060527472353L;

    private long userId;
    private String userPwd;
    private String avatar;
    private boolean isQuickLogin;//记录是否是快速登录

    private String phoneNumber;
    /**
     * Boxed, so getPhonelogin can return null after setPhonelogin(null). Unboxing that result
     * would then throw NullPointerException.
     */
    private Boolean isPhonelogin = false;
    private Boolean isCurrentLogin = false;
    private long schoolId;
    private String schoolName;

    public String getRealUserName() {
        return realUserName;
    }

    public void setRealUserName(String realUserName) {
        this.realUserName = realUserName;
    }

    private String realUserName;
    private String nickName;//昵称

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Returns the primitive field, so the result is false until setQuickLogin(true) is called.
     */
    public boolean getQuickLogin() {
        return isQuickLogin;
    }

    public void setQuickLogin(boolean quickLogin) {
        isQuickLogin = quickLogin;
    }
    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }


    public Boolean getCurrentLogin() {
        return isCurrentLogin;
    }

    public void setCurrentLogin(Boolean currentLogin) {
        isCurrentLogin = currentLogin;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Boolean getPhonelogin() {
        return isPhonelogin;
    }

    public void setPhonelogin(Boolean phonelogin) {
        isPhonelogin = phonelogin;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // Prints "***" in place of userPwd, so the password never appears in the output. School,
        // real name, nickname and the quick-login flag are left out.
        return "UserAccountInfo{" +
                "userId=" + userId +
                ", userPwd='***'" +
                ", avatar='" + avatar + '\'' +
                ", isPhonelogin=" + isPhonelogin +
                ", isCurrentLogin=" + isCurrentLogin +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }

    /**
     * Exposes the private serialVersionUID constant as a static value.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
