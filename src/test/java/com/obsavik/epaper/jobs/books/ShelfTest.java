/*
 * Adds EpaperFragment over android.R.id.content of the main screen and waits for both shelved
 * books. Edit mode hides the tab bar. Picking the second book and confirming deletes it, returns
 * the button to "编辑", shows the tab bar again and sends a bookcase request.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.EpaperFragment;
import com.obsavik.epaper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShelfTest extends BooksJobTest {
    @Test
    public void theBookshelfShowsTheShelvedBooksAndDeletesTheOnesPickedInEditMode() throws Exception {
        String mobile = newUser("CL501");
        shelve(mobile, "1001", "1003");
        MainActivity main = mainScreen(mobile);
        // Nothing in the app shows the bookshelf; the test adds it to the main screen, whose tab bar it hides in edit mode.
        EpaperFragment shelf = new EpaperFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        View root = shelf.getView();
        waitUntil("the shelved books", () -> {
            frame();
            return withText(root, "英语 三年级上册") != null && withText(root, "英语 七年级上册") != null;
        });
        // The second slot's name is the book to be dropped and the first slot's is the one kept;
        // both are read before anything changes.
        String dropped = ((TextView) root.findViewById(R.id.tx_book_name2)).getText().toString(), kept = ((TextView) root.findViewById(R.id.tx_book_name1)).getText().toString();

        tap(root.findViewById(R.id.btn_change_mode));
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_container).getVisibility());
        // The second slot's handle is tapped, then btn_add_book with the confirm dialog deletes
        // the picked book.
        tap(root.findViewById(R.id.book_desk_img_handle2));
        tap(root.findViewById(R.id.btn_add_book));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.str_confirm));
        waitUntil("the book deleted", () -> {
            frame();
            // Deletion is done when the dropped title is gone and the kept one is still there.
            return withText(root, dropped) == null && withText(root, kept) != null;
        });
        assertEquals("编辑", ((TextView) root.findViewById(R.id.btn_change_mode)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_container).getVisibility());
        assertTrue(server().requests().toString().contains("bookcase"));
    }
}
