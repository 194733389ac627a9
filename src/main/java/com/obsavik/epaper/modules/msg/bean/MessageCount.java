package com.obsavik.epaper.modules.msg.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class MessageCount extends BaseBean {

	private int senderId;
	private int msgCount;
	private int maxMsgId; // 当前消息集合中最大的消息id
	
	public int getSenderId() {
		return senderId;
	}
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}
	public int getMsgCount() {
		return msgCount;
	}
	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}
	public int getMaxMsgId() {
		return maxMsgId;
	}
	public void setMaxMsgId(int maxMsgId) {
		this.maxMsgId = maxMsgId;
	}

}
