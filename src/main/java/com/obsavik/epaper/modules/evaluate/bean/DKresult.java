/*
 * Wraps a single do-work id; the only constructor requires that id, and the setter can replace it
 * later.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class DKresult extends BaseBean {
    private String doWorkId;

    public DKresult(String doWorkId){
        this.doWorkId = doWorkId ;
    }

    public String getDoWorkId() {
        return doWorkId;
    }

    public void setDoWorkId(String doWorkId) {
        this.doWorkId = doWorkId;
    }
}
