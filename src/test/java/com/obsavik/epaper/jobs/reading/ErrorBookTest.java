/*
 * Drives the error-book page through its native bridge. openErrorBook starts
 * CordovaWebViewTestActivity through ViedoJumpManager with a one-resource module, then reports the
 * page as finished so the screen does its on-load work. Tests send bridge actions with pageCalls
 * and read the replies with answerTo. Three questions are added and one deleted, and the next open
 * must hand setData only the two left. A refused list request must come back as a failure.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.cordva.CordovaWebViewTestActivity;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ErrorBookTest extends ReadingJobTest {
    /** Opens the error book (no screen of the app starts it) and lets its page finish loading, as the web view reports it. */
    static CordovaWebViewTestActivity openErrorBook() {
        // The jump receives a minimal paper: an empty ModuleInfo and a list holding one blank
        // ModuleContent.
        Module paper = new Module();
        paper.setModuleInfo(new ModuleInfo());
        paper.setResourceList(new java.util.ArrayList<>(java.util.List.of(new ModuleContent())));
        // A bare Activity that Robolectric sets up acts as the screen the jump starts from.
        ViedoJumpManager.jumpToCordovaWebViewTestActivity(R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), 2, null, null,
                paper, 0, null, null, null, "错题本", 11, 0, null, null, 20);
        CordovaWebViewTestActivity book = next(CordovaWebViewTestActivity.class);
        WebView web = webViewOf(book);
        // The web view client is told the page finished loading at its last loaded URL, as a real
        // web view would report it.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return book;
    }

    @Test
    public void questionsAddedThroughThePageAreListedWhenTheBookOpensAndADeletedOneIsGone() {
        signInPupil();
        CordovaWebViewTestActivity book = openErrorBook();
        String html = pageLoaded(webViewOf(book));
        // The page must define setData and use both the delete and select actions.
        assertTrue(html, html.contains("function setData") && html.contains("DelectErrorBook") && html.contains("SelectErrorBook"));
        for (String v : new String[]{"q-101", "q-102", "q-103"}) {
            // Each add passes one question, with v as its versionId, as a JSON string inside a
            // JSON array. That nesting is why the quotes carry two levels of escaping.
            String add = pageCalls(book, "AddErrorBook", "[\"{\\\"resourceName\\\":\\\"Unit 1 " + v + "\\\",\\\"subjectId\\\":3,\\\"versionId\\\":\\\"" + v
                    + "\\\",\\\"moduleId\\\":124,\\\"cId\\\":\\\"31\\\",\\\"packageId\\\":\\\"1003\\\",\\\"doWorkId\\\":\\\"dw1\\\",\\\"typeId\\\":1}\"]");
            // Each add's reply must contain the fragment ",true,1,[1]".
            assertTrue(answerTo(book, add).contains(",true,1,[1]"));
        }
        assertTrue(answerTo(book, pageCalls(book, "DelectErrorBook", "[\"{\\\"versionId\\\":\\\"q-101\\\"}\"]")).contains("[1]"));

        // A second open must fetch the list again. The test waits until the last script run on the
        // page is the setData call.
        WebView again = webViewOf(openErrorBook());
        runUntil("the list handed to the page", () -> String.valueOf(shadowOf(again).getLastEvaluatedJavascript()).startsWith("javascript:setData("));
        String list = shadowOf(again).getLastEvaluatedJavascript();
        assertTrue(list, list.contains("q-102") && list.contains("q-103"));
        assertFalse(list, list.contains("q-101"));
    }

    @Test
    public void aPageTheServerFailsToGiveIsAnsweredAsAFailure() {
        signInPupil();
        CordovaWebViewTestActivity book = openErrorBook();
        WebView web = webViewOf(book);
        runUntil("the list handed to the page", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:setData("));
        // Only the next get_list request is refused, so the page-2 request below is the one that
        // fails and must get ",false,9,".
        server().refuseNext("/v5/errorbook/get_list");
        String more = answerTo(book, pageCalls(book, "SelectErrorBook", "[\"{\\\"pageIndex\\\":2,\\\"pageSize\\\":10}\"]"));
        assertTrue(more, more.contains(",false,9,"));
    }
}
