/*
 * Tests the pad's two home-screen widgets, reading their views through Robolectric's
 * ShadowAppWidgetManager. text reads a view of a widget, and tapOnWidget attaches the widget's
 * view to an activity so that taps on it work. The grade widget is checked empty before login,
 * then counting submitted work by resource type after a refresh tap. The homework widget is
 * checked fetching new work when the screen turns on, and keeping the learner and the school when
 * the launcher rebuilds it.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.pad.contentprovider.MyGradeWidgetProvider;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.DataProvider;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.HomeworkWidgetProvider;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.HomeworkwidgetmService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class PadWidgetsTest extends JobTest {
    /**
     * Two resource type ids sent in submitted work; the grade test expects the first counted as
     * word work and the second as listening.
     */
    static final String WORDS = "a7527f97-14e6-44ef-bf73-3039033f128e", LISTENING = "fcfd6131-cdb6-4eb8-9cb9-031f710a8f15";

    public static String text(View widget, int id) {
        // Throws if the id is missing from the widget or is not a TextView.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps a view of the widget as on the home screen, where the launcher shows the widget. */
    public static void tapOnWidget(ShadowAppWidgetManager widgets, int widget, int id) {
        View shown = widgets.getViewFor(widget);
        // A view can have only one parent, so the widget's view is attached to a new activity only
        // while it has none; later taps reuse that parent.
        if (shown.getParent() == null) Robolectric.setupActivity(android.app.Activity.class).setContentView(shown);
        tap(shown.findViewById(id));
    }

    @Test
    public void theGradeWidgetCountsTheLearnersWorkByKindOnRefresh() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widget = widgets.createWidget(MyGradeWidgetProvider.class, R.layout.mygradewidgetlayout);
        // With nobody logged in, the widget shows its no-data image.
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.grade_widet_img_nodata).getVisibility()); // nobody logged in

        String mobile = register("学生");
        PadTest.padLogin(mobile, "123456");
        // A new learner starts at zero word work, so the wait ends only once the grade layout
        // shows real counts.
        waitUntil("the grades shown", () -> widgets.getViewFor(widget).findViewById(R.id.my_grade_lay).getVisibility() == View.VISIBLE
                && "0".equals(text(widgets.getViewFor(widget), R.id.wordgrade_num)));
        String token = LoginToken.queryTokenAndUserInfo(RuntimeEnvironment.getApplication().getContentResolver()).getToken();
        // Three submissions: two of the word kind (60 and 90) and one of the listening kind (30),
        // which should refresh to 2 words, 1 listening and 0 online.
        call("/v1/ework/submitWorkSign", "accessToken", token, "data", "{\"resourceType\":\"" + WORDS + "\",\"workLong\":60}");
        call("/v1/ework/submitWorkSign", "accessToken", token, "data", "{\"resourceType\":\"" + WORDS + "\",\"workLong\":90}");
        call("/v1/ework/submitWorkSign", "accessToken", token, "data", "{\"resourceType\":\"" + LISTENING + "\",\"workLong\":30}");

        // The counts are only checked after this refresh tap, which has the widget fetch them
        // again.
        tapOnWidget(widgets, widget, R.id.refresh_img);
        waitUntil("two word works and one listening", () -> "2".equals(text(widgets.getViewFor(widget), R.id.wordgrade_num))
                && "1".equals(text(widgets.getViewFor(widget), R.id.listengrade_num)));
        assertEquals("0", text(widgets.getViewFor(widget), R.id.onlinegrade_num));
    }

    @Test
    public void switchingTheScreenOnFetchesNewHomeworkForTheWidget() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        PadTest.padLogin("13800000001", "123456");
        waitUntil("logged in", () -> LoginToken.queryTokenAndUserInfo(RuntimeEnvironment.getApplication().getContentResolver()) != null);
        widgets.createWidget(HomeworkWidgetProvider.class, R.layout.widget_homework);
        // Creating the homework widget starts HomeworkwidgetmService; Robolectric only records
        // that start, so the test checks the intent and runs the service by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HomeworkwidgetmService.class.getName(), start.getComponent().getClassName());
        // startCommand with flags 0 and start id 1, as a first start.
        Robolectric.buildService(HomeworkwidgetmService.class, start).create().startCommand(0, 1);

        String name = "屏幕亮起后的新作业";
        // The work is published after the service has run, so only a later fetch can bring it into
        // the list.
        server().publishWork(501, name, "1001", "111", 10, "v1001-111-10", "Lesson 1");
        // Counting getUserWorks requests first lets the last assertion prove that the screen-on
        // broadcast caused a new fetch.
        long before = server().requests().stream().filter(r -> r.contains("/v1/student_work/getUserWorks")).count();
        // Sent by hand, as the system sends it when the screen turns on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // DataProvider's static homework list is what the widget shows, so the new work's name
        // must appear there.
        waitUntil("the new homework in the widget's list", () -> DataProvider.getHomeworkList().stream().anyMatch(w -> name.equals(w.getWorkName())));
        assertTrue(server().requests().stream().filter(r -> r.contains("/v1/student_work/getUserWorks")).count() > before);
    }

    @Test
    public void theHomeworkWidgetStillShowsTheLearnerAndTheSchoolAfterTurningThePad() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widget = widgets.createWidget(HomeworkWidgetProvider.class, R.layout.widget_homework);
        Thread.sleep(1100); // the widget refreshes its panel at most once a second
        PadTest.padLogin("13800000001", "123456");
        waitUntil("the learner and the school shown", () -> text(widgets.getViewFor(widget), R.id.tv_personal_infor).contains("李明")
                && text(widgets.getViewFor(widget), R.id.tv_widget_school_infor).contains("南山实验小学"));
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widget); // the launcher redraws the widget from its last views
        // These texts survive the rebuild only if they were set in the widget's remote views, not
        // just on the view drawn last.
        assertTrue(text(widgets.getViewFor(widget), R.id.tv_personal_infor).contains("李明"));
        assertTrue(text(widgets.getViewFor(widget), R.id.tv_widget_school_infor).contains("南山实验小学"));
    }
}
