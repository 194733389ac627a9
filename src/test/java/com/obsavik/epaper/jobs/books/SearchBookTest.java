/*
 * Exercises the book search screen. The third hot word fills the box with "七年级" and finds one
 * book, whose tap opens its catalogue. A query of spaces sends no search request. "三年级" finds two
 * books, and the footer says there are no more. An unknown title shows the empty note and hides
 * the hot words.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.ui.SearchBookActivity;

import org.junit.Test;

public class SearchBookTest extends BooksJobTest {
    @Test
    public void searchByHotWordOpensTheFoundBooksCatalogue() throws Exception {
        mainScreen(newUser("CL501"));
        SearchBookActivity search = searchBooks();
        ListView hotWords = search.findViewById(R.id.lv_hot_word);

        // Index 2 is the third hot word.
        tapItem(hotWords, 2);
        assertEquals("七年级", ((EditText) search.findViewById(R.id.edt_searching_book_str)).getText().toString());
        ListView found = search.findViewById(R.id.lv_searchbook);
        rows(found, 1);
        assertEquals("英语 七年级上册", ((EpaperInfo) found.getAdapter().getItem(0)).getProductName());
        tapItem(found, 0);
        assertEquals(CatalogNewActivity.class.getName(), started());

        ((EditText) search.findViewById(R.id.edt_searching_book_str)).setText("   ");
        // The count is taken after the whitespace-only text is set, so only the Enter below is
        // judged.
        int asked = server().requests().size();
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(server().requests().subList(asked, server().requests().size()).toString().contains("get_epage_product_by_serviceIds_new"));

        ((EditText) search.findViewById(R.id.edt_searching_book_str)).setText("三年级");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        rows(found, 2);
        View pull = search.findViewById(R.id.plv_searchbook);
        // With both rows in, the footer must show the no-more text and no loading text.
        assertTrue("both books loaded: no more to load", withText(pull, "加载中…") == null && withText(pull, "没有更多了") != null);

        ((EditText) search.findViewById(R.id.edt_searching_book_str)).setText("没有这本书");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View empty = search.findViewById(R.id.rel_search_empty);
        waitUntil("the empty note", () -> empty.isShown() && withText(empty, "没有找到相关书籍") != null);
        // The hot-word list must no longer be shown once the empty result appears.
        assertFalse("the hot words hide", hotWords.isShown());
    }
}
