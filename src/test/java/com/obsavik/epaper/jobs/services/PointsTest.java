/*
 * Tests of the points features. The my-points page and its guide load server pages that carry the
 * user's id, and the 发现 tab's 积分乐园 opens the Duiba mall signed in as the user. Registering asks
 * for new points and shows the first medal. The mall's share button works once a medal card, which
 * first failed because its picture was missing, is made again after the picture is uploaded.
 */
package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.account.RegisterTest;
import com.obsavik.epaper.common.animdialogactivity.AnimIntegralActivityDialog;
import com.obsavik.epaper.modules.bookstore.ui.DuiBaActivity;
import com.obsavik.epaper.modules.me.ui.BindPhoneActivity;
import com.obsavik.epaper.modules.me.ui.MinePointActivity;
import com.obsavik.epaper.modules.me.ui.PointRuleActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PointsTest extends ServicesBase {
    @Test
    public void myPointsPageLeadsToThePointsGuide() throws Exception {
        long user = server().userIdOf(newPupil("测试"));
        // No code of the app starts the points page (MeJumpManager.jumpToMinePiontH5Activity has no caller): opened as its manifest entry would.
        MinePointActivity points = Robolectric.buildActivity(MinePointActivity.class).setup().get();
        // The points page loads its URL during setup, so the last loaded URL can be read at once
        // without a wait.
        String url = shadowOf(points.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/integral/index.html?clientId=") && url.contains("&userId=" + user));
        tapText(points, "积分指南");
        PointRuleActivity guide = next(PointRuleActivity.class);
        url = shadowOf(guide.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/integral/guide.html?clientId=") && url.contains("&userId=" + user));
    }

    @Test
    public void thePointsMallOfTheDiscoveryTabOpensDuibaSignedInAsTheUser() throws Exception {
        String mobile = register("测试");
        MainActivity main = signIn(mobile, "123456");
        tapText(main, "发现");
        tapText(main, "积分乐园");
        DuiBaActivity mall = next(DuiBaActivity.class);
        // The mall loads its page only after setup, hence the wait for a non-null URL before
        // reading it.
        waitUntil("the mall page", () -> shadowOf(mall.webView).getLastLoadedUrl() != null);
        String url = shadowOf(mall.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/duiba/index.html?uid=" + server().userIdOf(mobile) + "&credits="));
        assertTrue(pageLoaded(mall.webView).contains("credits"));
    }

    @Test
    public void registeringEarnsPointsAndTheFirstMedal() throws Exception {
        // A fresh number each run: 137 followed by the last eight digits of nanoTime. For example,
        // a remainder of 12345678 gives 13712345678, and the result stays eleven digits for any
        // remainder.
        String mobile = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
        tapText(Robolectric.buildActivity(NewLoginActivity.class).setup().get(), "注册");
        RegisterTest.confirmPhone(next(BindPhoneActivity.class), mobile, false);
        RegisterActivity reg = next(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.reg_name)).setText("王小明");
        ((EditText) reg.findViewById(R.id.reg_pass)).setText("abc123");
        ((EditText) reg.findViewById(R.id.reg_pass1)).setText("abc123");
        tap(reg.findViewById(R.id.cb_is_agree));
        tap(reg.findViewById(R.id.btn_reg));
        // waitWithTime lets 200 ms of delayed steps run before each check, and matching the user's
        // id ties the wait to this account's request.
        waitWithTime("the new points asked for", () -> server().requests().stream().anyMatch(r -> r.contains("getnewintegral") && r.contains(String.valueOf(server().userIdOf(mobile)))));
        AnimIntegralActivityDialog medal = next(AnimIntegralActivityDialog.class);
        assertEquals("初来乍到", ((TextView) medal.findViewById(R.id.tv_medal_name)).getText().toString());
        assertEquals("王小明", ((TextView) medal.findViewById(R.id.tv_user_name)).getText().toString());
        tap(medal.findViewById(R.id.iv_close_page));
        // Tapping the close icon finishes the medal screen, which isFinishing confirms.
        assertTrue(medal.isFinishing());
    }

    @Test
    public void theMallsShareButtonOpensTheShareChoicesOnceAFailedMedalCardIsMadeAgain() throws Exception {
        MainActivity main = signIn(register("测试"), "123456");
        tapText(main, "发现");
        tapText(main, "积分乐园");
        DuiBaActivity mall = next(DuiBaActivity.class);
        waitUntil("the mall page", () -> shadowOf(mall.webView).getLastLoadedUrl() != null);
        // The medal's picture is not on the file host yet, so the first card fails.
        String picture = "/files/medal" + System.nanoTime() + ".png";
        // The argument is a JSON array holding one string, and that string is itself JSON naming
        // the medal and its icon at the not-yet-uploaded address.
        pageCalls(mall, "GetShareInfo", "[\"{\\\"isShow\\\":true,\\\"medalName\\\":\\\"坚持之星\\\",\\\"icon\\\":\\\"" + server().baseUrl() + picture + "\\\"}\"]");
        android.view.View share = mall.findViewById(R.id.duiba_right_btn);
        // The card has failed once the share button shows and the latest dialog is no longer
        // showing.
        waitUntil("the failed card", () -> share.isShown() && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(server().baseUrl() + picture).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(server().file("cover.png"));
        // The PUT stores cover.png at the picture's path, and the 200 response shows the file host
        // took it, so the next card can load it.
        assertEquals(200, put.getResponseCode());
        java.io.File card = new java.io.File(com.obsavik.epaper.util.FileUtil.makeShareIntegralDialogLocalPath(mall));
        // The time is rounded down to the whole second, for example 12345678 ms becomes 12345000,
        // so a file time kept in whole seconds still counts as not earlier than the tap.
        long tapped = System.currentTimeMillis() / 1000 * 1000;
        tap(share);
        waitUntil("the card made again", () -> card.isFile() && card.lastModified() >= tapped);
        // With the card made, a second tap opens the share choices dialog.
        tap(share);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obsavik.epaper.widget.ShareDialogResult);
    }
}
