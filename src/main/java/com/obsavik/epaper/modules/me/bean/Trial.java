/*
 * Holds trial-use counters for one service: the service id, a type id and two counts, trlalcount
 * and trlalsum, each with plain accessors. No method relates the two counts or checks them, so any
 * int is accepted.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 试用类
 */
public class Trial extends BaseBean {

    private int service_id;
    private int trlalcount;
    private int trlalsum;
    private int trlaltypeId;

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public void setTrlalcount(int trlalcount) {
        this.trlalcount = trlalcount;
    }

    public void setTrlalsum(int trlalsum) {
        this.trlalsum = trlalsum;
    }

    public int getService_id() {
        return service_id;
    }

    public int getTrlalcount() {
        return trlalcount;
    }

    public int getTrlalsum() {
        return trlalsum;
    }

    public void setTrlaltypeId(int trlaltypeId) {
        this.trlaltypeId = trlaltypeId;
    }

    public int getTrlaltypeId() {
        return trlaltypeId;
    }
}
