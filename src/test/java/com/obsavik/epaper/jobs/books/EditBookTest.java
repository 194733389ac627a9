/*
 * Shelves two books for a new user and opens the manage-books grid directly. Deleting the first
 * book after the confirm dialog removes it from the grid and sends a del_epage_user_bookcase
 * request, leaving "英语 七年级上册". A delete tap on the last remaining book only shows the
 * exist_one_book toast and sends no further del_epage request.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.EditBookActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EditBookTest extends BooksJobTest {
    @Test
    public void manageBooksDeletesFromTheShelfButKeepsTheLastOne() throws Exception {
        String mobile = newUser();
        shelve(mobile, "1001", "1003");
        logInAs(mobile);
        // Nothing posts the shelf's JUMP_TO_EDIT_BOOK event that opens 管理书籍 (EpaperFragment), so the test opens it as that jump would.
        EditBookActivity edit = open(EditBookActivity.class, null);
        GridView grid = edit.findViewById(R.id.book_gv);
        rows(grid, 2);

        // Row 0's delete icon is tapped; the confirm dialog must be accepted before the row goes.
        tap(grid.getChildAt(0).findViewById(R.id.icon_delete_book));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(android.R.string.ok));
        rows(grid, 1);
        assertTrue(server().requests().toString().contains("del_epage_user_bookcase?"));
        assertEquals("英语 七年级上册", ((com.obsavik.epaper.modules.epaper.bean.EpaperInfo) grid.getAdapter().getItem(0)).getProductName());

        // The request count is recorded so the final check looks only at requests sent after this
        // point.
        int asked = server().requests().size();
        tap(grid.getChildAt(0).findViewById(R.id.icon_delete_book));
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(toasted(edit.getString(R.string.exist_one_book)));
        assertFalse(server().requests().subList(asked, server().requests().size()).toString().contains("del_epage"));
    }
}
