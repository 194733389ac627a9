/*
 * Holds one book entry from a search, mostly as public fields for ids, location, names, cover,
 * sort order and int flags. The public fields are read and written directly, with no accessors.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class SearchingBookBean extends BaseBean {
    public int isFree;
    public int grade;
    public String packageId;
    public int cityId;
    public int teamId;
    public String productId;
    public int provId;
    public int period;
    public String productName;
    public int packageType;
    public String bookIntro;
    public String cover;
    /**
     * isFree, required and isBookCase are ints rather than booleans, like bookType.
     */
    public int bookType;//bookType	1-不需要下载 2-需要下载
    public int sort;
    public int required;
    public String cityName;
    private EpaperInfo.Server server;
    public int appId;
    private String teamName;
    public String provName;
    public int isBookCase;
}
