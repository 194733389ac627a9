/*
 * Lists CheckValidServiceBean entries through BaseCommonAdapter, with one row per service and the
 * same layout for every row. Each row shows the service name and a logo that Universal Image
 * Loader loads asynchronously, using the circular default-avatar display options from EConstants.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.adapter.BaseCommonAdapter;
import com.obsavik.epaper.modules.me.bean.CheckValidServiceBean;
import com.obsavik.epaper.util.EConstants;

import java.util.List;

public class MultipleServicesAdapter extends BaseCommonAdapter {
    public MultipleServicesAdapter(List<CheckValidServiceBean> list) {
        super(list);
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.item_multiple_services;
    }

    @Override
    public Object createViewHolder(View view, int position) {
        ViewHolder viewHolder=new ViewHolder();
        viewHolder.iv_service_logo=view.findViewById(R.id.iv_service_logo);
        viewHolder.tv_services_name=view.findViewById(R.id.tv_service_name);
        return viewHolder;
    }

    @Override
    public void showData(Object data, Object holder, int position) {
        CheckValidServiceBean checkValidServiceBean= (CheckValidServiceBean) data;
        ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.tv_services_name.setText(checkValidServiceBean.name);
        try {
            ImageLoader.getInstance().displayImage(checkValidServiceBean.logo,
                    viewHolder.iv_service_logo, EConstants.getDefAvatarCircleBuilder());
        } catch (OutOfMemoryError e) {

        }
    }

    private class ViewHolder{
        public ImageView iv_service_logo;
        public TextView tv_services_name;
    }
}
