/*
 * Serializable carrier of one purchase, passed between the checkout and status screens as an
 * intent extra. It holds the item name, icon, unit price, coupon amount, quantity, buyer data and
 * signing parameters. The checkout screen reads price, amount, number, name, icon, userId and
 * buyMsgs from it, and getTotal derives the sum to pay.
 */
package com.obsavik.mobilepay.bean;

import com.caldario.libs.utils.volley.BaseRequest;

import java.io.Serializable;
import java.util.List;

/**
 * What the checkout screen sells: item, price, buyer and the order data to sign.
 */
public class PayDetail implements Serializable {
	/**
	 * A fixed serialization id, so an instance put into an intent extra reads back with the same
	 * class version on both sides.
	 */
	private static final long serialVersionUID = 1L;
	private BaseRequest.VerifyInfo verifyInfo;
	private long userId;
	private String keyCode;
	/**
	 * Subtracted from price per item, both in getTotal and in the unit price the checkout screen
	 * shows. It is a float and is widened to double when subtracted.
	 */
	private float amount;
	private String buymsg;
	private String username;
	private String name;
	private String icon;
	private double price;
	private String desc;
	/**
	 * getTotal counts zero or a negative number as one, while the checkout screen shows the raw
	 * value.
	 */
	private int number;
	private String notifyUrl;
	private int buyType;
	private String titleRight;
	private String secondText;
	private SignParms singParms;
	/**
	 * When set, the checkout screen joins these with "&" and signs the MD5 of that text instead of
	 * the order string.
	 */
	private List<String> buyMsgs;
	private int typeId;
	private int isBuy;

	public BaseRequest.VerifyInfo getVerifyInfo() { return verifyInfo; }
	public void setVerifyInfo(BaseRequest.VerifyInfo verifyInfo) { this.verifyInfo = verifyInfo; }
	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }
	public String getKeyCode() { return keyCode; }
	public void setKeyCode(String keyCode) { this.keyCode = keyCode; }
	public float getAmount() { return amount; }
	public void setAmount(float amount) { this.amount = amount; }
	public String getBuymsg() { return buymsg; }
	public void setBuymsg(String buymsg) { this.buymsg = buymsg; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public double getPrice() { return price; }
	public void setPrice(double price) { this.price = price; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public int getNumber() { return number; }
	public void setNumber(int number) { this.number = number; }
	public String getNotifyUrl() { return notifyUrl; }
	public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
	public int getBuyType() { return buyType; }
	public void setBuyType(int buyType) { this.buyType = buyType; }
	public String getTitleRight() { return titleRight; }
	public void setTitleRight(String titleRight) { this.titleRight = titleRight; }
	public String getSecondText() { return secondText; }
	public void setSecondText(String secondText) { this.secondText = secondText; }
	public SignParms getSingParms() { return singParms; }
	public void setSingParms(SignParms singParms) { this.singParms = singParms; }
	public List<String> getBuyMsgs() { return buyMsgs; }
	public void setBuyMsgs(List<String> buyMsgs) { this.buyMsgs = buyMsgs; }
	public int getTypeId() { return typeId; }
	public void setTypeId(int typeId) { this.typeId = typeId; }
	public int getIsBuy() { return isBuy; }
	public void setIsBuy(int isBuy) { this.isBuy = isBuy; }

	/** Price after the coupon, times the number. */
	public double getTotal() {
		// For example, price 10.0, amount 2.5 and number 3 give 7.5 * 3 = 22.5. Number 0 gives
		// 7.5, because max(1, number) lifts it to one. An amount above the price gives a negative
		// total.
		return (price - amount) * Math.max(1, number);
	}
}
