package com.obsavik.mobilelib.bean;

/**
 * main.json of a downloaded package: the names of its catalogue and QR-code files and the version
 * of its json data.
 */
public class Main extends BaseBean {
	private String catalogueFile;
	private String qrCodeFile;
	private String jsonVersion;

	public String getCatalogueFile() { return catalogueFile; }
	public void setCatalogueFile(String catalogueFile) { this.catalogueFile = catalogueFile; }
	public String getQrCodeFile() { return qrCodeFile; }
	public void setQrCodeFile(String qrCodeFile) { this.qrCodeFile = qrCodeFile; }
	public String getJsonVersion() { return jsonVersion; }
	public void setJsonVersion(String jsonVersion) { this.jsonVersion = jsonVersion; }
}
