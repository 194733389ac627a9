/*
 * Runs sharing from the rank page and the medal card with no share apps installed, and feeds the
 * app a WeChat SDK answer by building the intent its entry activity receives. Earned points are
 * checked in the test server's request log as a POST to the add-points path. In both tests the
 * reward or the cancel toast appears only after the sharing screen is paused and resumed, after
 * the entry activity has handled the answer.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.common.animdialogactivity.AnimIntegralActivityDialog;
import com.obsavik.epaper.modules.evaluate.ui.RankingActivity;
import com.obsavik.epaper.modules.me.bean.UserPointMedalsBean;
import com.obsavik.epaper.modules.me.presenter.GetPointContral;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends LibraryJob {
    /** The intent WeChat sends back to the app's WXEntryActivity after a share. */
    public static Intent weChatAnswers(BaseResp resp) throws Exception {
        Bundle b = new Bundle();
        // toBundle writes the response's fields, such as its error code, into the extras.
        resp.toBundle(b);
        String content = "weixin://sendresp";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The checksum comes from a reflective call into an SDK class over the content, SDK
        // version and package name, the same three values the intent carries below, so the entry
        // activity's check over them agrees.
        byte[] sum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a").getMethod("a", String.class, int.class, String.class)
                .invoke(null, content, sdk, "com.tencent.mm");
        // The command type taken from resp.getType() tells the entry activity what kind of answer
        // it holds.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", sum).putExtra("_wxapi_command_type", resp.getType());
    }

    private static boolean pointsAsked() {
        // True once any logged request starts with the add-points POST.
        return server().requests().stream().anyMatch(r -> r.startsWith("POST /v2/integral/addintegral"));
    }

    @Test
    public void aRankingSharedToWeChatEarnsPointsOnWeChatsAnswerAndMissingAppsAreToldOf() throws Exception {
        newPupil("测试");
        // the rank link of a class work's sentence result opens it so (the paper's result page hides its rank link)
        MeJumpManager.jumpToRankH5Activity(R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), "c-77", "七年级排行榜");
        ActivityController<RankingActivity> screen = Robolectric.buildActivity(RankingActivity.class, nextIntent(RankingActivity.class)).setup();
        RankingActivity rank = screen.get();
        View share = rank.findViewById(R.id.rank_share);
        // The share button stays hidden until the page supplies share info.
        assertEquals(View.GONE, share.getVisibility());
        // The page passes JSON with the link and score; the button appears afterwards, so the test
        // waits for it.
        pageCalls(rank, "GetShareInfo", "[\"{\\\"url\\\":\\\"http://127.0.0.1/rank/c-77\\\",\\\"score\\\":\\\"95\\\"}\"]");
        waitUntil("the share button", () -> share.getVisibility() == View.VISIBLE);
        tap(share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        String noQQ = "尚未安装QQ,请安装QQ后再试", noWeChat = "尚未安装微信,请安装微信后再试";
        int[] targets = {R.id.weixin_friend_lin, R.id.share_qq, R.id.share_qq_space, R.id.weixin_lin};
        String[] told = {noWeChat, noQQ, noQQ, noWeChat};
        // Each of the four targets must show at its full width (visible rect width equal to view
        // width) and, with neither app installed, give the toast paired with it in told.
        for (int i = 0; i < targets.length; i++) {
            View target = dialog.findViewById(targets[i]);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue("share target " + i + " shows whole", target.getGlobalVisibleRect(shown) && shown.width() == target.getWidth());
            tap(target);
            assertEquals(told[i], lastToast());
        }

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(shared)).setup().get();
        // The entry activity finishes right after handling the answer.
        assertTrue(entry.isFinishing());
        // Handling the answer alone asks for no points; the pause and resume of the rank screen
        // below triggers the request.
        assertFalse(pointsAsked());
        screen.pause().resume();
        waitUntil("the points for sharing " + server().requests(), ShareTest::pointsAsked);
    }

    @Test
    public void aMedalCardIsSharedAsAPictureAndWeChatsCancelIsToldOnReturn() throws Exception {
        newPupil("测试");
        // the server's answer to the points asked after a job: the app shows the new medal's card
        GetPointContral.handleUserPointMedals(RuntimeEnvironment.getApplication(), new com.google.gson.Gson().fromJson(
                "{\"medals\":[{\"medalName\":\"坚持之星\",\"rarity\":3,\"icon\":\"" + server().baseUrl() + "/files/cover.png\"}]}", UserPointMedalsBean.class));
        // Handling the medal answer starts the card activity, whose intent is taken here.
        ActivityController<AnimIntegralActivityDialog> card = Robolectric.buildActivity(AnimIntegralActivityDialog.class, nextIntent(AnimIntegralActivityDialog.class)).setup();
        tap(card.get().findViewById(R.id.iv_share_bt));
        // The share choices dialog comes up later than the tap, so the test waits for its type.
        waitUntil("the share choices", () -> ShadowDialog.getLatestDialog() instanceof com.obsavik.epaper.widget.ShareDialogResult);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.weixin_friend_lin));
        assertEquals("尚未安装微信,请安装微信后再试", lastToast());
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(cancelled)).setup();
        card.pause().resume();
        // The cancel answer is told as a toast only once the card screen resumes.
        assertEquals("分享取消", lastToast());
    }
}
