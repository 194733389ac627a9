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
        ListenSpeakExamTest.speak(100); // a quiet voice: the recorder sums the squares of 10 s of samples in an int
        File answer = new File(ESystem.getPackagesPath(), "video-answer.mp3");
        answer.delete();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(ESystem.getPackagesPath() + File.separator + "question.mp4"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        // The exam opens a video question's screen; the stand-in's exams hold none, so it opens as the exam opens it.
        ViedoJumpManager.jumpToListenSpeakVideo(R.string.go_back, Robolectric.setupActivity(Activity.class), 7, "question.mp4", 1, answer.getPath(), "视频题", "Watch and answer");
        ListenSpeakVideoActivity video = next(ListenSpeakVideoActivity.class);
        SurfaceView surface = video.findViewById(R.id.video_surface);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        // A real MediaPlayer reports a synchronous prepare() through the looper, after the app sets its listener; Robolectric's does not.
        shadowOf((android.media.MediaPlayer) org.robolectric.util.ReflectionHelpers.getField(video, "player")).invokePreparedListener();
        runUntil("the video over", video::isFinishing);
        assertTrue("the spoken answer is saved as MP3", answer.length() > 0);
    }
}
