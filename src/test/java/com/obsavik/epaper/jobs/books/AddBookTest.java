package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
    @Test
    public void myBooksFilterByGradeAndOpenOnlyWhenBought() throws Exception {
        String mobile = newUser();
        session(mobile);
        AddBookActivity a = open(AddBookActivity.class, null);
        ListView list = a.findViewById(R.id.add_book_lv);
        waitUntil("the books", () -> list.getAdapter().getCount() == 3);

        a.findViewById(R.id.ll_grade_choose).performClick();
        Dialog grades = ShadowDialog.getLatestDialog();
        ListView gradeList = grades.findViewById(R.id.lv_choose_grade);
        gradeList.performItemClick(null, 3, 3);
        waitUntil("the seventh-grade books", () -> list.getAdapter().getCount() == 1);
        assertEquals("七年级", ((TextView) a.findViewById(R.id.tv_grade)).getText().toString());
        assertEquals("英语 七年级上册", ((EpaperInfo) list.getAdapter().getItem(0)).getProductName());

        pause();
        list.performItemClick(null, 0, 0);
        assertEquals(BuyServiceActivity.class.getName(), started());
        server().grantService(server().userIdOf(mobile), 101);
        a.findViewById(R.id.ll_grade_choose).performClick();
        gradeList.performItemClick(null, 3, 3);
        waitUntil("the book bought", () -> ((EpaperInfo) list.getAdapter().getItem(0)).getIsExpire() == 1);
        pause();
        list.performItemClick(null, 0, 0);
        assertEquals(CatalogNewActivity.class.getName(), started());
    }
}
