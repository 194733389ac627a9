package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.modules.interactivetutorial.InteractiveTutorialCordovaActivity;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.modules.me.ui.ReadSettingActivity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InteractiveTutorialTest extends ReadingJobTest {
    static final String TUTORIAL = "{\"ref_score\":6,\"parts\":[{\"children\":[{\"qtype\":1,\"children\":[]},{\"qtype\":1,\"children\":[]}]}]}";

    @Test
    public void pupilReadsTheTutorialToTheEndAndItIsSubmittedAndItsDetailOpens() throws Exception {
        long me = signInPupil();
        DownLoadInfo info = storedPackage("1001", "111", "18", "Unit 1 互动教程", TUTORIAL);
        downloadServiceRunning();
        MeJumpManager.jumpToInteractiveTutorialCordovaActivity(Robolectric.setupActivity(ReadSettingActivity.class), null, null, info, 0, 0, 0, "0", 0, 23);
        InteractiveTutorialCordovaActivity page = next(InteractiveTutorialCordovaActivity.class);
        String tutorial = answerTo(page, pageCalls(page, "GetOnlineExamination", "[\"{}\"]")).replace("\\\"", "\"");
        assertTrue(tutorial, tutorial.contains("\"ref_score\":6"));
        int before = server().submissions(me).size();
        String read = "{\"remainNum\":\"0\",\"answers\":\"[{\\\"versionId\\\":\\\"t1\\\",\\\"answers\\\":[\\\"A\\\"]},{\\\"versionId\\\":\\\"t2\\\",\\\"answers\\\":[\\\"B\\\"]}]\"}";
        pageCalls(page, "IFinishedReading", "[" + org.json.JSONObject.quote(read) + "]");
        LearnRecordH5Activity detail = next(LearnRecordH5Activity.class);
        assertEquals(before + 1, server().submissions(me).size());
        String sent = server().submissions(me).get(before);
        assertTrue(sent, sent.contains(info.getVersionId()) && sent.contains("t2"));
        String url = detail.getIntent().getStringExtra("INTENT_FLAG_URL");
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/onlinePaper/itDetail.html#") && url.contains("versionId=" + info.getVersionId()) && url.contains("title=Unit%201"));
        assertTrue(page.isFinishing());
    }
}
