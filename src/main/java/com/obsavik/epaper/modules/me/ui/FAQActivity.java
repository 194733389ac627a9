/*
 * Shows a web-based FAQ page whose address comes from the launching intent. The back key closes
 * the screen, and the right-hand "意见反馈" button opens a login dialog for guest users or the
 * feedback screen for logged-in users.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.mobilelib.i.ViewOnClickListener;

/**
 *
 * 常见问题
 *
 */

public class FAQActivity extends BaseHtmlActicity {
    @Override
    public void loadData() {
        super.loadData();
        // Returning true marks the back key as handled after finishing.
        webView.setOnKeyBack(() -> {
            finish();
            return true;
        });
        getIntent().getStringExtra("INTENT_FLAG_TITLE");
        String url = getIntent().getStringExtra("INTENT_FLAG_URL");
        // The start URL is recorded before the page is loaded.
        setStartURL(url);
        loadUrl(url);
        setRightBtnText("意见反馈",R.color.color_light_green);
        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                // Guest users must log in before they can leave feedback.
                if (EConstants.IS_YOUKE){
                    new NewLoginDialog(FAQActivity.this).showLoginDialog();
                }else {
                    MeJumpManager.jumpToIssueRespActivity(R.string.go_back, FAQActivity.this);
                }
            }
        });
    }
}
