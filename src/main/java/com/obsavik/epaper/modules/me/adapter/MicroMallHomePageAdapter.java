/*
 * Lays out the micro-mall home page in a RecyclerView. When promotions exist, position 0 is a
 * slideshow of all promotion services and each later position is one normal service shifted down
 * by one; otherwise every position is a service. getItemCount, getItemViewType, onCreateViewHolder
 * and onBindViewHolder all test the same non-empty promotion condition, so they must stay in step
 * or a holder is cast to the wrong type. A service row opens the purchase flow for its service
 * from either the buy button or the whole item.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.ui.mall.SlideShowView;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.EConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 微商城首页适配器
 */
public class MicroMallHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MicroMallHomePageAdapte";

    /**
     * Both lists start empty rather than null, and the setters only ever replace them with
     * non-null lists.
     */
    private List<Service> mServiceList = new ArrayList<>();//正常服务集合数据
    private List<Service> mPromotionList = new ArrayList<>();//促销服务集合数据
    private Activity mActivity;

    public MicroMallHomePageAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 is given only to the slideshow, and only when promotions exist.
        if (viewType == 0 && mPromotionList.size() > 0) {
            // Inflated with a null parent, so the root element's layout parameters are not
            // resolved against the RecyclerView.
            View topSubView = View.inflate(viewGroup.getContext(), R.layout.item_micro_mall_top_sub, null);
            return new OnSaleViewHolder(topSubView);
        } else {
            View serviceView = View.inflate(viewGroup.getContext(), R.layout.item_micro_mall, null);
            return new ServiceViewHolder(serviceView);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //微商城顶部促销数据
        if (position == 0 && mPromotionList != null && mPromotionList.size() > 0) {
            ((OnSaleViewHolder) viewHolder).slide_show_view.setServices(mPromotionList);
        } else {
            // Any position that is not the slideshow is bound as a service, so this cast relies on
            // getItemViewType having given the slideshow its own type.
            final ServiceViewHolder serviceViewHolder = (ServiceViewHolder) viewHolder;

            // Subtracts one when the slideshow occupies position 0; with 2 promotions and 3
            // services there are 4 positions, and position 3 maps to service index 2.
            final Service service = mServiceList.get(position - (mPromotionList != null && mPromotionList.size() > 0 ? 1 : 0));//去掉position为0的促销占的位置
            // The buy button and the whole item both open the same purchase screen with the
            // service's id and sign; 1004 and the empty string are passed through as they stand.
            serviceViewHolder.btn_item_buy_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeJumpManager.jumpBuyService(mActivity, R.string.go_back, service.getId(), service.getSign(), 1004, "");
                }
            });

            //item的布局中间显示
            serviceViewHolder.tv_service_name.setText(service.getName());
            // The line count is known only after layout, so the margin is set in a global layout
            // listener that removes itself on its first call and so runs once per bind.
            serviceViewHolder.tv_service_name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    serviceViewHolder.tv_service_name.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (serviceViewHolder.tv_service_name.getLineCount() > 1) {
                        //大于一行，整体往上移
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) serviceViewHolder.tv_service_name.getLayoutParams();
                        lp.topMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_1);
                        serviceViewHolder.tv_service_name.setLayoutParams(lp);
                    } else {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) serviceViewHolder.tv_service_name.getLayoutParams();
                        lp.topMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                        serviceViewHolder.tv_service_name.setLayoutParams(lp);
                    }
                }
            });
            String logo = mServiceList.get(position - (mPromotionList != null && mPromotionList.size() > 0 ? 1 : 0)).getLogo();
            logo = TextUtils.isEmpty(logo) ? "drawable://" + R.mipmap.ic_launcher : logo;
            ImageLoader.getInstance().displayImage(logo, serviceViewHolder.iv_service_logo, EConstants.getDefAvatarCircleBuilder());
            // The free badge is hidden on every service row.
            serviceViewHolder.imgFreeView.setVisibility(View.GONE);
            // The period text and its label are shown only when the period is non-null and
            // non-empty; otherwise both are hidden.
            if (service.getPeriod() != null && !"".equals(service.getPeriod())) {
                serviceViewHolder.suit_period_time.setText(service.getPeriod());
                serviceViewHolder.suit_period_time.setVisibility(View.VISIBLE);
                serviceViewHolder.suit_period.setVisibility(View.VISIBLE);
            } else {
                serviceViewHolder.suit_period_time.setVisibility(View.GONE);
                serviceViewHolder.suit_period.setVisibility(View.GONE);
            }

            serviceViewHolder.handle_item_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeJumpManager.jumpBuyService(mActivity, R.string.go_back, service.getId(), service.getSign(), 1004, "");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the slideshow when promotions exist, so 3 services and any
        // promotions give 4 items.
        return mPromotionList != null && mPromotionList.size() > 0 ? mServiceList.size() + 1 : mServiceList.size();
    }

    /**
     * 设置正常服务数据集合
     *
     * @param serviceList
     */
    public void setServiceList(List<Service> serviceList) {
        // A null list is ignored and the current list is kept; otherwise the given list itself is
        // held, not a copy, and the whole adapter is redrawn.
        if (serviceList != null) {
            mServiceList = serviceList;
            notifyDataSetChanged();
        }
    }


    /**
     * 设置促销服务数据集合
     *
     * @param promotionList
     */
    public void setPromotionServiceList(List<Service> promotionList) {
        // Same rule as setServiceList; a non-empty promotion list also shifts every service row
        // down by one position.
        if (promotionList != null) {
            mPromotionList = promotionList;
            notifyDataSetChanged();
        }
    }


    static class ServiceViewHolder extends RecyclerView.ViewHolder {

        public ImageView btn_item_buy_service;
        public ImageView iv_service_logo;
        public TextView tv_service_name;
        public TextView suit_period_time;
        public TextView suit_period;
        public View handle_item_service;
        public ImageView imgFreeView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            btn_item_buy_service = (ImageView) itemView.findViewById(R.id.btn_item_buy_service);
            iv_service_logo = (ImageView) itemView.findViewById(R.id.iv_service_logo);
            tv_service_name = (TextView) itemView.findViewById(R.id.tv_service_name);
            suit_period_time = (TextView) itemView.findViewById(R.id.suit_period_time);
            suit_period = (TextView) itemView.findViewById(R.id.suit_period);
            handle_item_service = itemView.findViewById(R.id.handle_item_service);
            imgFreeView = (ImageView) itemView.findViewById(R.id.img_item_free);
        }
    }


    /**
     * 微商城特价的Holder
     */
    static class OnSaleViewHolder extends RecyclerView.ViewHolder {
        public SlideShowView slide_show_view;


        public OnSaleViewHolder(View itemView) {
            super(itemView);
            slide_show_view = (SlideShowView) itemView.findViewById(R.id.slide_show_view);
        }
    }

    /**
     * Type 0 is the slideshow; a service row's type is its position plus one, so service holders
     * are only reused for the same position and the slideshow holder is never bound as a service.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mPromotionList != null && mPromotionList.size() > 0) {
            return 0;
        }
        return position + 1;
    }


}
