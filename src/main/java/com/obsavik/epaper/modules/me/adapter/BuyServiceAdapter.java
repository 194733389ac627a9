/*
 * Fills a list of service price rows, one per ServicePriceInfo, and reuses recycled row views.
 * getView writes a month-count and price line, an optional struck-through original price, a
 * discount label and an action label that depends on the isBuy flag set at construction. clear and
 * addAll change the held list in place and then call notifyDataSetChanged so the list redraws. The
 * constructor keeps the caller's list reference, so the caller sees those changes too.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.ServicePriceInfo;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.List;

public class BuyServiceAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServicePriceInfo> mServicePriceInfos;
    /**
     * Set once at construction: true labels every row with the renew string, false with the dredge
     * string.
     */
    private boolean isBuy;

    public BuyServiceAdapter(Context context, List<ServicePriceInfo> servicePriceInfos, boolean isBuy){
        this.mContext=context;
        this.mServicePriceInfos=servicePriceInfos;
        this.isBuy =isBuy;
    }

    @Override
    public int getCount() {
        return mServicePriceInfos==null?0:mServicePriceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be in range or
        // List.get throws.
        if(mServicePriceInfos==null||mServicePriceInfos.isEmpty()) return null;
        return mServicePriceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=View.inflate(mContext,R.layout.adapter_buy_service,null);
        }
        TextView buyServiceTV= ViewHolder.get(convertView,R.id.buy_service_tv);
        TextView discountTV= ViewHolder.get(convertView,R.id.buy_service_discount_tv);
        TextView originalPriceTV=ViewHolder.get(convertView,R.id.buy_service_original_price_tv);
        TextView openingStatusTV=ViewHolder.get(convertView,R.id.buy_service_opening_status_tv);
        ServicePriceInfo servicePriceInfo=(ServicePriceInfo) getItem(position);
        // Formats the server_tv_show string with the month count first and the price second.
        buyServiceTV.setText(mContext.getString(R.string.server_tv_show, servicePriceInfo.getMonthcount(), servicePriceInfo.getPrice()));
        if(servicePriceInfo.getOriginalPrice()>0){
            // setPaintFlags replaces all of the view's paint flags with the strike-through flag
            // alone.
            originalPriceTV.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceTV.setVisibility(View.VISIBLE);
            originalPriceTV.setText(servicePriceInfo.getOriginalPrice()+"元");
        }else{
            originalPriceTV.setVisibility(View.GONE);
        }
        // This check runs after the original-price check and overrides its visibility. A discount
        // of 10 hides both labels; any other discount shows both, even when the original price is
        // 0 or less.
        if(servicePriceInfo.getDiscount()==10){
            discountTV.setVisibility(View.GONE);
            originalPriceTV.setVisibility(View.GONE);
        }else{
            discountTV.setVisibility(View.VISIBLE);
            originalPriceTV.setVisibility(View.VISIBLE);
            discountTV.setText(servicePriceInfo.getDiscount()+"折");
        }
        if(isBuy){
            openingStatusTV.setText(mContext.getResources().getString(R.string.renew));
        }else{
            openingStatusTV.setText(mContext.getResources().getString(R.string.dredge));
        }
        return convertView;
    }

    public void clear() {
        if(mServicePriceInfos!=null){
            mServicePriceInfos.clear();
            notifyDataSetChanged();
        }
    }

    public void addAll(List<ServicePriceInfo> servicePriceInfos) {
        if(servicePriceInfos!=null){
            // With no list yet, the passed list is adopted by reference, so later clear or addAll
            // calls change that caller's list.
            if(mServicePriceInfos==null){
                mServicePriceInfos=servicePriceInfos;
            }else{
                mServicePriceInfos.addAll(servicePriceInfos);
            }
            notifyDataSetChanged();
        }
    }


}
