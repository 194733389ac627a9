/*
 * A serializable holder for the three values the checkout screen fills in before it builds the
 * Alipay order string: the partner id, the seller account and a generated trade number.
 */
package com.obsavik.mobilepay.bean;

import java.io.Serializable;

/**
 * The Alipay order: merchant partner id, seller account and the trade number.
 */
public class OrderInfo implements Serializable {
	private String partner;
	private String selleremail;
	/**
	 * The checkout screen builds this from the user id followed by the current time in
	 * milliseconds.
	 */
	private String rechargeNo;

	public OrderInfo() {
	}

	public OrderInfo(String partner, String selleremail, String rechargeNo) {
		this.partner = partner;
		this.selleremail = selleremail;
		this.rechargeNo = rechargeNo;
	}

	public String getPartner() { return partner; }
	public void setPartner(String partner) { this.partner = partner; }
	public String getSelleremail() { return selleremail; }
	public void setSelleremail(String selleremail) { this.selleremail = selleremail; }
	public String getRechargeNo() { return rechargeNo; }
	public void setRechargeNo(String rechargeNo) { this.rechargeNo = rechargeNo; }
}
