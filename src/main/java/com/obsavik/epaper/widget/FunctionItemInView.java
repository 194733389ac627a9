/*
 * Binds a FunctionsBean's icon and label to the inherited views.
 */
package com.obsavik.epaper.widget;

import android.content.Context;

import com.obsavik.epaper.modules.me.bean.FunctionsBean;

/**
 * Book function entry: icon and name.
 */
public class FunctionItemInView extends BaseNewBookItemInView<FunctionsBean> {

    public FunctionItemInView(Context context) {
        super(context);
    }

    @Override
    public void bindData(FunctionsBean data) {
        // The icon is a drawable resource id, loaded locally rather than from a URL.
        mIvIcon.setImageResource(data.getIconRec());
        mTvName.setText(data.getItemName());
    }
}
