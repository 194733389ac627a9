/*
 * Opens NewContentActivity2 directly with a deskUnit intent for book "1001" and works its resource
 * list. The first test taps a resource and sees TheHearingActivity start. It also finds the
 * resource's unpacked directory under its version id and confirms that no check_valid request was
 * sent. The second test refuses storage on one resource and allows it on another, then expects
 * TheHearingActivity as the next intent.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity2;
import com.obsavik.epaper.modules.epaper.ui.TheHearingActivity;
import com.obsavik.epaper.util.ESystem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** In name order: the downloads and requests of the second test come after the first test's. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewContent2Test extends BooksJobTest {
    @Test
    public void deskUnitListsItsResourcesAndDownloadsOneAloneToOpenIt() throws Exception {
        String mobile = newUser();
        logInAs(mobile);
        // Storage is granted before the screen opens, so the tap downloads without a permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewContentActivity2 content = open(NewContentActivity2.class, deskUnit("1001", "111", "Lesson 1"));
        ListView list = content.findViewById(R.id.list_view);
        rows(list, 2);
        assertEquals("Lesson 1 单词听写", ((ModuleContent) list.getAdapter().getItem(0)).getResourceName());

        tapResource(list, 0);
        assertEquals(TheHearingActivity.class.getName(), started());
        // The row is read again after the download, for the version id used to build the unpacked
        // directory's path.
        ModuleContent first = (ModuleContent) list.getAdapter().getItem(0);
        assertTrue(new File(ESystem.getPackagesCatalogueNew("1001", "111", "5", first.getVersionId())).isDirectory());
        // No service check was asked for on this route, even for a fresh user.
        assertFalse(server().requests().toString().contains("/v1/services/v3/check_valid"));
    }

    @Test
    public void theResourceTappedWhenStorageIsAllowedIsTheOneOpened() throws Exception {
        forgetDownloadServiceOfEarlierTests();
        logInAs(newUser());
        // Storage is denied, so both taps below raise the permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewContentActivity2 content = open(NewContentActivity2.class, deskUnit("1001", "112", "Lesson 2"));
        ListView list = content.findViewById(R.id.list_view);
        rows(list, 2);
        pause();
        tapItem(list, 1);
        // "暂不" dismisses the dialog for row 1, so that resource is not fetched.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不");
        pause();
        tapItem(list, 0);
        // Row 0 goes through "去开启" and allowStorage, so the resource that opens is row 0's, the
        // one tapped last.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去开启");
        allowStorage(content);
        agreeOffWifi();
        nextIntent(TheHearingActivity.class);
    }
}
