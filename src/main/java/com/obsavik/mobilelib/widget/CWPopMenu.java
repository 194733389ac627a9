/*
 * Shows a list of menu entries, each a text with a left icon, inside a focusable PopupWindow that
 * a touch outside it can close. Each constructor inflates the popmenu layout, binds its ListView
 * to the inner adapter and sets the background. The caller then attaches click and dismiss
 * listeners and calls one of the show methods, each of which shows the window and then resizes it
 * through update. The second constructor also has the adapter color the entry text.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsavik.mobilelib.R;

import java.util.List;

public class CWPopMenu {

	/**
	 * Default offsets used by the drop-down show methods that take no explicit offsets.
	 */
	private final int xoff = 0;
	private final int yoff = 10;

	private PopupWindow mPopupWindow;
	private ListView mLVPopMenu;
    private View v;
	public CWPopMenu(Context context, List<PopMenuInfo> popMenuLists) {
        v=View.inflate(context, R.layout.popmenu, null);
		mLVPopMenu = (ListView) v.findViewById(R.id.popMenuLV);
		mLVPopMenu.setAdapter(new PopMenuAdapter(context, popMenuLists));
		// This constructor gives the window no size, so it takes its size from the update call in
		// each show method.
		mPopupWindow = new PopupWindow(v);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		setPopupWindowBackgroundDrawable(context, R.mipmap.popmenu_bg);
	}

	public CWPopMenu(Context context, List<PopMenuInfo> popMenuLists,int color,boolean iscustomview) {
        v=View.inflate(context, R.layout.popmenu, null);
		mLVPopMenu = (ListView) v.findViewById(R.id.popMenuLV);
		mLVPopMenu.setAdapter(new PopMenuAdapter(context, popMenuLists,color,iscustomview));
		mPopupWindow = new PopupWindow(v,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		setPopupWindowBackgroundDrawable(context, R.mipmap.popmenu_bg);
	}

	/**
	 * The adapter reads this flag each time it binds a row, so it must be set before the rows are
	 * drawn.
	 */
	private boolean isCenter = false;

	public void setTextCenter(boolean b) {
		isCenter = b;
	}

	public void setPopupWindowBackgroundDrawable(final Context context, final int res) {
		mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(res));
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
		mLVPopMenu.setOnItemClickListener(onItemClickListener);
	}
	public void setOnDismissListener(final PopupWindow.OnDismissListener onDismissListener) {
		mPopupWindow.setOnDismissListener(onDismissListener);
	}

	/**
	 * Shows the window below the anchor at the default offsets, then resizes it to w by h.
	 */
	public void showAsDropDown(final View anchor,final int w, final int h) {
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
		mPopupWindow.update(w, h);
	}
	
	public void showAsDropDown(final View anchor,final int xoff,final int yoff, final int w, final int h) {
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
		mPopupWindow.update(w, h);
	}

	public void showAtLocation(final View v,final int gravity, final int x,final int y,final int w, final int h) {
		mPopupWindow.showAtLocation(v, gravity, x, y);
		mPopupWindow.update(w, h);
	}
	public int getHeight(){
		return mPopupWindow.getHeight();
	}

	/**
	 * The window is four anchor widths wide and shifted left by one and a half. For an anchor 100
	 * px wide, it starts 150 px to the left and is 400 px wide, so its center (-150 + 200 = 50)
	 * lines up with the anchor's center.
	 */
	public void showAsDropDownCenter(View anchor) {
		mPopupWindow.showAsDropDown(anchor, -3 * anchor.getWidth() / 2, 0);
		mPopupWindow.update(anchor.getWidth() * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Uses the default offsets and a width of three anchor widths, and sizes the height to the
	 * content.
	 */
	public void showAsDropDown(View anchor) {
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
		mPopupWindow.update(anchor.getWidth() * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public static class PopMenuInfo {
		private String popMenuName;
		private int popMenuImg;


		public int getPopMenuImg() {
			return popMenuImg;
		}

		public void setPopMenuImg(final int popMenuImg) {
			this.popMenuImg = popMenuImg;
		}

		public String getPopMenuName() {
			return popMenuName;
		}

		public void setPopMenuName(String popMenuName) {
			this.popMenuName = popMenuName;
		}
	}

	/**
	 * Binds each PopMenuInfo to a row that shows its name with its image as the left drawable; a
	 * null list gives zero rows.
	 */
	private final class PopMenuAdapter extends BaseAdapter {

		private Context mContext;
		private List<PopMenuInfo> mPopMenuInfos;
		private int color;
		private boolean iscustomview=false;
		private ViewGroup.LayoutParams params;

		public PopMenuAdapter(Context mContext, List<PopMenuInfo> mPopMenuInfos) {
			this.mContext = mContext;
			this.mPopMenuInfos = mPopMenuInfos;
		}
		public PopMenuAdapter(Context mContext, List<PopMenuInfo> mPopMenuInfos,int color,boolean iscustomview) {
			this.mContext = mContext;
			this.mPopMenuInfos = mPopMenuInfos;
			this.color=color;
			this.iscustomview=iscustomview;
		}
		@Override
		public int getCount() {
			return (null == mPopMenuInfos) ? 0 : mPopMenuInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null instead of throwing for a position past the end of the list.
			return (null != mPopMenuInfos && position < mPopMenuInfos.size()) ? mPopMenuInfos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only a new one is inflated.
			if (null == convertView) {
				convertView = View.inflate(mContext, R.layout.popmenu_item, null);
			}
			PopMenuInfo mPopMenuInfo = mPopMenuInfos.get(position);
			TextView tvPopMenu = (TextView) convertView.findViewById(R.id.tv_popmenu);
			tvPopMenu.setText(mPopMenuInfo.getPopMenuName());
			tvPopMenu.setCompoundDrawablesWithIntrinsicBounds(mPopMenuInfo.getPopMenuImg(), 0, 0, 0);
			// A centered row is widened to the parent's full width so that centering the text has
			// room to take effect.
			if (isCenter) {
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tvPopMenu.setLayoutParams(params);
				tvPopMenu.setGravity(Gravity.CENTER);
			}
			if(iscustomview)
				tvPopMenu.setTextColor(color);
			return convertView;
		}

	}
}
