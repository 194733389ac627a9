/*
 * Read-only holder for a code's link, type code, content id and names, and its package with cover,
 * subject id and publish flag. It also holds a download url with a size and hash, and a Resourse
 * list. With getters only, strings and the list read as null and ints as 0 until filled from
 * outside. The getters for cType, cId and cName keep a lowercase c after get.
 */
package com.obsavik.epaper.modules.scan.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.ArrayList;

public class EpaperQRInfo extends BaseBean {
    private String url;
    private int cType;
    private String cId;
    private String cName;
    private String codeName;
    private String packageId;
    private String packageName;
    private String packageCover;
    private int subjectId;
    private int isPublish;
    private String downLoadUrl;
    private String fileSize;
    private String hash;
    private ArrayList<Resourse> resourceList;

    public String getUrl() {
        return url;
    }

    public int getcType() {
        return cType;
    }

    public String getcId() {
        return cId;
    }

    public String getcName() {
        return cName;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageCover() {
        return packageCover;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getHash() {
        return hash;
    }

    public ArrayList<Resourse> getResourceList() {
        return resourceList;
    }
}
