/*
 * Wraps the books listed under one bookmark, held in product, which is null when absent.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;

import java.util.List;

/**
 * 书签下的书
 */
public class BookMarkPageInfo extends BaseBean {

    private List<EpaperInfo> product;

    public List<EpaperInfo> getProduct() {
        return product;
    }
}
