/*
 * Bottom-sheet dialog that lists CheckReReadBean items in a vertical RecyclerView inflated from
 * the dialog_bottom layout. initView hands the inherited list to a CheckReReadDFrgAdapter and
 * registers an item listener that shows a centred toast with the tapped position. The close view
 * goes through the base click handling, where onClick(int) dismisses the dialog. The list must be
 * filled before onCreateDialog runs, because the adapter receives this list object only once, in
 * initView.
 */
package com.obsavik.epaper.modules.evaluate.ui.dialogfragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.adapter.BaseDFrgAdapter;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.adapter.CheckReReadDFrgAdapter;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.bean.CheckReReadBean;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.viewholder.CheckReReadDFrgViewHolder;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;

public class CheckReReadDialogFragment extends BaseDialogFragment<CheckReReadBean> {

    private RecyclerView rvFragmentDialog;
    private CheckReReadDFrgAdapter checkReReadDFrgAdapter;

    //重举排序
    public static final int ITEM_ZERO = 0;
    public static final int ITEM_FIRST = 1;
    public static final int ITEM_TOW = 2;
    public static final int ITEM_THREE = 3;
    public static final int ITEM_FOUR = 4;
    public static final int ITEM_FIVE = 5;

    @Override
    protected void initData() {
        // Replaces a null list with an empty one. Because initData runs after initView, the
        // adapter keeps whatever reference it was given there.
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    @Override
    int setView() {
        return R.layout.dialog_bottom;
    }

    @Override
    void initView(View view) {
        rvFragmentDialog = view.findViewById(R.id.rv_bottom_dialog);
        // Registers the fragment itself, so a tap on the close view reaches
        // BaseDialogFragment.onClick(View) and then onClick(int) below.
        view.findViewById(R.id.tl_close).setOnClickListener(this);
        checkReReadDFrgAdapter = new CheckReReadDFrgAdapter(getContext());
        rvFragmentDialog.setAdapter(checkReReadDFrgAdapter);
        rvFragmentDialog.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置数据
        checkReReadDFrgAdapter.setData(list);
        //adapter监听点击
        checkReReadDFrgAdapter.setCheckItemListener(new BaseDFrgAdapter.ICheckItemListener<CheckReReadDFrgViewHolder, CheckReReadBean>() {
            @Override
            public void checkItem(CheckReReadDFrgViewHolder holder, CheckReReadBean bean, int position) {
                // Fires only for beans marked clickable, because the adapter filters taps before
                // it calls the listener.
                ToastUtil.INSTANCE.toastCenter(getContext(), "位置：" + position);
            }
        });
    }

    @Override
    void onClick(int id) {
        switch (id) {
            // After dismiss, the base handler still sets the sheet state to hidden.
            case R.id.tl_close: //关闭
                dismiss();
                break;
        }

    }

    /**
     * Display names that match the ITEM_ position constants in order; unlike those constants,
     * these are instance fields.
     */
    public final String ITEM_NAME_ZERO = "第零条";
    public final String ITEM_NAME_FIRST = "第一条";
    public final String ITEM_NAME_TOW = "第二条";
    public final String ITEM_NAME_THREE = "第三条";
    public final String ITEM_NAME_FOUR = "第四条";
    public final String ITEM_NAME_FIVE = "第五条";

}
