/*
 * Backs a ListView-style widget with the resource list of a Module, read in the constructor.
 * getCount treats a null list as empty. getView inflates adapter_content_normal_item only when no
 * recycled view is offered; otherwise it returns the recycled view as it is.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;

import java.util.List;

public class NormalAdapter extends BaseAdapter {
    private List<ModuleContent> moduleContents;
    private Context mContext;
    private Module mModule;

    public NormalAdapter(Context mContext, Module mModule) {
        this.mContext = mContext;
        this.mModule = mModule;
        moduleContents = mModule.getResourceList();
    }

    @Override
    public int getCount() {
        // A null resource list counts as zero rows, so the widget never asks getView or getItem
        // for a position.
        return moduleContents == null ? 0 : moduleContents.size();
    }

    @Override
    public Object getItem(int position) {

        return moduleContents == null ? 0 : moduleContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_content_normal_item, null);

        }
        return convertView;
    }
}
