/*
 * Runs the newer sentence follow-read for a pupil in no class, from a stored two-sentence package.
 * One test reads the first sentence and stays silent on the second, then swipes past the last
 * page. It checks the submitted per-sentence scores, their mean and the shown total. The other
 * makes the upload fail and checks that tapping a sentence's play button still plays it.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.viewpager.widget.ViewPager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.evaluate.ui.SentenceRepeatActivityNew;
import com.obsavik.epaper.modules.evaluate.ui.SentenceResultActivityNew;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.evaluate.UnitSpeechViewNew2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SentenceFollowReadTest extends ReadingJobTest {
    /**
     * Two sentences, each with its own model audio and a 1000 ms span. SentenceRepeatTest reuses
     * them for the old screen.
     */
    static final String SENTENCES = "[{\"versionId\":\"s1\",\"name\":\"Hello, Tom!\",\"text\":\"你好，汤姆！\",\"audioUrl\":\"media/tone.mp3\",\"start\":0,\"duration\":1000},"
            + "{\"versionId\":\"s2\",\"name\":\"Nice to meet you.\",\"text\":\"很高兴认识你。\",\"audioUrl\":\"media/tone2.mp3\",\"start\":0,\"duration\":1000}]";

    @Test
    public void aPupilInNoClassRepeatsEachSentenceAndTheSelfPracticeIsScoredAndStored() throws Exception {
        // A new pupil has no class, so the practice counts as self-practice.
        long me = server().userIdOf(newPupil("新同学"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shortSounds();
        // The first recorder hears 2500 ms of voice and the second hears silence. Later recorders
        // repeat the last entry, 0.
        microphoneHears(2500, 0);
        DownLoadInfo info = storedPackage("1001", "112", "10", "Lesson 2 句子跟读", SENTENCES);
        // Baselines for both uploads and submissions, so each step can demand exact increases.
        long before = uploads();
        int submitted = server().submissions(me).size();
        // No screen a pupil in no class sees lists a sentence follow-read (the home's books hold none, the work list is empty): opened as a book's content row would.
        EpaperJumpManager.jumpToSentenceRead(R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), "", info, null, null, 0, 0, 0, 0, "", 0, null, 0);
        SentenceRepeatActivityNew repeat = next(SentenceRepeatActivityNew.class);
        // The custom view's pager holds one page per sentence.
        ViewPager pager = ((UnitSpeechViewNew2) repeat.findViewById(R.id.unitSpeech)).viewPager;
        tap(repeat.findViewById(R.id.iv_luying));
        // Scoring counts as done once the upload is counted and the latest dialog, the loading
        // circle, is no longer showing.
        runUntil("the first sentence scored", () -> uploads() == before + 1 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // false jumps to the second sentence without a smooth scroll.
        pager.setCurrentItem(1, false);
        tap(repeat.findViewById(R.id.iv_luying));
        runUntil("the second sentence scored", () -> uploads() == before + 2 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // A right-to-left swipe on the last page leaves for the result.
        swipeOnFromTheLast(pager);
        SentenceResultActivityNew result = next(SentenceResultActivityNew.class);
        waitUntil("the reading submitted", () -> server().submissions(me).size() == submitted + 1);
        org.json.JSONObject sent = new org.json.JSONObject(server().submissions(me).get(submitted));
        // workAnswers follows sentence order, so index 0 is the read sentence and index 1 the
        // silent one.
        double read = sent.getJSONArray("workAnswers").getJSONObject(0).getDouble("score"), silent = sent.getJSONArray("workAnswers").getJSONObject(1).getDouble("score");
        assertTrue(read + " for a clear reading", read >= 50);
        assertTrue(silent + " for silence", silent < 20);
        // actualScore is the plain mean, within 1. For example, 80 and 5 give 42.5.
        assertEquals((read + silent) / 2, sent.getDouble("actualScore"), 1);
        // The page shows the mean rounded, so 42.5 shows as "43".
        assertEquals(String.valueOf(Math.round(sent.getDouble("actualScore"))), ((android.widget.TextView) result.findViewById(R.id.tv_all_fenshu)).getText().toString());
    }

    @Test
    public void aSentenceWhoseScoringFailedPlaysAgainWhenTapped() throws Exception {
        newPupil("新同学");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An array, so the lambda can change the count.
        int[] plays = {0};
        // The provider is asked for media info each time a player takes a source, so each call
        // counts as a play.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            plays[0]++;
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0);
        });
        microphoneHears(2500);
        DownLoadInfo info = storedPackage("1001", "112", "10", "Lesson 2 句子跟读", SENTENCES);
        // No screen a pupil in no class sees lists a sentence follow-read (the home's books hold none, the work list is empty): opened as a book's content row would.
        EpaperJumpManager.jumpToSentenceRead(R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), "", info, null, null, 0, 0, 0, 0, "", 0, null, 0);
        // The screen is built again from the intent the jump started, which keeps its controller
        // so the screen can be torn down at the end.
        org.robolectric.android.controller.ActivityController<SentenceRepeatActivityNew> screen = Robolectric.buildActivity(SentenceRepeatActivityNew.class,
                nextIntent(SentenceRepeatActivityNew.class)).setup();
        SentenceRepeatActivityNew repeat = screen.get();
        ViewPager pager = ((UnitSpeechViewNew2) repeat.findViewById(R.id.unitSpeech)).viewPager;
        // The server refuses the next upload, so scoring this reading fails.
        server().refuseNext("/word/voice/upload");
        tap(repeat.findViewById(R.id.iv_luying));
        runUntil("the scoring failed", () -> "评分失败".equals(lastToast()));
        java.util.List<android.view.View> play = new java.util.ArrayList<>();
        // The pager also holds neighbouring pages, so every play button in it is collected.
        SentenceRepeatTest.collect(pager, R.id.iv_langdu, play);
        // Plays counted so far, including the model audio, are cleared so only the tapped play
        // counts.
        plays[0] = 0;
        // Only a button with some part on screen, the current page's, is tapped.
        tap(play.stream().filter(v -> v.getGlobalVisibleRect(new android.graphics.Rect())).findFirst().get());
        assertTrue("the sentence plays again", plays[0] > 0);
        screen.pause().stop().destroy(); // the pupil leaves, so the next test can open the screen again
    }
}
