/*
 * Holds a service's id, name, logo, period and buy count, with no accessors declared.
 */
package com.obsavik.epaper.modules.bookstore.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class GoodServicesBean extends BaseBean {
    private int serviceId;
    private String serviceName;
    private String logo;
    private String period;
    private int buyNum;
}
