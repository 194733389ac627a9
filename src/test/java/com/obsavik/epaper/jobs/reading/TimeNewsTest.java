package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.cordva.html.TimeNewsActivity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TimeNewsTest extends ReadingJobTest {
    @Test
    public void newsReadingOpensFromTheAppsH5HostAndTakesThePagesTitle() {
        signInPupil();
        DownLoadInfo info = new DownLoadInfo();
        info.setVersionId("v-news-31");
        info.setType(1);
        // A work, a book's content row or a scanned code opens the news reading (module 7), and no book or work the stand-in serves holds one: opened as their jump would.
        MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), info, null, 0);
        TimeNewsActivity news = next(TimeNewsActivity.class);
        String url = shadowOf(webViewOf(news)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/news/index.html#versionId=v-news-31&brandId=") && !url.contains("clientId=null"));
        String page = pageLoaded(webViewOf(news));
        assertTrue(page, page.contains("SetTitle") && page.contains("versionId"));
        pageCalls(news, "SetTitle", "[\"{\\\"title\\\":\\\"时文阅读 第3期\\\"}\"]");
        waitUntil("the page's title", () -> "时文阅读 第3期".equals(news.getTitleText()));
        pageCalls(news, "SetTitle", "[\"{\\\"name\\\":\\\"x\\\"}\"]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("时文阅读 第3期", news.getTitleText());
    }
}
