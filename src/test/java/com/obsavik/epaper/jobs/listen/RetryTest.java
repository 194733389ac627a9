/*
 * Robolectric tests of the retry screen for failed listen-and-speak answers. Each test builds
 * failed voice answers with recorded() and hands them to ListenSpeakRetryActivity in the
 * "INTENT_FLAG_OBJ_LIST" extra. The first test checks the failure count label, and that a retry
 * uploads only answers whose audio file exists, using uploads() to count requests in the server's
 * log. The second test checks that the failed question numbers are shown in one list row.
 * HomeworkJobTest supplies the pupil setup, the server, taps and polling.
 */
package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.ui.listenspeak.ListenSpeakRetryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RetryTest extends HomeworkJobTest {
    /**
     * Builds one failed voice answer with reference score 10 and a single AnswerContent that holds
     * the file path and the reference text. Every answer shares the session id "retry-session".
     * The contents are copied into an ArrayList because List.of alone gives an immutable list.
     */
    static LswAnswer recorded(String versionId, File voice) {
        LswAnswer a = new LswAnswer();
        a.setVersionId(versionId);
        a.setWorkSaveUUid("retry-session");
        a.setAnswerType(Questions.AnswerType.QUESTION_TYPE_VOICE);
        a.setRefScore(10);
        AnswerContent c = new AnswerContent();
        c.setContent(voice.getPath());
        c.setRefAnswer("Hello world");
        a.setAnswerContents(new ArrayList<>(List.of(c)));
        return a;
    }

    /**
     * Counts every logged request whose text contains the correction endpoint, including requests
     * made before the test acts. Callers therefore compare a count taken before the action with
     * one taken after it.
     */
    static long uploads() {
        return server().requests().stream().filter(r -> r.contains("/v1/ts/listenfile/correct")).count();
    }

    @Test
    public void failedRecordingsAreUploadedAgainAndAMissingOneStaysFailed() throws Exception {
        newPupil("测试");
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "q1.mp3");
        // Only q1 gets real audio, the server's "word.mp3" bytes written to the cache. q2 points
        // at "lost.mp3", which nothing writes, so it stays a missing recording.
        Files.write(voice.toPath(), server().file("word.mp3"));
        ArrayList<LswAnswer> failed = new ArrayList<>(List.of(recorded("q1", voice), recorded("q2", new File(voice.getParent(), "lost.mp3"))));
        // Nothing opens the retry page (jumpToRetryPage has no caller): it opens as that intent would.
        ListenSpeakRetryActivity retry = Robolectric.buildActivity(ListenSpeakRetryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListenSpeakRetryActivity.class).putExtra("INTENT_FLAG_OBJ_LIST", failed)).setup().get();
        TextView count = retry.findViewById(R.id.tx_fail_question_count);
        // Two answers are passed in, so the label reads "2".
        assertEquals("2 题评测失败", count.getText().toString());
        // The baseline is taken after the screen is set up, so only requests caused by the retry
        // tap add to the difference.
        long before = uploads();
        tap(retry.findViewById(R.id.btn_retry_evaluate_score));
        // The count drops from 2 to 1 once q1 has been re-scored and q2 remains failed.
        waitUntil("the retry over", () -> count.getText().toString().equals("1 题评测失败"));
        assertEquals("only the recording that exists is sent", before + 1, uploads());
        assertFalse("a failure remains: the screen stays", retry.isFinishing());
    }

    @Test
    public void theFailedQuestionsAreListedByTheirNumbers() throws Exception {
        newPupil("测试");
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "q1.mp3");
        // Both answers point at q1.mp3, which this test never writes; only the question numbers
        // matter here.
        ArrayList<LswAnswer> failed = new ArrayList<>(List.of(recorded("q1", voice), recorded("q2", voice)));
        failed.get(0).setQuesNo("1.1");
        failed.get(1).setQuesNo("1.2");
        ListenSpeakRetryActivity retry = Robolectric.buildActivity(ListenSpeakRetryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListenSpeakRetryActivity.class).putExtra("INTENT_FLAG_OBJ_LIST", failed)).setup().get();
        android.widget.ListView rows = retry.findViewById(R.id.list_view);
        // Both failed answers are shown together in a single list row.
        waitUntil("the row of numbers", () -> rows.getChildCount() == 1);
        android.view.ViewGroup numbers = rows.getChildAt(0).findViewById(R.id.hand_question_number);
        // There is one number cell per answer, in list order, so cell 1 belongs to the second
        // answer, "1.2".
        assertEquals(2, numbers.getChildCount());
        assertEquals("1.2", ((TextView) numbers.getChildAt(1).findViewById(R.id.tx_question_number)).getText().toString());
    }
}
