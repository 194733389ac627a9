package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.modules.me.ui.MineGradeActivity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;

import org.junit.Test;

public class MineGradeTest extends HomeworkJobTest {
    @Test
    public void myGradePageIsThePupilsOwnAndLeadsToTheStudyRecord() {
        MeJumpManager.jumpToMineGrade(R.string.go_back, signIn(PUPIL, "123456"));
        MineGradeActivity grade = next(MineGradeActivity.class);
        String url = shadowOf(grade.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/statistical/index.html?clientId=") && !url.contains("clientId=null"));
        assertTrue(url, url.contains("&userId=" + server().userIdOf(PUPIL) + "&brandId="));
        tap(grade.findViewById(com.obsavik.mobilelib.R.id.tv_right));
        assertEquals(1, next(LearnRecordH5Activity.class).getIntent().getIntExtra("INTENT_FLAG_TYPE", 0));
    }
}
