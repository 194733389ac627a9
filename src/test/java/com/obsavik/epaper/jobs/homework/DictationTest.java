/*
 * Drives dictation works and holds helpers that the other homework tests reuse. hear opens the
 * work from the homework list, types one answer per word as the word counter reaches it, then
 * waits for the result screen to list as many graded words as were typed. submit taps submit and
 * waits until the fake server's submissions for the pupil mention the work id, and dictate runs
 * hear and then submit. The tests check what the server received, the upload speed note and the
 * score page. They also check that a submit the server refuses as already taken still keeps the
 * score page.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dictation.ui.DictationActivity;
import com.obsavik.epaper.modules.dictation.ui.DictationRedoAndResultActivity;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;

import org.junit.Test;

public class DictationTest extends HomeworkJobTest {
    /** From the homework list, hears the words of a dictation work, types these answers and submits; gives the result screen. */
    static DictationRedoAndResultActivity dictate(String mobile, String workId, String... typed) {
        DictationRedoAndResultActivity result = hear(mobile, workId, typed);
        submit(result, mobile, workId);
        return result;
    }

    /** As dictate, up to the graded words on the result screen (not submitted). */
    static DictationRedoAndResultActivity hear(String mobile, String workId, String... typed) {
        DictationActivity d = openWork(mobile, workId, DictationActivity.class);
        TextView index = d.findViewById(R.id.tv_word_listen_curent_index);
        EditText answer = d.findViewById(R.id.tv_word_listen_answer);
        for (int i = 0; i < typed.length; i++) {
            String no = String.valueOf(i + 1);
            // The counter shows the 1-based word number. runUntil moves the clock on until it
            // reads, say, "2" before the second answer is typed, so that no answer lands on the
            // wrong word.
            runUntil("word " + no, () -> no.equals(index.getText().toString()));
            answer.setText(typed[i]);
            pause();
            // After the last word, this tap leads on to the result screen that next expects.
            tap(d.findViewById(R.id.iv_word_listen_next));
        }
        DictationRedoAndResultActivity result = next(DictationRedoAndResultActivity.class);
        ListView words = result.findViewById(R.id.redo_word_result_lv);
        // The count must equal typed.length exactly: typing two answers gives two graded rows.
        waitUntil("the graded words", () -> words.getAdapter() != null && words.getAdapter().getCount() == typed.length);
        return result;
    }

    /** Taps submit on the result screen and waits for the server to have the work's answers. */
    static void submit(DictationRedoAndResultActivity result, String mobile, String workId) {
        pause();
        tap(result.findViewById(R.id.commit_homework_btn));
        // The pupil's server id is looked up once, outside the polled lambda.
        long pupil = server().userIdOf(mobile);
        // A submission counts as soon as its text contains the work id, so other works'
        // submissions by the same pupil do not matter.
        waitUntil("the answers submitted", () -> server().submissions(pupil).stream().anyMatch(s -> s.contains(workId)));
    }

    @Test
    public void wordsAreHeardTypedGradedLocallyAndSubmitted() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "报听写", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        DictationRedoAndResultActivity result = hear(mobile, workId, "Hello!", "by");
        submit(result, mobile, workId);
        TextView speed = result.findViewById(R.id.tx_upload_progress);
        waitUntil("the upload speed", () -> speed.getText().length() > 0);
        // The pattern allows any whole number of KB/s but fixes the remaining time at 2 seconds.
        assertTrue(speed.getText().toString(), speed.getText().toString().matches("上传速度\\d+KB/s，剩余约2秒"));
        JsonObject sent = JsonParser.parseString(server().submissions(server().userIdOf(mobile)).get(0)).getAsJsonObject();
        assertEquals(workId, sent.get("workId").getAsString());
        assertEquals(30, sent.get("moduleId").getAsInt());
        JsonArray graded = sent.getAsJsonArray("workAnswers");
        // Index 0 is the first typed answer, "Hello!", and index 1 is "by".
        assertEquals("case and punctuation do not count", WorkAnswers.Assess.ASSESS_CORRECT, graded.get(0).getAsJsonObject().get("assess").getAsInt());
        assertEquals(WorkAnswers.Assess.ASSESS_ERROR, graded.get(1).getAsJsonObject().get("assess").getAsInt());
        // One right word out of two gives 50.
        assertEquals(50f, sent.get("actualScore").getAsFloat(), 0.01f);
        runUntil("the score page", () -> result.findViewById(R.id.ll_check_detail).isShown());
        tap(result.findViewById(R.id.ll_check_detail));
        assertTrue(pageLoaded(webViewOf(next(LearnRecordH5Activity.class))).contains("detail(share)"));
    }

    @Test
    public void aWorkTheServerHasAlreadyTakenKeepsItsScorePage() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "报听写", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        DictationRedoAndResultActivity result = hear(mobile, workId, "Hello!", "by");
        // The next submitWorkSign call is answered with code 105 and 作业已提交, so the submit below
        // meets that reply.
        server().refuseNext("/v1/ework/submitWorkSign", 105, "作业已提交");
        pause();
        tap(result.findViewById(R.id.commit_homework_btn));
        runUntil("the score page", () -> result.findViewById(R.id.ll_check_detail).isShown());
        // Moving the clock on by 31 seconds lets pending timers fire before the score page is
        // checked again.
        passTime(31000);
        assertTrue("the score page stays", result.findViewById(R.id.ll_check_detail).isShown());
        assertFalse("no failure over it", result.findViewById(R.id.submit_fail).isShown());
    }
}
