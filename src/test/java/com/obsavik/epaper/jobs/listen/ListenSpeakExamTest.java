/*
 * Shared steps for the listening-and-speaking exam: a fake microphone, tapping an option, and
 * finishing an exam through its review page to the result screen. scored() ties the server's
 * stored submission to the screen: it reads the n-th submission's actualScore and waits until the
 * result screen shows that score as MeUtil formats it, so tests assert on the server's figure. Two
 * tests here run a homework exam answered aloud and a two-part self-practice whose answers are
 * read back through the review page's web bridge.
 */
package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.DoneHomeworkTest;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.ui.ListenSpeakResultActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.LswRedoActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.NewListenSpeakActivity;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.ui.MainActivity;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

public class ListenSpeakExamTest extends HomeworkJobTest {
    /** A voice into the microphone: 150 ms of silence, then a 300 Hz tone of this amplitude, delivered at the real rate. */
    static void speak(int amplitude) {
        // Each AudioRecord gets its own source. t counts samples across reads, so the tone picks
        // up where the previous buffer ended.
        ShadowAudioRecord.setSourceProvider(ar -> new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInShortArray(short[] buffer, int off, int size, boolean blocking) {
                // At 16000 samples per second, the first 2400 samples are 150 ms of zeros. After
                // that, sample t is amplitude times sin(2π·300·t/16000), so amplitude 8000 stays
                // within short range and amplitude 0 gives silence throughout.
                for (int i = 0; i < size; i++, t++) buffer[off + i] = (short) (t < 2400 ? 0 : amplitude * Math.sin(2 * Math.PI * 300 * t / 16000.0));
                try {
                    // Sleeping for the buffer's duration paces delivery like a real microphone:
                    // 1600 samples wait 100 ms.
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag instead of dropping it; the read still reports
                    // the full size.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Once the exam shows the option of this text, taps it, as a pupil answers on the screen. */
    static void choose(Activity exam, String option) {
        runUntil("\"" + option + "\" shown", () -> withText(exam.getWindow().getDecorView(), option) != null);
        tapText(exam.getWindow().getDecorView(), option);
    }

    /** Waits out the exam, submits from the review page; gives the score the server gave and the result screen shows. */
    static float submit(NewListenSpeakActivity exam, String mobile) {
        return scored(commit(exam).get(), mobile);
    }

    /** Waits out the exam and submits from the review page; gives the result screen it opens. */
    static ActivityController<ListenSpeakResultActivity> commit(NewListenSpeakActivity exam) {
        runUntil("the exam over", exam::isFinishing);
        tap(next(LswRedoActivity.class).findViewById(R.id.btn_commit_homework));
        // setup() creates, starts and resumes the result screen from the intent the review page
        // sent. The controller is returned so callers can pause and resume that screen.
        return Robolectric.buildActivity(ListenSpeakResultActivity.class, nextIntent(ListenSpeakResultActivity.class)).setup();
    }

    static float scored(ListenSpeakResultActivity result, String mobile) {
        return scored(result, mobile, 0);
    }

    /** The pupil's n-th submission (from 0) has arrived, and the result screen shows the score the server gave it. */
    static float scored(ListenSpeakResultActivity result, String mobile, int n) {
        long pupil = server().userIdOf(mobile);
        // Submissions count from 0, so the n-th one exists once there are more than n.
        waitUntil("the answers submitted", () -> server().submissions(pupil).size() > n);
        JsonObject sent = JsonParser.parseString(server().submissions(pupil).get(n)).getAsJsonObject();
        // Every exam these tests publish is module 15, so a submission for any other module stops
        // the test here.
        assertEquals(15, sent.get("moduleId").getAsInt());
        float score = sent.get("actualScore").getAsFloat();
        TextView shown = result.findViewById(R.id.tx_score_result);
        // The screen's text must equal the server's score after the same formatting; a different
        // score on screen keeps this wait from ending.
        runUntil("the server's score shown", () -> shown.getText().toString().equals(MeUtil.formatScore(score)));
        return score;
    }

    @Test
    public void theExamIsHeardAnsweredAloudSubmittedAndScoredByTheServer() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "听说模考", "1003", "31", 15, "v1003-31-15", "Starter Unit 1 听说模考");
        // The tone is installed before the exam opens, so the exam's recording hears it.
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
    public void aSelfPracticeOfTwoPartsGoesOnToTheSecondPartAndEnds() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        phoneReady();
        MainActivity main = signIn(mobile, "123456");
        h5PagesUnpacked();
        ListView resources = starterUnit1Contents(main).findViewById(R.id.list_view);
        int[] at = {-1};
        // Each poll scans every adapter row and keeps the last index whose resource is the
        // two-part exam. The adapter is checked for null on each pass because the list may still
        // be empty when polling starts.
        waitUntil("the two-part exam listed", () -> {
            for (int i = 0; resources.getAdapter() != null && i < resources.getAdapter().getCount(); i++) {
                Object o = resources.getAdapter().getItem(i);
                if (o instanceof ModuleContent && "Starter Unit 1 两段对话".equals(((ModuleContent) o).getResourceName())) at[0] = i;
            }
            return at[0] >= 0;
        });
        pause();
        resources.setSelection(at[0]); // the pupil scrolls down to it
        tapItem(resources, at[0]);
        NewListenSpeakActivity practice = next(NewListenSpeakActivity.class);
        choose(practice, "At home");
        choose(practice, "At the zoo"); // the second part
        runUntil("the practice over", practice::isFinishing);
        WebView w = LswRedoTest.web(next(LswRedoActivity.class).getWindow().getDecorView());
        // Calls the review page's getDoWorkInfo with source 3, as its script would. The reply
        // comes back as evaluated JavaScript carrying the returned callback id.
        String id = LswRedoTest.pageCalls(w, "getDoWorkInfo", "[\"{\\\"source\\\":3}\"]");
        waitUntil("the answers given to the page", () -> String.valueOf(shadowOf(w).getLastEvaluatedJavascript()).contains(id));
        // The reply's JSON sits inside a quoted script string, so escaped quotes are undone before
        // the versionId pairs are matched.
        String answers = shadowOf(w).getLastEvaluatedJavascript().replace("\\\"", "\"");
        assertTrue("both parts answered: " + answers, answers.contains("\"versionId\":\"q15-4a\"") && answers.contains("\"versionId\":\"q15-4b\""));
    }
}
