/*
 * Carries an int event code, plus optional paper info, a selection flag and a product id. The code
 * is set by the constructor and can be replaced with setEvent. The other fields stay null or false
 * until their setters run.
 */
package com.obsavik.epaper.bean;

import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;

public class AddEvent {

 private EpaperInfo epaperInfo;
 private boolean isSelect;
 private  int event;
 private String productId;

    public void setEpaperInfo(EpaperInfo epaperInfo) {
        this.epaperInfo = epaperInfo;
    }

    public EpaperInfo getEpaperInfo() {
        return epaperInfo;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }



    public boolean isSelect() {
        return isSelect;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * This is the only constructor, so every instance carries an event code from the start.
     */
    public AddEvent(int event) {
        this.event = event;
    }
    public int getEvent() {
        return event;
    }
}
