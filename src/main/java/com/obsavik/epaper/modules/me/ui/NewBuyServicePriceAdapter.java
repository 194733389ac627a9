/*
 * Supplies the rows of a RecyclerView price picker built from a Service, an optional Trial and a
 * list of Price entries. getItemCount decides how many rows there are. onCreateViewHolder picks
 * the month layout or the single-text layout for each row. onBindViewHolder fills the row, colors
 * it as checked or unchecked and wires its click to the OnPriceClick listener. When the trial
 * condition holds, an extra trial row sits at position 0 and every list entry moves down one
 * position. The flags isTrial and isfree are set while the first row is created and read while
 * later rows are bound.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.Price;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.bean.Trial;

import java.text.DecimalFormat;
import java.util.List;

public class NewBuyServicePriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Source entries: row n shows entry n, or entry n-1 when a leading trial row exists.
     */
    private List<Price> priceList;
    /**
     * Scratch field shared by every row; each bind overwrites it with that row's entry, so the
     * click handlers re-read the list instead of relying on its current value.
     */
    private Price price;
    /**
     * getSign() picks the layout: 3 gives one free row, 0 gives month rows, and any other value
     * gives price-only rows.
     */
    private Service service;
    /**
     * May be null; the trial row appears only when it is non-null, getTrlalcount() is 0,
     * getTrlalsum() is above 0 and the sign is not 3.
     */
    private Trial trial;
    /**
     * Last entry chosen by a click; a trial click resets it to null.
     */
    private Price curPrice =null;
    /**
     * Set true only when onCreateViewHolder builds the trial row at view type 0; bind then uses it
     * to shift list indexes by one.
     */
    private boolean isTrial = false;
    /**
     * Set true only when the sign-3 row is created; once set, bind skips the price lookup for
     * month and price-only rows.
     */
    private boolean isfree= false;
    /**
     * Position drawn as checked; it starts at 0, so the first row looks selected before any click.
     */
    private int curSelectPosition =0;
    public NewBuyServicePriceAdapter(Context context, List<Price> priceList, Service service, Trial trial) {
        this.context = context;
        this.priceList = priceList;
        this.service = service;
        this.trial =trial;
    }

    /**
     * Every row click handler calls this listener directly, so it must be set before the user can
     * tap a row.
     */
    private OnPriceClick onPriceClick;

    public void setOnPriceClick(OnPriceClick onPriceClick) {
        this.onPriceClick = onPriceClick;
    }


    /**
     * Row click callback: a priced row passes (price, null), the trial row passes (null, trial)
     * and the sign-3 free row passes (null, null).
     */
    public interface OnPriceClick{
        void OnPriceClick(Price price,Trial trial);
    }

    /**
     * Because getItemViewType returns the position, viewType equals the adapter position here, and
     * viewType 0 means the first row. The trial row and sign-0 rows use item_price_mouth in a
     * PriceMouthViewHolder. The sign-3 first row and rows of any other sign use
     * item_service_price_free in a PriceFreeViewHolder. Any exception is caught and null is
     * returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Same trial test as in getItemCount and onBindViewHolder; the three must agree, or a
            // bind would cast the holder to the wrong class.
            if (trial!=null&&trial.getTrlalcount()==0&&trial.getTrlalsum()>0&&service.getSign()!=3&&viewType==0) {
                View item_price_mouth = View.inflate(parent.getContext(), R.layout.item_price_mouth, null);
                // Side effect that onBindViewHolder reads for later rows to shift their list
                // index.
                isTrial = true;
                return new PriceMouthViewHolder(item_price_mouth);
            }else{
                // With sign 3, getItemCount returns 1, so only view type 0 reaches this branch for
                // that sign.
                if (service.getSign() == 3&&viewType==0) {
                    View item_service_price_free = View.inflate(parent.getContext(), R.layout.item_service_price_free, null);
                    isfree = true;
                    return new PriceFreeViewHolder(item_service_price_free);
                } else if (service.getSign() == 0) {
                    View item_price_mouth = View.inflate(parent.getContext(), R.layout.item_price_mouth, null);
                    return new PriceMouthViewHolder(item_price_mouth);
                } else {
                    View item_service_price_free = View.inflate(parent.getContext(), R.layout.item_service_price_free, null);
                    return new PriceFreeViewHolder(item_service_price_free);
                }

            }
        }catch (Exception e){
            e.getStackTrace();
        }
        return null;
    }

    /**
     * Fills the holder that onCreateViewHolder made for this same position, repeating its branch
     * tests so each cast matches. Example with a qualifying trial whose getTrlalsum() is 7, sign 0
     * and three prices: position 0 shows the trial label and 7, and positions 1 to 3 show
     * priceList entries 0 to 2.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Always two decimals with at least one integer digit: 5 becomes 5.00 and 0.5 becomes
            // 0.50.
            DecimalFormat df = new DecimalFormat("#0.00");
            if (trial!=null&&trial.getTrlalcount()==0&&trial.getTrlalsum()>0&&service.getSign()!=3&&position==0){
                final PriceMouthViewHolder priceMouthViewHolderfree = (PriceMouthViewHolder) holder;
                int trlalsum = trial.getTrlalsum();
                priceMouthViewHolderfree.price_tv.setText("免费体验");
                // The trial length goes into the same field that priced rows use for their unit
                // count.
                priceMouthViewHolderfree.price_date_view.setText(trlalsum+"");

                // A checked row gets the checked background and word_price_checked text; other
                // rows get the unchecked background and color_light_green text.
                if (curSelectPosition==position){
                    priceMouthViewHolderfree.price_mouth_view.setBackground(context.getResources().getDrawable(R.mipmap.price_mouth_checked));
                    priceMouthViewHolderfree.price_date_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                    priceMouthViewHolderfree.price_data_type_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                    priceMouthViewHolderfree.price_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                }else{
                    priceMouthViewHolderfree.price_mouth_view.setBackground(context.getResources().getDrawable(R.mipmap.price_mouth_unchecked));
                    priceMouthViewHolderfree.price_date_view.setTextColor(context.getResources().getColor(R.color.color_light_green));
                    priceMouthViewHolderfree.price_data_type_view.setTextColor(context.getResources().getColor(R.color.color_light_green));
                    priceMouthViewHolderfree.price_tv.setTextColor(context.getResources().getColor(R.color.color_light_green));
                }
                priceMouthViewHolderfree.price_mouth_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A trial click reports no price, only the trial itself.
                        onPriceClick.OnPriceClick(null,trial);
                        // Recolors this row at once; notifyDataSetChanged below then rebinds every
                        // row, so the previously checked row is redrawn unchecked.
                        priceMouthViewHolderfree.price_mouth_view.setBackground(context.getResources().getDrawable(R.mipmap.price_mouth_checked));
                        priceMouthViewHolderfree.price_date_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                        priceMouthViewHolderfree.price_data_type_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                        priceMouthViewHolderfree.price_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                        // The stored price is cleared because the trial has no Price entry.
                        curPrice=null;
                        // position is the bind-time value captured by this listener.
                        curSelectPosition =position;
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Sign 3 has exactly one row: a fixed free label that is always drawn checked and
                // has no unchecked state.
                if (service.getSign() == 3&&position==0) {
                    final PriceFreeViewHolder priceFreeViewHolderfree = (PriceFreeViewHolder) holder;
                    priceFreeViewHolderfree.free_price_view.setText("免费获取");
                    priceFreeViewHolderfree.free_price_view.setBackground(context.getResources().getDrawable(R.mipmap.price_free));
                    priceFreeViewHolderfree.free_price_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                    priceFreeViewHolderfree.free_price_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports neither a price nor a trial and leaves the selection fields
                            // unchanged.
                            onPriceClick.OnPriceClick(null,null);
                            priceFreeViewHolderfree.free_price_view.setBackground(context.getResources().getDrawable(R.mipmap.price_free));
                            priceFreeViewHolderfree.free_price_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                        }
                    });
                }else if(service.getSign() == 0) {
                    final PriceMouthViewHolder priceMouthViewHolder = (PriceMouthViewHolder) holder;
                    // After the sign-3 row has been created, the row is left as inflated.
                    if (!isfree) {
                        // Shifts by one when the trial row occupies position 0, so position 2
                        // reads priceList.get(1).
                        if (isTrial) {
                            price = priceList.get(position - 1);
                        } else {
                            price = priceList.get(position);
                        }
                        String PriceTips = price.getTips();
                        float Price = price.getPrice();
                        float Oldprice = price.getOldprice();
                        priceMouthViewHolder.price_date_view.setText(price.getUnit() + "");
                        priceMouthViewHolder.price_data_type_view.setText("个月");
                        // Example: a price of 12.5 becomes ￥12.50.
                        String strPrice = "￥" + df.format(Price);
                        SpannableString strSpannbale = new SpannableString(strPrice);
                        // Gives the first character, the currency sign, a 30 px text size in
                        // normal style; the rest of the text keeps the view's own appearance.
                        strSpannbale.setSpan(new TextAppearanceSpan(null, 0, 30, null, null), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        priceMouthViewHolder.price_tv.setText(strSpannbale);
                        // An old price above 0 is shown struck through; otherwise its view is
                        // hidden.
                        if (Oldprice > 0) {
                            String strOldPrice = "￥" + df.format(Oldprice);
                            SpannableString strSpannbale1 = new SpannableString(strOldPrice);
                            strSpannbale1.setSpan(new TextAppearanceSpan(null, 0, 30, null, null), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            priceMouthViewHolder.old_price_tv.setText(strSpannbale1);
                            priceMouthViewHolder.old_price_tv.setVisibility(View.VISIBLE);
                            priceMouthViewHolder.old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            priceMouthViewHolder.old_price_tv.setVisibility(View.GONE);
                        }
                        // Tips show only when non-empty; null and "" both hide the view.
                        if (PriceTips == null || PriceTips.isEmpty()) {
                            priceMouthViewHolder.price_tips_tv.setVisibility(View.GONE);
                        } else {
                            priceMouthViewHolder.price_tips_tv.setText(PriceTips);
                            priceMouthViewHolder.price_tips_tv.setVisibility(View.VISIBLE);
                        }
                        // Selection is compared by adapter position, so with a trial row the
                        // checked index also counts that row.
                        if (curSelectPosition == position) {
                            if (!isTrial) {
                                priceMouthViewHolder.price_mouth_view.setBackground(context.getResources().getDrawable(R.mipmap.price_mouth_checked));
                                priceMouthViewHolder.price_date_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.price_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.old_price_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.price_tips_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.price_data_type_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                            } else {
                                priceMouthViewHolder.price_mouth_view.setBackground(context.getResources().getDrawable(R.mipmap.price_mouth_checked));
                                priceMouthViewHolder.price_date_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.price_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.old_price_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.price_tips_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.price_data_type_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                            }
                        } else {
                            priceMouthViewHolder.price_mouth_view.setBackground(context.getResources().getDrawable(R.mipmap.price_mouth_unchecked));
                            priceMouthViewHolder.price_date_view.setTextColor(context.getResources().getColor(R.color.color_light_green));
                            priceMouthViewHolder.price_tv.setTextColor(context.getResources().getColor(R.color.color_light_green));
                            priceMouthViewHolder.old_price_tv.setTextColor(context.getResources().getColor(R.color.color_light_green));
                            priceMouthViewHolder.price_tips_tv.setTextColor(context.getResources().getColor(R.color.color_light_green));
                            priceMouthViewHolder.price_data_type_view.setTextColor(context.getResources().getColor(R.color.color_light_green));
                        }
                        priceMouthViewHolder.price_mouth_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Re-reads the entry because the shared price field holds
                                // whichever row was bound last, not necessarily this one.
                                if (!isfree) {
                                    if (isTrial == true) {
                                        price = priceList.get(position - 1);
                                    } else {
                                        price = priceList.get(position);
                                    }
                                }
                                // Reports the chosen entry with no trial.
                                onPriceClick.OnPriceClick(price,null);
                                priceMouthViewHolder.price_mouth_view.setBackground(context.getResources().getDrawable(R.mipmap.price_mouth_checked));
                                priceMouthViewHolder.price_date_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.price_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.old_price_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.price_tips_tv.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                priceMouthViewHolder.price_data_type_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                // Stores the choice, then rebinds all rows so that only
                                // curSelectPosition is drawn checked.
                                curPrice = price;
                                curSelectPosition = position;
                                notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    // Rows of any sign other than 0 and 3 use the single-text layout and show only
                    // the formatted price.
                    final PriceFreeViewHolder priceFreeViewHolder = (PriceFreeViewHolder) holder;
                    if (!isfree) {
                        if (isTrial) {
                            price = priceList.get(position - 1);
                        } else {
                            price = priceList.get(position);
                        }
                        String strPrice = "￥" + df.format(price.getPrice());
                        SpannableString strSpannbale = new SpannableString(strPrice);
                        strSpannbale.setSpan(new TextAppearanceSpan(null, 0, 30, null, null), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        priceFreeViewHolder.free_price_view.setText(strSpannbale);
                        if (curSelectPosition == position) {
                            if (!isTrial) {
                                priceFreeViewHolder.free_price_view.setBackground(context.getResources().getDrawable(R.mipmap.price_free));
                                priceFreeViewHolder.free_price_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                            } else {
                                priceFreeViewHolder.free_price_view.setBackground(context.getResources().getDrawable(R.mipmap.price_free));
                                priceFreeViewHolder.free_price_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                            }
                        } else {
                            // Unchecked rows use the price_foverer_unchecked background; checked
                            // ones use price_free.
                            priceFreeViewHolder.free_price_view.setBackground(context.getResources().getDrawable(R.mipmap.price_foverer_unchecked));
                            priceFreeViewHolder.free_price_view.setTextColor(context.getResources().getColor(R.color.color_light_green));
                        }

                        priceFreeViewHolder.free_price_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same re-read as in the month rows, for the same shared-field
                                // reason.
                                if (!isfree) {
                                    if (isTrial == true) {
                                        price = priceList.get(position - 1);
                                    } else {
                                        price = priceList.get(position);
                                    }
                                }
                                onPriceClick.OnPriceClick(price,null);
                                priceFreeViewHolder.free_price_view.setBackground(context.getResources().getDrawable(R.mipmap.price_free));
                                priceFreeViewHolder.free_price_view.setTextColor(context.getResources().getColor(R.color.word_price_checked));
                                curPrice = price;
                                curSelectPosition = position;
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
           e.getStackTrace();
        }
    }

    /**
     * Holds the views of item_price_mouth for the trial row and sign-0 rows; the lookups happen
     * once per holder, not on each bind.
     */
    static class PriceMouthViewHolder extends RecyclerView.ViewHolder {
        private TextView price_date_view,price_data_type_view,price_tv,old_price_tv,price_tips_tv;
        private ViewGroup price_mouth_view;
        public PriceMouthViewHolder(@NonNull View itemView) {
            super(itemView);
            price_date_view = itemView.findViewById(R.id.price_date_view);
            price_data_type_view = itemView.findViewById(R.id.price_data_type_view);
            price_tv = itemView.findViewById(R.id.price_tv);
            old_price_tv = itemView.findViewById(R.id.old_price_tv);
            price_tips_tv = itemView.findViewById(R.id.price_tips_tv);
            price_mouth_view = itemView.findViewById(R.id.price_mouth_view);
        }
    }

    /**
     * Holds the single text view of item_service_price_free, used for the sign-3 row and for rows
     * of other signs.
     */
    static class PriceFreeViewHolder extends RecyclerView.ViewHolder {
        private TextView free_price_view;
        public PriceFreeViewHolder(@NonNull View itemView) {
            super(itemView);
            free_price_view = itemView.findViewById(R.id.free_price_view);
        }
    }

    /**
     * Sign 3 always gives one row, whatever the list holds. Otherwise the count is the list size,
     * plus one for a qualifying trial: three prices and a trial with getTrlalcount() 0 and
     * getTrlalsum() 7 give 4 rows. If anything throws, such as a null service, 0 is returned.
     */
    @Override
    public int getItemCount() {
        try {
            if (service.getSign() == 3) {
                return 1;
            } else {
                if (trial != null && trial.getTrlalcount() == 0 && trial.getTrlalsum() > 0 && service.getSign() != 3) {
                    return priceList.size() + 1;
                }else{
                    return priceList.size();
                }
            }
        }catch (Exception e){
            e.getStackTrace();
        }
        return 0;
    }

    /**
     * Returning the position makes every row its own view type, so onCreateViewHolder can treat
     * viewType 0 as the first row, and a holder is only reused at the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
