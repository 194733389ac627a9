/*
 * Holds one service package as shown and chosen in a service list: its ids (UserServiceId, UseId,
 * ServiceType), version type, price, purchase and expiry data, display flags, and two pieces of
 * screen state, sign and the selected flag. Nearly every member is a plain accessor over a field,
 * and the capitalised field names are the keys that toString writes through Gson. Selection lives
 * in the single field unSelected, which two pairs of accessors reach. equals compares ServiceType
 * alone, so list lookups treat packages of the same service type as one.
 */
package com.obsavik.epaper.modules.me.bean;

import com.google.gson.Gson;
import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 产品参数类
 */
public class ServiceDetail extends BaseBean {

    private static final long serialVersionUID = -3315825044106061376L;

    /**
     * Starts at -1, so a newly built package counts as having no chosen parameter until setSign
     * stores one.
     */
    private int sign = -1;//    标示选择的参数，-1 未选中

    /**
     * Despite its name, true means selected, and isUnSelected and isSelect both return this same
     * value.
     */
    private boolean unSelected;// 默认状态是未选中，false 未选中， true 选中；

    private boolean isDeleted;//服务包是否已删除

    private boolean IsBuy;//是否购买


    private int SurplusData;//剩余天数

    /**
     * 购买年限
     */
    private double ExpiredYear;

    private String ExpiredStatus;//是否过期

    private long UserServiceId;//userserviceid

    private long UseId;//版本id

    private String UseName;//服务器名称

    private String ServiceTypeName;// [学生版、老师版]

    /**
     * 版本类型， 1:个人， 2:班级， 3:学校
     */
    private int VersionType;

    private String VsersionTypeName;//[班级版、校园版、个人]

    /**
     * 服务类型
     */
    private int ServiceType;


    private String HomeUrl; //website

    private int OntrialCount;

    private int IsShow;//是否在页面显示这个服务

    private String logoUrl;// 默认空，需要根据ServiceType显示相对应图片

    /**
     * Stays -1 until setIsFree stores another value, so an unset value differs from the int
     * default 0.
     */
    private int IsFree = -1;//是不是永久免费

    private int Price;// 价格

    private int salesType;//销售类型

    private String area;//地区

    private boolean bExpired;//是否过期

    private String period; // 一年/两年


    private String ExpireTime;//过期时间

    private boolean IsVip;


    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public int getSalesType() {
        return salesType;
    }

    public int getIsFree() {
        return IsFree;
    }

    public void setIsFree(int isFree) {
        IsFree = isFree;
    }

    public boolean isUnSelected() {
        return unSelected;
    }

    public void setUnSelected(boolean unSelected) {
        this.unSelected = unSelected;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    /**
     * Reads the same field as isUnSelected, so a true from either means the package is selected.
     */
    public boolean isSelect() {
        return unSelected;
    }

    /**
     * Writes the same field as setUnSelected: setSelect(true) followed by isUnSelected() returns
     * true.
     */
    public void setSelect(boolean select) {
        unSelected = select;
    }


    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setBuy(boolean buy) {
        IsBuy = buy;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public long getUserServiceId() {
        return UserServiceId;
    }

    public void setUserServiceId(long userServiceId) {
        UserServiceId = userServiceId;
    }

    public int getVersionType() {
        return VersionType;
    }

    public void setVersionType(int versionType) {
        VersionType = versionType;
    }

    public String getVsersionTypeName() {
        return VsersionTypeName;
    }

    public void setVsersionTypeName(String vsersionTypeName) {
        VsersionTypeName = vsersionTypeName;
    }

    public int getServiceType() {
        return ServiceType;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    public String getServiceTypeName() {
        return ServiceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        ServiceTypeName = serviceTypeName;
    }

    /**
     * Reads the boolean expiry flag, which is separate from the string ExpiredStatus; each is set
     * on its own and nothing here keeps them in step.
     */
    public boolean isbExpired() {
        return bExpired;
    }

    public void setbExpired(boolean bExpired) {
        this.bExpired = bExpired;
    }

    public double getExpiredYear() {
        return ExpiredYear;
    }

    public void setExpiredYear(double expiredYear) {
        ExpiredYear = expiredYear;
    }

    public String getExpiredStatus() {
        return ExpiredStatus;
    }

    public void setExpiredStatus(String expiredStatus) {
        ExpiredStatus = expiredStatus;
    }

    public long getUseId() {
        return UseId;
    }

    public void setUseId(long useId) {
        UseId = useId;
    }

    public String getUseName() {
        return UseName;
    }

    public void setUseName(String useName) {
        UseName = useName;
    }

    public String getHomeUrl() {
        return HomeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        HomeUrl = homeUrl;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    public boolean isBuy() {
        return IsBuy;
    }

    public int getSurplusData() {
        return SurplusData;
    }

    public void setSurplusData(int surplusData) {
        SurplusData = surplusData;
    }


    public int getOntrialCount() {
        return OntrialCount;
    }

    public void setOntrialCount(int ontrialCount) {
        OntrialCount = ontrialCount;
    }

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int isShow) {
        IsShow = isShow;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean isVip() {
        return IsVip;
    }

    public void setVip(boolean vip) {
        IsVip = vip;
    }

    /**
     * Serialises every instance field with Gson into a JSON object keyed by the Java field names,
     * e.g. "sign":-1 and "IsFree":-1 for a new instance. Under Gson's defaults the static
     * serialVersionUID and any null fields are left out.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * 两个服务包是否相同只按 ServiceType 判断
     */
    @Override
    public boolean equals(Object o) {
        // The argument must be a non-null ServiceDetail, because it is cast without an instanceof
        // check. Two packages with ServiceType 3 are equal even when their price, UserServiceId or
        // selection differ.
        ServiceDetail serviceDetail = (ServiceDetail) o;
        return this.getServiceType() == serviceDetail.getServiceType();
    }

    /**
     * Named values to compare against getVersionType(). The nested class shares its name with the
     * VersionType field, which Java allows because type names and field names live in separate
     * namespaces.
     */
    public static class VersionType {
        public static final int VERSION_TYPE_PERSONAL = 1;// 个人版
        public static final int VERSION_TYPE_CLASS = 2;// 班级版
        public static final int VERSION_TYPE_SCHOOL = 3;// 学校版
    }
}
