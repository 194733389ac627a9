/*
 * Binds MoreItemBean entries to rows that all use the item_more layout, filling each row's title
 * and icon. It only supplies the layout, holder creation and binding hooks that it overrides from
 * BaseCommonAdapter.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.MoreItemBean;

import java.util.List;

/**
 * 更多item条目的适配器
 */
public class MoreItemAdapter extends BaseCommonAdapter<MoreItemBean> {


    public MoreItemAdapter(List<MoreItemBean> list) {
        super(list);
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.item_more;
    }

    @Override
    public Object createViewHolder(View view, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iv_more_icon = (ImageView) view.findViewById(R.id.iv_more_icon);
        viewHolder.tv_more_title = (TextView) view.findViewById(R.id.tv_more_title);
        return viewHolder;
    }

    @Override
    public void showData(MoreItemBean bean, Object objectHolder, int position) {
        // The cast assumes objectHolder is the ViewHolder built by createViewHolder.
        ViewHolder viewHolder = (ViewHolder) objectHolder;
        viewHolder.tv_more_title.setText(bean.title);
        // The icon is set as the view's background, not as its image source.
        viewHolder.iv_more_icon.setBackgroundResource(bean.iconResId);
    }

    public class ViewHolder {
        public TextView tv_more_title;
        public ImageView iv_more_icon;
    }
}
