/*
 * Holds one coupon: a key code, the amount it takes off and the lowest amount it can be used with,
 * through plain getters and setters.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 储存返回的Coupon信息的实体类
 *
 */
public class Coupon extends BaseBean {

	private static final long serialVersionUID = 3890753016814279160L;

	private String keyCode;
	/** 抵扣金额 */
	private float amount;
	/** 最低使用金额 */
	private float bottomAmount;

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getBottomAmount() {
		return bottomAmount;
	}

	public void setBottomAmount(float bottomAmount) {
		this.bottomAmount = bottomAmount;
	}

}
