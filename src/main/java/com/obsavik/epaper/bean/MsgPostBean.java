package com.obsavik.epaper.bean;

import java.util.List;

/**
 * Body of the message-list request: brand, user and the last seen id per message group.
 */
public class MsgPostBean {

    private int brandId;
    private long userId;
    private List<MsgtypeBean> msgtypeList;

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setMsgtypeList(List<MsgtypeBean> msgtypeList) {
        this.msgtypeList = msgtypeList;
    }
}
