/*
 * Builds a reusable dialog whose title, icon, message or list body and up to four buttons are
 * views inside one layout inflated in the constructor, each found by a resource id from CWResource
 * and shown only when a setter fills it. Most setters return the dialog so calls can be chained
 * before show() or showFromBottom(). List bodies are made once: the first list setter creates
 * mListView and its adapter, later list setters are ignored, and the update and query methods act
 * on that adapter. The inner ListAdapter keeps the checked state itself, one index in single mode
 * or a set of indexes in multiple mode, and getView draws rows from that state.
 */
package com.obsavik.mobilelib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWResource;
import com.caldario.libs.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CWDialog extends Dialog {
	protected Context mContext;
	/**
	 * contentView is the inflated root that every setter searches by id; mContainer is the message
	 * container, looked up lazily and then cached by the size setters.
	 */
	private ViewGroup contentView, mContainer;
	/**
	 * Always equal to this; the anonymous click listeners pass it to DialogInterface listeners and
	 * dismiss through it.
	 */
	private CWDialog base;
	private ListView mListView;
	/**
	 * Chosen once in the constructor; it also makes setMessage use white text and stops
	 * setPositiveButton from graying the OK text.
	 */
	private boolean isTrans;
	private boolean useCommonCol = true;
	/**
	 * Gray level used for all three channels, so Color.rgb(0x5d, 0x5d, 0x5d) gives a mid gray (93,
	 * 93, 93) for button text when useCommonCol is set.
	 */
	private final int rgb = 0x5d;
	/**
	 * Passed to TextView.setTextSize(float), so it is 16 scaled pixels.
	 */
	private final int textSize = 16;

	public CWDialog(Context context) {
		this(context, false);
	}

	public CWDialog(Context context, boolean isTrans) {
		this(context, isTrans, true);
	}

	public CWDialog(Context context, boolean isTrans, boolean useCommonCol) {
		super(context, CWResource.getStyles("libs_cw_dialog"));
		this.mContext = context;
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(CWResource.getLayout("libs_cw_dialog"), null);
		// A window feature must be requested before any content is set, so this has to stay ahead
		// of the setContentView call below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Goes to Dialog directly because this class overrides setContentView to put views inside
		// the message container rather than replace the whole layout.
		super.setContentView(contentView);
		// Touches outside the window do not close the dialog; it closes through a button with
		// autoDismiss, an explicit dismiss, or whatever cancel handling Dialog keeps by default.
		this.setCanceledOnTouchOutside(false);
		base = this;
		this.isTrans = isTrans;
		this.useCommonCol = useCommonCol;
		// The transparent style swaps the root background, clears the title and content
		// backgrounds, sets a 40dp minimum title height and restyles the OK and neutral buttons,
		// with white OK text.
		if (isTrans) {
			contentView.setBackgroundDrawable(CWResource.getDrawable("cw_dialog_trans"));
			contentView.findViewById(CWResource.getId("cw_dialog_title_container")).setBackgroundColor(Color.TRANSPARENT);
			contentView.findViewById(CWResource.getId("cw_dialog_content_container")).setBackgroundColor(Color.TRANSPARENT);
			((RelativeLayout) contentView.findViewById(CWResource.getId("cw_dialog_title_container"))).setMinimumHeight(DeviceUtils.dip2px(40));
			Button ok = (Button) contentView.findViewById(CWResource.getId("cw_dialog_button_ok"));
			Button neutral = (Button) contentView.findViewById(CWResource.getId("cw_dialog_button_neutral"));
			ok.setBackgroundDrawable(CWResource.getDrawable("dialog_btn"));
			neutral.setBackgroundDrawable(CWResource.getDrawable("chat_send_button"));
			ok.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Sets up the cancel button: text, optional gray color, size, click handling, and makes both
	 * the button and the shared button row visible.
	 */
	public CWDialog setNegativeButton(CharSequence text, final OnClickListener listener, final boolean autoDismiss) {
		Button cancel = (Button) contentView.findViewById(CWResource.getId("cw_dialog_button_cancel"));
		cancel.setText(text);
		if (useCommonCol) {
			cancel.setTextColor(Color.rgb(rgb, rgb, rgb));
		}
		cancel.setTextSize(textSize);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before any dismiss, so it still sees the dialog open; a null
				// listener with autoDismiss true just closes the dialog.
				if (listener != null) {
					listener.onClick(base, DialogInterface.BUTTON_NEGATIVE);
				}
				if (autoDismiss) {
					base.dismiss();
				}
			}
		});
		cancel.setVisibility(View.VISIBLE);
		((ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_button_container"))).setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Fills the button with the id cw_dialog_button_floor, using the same styling and click
	 * pattern as the cancel button.
	 */
	public CWDialog setSingleButton(CharSequence text, final OnClickListener listener, final boolean autoDismiss) {
		Button singleButton = (Button) contentView.findViewById(CWResource.getId("cw_dialog_button_floor"));
		singleButton.setText(text);
		if (useCommonCol) {
			singleButton.setTextColor(Color.rgb(rgb, rgb, rgb));
		}
		singleButton.setTextSize(textSize);
		singleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(base, DialogInterface.BUTTON_NEGATIVE);
				}
				if (autoDismiss) {
					base.dismiss();
				}
			}
		});
		singleButton.setVisibility(View.VISIBLE);
		((ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_button_container"))).setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Convenience form that always dismisses after the click.
	 */
	public CWDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
		return setNegativeButton(text, listener, true);
	}

	public CWDialog setNegativeButton(int strId, final OnClickListener listener, final boolean autoDismiss) {
		return setNegativeButton(mContext.getResources().getString(strId), listener, autoDismiss);
	}

	/**
	 * Replaces the message container's layout params; the container is looked up once and cached
	 * in mContainer.
	 */
	public CWDialog setMsgContentLayout(ViewGroup.LayoutParams lp) {
		if (this.mContainer == null) {
			this.mContainer = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
		}
		mContainer.setLayoutParams(lp);
		return this;
	}

	public CWDialog setMsgContentHeight(int height) {
		if (this.mContainer == null) {
			this.mContainer = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
		}
		// Edits the container's current params in place and sets them back through
		// setMsgContentLayout, so only the height changes; the value is in pixels, or a constant
		// such as MATCH_PARENT.
		ViewGroup.LayoutParams lp = this.mContainer.getLayoutParams();
		lp.height = height;
		this.setMsgContentLayout(lp);
		return this;
	}

	public CWDialog setMsgContentWidth(int width) {
		if (this.mContainer == null) {
			this.mContainer = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
		}
		ViewGroup.LayoutParams lp = this.mContainer.getLayoutParams();
		lp.width = width;
		this.setMsgContentLayout(lp);
		return this;
	}

	public CWDialog setCustomDialog(int resID) {
		return setCustomDialog(LayoutInflater.from(mContext).inflate(resID, null));
	}

	/**
	 * Removes every child of the root, including title, container and buttons, so later setters
	 * that look up those ids find them only if the given view has views with the same ids.
	 */
	public CWDialog setCustomDialog(View v) {
		contentView.removeAllViews();
		contentView.addView(v);
		return this;
	}

	public CWDialog setNegativeButton(int strId, final OnClickListener listener) {
		return setNegativeButton(mContext.getResources().getString(strId), listener, true);
	}

	/**
	 * Unlike setTitleTextColor, the argument is a color resource id that is resolved through the
	 * context's resources.
	 */
	public CWDialog setNegativeButtonTextColor(int colorId) {
		Button cancel = (Button) contentView.findViewById(CWResource.getId("cw_dialog_button_cancel"));
		if (mContext != null) {
			cancel.setTextColor(mContext.getResources().getColor(colorId));
		}
		return this;
	}

	public CWDialog setPositiveButton(CharSequence text, final OnClickListener listener, final boolean autoDismiss) {
		return setPositiveButton(text, listener, autoDismiss, null);
	}

	/**
	 * Sets up the OK button; an optional background replaces the default drawable.
	 */
	public CWDialog setPositiveButton(CharSequence text, final OnClickListener listener, final boolean autoDismiss,
									  Drawable background) {
		Button ok = (Button) contentView.findViewById(CWResource.getId("cw_dialog_button_ok"));
		if (background != null) {
			ok.setBackgroundDrawable(background);
			// Padding is set after the background because setting a background drawable can apply
			// the drawable's own padding; the values are raw pixels (10 horizontal, 20 vertical).
			ok.setPadding(10, 20, 10, 20);
		}
		ok.setText(text);
		// In the transparent style the constructor already made the text white, so the gray is
		// applied only when the dialog is not transparent.
		if (useCommonCol && !isTrans) {
			ok.setTextColor(Color.rgb(rgb, rgb, rgb));
		}
		ok.setTextSize(textSize);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(base, DialogInterface.BUTTON_POSITIVE);
				}
				if (autoDismiss) {
					base.dismiss();
				}
			}
		});
		ok.setVisibility(View.VISIBLE);
		((ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_button_container"))).setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Unlike setPositiveButton, it always applies the given background and padding, always uses
	 * white text and always dismisses after the listener runs.
	 */
	public CWDialog setOkButton(CharSequence text, final OnClickListener listener, Drawable background) {
		Button ok = (Button) contentView.findViewById(CWResource.getId("cw_dialog_button_ok"));
		ok.setBackgroundDrawable(background);
		ok.setPadding(10, 20, 10, 20);
		ok.setText(text);
		ok.setTextColor(Color.WHITE);
		ok.setTextSize(textSize);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(base, DialogInterface.BUTTON_POSITIVE);
				}
				base.dismiss();
			}
		});
		ok.setVisibility(View.VISIBLE);
		((ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_button_container"))).setVisibility(View.VISIBLE);
		return this;
	}

	public CWDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
		return setPositiveButton(text, listener, true);
	}

	/**
	 * Fills the neutral button with the same styling and click pattern as the cancel button.
	 */
	public CWDialog setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener, final boolean autoDismiss) {

		Button ok = (Button) contentView.findViewById(CWResource.getId("cw_dialog_button_neutral"));
		ok.setText(text);
		if (useCommonCol) {
			ok.setTextColor(Color.rgb(rgb, rgb, rgb));
		}
		ok.setTextSize(textSize);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(base, DialogInterface.BUTTON_NEGATIVE);
				}
				if (autoDismiss) {
					base.dismiss();
				}
			}
		});
		ok.setVisibility(View.VISIBLE);
		((ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_button_container"))).setVisibility(View.VISIBLE);
		return this;
	}

	public CWDialog setNeutralButton(CharSequence text, final OnClickListener listener) {
		return setNeutralButton(text, listener, true);
	}

	public CWDialog setNeutralButton(int strId, final OnClickListener listener, final boolean autoDismiss) {
		return setNeutralButton(mContext.getResources().getString(strId), listener, autoDismiss);
	}

	public CWDialog setNeutralButton(int strId, final OnClickListener listener) {
		return setNeutralButton(mContext.getResources().getString(strId), listener, true);
	}

	public CWDialog setPositiveButton(int strId, final OnClickListener listener, final boolean autoDismiss) {
		return setPositiveButton(mContext.getString(strId), listener, autoDismiss);
	}

	public CWDialog setPositiveButton(int strId, final OnClickListener listener) {
		return setPositiveButton(strId, listener, true);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Showing the title text also shows its container, which starts hidden unless some title
		// or icon setter has already made it visible.
		TextView text = (TextView) contentView.findViewById(CWResource.getId("cw_dialog_title"));
		text.setText(title);
		text.setVisibility(View.VISIBLE);
		this.showTitleContainer();
	}

	@Override
	public void setTitle(int strId) {
		TextView text = (TextView) contentView.findViewById(CWResource.getId("cw_dialog_title"));
		text.setText(strId);
		text.setVisibility(View.VISIBLE);
		this.showTitleContainer();
	}

	/**
	 * Pins the title to the left of its RelativeLayout parent; margin is in dp and converted to
	 * pixels, for example a margin of 12 becomes DeviceUtils.dip2px(12).
	 */
	public void setTitleAlignLeft(CharSequence title, int margin) {
		TextView text = (TextView) contentView.findViewById(CWResource.getId("cw_dialog_title"));
		text.setText(title);
		text.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		// The cast needs the title's parent to be a RelativeLayout, which the constructor's title
		// container cast also depends on.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = DeviceUtils.dip2px(margin);
		text.setLayoutParams(lp);
		this.showTitleContainer();
	}

	public void setTitleAlignLeft(int strId, int margin) {
		TextView text = (TextView) contentView.findViewById(CWResource.getId("cw_dialog_title"));
		text.setText(strId);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = DeviceUtils.dip2px(margin);
		text.setLayoutParams(lp);
		text.setVisibility(View.VISIBLE);
		this.showTitleContainer();
	}

	/**
	 * Shared by the title and icon setters; it only changes the visibility when the container is
	 * not already visible.
	 */
	private void showTitleContainer() {
		ViewGroup titleContainer = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_title_container"));
		if (titleContainer.getVisibility() != View.VISIBLE) {
			titleContainer.setVisibility(View.VISIBLE);
		}
	}

	public CWDialog setIcon(Drawable d) {
		ImageView icon = (ImageView) contentView.findViewById(CWResource.getId("cw_dialog_icon"));
		icon.setImageDrawable(d);
		icon.setVisibility(View.VISIBLE);
		this.showTitleContainer();
		return this;
	}

	public CWDialog setIcon(int resId) {
		setIcon(mContext.getResources().getDrawable(resId));
		this.showTitleContainer();
		return this;
	}

	/**
	 * Builds a fresh TextView for each call and swaps it in for anything already in the message
	 * container, so the last message, list or content view set wins.
	 */
	public CWDialog setMessage(CharSequence text, int msgTextSize, int msgColor) {
		TextView tvContent = new TextView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setTextSize(msgTextSize);
		// The transparent style ignores msgColor and uses white for contrast.
		if (isTrans) {
			tvContent.setTextColor(Color.WHITE);
		} else {
			tvContent.setTextColor(msgColor);
		}
		// Padding is 4dp left, right and bottom, and zero on top, because the leading newline
		// already adds space above the text.
		tvContent.setPadding(DeviceUtils.dip2px(4), 0, DeviceUtils.dip2px(4), DeviceUtils.dip2px(4));
		// The newlines around the text add one blank line above and one below inside the view.
		tvContent.setText("\n" + text + "\n");
		tvContent.setLineSpacing(0f, 1.2f);
		ViewGroup container = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
		container.removeAllViews();
		container.addView(tvContent, lp);
		return this;
	}


	/**
	 * Same as the three-argument form, except the caller chooses the text gravity and the view
	 * gets 20px left and right margins; the view itself stays centered in the container.
	 */
	public CWDialog setMessage(CharSequence text, int msgTextSize, int msgColor, int gravity) {
		TextView tvContent = new TextView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		lp.setMargins(20,0,20,0);
		tvContent.setGravity(gravity);
		tvContent.setTextSize(msgTextSize);
		if (isTrans) {
			tvContent.setTextColor(Color.WHITE);
		} else {
			tvContent.setTextColor(msgColor);
		}
		tvContent.setPadding(DeviceUtils.dip2px(4), 0, DeviceUtils.dip2px(4), DeviceUtils.dip2px(4));
		tvContent.setText("\n" + text + "\n");
		tvContent.setLineSpacing(0f, 1.2f);
		ViewGroup container = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
		container.removeAllViews();
		container.addView(tvContent, lp);
		return this;
	}

	/**
	 * Takes the font size and color from library integer and color resources and passes them to
	 * the three-argument setMessage.
	 */
	public CWDialog setMessage(CharSequence text) {
		Resources rs = mContext.getResources();
		int defaultFontSize = rs.getInteger(CWResource.getIntegerId("libs_cw_dialog_content_font_size"));
		int color = rs.getColor(CWResource.getColorId("libs_dialog_content_color"));
		setMessage(text, defaultFontSize, color);
		return this;
	}

	/**
	 * Differs from setMessage: no added newlines, no color set, wider padding, and a
	 * LinkMovementMethod so links in a Spanned text can be tapped.
	 */
	public CWDialog setMessagWidePadding(CharSequence text) {
		Resources rs = mContext.getResources();
		int defaultFontSize = rs.getInteger(CWResource.getIntegerId("libs_cw_dialog_content_font_size"));
		TextView tvContent = new TextView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setTextSize(defaultFontSize);
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		// Side and bottom padding are 20dp converted to pixels, while the top is 40 raw pixels.
		tvContent.setPadding(DeviceUtils.dip2px(20), 40, DeviceUtils.dip2px(20), DeviceUtils.dip2px(20));
		tvContent.setText(text);
		tvContent.setLineSpacing(0f, 1.2f);
		ViewGroup container = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
		container.removeAllViews();
		container.addView(tvContent, lp);
		return this;
	}


	/**
	 * Overridden so callers' views land in the message container and the title and buttons stay;
	 * earlier container children are removed first.
	 */
	@Override
	public void setContentView(View view) {
		ViewGroup container = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
		container.removeAllViews();
		container.addView(view);
	}

	/**
	 * With isInDialog true the view replaces the dialog's whole layout; contentView is then off
	 * screen, and the setters keep changing its detached views.
	 */
	public void setContentView(View view, boolean isInDialog) {
		if (!isInDialog) {
			setContentView(view);
		} else {
			super.setContentView(view);
		}
	}

	/**
	 * Both minimum-size setters take pixels and act on the message container, not on the window.
	 */
	public void setContentViewMinHeight(int height) {
		ViewGroup container = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
		container.setMinimumHeight(height);
	}

	public void setContentViewMinWidth(int width) {
		ViewGroup container = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
		container.setMinimumWidth(width);
	}

	/**
	 * The argument goes straight to setTextColor, so it is taken as a color value, not a resource
	 * id.
	 */
	public void setTitleTextColor(int colorId) {
		TextView tv = (TextView) contentView.findViewById(CWResource.getId("cw_dialog_title"));
		tv.setTextColor(colorId);
	}

	public void setTitleTextSize(int textSize) {
		TextView tv = (TextView) contentView.findViewById(CWResource.getId("cw_dialog_title"));
		tv.setTextSize(textSize);
	}

	/**
	 * Margins are raw pixels and all four are overwritten; the cast needs params that support
	 * margins, as the RelativeLayout params used by setTitleAlignLeft do.
	 */
	public void setTitleTextMargin(int left, int top, int right, int bottom) {
		TextView tv = (TextView) contentView.findViewById(CWResource.getId("cw_dialog_title"));
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
		lp.bottomMargin = bottom;
		lp.leftMargin = left;
		lp.rightMargin = right;
		lp.topMargin = top;
		tv.setLayoutParams(lp);
	}

	public void setTitleTextBold(boolean isBold) {
		TextView tv = (TextView) contentView.findViewById(CWResource.getId("cw_dialog_title"));
		tv.getPaint().setFakeBoldText(true);
	}

	/**
	 * Inflates with no parent and passes the view to the overridden setContentView, so it also
	 * lands inside the message container.
	 */
	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(mContext).inflate(layoutResID, null));
	}

	/**
	 * Resolves the string and uses the resource default size and color.
	 */
	public CWDialog setMessage(int strId) {
		setMessage(mContext.getResources().getString(strId));
		return this;
	}

	public CWDialog setSingleChoiceItems(int strArrayId, int currentIndex, final OnClickListener listener) {
		setSingleChoiceItems(mContext.getResources().getStringArray(strArrayId), currentIndex, listener);
		return this;
	}

	public CWDialog setSingleChoiceItems(CharSequence items[], final int currentIndex,
										 final OnClickListener listener) {
		return setSingleChoiceItems(items, currentIndex, listener, null, null);
	}

	/**
	 * Only the first list setter on a dialog has any effect; once mListView exists this returns at
	 * once, and updateSingleChoiceItems is the way to change items later.
	 */
	public CWDialog setSingleChoiceItems(CharSequence items[], final int currentIndex,
										 final OnClickListener listener, Drawable containerBackground, Drawable selector) {
		if (mListView == null) {
			mListView = (ListView) LayoutInflater.from(mContext).inflate(CWResource.getLayout("libs_list_view"), null);
			ViewGroup container = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
			// Uses Dialog.findViewById, which searches the window's content, to give the top
			// layout the list background.
			findViewById(CWResource.getId("cw_dialog_top_layout")).setBackgroundDrawable(
					CWResource.getDrawable("tishi_normal"));
			container.addView(mListView);
			final ListAdapter adapter = new ListAdapter(mContext, items);
			mListView.setAdapter(adapter);
			adapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Choice mode must be set before setItemChecked, which does nothing in the default
			// CHOICE_MODE_NONE; currentIndex is stored as is, so -1 leaves no row checked.
			adapter.setItemChecked(currentIndex, true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						// The listener gets the tapped position before the check moves, so a query
						// from inside it still returns the previous selection; the dialog stays
						// open after a tap.
						listener.onClick(base, position);
					}
					adapter.setItemChecked(position, true);
					adapter.notifyDataSetChanged();
				}
			});
			if (selector != null) {
				mListView.setSelector(selector);
			}
			if (containerBackground != null) {
				container.setBackgroundDrawable(containerBackground);
			}
		}
		return this;
	}

	public CWDialog setSingleChoiceItems(CharSequence items[], final int currentIndex, int selectorResID,
										 final OnClickListener listener) {
		return this.setSingleChoiceItems(items, currentIndex, selectorResID, listener, null);
	}

	/**
	 * Same flow as the drawable form, but the selector comes from a resource id and the optional
	 * background goes on the content container, not on the message container or top layout.
	 */
	public CWDialog setSingleChoiceItems(CharSequence items[], final int currentIndex, int selectorResID,
										 final OnClickListener listener, Drawable contentBackground) {
		if (mListView == null) {
			mListView = (ListView) LayoutInflater.from(mContext).inflate(CWResource.getLayout("libs_list_view"), null);
			mListView.setSelector(selectorResID);
			ViewGroup container = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
			container.addView(mListView);
			final ListAdapter adapter = new ListAdapter(mContext, items);
			mListView.setAdapter(adapter);
			adapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			adapter.setItemChecked(currentIndex, true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						listener.onClick(base, position);
					}
					adapter.setItemChecked(position, true);
					adapter.notifyDataSetChanged();
				}
			});
			if (contentBackground != null) {
				contentView.findViewById(CWResource.getId("cw_dialog_content_container")).setBackgroundDrawable(
						contentBackground);
			}
		}
		return this;
	}

	/**
	 * Replaces all adapter items with the given array; it does nothing before a list setter has
	 * created mListView.
	 */
	public CWDialog updateSingleChoiceItems(CharSequence items[], int selectedItem) {
		if (mListView != null) {
			ListAdapter adapter = (ListAdapter) mListView.getAdapter();
			adapter.clear();
			for (CharSequence item : items) {
				adapter.add(item);
			}
			adapter.notifyDataSetChanged();
			// A negative selectedItem keeps the old checked index, so it can now point past the
			// end of a shorter list.
			if (selectedItem >= 0) {
				adapter.setItemChecked(selectedItem, true);
			}
		}
		return this;
	}

	/**
	 * Goes through updateSingleChoiceItems, so the list is replaced by just this one item rather
	 * than added to.
	 */
	public CWDialog addSingleChoiceItem(CharSequence item, int selectedItem) {
		updateSingleChoiceItems(new CharSequence[]{item}, selectedItem);
		return this;
	}

	public CWDialog addSingleChoiceItem(CharSequence item) {
		updateSingleChoiceItems(new CharSequence[]{item}, -1);
		return this;
	}

	/**
	 * Marks every index in currentIndexes as checked at start; duplicates in the array collapse
	 * into one map key.
	 */
	public CWDialog setMultiChoiceItems(CharSequence items[], final int currentIndexes[],
										final OnMultiChoiceClickListener listener) {
		if (mListView == null) {
			mListView = (ListView) LayoutInflater.from(mContext).inflate(CWResource.getLayout("libs_list_view"), null);
			ViewGroup container = (ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"));
			container.addView(mListView);
			final ListAdapter adapter = new ListAdapter(mContext, items);
			mListView.setAdapter(adapter);
			adapter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			if (currentIndexes != null) {
				int len = currentIndexes.length;
				boolean checkeds[] = new boolean[len];
				for (int i = 0; i < len; ++i) {
					checkeds[i] = true;
				}
				adapter.setItemChecked(currentIndexes, checkeds);
			}
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						// Passes the state after the tap: an unchecked row reports true and is
						// then added by setItemChecked, a checked row reports false and is then
						// removed, since multiple mode toggles.
						listener.onClick(base, position, !adapter.getMultipleChecked(position));
					}
					adapter.setItemChecked(position, true);
					adapter.notifyDataSetChanged();
				}
			});
		}
		return this;
	}

	/**
	 * Wraps an OnClickListener so it gets this dialog and the tapped position; a null listener
	 * leaves the list without item click handling.
	 */
	public void setAdapter(final ListAdapter adapter, final OnClickListener listener1) {
		if (mListView == null) {
			mListView = (ListView) LayoutInflater.from(mContext).inflate(CWResource.getLayout("libs_list_view"), null);
			mListView.setAdapter(adapter);
			((ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"))).addView(mListView);
			if (listener1 != null) {
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						listener1.onClick(base, position);
					}
				});
			}
		}
	}

	/**
	 * Hands the caller's item listener to the list unchanged; as with the other list setters, a
	 * second call is ignored.
	 */
	public void setAdapter(final ListAdapter adapter, final AdapterView.OnItemClickListener listener1) {
		if (mListView == null) {
			mListView = (ListView) LayoutInflater.from(mContext).inflate(CWResource.getLayout("libs_list_view"), null);
			mListView.setAdapter(adapter);
			((ViewGroup) contentView.findViewById(CWResource.getId("cw_dialog_container"))).addView(mListView);
			mListView.setOnItemClickListener(listener1);
		}
	}

	public ListView getListView() {
		return this.mListView;
	}

	/**
	 * The query methods cast the list's adapter to the inner ListAdapter and return false or -1
	 * when no list has been created.
	 */
	public boolean getSingleChecked(int index) {
		if (mListView != null) {
			return ((ListAdapter) mListView.getAdapter()).getSingleChecked(index);
		}
		return false;
	}

	public int getSingleCheckedItem() {
		if (mListView != null) {
			return ((ListAdapter) mListView.getAdapter()).getSingleCheckedItem();
		}
		return -1;
	}

	public boolean getMultipleChecked(int index) {
		if (mListView != null) {
			return ((ListAdapter) mListView.getAdapter()).getMultipleChecked(index);
		}
		return false;
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Window gravity, full width and the slide animation are set before super.show(), so the
	 * window is shown with them.
	 */
	public void showFromBottom() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialogWindow.setWindowAnimations(CWResource.getStyles("BottomDialogMenuAnim"));
		super.show();
	}

	/**
	 * Keeps its own copy of the item texts plus checked state, and picks the row layout from the
	 * choice mode.
	 */
	private class ListAdapter extends BaseAdapter {
		private List<CharSequence> items;
		private LayoutInflater inflater;
		/**
		 * Index of the single checked row, or -1 when none is checked.
		 */
		private int checkedItem = -1;
		/**
		 * Used only in multiple mode; key presence alone means checked, every stored value is
		 * true, and it is created on first use.
		 */
		private Map<Integer, Boolean> checkedItems;
		/**
		 * Must be set before the first getView, because the row layout and which ViewHolder field
		 * is filled depend on it.
		 */
		private int choiceMode = ListView.CHOICE_MODE_NONE;

		class ViewHolder {
			private TextView mTextView;
			private CheckedTextView checkedTextView;
		}

		/**
		 * Copies the array into an ArrayList so clear and add can change the items later.
		 */
		public ListAdapter(Context context, CharSequence items[]) {
			inflater = LayoutInflater.from(context);
			this.items = new ArrayList<CharSequence>();
			for (CharSequence item : items) {
				this.items.add(item);
			}
		}

		public void clear() {
			this.items.clear();
		}

		public void add(CharSequence item) {
			this.items.add(item);
		}

		public boolean getMultipleChecked(int index) {
			return this.checkedItems != null && this.checkedItems.containsKey(index);
		}

		public boolean getSingleChecked(int index) {
			return index == checkedItem;
		}

		public int getSingleCheckedItem() {
			return checkedItem;
		}

		public void setChoiceMode(int checkedTextViewChoiceMode) {
			choiceMode = checkedTextViewChoiceMode;
		}

		@Override
		public int getCount() {
			return this.items == null ? 0 : this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items == null ? null : this.items.get(position);
		}

		/**
		 * Does nothing in CHOICE_MODE_NONE; in single mode the checked flag is ignored and the
		 * index simply becomes the checked row.
		 */
		public void setItemChecked(int index, boolean checked) {
			if (choiceMode == ListView.CHOICE_MODE_NONE) {
				return;
			}
			if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
				this.checkedItem = index;
			} else if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
				if (this.checkedItems == null) {
					checkedItems = new HashMap<Integer, Boolean>();
				}
				// in multiple mode an already checked item is toggled off
				if (checkedItems.containsKey(index)) {
					checkedItems.remove(index);
				} else {
					// An index not yet present is added only when checked is true, so
					// setItemChecked(5, false) on an unchecked row changes nothing.
					if (checked) {
						checkedItems.put(index, true);
					}
				}
			}
			this.notifyDataSetChanged();
		}

		/**
		 * Sets each listed index to the matching flag: absent and true adds it, present and false
		 * removes it, other cases stay; checkeds must be at least as long as indexes.
		 */
		public void setItemChecked(int[] indexes, boolean[] checkeds) {
			if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
				if (this.checkedItems == null) {
					checkedItems = new HashMap<Integer, Boolean>();
				}
				int len = indexes.length;
				int index = 0;
				boolean checked = false;
				for (int i = 0; i < len; ++i) {
					checked = checkeds[i];
					index = indexes[i];
					if (this.checkedItems.containsKey(index)) {
						if (!checked) {
							checkedItems.remove(index);
						}
					} else {
						if (checked) {
							checkedItems.put(index, true);
						}
					}
				}
				this.notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled view keeps the holder from its first inflation, which matches the current
			// mode as long as choiceMode is not changed after rows are drawn.
			if (convertView == null) {
				if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
					convertView = inflater.inflate(CWResource.getLayout("libs_single_checked_text"), null);
				} else if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
					convertView = inflater.inflate(CWResource.getLayout("libs_multiple_checked_text"), null);
				} else {
					convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
				}
				viewHolder = new ViewHolder();
				if (choiceMode == ListView.CHOICE_MODE_NONE) {
					viewHolder.mTextView = (TextView) convertView.findViewById(android.R.id.text1);
				} else {
					viewHolder.checkedTextView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every row's checked state is set explicitly, both on and off, because a recycled
			// view still shows the state of the row it last drew.
			if (choiceMode == ListView.CHOICE_MODE_NONE) {
				viewHolder.mTextView.setText(items.get(position));
			} else {
				viewHolder.checkedTextView.setText(items.get(position));
				if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
					if (checkedItem == position) {
						viewHolder.checkedTextView.setChecked(true);
					} else {
						viewHolder.checkedTextView.setChecked(false);
					}
				}
				if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
					if (checkedItems != null && checkedItems.containsKey(position)) {
						viewHolder.checkedTextView.setChecked(true);
					} else {
						viewHolder.checkedTextView.setChecked(false);
					}
				}
			}

			return convertView;
		}

		/**
		 * Positions are used as ids, so ids are not stable when updateSingleChoiceItems replaces
		 * the items.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
	}

}
