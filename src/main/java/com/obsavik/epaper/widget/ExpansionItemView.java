/*
 * Binds a BookmarkBean to the inherited name view, showing only its bookmark name; the icon view
 * is left untouched.
 */
package com.obsavik.epaper.widget;

import android.content.Context;

import com.obsavik.epaper.modules.me.bean.BookmarkBean;

/**
 * Book-desk expansion item: one bookmark (book category) name.
 */
public class ExpansionItemView extends BaseNewBookItemInView<BookmarkBean> {

    public ExpansionItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(BookmarkBean data) {
        mTvName.setText(data.getBookmarkName());
    }
}
