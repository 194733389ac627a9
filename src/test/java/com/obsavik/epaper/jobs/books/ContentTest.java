/*
 * Follows a new user of class "CL701" from the main screen to a content list. The path runs
 * through a search by the second hot word, the single book found, and the download of unit "第一单元".
 * While the user lacks the service, the first resource leads to BuyServiceActivity after a
 * check_valid request. Once the fake server grants service 102, the same tap opens
 * TheHearingActivity.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity;
import com.obsavik.epaper.modules.epaper.ui.SearchBookActivity;
import com.obsavik.epaper.modules.epaper.ui.TheHearingActivity;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContentTest extends BooksJobTest {
    @Test
    public void unboughtContentLeadsToPurchaseAndOpensOnceBought() throws Exception {
        String mobile = newUser("CL701");
        mainScreen(mobile);
        // Storage is granted up front, so the download below meets no permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchBookActivity search = searchBooks();
        ListView hotWords = search.findViewById(R.id.lv_hot_word);
        tapItem(hotWords, 1);
        ListView found = search.findViewById(R.id.lv_searchbook);
        rows(found, 1);
        tapItem(found, 0);
        CatalogNewActivity catalog = opened(CatalogNewActivity.class);
        // The chapter tree fills in after the catalogue opens, so the test waits for the unit's
        // text before downloading it.
        waitUntil("the chapter tree", () -> withText(catalog.getWindow().getDecorView(), "第一单元") != null);
        download(catalog, "第一单元");
        NewContentActivity content = opened(NewContentActivity.class);
        ListView resources = content.findViewById(R.id.list_view);
        rows(resources, 2);

        pause();
        tapItem(resources, 0);
        assertEquals(BuyServiceActivity.class.getName(), started());
        assertTrue(server().requests().toString().contains("/v1/services/v3/check_valid"));
        // The grant changes only the fake server's record, between two taps on the same row with
        // no reload of the screen.
        server().grantService(server().userIdOf(mobile), 102);
        pause();
        tapItem(resources, 0);
        assertEquals(TheHearingActivity.class.getName(), started());
    }
}
