/*
 * Describes one textbook catalogue unit that forms a tree through children of the same type, plus
 * a selected flag that can be set.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 书桌教材目录单元（可嵌套）
 */
public class CatalogueUnitBean extends BaseBean {

    private String unitid;
    private String name;
    /**
     * children is null for a unit given none, and setChildren replaces the reference.
     */
    private List<CatalogueUnitBean> children;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean selected;

    public String getUnitid() {
        return unitid;
    }

    public String getName() {
        return name;
    }

    public List<CatalogueUnitBean> getChildren() {
        return children;
    }

    public void setChildren(List<CatalogueUnitBean> children) {
        this.children = children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
