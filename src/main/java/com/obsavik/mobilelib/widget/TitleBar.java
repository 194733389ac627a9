/*
 * Inflates the title_bar layout into itself and drives a header with three areas: a left back area
 * (icon, text, spinner), a center title (text, spinner) and a right area (text button, image
 * button, count badge), plus a divider and the background. init runs from every constructor and
 * stores the child views it looks up in fields, so the other methods act on those references. Show
 * and hide methods come in pairs: a show call reveals a view or swaps it for a spinner, and its
 * hide partner restores visibility, so callers keep them balanced.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldario.libs.utils.DeviceUtils;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.i.ViewOnClickListener;

public class TitleBar extends RelativeLayout {
    private TextView centerTitle;
    private TextView goBackTitle;
    private TextView rightText;
    private ImageView goBackImg;
    private ImageView img_btn_right;
    private ProgressBar leftProBar;
    private ProgressBar centerProBar;
    private ProgressBar rightProBar;
    private RelationMenu2 titleSelector;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private LinearLayout centerContainer;
    private IndicateText rightIndicateText;
    private ViewGroup titleContainer;
    /**
     * Package-private, unlike the other view fields, so code in the same package can reach the
     * divider directly.
     */
    View view_titlebar_divider;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBar(Context context) {
        super(context);
        init();
    }

    /**
     * Each lookup assumes R.layout.title_bar declares that id with a matching view type; a missing
     * id leaves the field null, and the first method using it throws.
     */
    private void init() {
        inflate(getContext(), R.layout.title_bar, this);
        goBackTitle = (TextView) findViewById(R.id.go_back_title);
        centerTitle = (TextView) findViewById(R.id.title_center);
        rightText = (TextView) findViewById(R.id.tv_right);
        view_titlebar_divider = findViewById(R.id.view_titlebar_divider);
        img_btn_right = (ImageView) findViewById(R.id.img_btn_right);
        goBackImg = (ImageView) findViewById(R.id.go_back_img);
        leftProBar = (ProgressBar) findViewById(R.id.pro_bar_left);
        centerProBar = (ProgressBar) findViewById(R.id.pro_bar_center);
        rightProBar = (ProgressBar) findViewById(R.id.pro_bar_right);
        leftContainer = (LinearLayout) findViewById(R.id.title_bar_left);
        rightContainer = (LinearLayout) findViewById(R.id.title_bar_right);
        centerContainer = (LinearLayout) findViewById(R.id.title_bar_center);
        rightIndicateText = (IndicateText) findViewById(R.id.right_indicate_text);
        titleContainer = (ViewGroup) findViewById(R.id.title_bar);
    }

    public void setMenuTitle(String[] titleStrings) {
        centerTitle.setVisibility(View.GONE);
        titleSelector.setVisibility(View.VISIBLE);
        titleSelector.setMenuArr(titleStrings);
    }

    public void setDynamicTitle(String title) {
        centerTitle.setVisibility(View.VISIBLE);
        titleSelector.setVisibility(View.GONE);
        centerTitle.setText(title);
    }

    public void hideTitleBar() {
        centerTitle.setVisibility(View.GONE);
    }

    public void setTitle(int resId) {
        centerTitle.setText(resId);
    }

    public void setTitle(String title) {
        centerTitle.setText(title);
    }

    public String getTitle() {
        return centerTitle.getText().toString();
    }

    /**
     * colorId is a color resource id resolved through getResources; size goes to
     * TextView.setTextSize(float), which reads it as scaled pixels, and zero or a negative size
     * keeps the current size.
     */
    public void setTitleStyle(int colorId, int size) {
        centerTitle.setTextColor(getResources().getColor(colorId));
        if (size > 0) {
            centerTitle.setTextSize(size);
        }
    }

    public void setTitleBarDividerGone() {
        view_titlebar_divider.setVisibility(View.GONE);
    }

    public void setMenuListener(RelationMenu2.OnSelectChangedListener listener) {
        titleSelector.setOnSelectChangedListener(listener);
    }

    /**
     * Hides the container and also each child, including the spinner; showBackBar restores only
     * the container, text and icon, so the spinner stays hidden afterwards.
     */
    public void hideBackBar() {
        leftContainer.setVisibility(View.GONE);
        goBackTitle.setVisibility(View.GONE);
        goBackImg.setVisibility(View.GONE);
        leftProBar.setVisibility(View.GONE);
    }

    public void showBackBar() {
        leftContainer.setVisibility(View.VISIBLE);
        goBackTitle.setVisibility(View.VISIBLE);
        goBackImg.setVisibility(View.VISIBLE);
    }

    public void setBackText(int resId) {
        goBackTitle.setVisibility(View.VISIBLE);
        goBackTitle.setText(resId);
    }

    public void setBackText(String text) {
        goBackTitle.setVisibility(View.VISIBLE);
        goBackTitle.setText(text);
    }

    /**
     * Same rule as setTitleStyle: a size at or below zero leaves the text size unchanged.
     */
    public void setBackTextSytle(int colorId, int size) {
        goBackTitle.setTextColor(getResources().getColor(colorId));
        if (size > 0) {
            goBackTitle.setTextSize(size);
        }
    }

    /**
     * The listener sits on the whole left container, so taps on the icon, text or spinner all
     * reach it.
     */
    public void setBackListener(ViewOnClickListener listener) {
        leftContainer.setOnClickListener(listener);
    }

    /**
     * A non-null tip replaces the text but leaves its visibility as it was; null hides the text.
     * hideLeftProgressBar makes the text visible again in both cases, showing whatever it last
     * held.
     */
    public void showLeftProgressBar(String tipsString) {
        goBackImg.setVisibility(View.GONE);
        leftProBar.setVisibility(View.VISIBLE);
        if (tipsString != null) {
            goBackTitle.setText(tipsString);
        } else {
            goBackTitle.setVisibility(View.GONE);
        }
    }

    public void hideLeftProgressBar() {
        goBackImg.setVisibility(View.VISIBLE);
        goBackTitle.setVisibility(View.VISIBLE);
        leftProBar.setVisibility(View.GONE);
    }

    public void setMiddleTextListener(ViewOnClickListener listener) {
        centerContainer.setOnClickListener(listener);
    }

    /**
     * Only the center spinner is forced visible; the title gets the tip or is hidden, as in the
     * left variant, and hideMiddleProgressBar shows the title again.
     */
    public void showMiddleProgressBar(String tipsString) {
        centerProBar.setVisibility(View.VISIBLE);
        if (tipsString != null) {
            centerTitle.setText(tipsString);
        } else {
            centerTitle.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE and GONE both count as not showing.
     */
    public boolean isShowMiddleProgressBar() {
        return centerProBar.getVisibility() == View.VISIBLE;
    }

    public void hideMiddleProgressBar() {
        centerTitle.setVisibility(View.VISIBLE);
        centerProBar.setVisibility(View.GONE);
    }

    /**
     * Null hides the right text; hideRightProgressBar, showRightBtn or any setRightBtnText variant
     * makes it visible again.
     */
    public void showRightProgressBar(String tipsString) {
        rightProBar.setVisibility(View.VISIBLE);
        if (tipsString != null) {
            rightText.setText(tipsString);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    public void showRightBtn() {
        rightText.setVisibility(View.VISIBLE);
    }

    public void hideRightBtn() {
        rightText.setVisibility(View.GONE);
    }

    public void hideRightImgBtn() {
        img_btn_right.setVisibility(View.GONE);
    }

    public void hideRightProgressBar() {
        rightText.setVisibility(View.VISIBLE);
        rightProBar.setVisibility(View.GONE);
    }

    public void setRightBtnText(int resId) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(resId);
    }

    /**
     * The text setter runs first and makes the text visible; the drawable then sits to the right
     * of that text.
     */
    public void setRightBtnTextAndRightDrawable(String text, int resId) {
        setRightBtnText(text);
        setRightBtnRightDrawable(resId);
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so they come from the drawable's minimum
     * size. The dp_8 dimension is already in pixels and is truncated for the padding, for example
     * 8dp at density 2.0 gives 16.0, then 16. Passing null for the left slot removes any drawable
     * set by showRightTextAndTextDrawable.
     */
    public void setRightBtnRightDrawable(int resId) {
        float padding = getResources().getDimension(R.dimen.dp_8);
        rightText.setCompoundDrawablePadding((int) padding);
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightText.setCompoundDrawables(null, null, drawable, null);
    }

    public void setRightBtnText(String text) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
    }

    public void setRightBtnText(String text, int colorId) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(colorId));
        rightText.setText(text);
    }

    public void setRightBtnListener(ViewOnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * Forces the text button into a 25dp square, converted to pixels by DeviceUtils.dip2px, and
     * uses the drawable as its background, so any text must fit in that square.
     */
    public void setRightBtnBG(Drawable background) {
        rightText.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = rightText.getLayoutParams();
        params.width = DeviceUtils.dip2px(25);
        params.height = DeviceUtils.dip2px(25);
        rightText.setLayoutParams(params);
        rightText.setBackgroundDrawable(background);
    }

    /**
     * Same 25dp square as the Drawable overload, plus a 10dp right margin; LayoutParams here is
     * RelativeLayout.LayoutParams, inherited through this class, which is what exposes
     * rightMargin.
     */
    public void setRightBtnBG(int resId) {
        rightText.setVisibility(View.VISIBLE);
        LayoutParams params = (LayoutParams) rightText.getLayoutParams();
        params.width = DeviceUtils.dip2px(25);
        params.height = DeviceUtils.dip2px(25);
        params.rightMargin = DeviceUtils.dip2px(10);
        rightText.setLayoutParams(params);
        rightText.setBackgroundResource(resId);
    }

    public void setImgRightBtn(int resId) {
        img_btn_right.setVisibility(View.VISIBLE);
        img_btn_right.setImageResource(resId);
    }

    public void setImgRightBtnListener(ViewOnClickListener listener) {
        img_btn_right.setOnClickListener(listener);
    }

    /**
     * Only clickability changes; the view's enabled state and look stay the same.
     */
    public void setRightBtnEnable(boolean enable) {
        rightText.setClickable(enable);
    }

    /**
     * These return resource ids, so a shared click listener can compare them with View.getId();
     * the right id is the text button itself, not the right container.
     */
    public int getLeftId() {
        return R.id.title_bar_left;
    }

    public int getCenterId() {
        return R.id.title_bar_center;
    }

    public int getRightId() {
        return R.id.tv_right;
    }

    public void hideRightIndicateText() {
        rightIndicateText.setVisibility(GONE);
    }

    public void showRightIndicateText() {
        rightIndicateText.setVisibility(VISIBLE);
    }

    /**
     * Concatenating with "" turns the count into a String; passing the int directly would call
     * setText(int) and treat it as a string resource id.
     */
    public void setIndicateText(int num) {
        rightIndicateText.setText("" + num);
    }

    public void setTitleBarBg(Drawable drawable) {
        titleContainer.setBackgroundDrawable(drawable);
    }

    public void setTitleBarBg(int resId) {
        titleContainer.setBackgroundResource(resId);
    }

    /**
     * Despite the parameter name, takes a color resource id and resolves it to a color before
     * painting the title container.
     */
    public void setTitleBarColor(int resId) {

        titleContainer.setBackgroundColor(getResources().getColor(resId));
    }

    public void setBackImg(int resId) {
        if (goBackImg != null)
            goBackImg.setImageResource(resId);
    }

    /**
     * Puts the drawable to the left of the right text at its intrinsic size with 5dp padding,
     * replacing any right-side drawable. It must not be null, because setBounds is called on it.
     * When tipsString is null the text view is hidden but still receives the drawable.
     */
    public void showRightTextAndTextDrawable(String tipsString, Drawable drawable) {
        if (tipsString != null) {
            rightText.setText(tipsString);
        } else {
            rightText.setVisibility(View.GONE);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        rightText.setCompoundDrawablePadding(DeviceUtils.dip2px(5));
        rightText.setCompoundDrawables(drawable, null, null, null);
    }

    public void setOnCenterTitleClickListener(ViewOnClickListener listener) {
        centerTitle.setOnClickListener(listener);
    }
}
