/*
 * Shows hot-word suggestions, one TextView per item, through BaseCommonAdapter's template methods:
 * getItemResId names the row layout, createViewHolder caches the TextView for a new row, and
 * showData fills it in. Every view type uses the same layout.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.adapter.BaseCommonAdapter;
import com.obsavik.epaper.modules.me.bean.DubHotWord;

import java.util.List;

public class DubReCommendAdapter extends BaseCommonAdapter {
    public DubReCommendAdapter(List<DubHotWord> data) {
        super(data);
    }

    @Override
    public int getItemResId(int viewType) {
        return R.layout.item_hot_word;
    }

    @Override
    public Object createViewHolder(View view, int viewType) {
        ViewHolder holder = new ViewHolder();
        holder.tv_hot_word = view.findViewById(R.id.tv_hot_word);
        return holder;
    }

    @Override
    public void showData(Object data, Object viewHolder, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        DubHotWord recommend = (DubHotWord) data;
        holder.tv_hot_word.setText(recommend.getName());
    }

    private class ViewHolder {
        public TextView tv_hot_word;
    }
}
