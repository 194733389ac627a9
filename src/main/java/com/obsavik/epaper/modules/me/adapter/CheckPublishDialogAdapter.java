/*
 * Shows a list of MaterialBean entries as TextView rows, each displaying the bean's version name.
 * setData replaces the list reference and redraws everything. A click on a row hands the holder,
 * the whole list and that row's position to the registered OnItemClickListener, if one is set.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.MaterialBean;

import java.util.ArrayList;
import java.util.List;

public class CheckPublishDialogAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<MaterialBean> list = new ArrayList<>();
    private LayoutInflater factory = null;

    private OnItemClickListener onItemClickListener;

    public CheckPublishDialogAdapter(Context context) {
        this.mContext = context;
        factory = LayoutInflater.from(context);

    }

    public void setData(List<MaterialBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = factory.inflate(R.layout.item_dialog_publish, parent, false);
        return new CalatogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MaterialBean bean = list.get(position);
        ((TextView)holder.itemView).setText(bean.getVersionName());
        // Logs the version name on every bind, so scrolling writes one debug line per row shown.
        CWLog.d("CheckPublishDialogAdapter:",bean.getVersionName());
        // A new listener is attached on each bind and replaces the one from the view's previous
        // row, so a click reports the position bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, list, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData counts as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, List<MaterialBean> list, int position);
    }

    public class CalatogViewHolder extends RecyclerView.ViewHolder {
        public CalatogViewHolder(View itemView) {
            super(itemView);
        }
    }


}
