/*
 * Lists module content resources, with each row showing the resource name, the name of its module
 * and a module-type icon. The module is found in mModuleMap by row position, so the map's keys
 * must line up with the content list's positions. Both collections are held by reference and not
 * copied.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ModuleContent> moduleContentList;
	private Map<Integer, Module> mModuleMap;

	public ContentListAdapter(Context context,
			List<ModuleContent> moduleContentList,
			Map<Integer, Module> moduleMap) {
		new ArrayList<ModuleContent>();
		this.moduleContentList = moduleContentList;
		this.inflater = LayoutInflater.from(context);
		this.mModuleMap = moduleMap;
	}

	@Override
	public int getCount() {
		// The content list must be non-null; there is no null guard here.
		return moduleContentList.size();
	}

	@Override
	public Object getItem(int position) {
		return moduleContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// A layout is inflated only when no recycled row is passed in, and the three views are
		// found by id on every bind because no holder is used.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.adapter_content_list_item, null);
		}

		TextView resNameTV = (TextView) convertView.findViewById(R.id.resource_name);
		TextView moduleNameTV = (TextView) convertView.findViewById(R.id.tx_module_name);
		ImageView moduleIconIV = (ImageView) convertView.findViewById(R.id.img_module_type);

		if (position < moduleContentList.size()) {
			// The position is autoboxed to an Integer key; a position with no entry gives null,
			// and the next calls on module throw.
			Module module = mModuleMap.get(position);
			resNameTV.setText(moduleContentList.get(position).getResourceName());
			moduleNameTV.setText(module.getModuleInfo().getModuleName());
			switch (module.getModuleInfo().getModuleId()) {
				// Both video-explain ids share one icon.
				case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN_NEW:
				case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN:
					moduleIconIV.setImageResource(R.mipmap.module_type_video);
					break;
				case ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER:
					moduleIconIV.setImageResource(R.mipmap.module_type_online_answer);
					break;
				case ModuleInfo.ModuleInfoId.MODULE_ID_TEST:
					moduleIconIV.setImageResource(R.mipmap.module_type_test);
					break;
				case ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY:
					moduleIconIV.setImageResource(R.mipmap.module_type_essay);
					break;
				case ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM:
					moduleIconIV.setImageResource(R.mipmap.module_type_listen_speak_exam);
					break;
				case ModuleInfo.ModuleInfoId.MODULE_ID_MICRO_SKILLS:
					moduleIconIV.setImageResource(R.mipmap.module_type_micro_skills);
					break;
				case ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION:
					moduleIconIV.setImageResource(R.mipmap.module_type_dictation);
					break;
				case ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL:
					moduleIconIV.setImageResource(R.mipmap.module_type_interactive_tutorial);
					break;
				case ModuleInfo.ModuleInfoId.MODULE_ID_TRAIN:
					moduleIconIV.setImageResource(R.mipmap.module_type_train);
					break;
				case ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT:
					moduleIconIV.setImageResource(R.mipmap.module_type_repeat);
					break;

			}
		}

		return convertView;
	}
}
