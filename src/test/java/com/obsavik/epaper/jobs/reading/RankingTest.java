/*
 * Checks that a submitted work's ranking row opens the ranking web page for the signed-in pupil.
 * The share button stays hidden until the page hands over its share info through GetShareInfo.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.evaluate.ui.RankingActivity;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerResultActivity;

import org.junit.Test;

public class RankingTest extends HomeworkJobTest {
    @Test
    public void rankingPageOfAWorkOpensFromTheRankingRowOfItsResultPageAndOffersSharing() {
        // The pupil's server id, which the ranking URL must carry.
        long me = server().userIdOf(OnlineAnswerTest.paperSubmittedAtOnce("排名"));
        OnlineAnswerResultActivity result = next(OnlineAnswerResultActivity.class);
        // A result page from the homework list asks for its ranking row (排行榜).
        tapText(result, "排行榜");
        RankingActivity rank = next(RankingActivity.class);
        // The address the ranking WebView was last told to load.
        String url = shadowOf(webViewOf(rank)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/ranking/index.html#contentId=") && url.contains("userId=" + me));
        assertTrue(pageLoaded(webViewOf(rank)).contains("GetShareInfo"));
        // Before the page reports anything to share, the share button is hidden.
        assertEquals(View.GONE, rank.findViewById(R.id.rank_share).getVisibility());
        // The argument is a JSON array holding one escaped JSON string of title, content and url.
        // The url is the loaded page itself.
        pageCalls(rank, "GetShareInfo", "[\"{\\\"title\\\":\\\"我的排名\\\",\\\"content\\\":\\\"班级排行榜\\\",\\\"url\\\":\\\"" + url + "\\\"}\"]");
        // The button is polled for, not checked at once.
        waitUntil("the share button", () -> rank.findViewById(R.id.rank_share).getVisibility() == View.VISIBLE);
    }
}
