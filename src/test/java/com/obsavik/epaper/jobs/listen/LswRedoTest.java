/*
 * Tests of the review page LswRedoActivity shows after an exam, and of corrections started from a
 * done work's detail page. Both pages are driven through their Cordova bridge, as their scripts
 * would drive them. Helpers shared with other tests find the Cordova web view, call a plugin
 * action, play out a short conversation, wait until each voice answer is scored, and start a
 * correction from the homework list. The correction tests also check that a correction rescoring a
 * done work adds no submission.
 */
package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.DoneHomeworkTest;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.ui.ListenSpeakResultActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.LswRedoActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.NewListenSpeakActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.ShortConversationActivity;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.modules.me.util.MeUtil;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

public class LswRedoTest extends HomeworkJobTest {
    static WebView web(View v) {
        // Depth-first search for the first Cordova SystemWebView, the view itself included; gives
        // null if the tree has none.
        if (v instanceof SystemWebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** What the review page's cordova.exec(.., "ActivityPlugin", action, args) does; gives its callback id. */
    static String pageCalls(WebView w, String action, String args) {
        // nanoTime keeps each callback id distinct, so a wait for the reply cannot match an
        // earlier call's answer. The call goes through the interface registered as _cordovaNative,
        // as the page's script would make it.
        String id = "ActivityPlugin" + System.nanoTime();
        ((SystemWebViewEngine.ExposedJsApi) shadowOf(w).getJavascriptInterface("_cordovaNative")).exec("ActivityPlugin", action, id, args);
        return id;
    }

    /** The short conversation the exam opens: taps this option (1 is A, 2 is B, after the options' title; 0 taps none), waits it out and hands its answer back to the exam. */
    private static void converse(Activity exam, int option) {
        ShortConversationActivity talk = next(ShortConversationActivity.class);
        // Option 0 leaves the options untouched, so no answer is chosen.
        if (option > 0) {
            runUntil("the options shown", () -> ConversationTest.options(talk.getWindow().getDecorView()) != null);
            tap(ConversationTest.options(talk.getWindow().getDecorView()).getChildAt(option));
        }
        runUntil("the conversation over", talk::isFinishing);
        // Delivers the conversation's result intent to the exam as the result of the activity it
        // started.
        shadowOf(exam).receiveResult(talk.getIntent(), Activity.RESULT_OK, shadowOf(talk).getResultIntent());
    }

    /** Waits out the exam until the server has scored each of its recordings (the last one is sent as the exam closes). */
    static void overAndScored(NewListenSpeakActivity exam) {
        runUntil("the exam over", exam::isFinishing);
        // Reads the exam's private answer list by reflection. Each voice answer must have a
        // record-submit part; other answer types are not waited on.
        waitUntil("the last recording scored", () -> ((java.util.List<LswAnswer>) org.robolectric.util.ReflectionHelpers.getField(exam, "mLswAnswerList"))
                .stream().allMatch(a -> a.getAnswerType() != Questions.AnswerType.QUESTION_TYPE_VOICE || a.getRecordSubmitPart() != null));
    }

    @Test
    public void theReviewPageGetsTheAnswersAndRedoesAQuestion() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "听说模考", "1003", "31", 15, "v1003-31-15", "Starter Unit 1 听说模考");
        ListenSpeakExamTest.speak(8000);
        NewListenSpeakActivity exam = openWork(mobile, workId, NewListenSpeakActivity.class);
        // The exam's last recording is still with the server for scoring: its answer, which the exam stores under the
        // signed-in pupil, lands in this test and not in the next test's fresh app, where no one is signed in yet.
        overAndScored(exam);
        LswRedoActivity review = next(LswRedoActivity.class);
        WebView w = web(review.getWindow().getDecorView());
        // Asks for the done work's answers with source 3, as the review page's script does.
        String id = pageCalls(w, "getDoWorkInfo", "[\"{\\\"source\\\":3}\"]");
        waitUntil("the answers given to the page", () -> String.valueOf(shadowOf(w).getLastEvaluatedJavascript()).contains(id));
        String answers = shadowOf(w).getLastEvaluatedJavascript().replace("\\\"", "\"");
        // The reply must hold the question q15-1 and a recording path ending in .mp3, followed by
        // answerType 1.
        assertTrue(answers, answers.contains("\"versionId\":\"q15-1\"") && answers.contains(".mp3\",\"answerType\":1"));
        // Asks to redo the question at index 0, which reopens the exam for that one question.
        pageCalls(w, "reformQuestion", "[\"{\\\"source\\\":3,\\\"index\\\":0}\"]");
        NewListenSpeakActivity redo = next(NewListenSpeakActivity.class);
        // The intent extra defaults to 0 when missing, so an exam opened without the flag fails
        // here.
        assertEquals("mode 3: redo one question", ListenSpeakUtil.LsMode.RETRY_MODE, redo.getIntent().getIntExtra("INTENT_FLAG_ACTION", 0));
    }

    /**
     * On the homework list: the done work's 查看详情（错题可以订正）, and on its detail page the 订正 of its first question answered
     * wrong, as the page sends it (onRevised: the work's fields and the index of the question's item in the resource); gives the correction's screen.
     */
    static NewListenSpeakActivity correct(HomeWorkFragment list, String workId, String mobile) {
        runUntil("the work listed done", () -> list.myWorks.get(index(list, workId)).getWorkContents().get(0).getSubmitCount() > 0);
        pause();
        tapContent(list, workId);
        // Menu item 1 is the detail entry, which opens the learning-record page.
        tapItem(DoneHomeworkTest.menu(), 1);
        LearnRecordH5Activity detail = next(LearnRecordH5Activity.class);
        // The first submission supplies the work's fields. Only the listed keys present in it are
        // copied into the onRevised payload.
        JsonObject work = JsonParser.parseString(server().submissions(server().userIdOf(mobile)).get(0)).getAsJsonObject(), revised = new JsonObject();
        for (String k : new String[]{"workId", "doWorkId", "packageId", "cId", "moduleId", "versionId", "parentVersionId", "resourceName", "resourceType", "contentId", "workScore"}) {
            if (work.has(k)) revised.add(k, work.get(k));
        }
        String wrong = null;
        // The first answer whose assess is anything but 1 is taken as wrong, and its versionId
        // locates the item below.
        for (JsonElement q : work.getAsJsonArray("textWorkAnswers")) if (wrong == null && q.getAsJsonObject().get("assess").getAsInt() != 1) wrong = q.getAsJsonObject().get("versionId").getAsString();
        JsonArray items = JsonParser.parseString(new String(server().file("resources/" + work.get("versionId").getAsString() + ".json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("items");
        // The index is the first item of the published resource whose JSON holds the quoted
        // versionId; for example, a wrong q15-1 found in item 0 gives index 0. The loop stops once
        // the index is set.
        for (int i = 0; i < items.size() && !revised.has("index"); i++) if (items.get(i).toString().contains("\"" + wrong + "\"")) revised.addProperty("index", i);
        // JSONObject.quote turns the payload into one JSON string literal, so args is a
        // one-element array of that string, as the page sends it.
        pageCalls(detail, "onRevised", "[" + JSONObject.quote(revised.toString()) + "]");
        return next(NewListenSpeakActivity.class);
    }

    @Test
    public void aSpokenAnswerCorrectedFromTheWorksDetailIsScoredAgainOnThatWork() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "听说模考", "1003", "31", 15, "v1003-31-15", "Starter Unit 1 听说模考");
        ListenSpeakExamTest.speak(0); // the pupil says nothing
        phoneReady();
        HomeWorkFragment list = homeworkTab(signIn(mobile, "123456"));
        h5PagesUnpacked();
        // Silence scores 0, which gives the work a wrong answer to correct.
        assertEquals(0f, ListenSpeakExamTest.submit(tapWork(list, workId, NewListenSpeakActivity.class), mobile), 0.01f);
        // The tone is installed before the correction opens, so its new recording is not silent.
        ListenSpeakExamTest.speak(8000);
        NewListenSpeakActivity correction = correct(list, workId, mobile);
        overAndScored(correction); // the result page asks for the work's score once, as it opens
        float score = ListenSpeakExamTest.submit(correction, mobile);
        assertTrue("the done work scored again from the spoken correction, no new work: " + score, score > 0 && server().submissions(server().userIdOf(mobile)).size() == 1);
    }

    @Test
    public void aCorrectionWithAQuestionLeftUnansweredShowsTheCorrectionsScoreAndSubmitsNoNewWork() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "短对话", "1003", "31", 15, "v1003-31-15b", "Starter Unit 1 短对话");
        phoneReady();
        HomeWorkFragment list = homeworkTab(signIn(mobile, "123456"));
        h5PagesUnpacked();
        NewListenSpeakActivity exam = tapWork(list, workId, NewListenSpeakActivity.class);
        // Child 1 is option A, the wrong option in this work.
        converse(exam, 1);
        assertEquals("the wrong option, A", 0f, ListenSpeakExamTest.submit(exam, mobile), 0.01f);
        NewListenSpeakActivity correction = correct(list, workId, mobile);
        converse(correction, 0); // no option chosen
        runUntil("the correction over", correction::isFinishing);
        tap(next(LswRedoActivity.class).findViewById(R.id.btn_commit_homework));
        // Submitting with a question unanswered brings up a warning dialog, and its OK goes on to
        // the result screen.
        waitUntil("the unfinished warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        TextView score = next(ListenSpeakResultActivity.class).findViewById(R.id.tx_score_result);
        // The wait also ends if a second submission arrives, so the assertion below reports that
        // case instead of waiting on the score.
        runUntil("a score shown", () -> score.isShown() && score.getText().toString().equals(MeUtil.formatScore(0f)) || server().submissions(server().userIdOf(mobile)).size() > 1);
        assertEquals("the correction's score, and no new work submitted", 1, server().submissions(server().userIdOf(mobile)).size());
    }
}
