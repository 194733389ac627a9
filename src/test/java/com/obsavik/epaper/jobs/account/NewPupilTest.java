package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.cordva.html.PkActivity;
import com.obsavik.epaper.modules.me.ui.MainWebViewActivity;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.epaper.ui.MainActivity;

import org.junit.Test;

import java.net.URLDecoder;

public class NewPupilTest extends JobTest {
    @Test
    public void aPupilInNoSchoolOrClassYetOpensTheMembershipPageAndTheWordPk() throws Exception {
        String mobile = register("新同学");
        MainActivity main = signIn(mobile, "123456");
        tap(main.findViewById(R.id.main_tab4));
        waitUntil("the pupil's school record", () -> EApplication.getInstance().getSchoolDetail() != null);
        tap(main.findViewById(R.id.rl_huiyuan));
        Intent vip = nextIntent(MainWebViewActivity.class);
        assertEquals("会员权益", vip.getStringExtra("INTENT_FLAG_TITLE"));
        assertTrue(vip.getStringExtra("shareUrl"), vip.getStringExtra("shareUrl").contains("userName='新同学'") && vip.getStringExtra("shareUrl").endsWith("schoolname=''"));

        // Only the word plan's PK buttons start the PK page, and nothing on the main screen leads to the word plan (only the
        // unused NewBookDeskFragment starts it): the test calls the jump as those buttons do.
        WordJumpManager.jumpToWordPKActivity(R.string.go_back, main);
        String url = URLDecoder.decode(shadowOf((WebView) next(PkActivity.class).findViewById(R.id.cordovaWebView)).getLastLoadedUrl(), "UTF-8");
        assertTrue("the PK page gets the pupil: " + url, url.contains("\"school\":\"\"") && url.contains("\"nickname\":\"新同学\""));
    }
}
