/*
 * Drives the bookstore's search screen from end to end. It opens the screen from the store
 * fragment's search button and picks one of three hot words, then checks that the found goods
 * replace the hot words. It then types a word the store lacks and checks that the empty page
 * replaces the results. Helpers such as host, tap, opened, rows and waitUntil are inherited from
 * BooksJobTest.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.bookstore.ui.BookstoreFragment;
import com.obsavik.epaper.modules.epaper.ui.ShopSearchBookActivity;

import org.junit.Test;

public class ShopSearchTest extends BooksJobTest {
    @Test
    public void aHotWordFindsTheStoreGoodsAndAnUnknownWordShowsTheEmptyPage() throws Exception {
        mainScreen(newUser("CL501"));
        View shop = host(BookstoreFragment.newInstance());
        tap(shop.findViewById(R.id.ib_search));
        ShopSearchBookActivity search = opened(ShopSearchBookActivity.class);
        ListView hotWords = search.findViewById(R.id.lv_hot_word);
        rows(hotWords, 3);
        // Index 1 picks the second of the three hot words.
        tapItem(hotWords, 1);
        androidx.recyclerview.widget.RecyclerView found = search.findViewById(R.id.swipe_target);
        // Results arrive after a request, so the test polls until the adapter holds at least one
        // item before it checks visibility.
        waitUntil("the goods found", () -> found.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_hot_word).getVisibility());

        ((EditText) search.findViewById(R.id.edt_searching_book_str)).setText("没有这本书");
        // Only an ACTION_DOWN of Enter is sent, and that alone must start the search for the typed
        // text.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View empty = search.findViewById(R.id.rel_search_empty);
        waitUntil("the empty page", () -> empty.isShown() && withText(empty, "没有找到相关内容") != null);
        // The results list is expected to be INVISIBLE here, not GONE, while the hot-word block
        // was expected to be GONE after the first search.
        assertEquals(View.INVISIBLE, found.getVisibility());
        assertFalse("the hot words hide", hotWords.isShown());
    }
}
