/*
 * One bookcase removal item made of a product id and a service id.
 * EpaperRequest.setDelBookcaseToServerByList turns a list of these into JSON for its delParam
 * string.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class DeleteEP extends BaseBean {
    private String productId;
    private int serviceId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
