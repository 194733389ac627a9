/*
 * Adapter over FunctionsBean items that creates a FunctionItemInView for each row and lets that
 * view render the bean it is given.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.epaper.modules.me.bean.FunctionsBean;
import com.obsavik.epaper.widget.FunctionItemInView;

import java.util.List;

public class NewBookFunctionsAdapter  extends BaseNewBookItemInAdapter<FunctionsBean>{

    public NewBookFunctionsAdapter(Context context, List<FunctionsBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected BaseNewBookItemInAdapter<FunctionsBean>.ViewHolder creatViewHolde(ViewGroup parent, int viewType) {
        return new ViewHolder(new FunctionItemInView(mContext));
    }

    @Override
    public void bindData(View view, int position, FunctionsBean data) {
        // The cast holds because every row view comes from creatViewHolde, which only creates
        // FunctionItemInView.
        FunctionItemInView functionItemInView= (FunctionItemInView) view;
        functionItemInView.bindData(data);
    }
}
