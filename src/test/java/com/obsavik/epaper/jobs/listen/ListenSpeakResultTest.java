/*
 * Tests of the result screen opened by an exam's submission. They cover the score out of the
 * work's full score with its encouragement band, retrying a refused recording upload, and retrying
 * a refused submit once the pupil joins a class. They also cover corrections from the error book
 * scored out of the wrong questions, a score still being worked out shown on refresh, and sharing.
 * examSubmitted() returns the screen before any score is checked, while corrected() itself calls
 * ListenSpeakExamTest.scored for the correction's submission. Server switches that refuse uploads
 * or hold scores are turned off in finally blocks, so a failed wait cannot leave them on.
 */
package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.jobs.library.ShareTest;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.ui.ListenSpeakResultActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.NewListenSpeakActivity;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.me.ui.ErrorWorkActivity;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.modules.wordlist.util.WorkBookJumpManager;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ListenSpeakResultTest extends HomeworkJobTest {
    /** A fresh pupil of class 701 takes the free trial, then the one-question exam (a 10-point spoken answer), and submits it; gives the result screen. */
    static ActivityController<ListenSpeakResultActivity> examSubmitted(String mobile) {
        takeTheTrial(mobile);
        String workId = server().publishWork(701, "听说模考", "1003", "31", 15, "v1003-31-15", "Starter Unit 1 听说模考");
        ListenSpeakExamTest.speak(8000);
        return ListenSpeakExamTest.commit(openWork(mobile, workId, NewListenSpeakActivity.class));
    }

    static long asked(String path) {
        // Counts every recorded request whose text contains the path. Callers take a count before
        // acting and compare after, so requests from earlier steps do not matter.
        return server().requests().stream().filter(r -> r.contains(path)).count();
    }

    @Test
    public void theScoreIsShownOutOfTheWorksFullScoreWithTheEncouragementItEarns() {
        String mobile = joinClasses(register("测试"), "CL701");
        ListenSpeakResultActivity result = examSubmitted(mobile).get();
        float score = ListenSpeakExamTest.scored(result, mobile);
        assertEquals("the exam's one question is worth 10", "10分", ((TextView) result.findViewById(R.id.tx_work_score)).getText().toString());
        // With a full score of 10, score*10 rounds to a percent: 7.3 gives 73.
        int percent = Math.round(score * 10);
        String[] bands = {"You can do better!", "Good!", "Well done!", "Wonderful!", "Awesome!"};
        // Up to 60 percent earns the first band. Above that, the tens digit minus 5 picks the
        // band, capped at 4: 65 gives 1 (Good!), 73 gives 2 (Well done!), and 100 gives 5, capped
        // to 4 (Awesome!).
        assertEquals(score + " of 10", bands[percent <= 60 ? 0 : Math.min(4, percent / 10 - 5)],
                ((TextView) result.findViewById(R.id.tx_score_result_encourage)).getText().toString());
        tap(result.findViewById(R.id.ll_check_detail));
        assertTrue(pageLoaded(webViewOf(next(LearnRecordH5Activity.class))).contains("detail(share)"));
    }

    @Test
    public void aRecordingTheServerRefusedIsUploadedAgainFromTheResultScreenAndScored() {
        String mobile = joinClasses(register("测试"), "CL701");
        ListenSpeakResultActivity result;
        View retry;
        // Uploads are refused only while the exam is submitted and the retry button appears.
        // finally turns refusal off even if the wait fails.
        server().refuseUploads(true);
        try {
            result = examSubmitted(mobile).get();
            retry = result.findViewById(R.id.btn_retry_commit);
            waitUntil("the upload refused", () -> retry.getVisibility() == View.VISIBLE);
        } finally {
            server().refuseUploads(false);
        }
        assertTrue("nothing submitted without the recording", server().submissions(server().userIdOf(mobile)).isEmpty());
        // Counted before the retry, so the check below proves the retry made exactly one more
        // request to that path.
        long uploads = asked("/v1/ts/listenfile/correct");
        tap(retry);
        float score = ListenSpeakExamTest.scored(result, mobile);
        assertTrue("scored from the recording sent again: " + score, score > 0 && score < 10 && asked("/v1/ts/listenfile/correct") == uploads + 1);
    }

    @Test
    public void aSubmitTheServerRefusesOffersToSubmitAgainWhichIsAcceptedOnceInTheClass() {
        // newPupil gives a pupil in no class, so the submit is refused. The work is still
        // published to class 701, which the pupil joins before the retry.
        String mobile = newPupil("测试");
        String workId = server().publishWork(701, "听说模考", "1003", "31", 15, "v1003-31-15", "Starter Unit 1 听说模考");
        DownLoadInfo info = new DownLoadInfo();
        info.setBookId("1003");
        info.setChapterId("31");
        // Built from JSON with the module id 15 that scored() checks and the version id of the
        // published work.
        Module module = new Gson().fromJson("{\"moduleInfo\":{\"moduleId\":15},\"resourceList\":[{\"versionId\":\"v1003-31-15\",\"parentVersionId\":\"0\","
                + "\"resourceFile\":\"catalogue_1003_31/ls/v1003-31-15.json\",\"resourceName\":\"Starter Unit 1 听说模考\"}]}", Module.class);
        // Stores a fresh id under the key ListenSpeakUtil derives from this book, chapter, module
        // and work; System.nanoTime makes it differ from run to run.
        CWSys.setSharedString(ListenSpeakUtil.getUuidSaveKey(info, module, 0, workId, 0), "ls-" + System.nanoTime());
        LswAnswer choice = new LswAnswer();
        choice.setVersionId("q15-1");
        choice.setAnswerType(Questions.AnswerType.QUESTION_TYPE_CHOICE);
        // One choice question worth 5, already uploaded, answered B against reference answer B, so
        // the assertion below expects the full 5.
        choice.setRefScore(5);
        choice.setUploadState(LswAnswer.SUCCESS);
        AnswerContent b = new AnswerContent();
        b.setContent("B");
        b.setRefAnswer("B");
        // A mutable ArrayList wraps the immutable List.of.
        choice.setAnswerContents(new ArrayList<>(List.of(b)));
        // A pupil in no class has no homework list to start from: the result screen opens as the review page opens it.
        EpaperJumpManager.jumpToListenSpeakResult(R.string.listen_speak, Robolectric.setupActivity(Activity.class), false, info, module, null, 0, workId,
                null, 60, 1, new ArrayList<>(List.of(choice)), null, 23, null, 2, 0, -1);
        ListenSpeakResultActivity result = next(ListenSpeakResultActivity.class);
        View retry = result.findViewById(R.id.btn_retry_commit);
        waitUntil("the submit refused: the pupil is in no class", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.result_lay).getVisibility());
        assertTrue(server().submissions(server().userIdOf(mobile)).isEmpty());
        // Joining the class and logging in again before the retry lets the same button submit the
        // same answer, which is then scored.
        joinClasses(mobile, "CL701");
        logInAs(mobile);
        tap(retry);
        assertEquals("the right choice, worth 5", 5f, ListenSpeakExamTest.scored(result, mobile), 0.01f);
    }

    /**
     * The pupil does the work from the homework list, answering as done does, and gets this score; the error book's row shows
     * this many wrong; the pupil opens its correction there, answers as redone does and submits; gives the result screen.
     */
    static ListenSpeakResultActivity corrected(String mobile, String workId, Consumer<NewListenSpeakActivity> done, float score, int wrong,
            Consumer<NewListenSpeakActivity> redone) {
        phoneReady();
        MainActivity main = signIn(mobile, "123456");
        h5PagesUnpacked();
        NewListenSpeakActivity exam = tapWork(homeworkTab(main), workId, NewListenSpeakActivity.class);
        done.accept(exam);
        // The first submission's score must match the expected one before the correction starts.
        assertEquals(score, ListenSpeakExamTest.submit(exam, mobile), 0.01f);
        // Only the book desk that nothing shows (NewBookDeskFragment) opens the error book: it opens as that intent would.
        WorkBookJumpManager.jumpToErrorWorkActivity(R.string.go_back, main);
        ExpandableListView book = next(ErrorWorkActivity.class).findViewById(R.id.my_work_exlistv);
        // Waits for exactly one group in the error book: this pupil's one work.
        waitUntil("the work in the error book", () -> book.getExpandableListAdapter() != null && book.getExpandableListAdapter().getGroupCount() == 1);
        // Flat position of the first group's first child, the work's row, used both to read its
        // hint and to tap it.
        int work = book.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // The hint reads 错N题, where N is the number of wrong questions.
        assertEquals("错" + wrong + "题", ((TextView) row(book, work).findViewById(R.id.tv_hint_msg)).getText().toString());
        pause();
        tapItem(book, work);
        NewListenSpeakActivity correction = next(NewListenSpeakActivity.class);
        redone.accept(correction);
        ListenSpeakResultActivity result = ListenSpeakExamTest.commit(correction).get();
        // The correction is the pupil's second submission, index 1.
        ListenSpeakExamTest.scored(result, mobile, 1);
        assertEquals("the correction stored once", 2, server().submissions(server().userIdOf(mobile)).size());
        return result;
    }

    @Test
    public void aCorrectionIsScoredOutOfTheWrongQuestionsTotal() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL502"));
        String workId = server().publishWork(502, "两段对话", "1003", "31", 15, "v1003-31-15d", "Starter Unit 1 两段对话");
        // Two parts worth 5 each. The first is answered wrong, which gives 5 of 10 and one wrong
        // question in the error book.
        ListenSpeakResultActivity result = corrected(mobile, workId, exam -> {
            ListenSpeakExamTest.choose(exam, "At school"); // wrong
            ListenSpeakExamTest.choose(exam, "At the zoo");
        }, 5f, 1, correction -> ListenSpeakExamTest.choose(correction, "At home")); // the wrong part alone
        assertEquals(MeUtil.formatScore(5f), ((TextView) result.findViewById(R.id.tx_score_result)).getText().toString());
        assertEquals("the wrong question was worth 5", "5分", ((TextView) result.findViewById(R.id.tx_work_score)).getText().toString());
        // Full marks on the correction earn the top band.
        assertEquals("Awesome!", ((TextView) result.findViewById(R.id.tx_score_result_encourage)).getText().toString());
    }

    @Test
    public void aCorrectionOfTheLaterPartsRunsThemAllAndIsStored() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL502"));
        String workId = server().publishWork(502, "三段对话", "1003", "31", 15, "v1003-31-15e", "Starter Unit 1 三段对话");
        // Three parts worth 5 each. The first is right and the last two are wrong, which gives 5
        // and two wrong questions; the correction answers both wrong parts for 10 of 10.
        ListenSpeakResultActivity result = corrected(mobile, workId, exam -> {
            ListenSpeakExamTest.choose(exam, "In the garden");
            ListenSpeakExamTest.choose(exam, "At the shop"); // wrong
            ListenSpeakExamTest.choose(exam, "On the bus"); // wrong
        }, 5f, 2, correction -> {
            ListenSpeakExamTest.choose(correction, "At the station");
            ListenSpeakExamTest.choose(correction, "On the train");
        });
        assertEquals(MeUtil.formatScore(10f), ((TextView) result.findViewById(R.id.tx_score_result)).getText().toString());
        assertEquals("the two wrong parts were worth 10", "10分", ((TextView) result.findViewById(R.id.tx_work_score)).getText().toString());
    }

    @Test
    public void aScoreStillBeingWorkedOutIsShownOnRefresh() {
        String mobile = joinClasses(register("测试"), "CL701");
        ListenSpeakResultActivity result;
        // Counted before the exam, so the wait below sees the score request made after submitting.
        long asked = asked("/v1/ework/getScore");
        server().holdScores(true);
        try {
            result = examSubmitted(mobile).get();
            // The wait ends once a new score request has arrived and the latest dialog exists but
            // is no longer showing. finally releases held scores, so the refresh below and later
            // tests get them.
            waitUntil("the score asked for", () -> asked("/v1/ework/getScore") > asked && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server().holdScores(false);
        }
        // While the score is held, the score's text view is hidden and the refresh arrow is shown.
        // Tapping the arrow asks again now that scores are released.
        assertEquals("评分中", ((TextView) result.findViewById(R.id.tv_corrections)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.tx_score_result).getVisibility());
        View refresh = result.findViewById(R.id.img_arrow_shuaxin);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        tap(refresh);
        float score = ListenSpeakExamTest.scored(result, mobile);
        assertTrue(String.valueOf(score), score > 0 && score < 10);
    }

    @Test
    public void theScoreIsSharedToWeChatForPointsAndAMissingQqIsToldOf() throws Exception {
        String mobile = joinClasses(register("测试"), "CL701");
        ActivityController<ListenSpeakResultActivity> screen = examSubmitted(mobile);
        ListenSpeakResultActivity result = screen.get();
        ListenSpeakExamTest.scored(result, mobile);
        // No QQ or WeChat app is installed in the test runtime, so each share button shows its
        // not-installed toast.
        tap(result.findViewById(R.id.share_qq));
        assertEquals("尚未安装QQ,请安装QQ后再试", lastToast());
        tap(result.findViewById(R.id.share_weixin));
        assertEquals("尚未安装微信,请安装微信后再试", lastToast());
        long points = asked("/v2/integral/addintegral");
        // A successful share response, handed to the app's WXEntryActivity through the intent that
        // ShareTest.weChatAnswers builds.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, ShareTest.weChatAnswers(shared)).setup();
        // The result screen is paused and resumed, as when the pupil comes back from sharing,
        // before its toast and the one new points request are checked.
        screen.pause().resume();
        assertEquals("分享成功", lastToast());
        waitUntil("the points for sharing", () -> asked("/v2/integral/addintegral") == points + 1);
    }
}
