/*
 * Drives three video-explanation screens under Robolectric with the test server and helpers from
 * HomeworkJobTest. The first test covers the online course of a published work, whose web page
 * gets its course data and the pupil's request parameters through page calls the activity answers.
 * The second covers the explanation screen and its per-question grasp bar. The third covers the
 * answer result screen: when the server refuses the submission with status 15, the screen must
 * stay open, show the server's message and submit the same answer again on retry.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.FileUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.cordva.VideoExplainOnlineAnswerResultActivity;
import com.obsavik.epaper.modules.cordva.html.NewVideoExplationActivity;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.viedoexplantion.ViedoExplationActivity;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.widget.GraspStateBar;
import com.obsavik.epaper.util.ESystem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.UUID;

public class VideoExplanationTest extends HomeworkJobTest {
    @Test
    public void theVideoCourseOfAWorkOpensFromItsRowAndGivesThePageTheCourseAndThePupilsRequestParams() throws Exception {
        String mobile = joinClasses(register("微课"), "CL701");
        long me = server().userIdOf(mobile);
        String workId = server().publishWork(701, "语法微课", "1003", "31", 123, "v1003-31-123", "Starter Unit 1 视频讲解");
        NewVideoExplationActivity course = openWork(mobile, workId, NewVideoExplationActivity.class);
        // The course page is a local HTML file under the video-explanation folder, not a server
        // URL, while the title is the last argument given to publishWork.
        assertEquals("file://" + ESystem.getVideoEXPath() + File.separator + "newVideo.html", shadowOf(webViewOf(course)).getLastLoadedUrl());
        assertEquals("Starter Unit 1 视频讲解", course.getTitleText());
        // answerTo yields the reply the activity sent back for that page call; its inner quotes
        // arrive escaped, so they are unescaped before the plain substring checks.
        String data = answerTo(course, pageCalls(course, "GetJsonData", "[\"{\\\"source\\\":2}\"]")).replace("\\\"", "\"");
        assertTrue(data, data.contains("第2讲 现在进行时"));
        String params = answerTo(course, pageCalls(course, "GetVideoRequestParams", "[\"{\\\"source\\\":2}\"]")).replace("\\\"", "\"");
        // Each parameter must echo the values the work was published with: product 1003, course id
        // 31 and class 701, plus the pupil's own server user id.
        for (String p : new String[]{"\"productId\":\"1003\"", "\"cId\":\"31\"", "\"classId\":\"701\"", "\"userId\":\"" + me + "\""})
            assertTrue(params + " has " + p, params.contains(p));
    }

    @Test
    public void explanationScreenShowsItsQuestionsInAColumnAndTheAnalysesOfAQuestionNotYetGrasped() {
        // No code opens this screen (ViedoJumpManager.jumpToViedoExplationActivity has no caller): opened as its intent would.
        ViedoExplationActivity screen = Robolectric.buildActivity(ViedoExplationActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViedoExplationActivity.class)).setup().get();
        LinearLayout column = screen.findViewById(R.id.viedo_explantion_lay);
        assertEquals(LinearLayout.VERTICAL, column.getOrientation());
        // Four question views are expected: the first carries the grasp bar and the second a
        // fill-in passage.
        assertEquals(4, column.getChildCount());
        GraspStateBar grasp = column.getChildAt(0).findViewById(R.id.grasp_state_bar);
        View analyses = grasp.findViewById(R.id.handle_analysis_bar);
        // The analysis bar starts hidden; only the no-grasp choice shows it, and choosing grasp
        // hides it again.
        assertEquals(View.GONE, analyses.getVisibility());
        tap(grasp.findViewById(R.id.video_no_grasp_btn));
        assertEquals(GraspStateBar.GRASP_STATE_NO, grasp.getGraspState());
        assertTrue(analyses.isShown() && grasp.findViewById(R.id.btn_video_analysis).isShown());
        tap(grasp.findViewById(R.id.video_grasp_btn));
        assertEquals(GraspStateBar.GRASP_STATE_YES, grasp.getGraspState());
        assertEquals(View.GONE, analyses.getVisibility());
        // The passage's gaps are marked with ForegroundColorSpan, and the text is cast to Spanned
        // to read those spans.
        Spanned passage = (Spanned) ((TextView) column.getChildAt(1).findViewById(R.id.tv_close_blank_content)).getText();
        ForegroundColorSpan[] gaps = passage.getSpans(0, passage.length(), ForegroundColorSpan.class);
        assertEquals(10, gaps.length);
        // Each gap's text, trimmed of surrounding spaces, must be its own index, so the ten gaps
        // read 0 through 9 in span order.
        for (int i = 0; i < gaps.length; i++) assertEquals(String.valueOf(i), passage.subSequence(passage.getSpanStart(gaps[i]), passage.getSpanEnd(gaps[i])).toString().trim());
    }

    @Test
    public void aPaperAnswerRefusedWithStatus15StaysOnItsResultScreenAndIsSubmittedAgain() {
        String mobile = joinClasses(register("重交"), "CL701");
        logInAs(mobile);
        // phoneReady comes after logInAs so the device state it sets up applies to the signed-in
        // pupil.
        phoneReady();
        long me = server().userIdOf(mobile);
        // No page the app opens calls Submit into CordovaWebViewTestActivity.saveAnswer (its one opener, StudyRecordActivity, shows a submitted paper's result page): opened as saveAnswer's jump would.
        String uuid = UUID.randomUUID().toString();
        Answer answer = new Answer();
        answer.setWorkId("0");
        answer.setClassId("701");
        answer.setModuleId(123);
        answer.setActualScore(80);
        // An empty JSON answer is saved under a fresh random uuid and zipped, so the answer points
        // to a real local file and separate runs never share a folder.
        FileUtils.save("{}", ESystem.getAnswersMainPath(uuid));
        answer.setDoWorkLocalPath(EpaperDao.getInstance().generateZipFile(uuid));
        // A plain throwaway Activity acts as the caller; the result screen it starts is then taken
        // up by next().
        ViedoJumpManager.jumpToResultActivityAgain(R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), 20, 1, "0", null, 0, null, false, 60, "80", 11, -1, "701", answer);
        VideoExplainOnlineAnswerResultActivity result = next(VideoExplainOnlineAnswerResultActivity.class);
        // Only the next sign-submission request is refused, with status 15 and the message the app
        // must show as its toast.
        server().refuseNext("/v1/ework/submitWorkSign", 15, "classid非Integer");
        tapText(result, "交作业");
        waitUntil("重新提交 offered", () -> withText(result.getWindow().getDecorView(), "重新提交") != null);
        // Status 15 must not close the screen, or the answer the retry needs would be lost.
        assertFalse("the screen stays for the retry", result.isFinishing());
        assertEquals("classid非Integer", lastToast());
        tapText(result, "重新提交");
        // The wait ends only when the server holds exactly one submission for the pupil, the one
        // made by the retry.
        waitUntil("the answer submitted again", () -> server().submissions(me).size() == 1);
        waitUntil("the success dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
