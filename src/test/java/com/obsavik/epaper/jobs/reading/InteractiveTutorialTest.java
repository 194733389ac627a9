/*
 * Drives a pupil of class CL701 through a unit's interactive tutorial. The pupil is signed in on
 * Wi-Fi with storage granted, opens Starter Unit 1's contents and taps the tutorial, and the test
 * then makes the page's calls by hand. The first test checks three things: the paper handed to the
 * page, the score sent to the server and the detail screen that follows. The second test checks
 * that a tutorial left with two unsent photos still submits when reopened, even though one of
 * those photos has been deleted since. Both tests share tapTutorial and position, and position is
 * package-private.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity;
import com.obsavik.epaper.modules.interactivetutorial.InteractiveTutorialCordovaActivity;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.ESystem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class InteractiveTutorialTest extends ReadingJobTest {
    /**
     * Clears whatever download service earlier tests left, before each test runs.
     */
    @org.junit.Before
    public void forgetEarlierDownloadService() {
        forgetDownloadServiceOfEarlierTests();
    }

    /** The event buses are one per JVM: this test's screens hear no more events, and the app's stack of open screens forgets them. */
    @org.junit.After
    public void forgetOpenScreens() {
        forgetScreensOfThisTest();
    }

    @Test
    public void pupilReadsTheTutorialOfABookItIsScoredAndItsDetailOpens() throws Exception {
        String mobile = joinClasses(register("互动"), "CL701");
        long me = server().userIdOf(mobile);
        // The service is granted before sign-in.
        server().grantService(me, 101);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onWifi();
        MainActivity main = signIn(mobile, "123456");
        h5PagesUnpacked();

        InteractiveTutorialCordovaActivity page = tapTutorial(starterUnit1Contents(main)).get();
        String html = pageLoaded(webViewOf(page));
        // The loaded page must name both calls the test makes below, or those calls would not
        // match what the page itself does.
        assertTrue(html, html.contains("GetOnlineExamination") && html.contains("IFinishedReading"));

        // The paper comes back with its quotes escaped, and unescaping them lets the check below
        // match plain JSON such as "ref_score":6.
        String tutorial = answerTo(page, pageCalls(page, "GetOnlineExamination", "[\"{}\"]")).replace("\\\"", "\"");
        assertTrue(tutorial, tutorial.contains("\"ref_score\":6") && tutorial.contains("q66-2"));
        // Counting submissions first lets get(before) pick the one this finish produces, whatever
        // was sent before.
        int before = server().submissions(me).size();
        JsonObject read = new JsonObject();
        read.addProperty("remainNum", "0");
        // answers is itself a JSON string in which q66-1 is answered B and q66-2 is answered A,
        // sent with remainNum 0.
        read.addProperty("answers", "[{\"versionId\":\"q66-1\",\"answers\":[{\"sid\":1,\"content\":\"B\",\"answerType\":1}]},"
                + "{\"versionId\":\"q66-2\",\"answers\":[{\"sid\":1,\"content\":\"A\",\"answerType\":1}]}]");
        // The argument is a JSON array holding one string, which is the object above, quoted.
        pageCalls(page, "IFinishedReading", "[" + org.json.JSONObject.quote(read.toString()) + "]");
        LearnRecordH5Activity detail = next(LearnRecordH5Activity.class);
        JsonObject sent = JsonParser.parseString(server().submissions(me).get(before)).getAsJsonObject();
        assertEquals("v1003-31-66", sent.get("versionId").getAsString());
        // Worked example: the tutorial's total is 6 over two questions, so with one of the two
        // right the sent actualScore is 3.
        assertEquals("one of two right", 3f, sent.get("actualScore").getAsFloat(), 0.01f);
        assertEquals("the tutorial's total", 6f, sent.get("workScore").getAsFloat(), 0.01f);
        String url = detail.getIntent().getStringExtra("INTENT_FLAG_URL");
        // The detail page is a server H5 page addressed by fragment, and it must carry the
        // doWorkId of the submission just sent.
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/onlinePaper/itDetail.html#") && url.contains("doWorkId=" + sent.get("doWorkId").getAsString()));
        assertTrue(pageLoaded(webViewOf(detail)).contains("detail.html"));
        // The tutorial screen itself is also finishing.
        assertTrue(page.isFinishing());
    }

    /** The pupil taps the unit's tutorial in its resources. */
    private static ActivityController<InteractiveTutorialCordovaActivity> tapTutorial(NewContentActivity content) throws Exception {
        ListView resources = content.findViewById(R.id.list_view);
        // The list fills after loading, so the test waits for an adapter that holds the named item
        // before it reads positions.
        waitUntil("the tutorial listed", () -> resources.getAdapter() != null && position(resources, "Starter Unit 1 互动教程") >= 0);
        // A fixed pause of just over a second comes before the list is scrolled and tapped.
        Thread.sleep(1100);
        resources.setSelection(position(resources, "Starter Unit 1 互动教程")); // the pupil scrolls down to it
        tapItem(resources, position(resources, "Starter Unit 1 互动教程"));
        // The tap only records an intent, so the tutorial screen is built from it and set up by
        // hand. The controller is returned so a test can later pause, stop and destroy that
        // screen.
        ActivityController<InteractiveTutorialCordovaActivity> page = Robolectric.buildActivity(InteractiveTutorialCordovaActivity.class,
                nextIntent(InteractiveTutorialCordovaActivity.class)).setup();
        // Waits for the page load here, so callers get a screen that is ready for page calls.
        pageLoaded(webViewOf(page.get()));
        return page;
    }

    @Test
    public void aTutorialLeftWithTwoPhotosNotSentAndOneOfThemGoneSinceIsSubmittedWhenReopened() throws Exception {
        String mobile = joinClasses(register("互动"), "CL701");
        long me = server().userIdOf(mobile);
        server().grantService(me, 101);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onWifi();
        MainActivity main = signIn(mobile, "123456");
        h5PagesUnpacked();
        NewContentActivity content = starterUnit1Contents(main);
        ActivityController<InteractiveTutorialCordovaActivity> first = tapTutorial(content);
        InteractiveTutorialCordovaActivity page = first.get();
        // Uploads are refused for the photos saved below, and the finally turns refusal off again
        // so that a failing step cannot leave it on for the reopening.
        server().refuseUploads(true);
        try {
            saveAnswerByHand(page, "q66-1");
            saveAnswerByHand(page, "q66-2");
            // Waits until exactly two picture PUT requests have reached the server, one per saved
            // photo, both refused.
            waitUntil("both photos refused", () -> server().requests().stream().filter(r -> r.startsWith("PUT /files/work/picture/")).count() == 2);
            // Leaving with remainNum 2 and no answers brings up the exit confirmation, which the
            // test accepts.
            pageCalls(page, "ExitOnlineAnswer", "[" + JSONObject.quote("{\"remainNum\":\"2\",\"answers\":\"[]\"}") + "]");
            waitUntil("the exit dialog", () -> ShadowDialog.getLatestDialog() != null
                    && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定退出本次作业吗？") != null);
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        } finally {
            server().refuseUploads(false);
        }
        first.pause().stop().destroy(); // as Android ends a finished screen
        // delete() returns true only if the file existed, so this also proves the unsent second
        // photo was still on disk.
        assertTrue(new File(ESystem.getAnswersImagesPath("OnlineAnswerPic"), "q66-2.png").delete()); // the second photo is gone since
        // The same contents screen is tapped again, which builds a new tutorial screen.
        InteractiveTutorialCordovaActivity again = tapTutorial(content).get();
        answerTo(again, pageCalls(again, "GetOnlineExamination", "[\"{}\"]"));
        int before = server().submissions(me).size();
        // Only q66-1 is answered this time, written in the same shape as the earlier argument but
        // escaped by hand.
        String read = "{\"remainNum\":\"0\",\"answers\":\"[{\\\"versionId\\\":\\\"q66-1\\\",\\\"answers\\\":[{\\\"sid\\\":1,\\\"content\\\":\\\"B\\\",\\\"answerType\\\":1}]}]\"}";
        pageCalls(again, "IFinishedReading", "[" + JSONObject.quote(read) + "]");
        // Passes once exactly one new submission has arrived, despite the deleted photo.
        runUntil("the tutorial submitted", () -> server().submissions(me).size() == before + 1);
        next(LearnRecordH5Activity.class); // its detail opens
    }

    /**
     * Returns the index of the first ModuleContent item whose resource name equals name, or -1 if
     * there is none. Items of other types are skipped, and the adapter must already be set.
     */
    static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ModuleContent && name.equals(((ModuleContent) o).getResourceName())) return i;
        }
        return -1;
    }
}
