/*
 * Shows a textbook catalogue as a list in a bottom dialog and reports the unit the user picks.
 * initData flattens the nested CatalogueUnitBean tree into nodes that each carry a parent id and
 * their own id. It sorts them with NodeHelp.sortNode and hands the result to the adapter. Tapping
 * a row dismisses the dialog and passes that node's unit to the ItemCallBack, if one is set. The
 * list view and adapter are built by initView from the base constructor, so they exist before
 * initData is called.
 */
package com.obsavik.epaper.common.dialogbottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.adapter.CatalogDialogAdapter;
import com.obsavik.epaper.modules.me.bean.CatalogueUnitBean;
import com.obsavik.epaper.util.ViewUtil;
import com.obsavik.epaper.widget.DividerItemDecoration;
import com.obsavik.epaper.widget.catalog.CatalogNode;
import com.obsavik.epaper.widget.catalog.NodeHelp;
import com.obsavik.epaper.widget.catalog.base.BaseNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 课本目录bottomdialog
 */

public class CatalogBottomDialog extends BaseBottomDialog {

    private RecyclerView rvDialogCatalog;
    private CatalogDialogAdapter catalogDialogAdapter;
    /**
     * This initializer runs after the base constructor has called initView. initData clears and
     * refills the list this field holds, then passes it to the adapter again.
     */
    private LinkedList<BaseNode> mLinkedList = new LinkedList<>();
    private ItemCallBack itemCallBack;

    public CatalogBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public void setOnItemCallBackListener(CatalogBottomDialog.ItemCallBack itemCallBack) {
        this.itemCallBack = itemCallBack;
    }

    @Override
    public void initView(Context context) {
        initViewClick();

        initRecycle(context);
    }

    /**
     * 设置点击事件
     */
    public void initViewClick() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_catalog_dialog, null);
        contentView.findViewById(R.id.tl_close).setOnClickListener(this);
        rvDialogCatalog = (RecyclerView) contentView.findViewById(R.id.rv_dialog_catalog);

        setContentView(contentView);
    }

    /**
     * 设置RecyclerView
     */
    public void initRecycle(Context context) {
        // On the call from the base constructor the adapter is always still null here.
        if (catalogDialogAdapter == null) {
            catalogDialogAdapter = new CatalogDialogAdapter(context);
        }
        // If the layout has no list view, setup stops here, though the adapter has already been
        // created.
        if (rvDialogCatalog == null) {
            return;
        }
        rvDialogCatalog.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvDialogCatalog.setAdapter(catalogDialogAdapter);
        rvDialogCatalog.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL_LIST,
                ViewUtil.dip2px(context, 0.5f), R.color.def_line_color));
        catalogDialogAdapter.setOnItemClickListener(new CatalogDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, List<BaseNode> mList, int position) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closing.
                dismiss();
                CatalogNode node = (CatalogNode) mList.get(position);
                if (itemCallBack != null) {
                    itemCallBack.onItemCallBack(node.getNodeContent());
                }
            }
        });

        catalogDialogAdapter.setData(mLinkedList);
    }

    /**
     * 初始化数据
     */
    public void initData(List<CatalogueUnitBean> catalogueUnitBeanList, String pageIndex) {
        // A null or empty list leaves the previous catalogue in place.
        if (catalogueUnitBeanList != null && catalogueUnitBeanList.size() > 0) {
            List<BaseNode> mNodeList = constructData(catalogueUnitBeanList, pageIndex);
            //排序
            mLinkedList.clear();
            mLinkedList.addAll(NodeHelp.sortNode(mNodeList, true));
            if (catalogDialogAdapter != null) {
                catalogDialogAdapter.setData(mLinkedList);
            }
        }
    }

    /**
     * 初始化数据转换
     */
    private List<BaseNode> constructData(List<CatalogueUnitBean> catalogueUnitBeanList, String pageIndex) {
        // Top-level units use pageIndex as their parent id, or "-1" when pageIndex is null.
        return handleData(catalogueUnitBeanList, new ArrayList<BaseNode>(), pageIndex == null ? "-1" : pageIndex);
    }

    /**
     * 数据处理
     */
    private List<BaseNode> handleData(List<CatalogueUnitBean> catalogueUnitBeanList, List<BaseNode> nodeList, String parentId) {
        for (int i = 0; i < catalogueUnitBeanList.size(); i++) {
            CatalogueUnitBean unitBean = catalogueUnitBeanList.get(i);
            // A missing unit id becomes "0", so several units without ids end up sharing one id.
            String nodeId = unitBean.getUnitid() == null ? "0" : unitBean.getUnitid();
            // Each unit is added before its children, giving a pre-order list. For a unit with id
            // 5 whose children are 6 and 7, the order is 5, 6, 7, and both children get parent id
            // 5.
            nodeList.add(new CatalogNode(parentId, nodeId, unitBean));
            if (unitBean.getChildren() != null
                    && unitBean.getChildren().size() > 0) {
                String childId;
                childId = unitBean.getUnitid() == null ? "0" : unitBean.getUnitid();
                // The recursion appends to the same nodeList, so the whole tree becomes one flat
                // list. Its depth is bounded only by the data.
                handleData(unitBean.getChildren(), nodeList, childId);
            }
        }
        return nodeList;
    }


    /**
     * Receives the bean of the tapped catalogue node.
     */
    public interface ItemCallBack {
        void onItemCallBack(CatalogueUnitBean catalogueUnitBean);
    }

}
