/*
 * Holds what a share action needs: share type, URL, title, score text, a local file path,
 * completion status, work and module ids, and which page the share comes from.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class ShareBean extends BaseBean {
    private int shareType;
    private String url;
    private String title;
    private String score;
    private String fileLocalPath;
    //0表示作业未做完，1表示已经做完
    private int workStatus = 1;
    /**
     * doworkId and moduleId are public, so they can be changed directly as well as through their
     * setters; getDoWorkId and setDoWorkId read and write doworkId.
     */
    public String doworkId;//作业id
    public int moduleId;//模块id
    private PageType pageType;

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    /**
     * Page the share starts from; pageType stays null until setPageType is called.
     */
    public enum PageType {
        RESULT, DETAIL
    }

    public PageType getPageType() {
        return pageType;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getDoWorkId() {
        return doworkId;
    }

    public void setDoWorkId(String doWorkId) {
        this.doworkId = doWorkId;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public void setScore(String score){
        this.score = score;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public void setModuleId(int moduleId){
        this.moduleId = moduleId;
    }
    public String getScore(){
        return score;
    }
    public String getTitle(){
        return title;
    }
    public String getUrl(){
        return url;
    }
    public int getModuleId(){
        return moduleId;
    }
}
