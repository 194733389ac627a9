package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.AddBookActivity;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity;
import com.obsavik.epaper.modules.epaper.ui.TheHearingActivity;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class CatalogTest extends BooksJobTest {
    @Test
    public void boughtChapterDownloadsUnzipsAndOpensItsContent() throws Exception {
        String mobile = newUser();
        server().grantService(server().userIdOf(mobile), 101);
        session(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddBookActivity books = open(AddBookActivity.class, null);
        ListView list = books.findViewById(R.id.add_book_lv);
        waitUntil("the books", () -> list.getAdapter().getCount() == 3);
        pause();
        list.performItemClick(null, 0, 0);
        CatalogNewActivity catalog = opened(CatalogNewActivity.class);
        waitUntil("the chapter tree", () -> withText(catalog.getWindow().getDecorView(), "Lesson 2") != null);

        tap(catalog.getWindow().getDecorView(), "Lesson 2");
        waitUntil("the Wi-Fi prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog wifi = ShadowDialog.getLatestDialog();
        tap(wifi.getWindow().getDecorView(), "继续下载");
        NewContentActivity content = opened(NewContentActivity.class);
        ListView resources = content.findViewById(R.id.list_view);
        waitUntil("the chapter's resources", () -> resources.getAdapter() != null && resources.getAdapter().getCount() == 2);
        assertEquals("Lesson 2 单词听写", ((ModuleContent) resources.getAdapter().getItem(0)).getResourceName());
        pause();
        resources.performItemClick(null, 0, 0);
        assertEquals(TheHearingActivity.class.getName(), started());
        assertTrue(new File(ESystem.getPackagesMainJsonPath("1001", "112")).isFile());
        assertEquals(3, DownLoadDB.queryListByBookId("1001", 0).stream().filter(d -> d.getChapterId().equals("112")).findFirst().get().getStatus());
    }
}
