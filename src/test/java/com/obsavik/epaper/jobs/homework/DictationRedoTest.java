/*
 * Checks the redo path of a dictation. The pupil hears a two-word work and types "hello" and "by".
 * On the result screen, tapping the first row starts nothing, while tapping the second opens
 * DictationActivity for it. Typing "bye" there and finishing returns a result that the test hands
 * back to the result screen. The row must then read 2.bye, and the submission must grade the
 * second word correct with a score of 100.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Test;

public class DictationRedoTest extends HomeworkJobTest {
    @Test
    public void aWrongWordIsRedoneRightThenTheWorkSubmittedInFull() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "报听写重做", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        DictationRedoAndResultActivity result = DictationTest.hear(mobile, workId, "hello", "by");
        ListView words = result.findViewById(R.id.redo_word_result_lv);
        pause();
        tap(row(words, 0).findViewById(R.id.rl_container));
        // Both rows are tapped in turn, and each tap follows a pause so that neither is swallowed
        // by the double-tap guard.
        tap(row(words, 1).findViewById(R.id.rl_container));
        DictationActivity redo = next(DictationActivity.class);
        // Once the redo screen has been taken, no other started screen may remain, which shows
        // that the tap on the first row started nothing.
        assertEquals("a right word is not redone", null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) redo.findViewById(R.id.tv_word_listen_answer)).setText("bye");
        pause();
        tapText(redo, "完成");
        waitUntil("the redo closed", redo::isFinishing);
        // receiveResult delivers the redo's result code and intent to the result screen as
        // onActivityResult, so the row update follows the path a real return from the redo would
        // take.
        shadowOf(result).receiveResult(redo.getIntent(), shadowOf(redo).getResultCode(), shadowOf(redo).getResultIntent());
        TextView second = row(words, 1).findViewById(R.id.tv_word);
        assertEquals("2.bye", second.getText().toString());

        // Before any submit has been tried, the retry button must not show.
        assertFalse("重新提交 waits for a failed submit", result.findViewById(R.id.retry_submit_bt).isShown());
        DictationTest.submit(result, mobile, workId);
        assertFalse("提交作业 goes with the words once submitted", result.findViewById(R.id.commit_homework_btn).isShown());
        JsonObject sent = JsonParser.parseString(server().submissions(server().userIdOf(mobile)).get(0)).getAsJsonObject();
        JsonArray graded = sent.getAsJsonArray("workAnswers");
        // Index 1 is the redone word, now typed as "bye".
        assertEquals(WorkAnswers.Assess.ASSESS_CORRECT, graded.get(1).getAsJsonObject().get("assess").getAsInt());
        // With both words counted right after the redo, the score rises from the 50 of one right
        // word in two to 100.
        assertEquals(100f, sent.get("actualScore").getAsFloat(), 0.01f);
    }
}
