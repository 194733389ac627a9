/*
 * Shows a bottom sheet that lists re-read choices and reports the chosen one to a listener.
 * initView inflates the layout, keeps the title and list views, and then wires a
 * CheckReReadDFrgAdapter to the list. setData can be called before or after that: the list is
 * stored in mList, and once the adapter exists it is also passed to the adapter. Choosing a row
 * dismisses the sheet first and then calls the ItemCallBack with the bean and its position. The
 * static mHashMap is a single map shared by every instance and every subclass.
 */
package com.obsavik.epaper.common.dialogbottom.reread;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.common.dialogbottom.BaseBottomDialog;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.adapter.BaseDFrgAdapter;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.adapter.CheckReReadDFrgAdapter;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.bean.CheckReReadBean;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.viewholder.CheckReReadDFrgViewHolder;
import com.obsavik.epaper.util.ViewUtil;
import com.obsavik.epaper.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseReReadBottomDialog extends BaseBottomDialog {

    public TextView tvTitleBottom;

    public static Map<Integer, CheckReReadBean> mHashMap = new HashMap<>();
    public List<CheckReReadBean> mList = new ArrayList<>();
    private RecyclerView rvBottomDialog;
    private CheckReReadDFrgAdapter checkReReadDFrgAdapter;
    private ItemCallBack itemCallBack;

    public BaseReReadBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnItemCallBackListener(ItemCallBack itemCallBack) {
        this.itemCallBack = itemCallBack;
    }

    /**
     * Replaces the list reference rather than copying it; if initRecycle has not run yet, the
     * adapter is null and the list is handed over later inside initRecycle.
     */
    public void setData(List<CheckReReadBean> mList) {
        this.mList = mList;

        System.out.println("dev===>mList:" + mList.size() + mList.toString());

        if (checkReReadDFrgAdapter != null) {
            checkReReadDFrgAdapter.setData(mList);
        }
    }


    @Override
    public void initView(Context context) {
        // Order matters: initViewClick assigns rvBottomDialog, and initRecycle returns early
        // without wiring the list if that view is still null.
        initViewClick();
        initRecycle(context);
    }

    public void initViewClick() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom, null);
        // The close button is routed to this dialog's own onClick, which is inherited because this
        // class declares none.
        view.findViewById(R.id.tl_close).setOnClickListener(this);
        tvTitleBottom = view.findViewById(R.id.tv_title_bottom);
        rvBottomDialog = view.findViewById(R.id.rv_bottom_dialog);
        setContentView(view);
    }

    public void initRecycle(Context context) {
        // The adapter is created only once, so a repeated call keeps the same adapter instance and
        // the data already given to it.
        if (this.checkReReadDFrgAdapter == null) {
            this.checkReReadDFrgAdapter = new CheckReReadDFrgAdapter(context);
        }
        if (rvBottomDialog == null) {
            return;
        }
        rvBottomDialog.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvBottomDialog.setAdapter(checkReReadDFrgAdapter);
        rvBottomDialog.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL_LIST, ViewUtil.dip2px(context, 0.5f), R.color.def_line_color));

        checkReReadDFrgAdapter.setCheckItemListener(new BaseDFrgAdapter.ICheckItemListener<CheckReReadDFrgViewHolder, CheckReReadBean>() {
            @Override
            public void checkItem(CheckReReadDFrgViewHolder viewHolder, CheckReReadBean checkReReadBean, int position) {
                // A null listener still closes the sheet; with a listener set, the callback runs
                // after dismiss has been requested.
                dismiss();
                if (itemCallBack != null) {
                    itemCallBack.onItemCallBack(checkReReadBean, position);
                }
            }
        });
        // Pushes whatever setData stored earlier, or the initial empty list if setData was never
        // called.
        checkReReadDFrgAdapter.setData(this.mList);
    }

    public interface ItemCallBack {
        public abstract void onItemCallBack(CheckReReadBean checkReReadBean, int position);
    }

}
