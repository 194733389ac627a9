/*
 * Book or service entry from the search lists. EpaperRequest asks for it as BasePaging<NewBook> in
 * getBookOrServiceList and getBookOrServiceListByType. serviceName and buyNum have only getters,
 * so only parsing fills them. Here period is a String, whereas EpaperInfo keeps period as an int
 * next to a periodName.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class NewBook extends BaseBean {
    private int serviceId;
    private String serviceName;
    private int salesType;
    private String gradeName;
    private String period;
    private String logo;
    private int buyNum;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getBuyNum() {
        return buyNum;
    }
}
