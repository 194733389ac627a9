/*
 * Supplies class members to a list or grid in one of two modes chosen at construction. Detail mode
 * caps the rows at five and shows only avatars. Member mode shows every member with a name and a
 * left split line. The adapter owns its data list: addAll fills it, clear empties it, and each
 * change calls notifyDataSetChanged.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.ClassMember;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberAdapter extends BaseAdapter {
	
	/**
	 * Page types passed to the constructor; they choose both the row layout and the row cap.
	 */
	public static final int PAGE_TYPE_CLASS_DETAIL = 0;
	public static final int PAGE_TYPE_CLASS_MEMBER = 1;

	private Context mContext;
	
	private int mDisplayPageType = PAGE_TYPE_CLASS_DETAIL;

	private List<ClassMember> mDatalist = new ArrayList<ClassMember>();

	public ClassMemberAdapter(Context context, int displayPageType) {
		mContext = context;
		mDisplayPageType = displayPageType;
	}

	public int getCount() {
		
		if(mDisplayPageType == PAGE_TYPE_CLASS_MEMBER) {
			return mDatalist.size();
		} else {
		    // Detail mode shows at most five members: 8 members give 5 rows, and 3 members give 3.
		    return (mDatalist.size() <= 5) ? mDatalist.size() : 5;
		}
	}

	public Object getItem(int position) {
		// There is no bounds check here; positions taken from getCount stay below the list size.
		return mDatalist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The layout is chosen when a row is first inflated, and because the mode is fixed per
			// adapter, recycled rows always have the matching layout.
			if(mDisplayPageType == PAGE_TYPE_CLASS_MEMBER) {
				view = View.inflate(mContext, R.layout.item_class_member, null);
			} else {
				view = View.inflate(mContext, R.layout.item_class_detail_member, null);
			}
		}

	    if(mDisplayPageType == PAGE_TYPE_CLASS_MEMBER) {
	    	View idItemClassMemberLeftSplitLine = ViewHolder.get(view,
					R.id.item_class_member_left_split_line);
			ImageView userAvatarView = (ImageView) ViewHolder.get(view,
					R.id.iv_user_avatar);
			TextView userNameView = (TextView) ViewHolder.get(view, R.id.tv_user_name);

			// Hides the split line at every third position starting at 0: positions 0, 3 and 6
			// hide it, while position 4 shows it.
			if (position % 3 == 0) {
				idItemClassMemberLeftSplitLine.setVisibility(View.INVISIBLE);
			} else {
				idItemClassMemberLeftSplitLine.setVisibility(View.VISIBLE);
			}
	    	
			// If the position is past the list, the row keeps whatever content it already had.
			if(position < mDatalist.size()) {
				ClassMember classMember = mDatalist.get(position);
				
				String userAvatar = classMember.getAvatar();
				
				userNameView.setText(classMember.getUserName());
				
				if (TextUtils.isEmpty(userAvatar)) {
					userAvatar = "drawable://" + R.drawable.about_icon;
				}
				ImageLoader.getInstance().displayImage(userAvatar,
						userAvatarView, EConstants.getDefAvatarCircleBuilder());	
			}
		} else {
			ImageView userAvatarView = (ImageView) ViewHolder.get(view,
					R.id.iv_user_avatar);
			
			if(position < mDatalist.size()) {
		      		  
				ClassMember classMember = mDatalist.get(position);
				String userAvatar = classMember.getAvatar();
				if (TextUtils.isEmpty(userAvatar)) {
					userAvatar = "drawable://" + R.drawable.about_icon;
				}
				ImageLoader.getInstance().displayImage(userAvatar,
						userAvatarView, EConstants.getDefAvatarCircleBuilder());
			}
		}

		return view;
	}

	public void clear() {
		if (mDatalist != null || !mDatalist.isEmpty()) {
			mDatalist.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds to the existing items instead of replacing them, so call clear first to reload.
	 */
	public void addAll(List<ClassMember> datalist) {
		if (mDatalist != null) {
			mDatalist.addAll(datalist);
			notifyDataSetChanged();
		}
	}
}
