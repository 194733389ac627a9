/*
 * Adapter over WorkContent items that creates a DubVideoExpansionItemView for each row and passes
 * each item to that view to render.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.widget.DubVideoExpansionItemView;

import java.util.List;

public class NewDubVideoExpansionAdapter  extends  BaseNewBookItemInAdapter<WorkContent>{
    public NewDubVideoExpansionAdapter(Context context, List<WorkContent> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected BaseNewBookItemInAdapter<WorkContent>.ViewHolder creatViewHolde(ViewGroup parent, int viewType) {
        return new ViewHolder(new DubVideoExpansionItemView(mContext));
    }

    @Override
    public void bindData(View view, int position, WorkContent data) {
        // The cast holds because creatViewHolde only creates DubVideoExpansionItemView rows.
        DubVideoExpansionItemView expansionItemView= (DubVideoExpansionItemView) view;
        expansionItemView.bindData(data);
    }
}
