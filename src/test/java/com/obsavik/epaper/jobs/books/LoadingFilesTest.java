/*
 * Builds two paused downloads, a chapter package and a single resource, and checks how the offline
 * screens show them. The offline books screen must count both. The loading-files list must show
 * each with its name, paused status and size in MB taken from the fake server's file. A tap on the
 * paused chapter must finish its install. holdDownloads(true) keeps each download running long
 * enough to cancel its progress dialog, and holdDownloads(false) lets the last resume complete.
 * Status 1, 4 and 3 are the values the waits label under way, paused and installed.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity2;
import com.obsavik.epaper.modules.me.ui.LoadingFileActivity;
import com.obsavik.epaper.modules.me.ui.OfflineBookActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.widget.DownloadProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
        // Only the chapter has started yet, so allMatch holds once that one download reports 4.
        waitUntil("the download paused", () -> DownLoad.getInstance().getUnCompletedList().stream().allMatch(d -> d.getStatus() == 4));
        // A single resource, started from a desk unit.
        ActivityController<NewContentActivity2> unitScreen = Robolectric.buildActivity(NewContentActivity2.class, deskUnit("1001", "111", "Lesson 1")).setup();
        ListView resources = unitScreen.get().findViewById(R.id.list_view);
        rows(resources, 2);
        String resourceUrl = ((ModuleContent) resources.getAdapter().getItem(0)).getResourceUrl();
        tapResource(resources, 0);
        // Type 1 tells the resource download apart from the chapter download already paused.
        waitUntil("the resource's download under way", () -> DownLoad.getInstance().getUnCompletedList().stream().anyMatch(d -> d.getType() == 1 && d.getStatus() == 1));
        tap(((DownloadProgressBar) ShadowDialog.getLatestDialog()).getCancelButton());
        // Exactly two entries with status 4 means both the chapter and the resource are paused.
        waitUntil("both downloads paused", () -> DownLoad.getInstance().getUnCompletedList().stream().filter(d -> d.getStatus() == 4).count() == 2);
        unitScreen.pause().stop().destroy(); // the pupil leaves the unit for 下载管理
        server().holdDownloads(false);

        // Nothing in the app opens the offline books (MeJumpManager.jumpToOfflineBook has no caller), so the test opens it as that jump would.
        OfflineBookActivity books = open(OfflineBookActivity.class, null);
        TextView count = books.findViewById(R.id.right_indicate_text);
        // "2" counts the paused chapter and the paused resource.
        waitUntil("the count of unfinished downloads", () -> "2".equals(count.getText().toString()));
        tap(books.findViewById(R.id.tv_right));
        LoadingFileActivity loading = opened(LoadingFileActivity.class);
        ListView list = loading.findViewById(R.id.loading_files_lv);
        rows(list, 2);
        // The test does not rely on the row order. Row 0 is taken as the chapter if it names
        // "Lesson 2", else row 1, and 1 - chapter is then the resource row.
        int chapter = "Lesson 2".equals(((DownLoadInfo) list.getAdapter().getItem(0)).getChapterName()) ? 0 : 1;
        DownLoadInfo paused = (DownLoadInfo) list.getAdapter().getItem(chapter);
        assertEquals("Lesson 2", paused.getChapterName());
        assertEquals(4, paused.getStatus());
        assertEquals("the chapter's zip in MB", megabytes("packages/catalogue_1001_112.zip"), sizeShown(list, chapter));
        assertEquals("Lesson 1", ((DownLoadInfo) list.getAdapter().getItem(1 - chapter)).getChapterName());
        // The server path is the part of the URL after "/files/", and 7 is that prefix's length.
        // For example, ".../files/a/b.zip" gives "a/b.zip".
        assertEquals("the resource's zip in MB", megabytes(resourceUrl.substring(resourceUrl.indexOf("/files/") + 7)), sizeShown(list, 1 - chapter));

        tapItem(list, chapter);
        // The wait reads the status of the row's own DownLoadInfo object, which must reach 3 after
        // the tap.
        waitUntil("the package installed", () -> paused.getStatus() == 3);
        assertTrue(new File(ESystem.getPackagesMainJsonPath("1001", "112")).isFile());
    }

    /**
     * Divides the fake server file's byte length by 1048576 and prints two decimals under
     * Locale.ROOT, so the point is a dot in any default locale. For example, 1572864 bytes gives
     * "1.50 MB".
     */
    private static String megabytes(String file) {
        return String.format(java.util.Locale.ROOT, "%.2f MB", server().file(file).length / 1048576.0);
    }

    /**
     * getChildAt indexes the visible children, so the row must already be laid out.
     */
    private static String sizeShown(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.size_tv)).getText().toString();
    }
}
