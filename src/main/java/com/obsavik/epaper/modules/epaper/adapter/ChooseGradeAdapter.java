/*
 * Binds ChooseGradeBean items into item_choose_grade rows, with the icon text and title taken from
 * the bean and the icon's background chosen by the title. The overrides supply the row layout,
 * build a holder from an inflated row and fill it for a given item.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.ChooseGradeBean;
import com.obsavik.epaper.modules.me.adapter.BaseCommonAdapter;

import java.util.List;

public class ChooseGradeAdapter extends BaseCommonAdapter {

    public ChooseGradeAdapter(List<ChooseGradeBean> mDatas) {
        super(mDatas);
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.item_choose_grade;
    }

    /**
     * Finds the two text views once per inflated row; showData casts the holder back.
     */
    @Override
    public Object createViewHolder(View v, int position) {
        ViewHolder holder = new ViewHolder();
        holder.tv_icon = (TextView) v.findViewById(R.id.tv_icon);
        holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
        return holder;
    }

    @Override
    public void showData(Object value, Object holderObj, int position) {
        ViewHolder holder = (ViewHolder) holderObj;
        ChooseGradeBean data = (ChooseGradeBean) value;

        holder.tv_icon.setText(data.icon);
        holder.tv_title.setText(data.title);
        // The entry titled "其他" gets its own background and returns early so the default below
        // does not replace it; every path sets a background, so a recycled row never keeps the old
        // one.
        if (data.title.equals("其他")) {
            holder.tv_icon.setBackgroundResource(R.drawable.icon_choose_grade_other);
            return;
        }
        holder.tv_icon.setBackgroundResource(R.drawable.icon_choose_grade);

    }

    class ViewHolder {
        public TextView tv_icon;
        public TextView tv_title;
    }
}
