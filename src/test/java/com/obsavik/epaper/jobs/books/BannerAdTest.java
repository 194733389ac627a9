package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obsavik.epaper.modules.bookstore.bean.BannerBean;
import com.obsavik.epaper.modules.bookstore.ui.BannerAdActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BannerAdTest extends BooksJobTest {
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void aBannerOpensItsLinkedPage() throws Exception {
        session(newUser());
        BannerBean banner = new BannerBean();
        banner.setBannerName("开学季");
        banner.setLinkType(2);
        banner.setLinkAddress(server().baseUrl() + "/h5/ranking/index.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerAdActivity.class).putExtra("INTENT_FLAG_OBJ", banner);
        BannerAdActivity page = open(BannerAdActivity.class, intent);
        waitUntil("the banner's page", () -> webView(page.getWindow().getDecorView()) != null
                && shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl() != null);
        assertEquals(server().baseUrl() + "/h5/ranking/index.html", shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
