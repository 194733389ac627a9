/*
 * Base for list adapters over an optional List. A null list gives a count of 0 and null items, ids
 * equal positions, and subclasses supply getView, optionally using the Activity.
 */
package com.obsavik.epaper.modules.scan.adapter;

import android.app.Activity;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Activity act;
    protected List<T> mList;

    public BaseAdapter(Activity act, List<T> mList) {
        this.act = act;
        this.mList = mList;
    }

    /**
     * Leaves act null.
     */
    protected BaseAdapter(List<T> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
