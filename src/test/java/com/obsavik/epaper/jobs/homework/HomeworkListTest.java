package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.TheHearingActivity;

import org.junit.Test;

public class HomeworkListTest extends HomeworkJobTest {
    @Test
    public void aPublishedDictationIsListedThenDownloadedAndPlayedThrough() {
        String workId = server().publishWork(CLASS, "第一单元听写", "1002", "21", 5, "v1002-21-5", "第一单元 单词听写");
        TheHearingActivity hearing = openWork(PUPIL, workId, TheHearingActivity.class);
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/v1/services/v3/check_valid") && r.contains("packageId=1002")));
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/files/packages/catalogue_1002_21.zip")));
        TextView which = hearing.findViewById(R.id.activity_hearing_which_tx);
        waitUntil("the package's clips", () -> "1 of 2".equals(which.getText().toString()));
        hearing.findViewById(R.id.activity_hearing_media_play).performClick();
        runUntil("the second clip", () -> "2 of 2".equals(which.getText().toString()));
        runUntil("the end of the clips", () -> "音频播放完毕".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("setEWorkReadStatus")));
    }
}
