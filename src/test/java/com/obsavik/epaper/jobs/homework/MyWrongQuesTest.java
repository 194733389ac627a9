/*
 * Shows that a submitted record scored below full opens a wrong-question screen holding only its
 * wrong items. An answer with two questions goes through packSubmitAnswer as the app would send
 * it. The test then opens the learning records, finds the row for work "0", and taps it. The
 * wrong-question pager must have one page, showing the reference answer and the pupil's own.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.ui.MyWrongQuesActivity;
import com.obsavik.epaper.modules.me.ui.StudyRecordActivity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class MyWrongQuesTest extends HomeworkJobTest {
    /**
     * Builds one question with a single answer holding the typed text and the reference answer;
     * assess carries the question's mark as the submit path reads it.
     */
    static WorkAnswers<AnswerContent> question(String versionId, int assess, String typed, String ref) {
        AnswerContent c = new AnswerContent();
        c.setContent(typed);
        c.setRefAnswer(ref);
        WorkAnswers<AnswerContent> q = new WorkAnswers<>();
        q.setVersionId(versionId);
        q.setAssess(assess);
        q.setAnswers(Collections.singletonList(c));
        return q;
    }

    @Test
    public void aRecordBelowFullScoreShowsOnlyItsWrongQuestions() {
        String mobile = joinClasses(register("测试"), "CL701");
        android.app.Activity main = signIn(mobile, "123456");
        long userId = server().userIdOf(mobile);
        Answer answer = new Answer();
        answer.setWorkId("0");
        answer.setModuleId(5);
        answer.setResourceName("答题卡");
        // Full score 100 and actual 50 make the record below full, which is the case that lists
        // wrong questions.
        answer.setWorkScore(100);
        answer.setActualScore(50);
        DownLoadInfo chapter = new DownLoadInfo();
        chapter.setBookId("1003");
        chapter.setChapterId("31");
        EpaperDao.getInstance().packSubmitAnswer(userId, UUID.randomUUID().toString(), answer,
                Arrays.asList(question("q1", 1, "A", "A"), question("q2", 2, "C", "B")), null, chapter, null, 0, true, 0, null, new BaseCallBack() {
                    // Failures are ignored here; the wait on the server's submissions shows
                    // success, and a failure would show up as a timed-out wait.
                    public void failed(Object o) {}
                    public void failed(int c, Object o) {}
                });
        waitUntil("the answer submitted", () -> !server().submissions(userId).isEmpty());

        // Nothing opens the learning records (type 1; the scanner opens type 0): they open as that intent would.
        MeJumpManager.jumpToStudyRecord(1, main, R.string.go_back, 0);
        ListView list = next(StudyRecordActivity.class).findViewById(R.id.my_work_submiting_listview);
        waitUntil("the record listed", () -> StudyRecordTest.record(list, "0") != null);
        // tapItem needs a position, so the list is scanned for the exact row object that record()
        // found; the wait above makes sure the row is present, so the loop ends.
        int at = 0;
        while (list.getItemAtPosition(at) != StudyRecordTest.record(list, "0")) at++;
        tapItem(list, at);
        MyWrongQuesActivity wrong = next(MyWrongQuesActivity.class);
        androidx.viewpager.widget.ViewPager pages = wrong.findViewById(R.id.ques_view_pager);
        waitUntil("the wrong questions", () -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getCount());
        String ref = ((TextView) wrong.findViewById(R.id.wrong_ques_ref_answer_tv)).getText().toString();
        String mine = ((TextView) wrong.findViewById(R.id.wrong_ques_user_answer_tv)).getText().toString();
        // endsWith allows for a label in front of each answer text.
        assertTrue(ref + " / " + mine, ref.endsWith("B") && mine.endsWith("C"));
    }
}
