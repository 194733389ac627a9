/*
 * Robolectric tests of the member label on the 我 tab. A class join plus a trial grant turns the
 * status into 会员用户 with a dated expiry, and the benefits page's URL then carries that date. A
 * bought service on its own leaves the status at 普通用户. meTab is the shared entry point: it signs
 * in with the fixed password and returns only once the expiry field has text, so each test reads
 * labels the app has already filled.
 */
package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.MainWebViewActivity;
import com.obsavik.epaper.ui.MainActivity;

import org.junit.Test;

public class MemberLabelTest extends ServicesBase {
    /** Signs in and opens the 我 tab, once it shows the member status. */
    static MainActivity meTab(String mobile) {
        MainActivity main = signIn(mobile, "123456");
        tapText(main, "我");
        // The expiry field starts empty and fills only after the server answers, so this wait
        // keeps later reads from seeing a blank screen.
        waitUntil("the member status", () -> !text(main, R.id.tx_service_expire_time).isEmpty());
        return main;
    }

    @Test
    public void aTrialMakesAMemberWhoseBenefitsPageShowsTheExpiry() throws Exception {
        String mobile = joinClasses(register("测试"), "CL501");
        server().grantTrial(server().userIdOf(mobile), 102, 5);
        MainActivity main = meTab(mobile);
        waitUntil("the trial shown", () -> text(main, R.id.tx_service_status).equals("会员用户"));
        String expiry = text(main, R.id.tx_service_expire_time);
        assertTrue(expiry, expiry.matches("到期日期：\\d{4}-\\d\\d-\\d\\d"));
        waitUntil("the school", () -> server().requests().stream().anyMatch(r -> r.contains("get_my_school")));
        passTime(200);
        tapText(main, "会员权益");
        MainWebViewActivity page = next(MainWebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // expiry.substring(5) drops the five characters 到期日期： and leaves the bare yyyy-MM-dd date,
        // which the URL must carry as its time parameter.
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/vip?userName=") && url.contains("&time=" + expiry.substring(5)));
        assertTrue(pageLoaded(page.findViewById(R.id.webview)).contains("会员权益"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_share).getVisibility());
    }

    @Test
    public void aBoughtServiceAloneLeavesAnOrdinaryUser() throws Exception {
        String mobile = register("测试");
        long user = server().userIdOf(mobile);
        server().grantService(user, 101);
        MainActivity main = meTab(mobile);
        // Matching uIds= against this user's id ties the wait to this account's state request
        // rather than to any earlier one.
        waitUntil("the services fetched", () -> server().requests().stream().anyMatch(r -> r.contains("get_service_state") && r.contains("uIds=" + user)));
        passTime(100);
        assertEquals("普通用户", text(main, R.id.tx_service_status));
    }
}
