/*
 * Checks the store's banner. It waits for the banner image to appear, taps it, and expects the
 * banner page to load the ranking page from the test server.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;


import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.bookstore.ui.BannerAdActivity;
import com.obsavik.epaper.modules.bookstore.ui.BookstoreFragment;

import org.junit.Test;

public class BannerAdTest extends BooksJobTest {
    @Test
    public void theStoresBannerOpensItsLinkedPage() throws Exception {
        mainScreen(newUser("CL501"));
        View root = host(BookstoreFragment.newInstance());
        // The banner arrives only after server answers, so every check first lets a frame pass and
        // then looks for an ImageView inside ad_banner.
        waitUntil("the store's banner", () -> {
            frame();
            return root.findViewById(R.id.ad_banner) != null && viewOf(root.findViewById(R.id.ad_banner), ImageView.class) != null;
        });
        tap(viewOf(root.findViewById(R.id.ad_banner), ImageView.class));
        BannerAdActivity page = opened(BannerAdActivity.class);
        // The page's WebView is looked up again on every check, because both the view and its
        // loaded URL can appear late.
        waitUntil("the banner's page", () -> viewOf(page.getWindow().getDecorView(), WebView.class) != null
                && shadowOf(viewOf(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl() != null);
        assertEquals(server().baseUrl() + "/h5/ranking/index.html", shadowOf(viewOf(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
