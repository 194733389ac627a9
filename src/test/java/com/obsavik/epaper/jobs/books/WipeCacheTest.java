/*
 * Checks that wiping the package cache deletes downloaded chapters. After Lesson 1 of a bought
 * catalogue is downloaded, the cache screen shows a size in MB, and confirming the wipe dialog
 * must set it to 0.0M. The wipe must also remove book 1001's package folder and leave no download
 * record of the book at status 3. Finally, an ACTION_PACKAGE_DELETE broadcast must have been sent.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity;
import com.obsavik.epaper.modules.me.ui.WipeCacheActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class WipeCacheTest extends BooksJobTest {
    @Test
    public void wipingThePackageCacheDeletesTheDownloadedChaptersAfterConfirming() throws Exception {
        download(boughtCatalogue(), "Lesson 1");
        opened(NewContentActivity.class);
        // Nothing in the app opens the cache screen (MeJumpManager.jumpToWipeCache has no caller), so the test opens it as that jump would.
        WipeCacheActivity wipe = open(WipeCacheActivity.class, null);
        TextView size = wipe.findViewById(R.id.tx_offline_files_size);
        // The size label is filled after the screen opens, and its MB suffix marks that the
        // computed size has arrived.
        waitUntil("the cache size", () -> size.getText().toString().endsWith("MB"));

        tap(wipe.findViewById(R.id.btn_wipe_package_cache));
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog text is matched whole, with one newline before and after the resource string,
        // so changing that padding breaks the lookup.
        assertTrue(withText(confirm, "\n" + wipe.getString(R.string.str_confirm_wipe_package_file) + "\n") != null);
        tapText(confirm, wipe.getString(R.string.str_confirm));
        // Once wiped, the label reads exactly 0.0M, with no MB suffix, so the wait compares the
        // whole string.
        waitUntil("the cache wiped", () -> "0.0M".equals(size.getText().toString()));
        assertFalse(new File(ESystem.getPackagesCatalogue("1001", "111")).exists());
        // Any download record of book 1001 still at status 3 fails the check.
        assertFalse(DownLoadDB.queryListByBookId("1001", 0).stream().anyMatch(d -> d.getStatus() == 3));
        // findFirst().get() throws when no such broadcast was sent, so the test fails there; once
        // one is found, the comparison only confirms its action.
        assertEquals("ACTION_PACKAGE_DELETE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "ACTION_PACKAGE_DELETE".equals(i.getAction())).findFirst().get().getAction());
    }
}
