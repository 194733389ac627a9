/*
 * Builds, in code, the panel that reports a payment's outcome. It stacks a bold status line, a
 * framed box with two order-detail lines, and a full-width OK button, in that order. None of the
 * texts except the button label is set here. Other code finds the views by the public id constants
 * to fill them and to attach the button's click handling.
 */
package com.obsavik.mobilepay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obsavik.mobilelib.R;
import com.obsavik.mobilepay.util.PayUtil;

public class PayResult extends LinearLayout {
    /**
     * Shared gray for the two order-detail lines; the status line uses its own darker gray.
     */
    private static final int TEXT_COLOR = Color.rgb(93, 93, 93);
    /**
     * These ids are given to the child views with setId so callers can reach them through
     * findViewById.
     */
    public static final int payResult = 0x000001F1;
    public static final int payResultCommodityName = 0x000001F2;
    public static final int payResultCommodityNumber = 0x000001F3;
    public static final int payResultComplete = 0x000001F4;

    public PayResult(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The panel fills its parent both ways, while children take only the height they need, so
        // the space below the button stays empty.
        ViewGroup.LayoutParams payResultLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(payResultLayoutParams);
        setOrientation(LinearLayout.VERTICAL);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        TextView payResultTV = new TextView(getContext());
        payResultTV.setId(payResult);
        LinearLayout.LayoutParams payResultParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // 5dp gap between the status line and the order box; at density 2.0 that is 10px.
        payResultParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        payResultTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Fake bold thickens the strokes through the paint rather than switching to a bold
        // typeface.
        payResultTV.getPaint().setFakeBoldText(true);
        payResultTV.setGravity(Gravity.CENTER_VERTICAL);
        payResultTV.setTextColor(Color.rgb(65, 65, 65));
        addView(payResultTV);
        payResultTV.setLayoutParams(payResultParams);

        // The order box gets a background drawable, 10dp padding on every side and a 10dp gap
        // before the button.
        LinearLayout orderInfoContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams orderInfoContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        orderInfoContainer.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.commodity_info_bg, null));
        orderInfoContainerLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        orderInfoContainer.setOrientation(LinearLayout.VERTICAL);
        addView(orderInfoContainer);
        int padding;
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        orderInfoContainer.setPadding(padding, padding, padding, padding);
        orderInfoContainer.setLayoutParams(orderInfoContainerLayoutParams);

        // The name line starts empty and is filled later through the payResultCommodityName id.
        TextView payResultCommodityNameTV = new TextView(getContext());
        payResultCommodityNameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        payResultCommodityNameTV.setId(payResultCommodityName);
        orderInfoContainer.addView(payResultCommodityNameTV);
        payResultCommodityNameTV.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        payResultCommodityNameTV.setTextColor(TEXT_COLOR);

        TextView payResultCommodityNumberTV = new TextView(getContext());
        payResultCommodityNumberTV.setId(payResultCommodityNumber);
        payResultCommodityNumberTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        orderInfoContainer.addView(payResultCommodityNumberTV);
        payResultCommodityNumberTV.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        payResultCommodityNumberTV.setTextColor(TEXT_COLOR);

        Button payResultCompleteBtn = new Button(getContext());
        payResultCompleteBtn.setId(payResultComplete);
        payResultCompleteBtn.setText("OK");
        payResultCompleteBtn.setTextColor(Color.WHITE);
        payResultCompleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A 40dp minimum height keeps the button at least that tall even with short text.
        payResultCompleteBtn.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics));
        Drawable payResultCompleteDrawablePress = ResourcesCompat.getDrawable(getResources(), R.mipmap.pay_btn_press, null);
        Drawable payResultCompleteDrawableNormal = ResourcesCompat.getDrawable(getResources(), R.mipmap.pay_btn_normal, null);
        // States and drawables pair by index: pressed maps to the pressed image, and the second
        // set, holding a single 0, maps to the normal image.
        Drawable payResultCompleteDrawableSelector = PayUtil.getDrawableSelector(new int[][]{{android.R.attr.state_pressed}, {0}},
                new Drawable[]{payResultCompleteDrawablePress, payResultCompleteDrawableNormal});
        payResultCompleteBtn.setBackgroundDrawable(payResultCompleteDrawableSelector);
        addView(payResultCompleteBtn);
        payResultCompleteBtn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
