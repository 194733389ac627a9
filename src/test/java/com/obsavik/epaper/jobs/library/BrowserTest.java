/*
 * Drives the app's web pages. The first test prepares a listen-speak record the way a download and
 * a practice would leave it: the chapter package is unzipped into the packages folder and a user
 * answer file is written. It then opens the result page and expects the page callback to carry the
 * package's questions and the pupil's answer. The second test goes from settings to About and
 * opens the agreement page. It checks the title, the panel shown on a failure title, and the
 * no-network panel with its retry button across offline and online. A flash URL must be swapped
 * for a local page, and the page's JavaScript bridge must close it. online() switches
 * Robolectric's active network between a connected Wi-Fi network and none.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.ui.DoWorkBrowerActivity;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.ui.AboutActivity;
import com.obsavik.epaper.modules.me.ui.SettingActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.ui.BrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class BrowserTest extends LibraryJob {
    /**
     * A connected Wi-Fi network when on; otherwise a null network info, which the app sees as
     * having no connection.
     */
    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** A pupil's listen-speak record (its answers on this phone, the chapter's package as the download leaves it) opens the app's result page with the package's questions and the answers. */
    @Test
    public void aListenSpeakRecordHandsItsPageTheQuestionsOfThePackageAndThePupilsAnswers() throws Exception {
        String mobile = joinClasses(register("听说"), "CL701");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        online(true);
        android.app.Activity main = signIn(mobile, "123456");
        h5PagesUnpacked();
        // The chapter archive is taken from the test server and unpacked under the packages path
        // as a download would leave it; directory entries are skipped and parent folders created
        // for each file.
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(server().file("packages/catalogue_1003_31.zip")))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                java.io.File f = new java.io.File(ESystem.getPackagesPath(), e.getName());
                if (e.isDirectory()) continue;
                f.getParentFile().mkdirs();
                java.nio.file.Files.write(f.toPath(), in.readAllBytes());
            }
        }
        String uuid = "rec-" + System.nanoTime();
        java.io.File mine = new java.io.File(ESystem.getAnswersUserAnswerPath(uuid));
        mine.getParentFile().mkdirs();
        // The pupil's answer file gives question q15-2 the answer B.
        java.nio.file.Files.write(mine.toPath(), "[{\"versionId\":\"q15-2\",\"answers\":[{\"content\":\"B\"}],\"score\":5}]".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Module 15 of chapter 31, whose package was unpacked above.
        Module module = new com.google.gson.Gson().fromJson("{\"moduleInfo\":{\"moduleId\":15,\"cId\":\"31\"},\"resourceList\":[{\"versionId\":\"v1003-31-15b\",\"parentVersionId\":\"\"}]}", Module.class);
        DownLoadInfo info = new DownLoadInfo();
        info.setBookId("1003");
        info.setChapterId("31");
        // The study record list opens this page for a listen-speak record (StudyRecordActivity), and only the answer-card scan's submit opens that list: opened as its row would.
        EpaperJumpManager.jumpToDoWorkBrowser(new Answer(), R.string.go_back, main, 2, info, module, 0, uuid, "dw-" + uuid, "", "短对话");
        DoWorkBrowerActivity record = next(DoWorkBrowerActivity.class);
        WebView web = record.getmWebView();
        assertTrue(pageLoaded(web).contains("function callback"));
        // Finishing the page load is what makes the activity hand the data to the page through
        // javascript:callback.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitUntil("the page handed its questions", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:callback("));
        String call = shadowOf(web).getLastLoadedUrl();
        // The question text comes from the unpacked package, and "B" from the answer file.
        assertTrue(call, call.contains("Where is Tom?") && call.contains("\"content\":\"B\""));
    }

    @Test
    public void anAgreementPageOpensShowsTheNoNetworkPageWhenOfflineAndFlashPagesGoToTheMarketBridge() throws Exception {
        newPupil("测试");
        // No screen opens the settings screen (MeJumpManager.jumpToSetting has no caller): opened as its intent would; 关于我们 there opens About.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapText(settings, "关于我们");
        AboutActivity about = next(AboutActivity.class);
        tap(about.findViewById(R.id.about_agreement));
        BrowserActivity page = next(BrowserActivity.class);
        WebView web = page.findViewById(R.id.pay_webview);
        ShadowWebView shadow = shadowOf(web);
        // The agreement link loads the use agreement from the server's h5 path.
        assertEquals(server().baseUrl() + "/h5/agreement/use.html", shadow.getLastLoadedUrl());
        assertTrue(pageLoaded(web).contains("用户协议"));
        // A title reported by the page becomes the screen title.
        shadow.getWebChromeClient().onReceivedTitle(web, "用户使用协议");
        assertEquals("用户使用协议", page.getTitleText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rel_pay_container).getVisibility());
        assertEquals("no retry beside a page that loads", false, page.findViewById(R.id.btn_try_again).isShown());
        // This title is taken as a failed load, so the no-network panel appears.
        shadow.getWebChromeClient().onReceivedTitle(web, "网页无法打开");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rel_no_net_work).getVisibility());

        online(false);
        // Offline, the declaration page opens with its no-network panel already showing.
        tap(about.findViewById(R.id.about_declaration));
        BrowserActivity offline = next(BrowserActivity.class);
        View noNet = offline.findViewById(R.id.rel_no_net_work);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        tap(offline.findViewById(R.id.btn_try_again));
        // Retrying while still offline keeps the panel.
        assertEquals(View.VISIBLE, noNet.getVisibility());
        online(true);
        tap(offline.findViewById(R.id.btn_try_again));
        // Online, a retry hides the panel and loads the privacy page.
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(server().baseUrl() + "/h5/agreement/privacy.html", shadowOf((WebView) offline.findViewById(R.id.pay_webview)).getLastLoadedUrl());

        // A page starting to load a .swf file on the first page's web view is replaced with a
        // local asset page.
        shadow.getWebViewClient().onPageStarted(web, "http://127.0.0.1/flash/game.swf", null);
        assertEquals("file:///android_asset/uninstalledFlash.html", shadow.getLastLoadedUrl());
        Object bridge = shadow.getJavascriptInterface("android");
        // The bridge method is found by reflection, and setAccessible allows the call even when
        // the bridge class is not public.
        java.lang.reflect.Method goMarket = bridge.getClass().getMethod("goMarket");
        goMarket.setAccessible(true);
        // The call runs on a separate thread, as web page calls into the bridge do, and join waits
        // for it before checking that the page closes.
        Thread js = new Thread(() -> {
            try {
                goMarket.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        js.start();
        js.join();
        waitUntil("the page closing", page::isFinishing);
    }
}
