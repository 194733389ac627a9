/*
 * Holds a bookmark's numeric id and display name. The id stays 0 when no value is given.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 书签（课外拓展）
 */
public class BookmarkBean extends BaseBean {

    private int bookmarkId;
    private String bookmarkName;

    public int getBookmarkId() {
        return bookmarkId;
    }

    public String getBookmarkName() {
        return bookmarkName;
    }
}
