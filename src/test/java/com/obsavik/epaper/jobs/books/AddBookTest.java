/*
 * Checks the "my books" list reached from the empty desk. Its grade sheet must narrow three books
 * down to the one seventh-grade book. While service 101 is not bought, tapping that book opens the
 * purchase screen; once the server grants the service and the list is reloaded, the same tap opens
 * the catalogue.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.ui.AddBookActivity;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddBookTest extends BooksJobTest {
    /** Picks the seventh grade in the grade sheet that the grade row opens. */
    private static void chooseSeventhGrade(AddBookActivity a) {
        tap(a.findViewById(R.id.ll_grade_choose));
        // The sheet's list is read from the dialog the grade row just opened, and row 3 is tapped.
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.lv_choose_grade), 3);
    }

    @Test
    public void myBooksFilterByGradeAndOpenOnlyWhenBought() throws Exception {
        String mobile = newUser();
        logInAs(mobile);
        AddBookActivity a = myBooks();
        ListView list = a.findViewById(R.id.add_book_lv);
        // Three rows must be shown before the filter runs, so the later count of 1 really comes
        // from the filter.
        rows(list, 3);

        chooseSeventhGrade(a);
        waitUntil("the seventh-grade books", () -> list.getAdapter().getCount() == 1);
        assertEquals("七年级", ((TextView) a.findViewById(R.id.tv_grade)).getText().toString());
        assertEquals("英语 七年级上册", ((EpaperInfo) list.getAdapter().getItem(0)).getProductName());

        // The test waits past the one-second double-tap guard, or the tap could be ignored.
        pause();
        tapItem(list, 0);
        assertEquals(BuyServiceActivity.class.getName(), started());
        server().grantService(server().userIdOf(mobile), 101);
        // Picking the grade again reloads the list from the server, so it picks up the service
        // granted on the line above.
        chooseSeventhGrade(a);
        // getIsExpire() turns to 1 once the server reports the book as bought.
        waitUntil("the book bought", () -> ((EpaperInfo) list.getAdapter().getItem(0)).getIsExpire() == 1);
        pause();
        tapItem(list, 0);
        assertEquals(CatalogNewActivity.class.getName(), started());
    }
}
