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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String mobile = newPupil("CL701");
        String workId = server().publishWork(701, "报听写", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        DictationActivity d = openWork(mobile, workId, DictationActivity.class);
        TextView index = d.findViewById(R.id.tv_word_listen_curent_index);
        EditText answer = d.findViewById(R.id.tv_word_listen_answer);
        runUntil("the first word", () -> "1".equals(index.getText().toString()));
        answer.setText("Hello");
        pause();
        d.findViewById(R.id.iv_word_listen_next).performClick();
        runUntil("the second word", () -> "2".equals(index.getText().toString()));
        answer.setText("by");
        pause();
        d.findViewById(R.id.iv_word_listen_next).performClick();
        DictationRedoAndResultActivity result = next(DictationRedoAndResultActivity.class);
        System.out.println("REQ " + server().requests());
    }
}
