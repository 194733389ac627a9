/*
 * Exercises exam works for a class the pupil joins by code. paper() uploads PAPER with a PUT to
 * the server's paper store, examWork publishes it to class 701, and tests open it as ExamActivity
 * from the homework list. They talk to its page through bridge calls and read submissions back
 * from server().submissions. The tests cover scoring and resending after a refused submit, and
 * reopening with the answer saved on exit. They also check that the download dialog is gone, that
 * an answer is resent after a restart, and that a work is submitted when a saved photo file has
 * since been deleted.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.exam.ExamActivity;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerResultActivity;
import com.obsavik.epaper.util.ESystem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ExamTest extends HomeworkJobTest {
    /** The teacher's exam: two choices of 5 points, right answers B and C. */
    static final String PAPER = "{\"ref_score\":10,\"parts\":[{\"children\":["
            + "{\"versionId\":\"e1\",\"qtype\":1,\"score\":5,\"children\":[],\"options\":[{\"id\":\"A\",\"isAnswer\":0},{\"id\":\"B\",\"isAnswer\":1}]},"
            + "{\"versionId\":\"e2\",\"qtype\":1,\"score\":5,\"children\":[],\"options\":[{\"id\":\"A\",\"isAnswer\":0},{\"id\":\"C\",\"isAnswer\":1}]}]}]}";

    /** Puts the teacher's exam where the server keeps papers; gives its versionId. */
    private static String paper() throws Exception {
        // The nanoTime suffix gives each call its own paper name, so papers on a shared server do
        // not overwrite each other.
        String version = "v-exam-" + System.nanoTime();
        HttpURLConnection put = (HttpURLConnection) new URL(server().baseUrl() + "/files/papers/" + version + ".json").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(PAPER.getBytes(StandardCharsets.UTF_8));
        // A 200 response confirms the store holds the paper before the work is published.
        assertEquals(200, put.getResponseCode());
        return version;
    }

    /** The paper (versionId) as a new exam work of class 701; gives its workId. */
    private static String examWork(String version) {
        return server().publishWork(701, "期中测试", "1003", "31", 124, version, "期中测试", true);
    }

    @Test
    public void theExamOfAWorkOpensFromItsRowFetchesThePaperAndItsScoreFollowsTheAnswersAlsoWhenSentAgainAfterAFailedSubmit() throws Exception {
        String mobile = joinClasses(register("考试"), "CL701");
        long me = server().userIdOf(mobile);
        String version = paper();
        String workId = examWork(version);
        ExamActivity exam = openWork(mobile, workId, ExamActivity.class);
        String html = pageLoaded(webViewOf(exam));
        assertTrue(html, html.contains("GetOnlineExamination") && html.contains("SubmitOnlineAnswer"));
        // The reply has its \" escapes turned back into quotes, so fields from PAPER, such as
        // ref_score 10, can be found along with isWork 1.
        String paper = answerTo(exam, pageCalls(exam, "GetOnlineExamination", "[\"{}\"]")).replace("\\\"", "\"");
        assertTrue(paper, paper.contains("\"ref_score\":10") && paper.contains("\"isWork\":1"));
        // The count before submitting is taken so that the resent submission can be found at index
        // before.
        int before = server().submissions(me).size();
        // e1 gets B (right) and e2 gets A (wrong), so the expected score is 5 of PAPER's 10.
        String done = "{\"remainNum\":\"0\",\"answers\":\"[{\\\"versionId\\\":\\\"e1\\\",\\\"answers\\\":[{\\\"sid\\\":1,\\\"content\\\":\\\"B\\\"}]},"
                + "{\\\"versionId\\\":\\\"e2\\\",\\\"answers\\\":[{\\\"sid\\\":1,\\\"content\\\":\\\"A\\\"}]}]\"}";
        // The first submit is refused, which makes the screen offer 重新提交 to resend.
        server().refuseNext("/v1/ework/submitWorkSign");
        pageCalls(exam, "SubmitOnlineAnswer", "[" + org.json.JSONObject.quote(done) + "]");
        tapText(exam, "重新提交");
        OnlineAnswerResultActivity result = next(OnlineAnswerResultActivity.class);
        JsonObject sent = JsonParser.parseString(server().submissions(me).get(before)).getAsJsonObject();
        assertEquals(workId, sent.get("workId").getAsString());
        assertEquals(version, sent.get("versionId").getAsString());
        assertEquals(10f, sent.get("workScore").getAsFloat(), 0.01f);
        assertEquals("one of two right", 5f, sent.get("actualScore").getAsFloat(), 0.01f);
        TextView shown = result.findViewById(R.id.tx_score_result);
        // The score may be shown as "5" or as "5.0".
        runUntil("the score shown", () -> shown.getText().toString().matches("5(\\.0)?"));
        assertEquals("10分", ((TextView) result.findViewById(R.id.tx_work_score)).getText().toString());
    }

    // Reopening an exam: the time counter kept on leaving and the callbackId kept on a failed submit share the answer's key.

    @Test
    public void anExamLeftThroughTheExitDialogReopensWithTheAnswerChosenBefore() throws Exception {
        String mobile = joinClasses(register("考试"), "CL701");
        String workId = examWork(paper());
        HomeWorkFragment list = homeworkList(mobile);
        ExamActivity exam = tapWork(list, workId, ExamActivity.class);
        // Only e1 is answered here, with remainNum "1".
        String chosen = "{\"remainNum\":\"1\",\"answers\":\"[{\\\"versionId\\\":\\\"e1\\\",\\\"answers\\\":[{\\\"sid\\\":1,\\\"content\\\":\\\"B\\\"}]}]\"}";
        // Leaving through the page brings up a confirm dialog. Confirming finishes the screen, and
        // the answer must be kept for the next open from the same list.
        pageCalls(exam, "ExitOnlineAnswer", "[" + JSONObject.quote(chosen) + "]");
        waitUntil("the exit dialog", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定退出本次作业吗？") != null);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(exam.isFinishing());
        ExamActivity again = tapWork(list, workId, ExamActivity.class);
        // All backslashes are stripped from the saved answer, so its nested JSON can be searched
        // as plain text.
        String saved = answerTo(again, pageCalls(again, "GetOnlineAnswer", "[\"{}\"]")).replace("\\", "");
        assertTrue(saved, saved.contains("\"versionId\":\"e1\"") && saved.contains("\"content\":\"B\""));
    }

    @Test
    public void theHomeworkListKeepsNoDownloadDialogOnceAnExamHasOpenedFromIt() throws Exception {
        String mobile = joinClasses(register("考试"), "CL701");
        String workId = examWork(paper());
        openWork(mobile, workId, ExamActivity.class);
        // An exam opens without a download: the "下载中" dialog the tap showed (not cancelable) must be gone with it.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof com.obsavik.mobilelib.widget.DownloadProgressBar && d.isShowing()));
    }

    @Test
    public void anExamWhoseSubmitFailedReopensOfferingToSubmitItAgain() throws Exception {
        String mobile = joinClasses(register("考试"), "CL701");
        long me = server().userIdOf(mobile);
        String workId = examWork(paper());
        ExamActivity exam = openWork(mobile, workId, ExamActivity.class);
        answerTo(exam, pageCalls(exam, "GetOnlineExamination", "[\"{}\"]"));
        String done = "{\"remainNum\":\"0\",\"answers\":\"[{\\\"versionId\\\":\\\"e1\\\",\\\"answers\\\":[{\\\"sid\\\":1,\\\"content\\\":\\\"B\\\"}]}]\"}";
        server().refuseNext("/v1/ework/submitWorkSign");
        pageCalls(exam, "SubmitOnlineAnswer", "[" + JSONObject.quote(done) + "]");
        // The resend button being shown marks that the submit failed.
        waitUntil("the submit failed", () -> exam.findViewById(R.id.btn_submit_again).isShown());
        // the pupil leaves the app and, started again, opens the work from the list
        ExamActivity again = tapWork(homeworkTab(signIn(mobile, "123456")), workId, ExamActivity.class);
        answerTo(again, pageCalls(again, "GetOnlineExamination", "[\"{}\"]"));
        tapText(again, "重新提交");
        next(OnlineAnswerResultActivity.class);
        // This account has not submitted before, so index 0 is the resent submission. The kept
        // answer has only e1 right, worth 5.
        JsonObject sent = JsonParser.parseString(server().submissions(me).get(0)).getAsJsonObject();
        assertEquals(workId, sent.get("workId").getAsString());
        assertEquals("the answer kept from the failed submit", 5f, sent.get("actualScore").getAsFloat(), 0.01f);
    }

    @Test
    public void anExamLeftWithTwoPhotosNotSentAndOneOfThemGoneSinceIsSubmittedWhenReopened() throws Exception {
        String mobile = joinClasses(register("考试"), "CL701");
        long me = server().userIdOf(mobile);
        String workId = examWork(paper());
        HomeWorkFragment list = homeworkList(mobile);
        ExamActivity exam = tapWork(list, workId, ExamActivity.class);
        // Uploads are refused while both answers are saved by hand, so each photo upload fails.
        // The finally block turns uploads back on for later tests.
        server().refuseUploads(true);
        try {
            saveAnswerByHand(exam, "e1");
            saveAnswerByHand(exam, "e2");
            // Two PUT requests to the picture path show that both uploads were attempted and
            // refused.
            waitUntil("both photos refused", () -> server().requests().stream().filter(r -> r.startsWith("PUT /files/work/picture/")).count() == 2);
            String chosen = "{\"remainNum\":\"1\",\"answers\":\"[{\\\"versionId\\\":\\\"e1\\\",\\\"answers\\\":[{\\\"sid\\\":1,\\\"content\\\":\\\"B\\\"}]}]\"}";
            pageCalls(exam, "ExitOnlineAnswer", "[" + JSONObject.quote(chosen) + "]");
            waitUntil("the exit dialog", () -> ShadowDialog.getLatestDialog() != null
                    && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定退出本次作业吗？") != null);
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        } finally {
            server().refuseUploads(false);
        }
        // The assertion also checks that the second photo was kept on disk before it is deleted.
        assertTrue(new File(ESystem.getAnswersImagesPath("OnlineAnswerPic"), "e2.png").delete()); // the second photo is gone since
        ExamActivity again = tapWork(list, workId, ExamActivity.class);
        answerTo(again, pageCalls(again, "GetOnlineExamination", "[\"{}\"]"));
        String done = "{\"remainNum\":\"0\",\"answers\":\"[{\\\"versionId\\\":\\\"e1\\\",\\\"answers\\\":[{\\\"sid\\\":1,\\\"content\\\":\\\"B\\\"}]}]\"}";
        pageCalls(again, "SubmitOnlineAnswer", "[" + JSONObject.quote(done) + "]");
        // Exactly one submission must arrive even though one saved photo is missing.
        runUntil("the answer submitted", () -> server().submissions(me).size() == 1);
    }
}
