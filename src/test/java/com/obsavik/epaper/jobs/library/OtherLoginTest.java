/*
 * Drives LoginController from a bare host activity. It feeds a cancelled and then a successful QQ
 * result, starts a second QQ login that must reuse the kept token, and sends two Weixin answers,
 * one with a state that was never requested and one denied. Every listener call is added to heard
 * as text, so each block ends by comparing the exact sequence. release runs in finally, so the
 * shared controller is let go even when an assertion fails.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.otherlogin.AbstractLoginConfig;
import com.obsavik.epaper.modules.otherlogin.LoginController;
import com.obsavik.epaper.modules.otherlogin.LoginType;
import com.obsavik.epaper.modules.otherlogin.bean.QQLoginParam;
import com.obsavik.epaper.modules.otherlogin.inf.OtherLoginListener;
import com.obsavik.epaper.util.EConstants;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherLoginTest extends JobTest {
    @Test
    public void qqLoginKeepsItsTokenForTheNextLoginAndWeixinAnswersMustEchoTheRequestState() {
        // no screen of the app offers QQ or WeChat login (LoginController has no caller outside its package): a host screen of its own
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        LoginController login = LoginController.getInstance();
        login.initOtherLogin(screen, new AbstractLoginConfig() {
            public String getWeixinAppId() { return EConstants.WEIXIN_APP_ID; }
            public String getQQAppID() { return EConstants.QQ_APP_ID; }
        }, new OtherLoginListener() {
            public void onLoginComplete(LoginType type, Object o) {
                heard.add(type + " " + (o instanceof QQLoginParam ? ((QQLoginParam) o).getOpenid() + "/" + ((QQLoginParam) o).getAccess_token() : o));
            }
            public void onLoginError(LoginType type, int code, String error) { heard.add(type + " error " + code); }
            public void onLoginCancel() { heard.add("cancel"); }
        });
        try {
            // Idling the looper lets whatever the login start posted run before results are fed
            // back.
            login.loginWithQQAction();
            shadowOf(Looper.getMainLooper()).idle();
            login.onActivityResultData(10001, Activity.RESULT_CANCELED, null);
            // The successful result carries its JSON under key_response; openid and access_token
            // come back through QQLoginParam.
            login.onActivityResultData(10001, Activity.RESULT_OK, new Intent().putExtra("key_response",
                    "{\"ret\":0,\"openid\":\"OPEN-7\",\"access_token\":\"AT-7\",\"expires_in\":\"7776000\"}"));
            login.loginWithQQAction();
            // The first two entries come before the successful result. The second login reports
            // the same openid and token with no new result fed in, which shows the token was kept.
            assertEquals(Arrays.asList("QQ error -6", "cancel", "QQ OPEN-7/AT-7", "QQ OPEN-7/AT-7"), heard);

            heard.clear();
            login.loginWithWeixinAction();
            SendAuth.Resp forged = new SendAuth.Resp();
            forged.errCode = BaseResp.ErrCode.ERR_OK;
            forged.state = "forged";
            // A success whose state does not match the request must not complete the login, so
            // nothing is expected from it.
            login.dealWithWeixinOnResp(forged);
            login.onResumeResultData();
            SendAuth.Resp denied = new SendAuth.Resp();
            denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            login.dealWithWeixinOnResp(denied);
            // Only the denial is heard, as error -4, even though onResumeResultData runs twice
            // after it, so each answer is reported once.
            login.onResumeResultData();
            login.onResumeResultData();
            assertEquals(Arrays.asList("WEIXIN error -4"), heard);
        } finally {
            login.release();
        }
    }
}
