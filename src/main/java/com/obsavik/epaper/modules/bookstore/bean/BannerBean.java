/*
 * Data holder for one bookstore banner: an ID, a name, a link address and link type, an image
 * reference in photo, a sales type and the ID of the linked item in serviceId. It only stores the
 * values it is given and does not check or interpret any of the integer codes. Fields it never
 * receives keep Java defaults, null for strings and 0 for ints.
 */
package com.obsavik.epaper.modules.bookstore.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class BannerBean extends BaseBean {
    private int advertiseId;
    private String bannerName;
    private String linkAddress;
    /**
     * Integer code whose meanings are defined outside this class; it is stored exactly as
     * received.
     */
    private int linkType;
    private String photo;
    private int salesType;
    private int serviceId;//商品Id

    public int getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(int advertiseId) {
        this.advertiseId = advertiseId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceId() {
        return serviceId;
    }
}
