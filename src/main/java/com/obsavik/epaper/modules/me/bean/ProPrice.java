/*
 * Holds one price option: two float prices, oprice and dprice, a month count and a sign count,
 * each with a plain getter and setter and no checks.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class ProPrice extends BaseBean{

	private float oprice;
	
	private float dprice;
	
	private int month;//包月数量
	
	private int sign;//签购数量

	public float getOprice() {
		return oprice;
	}

	public void setOprice(float oprice) {
		this.oprice = oprice;
	}

	public float getDprice() {
		return dprice;
	}

	public void setDprice(float dprice) {
		this.dprice = dprice;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}
	
	
}
