package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.LswRedoActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.NewListenSpeakActivity;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;

public class LswRedoTest extends HomeworkJobTest {
    static WebView web(View v) {
        if (v instanceof SystemWebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** What the review page's cordova.exec(.., "ActivityPlugin", action, args) does; gives its callback id. */
    static String pageCalls(WebView w, String action, String args) {
        String id = "ActivityPlugin" + System.nanoTime();
        ((SystemWebViewEngine.ExposedJsApi) shadowOf(w).getJavascriptInterface("_cordovaNative")).exec("ActivityPlugin", action, id, args);
        return id;
    }

    @Test
    public void theReviewPageGetsTheAnswersAndRedoesAQuestion() {
        String mobile = joinClasses(register("测试"), "CL701");
        String workId = server().publishWork(701, "听说模考", "1003", "31", 15, "v1003-31-15", "Starter Unit 1 听说模考");
        ListenSpeakExamTest.speak(8000);
        NewListenSpeakActivity exam = openWork(mobile, workId, NewListenSpeakActivity.class);
        runUntil("the exam over", exam::isFinishing);
        LswRedoActivity review = next(LswRedoActivity.class);
        WebView w = web(review.getWindow().getDecorView());
        String id = pageCalls(w, "getDoWorkInfo", "[\"{\\\"source\\\":3}\"]");
        waitUntil("the answers given to the page", () -> String.valueOf(shadowOf(w).getLastEvaluatedJavascript()).contains(id));
        String answers = shadowOf(w).getLastEvaluatedJavascript().replace("\\\"", "\"");
        assertTrue(answers, answers.contains("\"versionId\":\"q15-1\"") && answers.contains(".mp3\",\"answerType\":1"));
        pageCalls(w, "reformQuestion", "[\"{\\\"source\\\":3,\\\"index\\\":0}\"]");
        NewListenSpeakActivity redo = next(NewListenSpeakActivity.class);
        assertEquals("mode 3: redo one question", 3, redo.getIntent().getIntExtra("INTENT_FLAG_ACTION", 0));
    }
}
