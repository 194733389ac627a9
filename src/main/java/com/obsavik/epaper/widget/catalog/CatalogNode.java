/*
 * Ties the generic tree node to book catalogue data, with String ids. A parent–child link holds
 * when one node's parent id matches the other node's own id.
 */
package com.obsavik.epaper.widget.catalog;

import com.obsavik.epaper.modules.me.bean.CatalogueUnitBean;
import com.obsavik.epaper.widget.catalog.base.BaseNode;

/**
 * 目录树节点信息
 * 节点id类型为String
 * 节点内容详细类为CatalogueUnitBean
 */
public class CatalogNode extends BaseNode<String, CatalogueUnitBean> {


    public CatalogNode(String pID, String selfId, CatalogueUnitBean content) {
        this.setParentId(pID);
        this.setSelfId(selfId);
        this.setNodeContent(content);
    }

    @Override
    public boolean isChildOf(BaseNode parent) {
        // The same-reference check comes first, then equals, so ids with equal text held in
        // different objects still match.
        return getParentId() == parent.getSelfId() || getParentId().equals(parent.getSelfId());
    }

    @Override
    public boolean isParentOf(BaseNode child) {
        return getSelfId() == child.getParentId() || getSelfId().equals(child.getParentId());
    }
}
