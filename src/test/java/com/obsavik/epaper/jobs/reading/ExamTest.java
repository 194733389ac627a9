package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.modules.exam.ExamActivity;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ExamTest extends ReadingJobTest {
    static final String PAPER = "{\"ref_score\":10,\"parts\":[{\"children\":[{\"qtype\":1,\"children\":[]}]}]}";

    @Test
    public void pupilFetchesTheExamPaperFromTheServerAndSubmitsIt() throws Exception {
        long me = signInPupil();
        String version = "v-exam-" + System.nanoTime();
        HttpURLConnection put = (HttpURLConnection) new URL(server().baseUrl() + "/files/papers/" + version + ".json").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(PAPER.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());
        WorkContents work = new WorkContents();
        work.setPackageId("1001");
        work.setcId("111");
        work.setModuleId(15);
        work.setVersionId(version);
        MeJumpManager.jumpToExamCordovaActivity(Robolectric.setupActivity(android.app.Activity.class), ExamActivity.FROM_HOME_WORK, "", 0, work, 0, 0);
        ExamActivity exam = next(ExamActivity.class);
        String paper = answerTo(exam, pageCalls(exam, "GetOnlineExamination", "[\"{}\"]")).replace("\\\"", "\"");
        assertTrue(paper, paper.contains("\"ref_score\":10") && paper.contains("\"isWork\":1"));
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/v1/Package/ExaminationDataForApp") && r.contains(version)));
        int before = server().submissions(me).size();
        String done = "{\"remainNum\":\"0\",\"answers\":\"[{\\\"versionId\\\":\\\"q1\\\",\\\"answers\\\":[\\\"B\\\"]}]\"}";
        pageCalls(exam, "SubmitOnlineAnswer", "[" + org.json.JSONObject.quote(done) + "]");
        next(OnlineAnswerResultActivity.class);
        assertEquals(before + 1, server().submissions(me).size());
        String sent = server().submissions(me).get(before);
        assertTrue(sent, sent.contains("\"workScore\":10") && sent.contains(version));
    }
}
