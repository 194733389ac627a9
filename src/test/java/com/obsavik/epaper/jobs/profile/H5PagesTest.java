/*
 * Tests the web pages the app hosts and the bridge between those pages and the app. Covered are
 * the page bundle unpacked after sign-in, the discovery tab's page and its GetUserInfo call, the
 * agreement page, an ad page that carries the user id, and the resource center whose URL carries
 * user, brand and grade. pageAsks stands in for a page's "JumpServiceDetails" request by calling
 * ActivityPlugin directly. The activity it starts is then read from the shadow of the screen that
 * is showing.
 */
package com.obsavik.epaper.jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.ActivityPlugin;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.CommonH5Activity;
import com.obsavik.epaper.modules.me.ui.FindH5Activity;
import com.obsavik.epaper.modules.me.ui.MainWebViewActivity;
import com.obsavik.epaper.modules.me.ui.ResourceCenterInnerH5Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class H5PagesTest extends ProfileJob {
    /** The page asks the app, through the cordova plugin, to open a service or an inner page. */
    private static void pageAsks(String json) throws Exception {
        // The JSON text is the single element of the argument array. The callback context has id
        // "cb1" and no web view, so only the activity started by the plugin is checked.
        new ActivityPlugin().execute("JumpServiceDetails", new CordovaArgs(new JSONArray().put(json)), new CallbackContext("cb1", null));
    }

    @Test
    public void theMainScreensBundleCheckUnpacksEveryPageTheScreensOpen() {
        String mobile = register("闻小溪");
        // Storage write permission is granted before sign-in, so the main screen's bundle check
        // runs with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(mobile, "123456");
        h5PagesUnpacked();
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/html/update")));
    }

    @Test
    public void theDiscoveryTabLoadsItsPageWhichAsksTheAppWhoIsSignedIn() throws Exception {
        String mobile = register("欧小林");
        // The server's user id for this mobile is read up front to compare with the bridge's
        // reply.
        long me = server().userIdOf(mobile);
        com.obsavik.epaper.ui.MainActivity main = signIn(mobile, "123456");
        tapText(main, "发现");
        android.webkit.WebView web = webViewOf(main);
        waitUntil("the discovery page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The discovery URL must start with the server's page path followed by a query string.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server().baseUrl() + "/h5/integral/discovery.html?"));
        assertTrue(pageLoaded(web).contains("GetUserInfo"));
        // GetUserInfo is sent with one argument, the JSON string {"source":0}. The reply holds
        // JSON inside a string, so the expected userId key is written with escaped quotes.
        assertTrue(answerTo(main, pageCalls(main, "GetUserInfo", "[\"{\\\"source\\\":0}\"]")).contains("\\\"userId\\\":" + me));
    }

    @Test
    public void theMeTabsAgreementRowLoadsTheAgreementsPage() {
        com.obsavik.epaper.ui.MainActivity main = signIn(register("吕小禾"), "123456");
        // Opens the fourth tab, then its agreement row.
        tap(main.findViewById(R.id.main_tab4));
        tap(main.findViewById(R.id.xieyi_layout));
        android.webkit.WebView web = next(MainWebViewActivity.class).findViewById(R.id.webview);
        assertEquals(server().baseUrl() + "/h5/agreement/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(pageLoaded(web).contains("用户协议"));
    }

    @Test
    public void theAdPageCarriesTheUserAndOpensAnInnerPage() throws Exception {
        newPupil("秦小舟");
        long me = EApplication.getInstance().getUserInfoBase().getUserId();
        String page = server().baseUrl() + "/h5/ad.html?from=banner";
        // The home's carousel opens a page ad (link type 2) here, and the ads the stand-in's home serves all open a service: opened as a page ad's tap would.
        CommonH5Activity ad = Robolectric.buildActivity(CommonH5Activity.class,
                new Intent().putExtra("INTENT_FLAG_TITLE", "活动").putExtra("INTENT_FLAG_URL", page)).setup().get();
        assertEquals("活动", ad.getTitleText());
        // The page URL already has a query ("?from=banner"), so the user id is appended with "&".
        assertEquals(page + "&userId=" + me, shadowOf(ad.webView).getLastLoadedUrl());
        pageAsks("{\"url\":\"127.0.0.1/h5/inner.html\"}");
        Intent inner = shadowOf(ad).getNextStartedActivity();
        assertEquals(ResourceCenterInnerH5Activity.class.getName(), inner.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/inner.html", inner.getStringExtra("INTENT_FLAG_URL"));
    }

    @Test
    public void theResourceCenterCarriesTheGradeAndOpensAService() throws Exception {
        String mobile = register("尤小光");
        // Joining CL701 before sign-in gives the pupil a default class, whose grade ends up in the
        // URL as 1107.
        joinClasses(mobile, "CL701");
        signIn(mobile, "123456");
        waitUntil("the default class", () -> EApplication.getInstance().getClazz() != null);
        // Only the book desk's grid (BookDeskRecyclerViewAdapter) opens the resource center, and no tab shows that desk: opened as its intent would.
        FindH5Activity find = Robolectric.buildActivity(FindH5Activity.class).setup().get();
        String url = shadowOf(find.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/findList/index.html?"));
        // The URL must end with these three parameters in exactly this order: userId, brandId,
        // gradeId.
        assertTrue(url, url.endsWith("&userId=" + EApplication.getInstance().getUserInfoBase().getUserId() + "&brandId=" + EApplication.BRAND_ID + "&gradeId=1107"));
        assertTrue(pageLoaded(find.webView).contains("JumpServiceDetails"));
        pageAsks("{\"serviceId\":2}");
        Intent buy = shadowOf(find).getNextStartedActivity();
        assertEquals(BuyServiceActivity.class.getName(), buy.getComponent().getClassName());
        // The page's serviceId of 2 is passed on as the int "INTENT_FLAG_ID". The default of 0
        // would show that the extra was missing.
        assertEquals(2, buy.getIntExtra("INTENT_FLAG_ID", 0));
    }
}
