/*
 * Serializable bag of the values a sign request carries: brand id, user name and id, goods count,
 * total fee and service id. It is held inside PayDetail and travels with it through intent extras,
 * so it and every field added here must stay serializable.
 */
package com.obsavik.mobilepay.bean;

import java.io.Serializable;

/**
 * Parameters sent to the server to sign an order.
 */
public class SignParms implements Serializable {
	private int brandId;
	private String userName;
	private long userId;
	private int goods_num;
	private double total_fee;
	private String serviceId;

	public int getBrandId() { return brandId; }
	public void setBrandId(int brandId) { this.brandId = brandId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }
	public int getGoods_num() { return goods_num; }
	public void setGoods_num(int goods_num) { this.goods_num = goods_num; }
	public double getTotal_fee() { return total_fee; }
	public void setTotal_fee(double total_fee) { this.total_fee = total_fee; }
	public String getServiceId() { return serviceId; }
	public void setServiceId(String serviceId) { this.serviceId = serviceId; }
}
