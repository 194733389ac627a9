/*
 * Shows one service's purchase count and a vertical list of price options, and reports the chosen
 * option's sale price, original price and month count to a listener. update sets the count text
 * and hands the service to the adapter, whose setService builds a per-row selection array before
 * rebinding. Rows for sign 1 or 3 are always checked and report on every bind; for other signs, a
 * tap on a row or its check box makes that row the only selected one, rebinds the list and reports
 * its prices. A PriceBinder must be set before data is bound, since binding and clicks call it
 * directly.
 */
package com.obsavik.epaper.modules.me.ui.mall;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.Price;
import com.obsavik.epaper.modules.me.bean.ProPrice;
import com.obsavik.epaper.modules.me.bean.Service;

import java.text.DecimalFormat;

public class ItemServiceInfo extends LinearLayout {

    private Context mContext;
    private TextView tv_buy_count;
    private TextView tv_on_sale_remain_time;
    private TextView tv_service_name;
    private ImageView iv_service_logo;
    private TextView tv_discoint_sale;
    private TextView money_singn1_sale;
    private TextView price_now_sale;
    private PriceBinder priceBinder;


   /**
    * Called with the sale price, then the original price, then a month count: for promotional rows
    * these are the discounted price, the original price and the promotion month; for plain rows
    * the list price is given twice, followed by its unit.
    */
   public interface PriceBinder{
      void price(float price,float originalPrice,int month);
    }

    public void setPriceBinder(PriceBinder priceBinder) {
        this.priceBinder = priceBinder;
    }


    /**
     * Rows come from the promotion price list when the service is in promotion, otherwise from its
     * plain price list; booleen holds one selection flag per row, sized by setService from that
     * same list.
     */
    public class ItemPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Service service;
        private Boolean[] booleen;


        /**
         * Returning the position makes every row its own view type, so RecyclerView only reuses a
         * holder for the same position it was built for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = android.view.View.inflate(parent.getContext(), R.layout.item_price, null);

            return new PriceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // "#0.00" always prints two decimals and at least one integer digit, e.g. 9 becomes
            // "9.00" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            if (service != null) {
                final PriceViewHolder viewHolder = (PriceViewHolder) holder;
                // Signs 1 and 3 get no selection handling: the row is always shown checked and
                // reports its prices each time it is bound, so with sign 3 and several rows the
                // binder ends up with whichever row was bound last.
                if (service.getSign()==1||service.getSign()==3) {
                    if (service.ispromo()) {
                        viewHolder.imageView.setChecked(true);
                        // 价格
                        String  msp1 = "\uffe5" + df.format(service.getPromotion().getPrice().get(position).getOprice());
                        SpannableString msp = new SpannableString("(" + msp1 + ")");
                        msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // 9元
                        String  msp2=df.format(service.getPromotion().getPrice().get(position).getDprice())+"元";
                        viewHolder.money_sale.setText(msp2);
                        viewHolder.zheKe.setText(msp);
                        //折扣
                        double discount = 0;
                         // The discount is on a ten-point scale: dprice 9 over oprice 30 gives 9 /
                         // 30 * 10 = 3.0, shown as "3.0折"; when dprice is zero or less the value
                         // stays 0 and "0.0折" is shown.
                         if (new Double(service.getPromotion().getPrice().get(position).getDprice()) > 0) {
                            discount = Double.valueOf(service.getPromotion().getPrice().get(position).getDprice()) / Double.valueOf(service.getPromotion().getPrice().get(position).getOprice()) * 10;
                        }
                        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                        String string1 = decimalFormat.format(discount);
                        viewHolder.discount.setText(string1+"折");

                        priceBinder.price(service.getPromotion().getPrice().get(position).getDprice(),service.getPromotion().getPrice().get(position).getOprice(),service.getPromotion().getPrice().get(position).getMonth());

                    } else {
                        viewHolder.imageView.setChecked(true);
                         String msp1 = "" +df.format(service.getPrice().get(position).getPrice());
                        viewHolder.money_sale.setText(msp1 + "元");
                        viewHolder.discount.setText("");
                        // Without a promotion there is no separate original price, so the list
                        // price is passed for both and getUnit serves as the month count.
                        priceBinder.price(service.getPrice().get(position).getPrice(),service.getPrice().get(position).getPrice(),service.getPrice().get(position).getUnit());
                    }
                } else {
                    // Rows for other signs show the same prices prefixed with a month count, and
                    // their checked state comes from booleen instead of being fixed.
                    if (service.ispromo()) {
                        // 价格
                         String  msp1 = "\uffe5" + df.format(service.getPromotion().getPrice().get(position).getOprice());
                         SpannableString msp = new SpannableString("(" + msp1 + ")");
                         msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                         // 3个月/9元
                        String  msp2=service.getPromotion().getPrice().get(position).getMonth()+"个月/"+df.format(service.getPromotion().getPrice().get(position).getDprice())+"元";
                        viewHolder.money_sale.setText(msp2);
                        viewHolder.zheKe.setText(msp);
                        //折扣
                        double discount = 0;
                         if (new Double(service.getPromotion().getPrice().get(position).getDprice()) > 0) {
                            discount = Double.valueOf(service.getPromotion().getPrice().get(position).getDprice()) / Double.valueOf(service.getPromotion().getPrice().get(position).getOprice()) * 10;
                        }
                        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                        String string1 = decimalFormat.format(discount);
                        viewHolder.discount.setText(string1+"折");
                    } else {
                        String msp1 = "" +df.format(service.getPrice().get(position).getPrice());
                        // Plain rows use getUnit as the month count, so unit 6 and price 45 read
                        // "6个月/45.00元".
                        String msp2=service.getPrice().get(position).getUnit()+"个月/"+msp1+"元";
                        viewHolder.money_sale.setText(msp2);
                        viewHolder.discount.setText("");
                    }
                    // Only the selected row reports to the binder while binding; unselected rows
                    // are just unchecked. setService fills booleen together with the service, so
                    // for a stored service every index here has a value.
                    if (booleen != null && booleen[position] == true) {
                        viewHolder.imageView.setChecked(true);
                        if (service.ispromo()){
                            priceBinder.price(service.getPromotion().getPrice().get(position).getDprice(),service.getPromotion().getPrice().get(position).getOprice(),service.getPromotion().getPrice().get(position).getMonth());
                        }else {
                            priceBinder.price(service.getPrice().get(position).getPrice(),service.getPrice().get(position).getPrice(),service.getPrice().get(position).getUnit());
                        }

                    } else {
                        viewHolder.imageView.setChecked(false);
                    }
                    // Tapping the row clears every flag, sets only this position, and rebinds all
                    // rows so the previous selection is unchecked; the binder is told this row's
                    // prices, and the rebind of the now-selected row reports them again.
                    viewHolder.item_service.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            for (int i = 0; i < booleen.length; i++) {
                                booleen[i] = false;
                                if (i == position)
                                    booleen[i] = true;
                            }
                            notifyDataSetChanged();
                            if (service.ispromo()){
                                priceBinder.price(service.getPromotion().getPrice().get(position).getDprice(),service.getPromotion().getPrice().get(position).getOprice(),service.getPromotion().getPrice().get(position).getMonth());
                            }else {
                                priceBinder.price(service.getPrice().get(position).getPrice(),service.getPrice().get(position).getPrice(),service.getPrice().get(position).getUnit());
                            }
                        }
                    });

                    // The check box repeats the row's selection logic; the rebind resets every box
                    // from booleen, which also re-checks the selected box if it is tapped and
                    // toggles itself off.
                    viewHolder.imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            for (int i = 0; i < booleen.length; i++) {
                                booleen[i] = false;
                                if (i == position)
                                    booleen[i] = true;
                            }
                            notifyDataSetChanged();
                            if (service.ispromo()){
                                priceBinder.price(service.getPromotion().getPrice().get(position).getDprice(),service.getPromotion().getPrice().get(position).getOprice(),service.getPromotion().getPrice().get(position).getMonth());
                            }else {
                                priceBinder.price(service.getPrice().get(position).getPrice(),service.getPrice().get(position).getPrice(),service.getPrice().get(position).getUnit());
                            }

                        }
                    });

                }

            }

        }


        /**
         * Sign 1 always shows a single row whatever the list length; otherwise the count is the
         * size of the promotion or plain list, the same list setService sized booleen from. No
         * service means an empty list.
         */
        @Override
        public int getItemCount() {

            if (service!=null){
                if (service.ispromo()){
                     if (service.getSign()==1)
                         return  1;
                     else
                    return service.getPromotion().getPrice().size();
                }else {
                    if (service.getSign()==1)
                        return  1;
                    else
                        return   service.getPrice().size();
                }
            }else {
                return 0;
            }

        }

        /**
         * A null service is ignored and the previous one stays shown. The flags are built before
         * the service is stored and the list refreshed, with the first row selected, e.g. three
         * prices give {true, false, false}; sign 1 gets one true flag in either branch, matching
         * its one-row count.
         */
        public void setService(Service service) {

            if (service != null) {

                if (service.getSign()==1){
                    if (service.ispromo()){
                    booleen = new Boolean[1];
                    booleen[0] = true;
                }else {
                    booleen = new Boolean[1];
                    booleen[0] = true;
                }
                } else {

                    if (service.ispromo()) {

                        booleen = new Boolean[service.getPromotion().getPrice().size()];

                        for (int i = 0; i < service.getPromotion().getPrice().size(); i++) {
                            booleen[i] = false;
                            if (i == 0)
                                booleen[0] = true;
                        }

                    } else {

                        booleen = new Boolean[service.getPrice().size()];

                        for (int i = 0; i < service.getPrice().size(); i++) {
                            booleen[i] = false;
                            if (i == 0)
                                booleen[0] = true;
                        }

                    }

                }

                this.service = service;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the views of one price row: imageView is the selection check box, zheKe shows the
     * struck-through original price, and item_service is the tappable row container.
     */
    public class PriceViewHolder extends RecyclerView.ViewHolder {

        public CheckBox imageView;
        public TextView discount;
        public TextView money_sale;
        public TextView zheKe;
        public View item_service;

        public PriceViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.select_button);
            money_sale = itemView.findViewById(R.id.money_singn_sale);
            discount = itemView.findViewById(R.id.tv_discoint_sale);
            item_service = itemView.findViewById(R.id.item_service);
            zheKe = itemView.findViewById(R.id.pars_money);
        }
    }

    private RecyclerView recyclerView;
    private ItemPriceAdapter itemPriceAdapter;
    private SpannableString msp = null;

    /**
     * Each constructor inflates item_service_info into this layout before initView, because
     * initView looks up the inflated children by id.
     */
    public ItemServiceInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.item_service_info, this);
        initView();
    }

    public ItemServiceInfo(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.item_service_info, this);
        initView();
    }

    public ItemServiceInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.item_service_info, this);
        initView();
    }

    private void initView() {

        tv_buy_count = (TextView) findViewById(R.id.tv_buy_count);
        recyclerView = (RecyclerView) findViewById(R.id.price_recycerview);
        itemPriceAdapter = new ItemPriceAdapter();
        // A LinearLayoutManager given only a context lays rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(itemPriceAdapter);
    }

    /**
     * Sign 3 labels the count as obtained ("人已获取") and any other sign as purchased ("人已购买"), e.g.
     * a count of 12 reads "12人已购买". A null service changes nothing, and an exception from either
     * step is caught and not rethrown.
     */
    public void update(Service service) {
        if (service != null) {
            try {
                if (service.getSign()==3)
                    tv_buy_count.setText(service.getBuycount()+"人已获取");
                else
                    tv_buy_count.setText(service.getBuycount()+"人已购买");
                itemPriceAdapter.setService(service);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

}
