/*
 * Generic RecyclerView adapter that builds its LayoutInflater once from the constructor's context.
 * It delegates holder creation to getViewHolder and binding to onBind, which receives the whole
 * list and the position. setData replaces the list wholesale and refreshes the entire view; a null
 * list is treated as empty. mListener is stored for subclasses to call when an item is tapped.
 */
package com.obsavik.epaper.modules.evaluate.ui.dialogfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDFrgAdapter<E, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private final LayoutInflater from;
    private final Context mContext;

    private List<E> list = new ArrayList<>();

    public BaseDFrgAdapter(Context context) {
        mContext = context;
        from = LayoutInflater.from(context);
    }

    /**
     * The type order here is holder then bean, the reverse of the adapter's own type parameters.
     */
    public interface ICheckItemListener<T, E> {
        void checkItem(T holder, E bean, int position);
    }

    //声明接口
    public ICheckItemListener mListener;

    public abstract T getViewHolder(LayoutInflater from, ViewGroup parent, int viewType);

    /**
     * 设置item点击监听
     *
     * @param ckListener
     */
    public void setCheckItemListener(ICheckItemListener ckListener) {
        // Raw type, so the listener's holder and bean types are not checked against this
        // adapter's.
        mListener = ckListener;
    }

    //设置数据
    public void setData(List<E> l) {
        // Keeps the caller's list reference; null is accepted and counts as zero items.
        list = l;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(from, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        onBind(holder, list, position);
    }

    protected abstract void onBind(T holder, List<E> list, int position);

    @Override
    public int getItemCount() {
        if (list == null || list.size() <= 0) {
            return 0;
        }
        return list.size();
    }
}
