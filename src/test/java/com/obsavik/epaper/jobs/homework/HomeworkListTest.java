/*
 * Runs the homework list end to end against the base class's test server. Each case publishes a
 * work, signs a pupil in, taps the work in the homework tab, and then checks which screen opens
 * and which requests reach the server. The cases cover a dictation played through its clips, a
 * work whose service the pupil lacks, a word reading submitted under the second of two classes, a
 * tap while offline, a dictation held while its activity is paused, and a storage dialog that must
 * open the work tapped last. Request checks scan server().requests() as plain strings, so they
 * match on path and query fragments.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.reading.ReadingJobTest;
import com.obsavik.epaper.modules.epaper.ui.TheHearingActivity;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordResultActivity;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;
import com.obsavik.epaper.modules.me.ui.WordFollowingActivity;
import com.obsavik.epaper.widget.evaluate.UnitSpeechViewNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeworkListTest extends HomeworkJobTest {
    @Test
    public void aPublishedDictationIsListedThenDownloadedAndPlayedThrough() {
        // The third and fourth arguments are the package and chapter ids that the later checks
        // look for: packageId=1002 in check_valid and catalogue_1002_21.zip as the fetched
        // archive.
        String workId = server().publishWork(CLASS, "第一单元听写", "1002", "21", 5, "v1002-21-5", "第一单元 单词听写");
        // 单词听写 has no trial, and a pupil's buy page only asks a parent to buy it: the parent's purchase, outside the app.
        server().grantService(server().userIdOf(PUPIL), 102);
        phoneReady();
        HomeWorkFragment list = homeworkTab(signIn(PUPIL, "123456"));
        h5PagesUnpacked();
        TheHearingActivity hearing = tapWork(list, workId, TheHearingActivity.class);
        // Only the presence of the service check and the download is asserted, not their order.
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/v1/services/v3/check_valid") && r.contains("packageId=1002")));
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/files/packages/catalogue_1002_21.zip")));
        TextView which = hearing.findViewById(R.id.activity_hearing_which_tx);
        // The served package holds two clips, so the counter starts at "1 of 2".
        waitUntil("the package's clips", () -> "1 of 2".equals(which.getText().toString()));
        pause();
        tap(hearing.findViewById(R.id.activity_hearing_media_play));
        runUntil("the second clip", () -> "2 of 2".equals(which.getText().toString()));
        // Ten more seconds let the second clip and any gap after it end, so the back tap below
        // finds every clip heard.
        passTime(10000);
        pause();
        tap(hearing.findViewById(R.id.the_hearing_go_back_img));
        assertTrue("all clips heard: back leaves without asking", hearing.isFinishing());
        // Leaving after a full play-through must report the read status to the server.
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("setEWorkReadStatus")));
    }

    @Test
    public void aWorkWhoseServiceThePupilHoldsNotOpensItsBuyPageInstead() {
        // The pupil joins class 502 and is granted no service, so the work's service is not held.
        String mobile = joinClasses(register("测试"), "CL502");
        String workId = server().publishWork(502, "未开通作业", "1002", "21", 5, "v1002-21-5", "第一单元 单词听写");
        phoneReady();
        HomeWorkFragment list = homeworkTab(signIn(mobile, "123456"));
        h5PagesUnpacked();
        waitUntil("the work listed", () -> index(list, workId) >= 0);
        // The download count is taken after the list loads and before the tap, so the equality at
        // the end shows that the tap itself fetched nothing.
        long downloads = server().requests().stream().filter(r -> r.contains("catalogue_1002_21.zip")).count();
        tapContent(list, workId);
        android.content.Intent buy = nextIntent(BuyServiceActivity.class);
        // The id is the one granted to the pupil in the first test for the same package.
        assertEquals("the buy page of the work's service, 单词听写", 102, buy.getIntExtra("INTENT_FLAG_ID", 0));
        assertEquals("您还没有开通该服务", buy.getStringExtra("INTENT_FLAG_TIP"));
        assertEquals("nothing downloaded", downloads, server().requests().stream().filter(r -> r.contains("catalogue_1002_21.zip")).count());
    }

    @Test
    public void aWordReadingOfThePupilsSecondClassIsSubmittedForThatClass() throws Exception {
        // The pupil is in classes 501 and 502, but the work goes to 502 only, so the submission
        // must name 502 and not the first class.
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL501", "CL502"));
        String workId = server().publishWork(502, "单词跟读", "1001", "111", 10, "v1001-111-10", "Lesson 1 单词跟读");
        ReadingJobTest.microphoneHears(1200, 1200);
        WordFollowingActivity read = openWork(mobile, workId, WordFollowingActivity.class);
        ViewPager pager = ((UnitSpeechViewNew) read.findViewById(R.id.unitSpeech)).viewPager;
        // Each word counts as done once its recording is uploaded and the scoring dialog has
        // closed; paging earlier would race the first score.
        ReadingJobTest.runUntil("the first word scored", () -> ReadingJobTest.uploads() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        // Moving to page 1 without animation brings up the second word at once.
        pager.setCurrentItem(1, false);
        ReadingJobTest.runUntil("the second word scored", () -> ReadingJobTest.uploads() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Swiping past the last word leads to the result screen, whose commit button submits the
        // reading.
        ReadingJobTest.swipeOnFromTheLast(pager);
        tap(next(RereadWordResultActivity.class).commit_homework_btn);
        long me = server().userIdOf(mobile);
        waitUntil("the reading submitted", () -> !server().submissions(me).isEmpty());
        assertEquals("502", new org.json.JSONObject(server().submissions(me).get(0)).getString("classId"));
    }

    @Test
    public void aTapWithoutNetworkOpensNothing() {
        String mobile = joinClasses(register("测试"), "CL502");
        String workId = server().publishWork(502, "离线作业", "1002", "22", 5, "v1002-22-5", "第二单元 单词听写");
        phoneReady();
        com.obsavik.epaper.modules.me.ui.HomeWorkFragment list = homeworkTab(signIn(mobile, "123456"));
        waitUntil("the work listed", () -> index(list, workId) >= 0);
        // Connectivity is cut only after the list has loaded, so the work is already listed when
        // the tap meets no network.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        tapContent(list, workId);
        // Twenty idle passes give queued tasks a chance to run, so a delayed request or start
        // would show up before the checks below.
        for (int i = 0; i < 20; i++) waitUntil("idle", () -> true);
        // Chapter 22 of this work appears as cId=22 in a service check; no such request may be
        // sent.
        assertTrue(server().requests().stream().noneMatch(r -> r.contains("check_valid") && r.contains("cId=22")));
        assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aDictationLeftBetweenItsClipsGoesOnOnlyOnceThePupilIsBack() {
        String mobile = joinClasses(register("测试"), "CL502");
        String workId = server().publishWork(502, "暂离听写", "1002", "21", 5, "v1002-21-5", "第一单元 单词听写");
        server().grantService(server().userIdOf(mobile), 102);
        TheHearingActivity hearing = openWork(mobile, workId, TheHearingActivity.class);
        TextView which = hearing.findViewById(R.id.activity_hearing_which_tx);
        waitUntil("the package's clips", () -> "1 of 2".equals(which.getText().toString()));
        pause();
        tap(hearing.findViewById(R.id.activity_hearing_media_play));
        passTime(1000); // the first clip (0.3 s) has ended; the next waits out its gap
        android.app.Instrumentation phone = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(hearing); // the pupil switches to another app
        // Ten seconds is far past the gap between clips, yet the counter must stay on the first
        // clip while the activity is paused.
        passTime(10000);
        assertEquals("1 of 2", which.getText().toString());
        // Resuming lets playback go on to the second clip.
        phone.callActivityOnResume(hearing);
        runUntil("the second clip", () -> "2 of 2".equals(which.getText().toString()));
    }

    @Test
    public void theWorkTappedWhenStorageIsAllowedIsTheOneOpened() throws Exception {
        String mobile = joinClasses(register("测试"), "CL701");
        String first = server().publishWork(701, "第一单元听写", "1002", "21", 5, "v1002-21-5", "第一单元 单词听写");
        String second = server().publishWork(701, "第二单元听写", "1002", "22", 5, "v1002-22-5", "第二单元 单词听写");
        server().grantService(server().userIdOf(mobile), 102);
        HomeWorkFragment list = homeworkList(mobile);
        waitUntil("both works listed", () -> index(list, first) >= 0 && index(list, second) >= 0);
        // Only requests made after this point count in the checks at the end.
        long before = server().requests().size();
        // With storage denied, each tap asks for permission in a dialog first.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapContent(list, second);
        // Declining the dialog for the second work must drop that tap, so nothing of it may be
        // opened later.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不");
        tapContent(list, first);
        // Accepting for the first work and then granting storage must open the first work: its
        // check carries cId=21, and cId=22 must never appear.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去开启");
        allowStorage(list.getActivity());
        next(TheHearingActivity.class);
        assertTrue(server().requests().stream().skip(before).anyMatch(r -> r.contains("check_valid") && r.contains("cId=21")));
        assertTrue(server().requests().stream().skip(before).noneMatch(r -> r.contains("check_valid") && r.contains("cId=22")));
    }
}
