/*
 * Shows a titled web page from the intent URL with a green status bar. Back, from the title bar or
 * the key, closes the screen on the start page or before any navigation. Otherwise it steps back
 * once in the web history. loadUrl is updated by the custom web client on each intercepted
 * navigation.
 */
package com.obsavik.epaper.modules.me.ui;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.mobilelib.utils.StatusBarUtils;

import org.apache.cordova.engine.SystemWebViewClient;

/**
 * 可返回的web
 */
public class AgreementCanBackActivity extends BaseHtmlActicity {

    private String url;
    private String loadUrl;

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setGoBackListener(() -> {
                // After goBack, loadUrl is reset to the start URL, so a second back closes even if
                // the history was deeper.
                if(loadUrl == null || loadUrl.equals(url)){
                    finish();
                }else{
                    webView.goBack();
                    loadUrl = url;
                }
            });
    }

    @Override
    protected void init() {
        super.init();
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        registStatistics(false);

        String title = getIntent().getStringExtra("INTENT_FLAG_TITLE");
        url = getIntent().getStringExtra("INTENT_FLAG_URL");
        // The title is set only when the extra is non-empty; otherwise the base title is left in
        // place.
        if(!TextUtils.isEmpty(title)){
            setTitleText(title);
        }
    }

    @Override
    public void loadData() {
        webView.setOnKeyBack(() -> {
            if(loadUrl == null || loadUrl.equals(url)){
                finish();
            }else{
                webView.goBack();
                loadUrl = url;
            }
            return true;
        });

           webView.setWebViewClient(new SystemWebViewClient(systemWebViewEngine){
               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {

                   // Records the target before the default handling so the back logic knows the
                   // page has left the start URL.
                   loadUrl = url;
                   return super.shouldOverrideUrlLoading(view, url);
               }
           });

        setStartURL(url);
        loadUrl(url);
    }


}
