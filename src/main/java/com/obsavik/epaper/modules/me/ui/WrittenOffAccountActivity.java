/*
 * Shows a web page with title and URL taken from the INTENT_FLAG_TITLE and INTENT_FLAG_URL intent
 * extras.
 */
package com.obsavik.epaper.modules.me.ui;

import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;

import org.apache.cordova.engine.SystemWebView;

/**
 *
 * 注销账号页面
 */

public class WrittenOffAccountActivity extends BaseHtmlActicity {
    @Override
    public void loadData() {
        super.loadData();
        // The back key closes the screen; returning true marks the key as handled.
        webView.setOnKeyBack(new SystemWebView.OnKeyBack() {
            @Override
            public boolean keyBack() {
                finish();
                return true;
            }
        });
        String title = getIntent().getStringExtra("INTENT_FLAG_TITLE");
        String url = getIntent().getStringExtra("INTENT_FLAG_URL");
        setTitleText(title);
        setStartURL(url);
        loadUrl(url);
    }
}
