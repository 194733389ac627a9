/*
 * Bookcase grid built on a RecyclerView with three books per row, where each row is one
 * ItemBookCase view given the fragment and the book size. There are no top items, so the row
 * position goes straight to getItemDataList. The edit mode flag is passed to every row when it is
 * bound.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.ui.bookcase.ItemBookCase;

public class BookCaseAdapter extends BaseRvAdapter<RecyclerView.ViewHolder, ItemBookCase, EpaperInfo> {

    private boolean isEditMode = false;
    private Fragment mFragment;
    private float bookWidth;
    private float bookHeight;
    /**
     * Does not refresh; rows pick up the new mode on their next bind.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }
    public BookCaseAdapter(Fragment fragment, float bookWidth, float bookHeight) {
        super();
        mRowDataCount = 3;
        mFragment = fragment;
        this.bookWidth = bookWidth;
        this.bookHeight = bookHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row view, since the adapter does not override
        // getItemViewType.
        return new BookCaseHolder(new ItemBookCase(parent.getContext(), mFragment, bookWidth, bookHeight));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BookCaseHolder)holder).mItemBookCase.update(getItemDataList(position), isEditMode);
    }

    @Override
    protected int getTopItemCount() {
        return 0;
    }

    static class BookCaseHolder extends RecyclerView.ViewHolder {

        ItemBookCase mItemBookCase;

        public BookCaseHolder(ItemBookCase view) {
            super(view);
            mItemBookCase = view;
        }
    }
}
