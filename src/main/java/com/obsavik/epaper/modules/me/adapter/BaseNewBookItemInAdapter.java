/*
 * Adapts a list to a RecyclerView whose item views are built in code by subclasses. creatViewHolde
 * creates each holder and bindData fills it. On each bind, the base class puts a click listener on
 * the row that reports the holder's current position and the item captured at bind time.
 * updateList swaps the whole list and redraws every row.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 书桌横向条目列表的基类：条目视图由子类用代码创建，点击回调给出位置和数据
 */
public abstract class BaseNewBookItemInAdapter<T> extends RecyclerView.Adapter<BaseNewBookItemInAdapter<T>.ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    private OnItemClickListener<T> mOnItemClickListener;

    public BaseNewBookItemInAdapter(Context context, List<T> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    protected abstract ViewHolder creatViewHolde(ViewGroup parent, int viewType);

    public abstract void bindData(View view, int position, T data);

    public void updateList(List<T> list) {
        // The list is stored by reference and not copied, and notifyDataSetChanged rebinds all
        // visible rows.
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return creatViewHolde(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final T data = mDatas.get(position);
        bindData(holder.itemView, position, data);
        // Each bind replaces the row's previous listener. The listener field is read at click
        // time, so setting it after binding still takes effect.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the position at click time, which can differ from the
                // bound position if items moved. data is the item from bind time.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition(), data);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so no bind happens.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The holder is an inner class, so creating one needs an adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
