/*
 * Exercises the handwriting media library: the CWVideoPallete drawing surface with pen and eraser,
 * its save path, the CWVideoReader that parses a track file, and the CWMediaPlayerView that plays
 * a saved lesson. stroke and slowStroke send horizontal touch sequences. palleteOn and playerOn
 * make a view the whole screen and lay it out, and trackIn writes a track file from the library's
 * own record classes. Robolectric never creates surfaces by itself, so every test calls
 * surfaceCreated on each registered callback before drawing or playing.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.caldario.libs.media.CWVideoPallete;
import com.caldario.media.libs.media.mode.Timestamp;
import com.caldario.media.libs.media.mode.TrackBase;
import com.caldario.media.libs.media.mode.TrackCls;
import com.caldario.media.libs.media.play.CWVideoReader;
import com.obsavik.epaper.jobs.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics make bitmaps hold real pixels, which the pixel checks below rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandwritingMediaTest extends JobTest {
    /**
     * One horizontal line at height y from x=20 to x=200: a down, moves every 20 pixels and an up.
     * The event times are derived from x, so the stroke spans 300 ms of event time without any
     * real waiting.
     */
    private static void stroke(View paper, float y) {
        long t = SystemClock.uptimeMillis();
        paper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 40; x <= 200; x += 20) paper.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, y, 0));
    }

    /** A handwriting pallete as the screen's whole content, laid out. */
    private static CWVideoPallete palleteOn(Activity screen) {
        CWVideoPallete pallete = new CWVideoPallete(screen);
        screen.setContentView(pallete);
        // Idling the main looper runs the pending layout, so the pallete and its surface child
        // have a size before use.
        shadowOf(Looper.getMainLooper()).idle();
        return pallete;
    }

    /** Writes a track into this folder of the cache: an 800x600 header, a frame at 1200 ms, these records, a clear and a frame at 2400 ms; gives the folder. */
    private static File trackIn(String folder, byte[]... records) throws java.io.IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
        dir.mkdirs();
        com.caldario.media.libs.media.mode.TrackHeader head = new com.caldario.media.libs.media.mode.TrackHeader();
        head.setWidth(800);
        head.setHeight(600);
        Timestamp first = new Timestamp(), second = new Timestamp();
        first.setTimestamp(1200);
        second.setTimestamp(2400);
        // Each record is written by its own format() back to back, so the reader sees header,
        // timestamp 1200, the given raw records, a clear and timestamp 2400.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(head.format());
        file.write(first.format());
        for (byte[] record : records) file.write(record);
        file.write(new TrackCls().format());
        file.write(second.format());
        // The tests pass the folder to the reader, which finds this file inside it.
        Files.write(new File(dir, "Track.cwdt").toPath(), file.toByteArray());
        return dir;
    }

    @Test
    public void theVideoPalleteDrawsPenStrokesAndTheEraserWipesThem() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CWVideoPallete pallete = palleteOn(screen);
        SurfaceView surface = (SurfaceView) pallete.getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        // Announces the surface to each callback the view registered, as the system would when the
        // window shows it.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
        assertFalse(pallete.isWrite());
        pallete.setPaint();
        stroke(surface, 50);
        stroke(surface, 120);
        // The eraser stroke retraces the second pen line at y=120, so only the line at y=50 should
        // remain.
        pallete.setEaser();
        stroke(surface, 120);
        assertTrue(pallete.isWrite());
        Bitmap page = pallete.getBitmap();
        // (110, 50) lies on the first stroke, which runs from x=20 to x=200 at y=50; a red value
        // below 128 tells ink from the white page.
        assertTrue(Color.red(page.getPixel(110, 50)) < 128);
        // OR-ing 0xff000000 forces the alpha byte to full, so only the RGB value has to be white,
        // whatever alpha the eraser left.
        assertEquals(Color.WHITE, page.getPixel(110, 120) | 0xff000000);
        pallete.relase();
    }

    @Test
    public void aPalleteWithNothingRecordedReportsItsSaveAsAnErrorAndIsDestroyedCleanly() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CWVideoPallete pallete = palleteOn(screen);
        String[] saved = new String[1];
        pallete.setCallback(new CWVideoPallete.Callback() {
            public void saveComplete() { saved[0] = "saved"; }
            public void saveError() { saved[0] = "error"; }
        });
        // Nothing was started or recorded, so the callback must answer saveError, and the latest
        // dialog must no longer be showing afterwards.
        pallete.save(new File(screen.getCacheDir(), "empty").getPath(), true);
        waitUntil("the save answered", () -> saved[0] != null);
        assertEquals("error", saved[0]);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        pallete.destory();
    }

    @Test
    public void theTrackReaderGivesTheHeaderAndFramesInOrder() throws Exception {
        // No extra records, so the file holds header, timestamp, clear and timestamp.
        File dir = trackIn("play");
        com.caldario.media.libs.media.mode.TrackHeader[] read = new com.caldario.media.libs.media.mode.TrackHeader[1];
        CWVideoReader reader = new CWVideoReader(new CWVideoReader.OnReaderListener() {
            public void readHeader(com.caldario.media.libs.media.mode.TrackHeader header) { read[0] = header; }
            public void error() { }
        });
        reader.setData(dir.getPath());
        reader.start();
        // start reads in the background; the test polls isReaded rather than assuming the frames
        // are there on return.
        waitUntil("the track read", reader::isReaded);
        assertEquals(800, read[0].getWidth());
        assertEquals(600, read[0].getHeight());
        // The header comes through readHeader and is not a frame, so the three frames are 1200,
        // the clear and 2400.
        assertEquals(3, reader.getMaxFrame());
        TrackBase a = reader.getFrame(0), b = reader.getFrame(1), c = reader.getFrame(2);
        assertEquals(1200, ((Timestamp) a).getTimestamp());
        assertTrue(b instanceof TrackCls);
        assertEquals(2400, ((Timestamp) c).getTimestamp());
    }

    @Test
    public void aRecordOfATypeTheReaderDoesNotKnowIsPassedOver() throws Exception {
        // a record of type 1 with a 4-byte body, as a newer recorder may write
        byte[] newer = {1, 0, 4, 9, 9, 9, 9};
        // The unknown record sits between the first timestamp and the clear; the reader must step
        // over it, so it neither becomes a frame nor shifts the frames after it.
        File dir = trackIn("newer", newer);
        CWVideoReader reader = new CWVideoReader(new CWVideoReader.OnReaderListener() {
            public void readHeader(com.caldario.media.libs.media.mode.TrackHeader header) { }
            public void error() { }
        });
        reader.setData(dir.getPath());
        reader.start();
        waitUntil("the track read", reader::isReaded);
        assertEquals(1200, ((Timestamp) reader.getFrame(0)).getTimestamp());
        assertTrue(reader.getFrame(1) instanceof TrackCls);
        assertEquals(2400, ((Timestamp) reader.getFrame(2)).getTimestamp());
        // The frame count is what the player waits for, so a passed-over record must not be
        // counted in it.
        assertEquals("the frames the player waits for", 3, reader.getMaxFrame());
    }

    /** A stroke drawn at a hand's pace: the recorder samples the pen every 20 ms of real time. */
    private static void slowStroke(View paper, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        paper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        Thread.sleep(100);
        for (int x = 40; x <= 200; x += 20) {
            paper.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
            // The last move waits longer, so the final point has time to be sampled before the up.
            Thread.sleep(x < 200 ? 50 : 100);
        }
        paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, y, 0));
    }

    /** A handwriting video player as the screen's whole content, its surface created; heard gets "ready", "failed" and "done" as it tells them. */
    private static com.caldario.media.libs.media.play.CWMediaPlayerView playerOn(Activity screen, java.util.List<String> heard) {
        com.caldario.media.libs.media.play.CWMediaPlayerView player = new com.caldario.media.libs.media.play.CWMediaPlayerView(screen);
        screen.setContentView(player);
        shadowOf(Looper.getMainLooper()).idle();
        player.setOnPlayListener(new com.caldario.media.libs.media.i.OnPlayListener() {
            public void init(com.caldario.media.libs.media.play.CWMediaPlay p) { heard.add("ready"); }
            public void initFailure(com.caldario.media.libs.media.play.CWMediaPlay p) { heard.add("failed"); }
            public void progressUpdate(long total, long played) { }
            public void playComplete(com.caldario.media.libs.media.play.CWMediaPlay p) { heard.add("done"); }
        });
        SurfaceView surface = (SurfaceView) player.getChildAt(0);
        // Like the pallete, the player draws only after its surface has been announced to each
        // callback.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        return player;
    }

    @Test
    public void aRecordedHandwritingVideoPlaysBackItsStrokesButAMissingOneIsReported() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CWVideoPallete pallete = palleteOn(screen);
        SurfaceView paper = (SurfaceView) pallete.getChildAt(0);
        for (SurfaceHolder.Callback c : shadowOf(paper).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(paper.getHolder());
        String[] saved = new String[1];
        pallete.setCallback(new CWVideoPallete.Callback() {
            public void saveComplete() { saved[0] = "saved"; }
            public void saveError() { saved[0] = "error"; }
        });
        // The stroke must not start before isRecording is true, because the playback check below
        // expects the whole line.
        pallete.start(new Handler(Looper.getMainLooper()));
        waitUntil("the recording", pallete::isRecording);
        slowStroke(paper, 50);
        File lesson = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson");
        // The saved lesson is later opened as this path plus .cwpk, so the save writes its package
        // next to the given path.
        pallete.save(lesson.getPath(), false);
        waitUntil("the video saved", () -> saved[0] != null);
        assertEquals("saved", saved[0]);

        // the device decodes the recorded sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A copy-on-write list, because the listener adds from player threads while the test
        // thread reads.
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.caldario.media.libs.media.play.CWMediaPlayerView player = playerOn(screen, heard);
        // No file exists at this path, so prepare answers with a toast and not through the
        // listener, which is why heard stays empty here.
        player.setData(lesson.getPath() + ".missing");
        player.prepare();
        assertEquals("不存在此视频文件", ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(com.obsavik.ciwongwrite.R.id.message)).getText().toString());
        player.setData(lesson.getPath() + ".cwpk");
        player.prepare();
        waitUntil("the video read", () -> !heard.isEmpty());
        assertEquals(java.util.List.of("ready"), heard);
        // The played video must keep the size of the surface it was recorded on.
        assertEquals(paper.getWidth(), player.getVideoWidth());
        assertEquals(paper.getHeight(), player.getVideoHeight());
        // Preparing three more times must give exactly one ready each time, not a failure from
        // state left by the earlier prepare.
        for (int again = 2; again <= 4; again++) {
            heard.clear();
            player.prepare();
            waitUntil("the video read again", () -> !heard.isEmpty());
            assertEquals("prepare " + again, java.util.List.of("ready"), heard);
        }
        player.start();
        waitUntil("the video played", () -> heard.contains("done"));
        Bitmap shown = player.getCurBitmap();
        // The shown bitmap may be scaled from the recorded size, and scale maps recorded
        // coordinates onto it. With a 600-wide bitmap for a 300-wide video, scale is 2, and x=30
        // is read at pixel 60.
        float scale = shown.getWidth() / (float) player.getVideoWidth();
        // The points x=30, 70, 110, 150 and 190 all lie on the recorded line, which runs from 20
        // to 200 at y=50.
        for (int x = 30; x <= 190; x += 40) {
            int pixel = shown.getPixel((int) (x * scale), (int) (50 * scale));
            assertTrue("stroke at " + x + ": " + Integer.toHexString(pixel), Color.alpha(pixel) == 255 && Color.red(pixel) < 128);
        }
        // Nothing was drawn at y=120 in this recording, so the pixel must be exactly white, alpha
        // included.
        assertEquals(Color.WHITE, shown.getPixel((int) (100 * scale), (int) (120 * scale)));
    }

    @Test
    public void aHandwritingVideoLoadsAgainAfterItWasReplayed() throws Exception {
        // a short lesson packed as the pallete saves it: a folder with the track and its sound
        com.caldario.media.libs.media.mode.TrackHeader head = new com.caldario.media.libs.media.mode.TrackHeader();
        head.setWidth(300);
        head.setHeight(200);
        Timestamp tick = new Timestamp();
        tick.setTimestamp(100);
        // The entries carry the folder name as a prefix, and the sound entry is empty; the shadow
        // player still gives it a 1000 ms duration.
        File lesson = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.cwpk");
        // try-with-resources closes the zip, which writes its directory before the player opens
        // the file.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(lesson))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("short/Track.cwdt"));
            zip.write(head.format());
            zip.write(tick.format());
            zip.putNextEntry(new java.util.zip.ZipEntry("short/Track.mp3"));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.caldario.media.libs.media.play.CWMediaPlayerView player = playerOn(screen, heard);
        player.setData(lesson.getPath());
        player.prepare();
        waitUntil("the video read", () -> heard.contains("ready"));
        player.start();
        waitUntil("the video played", () -> heard.contains("done"));
        heard.clear();
        // After a full play and a replay, reset and prepare must load the file again and answer
        // only ready.
        player.reStart();
        waitUntil("the video replayed", () -> heard.contains("done"));
        heard.clear();
        player.reset();
        player.prepare();
        waitUntil("the video read again", () -> !heard.isEmpty());
        assertEquals(java.util.List.of("ready"), heard);
    }
}
