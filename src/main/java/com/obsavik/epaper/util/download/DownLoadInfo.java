/*
 * Serializable holder for one download item: private fields with plain getters and setters, plus
 * public list-position fields and a selection flag that screens set directly. Nothing here
 * validates or derives values. Each setter stores its argument as given, and each getter returns
 * the stored field unchanged. No field is transient, so an instance can be passed whole between
 * screens with its public fields included.
 */
package com.obsavik.epaper.util.download;

import java.io.Serializable;

/**
 * One downloadable package (a book chapter/module resource): a row of DownLoadTable, plus the start time,
 * module name and publish/work flags that the catalogue and homework screens attach.
 */
public class DownLoadInfo implements Serializable {

    /**
     * Fixed version id, so serialized instances still read back after compatible changes to the
     * class; a mismatched id makes Java deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** Local JSON resource path handed to the next screen (set by ServicePermissionJudgeUtil). */
    public String mJsonResPath;
    /** Place of this item in the homework/offline lists it was opened from. */
    public int groupPosition;
    public int childPosition;
    /**
     * Defaults to false, so a new item starts unselected.
     */
    private boolean isCheck;

    /**
     * Row id; it reads 0 until set, since long fields default to zero.
     */
    private long _id;
    private String iconUrl;
    /**
     * status, type and progress are plain ints that default to 0; this class puts no ranges or
     * meanings on them.
     */
    private int status;
    private int type;
    private int progress;
    private String savePath;
    /**
     * length is a number and size is a separate String; the class never derives one from the other
     * or keeps them in step.
     */
    private long length;
    private String size;
    private String url;
    private String bookId;
    private String chapterId;
    /**
     * moduleId and versionId start as empty strings rather than null, so their getters return ""
     * until set; a setter can still store null.
     */
    private String moduleId = "";
    private String versionId = "";
    private String bookName;
    private String chapterName;
    private String key;
    /**
     * isFree and isKaoShi are int flags; nothing here limits them to 0 and 1.
     */
    private int isFree;
    private int isKaoShi;
    private String hash;
    private String resourceName;
    private String resourceType;
    private int subjectId;
    /**
     * Stored without conversion; it reads 0 when unset.
     */
    private long startTime;
    private String moduleName;
    /**
     * isPublish is an int and isEqualsWork a boolean; they default to 0 and false.
     */
    private int isPublish;
    private boolean isEqualsWork;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getIsKaoShi() {
        return isKaoShi;
    }

    public void setIsKaoShi(int isKaoShi) {
        this.isKaoShi = isKaoShi;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public boolean isEqualsWork() {
        return isEqualsWork;
    }

    public void setIsEqualsWork(boolean isEqualsWork) {
        this.isEqualsWork = isEqualsWork;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
