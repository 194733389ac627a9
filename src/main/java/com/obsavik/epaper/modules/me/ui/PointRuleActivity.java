/*
 * Opens the points-rules web page inside the shared HTML activity. It appends the client id, user
 * id and brand id to the guide URL as query parameters. The page is loaded with the app's text
 * zoom and with password saving turned off.
 */
package com.obsavik.epaper.modules.me.ui;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.util.HttpRequest;

public class PointRuleActivity extends BaseHtmlActicity {

    private String clientId;
    private String userId;

    @Override
    protected void init(){
        super.init();
    }
    @Override
    protected void loadData(){
        super.loadData();
        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        // If getVerifyInfo returns null, both ids stay null and are appended as the text "null".
        if (verifyInfo != null) {
            clientId = verifyInfo.getClientId();
            userId = String.valueOf(EApplication.getInstance().getUserInfoBase().getUserId());
        }
        String startUrl = EpaperConstant.URL_H5_MINE_GUIDE + "clientId=" + clientId + "&userId=" + userId + "&brandId=" + EApplication.BRAND_ID;
        setStartURL(startUrl);
        CWLog.i("积分规则url:",startUrl);

        // Applies the app-wide text zoom before the page loads, so the page renders at the user's
        // chosen scale.
        webView.getSettings().setTextZoom(EApplication.getInstance().gettextZoom());
        webView.getSettings().setSavePassword(false);
        loadUrl(startURL.toString());
    }

}
