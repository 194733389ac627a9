/*
 * Builds the result page of a word follow-read by hand. "hello" has a 1000 ms reading and "bye"
 * has only silence, each stored as a WAV take with score -1 for unscored. Submitting scores both
 * takes from their files and sends the rounded mean. Re-reading a row in a follow-read and handing
 * its result back replaces that row's score.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.StringUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordItemBean;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordResultActivity;
import com.obsavik.epaper.modules.me.ui.WordFollowingActivity;
import com.obsavik.epaper.modules.me.ui.WordFollowingCompleteActivity;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RereadWordResultTest extends ReadingJobTest {
    /** The result page of a follow-read of "hello" (read) and "bye" (silence), both takes left unscored (score -1). */
    static RereadWordResultActivity unscoredResult() throws Exception {
        // A fresh uuid per call gives each result its own take folder and key, so takes from
        // earlier tests can't be picked up.
        String uuid = "reread-" + System.nanoTime();
        DownLoadInfo info = new DownLoadInfo();
        info.setBookId("1001");
        info.setChapterId("111");
        info.setModuleId("10");
        info.setVersionId("v1001-111-10");
        ArrayList<WordDetail2> words = new ArrayList<>();
        ArrayList<AnswerRecorder> takes = new ArrayList<>();
        ArrayList<WorkAnswers<RepeatAnswerInfo>> answers = new ArrayList<>();
        // Each row holds an id, a word, a syllable split and voiced milliseconds. 0 ms writes only
        // the second of room noise.
        String[][] read = {{"r1", "hello", "hel-lo", "1000"}, {"r2", "bye", "bye", "0"}};
        for (String[] w : read) {
            WordDetail2 d = new WordDetail2();
            d.setwId(w[0]);
            d.setWords(w[1]);
            d.setSyllable(w[2]);
            words.add(d);
            // The take is named by the uuid plus the word's MD5, inside the folder derived from
            // the same uuid the page is opened with.
            File take = new File(ESystem.getAnswersUserIdMediaOpusPathWord(uuid), uuid + StringUtils.md5(w[1]));
            recordedTake(take, Integer.parseInt(w[3]));
            AnswerRecorder r = new AnswerRecorder();
            r.setwId(w[0]);
            // -1 marks a take the oral engine left unscored.
            r.setScore(-1);
            r.setSoundUrl(take.getPath());
            takes.add(r);
            WorkAnswers<RepeatAnswerInfo> a = new WorkAnswers<>();
            // Each answer carries its word's id as versionId, pairing it with its word and take.
            a.setVersionId(w[0]);
            // List.of is immutable, so it is copied into an ArrayList that the page's code can
            // change.
            a.setAnswers(new ArrayList<>(List.of(new RepeatAnswerInfo())));
            answers.add(a);
        }
        Answer answer = new Answer();
        answer.setWorkId("");
        answer.setResourceName("Lesson 1 单词跟读");
        // The uuid is saved under the key RepeatKeyUtil derives for this package, so a lookup
        // through that key finds these takes.
        CWSys.setSharedString(RepeatKeyUtil.getWordUuidSaveKey(info, null, 0, "", 0), uuid);
        // The follow-read opens this result with takes the oral engine left unscored (score -1) when scoring failed: opened as that jump would.
        EJumpManager.jumpToRereadWordResultActivity(R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), null, answers, takes, words, uuid,
                answer, info, null, 0, null, 0, 0, 0, false, true);
        // The page the jump started.
        return next(RereadWordResultActivity.class);
    }

    @Test
    public void unscoredWordsAreScoredFromTheirRecordingsBeforeTheSubmit() throws Exception {
        long me = signInPupil();
        RereadWordResultActivity result = unscoredResult();
        // The count before submitting, so exactly one new submission can be found.
        int before = server().submissions(me).size();
        tap(result.commit_homework_btn);
        WordFollowingCompleteActivity done = next(WordFollowingCompleteActivity.class);
        ListView list = result.findViewById(R.id.reread_word_result_lv);
        // Scores are read from the list's items after the submit, when the unscored takes have
        // been scored.
        int hello = ((RereadWordItemBean) list.getAdapter().getItem(0)).getScore(), bye = ((RereadWordItemBean) list.getAdapter().getItem(1)).getScore();
        assertTrue(hello + " for a clear reading", hello >= 60);
        assertTrue(bye + " for silence", bye < 20);
        assertEquals(before + 1, server().submissions(me).size());
        String sent = server().submissions(me).get(before);
        // The sent actualScore is the rounded mean. For example, 80 and 5 give 42.5, which
        // Math.round turns into 43.
        assertTrue(sent, sent.contains("\"actualScore\":" + Math.round((hello + bye) / 2.0f)));
        // The completion page shows that mean as a float, so 43 is shown as "43.0".
        assertEquals("the completion page shows the score sent", String.valueOf((float) Math.round((hello + bye) / 2.0f)),
                ((TextView) done.findViewById(R.id.tv_all_fenshu)).getText().toString());
    }

    @Test
    public void aWordReadAgainFromItsRowComesBackWithItsNewScore() throws Exception {
        long me = signInPupil();
        // Every played sound lasts 300 ms, so prompts and playback end quickly under the advanced
        // clock.
        shortSounds();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        RereadWordResultActivity result = unscoredResult();
        ListView list = result.findViewById(R.id.reread_word_result_lv);
        // the pupil has "bye" scored from its silent take, then taps its row again to read it once more
        tap(list.getChildAt(1).findViewById(R.id.word_result_lay));
        // The first tap scores the silent take from its file, which takes time, so the score is
        // polled until it is no longer -1.
        waitUntil("bye scored", () -> ((RereadWordItemBean) list.getAdapter().getItem(1)).getScore() != -1);
        // Set only now, so the next recorder that opens, the re-read's, hears a 1200 ms reading.
        microphoneHears(1200);
        // Upload count before the re-read, so exactly one more can be required.
        long sent = uploads();
        tap(list.getChildAt(1).findViewById(R.id.word_result_lay));
        WordFollowingActivity again = next(WordFollowingActivity.class);
        // The clock is advanced until the follow-read closes itself after its reading.
        runUntil("bye read again", again::isFinishing);
        assertEquals("the reading is sent to be scored", sent + 1, uploads());
        assertNull("the pupil is back on this result page", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Robolectric doesn't hand a finished activity's result back on its own, so the
        // follow-read's result is passed to the result page here.
        shadowOf(result).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // The row's text is read, since it shows the score the page took from the returned result.
        java.util.function.IntSupplier shown = () -> Integer.parseInt(((TextView) list.getChildAt(1).findViewById(R.id.score_tv)).getText().toString());
        runUntil("the new score shown", () -> shown.getAsInt() >= 60);
        int before = server().submissions(me).size();
        tap(result.commit_homework_btn);
        next(WordFollowingCompleteActivity.class);
        // "bye" is taken from the shown text, the score the submit must average.
        int hello = ((RereadWordItemBean) list.getAdapter().getItem(0)).getScore(), bye = shown.getAsInt();
        String json = server().submissions(me).get(before);
        assertTrue(json, json.contains("\"actualScore\":" + Math.round((hello + bye) / 2.0f)));
    }
}
