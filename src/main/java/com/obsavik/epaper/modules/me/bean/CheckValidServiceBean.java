/*
 * Public-field record of one service from the subscription check, holding its name, logo,
 * descriptions, pricing and period codes, trial days, group details and creator; it has no
 * methods.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class CheckValidServiceBean extends BaseBean {
    public int id;
    public String name;
    public String logo;
    public String description;
    public String desc;
    public int gWsType;
    public int priceType;
    public int period;
    public int allowTryOutDays;
    public int isExam;
    public int businnerId;
    public String createTime;
    public String createUserId;
    public String createUserName;
    public String gGroupName;
    public String gGroupPage;
    public int gGroupState;
    public String area;
    public int channelId;
}
