/*
 * Starts for each WeChat callback, forwards any request or response to the shared WxShareHelper
 * instance and closes itself right after.
 */
package com.obsavik.epaper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.util.EConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen: hands share results to WxShareHelper, which reports them on resume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WxShareHelper.getInstance().getmShareIWXAPI();
        if (api == null) {
            // Falls back to a new IWXAPI for the app id when the helper has none yet.
            api = WXAPIFactory.createWXAPI(this, EConstants.WEIXIN_APP_ID);
        }
        if (!api.handleIntent(getIntent(), this)) {
            // Closes at once when the intent carries nothing the SDK can handle.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WxShareHelper.getInstance().dealWithWeixinOnReq(baseReq);
        // The helper is called before finish, so it gets the data while this screen is still
        // alive.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WxShareHelper.getInstance().dealWithWeixinOnResp(baseResp);
        finish();
    }
}
