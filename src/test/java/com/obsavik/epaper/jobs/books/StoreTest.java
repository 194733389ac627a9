/*
 * Checks the store's view-all path for services. The bookstore fragment is scrolled until its
 * services button shows, and tapping it opens the all-services screen. That screen must list
 * exactly two services, one of them 同步听说, with the first row reading 0人已购买. Tapping 同步听说 must
 * start the purchase screen with INTENT_FLAG_ID 101.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.bookstore.ui.BookstoreFragment;
import com.obsavik.epaper.modules.epaper.ui.AllServiceOrBookActivity;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoreTest extends BooksJobTest {
    @Test
    public void allServicesListThemAndATapOffersThePurchase() throws Exception {
        logInAs(newUser("CL501"));
        View shop = host(BookstoreFragment.newInstance());
        RecyclerView sections = shop.findViewById(R.id.swipe_target);
        // The button exists only once the RecyclerView has bound the section near position 3, so
        // each poll scrolls there and runs a frame before looking it up. Until then findViewById
        // can return null, which the null check guards.
        waitUntil("the store's services", () -> {
            sections.scrollToPosition(3);
            frame();
            return shop.findViewById(R.id.btn_service_check_all) != null && shop.findViewById(R.id.btn_service_check_all).isShown();
        });
        tap(shop.findViewById(R.id.btn_service_check_all));
        AllServiceOrBookActivity store = opened(AllServiceOrBookActivity.class);
        View root = store.getWindow().getDecorView();
        RecyclerView list = store.findViewById(R.id.swipe_target);
        waitUntil("the services on sale", () -> {
            frame();
            // The count must be exactly 2, and the frame on each poll lets the rows bind so that
            // the text lookup can find 同步听说.
            return list.getAdapter().getItemCount() == 2 && withText(root, "同步听说") != null;
        });
        assertEquals("0人已购买", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_buy_count)).getText().toString());
        tapText(root, "同步听说");
        // getNextStartedActivity gives the intent the tap started, so the purchase screen is
        // checked by its intent without being built.
        Intent buy = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuyServiceActivity.class.getName(), buy.getComponent().getClassName());
        // The default of 0 means an intent lacking INTENT_FLAG_ID fails this check instead of
        // passing.
        assertEquals(101, buy.getIntExtra("INTENT_FLAG_ID", 0));
    }
}
