/*
 * Starts a held download of Lesson 1 and cancels its progress dialog. The chapter must then have
 * status 4, with no unpacked main json. After the server is released, tapping the same chapter
 * resumes it to status 3 and opens its content screen.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.mobilelib.widget.DownloadProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class PauseDownloadTest extends BooksJobTest {
    /**
     * Returns the status of book 1001's DownLoadDB record for the chapter. findFirst().get()
     * throws NoSuchElementException while no record exists.
     */
    private static int status(String chapterId) {
        return DownLoadDB.queryListByBookId("1001", 0).stream().filter(d -> d.getChapterId().equals(chapterId)).findFirst().get().getStatus();
    }

    @Test
    public void closingTheProgressPausesTheDownloadAndTheNextTapResumesIt() throws Exception {
        CatalogNewActivity catalog = boughtCatalogue();
        server().holdDownloads(true);
        download(catalog, "Lesson 1");
        waitUntil("the download under way", () -> DownLoad.getInstance().getUnCompletedList().stream().anyMatch(d -> d.getStatus() == 1));
        // The latest dialog is the progress dialog of the held download, hence the cast.
        DownloadProgressBar progress = (DownloadProgressBar) ShadowDialog.getLatestDialog();
        tap(progress.getCancelButton());
        waitUntil("the download paused", () -> status("111") == 4);
        // The dialog has closed and no main json was written, so the package has not been
        // installed.
        assertTrue(!progress.isShowing() && !new File(ESystem.getPackagesMainJsonPath("1001", "111")).exists());

        server().holdDownloads(false);
        pause();
        download(catalog, "Lesson 1");
        opened(NewContentActivity.class);
        // Status 3 is read right after the content screen opens, with no wait.
        assertEquals(3, status("111"));
        assertTrue(new File(ESystem.getPackagesMainJsonPath("1001", "111")).isFile());
    }
}
