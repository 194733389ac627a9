/*
 * Fills a ListView with one row per ModuleContent, showing the resource name, the owning module's
 * name and an icon chosen by that module's id. The row's module comes from a separate map keyed by
 * 1-based position, so the list and the map arrive together through the constructor and are
 * replaced together by updateData, which then triggers a redraw. getView inflates a row only when
 * no recycled view is offered, and it looks up the row's child views again on every call.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.util.download.ProgressCircle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The empty list is replaced by the caller's list in the constructor, which keeps the
     * reference rather than a copy.
     */
    private List<ModuleContent> moduleContentList=new ArrayList<>();
    /**
     * Keys are 1-based row numbers: row 0 reads key 1 and row 4 reads key 5, so the map needs an
     * entry for every row getView is asked to draw.
     */
    private Map<Integer, Module> mModuleMap;

    public ContentListAdapter2(Context context, List<ModuleContent> moduleContentList, Map<Integer, Module> moduleMap) {
        this.moduleContentList = moduleContentList;
        inflater = LayoutInflater.from(context);
        this.mModuleMap = moduleMap;
    }

    /**
     * Swaps the list and the map in one step so each row and its module lookup stay aligned before
     * the redraw notification.
     */
    public void updateData(List<ModuleContent> moduleContentList, Map<Integer, Module> moduleMap, List<DownLoadInfo> downLoadInfoList) {
        this.moduleContentList = moduleContentList;
        this.mModuleMap = moduleMap;
        notifyDataSetChanged();
    }

    public int getCount() {
        return moduleContentList.size();
    }

    public Object getItem(int i) {
        return moduleContentList.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot and not a particular item across
        // updateData calls.
        return i;
    }

    private class Hoder {
        public ImageView imageView_download;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled view is reused as it is; only a missing one is inflated.
            view = inflater.inflate(R.layout.adapter_content_list_item2, null);
        }

        // Children are found again on every call because no holder is stored in the view's tag.
        TextView tx_contentName = (TextView) view.findViewById(R.id.resource_name);
        TextView tx_module_name = (TextView) view.findViewById(R.id.tx_module_name);
        ImageView img_module_type = (ImageView) view.findViewById(R.id.img_module_type);
        ProgressCircle pb_downloading = (ProgressCircle) view.findViewById(R.id.directory_item_min_pb);
        ImageView img_iocn = (ImageView) view.findViewById(R.id.item_iocn);

        // A position past the end of the list returns the row without setting any text or icon.
        if (position < moduleContentList.size()) {
            // Shifts the 0-based adapter position to the map's 1-based key; the result is used
            // right away, so the key must be present.
            Module modul = mModuleMap.get(position + 1);
            tx_contentName.setText(moduleContentList.get(position).getResourceName());
            tx_module_name.setText(modul.getModuleInfo().getModuleName());

            // Picks the icon from the module id; both video ids share one icon, and an id outside
            // these cases leaves the ImageView with whatever image it already had, including one
            // from a recycled row.
            switch (modul.getModuleInfo().getModuleId()) {
                case ModuleInfo.ModuleInfoId.MODULE_ID_TEST:
                    //单元测试
                    img_module_type.setImageResource(R.mipmap.module_type_test);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY:
                    //重难点精析
                    img_module_type.setImageResource(R.mipmap.module_type_essay);

                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT:
                    //复读训练
                    img_module_type.setImageResource(R.mipmap.module_type_repeat);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_TRAIN:
                    //句子训练
                    img_module_type.setImageResource(R.mipmap.module_type_train);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM:
                    //听说考试
                    img_module_type.setImageResource(R.mipmap.module_type_listen_speak_exam);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION:
                    //听写报读
                    img_module_type.setImageResource(R.mipmap.module_type_dictation);

                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_MICRO_SKILLS:
                    //微技能
                    img_module_type.setImageResource(R.mipmap.module_type_micro_skills);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER:
                    //在线答题
                    img_module_type.setImageResource(R.mipmap.module_type_online_answer);

                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN_NEW:
                case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN:
                    //视频
                    img_module_type.setImageResource(R.mipmap.module_type_video);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL:
                    //互动教程
                    img_module_type.setImageResource(R.mipmap.module_type_interactive_tutorial);
                    break;

            }
        }


        return view;
    }
}
