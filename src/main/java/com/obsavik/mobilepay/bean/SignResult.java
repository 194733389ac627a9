package com.obsavik.mobilepay.bean;

import java.io.Serializable;

/**
 * The server's answer to a sign request: flag = success, bugmsg = the signed order ("" when
 * nothing is left to pay).
 */
public class SignResult implements Serializable {
	private boolean flag;
	private String bugmsg;

	public boolean isFlag() { return flag; }
	public void setFlag(boolean flag) { this.flag = flag; }
	public String getBugmsg() { return bugmsg; }
	public void setBugmsg(String bugmsg) { this.bugmsg = bugmsg; }
}
