/*
 * Holds a catalogue: a free-download flag, a package description, period and publish values and
 * the list of catalogue entries. Each private field has a getter and setter pair that stores and
 * returns the value or reference unchanged, with no copying or range checks.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class CatelogBean extends BaseBean {

    /**
     * Fixed serialization version id. Changing it breaks deserializing instances that were saved
     * with the old value.
     */
    private static final long serialVersionUID = 4452568659283965361L;

    /**
     * 是否免费 下载
     */
    private int isFree;

    /**
     * Returns the int flag as stored. No value range is enforced, so callers must not assume 0 or
     * 1.
     */
    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }


    private int isdesc;
    private PackagesBean packages;
    private int periods;
    private int published;
    private List<CatalogueInfo> catalogues;

    public void setIsdesc(int isdesc) {
        this.isdesc = isdesc;
    }

    public int getIsdesc() {
        return isdesc;
    }

    public void setCatalogues(List<CatalogueInfo> catalogues) {
        this.catalogues = catalogues;
    }

    public List<CatalogueInfo> getCatalogues() {
        return catalogues;
    }

    public PackagesBean getPackages() {
        return packages;
    }

    public void setPackages(PackagesBean packages) {
        this.packages = packages;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    public int getPublished() {
        return published;
    }
}
