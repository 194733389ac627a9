/*
 * Public-field result of the service-subscription check: a code, a message, the server time and
 * the services returned.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 是否已订购服务接口返回值
 */
public class CheckValidBean extends BaseBean {
	// 返回码
	public int isValid;
	public String msg;
	public long nowData;// 服务器时间
    public List<CheckValidServiceBean> services;

	public long getNowData() {
		return nowData;
	}

	public void setNowData(long nowData) {
		this.nowData = nowData;
	}

}
