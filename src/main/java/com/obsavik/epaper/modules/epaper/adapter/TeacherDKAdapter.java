/*
 * Shows a read-only preview of a teacher's image list in a grid. It shows at most three cells, or
 * two when a video path is set. The total image count is put over the last shown cell when images
 * are hidden. Each row is recycled, and the image, the count overlay and its visibility are set
 * again on every bind. No method changes the list.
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

import java.util.ArrayList;
import java.util.List;

public class TeacherDKAdapter extends BaseAdapter {

	/**
	 * The empty default is replaced by the constructor's list, which the adapter uses directly and
	 * does not copy.
	 */
	private List<String> list=new ArrayList<String>();

	private Context mContext;
	private GridView gridView;
	private String videoUri;
	private ImageView tea_dk_child_img;
	private TextView tea_dk_count_text2;
	private LinearLayout tea_dk_count;
	

	public TeacherDKAdapter(Context mContext, List<String> list,String uri) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.videoUri = uri;
	}
	
	@Override
	public int getCount() {
		// A null path counts as a video being present, because "".equals(null) is false. For
		// example, 7 images without a video give 3 cells, with a video 2, and 1 image gives 1.
		if ("".equals(videoUri) && list.size()>2) {// 数据大于2条
			return 3;
		}else if (!"".equals(videoUri) && list.size()>2) {// 录音，数据大于2条
			return 2;
		}else { // 不超过2条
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old image and overlay. The lookups and every visibility branch
		// below reset them for the new position.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.activity_tea_dk_child, null);
		}
		tea_dk_child_img = (ImageView) convertView.findViewById(R.id.tea_dk_child_img);
		tea_dk_count = (LinearLayout) convertView.findViewById(R.id.tea_dk_count);
		tea_dk_count_text2 = (TextView) convertView.findViewById(R.id.tea_dk_count_text2);
		Glide.with(mContext).load(Uri.parse(list.get(position))).into(tea_dk_child_img);
		int count = list.size();
		// The overlay goes on the last cell that getCount allows. With no video and 7 images,
		// position 2 shows "7". With a video and 3 images, position 1 shows "3".
		if ("".equals(videoUri) && list.size()>2 && position==2) {
			tea_dk_count_text2.setText(String.valueOf(count));
			tea_dk_count.setVisibility(View.VISIBLE);
		} else if (!"".equals(videoUri) && list.size()>2 && position==1) {
			tea_dk_count_text2.setText(String.valueOf(count));
			tea_dk_count.setVisibility(View.VISIBLE);
		} else{
			tea_dk_count.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
