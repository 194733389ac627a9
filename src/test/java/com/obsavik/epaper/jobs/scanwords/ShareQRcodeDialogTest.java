/*
 * Tests sharing the app from the About screen, reached through the settings screen. Tapping share
 * must show a ShareQRcodeDialog with the QQ option enabled. Each of the QQ and WeChat options must
 * close the dialog and show the toast that the app is not installed, as neither app is installed
 * in the test.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.ui.AboutActivity;
import com.obsavik.epaper.modules.me.ui.SettingActivity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.widget.ShareQRcodeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareQRcodeDialogTest extends JobTest {
    @Test
    public void sharingTheAppFromAboutOffersWeChatAndQqAndTellsWhenTheAppIsMissing() throws Exception {
        // No screen opens the settings (jumpToSetting has no caller), so they open as that jump would; About is their row.
        MeJumpManager.jumpToSetting(signIn(register("学生"), "123456"), R.string.go_back, 0, 0);
        tapText(next(SettingActivity.class), "关于我们");
        AboutActivity about = next(AboutActivity.class);
        tap(about.findViewById(R.id.tv_share));
        Dialog share = ShadowDialog.getLatestDialog();
        // The latest dialog must be the share dialog and must be showing.
        assertTrue(share instanceof ShareQRcodeDialog && share.isShowing());
        assertTrue(share.findViewById(R.id.share_qq).isEnabled()); // the build has a QQ app id

        tap(share.findViewById(R.id.share_qq));
        // With no QQ app installed, the tap only shows this toast.
        assertEquals("尚未安装QQ,请安装QQ后再试", lastToast());
        // The dialog closes even though nothing was shared.
        assertFalse(share.isShowing());

        // The first dialog is closed, so share is tapped again and getLatestDialog returns the new
        // one.
        tap(about.findViewById(R.id.tv_share));
        Dialog again = ShadowDialog.getLatestDialog();
        tap(again.findViewById(R.id.weixin_friend_lin));
        // WeChat is handled the same way: a toast when the app is missing.
        assertEquals("尚未安装微信,请安装微信后再试", lastToast());
        assertFalse(again.isShowing());
    }
}
