/*
 * Builds a horizontal strip of price item views directly as LinearLayout children, with no
 * adapter. init clears the children and adds a leading item_price_mouth view when the trial
 * condition holds. It then adds four more item_price_mouth views with a 100 by 100 pixel empty
 * TextView between each pair. The trial test reads fields that the four-argument constructor sets
 * before calling init. The AttributeSet constructors leave trial null, so they add only the four
 * fixed items and three spacers.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.Price;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.bean.Trial;

import java.util.List;

public class NewPriceView extends LinearLayout {

    private Context context;
    private List<Price> priceList;
    private Price price;
    private Service service;
    /**
     * Stays null in the AttributeSet constructors, and the && test in init stops at trial!=null,
     * so service is never read there.
     */
    private Trial trial = null;
    private Price curPrice =null;
    private boolean isTrial = false;
    private boolean isfree= false;
    private int curSelectPosition =0;
    /**
     * Fields are assigned before init so its trial test sees them.
     */
    public NewPriceView(Context context, List<Price> priceList, Service service, Trial trial) {
        super(context);
        this.context = context;
        this.priceList = priceList;
        this.service = service;
        this.trial =trial;
        init();
    }

    public NewPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private NewBuyServicePriceAdapter.OnPriceClick onPriceClick;

    /**
     * Leaves 7 children, or 8 when the trial view is added in front.
     */
    private void init(){
        setOrientation(HORIZONTAL);
        // Empties the layout first, so init always builds from no children.
        removeAllViews();
        if (trial!=null&&trial.getTrlalcount()==0&&trial.getTrlalsum()>0&&service.getSign()!=3){
            View item_price_mouth = LayoutInflater.from(getContext()).inflate(R.layout.item_price_mouth, null);
            isTrial = true;
            addView(item_price_mouth);
        }

        View item_price_mouth = LayoutInflater.from(getContext()).inflate(R.layout.item_price_mouth, null);
        TextView line1 = new TextView(getContext());
        // One 100 by 100 pixel params object is shared by all three spacers.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(100, 100);
        line1.setLayoutParams(layoutParams1);
        TextView line2 = new TextView(getContext());
        line2.setLayoutParams(layoutParams1);
        TextView line3 = new TextView(getContext());
        line3.setLayoutParams(layoutParams1);
        isTrial = true;
        addView(item_price_mouth);
        addView(line1);

        item_price_mouth = LayoutInflater.from(getContext()).inflate(R.layout.item_price_mouth, null);
        isTrial = true;
        addView(item_price_mouth);
        addView(line2);

        item_price_mouth = LayoutInflater.from(getContext()).inflate(R.layout.item_price_mouth, null);
        isTrial = true;
        addView(item_price_mouth);
        addView(line3);

        item_price_mouth = LayoutInflater.from(getContext()).inflate(R.layout.item_price_mouth, null);
        isTrial = true;
        addView(item_price_mouth);
    }

}
