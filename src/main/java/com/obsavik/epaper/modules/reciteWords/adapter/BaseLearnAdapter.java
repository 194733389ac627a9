/*
 * Base RecyclerView adapter that keeps its own copy of the data list. It creates a single
 * LayoutInflater in the constructor and hands both view creation and binding to two abstract
 * hooks. Subclasses receive the whole list and the position in binderViewHolder.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLearnAdapter<T> extends RecyclerView.Adapter<BaseLearnViewHolder> {

    protected final Context mContext;
    protected ArrayList<T> mList = new ArrayList<>();

    private final LayoutInflater from;


    public BaseLearnAdapter(Context context) {
        mContext = context;
        from = LayoutInflater.from(context);
    }

    /**
     * A null argument keeps the current items, but notifyDataSetChanged is still called. Otherwise
     * the list is replaced by a copy of the given contents.
     */
    public void setData(List<T> datas) {

        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (null != datas) {
            mList.clear();
            mList.addAll(datas);
        }
        notifyDataSetChanged();
    }


    @Override
    public BaseLearnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater built once in the constructor is reused for every holder.
        BaseLearnViewHolder holder = creatViewHolder(from, parent, viewType);
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseLearnViewHolder holder, int position) {
        // The full list is passed so the subclass can read items around the position as well.
        binderViewHolder(holder, mList, position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    protected abstract BaseLearnViewHolder creatViewHolder(LayoutInflater from, ViewGroup parent, int viewType);

    protected abstract void binderViewHolder(BaseLearnViewHolder holder, ArrayList<T> list, int position);
}
