/*
 * Lists ModuleContent items with one inflated row each and reports taps through
 * OnItemClickListener with the row position. The adapter itself is the click listener for every
 * row: onBindViewHolder stores the position as the row's tag, and onClick reads it back.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;

import java.util.List;

public class FindHuiBenAdapter extends RecyclerView.Adapter<FindHuiBenAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Must not be null, since getItemCount reads its size.
     */
    private List<ModuleContent> moduleContents;

    public FindHuiBenAdapter(List<ModuleContent> list) {
        this.moduleContents = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_hui_ben, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // One shared listener serves every row, so the position has to travel in the view's tag.
        view.setOnClickListener(this);
        return holder;
    }
/**
 * Replaces the list reference and redraws every row, with no per-item change animation.
 */
public void updateData(List<ModuleContent> list){
    this.moduleContents = list;
    notifyDataSetChanged();
}
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The tag is refreshed on each bind, so a recycled row reports its current position.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return moduleContents.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
