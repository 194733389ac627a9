/*
 * Binds a list of SearchBookKeyNameBean entries to rows through BaseCommonAdapter, which asks
 * getItemResId for the layout, createViewHolder for the view lookups and showData for the content.
 * Each row shows only the entry's keyName.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.SearchBookKeyNameBean;
import com.obsavik.epaper.modules.me.adapter.BaseCommonAdapter;

import java.util.List;

public class HotWordAdapter extends BaseCommonAdapter {

    public HotWordAdapter(List<SearchBookKeyNameBean> list){
        super(list);
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.item_hot_word;
    }

    @Override
    public Object createViewHolder(View view, int position) {
        ViewHolder viewHolder=new ViewHolder();
        viewHolder.tv_hot_word=view.findViewById(R.id.tv_hot_word);
        return viewHolder;
    }

    @Override
    public void showData(Object data, Object holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        SearchBookKeyNameBean searchBookKeyNameBean= (SearchBookKeyNameBean) data;
        viewHolder.tv_hot_word.setText(searchBookKeyNameBean.keyName);
    }

    private class ViewHolder{
        public TextView tv_hot_word;
    }
}
