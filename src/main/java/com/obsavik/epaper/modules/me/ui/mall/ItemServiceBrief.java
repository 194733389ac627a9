/*
 * Card for one service showing its name and logo. When the service has a promotion, the card also
 * shows the struck-through original price, the current price, a discount figure and the whole days
 * left. update stores the service so the click listener, set once in initView, can open the
 * purchase screen for it; before the first update a click does nothing. Every promotion figure
 * comes from the first entry of the promotion's price list.
 */
package com.obsavik.epaper.modules.me.ui.mall;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.DateUtils;
import com.obsavik.epaper.util.EConstants;

import java.text.DecimalFormat;
import java.util.Date;

public class ItemServiceBrief extends LinearLayout {
    private ImageView iv_service_logo;
    private TextView tv_service_name, price_now_sale, money_singn1_sale;
    private SpannableString msp = null;
    private TextView tv_on_sale_remain_time, tv_discoint_sale;

    private Service mService;

    public ItemServiceBrief(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_service_brief, this);
        initView();
    }

    public ItemServiceBrief(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.item_service_brief, this);
        initView();
    }

    public ItemServiceBrief(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.item_service_brief, this);
        initView();
    }

    private void initView() {
        iv_service_logo = (ImageView) findViewById(R.id.iv_service_logo);
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_on_sale_remain_time = (TextView) findViewById(R.id.tv_on_sale_remain_time);
        tv_discoint_sale = (TextView) findViewById(R.id.tv_discoint_sale);
        money_singn1_sale = (TextView) findViewById(R.id.money_singn1_sale);
        price_now_sale = (TextView) findViewById(R.id.price_now_sale);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mService != null) {
                    // The context is cast to Activity, so the card must be built with an Activity
                    // context or a click throws ClassCastException; only the service id varies,
                    // the other arguments are fixed.
                    MeJumpManager.jumpBuyService((Activity) getContext(), R.string.go_back, mService.getId(), -1, 1004, "");
                }
            }
        });
    }

    public void update(Service service) {
        // A null service leaves the previous content and stored service unchanged.
        if (service == null) {
            return;
        }
        mService = service;

        tv_service_name.setText(service.getName());

        if (service.getPromotion() != null) {
            // The original price, prefixed with a currency sign, gets a strikethrough across its
            // full length.
            String formatStr = "￥" + service.getPromotion().getPrice().get(0).getOprice();
            msp = new SpannableString(formatStr);

            msp.setSpan(new StrikethroughSpan(),
                    0, formatStr.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            money_singn1_sale.setText(msp);
        }

        String logo = service.getLogo();

        if (TextUtils.isEmpty(logo)) {
            logo = "drawable://" + R.mipmap.default_img_bg_small;
        }

        ImageLoader.getInstance().displayImage(logo, iv_service_logo, EConstants.getDefAvatarCircleBuilder());

        // Without a promotion the price, discount and remaining-time views keep whatever they
        // showed before.
        if (service.getPromotion() != null) {
            price_now_sale.setText("" + service.getPromotion().getPrice().get(0).getDprice());

            Double dprict = new Double(service.getPromotion().getPrice().get(0).getDprice());
            double discount = 0.0;

            // Only a positive current price is divided; otherwise the figure stays 0.0.
            if (dprict > 0) {
                // Current over original price times ten gives the figure shown before 折; 80 over
                // 100 gives 8.0.
                discount = Double.valueOf(service.getPromotion().getPrice().get(0).getDprice()) / Double.valueOf(service.getPromotion().getPrice().get(0).getOprice()) * 10;
            }

            // The pattern shows one decimal place and drops a leading zero, so 0.0 prints as .0
            // and 8 as 8.0.
            DecimalFormat df = new DecimalFormat("#.0");
            String discountStr = df.format(discount);

            tv_discoint_sale.setText(discountStr + "折");


            Date date = DateUtils.String2Date("yyyy-MM-dd HH:mm:ss", service.getPromotion().getEndTime());

            Date now = new Date();

            CWLog.d("caldario","#########service.getPromotion().getEndTime()########" + service.getPromotion().getEndTime());

            long time = date.getTime() - now.getTime();
            // Integer division truncates toward zero, so anything under a day, including an end
            // time just passed, gives 0 days and shows 00天.
            long remainDay = time / (24 * 60 * 60 * 1000);
            String remainDayStr = String.format("%02d", remainDay);
            String remainHours = String.format("%02d", time % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
            String remainMin = String.format("%02d", time % (60 * 60 * 1000) / (60 * 1000));
            String remainSecond = String.format("%02d", time % (60 * 1000) / 1000);

            CWLog.d("caldario","#########remainDay########" + remainDayStr);
            CWLog.d("caldario","#########remainHours########" + remainHours);
            CWLog.d("caldario","#########remainMin########" + remainMin);
            CWLog.d("caldario","#########remainSecond########" + remainSecond);



            // Only the whole-day count reaches the screen; the hours, minutes and seconds computed
            // above go only to the log.
            remainDayStr += "天";
            tv_on_sale_remain_time.setText(remainDayStr);
        }
    }
}
