/*
 * Follows the update check from sign-in through the offer dialog to the download and the system
 * installer. The test server is given a release with a version, a forced flag and an APK body, and
 * offer() waits until the latest dialog shows and its title contains that version. The finally
 * block always resets the release to version "0" with an empty body.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.mobilelib.ui.InstallActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends JobTest {
    private static Dialog offer(String version) {
        // The check runs after sign-in without blocking, and the latest dialog may be null or
        // another dialog, so the title is polled.
        waitUntil("the offer of " + version, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cw_dialog_title)).getText()).contains(version));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anOptionalUpdateCanWaitAndAForcedOneDownloadsTheApkIntoTheInstaller() throws Exception {
        // Storage and install permissions are granted up front, so the download runs without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        byte[] apk = new byte[200 * 1024];
        new java.util.Random(7).nextBytes(apk);
        // Flag 0 makes this release optional.
        server().releaseApp("1.1.0", 0, "修复了一些问题", apk);
        try {
            MainActivity main = signIn("13800000001", "123456");
            Dialog optional = offer("1.1.0");
            assertEquals("修复了一些问题", ((TextView) optional.findViewById(R.id.updateInfos)).getText().toString());
            // The check query carries the running app's version, 1.0.0.
            assertTrue(server().requests().stream().anyMatch(r -> r.startsWith("GET /v1/app/get_version?") && r.contains("version=1.0.0")));
            tap(optional.findViewById(R.id.cw_dialog_button_cancel));
            assertFalse(optional.isShowing());
            // Cancelling an optional offer closes only the dialog; the main screen stays.
            assertFalse(main.isFinishing());

            // Flag 1 makes 2.0.0 forced; it is reached by a manual check from the fourth tab's
            // item.
            server().releaseApp("2.0.0", 1, "必须升级", apk);
            tap(main.findViewById(R.id.main_tab4));
            tap(main.findViewById(R.id.xtbb_layout));
            Dialog forced = offer("2.0.0");
            // A forced offer hides its cancel button, leaving only confirm.
            assertEquals(View.GONE, forced.findViewById(R.id.cw_dialog_button_cancel).getVisibility());
            tap(forced.findViewById(R.id.cw_dialog_button_ok));
            InstallActivity install = next(InstallActivity.class);
            File saved = new File(install.getIntent().getStringExtra(com.obsavik.mobilelib.utils.CWUpdate.UpdateVersion.APK_FILE_PATH));
            // The file named in the installer screen's intent holds exactly the served bytes.
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertEquals("100.00%", ((TextView) progress.findViewById(R.id.downloadPercent)).getText().toString());
            // 200 × 1024 = 204800 bytes, divided by 1048576 gives 0.195…, shown with two decimals
            // as 0.20MB.
            assertEquals("0.20MB", ((TextView) progress.findViewById(R.id.downloadAppSize)).getText().toString());
            Intent installer = shadowOf(install).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            // The installer is opened by ACTION_VIEW with the APK MIME type, and the install
            // screen finishes after starting it.
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertTrue(install.isFinishing());
        } finally {
            server().releaseApp("0", 0, "", new byte[0]);
        }
    }
}
