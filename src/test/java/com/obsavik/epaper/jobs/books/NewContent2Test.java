package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity2;
import com.obsavik.epaper.modules.epaper.ui.TheHearingActivity;
import com.obsavik.epaper.util.ESystem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class NewContent2Test extends BooksJobTest {
    private static void tapResource(ListView list, int i) throws InterruptedException {
        pause();
        tapItem(list, i);
        waitUntil("the Wi-Fi prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载");
    }

    @Test
    public void deskUnitListsItsResourcesAndDownloadsOneAloneToOpenIt() throws Exception {
        String mobile = newUser();
        logInAs(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The desk's 开始学习 jump (JiaoCaiTongBuItemView.onClickStartStudy) is never called by its MaterialItemView, so the test opens the unit as that jump would.
        Intent desk = new Intent(RuntimeEnvironment.getApplication(), NewContentActivity2.class).putExtra("INTENT_FLAG_FORM", true)
                .putExtra("INTENT_FLAG_BOOKID", "1001").putExtra("INTENT_FLAG_CID", "111").putExtra("INTENT_FLAG_TITLE", "Lesson 1");
        NewContentActivity2 content = open(NewContentActivity2.class, desk);
        ListView list = content.findViewById(R.id.list_view);
        rows(list, 2);
        assertEquals("Lesson 1 单词听写", ((ModuleContent) list.getAdapter().getItem(0)).getResourceName());

        tapResource(list, 0);
        assertEquals(TheHearingActivity.class.getName(), started());
        ModuleContent first = (ModuleContent) list.getAdapter().getItem(0);
        assertTrue(new File(ESystem.getPackagesCatalogueNew("1001", "111", "5", first.getVersionId())).isDirectory());
        assertFalse(server().requests().toString().contains("/v1/services/v3/check_valid"));
    }
}
