/*
 * Base view holder that calls initView from its constructor. Because of this, subclass fields
 * assigned in initView must not have field initializers, since those would run afterwards and
 * overwrite the values.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseLearnViewHolder extends RecyclerView.ViewHolder {

    public BaseLearnViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View view);
}
