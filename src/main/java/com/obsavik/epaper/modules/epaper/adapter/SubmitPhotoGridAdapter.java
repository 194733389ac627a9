/*
 * Shows picked photos as a short preview grid that can be edited, where deleting a cell changes
 * the shared lists and reports back to the hosting screen. getCount limits the grid to three
 * cells, or two when a recording path is set. getView puts the total photo count over the last
 * visible cell when photos are hidden. The delete button removes the same index from both lists
 * and, when the context is UserDkSubmitActivity, hands the remaining sub list to it.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.UserDkSubmitActivity;

import java.util.List;

public class SubmitPhotoGridAdapter extends BaseAdapter {

	/**
	 * Kept parallel to list: index i in both must describe the same photo, because deletion
	 * removes one position from each.
	 */
	private List<String> subList;
	private List<String> list;
	private Context mContext;
	private GridView gridView;
	private String subVideoPath;
	private ImageView user_dk_child_submit;
	private LinearLayout user_submit_dk_count;
	private TextView user_submit_dk_count_text;
	private ImageView delete_image_view;
	int maxImgCount;

	public SubmitPhotoGridAdapter(Context mContext, List<String> list, List<String> sublist, String uri) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.subList = sublist;
		this.subVideoPath = uri;
	}

	/** 有录音和没录音返回的图片数量不同 需要处理 */
	@Override
	public int getCount() {
		// "".equals treats a null path as a recording being present. For example, 5 photos and no
		// recording give 3 cells, 5 photos with a recording give 2, and 2 photos give 2.
		if ("".equals(subVideoPath) && list.size() > 2) {// 数据大于2条
			return 3;
		} else if (!"".equals(subVideoPath) && list.size() > 2) {// 录音，数据大于2条
			return 2;
		} else { // 不超过2条
			return list.size();
		}

	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {// 显示内容
		// convertView is ignored and a new row is inflated on every call. The view fields
		// therefore refer only to the most recently bound row.
		View view = View.inflate(mContext, R.layout.activity_dk_submit_child, null);
		user_dk_child_submit = (ImageView) view.findViewById(R.id.user_dk_child_submit);
		delete_image_view = (ImageView) view.findViewById(R.id.delete_image_view);
		user_submit_dk_count = (LinearLayout) view.findViewById(R.id.user_submit_dk_count);
		user_submit_dk_count_text = (TextView) view.findViewById(R.id.user_submit_dk_count_text);

		Glide.with(mContext).load(Uri.parse(list.get(position))).into(user_dk_child_submit);
		int count = list.size();
		// The count shows only on the last cell that getCount allows. With no recording, 6 photos
		// put "6" on position 2. With a recording, 4 photos put "4" on position 1.
		if ("".equals(subVideoPath) && list.size() > 3 && position == 2) {// 有图片
			user_submit_dk_count_text.setText(String.valueOf(count));
			user_submit_dk_count.setVisibility(View.VISIBLE);
		} else if (!"".equals(subVideoPath) && list.size() > 2 && position == 1) { // 有录音
			user_submit_dk_count_text.setText(String.valueOf(count));
			user_submit_dk_count.setVisibility(View.VISIBLE);
		} else {
			user_submit_dk_count.setVisibility(View.GONE);
		}

		delete_image_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound. The removal relies on the grid being
				// rebuilt by notifyDataSetInvalidated before another delete happens, so the
				// indices stay current.
				list.remove(position);
				subList.remove(position);
				notifyDataSetInvalidated();
				// The sub list is passed only to UserDkSubmitActivity; any other context gets no
				// callback.
				if (mContext instanceof UserDkSubmitActivity) {
					((UserDkSubmitActivity)mContext).setImageView(subList);
				}
			}
		});
		return view;
	}

}
