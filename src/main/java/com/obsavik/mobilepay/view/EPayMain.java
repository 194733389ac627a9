/*
 * Builds a full-screen payment page in code: a title bar, then a scroll view holding the order
 * detail block, the payment method block, a weighted spacer and a purchase button. Everything is
 * created once, in the constructor through init, so itemCount must be set before init runs. The
 * root and the button get fixed public IDs so holders of this view can find them with
 * findViewById. The button starts disabled.
 */
package com.obsavik.mobilepay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.res.ResourcesCompat;

import com.obsavik.mobilelib.R;
import com.obsavik.mobilepay.util.PayUtil;

public class EPayMain  extends LinearLayout {
    /**
     * These IDs have the same values as PayMain's constants, so a lookup written against either
     * class finds the matching view in both layouts.
     */
    public static final int container=267448561;
    public final static int payOk=267448562;
    /**
     * Passed to EPayMethodContainer, which uses it to give its method list a height of 80 dp per
     * item.
     */
    private int itemCount;

    public EPayMain(Context context,int itemCount) {
        super(context);
        // Assigned before init because init reads it when it builds the method container.
        this.itemCount=itemCount;
        init();
    }

    private void init(){



        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        this.setBackgroundColor(0xffefeff4);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setId(container);
        TitleBar titleBar=new TitleBar(getContext());
        this.addView(titleBar);

        ScrollView scrollView=new ScrollView(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        this.addView(scrollView);

        LinearLayout content=new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        PayDetailContainer detailContainer=new PayDetailContainer(getContext());

        content.addView(detailContainer);

        EPayMethodContainer payMethodContainer=new EPayMethodContainer(getContext(),itemCount);
        content.addView(payMethodContainer);


        View to1space=new View(getContext());
        // Zero height with weight 1, so it only takes height the column has left over after its
        // other children are measured.
        to1space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 1));
        content.addView(to1space);

        Button btn=new Button(getContext());
        btn.setId(payOk);

        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        DisplayMetrics displayMetrics=getResources().getDisplayMetrics();
        // dp values scale with display density: at density 2.0, 15 dp gives 30 px and the 5 dp
        // bottom margin gives 10 px.
        int padding= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,displayMetrics);
        layoutParams.bottomMargin= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,displayMetrics);
        layoutParams.leftMargin=padding;
        layoutParams.rightMargin=padding;
        layoutParams.topMargin=padding;

        content.addView(btn);


        btn.setLayoutParams(layoutParams);

        Drawable drawableEnabled= ResourcesCompat.getDrawable(getResources(),R.mipmap.pay_btn_enabled,null);
        Drawable drawablePress= ResourcesCompat.getDrawable(getResources(),R.mipmap.pay_btn_press,null);
        Drawable drawableNormal= ResourcesCompat.getDrawable(getResources(),R.mipmap.pay_btn_normal,null);

        // States and drawables pair by index. Not enabled uses pay_btn_enabled, pressed uses
        // pay_btn_press and the last entry uses pay_btn_normal, so both arrays must keep the same
        // length and order.
        int[] s1=new int[]{-android.R.attr.state_enabled};
        int[] s2=new int[]{android.R.attr.state_pressed};
        int[] s3=new int[]{0};

        int[][] states=new int[][]{
                s1,
                s2,
                s3
        };
        Drawable[] drawables=new Drawable[]{
                drawableEnabled,
                drawablePress,
                drawableNormal
        };


        Drawable normal= PayUtil.getDrawableSelector(states,drawables);

        btn.setBackgroundDrawable(normal);
        btn.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,displayMetrics));
        btn.setText("确定购买");
        // Starts disabled, so the image paired with the not-enabled state shows until something
        // calls setEnabled(true).
        btn.setEnabled(false);
        btn.setTextColor(0xffffffff);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

        scrollView.addView(content);
    }
}
