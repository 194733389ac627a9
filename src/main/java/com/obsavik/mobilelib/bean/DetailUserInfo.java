/*
 * Serializable holder for one user's detailed profile: identity and contact fields plus the school
 * and class the user belongs to. Values are stored as set, with no checks. The id types differ:
 * userId and classId are long while schoolId is int.
 */
package com.obsavik.mobilelib.bean;

/**
 * Detailed user data (/v1/user/info): the user with school and class.
 */
public class DetailUserInfo extends BaseBean {
	/**
	 * Separate from the _id field inherited from BaseBean.
	 */
	private long userId;
	private String userName;
	private String realName;
	private String nickName;
	private String avatar;
	private String mobile;
	/**
	 * An int, unlike the other ids, so values above Integer.MAX_VALUE cannot be held; 0 when
	 * unset.
	 */
	private int schoolId;
	private String schoolName;
	private long classId;
	private String className;

	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getRealName() { return realName; }
	public void setRealName(String realName) { this.realName = realName; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public int getSchoolId() { return schoolId; }
	public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
	public String getSchoolName() { return schoolName; }
	public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
	public long getClassId() { return classId; }
	public void setClassId(long classId) { this.classId = classId; }
	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
}
