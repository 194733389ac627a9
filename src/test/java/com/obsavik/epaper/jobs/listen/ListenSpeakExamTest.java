package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.DoneHomeworkTest;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.ui.ListenSpeakResultActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.LswRedoActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.NewListenSpeakActivity;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;

import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ListenSpeakExamTest extends HomeworkJobTest {
    /** A voice into the microphone: 150 ms of silence, then a 300 Hz tone of this amplitude, delivered at the real rate. */
    static void speak(int amplitude) {
        ShadowAudioRecord.setSourceProvider(ar -> new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) a[off + i] = (short) (t < 2400 ? 0 : amplitude * Math.sin(2 * Math.PI * 300 * t / 16000.0));
                try {
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Waits out the exam, submits from the review page; gives the score the server gave and the result screen shows. */
    static float submit(NewListenSpeakActivity exam, String mobile) {
        return scored(commit(exam).get(), mobile);
    }

    /** Waits out the exam and submits from the review page; gives the result screen it opens. */
    static ActivityController<ListenSpeakResultActivity> commit(NewListenSpeakActivity exam) {
        runUntil("the exam over", exam::isFinishing);
        tap(next(LswRedoActivity.class).findViewById(R.id.btn_commit_homework));
        return Robolectric.buildActivity(ListenSpeakResultActivity.class, nextIntent(ListenSpeakResultActivity.class)).setup();
    }

    static float scored(ListenSpeakResultActivity result, String mobile) {
        long pupil = server().userIdOf(mobile);
        waitUntil("the answers submitted", () -> !server().submissions(pupil).isEmpty());
        JsonObject sent = JsonParser.parseString(server().submissions(pupil).get(0)).getAsJsonObject();
        assertEquals(15, sent.get("moduleId").getAsInt());
        float score = sent.get("actualScore").getAsFloat();
        TextView shown = result.findViewById(R.id.tx_score_result);
        runUntil("the server's score shown", () -> shown.getText().toString().equals(MeUtil.formatScore(score)));
        return score;
    }

    @Test
    public void theExamIsHeardAnsweredAloudSubmittedAndScoredByTheServer() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "听说模考", "1003", "31", 15, "v1003-31-15", "Starter Unit 1 听说模考");
        speak(8000);
        phoneReady();
        HomeWorkFragment list = homeworkTab(signIn(mobile, "123456"));
        h5PagesUnpacked(); // as openWork waits
        float score = submit(tapWork(list, workId, NewListenSpeakActivity.class), mobile);
        assertTrue("scored from the recording of the one 10-point question: " + score, score > 0 && score < 10);
        runUntil("the work listed done", () -> list.myWorks.get(index(list, workId)).getWorkContents().get(0).getSubmitCount() > 0);
        tapContent(list, workId);
        assertNotNull("the done work's menu offers its detail", withText(DoneHomeworkTest.menu(), list.getString(R.string.look_detail_correct)));
    }

    @Test
    public void aSelfPracticeOfTwoPartsGoesOnToTheSecondPartAndEnds() throws Exception {
        String mobile = register("测试");
        speak(8000);
        phoneReady();
        MainActivity main = signIn(mobile, "123456");
        h5PagesUnpacked();
        // The stand-in's exams have one part each: the chapter's package as its download leaves it, and beside it its read-aloud exam made two parts.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(server().file("packages/catalogue_1003_31.zip")))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(ESystem.getPackagesPath(), e.getName());
                f.getParentFile().mkdirs();
                if (!e.isDirectory()) Files.write(f.toPath(), in.readAllBytes());
            }
        }
        String one = Files.readString(new File(ESystem.getPackagesPath(), "catalogue_1003_31/resource/listen_1.json").toPath());
        JsonObject two = JsonParser.parseString(one).getAsJsonObject();
        two.getAsJsonArray("items").add(JsonParser.parseString(two.getAsJsonArray("items").get(0).toString().replace("q15-1", "q15-2a")));
        Files.writeString(new File(ESystem.getPackagesPath(), "catalogue_1003_31/resource/listen_two.json").toPath(), two.toString());
        DownLoadInfo info = new DownLoadInfo();
        info.setBookId("1003");
        info.setChapterId("31");
        Module module = new Gson().fromJson("{\"moduleInfo\":{\"moduleId\":15,\"cId\":\"31\"},\"resourceList\":[{\"versionId\":\"v1003-31-15t\",\"parentVersionId\":\"\","
                + "\"resourceFile\":\"catalogue_1003_31/resource/listen_two.json\",\"resourceName\":\"两段朗读\"}]}", Module.class);
        // The book's 听说模考 opens self-practice so (ServicePermissionJudgeUtil) once its service is valid, which the stand-in's is for no one.
        EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back, main, "0", info, module, 0, null, " ", "", 1, -1, null, 0, 0, false);
        NewListenSpeakActivity practice = next(NewListenSpeakActivity.class);
        runUntil("the practice over", practice::isFinishing);
        WebView w = LswRedoTest.web(next(LswRedoActivity.class).getWindow().getDecorView());
        String id = LswRedoTest.pageCalls(w, "getDoWorkInfo", "[\"{\\\"source\\\":3}\"]");
        waitUntil("the answers given to the page", () -> String.valueOf(shadowOf(w).getLastEvaluatedJavascript()).contains(id));
        String answers = shadowOf(w).getLastEvaluatedJavascript().replace("\\\"", "\"");
        assertTrue("both parts answered: " + answers, answers.contains("\"versionId\":\"q15-1\"") && answers.contains("\"versionId\":\"q15-2a\""));
    }
}
