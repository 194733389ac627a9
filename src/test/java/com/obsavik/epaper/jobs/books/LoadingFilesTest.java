package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.me.ui.LoadingFileActivity;
import com.obsavik.epaper.modules.me.ui.OfflineBookActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.widget.DownloadProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class LoadingFilesTest extends BooksJobTest {
    @Test
    public void aPausedDownloadIsListedAsLoadingAndATapThereFinishesIt() throws Exception {
        CatalogNewActivity catalog = boughtCatalogue();
        server().holdDownloads(true);
        download(catalog, "Lesson 2");
        waitUntil("the download under way", () -> DownLoad.getInstance().getUnCompletedList().stream().anyMatch(d -> d.getStatus() == 1));
        tap(((DownloadProgressBar) ShadowDialog.getLatestDialog()).getCancelButton());
        waitUntil("the download paused", () -> DownLoad.getInstance().getUnCompletedList().stream().allMatch(d -> d.getStatus() == 4));
        server().holdDownloads(false);

        // Nothing in the app opens the offline books (MeJumpManager.jumpToOfflineBook has no caller), so the test opens it as that jump would.
        OfflineBookActivity books = open(OfflineBookActivity.class, null);
        TextView count = books.findViewById(R.id.right_indicate_text);
        waitUntil("the count of unfinished downloads", () -> "1".equals(count.getText().toString()));
        tap(books.findViewById(R.id.tv_right));
        LoadingFileActivity loading = opened(LoadingFileActivity.class);
        ListView list = loading.findViewById(R.id.loading_files_lv);
        rows(list, 1);
        DownLoadInfo paused = (DownLoadInfo) list.getAdapter().getItem(0);
        assertEquals("Lesson 2", paused.getChapterName());
        assertEquals(4, paused.getStatus());
        assertEquals("the chapter's zip in MB", String.format(java.util.Locale.ROOT, "%.2f MB", server().file("packages/catalogue_1001_112.zip").length / 1048576.0),
                ((TextView) list.getChildAt(0).findViewById(R.id.size_tv)).getText().toString());

        tapItem(list, 0);
        waitUntil("the package installed", () -> paused.getStatus() == 3);
        assertTrue(new File(ESystem.getPackagesMainJsonPath("1001", "112")).isFile());
    }
}
