package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerCordovaActivity;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerResultActivity;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OnlineAnswerTest extends ReadingJobTest {
    static final String PAPER = "{\"ref_score\":20,\"parts\":[{\"children\":[{\"qtype\":1,\"children\":[]},{\"qtype\":1,\"children\":[]}]}]}";

    @Test
    public void pupilAnswersTheH5PaperAndSubmitsIt() throws Exception {
        long me = signInPupil();
        DownLoadInfo info = storedPackage("1001", "111", "15", null, PAPER);
        downloadServiceRunning();
        MeJumpManager.jumpToOnlineAnswerCordovaActivity(Robolectric.setupActivity(android.app.Activity.class), null, null, info, 0, 0, "", 0, 0, 0, 0, null, 0);
        OnlineAnswerCordovaActivity page = next(OnlineAnswerCordovaActivity.class);
        String exam = answerTo(page, pageCalls(page, "GetOnlineExamination", "[\"{}\"]")).replace("\\\"", "\"");
        assertTrue(exam, exam.contains("\"ref_score\":20") && exam.contains("\"isWork\""));
        int before = server().submissions(me).size();
        String unfinished = "{\"remainNum\":\"1\",\"answers\":\"[{\\\"versionId\\\":\\\"q1\\\",\\\"answers\\\":[\\\"A\\\"]}]\"}";
        pageCalls(page, "SubmitOnlineAnswer", "[" + org.json.JSONObject.quote(unfinished) + "]");
        waitUntil("the unfinished warning", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, server().submissions(me).size());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        String done = "{\"remainNum\":\"0\",\"answers\":\"[{\\\"versionId\\\":\\\"q1\\\",\\\"answers\\\":[\\\"A\\\"]},{\\\"versionId\\\":\\\"q2\\\",\\\"answers\\\":[\\\"C\\\"]}]\"}";
        pageCalls(page, "SubmitOnlineAnswer", "[" + org.json.JSONObject.quote(done) + "]");
        OnlineAnswerResultActivity result = next(OnlineAnswerResultActivity.class);
        assertEquals(before + 1, server().submissions(me).size());
        String sent = server().submissions(me).get(before);
        assertTrue(sent, sent.contains("\"workScore\":20") && sent.contains("q2"));
    }
}
