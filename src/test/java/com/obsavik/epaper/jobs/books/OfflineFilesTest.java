/*
 * Downloads both chapters of book "1001", then opens the offline books screen. That screen shows
 * one book row with no unfinished-download count, and its catalogue shows two chapter rows. In
 * edit mode, select-all then delete closes the screen and removes both chapters' package
 * directories.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity;
import com.obsavik.epaper.modules.me.ui.OfflineBookActivity;
import com.obsavik.epaper.modules.me.ui.OfflineCatalogActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadDB;

import org.junit.Test;

import java.io.File;

public class OfflineFilesTest extends BooksJobTest {
    @Test
    public void downloadedChaptersShowUnderTheirBookAndAreDeletedTogether() throws Exception {
        CatalogNewActivity catalog = boughtCatalogue();
        download(catalog, "Lesson 1");
        opened(NewContentActivity.class);
        pause();
        download(catalog, "Lesson 2");
        // Lesson 2's content screen is not awaited; the test waits for DownLoadDB to record
        // chapter 112 with status 3 instead.
        waitUntil("the second package installed", () -> DownLoadDB.queryListByBookId("1001", 0).stream().anyMatch(d -> d.getChapterId().equals("112") && d.getStatus() == 3));

        // Nothing in the app opens the offline books (MeJumpManager.jumpToOfflineBook has no caller), so the test opens it as that jump would.
        OfflineBookActivity books = open(OfflineBookActivity.class, null);
        ListView list = books.findViewById(R.id.offline_directory_lv);
        rows(list, 1);
        assertTrue(withText(list.getChildAt(0), "英语 三年级上册") != null);
        // Both downloads finished, so the count of unfinished downloads is hidden.
        assertEquals(View.GONE, books.findViewById(R.id.right_indicate_text).getVisibility());
        tapItem(list, 0);
        OfflineCatalogActivity chapters = opened(OfflineCatalogActivity.class);
        ListView files = chapters.findViewById(R.id.offline_files_lv);
        rows(files, 2);
        View root = chapters.getWindow().getDecorView();

        tap(chapters.findViewById(R.id.tv_right));
        // frame() lays out the edit mode before the row's checkbox is tested with isShown.
        frame();
        assertTrue(files.getChildAt(0).findViewById(R.id.offline_file_item_cb).isShown());
        tapText(root, "全选");
        tapText(root, "删除");
        assertTrue(chapters.isFinishing());
        // Deletion is awaited on chapter 111; chapter 112 is then checked at once.
        waitUntil("the packages deleted", () -> !new File(ESystem.getPackagesCatalogue("1001", "111")).exists());
        assertFalse(new File(ESystem.getPackagesCatalogue("1001", "112")).exists());
    }
}
