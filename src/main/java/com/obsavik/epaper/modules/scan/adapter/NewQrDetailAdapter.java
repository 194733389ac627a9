/*
 * Shows download entries in a list. Each adapter_content_list_item2 row gets the entry's resource
 * name, its module name and an icon picked by its numeric module id. The list is held by
 * reference, and updateData swaps it and calls notifyDataSetChanged so the list view asks again
 * for getCount and getView. getView reuses a passed-in row but looks up its child views on every
 * call, since nothing is stored in the row's tag.
 */
package com.obsavik.epaper.modules.scan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.util.download.ProgressCircle;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫一扫二维码加载进来的自定义adapter
 */
public class NewQrDetailAdapter extends android.widget.BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The empty list is only a default: the constructor replaces it with the caller's list, which
     * is used directly rather than copied, so later changes to that list appear on the next
     * refresh.
     */
    private List<DownLoadInfo> downLoadInfos = new ArrayList<>();

    public NewQrDetailAdapter(Context context, List<DownLoadInfo> downLoadInfos) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.downLoadInfos = downLoadInfos;
    }

    public void updateData(List<DownLoadInfo> downLoadInfos) {
        this.downLoadInfos = downLoadInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The size is read live from the held list, so it reflects the list as it is when the list
        // view asks.
        return downLoadInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return downLoadInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Any failure while binding, such as a non-numeric module id, is logged and the row is
        // returned as far as it was bound.
        try {
            // A fresh row is inflated only when no recycled view is passed in, and a recycled row
            // keeps its old text and icon until they are overwritten below.
            if (view == null)
                view = inflater.inflate(R.layout.adapter_content_list_item2, null);
            // 下面是个两个文本
            TextView tv_download_name = (TextView) view.findViewById(R.id.resource_name);
            TextView tv_download_total = (TextView) view.findViewById(R.id.tx_module_name);
            ImageView img_module_type = (ImageView) view.findViewById(R.id.img_module_type);
            ProgressCircle pb_download_progress = (ProgressCircle) view.findViewById(R.id.directory_item_min_pb);
            ImageView imageView_download = (ImageView) view.findViewById(R.id.item_iocn);

            // A position past the end leaves the row unbound and returns it as it is.
            if (position < downLoadInfos.size()) {
                tv_download_name.setText(downLoadInfos.get(position).getResourceName());
                tv_download_total.setText(downLoadInfos.get(position).getModuleName());
                // A module id such as "abc" or null makes parseInt throw, which the catch below
                // logs; the two texts set above stay filled but the icon is left unchanged.
                int moduleId=Integer.parseInt(downLoadInfos.get(position).getModuleId());
                // Ids with no case fall to default and keep whatever icon the row already shows,
                // which on a recycled row is the previous entry's icon.
                switch (moduleId) {
                    case ModuleInfo.ModuleInfoId.MODULE_ID_TEST:
                        img_module_type.setImageResource(R.mipmap.module_type_test);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY://习作
                        img_module_type.setImageResource(R.mipmap.module_type_essay);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM:
                        img_module_type.setImageResource(R.mipmap.module_type_listen_speak_exam);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_MICRO_SKILLS:
                        img_module_type.setImageResource(R.mipmap.module_type_micro_skills);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_TRAIN:
                        img_module_type.setImageResource(R.mipmap.module_type_train);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT:
                        img_module_type.setImageResource(R.mipmap.module_type_repeat);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL:
                        img_module_type.setImageResource(R.mipmap.module_type_interactive_tutorial);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION:
                        img_module_type.setImageResource(R.mipmap.module_type_dictation);
                        break;
                    // Both video module ids share one icon.
                    case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN://视频
                    case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN_NEW://视频
                        img_module_type.setImageResource(R.mipmap.module_type_video);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER://在线答题
                        img_module_type.setImageResource(R.mipmap.module_type_online_answer);
                        break;
                    default:
                        break;
                }
                if(downLoadInfos.get(position)!=null) {
                    if (((Integer.valueOf(downLoadInfos.get(position).getModuleId())) == ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY)) {//习作无需数据打包的

                        Hoder hoder=new Hoder();
                        hoder.imageView_download=imageView_download;
                    }else {
                        int status = downLoadInfos.get(position).getStatus();
                        if ((status == 2||status == 3||status == 4||status == 5||status == 25||status == 26)) {

                            if (downLoadInfos.get(position)!=null) {
                                Hoder hoder=new Hoder();
                                hoder.imageView_download=imageView_download;
                            }
                        }
                    }
                }else{
                    Log.d("DownLoadInfos","#######info == null##########");
                }
            }
            return view;
        } catch (Exception e) {
            // If inflation itself threw, view is still whatever was passed in, which may be null.
            Log.e("NewQrDetailAdapter", "getView failed at position " + position, e);
            return view;
        }
    }

    private class Hoder{
        public ImageView imageView_download;
    }
}
