/*
 * Checks that a published news-reading work, opened from the pupil's work list, loads the app's H5
 * news page from the test server with the work's version id in the URL fragment, and that the
 * page's SetTitle call sets the screen title.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.cordva.html.TimeNewsActivity;

import org.junit.Test;

public class TimeNewsTest extends HomeworkJobTest {
    @Test
    public void theNewsReadingOfAWorkOpensFromItsRowOnTheAppsH5HostAndTakesThePagesTitle() {
        String mobile = takeTheTrial(joinClasses(register("读报"), "CL701"));
        String workId = server().publishWork(701, "时文阅读", "1003", "31", 7, "v1003-31-7", "Starter Unit 1 时文阅读");
        TimeNewsActivity news = openWork(mobile, workId, TimeNewsActivity.class);
        String url = shadowOf(webViewOf(news)).getLastLoadedUrl();
        // The brand id value is not pinned, but the client id must be filled in, so the literal
        // text null must not appear for it.
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/news/index.html#versionId=v1003-31-7&brandId=") && !url.contains("clientId=null"));
        String page = pageLoaded(webViewOf(news));
        assertTrue(page, page.contains("SetTitle") && page.contains("versionId"));
        pageCalls(news, "SetTitle", "[\"{\\\"title\\\":\\\"时文阅读 第3期\\\"}\"]");
        waitUntil("the page's title", () -> "时文阅读 第3期".equals(news.getTitleText()));
        // A SetTitle argument with no title field must leave the earlier title in place.
        pageCalls(news, "SetTitle", "[\"{\\\"name\\\":\\\"x\\\"}\"]");
        // Idling the main looper runs any title change the second call posted, so the check below
        // sees its effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("时文阅读 第3期", news.getTitleText());
    }
}
