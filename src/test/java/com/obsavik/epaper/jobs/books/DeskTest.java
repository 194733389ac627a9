/*
 * Pins book "1001" to a new user's desk, opens the main screen's first tab and waits for the
 * resource "Lesson 1 单词听写" in the home feed. Tapping it and agreeing to download off Wi-Fi starts
 * TheHearingActivity.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.TheHearingActivity;
import com.obsavik.epaper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeskTest extends BooksJobTest {
    @Test
    public void deskResourceOnTheHomeFeedDownloadsAndOpensItsModule() throws Exception {
        // Storage is granted before anything opens, so no permission dialog interrupts the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String mobile = newUser("CL501");
        pinToDesk(mobile, "1001");
        MainActivity main = mainScreen(mobile);
        tap(main.findViewById(R.id.main_tab1));
        View root = main.getWindow().getDecorView();
        waitUntil("the desk resources", () -> {
            // frame() runs on each poll, before the view tree is searched for the resource text.
            frame();
            return withText(root, "Lesson 1 单词听写") != null;
        });
        pause();
        tapText(root, "Lesson 1 单词听写");
        agreeOffWifi();
        assertEquals(TheHearingActivity.class.getName(), started());
    }
}
