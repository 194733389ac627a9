package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.caldario.eventbus.EventBus;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.cordva.html.PkActivity;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

public class WordPkTest extends JobTest {
    @Test
    public void wordPkOpensThePkPageOnTheHostSettingWithTheUser() throws Exception {
        MainActivity main = signIn("13800000001", "123456");
        WordJumpManager.jumpToWordPKActivity(R.string.go_back, main);
        PkActivity pk = next(PkActivity.class);
        String url = shadowOf((WebView) pk.findViewById(R.id.cordovaWebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/h5/pk/index.html?clientId="));
        assertTrue(url, URLDecoder.decode(url, "UTF-8").contains("\"openid\":\"" + server().userIdOf("13800000001") + "\""));

        EventBus.getDefault().post(new SubmitEvent("{\"title\":\"PK\",\"url\":\"" + url + "\"}", "GetShareInfo"));
        waitUntil("the share dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
