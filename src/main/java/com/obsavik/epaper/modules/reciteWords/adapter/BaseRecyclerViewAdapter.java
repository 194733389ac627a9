/*
 * Template adapter whose framework overrides forward unchanged to onCreateMyViewHolder and
 * onBindMyViewHolder, which subclasses supply. The base keeps the context, the data list and one
 * click listener. A null list counts as empty, and updateDatas swaps the list and redraws.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Only stored here, since the base never calls it; subclasses must attach it to their views.
     */
    protected OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public BaseRecyclerViewAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public abstract VH onCreateMyViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindMyViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateMyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindMyViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the one-argument constructor, gives zero rows instead of
        // throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void updateDatas(List<T> datas) {
        mDatas = datas;
        // Every row is rebound, because no per-item changes are computed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
