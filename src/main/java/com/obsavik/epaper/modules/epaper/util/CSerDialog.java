/*
 * Shows a titleless dialog that lays out one tappable item per service in a horizontal scroll
 * strip, each with the service name and a logo loaded through ImageLoader. The constructor
 * inflates the layout, binds the views, hooks the strip's scroll callback to two edge indicators
 * and builds the items. Tapping an item closes the dialog and hands the view and its service to
 * the CSIntface callback.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWResource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.CheckValidServiceBean;
import com.obsavik.epaper.util.EConstants;

import java.util.List;

public class CSerDialog extends Dialog {
	private List<CheckValidServiceBean> mListObj;
	private LayoutInflater mInflater;
	private Context mContext;
	private LinearLayout contentLayout;
	private HorizontalScrollClick mScrollView;
	private View mLeft;
	private View mRight;
	private TextView tv_title;

	private CSIntface mCSClick;

	public interface CSIntface {
		public void ClickItem(View v, CheckValidServiceBean service);
	}

	/**
	 * Shows only the indicator that points toward content still off screen. At the left edge the
	 * left view hides, at the right edge the right view hides, and in between both show.
	 */
	private HorizontalScrollClick.ScrollEvent scorEve = new HorizontalScrollClick.ScrollEvent() {

		@Override
		public void toLeft() {
			mLeft.setVisibility(View.GONE);
			mRight.setVisibility(View.VISIBLE);
		}

		@Override
		public void toRight() {
			mLeft.setVisibility(View.VISIBLE);
			mRight.setVisibility(View.GONE);
		}

		@Override
		public void other() {
			mLeft.setVisibility(View.VISIBLE);
			mRight.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * The list must be non-null. Items are built here once, so changing the list afterwards does
	 * not change the dialog. Views are looked up only after setContentView, and init runs last
	 * because it needs contentLayout.
	 */
	public CSerDialog(Context context, List<CheckValidServiceBean> list) {
		super(context, CWResource.getStyles("libs_cw_dialog"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scer_dialog);
		mInflater = LayoutInflater.from(getContext());
		mListObj = list;
		mContext = context;
		contentLayout = (LinearLayout) findViewById(R.id.ima_lins);
		mScrollView = (HorizontalScrollClick) findViewById(R.id.scr_v);
		mScrollView.setScrollEvent(scorEve);
		mLeft = findViewById(R.id.t1);
		mRight = findViewById(R.id.t2);
		tv_title = (TextView) findViewById(R.id.tv_title);
		init();
	}
	public void setTitle(String title){
	    tv_title.setText(title);
	}

	/**
	 * The listener is stored after init has built the items. This still works because each click
	 * handler reads mCSClick only when tapped.
	 */
	public CSerDialog(Context context, List<CheckValidServiceBean> list, CSIntface click) {
		this(context, list);
		mCSClick = click;
	}

	private void init() {
		for (int i = 0; i < mListObj.size(); i++) {
			final CheckValidServiceBean temp = mListObj.get(i);
			View view = mInflater.inflate(R.layout.cser_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.item_icon);
			TextView textView = (TextView) view.findViewById(R.id.item_text);
			textView.setText(temp.name);
			ImageLoader.getInstance().displayImage(temp.logo, imageView, EConstants.getDefAvatarCircleBuilder());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without a listener, a tap does nothing and the dialog stays open.
					if (mCSClick != null) {
						dismiss();
						mCSClick.ClickItem(view, temp);
					}
				}
			});
			contentLayout.addView(view);
		}
		// 只有两项时水平居中
		if (mListObj.size() == 2) {
			FrameLayout.LayoutParams mi = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
			mi.gravity = Gravity.CENTER_HORIZONTAL;
			contentLayout.setLayoutParams(mi);
		}
	}

	public void setMsg(String msg) {
	}

}
