/*
 * Holds one tree node's ids, content and links, plus display state for expand and check. The ids
 * alone say nothing about the tree until a helper fills parentNode and childrenList through the
 * setters. The level, root and leaf queries then read those links.
 */
package com.obsavik.epaper.widget.catalog.base;

import java.util.ArrayList;
import java.util.List;

/*
* @Describe Java中，Item的全部信息（继承需要实现的父抽象类）
  * T的selfID就是item的id，parentID就是父item的id，可自定义定为String或int
  * E里面有nodeContent这个就是item的具体信息（在需要使用的时候、自己继承）
*/
public abstract class BaseNode<T,E> {

    private T selfId; //自己的id 用来匹配childid
    private T parentId; //父组件的id 用来找寻父亲类
    private E nodeContent; //此节点详细内容类

    /**
     * Starts empty, so a new node counts as a leaf and not as a parent.
     */
    private List<BaseNode> childrenList = new ArrayList<>(); //所有子类
    private BaseNode parentNode; //此类父节点
    private boolean isExpand;   //是否展开
    private boolean isChecked; // 是否选中（有需要复用在写）

    /**
     * A negative value means the level is not computed yet; getSelfLevel fills it once and then
     * keeps it.
     */
    private int selfLevel = -1; //-1默认进入获取获取级别的函数




    public List<BaseNode> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<BaseNode> childrenList) {
        this.childrenList = childrenList;
    }

    public T getSelfId() {
        return selfId;
    }

    public void setSelfId(T selfId) {
        this.selfId = selfId;
    }

    public T getParentId() {
        return parentId;
    }

    public void setParentId(T parentId) {
        this.parentId = parentId;
    }

    //返回自己这个id的Item”树”层数，树干为1 分支依次2，3...
    public int getSelfLevel() {
        // The level is one more than the parent's, found by walking up once and caching each step:
        // a root is 1, its child 2, a grandchild 3. Because of the cache, read it only after
        // parentNode is set.
        if (selfLevel < 0) {
            selfLevel = 1;
            if (parentNode != null) {
                selfLevel += parentNode.getSelfLevel();
            }
        }
        return selfLevel;
    }

    public void setSelfLevel(int selfLevel) {
        this.selfLevel = selfLevel;
    }

    //检查是否是最远端子节点（无儿子们）边缘枝梢
    public boolean isLastLevel() {
        return childrenList.size() == 0;
    }
    //检查是否是最底端、根部节点 树杆
    public boolean isFirstLevel() {
        // Before parentNode is linked, every node counts as a root.
        return parentNode == null;
    }
    //检查是否是父类（有儿子们）因为一级是根部继续分
    public boolean isParentNode() {
        return childrenList.size() > 0;
    }

    public E getNodeContent() {
        return nodeContent;
    }
    public void setNodeContent(E nodeContent) {
        this.nodeContent = nodeContent;
    }

    public BaseNode getParentNode() {
        return parentNode;
    }
    public void setParentNode(BaseNode parentNode) {
        this.parentNode = parentNode;
    }


    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * 是否是子节点
     *
     * @param parent 父节点数据
     * @return 是否，是：当前节点是参数节点的子节点
     */
    public abstract boolean isChildOf(BaseNode parent);

    /**
     * 是否是父节点
     *
     * @param child 节点数据
     * @return 是否，是：当前节点是参数节点的父节点
     */
    public abstract boolean isParentOf(BaseNode child);


}
