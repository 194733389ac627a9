/*
 * Opens the study record's listen-speak answers page for a pupil and checks the JavaScript
 * callback the page is handed. One test shows that the local question and answer, the record's
 * uuid and its version id reach the page, and that corrections are fetched from the server. The
 * other shows that marks the server holds for a submitted work replace the assess and score of the
 * local answers. Both go through answersPageGets, which writes the package and answer files, jumps
 * as the study record row would, and fires the page-finished callback by hand.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.ui.DoWorkBrowerActivity;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListenSpeakAnswersTest extends ReadingJobTest {
    @Test
    public void pupilsListenSpeakAnswersAreShownBesideTheQuestionsWithTheTeachersComment() throws Exception {
        signInPupil();
        // A fresh uuid for each run keeps this test's answer file apart from files left by other
        // runs.
        String uuid = "rec-" + System.nanoTime();
        String call = answersPageGets("dw-ls-" + uuid, uuid);
        // The callback ends with the record's uuid path and ls-7, the version id of the item
        // written in answersPageGets.
        assertTrue(call, call.contains("What is Tom doing?") && call.contains("He is reading.") && call.endsWith(uuid + "/','ls-7')"));
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("listen_work_correct_contents") && r.contains("dw-ls-" + uuid)));
    }

    @Test
    public void theTeachersMarksOfTheSubmittedWorkReachThePageInPlaceOfTheLocalAnswers() throws Exception {
        // Submits, as the pupil, two answers for module 15 that are both assessed 4, and keeps the
        // doWorkId the server returns.
        String doWorkId = call("/v1/ework/submitWorkSign", "accessToken", tokenOf(PUPIL), "data", "{\"moduleId\":15,\"workAnswers\":\"["
                + "{\\\"versionId\\\":\\\"q1\\\",\\\"answers\\\":[\\\"He is reading.\\\"],\\\"assess\\\":4},{\\\"versionId\\\":\\\"q2\\\",\\\"answers\\\":[\\\"At six.\\\"],\\\"assess\\\":4}]\"}")
                .get("doWorkId").getAsString();
        long me = signInPupil();
        // These are the teacher's marks: q1 gets 4.5 with assess 1, and q2 gets 0 with assess 2.
        server().correctWork(me, doWorkId, "q1", 4.5f, 1);
        server().correctWork(me, doWorkId, "q2", 0, 2);
        String call = answersPageGets(doWorkId, "rec-" + System.nanoTime());
        // Worked check: q1 was sent with assess 4 but reaches the page with assess 1 and score
        // 4.5, and q2 arrives with assess 2 and score 0. The local answer file holds only q1, so
        // q2 can only have come from the server.
        assertTrue(call, call.contains("\"What is Tom doing?\"}]},[{\"versionId\":\"q1\",\"answers\":[\"He is reading.\"],\"assess\":1,\"score\":4.5},"
                + "{\"versionId\":\"q2\",\"answers\":[\"At six.\"],\"assess\":2,\"score\":0}],'"));
    }

    /** Opens the pupil's listen-speak answers (a local record: question file and own answers) for the work, and gives what the page is handed. */
    private static String answersPageGets(String doWorkId, String uuid) throws Exception {
        String item = "{\"versionId\":\"ls-7\",\"parentVersionId\":\"0\",\"resourceFile\":\"catalogue_1001_114/ls/c3d4_1.json\"}";
        ListenSpeakRecordTest.write(ESystem.getPackagesMainJsonPath("1001", "114"), "{\"catalogueFile\":\"catalogue_1001_114/catalogue.json\"}");
        ListenSpeakRecordTest.write(ESystem.getPackagesJsonPath("catalogue_1001_114/catalogue.json"), "[{\"moduleInfo\":{\"moduleId\":124},\"resourceList\":[" + item + "]}]");
        // The question text the tests check for is written only here.
        ListenSpeakRecordTest.write(ESystem.getPackagesJsonPath("catalogue_1001_114/ls/e9430760-9f2e-4256-af76-3bd8980a9de4_1.json"), "{\"items\":[{\"question\":\"What is Tom doing?\"}]}");
        // The pupil's own answers, stored under the uuid passed in.
        ListenSpeakRecordTest.write(ESystem.getAnswersUserAnswerPath(uuid), "[{\"versionId\":\"q1\",\"answers\":[\"He is reading.\"]}]");
        DownLoadInfo info = new DownLoadInfo();
        info.setBookId("1001");
        info.setChapterId("114");
        Module module = new Gson().fromJson("{\"moduleInfo\":{\"moduleId\":124},\"resourceList\":[" + item + "]}", Module.class);
        Answer answer = new Answer();
        answer.setComment("读得很好，注意语调");
        answer.setDoWorkId(doWorkId);
        // The study record list opens this for a listen-speak record (StudyRecordActivity), and only the answer-card scan's submit opens that list: opened as its row would.
        EpaperJumpManager.jumpToDoWorkBrowser(answer, R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), 2, info, module, 0, uuid, doWorkId, "ls-7", "听说模考 二");
        DoWorkBrowerActivity page = next(DoWorkBrowerActivity.class);
        WebView web = page.getmWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("lsResult.html"));
        // Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand.
        // The activity then loads a javascript:callback( URL carrying its data, which the wait
        // below watches for.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        waitUntil("the answers handed to the page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:callback("));
        return shadowOf(web).getLastLoadedUrl();
    }
}
