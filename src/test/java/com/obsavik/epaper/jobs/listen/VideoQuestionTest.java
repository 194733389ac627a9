package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.homework.HomeworkJobTest;
import com.obsavik.epaper.modules.epaper.ui.ListenSpeakVideoActivity;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.util.ESystem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class VideoQuestionTest extends HomeworkJobTest {
    @Test
    public void theAnswerIsRecordedWhileTheVideoPlays() {
        phoneReady();
        ListenSpeakExamTest.speak();
        File answer = new File(ESystem.getPackagesPath(), "video-answer.mp3");
        answer.delete();
        ViedoJumpManager.jumpToListenSpeakVideo(R.string.go_back, Robolectric.setupActivity(Activity.class), 7, "question.mp4", 1, answer.getPath(), "视频题", "Watch and answer");
        ListenSpeakVideoActivity video = next(ListenSpeakVideoActivity.class);
        SurfaceView surface = video.findViewById(R.id.video_surface);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        // A real MediaPlayer reports a synchronous prepare() through the looper, after the app sets its listener; Robolectric's does not.
        shadowOf((android.media.MediaPlayer) org.robolectric.util.ReflectionHelpers.getField(video, "player")).invokePreparedListener();
        try { runUntil("the video over", video::isFinishing); } catch (AssertionError e) {
            System.out.println("DBG vol=" + org.robolectric.util.ReflectionHelpers.getField(video, "mVolume") + " fail=" + org.robolectric.util.ReflectionHelpers.getField(video, "isRecordFail")
                + " state=" + shadowOf((android.media.MediaPlayer) org.robolectric.util.ReflectionHelpers.getField(video, "player")).getState() + " path=" + org.robolectric.util.ReflectionHelpers.getField(video, "mLoacalVideoResPath")); throw e; }
        assertTrue("the spoken answer is saved as MP3", answer.length() > 0);
    }
}
