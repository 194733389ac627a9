/*
 * Checks that the plan screen's word PK button opens the PK web page served by the local test
 * server, with the learner's server-side id encoded in its URL, and that the page loads with the
 * user's info. It then posts a share request on the event bus, as the Cordova plugin does, and
 * expects the share dialog to show.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.caldario.eventbus.EventBus;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.cordva.html.PkActivity;
import com.obsavik.epaper.modules.reciteWords.ui.WordPlanActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

public class WordPkTest extends JobTest {
    @Test
    public void wordPkOpensThePkPageOnTheHostSettingWithTheUser() throws Exception {
        // The learner joins class CL501 before signing in, so the sign-in has a class to store.
        String mobile = joinClasses(register("学生"), "CL501");
        MainActivity main = signIn(mobile, "123456");
        // The PK button is tapped only once the application holds the learner's class.
        waitUntil("the learner's class", () -> EApplication.getInstance().getClazz() != null);
        WordPlanActivity plan = ReciteWordsTest.makePlan(main);
        Thread.sleep(600); // a user's pause: taps closer than 500 ms are taken as one
        tap(plan.findViewById(R.id.btn_word_pk_1));
        PkActivity pk = next(PkActivity.class);
        String url = shadowOf((WebView) pk.findViewById(R.id.cordovaWebView)).getLastLoadedUrl();
        // The PK page is loaded from the loopback test server, not from a remote host.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/h5/pk/index.html?clientId="));
        // The user data sits in the query string percent-encoded, so the URL is decoded before
        // looking for the JSON openid pair.
        assertTrue(url, URLDecoder.decode(url, "UTF-8").contains("\"openid\":\"" + server().userIdOf(mobile) + "\""));
        assertTrue(pageLoaded((WebView) pk.findViewById(R.id.cordovaWebView)).contains("userinf"));

        // the page asks for its share as the app's Cordova plugin hands it on
        EventBus.getDefault().post(new SubmitEvent("{\"title\":\"PK\",\"url\":\"" + url + "\"}", "GetShareInfo"));
        // The event carries the page's title and URL under the GetShareInfo action.
        waitUntil("the share dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
