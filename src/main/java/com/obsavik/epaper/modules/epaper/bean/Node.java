/*
 * Tree node that wraps either a CatalogueInfo or a PackageInfo under its own integer id and parent
 * id. Parent and child links are not set by the constructors; callers join nodes with setParent
 * and setChildren, so both stay null until then. The suo and isFree values are this node's own,
 * kept apart from the isFree held by the wrapped CatalogueInfo.
 */
package com.obsavik.epaper.modules.epaper.bean;

import java.util.List;

public class Node {
    private int id;
    private int pId;
    private CatalogueInfo catalogueInfo;
    private PackageInfo packageInfo;
    private boolean lastItem;
    private boolean suo;
    private int isFree;
    private Node parent;
    private List<Node> children;

    public Node(int id, int pId, CatalogueInfo catalogueInfo, PackageInfo packageInfo) {
        this.id = id;
        this.pId = pId;
        this.catalogueInfo = catalogueInfo;
        this.packageInfo = packageInfo;
    }

    /**
     * Package-only node: it delegates with pId 0 and no CatalogueInfo, then records lastItem. The
     * four-argument constructor leaves lastItem false.
     */
    public Node(int id, PackageInfo packageInfo, boolean lastItem) {
        this(id, 0, null, packageInfo);
        this.lastItem = lastItem;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public CatalogueInfo getCatalogueInfo() {
        return catalogueInfo;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public boolean isSuo() {
        return suo;
    }

    public void setSuo(boolean suo) {
        this.suo = suo;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }
}
