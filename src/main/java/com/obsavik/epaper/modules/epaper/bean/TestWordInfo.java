/*
 * Holds one content entry's id, its version id, a list of TestWordDetail attachments and a playing
 * flag that callers toggle through setPlaying; it has no logic beyond its accessors.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class TestWordInfo extends BaseBean {
	/** 内容id */
	private int sid;
	
	/** 当前内容的上转版本号 */
	private String versionId;
	
	/** 当前内容的音乐信息 */
	private List<TestWordDetail> attachments;
	
	/** 是否播放 完成 */
	private boolean playing;

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}



	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public List<TestWordDetail> getAttachments() {
		return attachments;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list are visible here.
	 */
	public void setAttachments(List<TestWordDetail> attachments) {
		this.attachments = attachments;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	

	
}
