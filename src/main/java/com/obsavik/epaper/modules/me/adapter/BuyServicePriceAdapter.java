/*
 * Binds Price items to item_service_price rows for one Service through the view-holder hooks of
 * BaseCommonAdapter. createViewHolder looks up a row's views, and showData fills them. Each row
 * shows a checkbox image chosen by the price's checked flag. It also shows a price text with two
 * decimals, whose form depends on the service's sign.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.Price;
import com.obsavik.epaper.modules.me.bean.Service;

import java.text.DecimalFormat;
import java.util.List;

public class BuyServicePriceAdapter extends BaseCommonAdapter{

    private Price curPrice;
    private Service service;

    public BuyServicePriceAdapter(List<Price> dataList,Service service) {
        super(dataList);
        this.service = service;
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.item_service_price;
    }

    @Override
    public Object createViewHolder(View converView, int position) {
        ViewHolder vh = new ViewHolder();
        vh.iv_checked = (ImageView) converView.findViewById(R.id.iv_checked);
        vh.tv_price = (TextView) converView.findViewById(R.id.tv_price);
        vh.tv_discoint_sale = (TextView) converView.findViewById(R.id.tv_discoint_sale);
        vh.ll_price_item = (LinearLayout) converView.findViewById(R.id.ll_price_item);
        return vh;
    }

    @Override
    public void showData(Object item, Object itemView, int position) {
        Price price = (Price) item;
        ViewHolder vh = (ViewHolder) itemView;
        if(price.checked){
            vh.iv_checked.setBackgroundResource(R.drawable.check_box_check_true1);
        }else{
            vh.iv_checked.setBackgroundResource(R.drawable.check_box_check_false1);
        }
        // The #0.00 pattern prints two decimals and at least one integer digit, so 5 becomes 5.00
        // and 0.5 becomes 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        String priceStr;
        // Signs 1 and 3 show the bare price. Any other sign puts the unit count and a month suffix
        // in front: unit 3 and price 29.9 give 3个月/29.90元.
        if(service.getSign() == 1 || service.getSign() == 3){
            priceStr =  df.format(price.getPrice()) + "元";
            vh.tv_price.setText(priceStr);
        }else{
            priceStr = price.getUnit() + "个月/" + df.format(price.getPrice()) + "元";
            vh.tv_price.setText(priceStr);
        }


    }

    @Override
    public List<Price> getData() {
        // Returns the dataList field inherited from BaseCommonAdapter.
        return dataList;
    }

    private class ViewHolder {
        public ImageView iv_checked;
        public TextView tv_price;
        public TextView tv_discoint_sale;
        public LinearLayout ll_price_item;
    }
}
