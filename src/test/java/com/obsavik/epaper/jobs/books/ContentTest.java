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
import org.robolectric.shadows.ShadowDialog;

public class ContentTest extends BooksJobTest {
    @Test
    public void unboughtContentLeadsToPurchaseAndOpensOnceBought() throws Exception {
        String mobile = newUser("CL701");
        mainScreen(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchBookActivity search = open(SearchBookActivity.class, null);
        ListView hotWords = search.findViewById(R.id.lv_hot_word);
        waitUntil("the hot words", () -> hotWords.getAdapter().getCount() == 3);
        hotWords.performItemClick(null, 1, 1);
        ListView found = search.findViewById(R.id.lv_searchbook);
        waitUntil("the found book", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        CatalogNewActivity catalog = opened(CatalogNewActivity.class);
        waitUntil("the chapter tree", () -> withText(catalog.getWindow().getDecorView(), "第一单元") != null);
        tapText(catalog.getWindow().getDecorView(), "第一单元");
        waitUntil("the Wi-Fi prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载");
        NewContentActivity content = opened(NewContentActivity.class);
        ListView resources = content.findViewById(R.id.list_view);
        waitUntil("the chapter's resources", () -> resources.getAdapter() != null && resources.getAdapter().getCount() == 2);

        pause();
        resources.performItemClick(null, 0, 0);
        assertEquals(BuyServiceActivity.class.getName(), started());
        assertTrue(server().requests().toString().contains("/v1/services/v3/check_valid"));
        server().grantService(server().userIdOf(mobile), 102);
        pause();
        resources.performItemClick(null, 0, 0);
        assertEquals(TheHearingActivity.class.getName(), started());
    }
}
