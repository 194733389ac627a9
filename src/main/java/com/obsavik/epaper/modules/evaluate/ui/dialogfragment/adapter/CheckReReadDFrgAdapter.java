/*
 * Adapter for CheckReReadBean rows inflated from item_reread_lowscore. Each bind uses the bean's
 * clickable flag to pick the icon and to set the name's selected state. It also installs a click
 * listener that passes only clickable rows on to mListener.
 */
package com.obsavik.epaper.modules.evaluate.ui.dialogfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.bean.CheckReReadBean;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.viewholder.CheckReReadDFrgViewHolder;

import java.util.List;

public class CheckReReadDFrgAdapter extends BaseDFrgAdapter<CheckReReadBean, CheckReReadDFrgViewHolder> {

    public CheckReReadDFrgAdapter(Context context) {
        super(context);
    }

    @Override
    public CheckReReadDFrgViewHolder getViewHolder(LayoutInflater from, ViewGroup parent, int viewType) {
        return new CheckReReadDFrgViewHolder(from.inflate(R.layout.item_reread_lowscore, parent, false));
    }

    @Override
    protected void onBind(CheckReReadDFrgViewHolder holder, List<CheckReReadBean> list, final int position) {
        // The bean and the flag are captured as finals, so the click listener sees the values as
        // they were at this bind.
        final CheckReReadBean checkReReadBean = list.get(position);
        final boolean clickable = checkReReadBean.isClickable();
        // Example: a clickable bean shows getResId() and its name is selected; a non-clickable
        // bean shows getResIdHide() and its name is unselected.
        int selectIcon = clickable ? checkReReadBean.getResId() : checkReReadBean.getResIdHide();
        holder.tvItemName.setSelected(clickable);
        holder.ivIconLeft.setImageResource(selectIcon);
        holder.tvItemName.setText(checkReReadBean.getItemName());
        // A new listener is set on every bind and replaces the one left from the holder's previous
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickable) return;
                // position is the value passed at bind time; it is not read again when the tap
                // happens.
                if (mListener != null) mListener.checkItem(holder, checkReReadBean, position);
            }
        });
    }
}
