/*
 * Adapts a list of items to rows of a list-style view. Subclasses give the row layout id, build a
 * holder object for each newly inflated row, and fill that holder with one item. getView inflates
 * a row and stores its holder in the view tag only when no recycled view is passed in. Otherwise
 * it takes the holder back from the tag, and in both cases it ends by calling showData.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局、创建 ViewHolder 并绑定数据
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter {

    protected List<T> dataList;

    public BaseCommonAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public abstract int getItemResId(int position);

    public abstract Object createViewHolder(View view, int position);

    public abstract void showData(T item, Object holder, int position);

    public List<T> getData() {
        return dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view asks for nothing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            // With attachToRoot false, the parent's layout params are applied to the row without
            // adding it; the list view adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemResId(position), parent, false);
            holder = createViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder from when it was first inflated, so getItemResId is
            // consulted only for new rows.
            holder = convertView.getTag();
        }
        showData(getItem(position), holder, position);
        return convertView;
    }
}
