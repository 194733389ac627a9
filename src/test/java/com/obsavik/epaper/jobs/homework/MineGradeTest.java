/*
 * Taps the two areas of the grade home-screen widget for a signed-in pupil. The grade area opens a
 * web page whose URL must name this pupil and a real client id. That page's right title button
 * opens the learning records (type 1). The resource area opens the resource centre page. Each
 * page's loaded HTML is checked for a marker text.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.scanwords.PadWidgetsTest;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.modules.me.ui.MineGradeActivity;
import com.obsavik.epaper.modules.me.ui.ResourceCenterH5Activity;
import com.obsavik.epaper.modules.pad.contentprovider.MyGradeWidgetProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class MineGradeTest extends HomeworkJobTest {
    @Test
    public void theGradeWidgetOpensThePupilsOwnGradesStudyRecordAndResources() {
        signIn(PUPIL, "123456");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Robolectric's widget shadow creates an instance of the grade provider with its layout,
        // so its views can be tapped.
        int widget = widgets.createWidget(MyGradeWidgetProvider.class, R.layout.mygradewidgetlayout);
        PadWidgetsTest.tapOnWidget(widgets, widget, R.id.my_grade_lay);
        MineGradeActivity grade = next(MineGradeActivity.class);
        String url = shadowOf(grade.webView).getLastLoadedUrl();
        // The check rules out a literal "null", which is what string concatenation writes for a
        // missing id.
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/statistical/index.html?clientId=") && !url.contains("clientId=null"));
        assertTrue(url, url.contains("&userId=" + server().userIdOf(PUPIL) + "&brandId="));
        assertTrue(pageLoaded(grade.webView).contains("userDoWorkReport"));
        tap(grade.findViewById(com.obsavik.mobilelib.R.id.tv_right));
        LearnRecordH5Activity record = next(LearnRecordH5Activity.class);
        // Type 1 selects the learning records, not the answer-card records.
        assertEquals(1, record.getIntent().getIntExtra("INTENT_FLAG_TYPE", 0));
        assertTrue(pageLoaded(record.webView).contains("submit_work_records"));
        PadWidgetsTest.tapOnWidget(widgets, widget, R.id.res_widget_img);
        assertTrue(pageLoaded(next(ResourceCenterH5Activity.class).webView).contains("JumpServiceDetails"));
    }
}
