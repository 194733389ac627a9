package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.AboutActivity;
import com.obsavik.mobilelib.ui.BrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class BrowserTest extends LibraryJob {
    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void anAgreementPageOpensShowsTheNoNetworkPageWhenOfflineAndFlashPagesGoToTheMarketBridge() throws Exception {
        newPupil("测试");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        tap(about.findViewById(R.id.about_agreement));
        BrowserActivity page = next(BrowserActivity.class);
        WebView web = page.findViewById(R.id.pay_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(about.getString(R.string.agreement_use_url), shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(web, "用户使用协议");
        assertEquals("用户使用协议", page.getTitleText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rel_pay_container).getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "网页无法打开");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rel_no_net_work).getVisibility());

        online(false);
        tap(about.findViewById(R.id.about_declaration));
        BrowserActivity offline = next(BrowserActivity.class);
        View noNet = offline.findViewById(R.id.rel_no_net_work);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        offline.findViewById(R.id.btn_try_again).performClick();
        assertEquals(View.VISIBLE, noNet.getVisibility());
        online(true);
        offline.findViewById(R.id.btn_try_again).performClick();
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(about.getString(R.string.agreement_secret_url), shadowOf((WebView) offline.findViewById(R.id.pay_webview)).getLastLoadedUrl());

        shadow.getWebViewClient().onPageStarted(web, "http://127.0.0.1/flash/game.swf", null);
        assertEquals("file:///android_asset/uninstalledFlash.html", shadow.getLastLoadedUrl());
        Object bridge = shadow.getJavascriptInterface("android");
        java.lang.reflect.Method goMarket = bridge.getClass().getMethod("goMarket");
        goMarket.setAccessible(true);
        Thread js = new Thread(() -> {
            try {
                goMarket.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        js.start();
        js.join();
        waitUntil("the page closing", page::isFinishing);
    }
}
