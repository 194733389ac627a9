package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dictation.ui.DictationActivity;
import com.obsavik.epaper.modules.dictation.ui.DictationRedoAndResultActivity;

import org.junit.Test;

public class DictationTest extends HomeworkJobTest {
    @Test
    public void wordsAreHeardTypedGradedAndSubmitted() {
        String mobile = newPupil("CL701");
        String workId = server().publishWork(701, "报听写", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        DictationActivity d = openWork(mobile, workId, DictationActivity.class);
        TextView index = d.findViewById(R.id.tv_word_listen_curent_index);
        EditText answer = d.findViewById(R.id.tv_word_listen_answer);
        runUntil("the first word", () -> "1".equals(index.getText().toString()));
        answer.setText("Hello!");
        pause();
        d.findViewById(R.id.iv_word_listen_next).performClick();
        runUntil("the second word", () -> "2".equals(index.getText().toString()));
        answer.setText("by");
        pause();
        d.findViewById(R.id.iv_word_listen_next).performClick();
        DictationRedoAndResultActivity result = next(DictationRedoAndResultActivity.class);
        android.widget.ListView words = result.findViewById(R.id.redo_word_result_lv);
        waitUntil("the graded words", () -> words.getAdapter() != null && words.getAdapter().getCount() == 2);
        pause();
        result.findViewById(R.id.commit_homework_btn).performClick();
        long pupil = server().userIdOf(mobile);
        waitUntil("the answers submitted", () -> server().submissions(pupil).size() == 1);
        com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(server().submissions(pupil).get(0)).getAsJsonObject();
        assertEquals(workId, sent.get("workId").getAsString());
        assertEquals(30, sent.get("moduleId").getAsInt());
        com.google.gson.JsonArray graded = sent.getAsJsonArray("workAnswers");
        assertEquals(1, graded.get(0).getAsJsonObject().get("assess").getAsInt());
        assertEquals(2, graded.get(1).getAsJsonObject().get("assess").getAsInt());
        assertEquals(50f, sent.get("actualScore").getAsFloat(), 0.01f);
    }
}
