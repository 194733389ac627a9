/*
 * Exercises the shared audio player, the MP3 recorder and the badge broadcast check. Playback
 * gives ShadowMediaPlayer a media length for one URL, moves the clock with passTime and collects
 * the listener's callbacks in order. Recording swaps in a microphone source through
 * ShadowAudioRecord and follows the recorder only by the message codes it posts to a main-looper
 * Handler. The source is a static shadow setting, so each recording test clears it at its end, and
 * the player from AudioPlayer.getInstance() is released at the end of its test.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.media.libs.media.recorder.CWAudioRecorderMp3;
import com.example.shortcutbadgerlibyy.util.BroadcastHelper;
import com.obsavik.epaper.jobs.JobTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayAndRecordTest extends JobTest {
    @Test
    public void aSoundPlaysWithProgressToItsEndAndAMissingSoundIsReported() {
        String url = server().baseUrl() + "/files/word.mp3";
        // MediaInfo(1500, 0) gives this URL a 1500 ms length and no preparation delay; the second
        // URL gets no media info, which is what makes it fail.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1500, 0));
        List<String> heard = new ArrayList<>();
        // One-element array so the anonymous listener can store the last reported position.
        long[] at = {0};
        AudioPlayer player = AudioPlayer.getInstance().setOnPlayListener(new OnPlayListener() {
            public void onPlayStart(Object tag) { heard.add("start " + tag); }
            public void onBuffer(Object tag, long percent, long duration) { }
            public void onPlaying(long position, long duration) { at[0] = position; }
            public void onReadPlayer(long duration, Object tag) { heard.add("ready " + duration); }
            public void onError(int code, Object tag) { heard.add("error " + code + " " + tag); }
            public void stop(Object tag) { heard.add("end " + tag); }
        });
        player.play(url, "word-1");
        passTime(700);
        assertTrue(player.isPlaying());
        // After 700 ms of a 1500 ms sound the position must lie between 500 and 800 ms, which
        // allows for when the last progress callback fired; the message prints the actual value on
        // failure.
        assertTrue(String.valueOf(at[0]), at[0] >= 500 && at[0] <= 800);
        passTime(1000);
        // The clock is now at 1700 ms, past the 1500 ms end, so playback has stopped.
        assertFalse(player.isPlaying());
        player.play(server().baseUrl() + "/files/none.mp3", "word-2");
        passTime(100);
        // Ready with the duration comes before start, end carries the first tag, and the unknown
        // URL yields only a source error with its own tag, with no ready or start.
        assertEquals(List.of("ready 1500", "start word-1", "end word-1", "error " + AudioPlayer.ERROR_SOURCE + " word-2"), heard);
        player.release();
    }

    /** The microphone gives a tone of this amplitude (0: silence, as the recorder's zeroed buffer already holds), 20 ms for each read. */
    private static void microphoneHears(int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // A sine peaking at the given amplitude, advancing 0.2 rad per sample, so one
                // period is about 31.4 samples; amplitude 0 writes all zeros.
                for (int i = 0; i < size; i++) buffer[offset + i] = (short) (amplitude * Math.sin(i / 5.0));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared, so the reading thread can
                    // still see the interruption.
                    Thread.currentThread().interrupt();
                }
                // Every read reports the full requested size as filled.
                return size;
            }
        });
    }

    @Test
    public void theMicrophoneIsRecordedIntoAFileWithItsLoudnessAndABadFolderIsReported() throws Exception {
        microphoneHears(3000);
        List<Integer> messages = new ArrayList<>();
        double[] loudest = {0};
        Handler handler = new Handler(Looper.getMainLooper(), m -> {
            messages.add(m.what);
            // Keeps the largest "db" value across all loudness messages.
            if (m.what == CWAudioRecorderMp3.MSG_DB) loudest[0] = Math.max(loudest[0], m.getData().getDouble("db"));
            return true;
        });
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "say.mp3");
        CWAudioRecorderMp3 recorder = new CWAudioRecorderMp3(mp3.getPath(), 16000, handler);
        recorder.start();
        // start() returns before recording begins, so the test waits for the started message.
        waitUntil("recording", () -> messages.contains(CWAudioRecorderMp3.MSG_REC_STARTED));
        Thread.sleep(300);
        // The sleep lets the recording thread read for 300 ms, about 15 reads of 20 ms; idling the
        // main looper then runs the posted messages, since the handler only records them when that
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.toString(), messages.contains(CWAudioRecorderMp3.MSG_DB));
        assertTrue(recorder.isRecording());
        recorder.stop();
        waitUntil("the end of recording", () -> messages.contains(CWAudioRecorderMp3.MSG_REC_STOPPED));
        assertFalse(recorder.isRecording());
        assertTrue(mp3.exists());
        // A tone peaking at 3000 must have produced a loudness above 50 at some point.
        assertTrue(String.valueOf(loudest[0]), loudest[0] > 50);

        // The file's parent folders do not exist, so creating the file fails and the same handler
        // gets MSG_ERROR_CREATE_FILE in the shared list.
        new CWAudioRecorderMp3(new File(mp3.getParent(), "no/such/dir/x.mp3").getPath(), 16000, handler).start();
        waitUntil("the file error", () -> messages.contains(CWAudioRecorderMp3.MSG_ERROR_CREATE_FILE));
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aRecordingStoppedAsSoonAsItStartsEnds() {
        microphoneHears(0);
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(m.what));
        CWAudioRecorderMp3 recorder = new CWAudioRecorderMp3(new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.mp3").getPath(), 16000, handler);
        // Stop is called right after start, before the started message can arrive; the recorder
        // must still post MSG_REC_STOPPED and report not recording.
        recorder.start();
        recorder.stop();
        waitUntil("the end of recording", () -> messages.contains(CWAudioRecorderMp3.MSG_REC_STOPPED));
        assertFalse(recorder.isRecording());
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aBadgeBroadcastIsSentOnlyWhereALauncherListensForIt() {
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // No receiver is registered for the badge action yet, so it does not resolve.
        assertFalse(BroadcastHelper.canResolveBroadcast(RuntimeEnvironment.getApplication(), badge));
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addReceiverIfNotPresent(launcher);
        // Registering a receiver component with a filter for the badge action makes the same
        // intent resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(badge.getAction()));
        assertTrue(BroadcastHelper.canResolveBroadcast(RuntimeEnvironment.getApplication(), badge));
    }
}
