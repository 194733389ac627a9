/*
 * Serializable holder for the update-check reply, with status fields at the top and the version
 * details nested in DataBean. Each field has a plain getter and setter, so a JSON mapper can fill
 * it. data stays null until set, so callers should check getData() for null.
 */
package com.obsavik.mobilelib.bean;

/**
 * Reply of the app-update check: {ret, errcode, msg, data: {version, updateType, description, url}}.
 */
public class ApkUpdateInfoNew extends BaseBean {
	private int ret;
	private int errcode;
	private String msg;
	private DataBean data;

	public int getRet() { return ret; }
	public void setRet(int ret) { this.ret = ret; }
	public int getErrcode() { return errcode; }
	public void setErrcode(int errcode) { this.errcode = errcode; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public DataBean getData() { return data; }
	public void setData(DataBean data) { this.data = data; }

	/**
	 * Nested payload that is also a BaseBean, so it serializes along with its parent.
	 */
	public static class DataBean extends BaseBean {
		private String version;
		/** 1 = forced update. */
		private int updateType;
		private String description;
		private String url;

		public String getVersion() { return version; }
		public void setVersion(String version) { this.version = version; }
		public int getUpdateType() { return updateType; }
		public void setUpdateType(int updateType) { this.updateType = updateType; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description; }
		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
	}
}
