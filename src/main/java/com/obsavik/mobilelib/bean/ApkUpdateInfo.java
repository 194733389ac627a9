/*
 * Serializable holder for one app update description: version code and name, lowest supported
 * version code, change-note lines, download address, file name and a frequency value. It only
 * stores what its setters receive and does no parsing or checking.
 */
package com.obsavik.mobilelib.bean;

/**
 * App update data read from the update XML.
 */
public class ApkUpdateInfo extends BaseBean {
	private int versionCode;
	private String versionName;
	private int minVersionCode;
	/**
	 * One entry per change-note line; null until set.
	 */
	private String[] updateInfos;
	private String downloadUrl;
	private String fileName;
	private int frequency;

	public int getVersionCode() { return versionCode; }
	public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
	public String getVersionName() { return versionName; }
	public void setVersionName(String versionName) { this.versionName = versionName; }
	public int getMinVersionCode() { return minVersionCode; }
	public void setMinVersionCode(int minVersionCode) { this.minVersionCode = minVersionCode; }
	public String[] getUpdateInfos() { return updateInfos; }
	public void setUpdateInfos(String[] updateInfos) { this.updateInfos = updateInfos; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public int getFrequency() { return frequency; }
	public void setFrequency(int frequency) { this.frequency = frequency; }
}
