/*
 * Adapter over BookmarkBean items that creates an ExpansionItemView for each row and hands each
 * bookmark to that view to draw.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.epaper.modules.me.bean.BookmarkBean;
import com.obsavik.epaper.widget.ExpansionItemView;

import java.util.List;

public class NewBookDeskExpansionAdapter  extends  BaseNewBookItemInAdapter<BookmarkBean>{
    public NewBookDeskExpansionAdapter(Context context, List<BookmarkBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected BaseNewBookItemInAdapter<BookmarkBean>.ViewHolder creatViewHolde(ViewGroup parent, int viewType) {
        return new ViewHolder(new ExpansionItemView(mContext));
    }

    @Override
    public void bindData(View view, int position, BookmarkBean data) {
        // The cast holds because creatViewHolde only ever creates ExpansionItemView rows.
        ExpansionItemView expansionItemView= (ExpansionItemView) view;
        expansionItemView.bindData(data);
    }
}
