/*
 * Shows a list of modules as cells that each carry the module's name and an icon chosen by its
 * module id. The screen width is captured once at construction and used to make each name view a
 * third of the screen wide. The module list is held by reference, not copied, and getCount and
 * getItem guard against it being null.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;

import java.util.List;

public class ContentGalleryAdapter extends BaseAdapter {
    private List<Module> moduleList;
    private LayoutInflater inflater;
    /**
     * Screen width in pixels, read only in the constructor, so later width changes are not picked
     * up by this adapter.
     */
    private int width;

    public ContentGalleryAdapter(Context context, List<Module> moduleList) {
        super();
        this.moduleList = moduleList;
        this.inflater = LayoutInflater.from(context);
        this.width = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return moduleList == null ? 0 : moduleList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the Integer 0 rather than null.
        return moduleList == null ? 0 : moduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexItem item;
        if (convertView == null) {
            item = new IndexItem();
            convertView = inflater.inflate(R.layout.adapter_content_index_item, null);
            item.iconIv = (ImageView) convertView.findViewById(R.id.item_content_index_icon_iv);
            item.nameTv = (TextView) convertView.findViewById(R.id.item_content_index_name_tv);
            convertView.setTag(item);
        } else {
            item = (IndexItem) convertView.getTag();
        }

        // The name view's layout params must be RelativeLayout.LayoutParams; on a 1080-pixel-wide
        // screen the name gets 360 pixels, reapplied on every bind.
        RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) item.nameTv.getLayoutParams();
        param.width=width/3;
        item.nameTv.setLayoutParams(param);

        // Each Module must have a non-null ModuleInfo, or the calls below throw.
        ModuleInfo moduleInfo = moduleList.get(position).getModuleInfo();

        item.nameTv.setText(moduleInfo.getModuleName());
        // resId starts at 0, so an id matching no case leaves 0, and setBackgroundResource(0)
        // removes any background instead of keeping a recycled cell's old icon.
        int resId = 0;
        int moduleId = moduleInfo.getModuleId();
        switch (moduleId) {
            case ModuleInfo.ModuleInfoId.MODULE_ID_TEST:
                resId = R.mipmap.content_icon_dycs;
                break;
            case ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY:
                resId = R.mipmap.content_icon_sw;
                break;
            case ModuleInfo.ModuleInfoId.MODULE_ID_MICRO_SKILLS:
                resId = R.mipmap.content_icon_jnxl;
                break;
            case ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION:
                resId = R.mipmap.content_icon_btl;
                break;
            case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN:
                resId = R.mipmap.icon_video_explain;
                break;
            case ModuleInfo.ModuleInfoId.MODULE_ID_TRAIN:
                resId = R.mipmap.content_icon_tbjl;
                break;
            case ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT:
                resId = R.mipmap.content_icon_tbgd;
                break;
            case ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER:
                resId = R.mipmap.icon_online_answer;
                break;
            case ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM:
                resId = R.mipmap.content_icon_tsmk;
                break;
        }
        item.iconIv.setBackgroundResource(resId);

        return convertView;
    }

    private class IndexItem {
        ImageView iconIv;
        TextView nameTv;
    }
}
