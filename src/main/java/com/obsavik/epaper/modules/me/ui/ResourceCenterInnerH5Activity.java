/*
 * Opens the web page whose URL arrives as "INTENT_FLAG_URL": preCreate stores it, and loadData
 * sets it as the start URL and loads it.
 */
package com.obsavik.epaper.modules.me.ui;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;

/**
 * 我的资源中心内部链接
 */
public class ResourceCenterInnerH5Activity extends BaseHtmlActicity {
    private String startURL;

    @Override
    protected void preCreate() {
        super.preCreate();
        startURL = getIntent().getStringExtra("INTENT_FLAG_URL");
    }

    @Override
    protected void loadData() {
        super.loadData();
        setStartURL(startURL);
        CWLog.i("我的资源内部url:",startURL);
        loadUrl(startURL.toString());
    }

}
