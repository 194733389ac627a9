/*
 * Plain data holder for one recharge record, with a number, user id and name, status, amount, type
 * and date, each exposed through a getter and setter. Its only logic is toString, which renders
 * the whole object as JSON with Gson.
 */
package com.obsavik.mobilepay.bean;

import com.google.gson.Gson;

public class Recharge {
    /**
     * The fields start with capital letters, and Gson by default uses field names as JSON keys, so
     * the output keys are spelled exactly like this, e.g. "RechargeNo".
     */
    private String RechargeNo;
    private long UserId;
    private String UserName;
    private int Status;
    private double RechargeAmount;
    private int RechargeType;
    private String RechargeDate;

    public String getRechargeNo() {
        return RechargeNo;
    }

    public void setRechargeNo(String rechargeNo) {
        RechargeNo = rechargeNo;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public double getRechargeAmount() {
        return RechargeAmount;
    }

    public void setRechargeAmount(double rechargeAmount) {
        RechargeAmount = rechargeAmount;
    }

    public int getRechargeType() {
        return RechargeType;
    }

    public void setRechargeType(int rechargeType) {
        RechargeType = rechargeType;
    }

    public String getRechargeDate() {
        return RechargeDate;
    }

    public void setRechargeDate(String rechargeDate) {
        RechargeDate = rechargeDate;
    }

    @Override
    public String toString() {
        // A new Gson instance is built on each call, and default Gson leaves null fields such as
        // an unset RechargeDate out of the output.
        String json = new Gson().toJson(this);
        return json;
    }
}
