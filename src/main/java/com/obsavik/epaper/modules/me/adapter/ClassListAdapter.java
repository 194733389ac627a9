/*
 * Lists SelectObject classes by name in item_class rows and reuses recycled views. It also holds a
 * selected SelectObject, given at construction or through setSelectObject, which redraws the list;
 * getView reads only each item's name. addAll and clear work on the constructor's list in place,
 * and only when that list exists.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.bean.SelectObject;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SelectObject> mSelectObjects;
    private SelectObject mSelectObject;

    public ClassListAdapter(Context context, List<SelectObject> selectObjects, SelectObject selectObject) {
        this.mContext = context;
        this.mSelectObjects = selectObjects;
        this.mSelectObject = selectObject;
    }

    @Override
    public int getCount() {
        return mSelectObjects != null ? mSelectObjects.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Returns null for a null or empty list; otherwise the position must be in range.
        return mSelectObjects == null || mSelectObjects.isEmpty() ? null : mSelectObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_class, null);
        }

        TextView tvItemClass = ViewHolder.get(convertView, R.id.tv_item_class);
        TextView tvTeacherName = ViewHolder.get(convertView, R.id.tv_teacher_name);
        SelectObject selectObject = (SelectObject) getItem(position);
        tvItemClass.setText(selectObject.getName());
        return convertView;
    }

    public void clear() {
        // Skips the redraw when the list is already empty.
        if (mSelectObjects != null && !mSelectObjects.isEmpty()) {
            mSelectObjects.clear();
            notifyDataSetChanged();
        }
    }

    public void addAll(List<SelectObject> selectObjects) {
        // Items are appended only when a list was given at construction; if it was null, this call
        // is ignored.
        if (mSelectObjects != null) {
            mSelectObjects.addAll(selectObjects);
            notifyDataSetChanged();
        }
    }

    public SelectObject getSelectObject() {
        return mSelectObject;
    }

    public void setSelectObject(SelectObject selectObject) {
        this.mSelectObject = selectObject;
        notifyDataSetChanged();
    }
}
