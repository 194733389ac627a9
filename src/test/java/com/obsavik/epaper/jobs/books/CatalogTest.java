/*
 * Drives the catalogue screen of a bought book "1001" through three flows. The first downloads
 * chapter "Lesson 2" until its content list opens and a resource starts TheHearingActivity. The
 * second adds the book to the desk and confirms the server now lists it. The third refuses storage
 * on one chapter and allows it on another, then checks which chapter was downloaded.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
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
        download(boughtCatalogue(), "Lesson 2");
        NewContentActivity content = opened(NewContentActivity.class);
        ListView resources = content.findViewById(R.id.list_view);
        rows(resources, 2);
        assertEquals("Lesson 2 单词听写", ((ModuleContent) resources.getAdapter().getItem(0)).getResourceName());
        pause();
        tapItem(resources, 0);
        assertEquals(TheHearingActivity.class.getName(), started());
        // "Lesson 2" is checked on disk and in DownLoadDB under chapter id "112". Status 3 is the
        // value the other tests wait on as "the package installed". findFirst().get() throws if no
        // record exists for that chapter.
        assertTrue(new File(ESystem.getPackagesMainJsonPath("1001", "112")).isFile());
        assertEquals(3, DownLoadDB.queryListByBookId("1001", 0).stream().filter(d -> d.getChapterId().equals("112")).findFirst().get().getStatus());
    }

    @Test
    public void catalogueEntryPutsTheBookOnTheDesk() throws Exception {
        String mobile = newUser();
        TextView desk = boughtCatalogue(mobile).findViewById(R.id.tv_add_to_bookdesk);
        // "加入书桌" is the label before the tap, and "移出书桌" is the label awaited after it.
        assertEquals("加入书桌", desk.getText().toString());
        pause();
        tap(desk);
        // The label change is polled for rather than asserted right after the tap. The
        // get_head_lastbooks answer, asked with the new user's token, must then contain the book
        // id.
        waitUntil("the desk's answer", () -> "移出书桌".equals(desk.getText().toString()));
        assertTrue(post("/v1/user/v2/get_head_lastbooks", "accessToken=" + tokenOf(mobile)).contains("\"1001\""));
    }

    @Test
    public void theChapterTappedWhenStorageIsAllowedIsTheOneDownloaded() throws Exception {
        forgetDownloadServiceOfEarlierTests();
        CatalogNewActivity catalog = boughtCatalogue();
        // Storage is denied before the first tap, so each chapter tap raises the permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapText(catalog, "Lesson 2");
        // "暂不" dismisses the dialog raised by Lesson 2, so that chapter is not downloaded.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不");
        pause();
        tapText(catalog, "Lesson 1");
        // Lesson 1's dialog goes through "去开启" and allowStorage. The content list that opens must
        // therefore be Lesson 1's, the chapter tapped last.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去开启");
        allowStorage(catalog);
        agreeOffWifi();
        ListView resources = opened(NewContentActivity.class).findViewById(R.id.list_view);
        rows(resources, 2);
        assertEquals("Lesson 1 单词听写", ((ModuleContent) resources.getAdapter().getItem(0)).getResourceName());
    }
}
