/*
 * Two tests open a listening-and-speaking exam, go on to the conversation screen it starts, and
 * answer by touch. Each hands the conversation's result intent back to the exam with Robolectric's
 * receiveResult, then submits through ListenSpeakExamTest.submit and expects the server to award
 * the right option's 5 points. options() is a view-tree search that LswRedoTest also uses.
 */
package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.longcoversation.LongConversationActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.NewListenSpeakActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.ShortConversationActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.view.BaseOptionsLayout;

import org.junit.Test;

public class ConversationTest extends HomeworkJobTest {
    /**
     * Depth-first search that returns the first options layout in pre-order, the view itself
     * included. A leaf that is not a group ends the loop at once and gives null, as does a tree
     * without such a layout.
     */
    static BaseOptionsLayout options(View v) {
        if (v instanceof BaseOptionsLayout) return (BaseOptionsLayout) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            BaseOptionsLayout o = options(((ViewGroup) v).getChildAt(i));
            if (o != null) return o;
        }
        return null;
    }

    @Test
    public void aLongConversationsChildQuestionIsAnsweredAndScored() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "长对话", "1003", "31", 15, "v1003-31-15c", "Starter Unit 1 长对话");
        NewListenSpeakActivity exam = openWork(mobile, workId, NewListenSpeakActivity.class);
        LongConversationActivity talk = next(LongConversationActivity.class);
        // The condition taps option A's text each time that text is found and checks its width.
        // The wait ends only when that view reports itself selected.
        runUntil("answering allowed", () -> {
            View a = withText(talk.getWindow().getDecorView(), "A pupil");
            if (a != null) {
                tapText(a, "A pupil"); // a touch on option A's text, not only on its letter
                assertTrue("option A's text reads across the screen: " + a.getWidth(), a.getWidth() > a.getRootView().getWidth() / 2);
            }
            return a != null && a.isSelected();
        });
        runUntil("the conversation over", talk::isFinishing);
        // Delivers the finished conversation's result intent to the exam as the result of the
        // activity it started.
        shadowOf(exam).receiveResult(talk.getIntent(), Activity.RESULT_OK, shadowOf(talk).getResultIntent());
        assertEquals("the right option, A, is worth 5 points", 5f, ListenSpeakExamTest.submit(exam, mobile), 0.01f);
    }

    @Test
    public void aShortConversationIsAnsweredByChoiceAndTheServerScoresTheRightOption() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "短对话", "1003", "31", 15, "v1003-31-15b", "Starter Unit 1 短对话");
        NewListenSpeakActivity exam = openWork(mobile, workId, NewListenSpeakActivity.class);
        ShortConversationActivity talk = next(ShortConversationActivity.class);
        View root = talk.getWindow().getDecorView();
        runUntil("the options shown", () -> options(root) != null);
        BaseOptionsLayout o = options(root);
        // Taps the layout's last child. LswRedoTest.converse treats child 1 as A and child 2 as B
        // after the options' title, and the assertion below counts B as right.
        tap(o.getChildAt(o.getChildCount() - 1));
        runUntil("the conversation over", talk::isFinishing);
        shadowOf(exam).receiveResult(talk.getIntent(), Activity.RESULT_OK, shadowOf(talk).getResultIntent());
        assertEquals("the right option, B, is worth 5 points", 5f, ListenSpeakExamTest.submit(exam, mobile), 0.01f);
    }
}
