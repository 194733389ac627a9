/*
 * Package update entry with a repo id, name, summary, digest and URL.
 * EpaperRequest.getZipPackageUpdateInfo asks for a list of these. Only the URL can be replaced
 * after parsing.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class ZipPackageInfo extends BaseBean {
    private int repoId;
    private String repoName;
    private String repoSummary;
    private String digest;
    private String url;

    public int getRepoId() {
        return repoId;
    }

    public String getRepoName() {
        return repoName;
    }

    public String getRepoSummary() {
        return repoSummary;
    }

    public String getDigest() {
        return digest;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
