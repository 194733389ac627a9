/*
 * Binds Service items to rows that show a logo and a name, using the list and activity held by the
 * base adapter. Each bind also calls the optional OnItemClickListener with the row view and its
 * Service. The clear, addAll and setServiceDetails methods change the held data and refresh the
 * list.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.scan.adapter.BaseAdapter;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.List;

public class ServicesAdapter extends BaseAdapter<Service> {



    /**
     * Callback that receives a row view and the Service object bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Object obj);
    }

    private OnItemClickListener listener;

    private List<ServiceDetail> serviceDetails;

    protected ServicesAdapter(List list) {
        super(list);
    }

    public ServicesAdapter(Activity activity, List list, OnItemClickListener listener) {
        super(activity, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both views below are set again on every bind.
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.item_service, null);
        }
        ImageView headImg = ViewHolder.get(convertView, R.id.iv_brand_item_icon);
        TextView nameTv = ViewHolder.get(convertView, R.id.tv_item_brandname);
        TextView buyNumTv= ViewHolder.get(convertView, R.id.the_num_buy_tv);
        TextView pricenow = ViewHolder.get(convertView, R.id.price_now);
        TextView money_singn = ViewHolder.get(convertView, R.id.money_singn1);
        TextView tv_discoint = ViewHolder.get(convertView, R.id.tv_discoint);
        TextView adpter_area_tv_tips = ViewHolder.get(convertView, R.id.adpter_area_tv_tips);
        TextView adpter_area_tv = ViewHolder.get(convertView, R.id.area_tv);
        TextView per_tv = ViewHolder.get(convertView, R.id.perid_tv);
        Service serveiceDetail = (Service) getItem(position);
        // The listener is invoked during binding, once per getView call, rather than on a tap;
        // with a null listener nothing is called.
        if (listener != null) {
            listener.onItemClick(convertView, serveiceDetail);
        }
        String logo = serveiceDetail.getLogo();
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(logo) ? "drawable://" + R.mipmap.brand_loading : logo, headImg,
                EConstants.getServiceLogoOption(act));
        nameTv.setText(serveiceDetail.getName());


        return convertView;
    }

    /**
     * Refreshes only when there was something to clear, so clearing an empty or null list does
     * nothing.
     */
    public void clear() {
        if (mList != null && !mList.isEmpty()) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends and refreshes only if the base list exists.
     */
    public void addAll(List<Service> list) {
        if (mList != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored and leaves the previous details and the display unchanged.
     */
    public void setServiceDetails(List<ServiceDetail> serviceDetails) {
        if (serviceDetails != null) {
            this.serviceDetails = serviceDetails;
            notifyDataSetChanged();
        }
    }
}
