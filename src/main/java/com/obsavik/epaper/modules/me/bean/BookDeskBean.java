/*
 * Groups the desk home page data into four lists: ads, subjects, bookmarks and dub video works.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import com.obsavik.epaper.modules.msg.bean.Ad;
import com.obsavik.epaper.modules.msg.bean.WorkContent;

import java.util.List;

/**
 * 书桌首页数据
 */
public class BookDeskBean extends BaseBean {

    /**
     * None of these lists is initialised, so each stays null when the response leaves it out.
     */
    private List<Ad> ads;
    private List<SubjectBean> subject;
    private List<BookmarkBean> bookmark;
    private List<WorkContent> dubvideo;

    public List<Ad> getAds() {
        return ads;
    }

    public List<SubjectBean> getSubject() {
        return subject;
    }

    public List<BookmarkBean> getBookmark() {
        return bookmark;
    }

    public List<WorkContent> getDubvideo() {
        return dubvideo;
    }
}
