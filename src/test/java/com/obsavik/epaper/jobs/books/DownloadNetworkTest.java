/*
 * Checks three cases when chapters of book "1001" are tapped. With no active network, the
 * connect_disable5 toast appears. On Wi-Fi with a package reported as too large, the full-storage
 * warning appears and neither zip is fetched. On Wi-Fi with a normal chapter, the download goes
 * ahead without a dialog. The fake server's request log is the proof of whether a zip was
 * requested.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DownloadNetworkTest extends BooksJobTest {
    /**
     * Sets the active network on Robolectric's shadow of the connectivity service; null means no
     * active network.
     */
    private static void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * True when the text occurs anywhere in the string form of the fake server's request list.
     */
    private static boolean asked(String what) {
        return server().requests().toString().contains(what);
    }

    @Test
    public void offlineRefusesFullStorageWarnsAndWiFiDownloadsWithoutAsking() throws Exception {
        // Chapter 112, which is Lesson 2, is reported at "999999 M", so its download is stopped by
        // the storage warning.
        server().packageSize("1001", "112", "999999 M");
        CatalogNewActivity catalog = boughtCatalogue();
        android.view.View root = catalog.getWindow().getDecorView();
        network(null);
        tapText(root, "Lesson 1");
        waitUntil("the no-network toast", () -> toasted(catalog.getString(R.string.connect_disable5)));

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        pause();
        tapText(root, "Lesson 2");
        waitUntil("the storage warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.view.View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The warning text is matched with a newline on each side, the exact form the dialog
        // shows.
        assertTrue(withText(warning, "\n" + catalog.getString(R.string.error_sd_full_download) + "\n") != null);
        tapText(warning, catalog.getString(android.R.string.ok));
        // No zip has been asked for yet: Lesson 1 was refused offline and Lesson 2 was stopped by
        // the warning.
        assertFalse(asked("catalogue_1001_112.zip") || asked("catalogue_1001_111.zip"));

        pause();
        // Wi-Fi is still the active network, so Lesson 1 now downloads and its content screen
        // opens.
        tapText(root, "Lesson 1");
        opened(NewContentActivity.class);
        assertTrue(asked("catalogue_1001_111.zip"));
    }
}
