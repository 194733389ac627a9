/*
 * Binds EpaperInfo.Server items into item_choose_service rows, each of which shows the server's
 * name. The entry named "全部书籍" shows a text label in place of a logo. Every other entry loads its
 * logo URL into the image view through the shared ImageLoader.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.me.adapter.BaseCommonAdapter;
import com.obsavik.epaper.util.EConstants;

import java.util.List;

public class ChooseServiceAdapter extends BaseCommonAdapter {

    public ChooseServiceAdapter(List<EpaperInfo.Server> mDatas) {
        super(mDatas);
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.item_choose_service;
    }

    @Override
    public Object createViewHolder(View v, int position) {
        ViewHolder holder = new ViewHolder();
        holder.iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
        holder.tv_title = (TextView) v.findViewById(R.id.tv_service_name);
        // The rl_all view is cast to TextView, so the layout must declare it as a TextView.
        holder.tv_all = (TextView) v.findViewById(R.id.rl_all);
        return holder;
    }

    @Override
    public void showData(Object value, Object holderObj, int position) {
        ViewHolder holder = (ViewHolder) holderObj;
        EpaperInfo.Server data = (EpaperInfo.Server) value;

        holder.tv_title.setText(data.getName());
        // An OutOfMemoryError thrown while binding is caught and dropped, so the row keeps the
        // name already set and any visibility changes made before the error.
        try {
            if (data.getName().equals("全部书籍")) {

                // Both views get their visibility set on each path, so a recycled row switches
                // cleanly between the label and the logo.
                holder.tv_all.setVisibility(View.VISIBLE);
                holder.iv_icon.setVisibility(View.GONE);
            } else {
                holder.tv_all.setVisibility(View.GONE);
                holder.iv_icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(data.getLogo(), holder.iv_icon, EConstants.getDefAvatarCircleBuilder());
            }
        } catch (OutOfMemoryError e) {

        }
    }

    class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_all;
        public TextView tv_title;
    }
}
