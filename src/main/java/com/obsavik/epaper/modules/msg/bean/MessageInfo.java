package com.obsavik.epaper.modules.msg.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class MessageInfo extends BaseBean {
	
	private int status;
	private int receiverType;
	private int msgId;
	private String title;
	private int brandId; // 品牌id
	private int msgType; // 消息类型
	private int msgType1; // 消息类型2
	private int msgCount; // 未读的消息数量 
	private int msgGroup; // 消息分组
	private int senderId; // 发送者id
	private String senderName;
	private String msgIntr; // 消息简介
	private long publishDate;
	private int msgStatus; // 消息的状态
	private int noReadCount;
	public Content content;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(int receiverType) {
		this.receiverType = receiverType;
	}
	
	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getMsgIntr() {
		return msgIntr;
	}

	public void setMsgIntr(String msgIntr) {
		this.msgIntr = msgIntr;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public int getMsgType1() {
		return msgType1;
	}

	public void setMsgType1(int msgType1) {
		this.msgType1 = msgType1;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public int getMsgGroup() {
		return msgGroup;
	}

	public void setMsgGroup(int msgGroup) {
		this.msgGroup = msgGroup;
	}

	public class Content extends BaseBean {

		/** 站内信消息内容 */
		private String content;
		private String imgUrl;
		
		/** 作业消息内容 */
		private String workId;
		private String workName;
		private String resoruceName;
		private String doWorkId;
		private String workContent; // 作业内容
		private long publishDate;
		private long effectiveDate;

		private String href;
		public String getHref() {
			return href;
		}

		public void setHref(String href) {
			this.href = href;
		}

		public String getResoruceName() {
			return resoruceName;
		}

		public void setResoruceName(String resoruceName) {
			this.resoruceName = resoruceName;
		}

		public String getContent() {
			return content;
		}
		
		public String getWorkName() {
			return workName;
		}

		public void setWorkName(String workName) {
			this.workName = workName;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getWordId() {
			return workId;
		}

		public void setWordId(String wordId) {
			this.workId = wordId;
		}

		public String getDoWorkId() {
			return doWorkId;
		}

		public void setDoWorkId(String doWorkId) {
			this.doWorkId = doWorkId;
		}

		public long getPublishDate() {
			return publishDate;
		}

		public void setPublishDate(long publishDate) {
			this.publishDate = publishDate;
		}
		
		public long getEffectiveDate() {
			return effectiveDate;
		}

		public void setEffectiveDate(long effectiveDate) {
			this.effectiveDate = effectiveDate;
		}
		
		public String getWorkContent() {
			return workContent;
		}

		public void setWorkContent(String workContent) {
			this.workContent = workContent;
		}
	}

}
