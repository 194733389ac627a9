/*
 * RecyclerView adapter on BaseRvAdapter where each row is a fresh ItemBookOrService view, kept by
 * its holder and refreshed with the NewBook at the same position in getDataList.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.modules.epaper.bean.NewBook;
import com.obsavik.epaper.modules.epaper.util.ItemBookOrService;

public class BookOrServiceAdapter extends BaseRvAdapter<RecyclerView.ViewHolder, ItemBookOrService, NewBook> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookOrServiceHolder(new ItemBookOrService(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions at or past the data list size are left unbound, so that item view keeps its
        // previous content.
        if (position < getDataList().size()) {
            ((BookOrServiceHolder) holder).itemBookOrService.update(getDataList().get(position));
        }
    }

    @Override
    protected int getTopItemCount() {
        return 0;
    }

    static class BookOrServiceHolder extends RecyclerView.ViewHolder {
        ItemBookOrService itemBookOrService;

        public BookOrServiceHolder(ItemBookOrService itemView) {
            super(itemView);
            itemBookOrService = itemView;
        }
    }
}
