/*
 * Serializable holder for the signed-in user's basic profile; BaseApplication reads it back from
 * storage as a serialized object.
 */
package com.obsavik.mobilelib.bean;

/**
 * The signed-in user's basic data.
 */
public class UserInfoBase extends BaseBean {
	/**
	 * Changing this value makes copies stored earlier fail to deserialize; BaseApplication then
	 * logs the error and returns null.
	 */
	private static final long serialVersionUID = 1L;
	private long userId;
	private String mobile;
	private String nickName;
	private String avatar;
	private String realName;
	private boolean isMobile;

	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getRealName() { return realName; }
	public void setRealName(String realName) { this.realName = realName; }
	public boolean isMobile() { return isMobile; }
	public void setIsMobile(boolean isMobile) { this.isMobile = isMobile; }
}
