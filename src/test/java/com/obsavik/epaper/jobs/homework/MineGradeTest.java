package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.modules.me.ui.MineGradeActivity;
import com.obsavik.epaper.modules.pad.contentprovider.MyGradeWidgetProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineGradeTest extends HomeworkJobTest {
    @Test
    public void myGradePageIsThePupilsOwnAndLeadsToTheStudyRecord() {
        signIn(PUPIL, "123456");
        // Only the grade widget opens 我的成绩: a tap on its grades sends the widget's provider this broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MyGradeWidgetProvider.ACTION_JUMP_MYGRADE_GRADE)
                .setClass(RuntimeEnvironment.getApplication(), MyGradeWidgetProvider.class));
        MineGradeActivity grade = next(MineGradeActivity.class);
        String url = shadowOf(grade.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/statistical/index.html?clientId=") && !url.contains("clientId=null"));
        assertTrue(url, url.contains("&userId=" + server().userIdOf(PUPIL) + "&brandId="));
        tap(grade.findViewById(com.obsavik.mobilelib.R.id.tv_right));
        assertEquals(1, next(LearnRecordH5Activity.class).getIntent().getIntExtra("INTENT_FLAG_TYPE", 0));
    }
}
