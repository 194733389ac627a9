package com.obsavik.epaper.modules.msg.bean;

public class MsgTypeConfig {
	public static final int MSG_WORK_NOTIFICATION=10;//作业通知
	public static final int MSG_WORK_REMIND=11;//提醒晚上
	public static final int MSG_WORK_EVALUATE =12;//评语信息
	public static final int MSG_WORK_CORRECT=14; //校正消息
	public static final int MSG_WORK_CANCEL=13; // 取消该作业
	public static final int MSG_WORK_CHECK=15;//批改消息
	public static final int MSG_BUY_SUCCESS=15;//购买成功
	
	public static final int MSG_SERVICE=30;        // 站内信消息
	public static final int MSG_SERVICE_NEW=31;
	
}
