/*
 * Opens the page named by the INTENT_FLAG_URL extra in the base HTML screen, titled by
 * INTENT_FLAG_TITLE when that extra is present.
 */
package com.obsavik.epaper.modules.me.ui;

import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;

/**
 * 在线客服（H5）
 */
public class OnlineServiceActivity extends BaseHtmlActicity {
    @Override
    public void loadData() {
        super.loadData();
        String title = getIntent().getStringExtra("INTENT_FLAG_TITLE");
        if (title != null) {
            setTitleText(title);
        }
        String url = getIntent().getStringExtra("INTENT_FLAG_URL");
        setStartURL(url);
        loadUrl(url);
    }
}
