/*
 * Catalogue entry with an id, a name, an integer type, a hash, a file size, a download URL and a
 * free flag. It nests further entries in children, so the catalogue forms a tree. Every field has
 * a getter and a setter, and the file size is kept as a string rather than a number.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class CatalogueInfo extends BaseBean {
    private String id;
    private String name;
    private int type;
    private String hash;
    private String fileSize;
    private String downLoadUrl;
    private int isFree;
    /**
     * Holds the same type, so the tree can be any depth; walkers must test for null as well as
     * empty, since nothing here creates the list.
     */
    private List<CatalogueInfo> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public List<CatalogueInfo> getChildren() {
        return children;
    }

    public void setChildren(List<CatalogueInfo> children) {
        this.children = children;
    }
}
