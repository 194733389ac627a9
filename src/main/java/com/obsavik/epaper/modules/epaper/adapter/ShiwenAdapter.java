/*
 * Displays the resource names of a Module in a ListView-style widget using
 * adapter_content_shiwen_item rows. The list is read once in the constructor, and a null list
 * counts as zero rows. Each row caches its views in a ContentItem holder stored in the view tag
 * and reuses it when the view is recycled.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;

import java.util.List;

public class ShiwenAdapter extends BaseAdapter {

	private List<ModuleContent> moduleContents;
	private LayoutInflater inflater;
	public ShiwenAdapter(Context context,Module module) {
		moduleContents = module.getResourceList();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return moduleContents == null ? 0:moduleContents.size();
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
		ContentItem holder;

		if (convertView == null) {
			holder = new ContentItem();
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied and the list supplies default ones.
			convertView = inflater.inflate(R.layout.adapter_content_shiwen_item,null);
			holder.backgroudV = convertView.findViewById(R.id.item_content_shiwen_bg);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_content_shiwen_tv);
			convertView.setTag(holder);
		}else {
			holder = (ContentItem) convertView.getTag();
		}

		ModuleContent moduleContent = moduleContents.get(position);
		holder.nameTv.setText(moduleContent.getResourceName());

		return convertView;
	}

	private class ContentItem{
		View backgroudV;
		TextView nameTv;
	}
}
