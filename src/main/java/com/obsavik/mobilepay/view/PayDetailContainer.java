/*
 * Builds the order-detail card: a white horizontal row with 15 dp padding, holding a 60 dp icon
 * and a vertical text column. The column's first row pairs a bold single-line name with a price.
 * Below it are the payDetailNumber and payDetailTotal lines. Every child starts empty and has a
 * public ID, so its content is set by whoever holds this view.
 */
package com.obsavik.mobilepay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayDetailContainer extends LinearLayout {

    /**
     * IDs for the icon and the four text views, used with findViewById.
     */
    public static final int payDetailIcon=16715521;
    public static final int payDetailName=16715522;
    public static  final int payDetailPrice=16715523;
    public static  final int payDetailNumber=16715524;
    public static  final int payDetailTotal=16715525;
    public PayDetailContainer(Context context) {
        super(context);
        init();
    }

    private void init(){
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setBackgroundColor(0xffffffff);
        // LinearLayout defaults to horizontal, so the icon and the text column sit side by side,
        // centered vertically against each other.
        this.setGravity(Gravity.CENTER_VERTICAL);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int padding =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,displayMetrics);
        this.setPadding(padding,padding,padding,padding);


        this.setLayoutParams(layoutParams);

        ImageView imageView=new ImageView(getContext());
        imageView.setId(payDetailIcon);

        int size=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60,displayMetrics);

        LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(size,size);

        // A 15 dp gap between the icon and the text column. At density 2.0 the 60 dp icon is 120
        // px and the gap is 30 px.
        layoutParams2.rightMargin= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,displayMetrics);
        this.addView(imageView);

        imageView.setLayoutParams(layoutParams2);

       LinearLayout linearLayout=new LinearLayout(getContext());

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(layoutParams1);

        linearLayout.setBackgroundColor(0xffffffff);

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        this.addView(linearLayout);

        LinearLayout horizontalLayout=new LinearLayout(getContext());

        LinearLayout.LayoutParams layoutParameter=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        horizontalLayout.setLayoutParams(layoutParameter);

        linearLayout.addView(horizontalLayout);

        TextView textView=new TextView(getContext());  //DetailName
        textView.setId(payDetailName);

        // Width 0 with weight 3 gives the name whatever width the unweighted price leaves. For
        // example, a 400 px row with a 100 px price and an 8 dp margin (16 px at density 2.0)
        // leaves the name 284 px. Longer names end in an ellipsis.
        LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,3);

        layoutParams3.rightMargin=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,displayMetrics);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);

        textView.setTextColor(0xff000000);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        // Fake bold thickens the strokes of the current typeface rather than switching to a bold
        // font.
        textView.getPaint().setFakeBoldText(true);

        horizontalLayout.addView(textView);
        textView.setLayoutParams(layoutParams3);


        TextView textView2=new TextView(getContext());

        textView2.setId(payDetailPrice);

        textView2.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams layoutParams4=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textView2.setLayoutParams(layoutParams4);
        textView2.setTextColor(0xff747474);

        horizontalLayout.addView(textView2);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        TextView textView3=new TextView(getContext());

        textView3.setId(payDetailNumber);
        // This params object is shared by the number and total views, so changing it later changes
        // both.
        LinearLayout.LayoutParams layoutParams5=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        textView3.setTextColor(0xff747474);

        linearLayout.addView(textView3);

        textView3.setLayoutParams(layoutParams5);

        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);


        TextView textView4=new TextView(getContext());

        textView4.setId(payDetailTotal);

        textView4.setLayoutParams(layoutParams5);

        textView4.setTextColor(0xff747474);
        linearLayout.addView(textView4);

        textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

    }
}
