/*
 * Read-only holder of a url, an integer type, a code name and QRCodeDetail entries. The list
 * getter returns the stored list itself, or null.
 */
package com.obsavik.epaper.modules.scan.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class QRCodeInfo extends BaseBean {
    private String url;
    private int type;
    private String codeName;
    private List<QRCodeDetail> resourceList;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getCodeName() {
        return codeName;
    }

    public List<QRCodeDetail> getResourceList() {
        return resourceList;
    }
}
