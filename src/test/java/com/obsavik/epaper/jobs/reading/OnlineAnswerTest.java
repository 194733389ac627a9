/*
 * Exercises the online paper of a homework work: a pupil of class CL701 on the trial gets a
 * published paper worth 30 and opens it, and the test makes the page's calls. The main test
 * follows the paper from the homework list through a refused unfinished submit, a scored submit,
 * the result screen, the grade widget, the list row and the detail page. Two more tests cover
 * answers submitted before the paper is asked for, and a submit whose server answer arrives after
 * the screen is paused and stopped. answers and submit build the arguments for the page calls.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.DoneHomeworkTest;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.jobs.scanwords.PadWidgetsTest;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerCordovaActivity;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerResultActivity;
import com.obsavik.epaper.modules.pad.contentprovider.MyGradeWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** A pupil of class 701 answers the online paper (在线作答) of Starter Unit 1: three choices of 10 points, right answers A, B, C. */
public class OnlineAnswerTest extends HomeworkJobTest {
    /**
     * Builds the answers string the page sends, where the i-th choice goes to question q124-(i+1)
     * as sid 1 with answerType 1. For ("A", "B") it gives entries for q124-1 and q124-2, and with
     * no choices it gives [].
     */
    static String answers(String... chosen) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < chosen.length; i++) {
            b.append(i == 0 ? "" : ",").append("{\"versionId\":\"q124-").append(i + 1).append("\",\"answers\":[{\"sid\":1,\"content\":\"").append(chosen[i]).append("\",\"answerType\":1}]}");
        }
        return b.append("]").toString();
    }

    /** A pupil of class 701 with the trial opens the paper, whose page submits A, B and C before it asks for the paper (GetOnlineExamination). Gives the pupil's mobile. */
    static String paperSubmittedAtOnce(String realName) {
        String mobile = takeTheTrial(joinClasses(register(realName), "CL701"));
        String workId = server().publishWork(701, "在线作答", "1003", "31", 124, "v1003-31-124", "Starter Unit 1 在线作答");
        OnlineAnswerCordovaActivity page = openWork(mobile, workId, OnlineAnswerCordovaActivity.class);
        // The submit is the first page call, made before any GetOnlineExamination, and the method
        // returns without waiting for the server.
        pageCalls(page, "SubmitOnlineAnswer", submit(0, answers("A", "B", "C")));
        return mobile;
    }

    /**
     * Wraps a submit in the page-call shape: a JSON array holding one string, which is the quoted
     * object with remainNum as a string and answers as a nested JSON string. For example,
     * submit(1, answers("A", "B")) is what brings up the unfinished warning below.
     */
    static String submit(int remain, String answers) {
        JsonObject j = new JsonObject();
        j.addProperty("remainNum", String.valueOf(remain));
        j.addProperty("answers", answers);
        return "[" + org.json.JSONObject.quote(j.toString()) + "]";
    }

    @Test
    public void thePaperOfAWorkOpensFromTheHomeworkListAndIsScoredAgainstItsAnswers() {
        String mobile = takeTheTrial(joinClasses(register("答题"), "CL701"));
        long me = server().userIdOf(mobile);
        String workId = server().publishWork(701, "在线作答", "1003", "31", 124, "v1003-31-124", "Starter Unit 1 在线作答");
        phoneReady();
        HomeWorkFragment list = homeworkTab(signIn(mobile, "123456"));
        // A grade widget, refreshed after the submit to check its count.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widget = widgets.createWidget(MyGradeWidgetProvider.class, R.layout.mygradewidgetlayout);
        h5PagesUnpacked();
        OnlineAnswerCordovaActivity page = tapWork(list, workId, OnlineAnswerCordovaActivity.class);
        // The resubmit button must stay hidden while no submit has failed.
        assertFalse("重新提交 waits for a failed submit", page.findViewById(R.id.btn_submit_again).isShown());
        String html = pageLoaded(webViewOf(page));
        // The page must call all four names, or the calls made below would not match the real
        // page.
        for (String call : new String[]{"GetOnlineExamination", "GetOnlineAnswer", "SetOnlineAnswer", "SubmitOnlineAnswer"}) assertTrue(call, html.contains(call));

        String paper = answerTo(page, pageCalls(page, "GetOnlineExamination", "[\"{}\"]")).replace("\\\"", "\"");
        // The paper handed over is a work (isWork 1) whose questions run up to q124-3 and total
        // 30.
        assertTrue(paper, paper.contains("\"ref_score\":30") && paper.contains("q124-3") && paper.contains("\"isWork\":1"));
        int before = server().submissions(me).size();
        // remainNum 1 marks the paper unfinished, so a warning shows and nothing reaches the
        // server, as the count check proves.
        pageCalls(page, "SubmitOnlineAnswer", submit(1, answers("A", "B")));
        waitUntil("the unfinished warning", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, server().submissions(me).size());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // Worked example: A, B, A against the right answers A, B, C gets two of three 10-point
        // questions, which is 20 of 30.
        pageCalls(page, "SubmitOnlineAnswer", submit(0, answers("A", "B", "A")));
        OnlineAnswerResultActivity result = next(OnlineAnswerResultActivity.class);
        JsonObject sent = JsonParser.parseString(server().submissions(me).get(before)).getAsJsonObject();
        assertEquals(workId, sent.get("workId").getAsString());
        assertEquals("two of three right", 20f, sent.get("actualScore").getAsFloat(), 0.01f);
        TextView shown = result.findViewById(R.id.tx_score_result);
        // The score may show as 20 or 20.0, so a pattern accepts both.
        runUntil("the score shown", () -> shown.getText().toString().matches("20(\\.0)?"));
        assertEquals("the paper's own total", "30分", ((TextView) result.findViewById(R.id.tx_work_score)).getText().toString());

        // The submission carries the online-answer resource type defined in ModuleContent.
        assertEquals("the package's type", ModuleContent.ResourceType.RESOURCE_TYPE_ONLINE_ANSWER, sent.get("resourceType").getAsString());
        PadWidgetsTest.tapOnWidget(widgets, widget, R.id.refresh_img);
        // After a refresh, the widget's online grade count reads 1, for the one paper submitted.
        waitUntil("the grade widget counting the paper", () -> "1".equals(PadWidgetsTest.text(widgets.getViewFor(widget), R.id.onlinegrade_num)));

        // The list must have reloaded the work with a submit count above zero before its row can
        // show the score.
        runUntil("the work listed done", () -> index(list, workId) >= 0 && list.myWorks.get(index(list, workId)).getWorkContents().get(0).getSubmitCount() > 0);
        android.view.View content = row(row(list.getView().findViewById(R.id.my_work_exlistv), index(list, workId)).findViewById(R.id.work_content_list), 0);
        // The row shows the score over the paper's total, 20/30.
        assertEquals("out of the paper's total", "20/30", ((TextView) content.findViewById(R.id.work_fen_shu)).getText().toString());
        tapContent(list, workId);
        tapItem(DoneHomeworkTest.menu(), 1); // 查看详情
        LearnRecordH5Activity detail = next(LearnRecordH5Activity.class);
        // The detail screen opens the server's work detail H5 page.
        assertTrue(shadowOf(detail.webView).getLastLoadedUrl().startsWith(server().baseUrl() + "/h5/studyrecord/workdetail.html#"));
        assertTrue(pageLoaded(detail.webView).contains("detail(share)"));
    }

    @Test
    public void answersSubmittedBeforeThePaperIsReadAreKept() {
        // paperSubmittedAtOnce returns before the submit is handled, hence the wait.
        long me = server().userIdOf(paperSubmittedAtOnce("先交"));
        waitUntil("the paper submitted", () -> !server().submissions(me).isEmpty());
        // A, B and C are all right, so the kept submission scores the full 30.
        assertEquals("all three right", 30f, JsonParser.parseString(server().submissions(me).get(0)).getAsJsonObject().get("actualScore").getAsFloat(), 0.01f);
    }

    @Test
    public void aPaperSubmittedWhileTheScreenIsOffClosesWhenTheServerAnswers() {
        String mobile = takeTheTrial(joinClasses(register("息屏"), "CL701"));
        String workId = server().publishWork(701, "在线作答", "1003", "31", 124, "v1003-31-124", "Starter Unit 1 在线作答");
        tapContent(homeworkList(mobile), workId);
        // Built from the recorded intent here, so the test holds the controller and can pause and
        // stop the screen.
        ActivityController<OnlineAnswerCordovaActivity> page = Robolectric.buildActivity(OnlineAnswerCordovaActivity.class, nextIntent(OnlineAnswerCordovaActivity.class)).setup();
        pageCalls(page.get(), "SubmitOnlineAnswer", submit(0, answers("A", "B", "C")));
        page.pause().stop(); // the screen goes off before the server's answer is handled
        // Passes only if the screen finishes even though it was stopped when the server's answer
        // came.
        waitUntil("the submitting screen closed", () -> page.get().isFinishing());
    }
}
