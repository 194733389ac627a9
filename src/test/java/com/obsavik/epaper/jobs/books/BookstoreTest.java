/*
 * Checks the store tab hosted on its own. It waits for the goods card and its sections to load.
 * Its 同步听说 card must lead to the purchase of service 101, its check-all button to the list of hot
 * services, and its search button to the shop search. The test pauses between taps because of the
 * double-tap guard.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;


import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.bookstore.ui.BookstoreFragment;
import com.obsavik.epaper.modules.epaper.ui.AllServiceOrBookActivity;
import com.obsavik.epaper.modules.epaper.ui.ShopSearchBookActivity;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BookstoreTest extends BooksJobTest {
    /** The first store card (ItemBookOrService) under root, or null. */
    private static View card(View v) {
        // The search goes depth first through the children in order and returns the first card
        // found.
        if (v instanceof com.obsavik.epaper.modules.epaper.util.ItemBookOrService) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View c = card(((android.view.ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    @Test
    public void theStoreShowsItsSectionsAndLeadsToPurchaseListsAndSearch() throws Exception {
        mainScreen(newUser("CL501"));
        View root = host(BookstoreFragment.newInstance());
        androidx.recyclerview.widget.RecyclerView store = root.findViewById(R.id.swipe_target);
        waitUntil("the goods on sale", () -> {
            // The store is scrolled to position 3 on every check, because the card is bound only
            // once it is on screen and the list fills in as answers arrive.
            store.scrollToPosition(3);
            frame();
            return card(root) != null && withText(card(root), "同步听说") != null && withText(root, "单词听写") != null;
        });
        tapText(card(root), "同步听说");
        // The intent is taken off Robolectric's queue, so the next check sees only the check-all
        // tap's intent.
        Intent buy = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuyServiceActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(101, buy.getIntExtra("INTENT_FLAG_ID", 0));

        pause();
        tap(root.findViewById(R.id.btn_service_check_all));
        Intent all = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AllServiceOrBookActivity.class.getName(), all.getComponent().getClassName());
        // The -1 default would show that the type extra is missing, so this checks that the type
        // was really passed.
        assertEquals(AllServiceOrBookActivity.TYPE_HOT_GOOD_SERVICE, all.getIntExtra("INTENT_FLAG_TYPE", -1));
        pause();
        tap(root.findViewById(R.id.ib_search));
        // started() waits for the launch, in case the search screen starts only after a server
        // answer.
        assertEquals(ShopSearchBookActivity.class.getName(), started());
    }
}
