/*
 * Turns a flat list of nodes into linked trees, then into the flat list a RecyclerView adapter
 * shows. sortNode links the nodes by their ids. getNodeExpand then keeps either only the roots,
 * collapsed, or every node in depth-first order through expandList. When a row toggles,
 * expandOrcollapsePositionList edits that shown list in place, inserting direct children or
 * removing the visible subtree, and notifies the adapter.
 */
package com.obsavik.epaper.widget.catalog;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.widget.catalog.base.BaseNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析带父-子关系的Node节点
 */
public class NodeHelp<E> {
    /**解析图书目录的扁平数据源
     * 可直接插入 RV 中使用
     * @param allNodes //全部的节点树
     * @param defaultExpandLevel //是否默认展开全部
     * @return //list
     */
    public static List<BaseNode> sortNode(List<BaseNode> allNodes, boolean defaultExpandLevel){

        if(allNodes == null){
            new Throwable("list cannot be  null!");
        }
        int size = allNodes.size();

        // Each unordered pair is compared once, and whichever of the two is the parent gets the
        // other appended, so children keep their input order. Example: for [C(parent B), B(parent
        // A), A], i=0 puts C under B and i=1 puts B under A.
        for (int i  = 0 ;i < size; i++){ //i起始为0
            BaseNode currentNode = allNodes.get(i);
            for(int j = i + 1; j < size ; j ++){ //j起始为i+1(currentNode的下一位)
                BaseNode nextNode = allNodes.get(j);
                //如果nextNode中有currentNode的子类
                if (currentNode.isParentOf(nextNode)){
                    //添加子类
                    currentNode.getChildrenList().add(nextNode);
                    nextNode.setParentNode(currentNode);

                }else if(currentNode.isChildOf(nextNode)){
                    //添加父类
                    nextNode.getChildrenList().add(currentNode);
                    currentNode.setParentNode(nextNode);

                }
            }

        }

        return getNodeExpand(allNodes, defaultExpandLevel);
    }

    /**
     * 将BaseNode过滤成一级节点，添加入List中
     * @param allNodes
     * @param defaultExpandLevel
     * @return
     */
    private static List<BaseNode> getNodeExpand(List<BaseNode> allNodes, boolean defaultExpandLevel) {
        List<BaseNode> result = new ArrayList<>();
        int size = allNodes.size();

        //收集第一层节点
        for(int i = 0; i< size; i++){
            //如果节点为第一级节点封装为父节点，并添加到result
            BaseNode node = allNodes.get(i);
            if(node.isFirstLevel()){

                if(node.isParentNode()){
                    node.setExpand(false);
                }
                result.add(node);

            }
        }
        //折叠或展开全部树干树枝
        if(!defaultExpandLevel){ //false则跳过
            // The caller's list is emptied in either branch; in this one the result holds only the
            // roots, with each parent marked collapsed.
            allNodes.clear();
        }else{

            allNodes.clear();
            // allNodes is refilled and returned, so the result is the caller's own list. Example:
            // root A with children B and D, and B with child C, gives A, B, C, D, with all parents
            // marked expanded.
            result = expandList(result, allNodes);//allNodes完成赋值
            }

        return result;
    }

    /**
     *
     * @param mDatas
     * @param expandNodeData
     * @return
     * 递归多层树，遍历List找到目标列表List<BaseNode> mDatas中的树干和树枝放入分支 List<BaseNode> expandNodeData中
     */
    private static List<BaseNode> expandList(List<BaseNode> mDatas, List<BaseNode> expandNodeData  ) {
        for(int i = 0; i < mDatas.size(); i ++){
            BaseNode node = mDatas.get(i);

            if (node.isParentNode()) {
                node.setExpand(true);
            }

            expandNodeData.add(node);
            List<BaseNode> nextList = node.getChildrenList();

            //如果nextList为空的话 这个循环会跳过 只执行expandNodeData.add(node)
            if (nextList != null) {
                if(nextList.size() > 0){
                    // Recursing before the next sibling places each subtree directly after its
                    // node.
                    expandList(nextList, expandNodeData );
                }
            }

        }

        return expandNodeData;
    }

    /**
     * 展开或折叠指定位置的Node
     *
     * @param adapter      RecyclerView的适配器
     * @param mNodeList    数据源
     * @param position     需要展开或折叠的view的位置
     */
    public static void expandOrcollapsePositionList(RecyclerView.Adapter adapter,
                                                    List<BaseNode> mNodeList, int position) {
        BaseNode node1 = mNodeList.get(position);
        //如果node是最末端的节点直接返回
        if (node1 == null || !node1.isParentNode()) {
            // Leaf rows have nothing to show or hide.
            return;
        }
        boolean isExpand = node1.isExpand();
        if (isExpand) {
            collapsePositionList(adapter, mNodeList, position);
        } else {
            // Only direct children are inserted; deeper rows appear when their own parent row
            // expands.
            mNodeList.addAll(position + 1, node1.getChildrenList());
            adapter.notifyDataSetChanged();
        }
        // After a collapse the flag stays false, since collapsePositionList has already cleared
        // it.
        node1.setExpand(!isExpand);
    }

    /***
     * 折叠传入的position下的所有子节点
     * @param adapter
     * @param mNodeList    数据源
     * @param position     需要折疊的view的位置
     */
    private static void collapsePositionList(RecyclerView.Adapter adapter, List<BaseNode> mNodeList, int position) {
        BaseNode mNode = mNodeList.get(position);
        mNode.setExpand(false);
        List<BaseNode> nodeList = mNode.getChildrenList();
        // Children sit directly after the row in order, so after each removal the next child is at
        // position + 1. An expanded child first has its own visible rows removed by the recursive
        // call, which treats position + 1 as its row.
        for (int i = 0; i < nodeList.size(); i++) {
            BaseNode node = nodeList.get(i);
            if (node.isExpand()) {
                collapsePositionList(adapter, mNodeList, position + 1);
            }
            mNodeList.remove(position + 1);
            adapter.notifyItemRemoved(position + 1);
        }
    }



}
