/*
 * Builds a 45dp-high title bar in code, over a background drawable. It holds a back button at the
 * left, vertically centred, and a marquee title centred in the bar. The bar, the button and the
 * title carry the public id constants, so screens can find them to set the title text and the back
 * action. Two setters let callers change the height and the background after construction.
 */
package com.obsavik.mobilepay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.obsavik.ciwongwrite.widget.MarqueeTextView;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilepay.util.PayUtil;

public class TitleBar extends RelativeLayout {

    public final static int goBack = 0x000000F2;
    public final static int titleBar = 0x000000F1;
    public final static int title = 0x000000F3;

    public TitleBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        setId(titleBar);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.title_bar_bg, null));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 45dp at density 2.0 gives a 90px bar.
        int titleBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, displayMetrics);
        LayoutParams titleBarRelLayOut = new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
        setLayoutParams(titleBarRelLayOut);

        // 后退小视图布局
        Button goBack = new Button(getContext());
        goBack.setId(TitleBar.goBack);
        LayoutParams goBackLayOut = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(goBack);
        // The back button sits at the left edge, the RelativeLayout default, and is centred
        // vertically.
        goBackLayOut.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        goBack.setLayoutParams(goBackLayOut);

        Drawable goBackPress = ResourcesCompat.getDrawable(getResources(), R.mipmap.go_back_press, null);
        Drawable goBackDefault = ResourcesCompat.getDrawable(getResources(), R.drawable.go_back_selector, null);

        // 控制title栏后退按钮点击改变背景
        Drawable goBackSelector = PayUtil.getDrawableSelector(new int[][]{{android.R.attr.state_pressed}, {0}},
                new Drawable[]{goBackPress, goBackDefault});

        // The arrow is 30dp high and its width is a fixed fraction of that height; at density 3.0,
        // 30dp is 90px and the width truncates to 37px. The selector gets these bounds because
        // setCompoundDrawables uses a drawable's bounds as given.
        int goBackImagHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
        int goBackImagWidth = (int) (0.41666666f * goBackImagHeight);
        Rect goBackRect = new Rect(0, 0, goBackImagWidth, goBackImagHeight);
        goBackSelector.setBounds(goBackRect);
        goBack.setCompoundDrawables(goBackSelector, null, null, null);

        // Removing the default button background leaves only the arrow and the text. The left
        // padding equals the arrow width.
        goBack.setBackgroundDrawable(null);
        goBack.setGravity(Gravity.CENTER);
        goBack.setEllipsize(TextUtils.TruncateAt.END);
        goBack.setTextColor(Color.rgb(188, 200, 222));
        goBack.setPadding(goBackImagWidth, 0, 0, 0);
        goBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        goBack.setSingleLine(true);

        // 标题
        MarqueeTextView title = new MarqueeTextView(getContext());
        // CENTER_IN_PARENT centres the title on the full bar width, regardless of where the back
        // button ends.
        title.setId(TitleBar.title);
        LayoutParams titleLayOut = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayOut.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(title);
        title.setLayoutParams(titleLayOut);
    }

    /**
     * Takes a height in pixels and writes it into the existing params, then sets them again so the
     * change triggers a new layout. This relies on params already being present, which init
     * provides.
     */
    public void setTitleBarHeight(int heightValue) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = heightValue;
        setLayoutParams(layoutParams);
    }

    @SuppressWarnings("deprecation")
    public void setTitleBarBackground(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }
}
