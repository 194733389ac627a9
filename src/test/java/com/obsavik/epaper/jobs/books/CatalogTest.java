package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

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
        CatalogNewActivity catalog = catalogueOfFirstBook(newUser());
        waitUntil("the chapter tree", () -> withText(catalog.getWindow().getDecorView(), "Lesson 2") != null);

        tapText(catalog.getWindow().getDecorView(), "Lesson 2");
        waitUntil("the Wi-Fi prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog wifi = ShadowDialog.getLatestDialog();
        tapText(wifi.getWindow().getDecorView(), "继续下载");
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

    @Test
    public void catalogueEntryPutsTheBookOnTheDesk() throws Exception {
        String mobile = newUser();
        TextView desk = catalogueOfFirstBook(mobile).findViewById(R.id.tv_add_to_bookdesk);
        assertEquals("加入书桌", desk.getText().toString());
        pause();
        tap(desk);
        waitUntil("the desk's answer", () -> "移出书桌".equals(desk.getText().toString()));
        assertTrue(post("/v1/user/v2/get_head_lastbooks", "accessToken=" + tokenOf(mobile)).contains("\"1001\""));
    }

    /** With the book's service bought, signs the account in, opens the book list and taps its first book, as a user reaches the catalogue. */
    private static CatalogNewActivity catalogueOfFirstBook(String mobile) throws Exception {
        server().grantService(server().userIdOf(mobile), 101);
        session(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = open(AddBookActivity.class, null).findViewById(R.id.add_book_lv);
        waitUntil("the books", () -> list.getAdapter().getCount() == 3);
        pause();
        list.performItemClick(null, 0, 0);
        return opened(CatalogNewActivity.class);
    }
}
