package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.MainWebViewActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MemberLabelTest extends ServicesBase {
    static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_tab_me).performClick();
        waitUntil("the member status", () -> main.findViewById(R.id.tx_service_status) != null
                && !((TextView) main.findViewById(R.id.tx_service_expire_time)).getText().toString().isEmpty());
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aTrialMakesAMemberWhoseBenefitsPageShowsTheExpiry() throws Exception {
        long user = server().userIdOf(newPupil("测试"));
        post("/v1/relation/class/join_by_code", "accessToken=" + HttpRequest.getVerifyInfo().getAccessToken() + "&_applyCode=CL501");
        server().grantTrial(user, 102, 5);
        MainActivity main = meTab();
        waitUntil("the trial shown", () -> text(main, R.id.tx_service_status).equals("会员用户"));
        String expiry = text(main, R.id.tx_service_expire_time);
        assertTrue(expiry, expiry.matches("到期日期：\\d{4}-\\d\\d-\\d\\d"));
        waitUntil("the school", () -> server().requests().stream().anyMatch(r -> r.contains("get_my_school")));
        passTime(200);
        main.findViewById(R.id.rl_huiyuan).performClick();
        MainWebViewActivity page = next(MainWebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/vip?userName=") && url.contains("&time=" + expiry.substring(5)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_share).getVisibility());
    }

    @Test
    public void aBoughtServiceAloneLeavesAnOrdinaryUser() throws Exception {
        long user = server().userIdOf(newPupil("测试"));
        server().grantService(user, 101);
        MainActivity main = meTab();
        waitUntil("the services fetched", () -> server().requests().stream().anyMatch(r -> r.contains("get_service_state") && r.contains("uIds=" + user)));
        passTime(100);
        assertEquals("普通用户", text(main, R.id.tx_service_status));
    }
}
