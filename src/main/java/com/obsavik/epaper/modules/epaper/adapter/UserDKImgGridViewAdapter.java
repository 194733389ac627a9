/*
 * Shows a user's image list as a compact grid preview with no editing. getCount allows three cells
 * without a video path, two with one, and otherwise one cell per image. getView loads each image
 * with Glide into a recycled row and overlays the total image count on the final allowed cell when
 * more images exist than are shown.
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

public class UserDKImgGridViewAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this default with the caller's list, which is read directly, so
	 * later outside changes show up on the next bind.
	 */
	private List<String> list=new ArrayList<String>();

	private Context mContext;
	private GridView gridView;
	private String videoUri;
	private ImageView user_dk_child_img;
	private TextView user_dk_count_text2;
	private LinearLayout user_dk_count;
	

	public UserDKImgGridViewAdapter(Context mContext, List<String> list,String uri) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.videoUri = uri;
	}
	
	@Override
	public int getCount() {
		// The cap depends only on the path and the list size. For example, 4 images and an empty
		// path give 3 cells. The same 4 with any other path, null included, give 2.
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
		// Recycled rows are reused without a holder, so the three child views are looked up again
		// for each position.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.activity_user_dk_img_child, null);
		}
		user_dk_child_img = (ImageView) convertView.findViewById(R.id.user_dk_child_img);
		user_dk_count = (LinearLayout) convertView.findViewById(R.id.user_dk_count);
		user_dk_count_text2 = (TextView) convertView.findViewById(R.id.user_dk_count_text2);
		Glide.with(mContext).load(Uri.parse(list.get(position))).into(user_dk_child_img);
		int count = list.size();
		// The count goes on position 2 without a video and on position 1 with one, which matches
		// the cap in getCount. Five images and no video show "5" on the third cell. Every other
		// cell hides the overlay, so a recycled row never keeps it.
		if ("".equals(videoUri) && list.size()>2 && position==2) {
			user_dk_count_text2.setText(String.valueOf(count));
			user_dk_count.setVisibility(View.VISIBLE);
		} else if (!"".equals(videoUri) && list.size()>2 && position==1) {
			user_dk_count_text2.setText(String.valueOf(count));
			user_dk_count.setVisibility(View.VISIBLE);
		} else{
			user_dk_count.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
