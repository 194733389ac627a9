/*
 * Shows symbol categories as an expandable list. Each group row carries a category name and has
 * one child, a GridView whose SymbolGridViewAdapter lists every symbol of that category. Group
 * rows reuse a ViewHolder kept in the tag. The child row is rebound with a new grid adapter each
 * time it is shown.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.msg.bean.SymbolsContent;

import java.util.List;

public class SymbolExpandableListAdapter extends BaseExpandableListAdapter {
	private List<SymbolsContent> symbolsContents;
	private Context mContext;
	private GridView gridView;

	public SymbolExpandableListAdapter(List<SymbolsContent> symbolsContents,
			Context mContext) {
		super();
		this.mContext = mContext;
		this.symbolsContents = symbolsContents;
	}

	@Override
	public int getGroupCount() {
		return this.symbolsContents.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The whole symbol set of a group lives in one grid child, so there is always exactly one
		// child, whatever the number of symbols.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.symbolsContents.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is always 0 here, so this returns the first symbol of the group. An empty
		// symbol list makes get(0) fail.
		return this.symbolsContents.get(groupPosition).getSymbolsList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the list changes and cannot be declared
		// stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup viewholder;
		// Inflated with the parent but not attached (false), as adapters must do. The holder saves
		// the name lookup on recycled group rows.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_symbol_parent, parent, false);
			viewholder = new ViewHolderGroup();
			viewholder.symbol_group_name = (TextView) convertView
					.findViewById(R.id.symbol_text_parent);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolderGroup) convertView.getTag();
		}
		viewholder.symbol_group_name.setText(this.symbolsContents.get(
				groupPosition).getName());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_symbol_grid, parent, false);
		}
		// The root of activity_symbol_grid must be a GridView or this cast fails. A new adapter is
		// set on every bind so a recycled grid shows the current group's symbols.
		gridView = (GridView) convertView;
		SymbolGridViewAdapter adapter = new SymbolGridViewAdapter(
				this.symbolsContents.get(groupPosition).getSymbolsList(),
				mContext);
		gridView.setAdapter(adapter);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ViewHolderGroup {
		private TextView symbol_group_name;
	}

	private static class ViewHolderItem {
		private Button symbol_btn;
	}

}
