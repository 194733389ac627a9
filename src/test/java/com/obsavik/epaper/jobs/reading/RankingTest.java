package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.RankingActivity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RankingTest extends ReadingJobTest {
    @Test
    public void rankingPageOfAWorkOpensFromTheAppsH5HostAndOffersSharing() {
        long me = signInPupil();
        // Every result page hides its ranking row (SubmitSuccessfulResultPage.setRankLinIsVis hides it whatever it is asked) and no work menu offers one: opened as the row's jump would.
        MeJumpManager.jumpToRankH5Activity(R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), "c-77", "Lesson 1");
        RankingActivity rank = next(RankingActivity.class);
        String url = shadowOf(webViewOf(rank)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/ranking/index.html#contentId=c-77&") && url.contains("userId=" + me));
        assertTrue(pageLoaded(webViewOf(rank)).contains("GetShareInfo"));
        assertEquals(View.GONE, rank.findViewById(R.id.rank_share).getVisibility());
        pageCalls(rank, "GetShareInfo", "[\"{\\\"title\\\":\\\"我的排名\\\",\\\"content\\\":\\\"班级排行榜\\\",\\\"url\\\":\\\"" + url + "\\\"}\"]");
        waitUntil("the share button", () -> rank.findViewById(R.id.rank_share).getVisibility() == View.VISIBLE);
    }
}
