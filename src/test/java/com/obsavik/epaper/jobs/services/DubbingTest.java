/*
 * Tests dubbing end to end against the test server: the list is reached from the home feed, a
 * video's detail downloads its video and background audio, the recording screens record every
 * sentence from a simulated microphone and score it, and the dub is mixed, uploaded and submitted.
 * The helpers build on one another: dubList opens the list, openDub a video, and
 * recordEverySentence or olderRecordingScreen with readOnTheOlderScreen do the recording, with
 * speakIntoTheMicrophone installed before any recording starts. Other tests cover refused uploads,
 * failed sentence uploads sent again with the dub, search by a recommended name, the template
 * background track and loading a second page of videos.
 */
package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.DubVideoDetailActivity;
import com.obsavik.epaper.modules.me.ui.DubVideoListActivity;
import com.obsavik.epaper.modules.me.ui.DubVideoRecordingActivityNew;
import com.obsavik.epaper.modules.me.ui.DubVideoRecordingActivity;
import android.content.Intent;
import com.obsavik.epaper.ui.MainActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.modules.me.ui.DubVideoSubmitActivity;
import com.obsavik.epaper.util.ESystem;
import java.io.File;
import android.widget.EditText;
import android.widget.ListView;
import com.obsavik.epaper.modules.me.SearchDubActivity;
import com.obsavik.epaper.modules.me.ui.DubVideoRecordDetailH5Activity;
import com.obsavik.epaper.modules.me.ui.DubVideoRecordListActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DubbingTest extends ServicesBase {
    /**
     * Signs in, opens the dubbing list through the home feed's 趣配音 更多, taps the video at this position and waits until
     * its files are downloaded (files of earlier runs removed first).
     */
    static DubVideoDetailActivity openDub(String mobile, int position) throws Exception {
        // Files left by earlier runs are deleted so the count of two files waited for below refers
        // to this run's downloads only.
        File[] kept = new File(ESystem.getDubingVideoPath()).listFiles();
        for (int i = 0; kept != null && i < kept.length; i++) kept[i].delete();
        // Storage and microphone permissions are granted up front, so no permission prompt stops
        // the download or the recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        RecyclerView rv = dubList(mobile).findViewById(R.id.swipe_target);
        waitUntil("the dubbing videos", () -> rv.getAdapter().getItemCount() > 0);
        // The first video of the seeded list.
        assertEquals("Hello 配音", ((TextView) at(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        tap(at(rv, position));
        DubVideoDetailActivity detail = next(DubVideoDetailActivity.class);
        // Two files, the video and its background audio, plus the record button shown, mark the
        // downloads done.
        waitUntil("the video and its background audio downloaded", () -> new File(ESystem.getDubingVideoPath()).list().length == 2
                && detail.findViewById(R.id.rl_dub_video_record).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Signs in and opens the dubbing list through the home feed's 趣配音 更多. */
    static DubVideoListActivity dubList(String mobile) {
        MainActivity main = homeFeed(mobile);
        waitUntil("the dubbing videos on the home feed", () -> withText(main.getWindow().getDecorView(), "趣配音") != null);
        // The section title's parent holds the section's more button.
        tap(((View) withText(main.getWindow().getDecorView(), "趣配音").getParent()).findViewById(R.id.ll_more_menu));
        return next(DubVideoListActivity.class);
    }

    /** A voice into the microphone: 150 ms of silence, then a 300 Hz tone, delivered at the real rate. */
    static void speakIntoTheMicrophone() {
        // Every AudioRecord then reads from this source; t counts samples across calls, so the
        // tone carries on from one buffer to the next.
        ShadowAudioRecord.setSourceProvider(ar -> new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInShortArray(short[] buffer, int off, int size, boolean blocking) {
                // At 16000 samples a second the first 2400 samples are 150 ms of silence; after
                // that comes a 300 Hz sine with peak 8000 out of the 32767 a short holds.
                for (int i = 0; i < size; i++, t++) buffer[off + i] = (short) (t < 2400 ? 0 : 8000 * Math.sin(2 * Math.PI * 300 * t / 16000.0));
                try {
                    // Each read sleeps as long as its samples would last, for example 1600 samples
                    // take 100 ms, so audio arrives at the real rate.
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the recording thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Opens the first dubbing video's recording screen and records and scores every sentence (the microphone given a voice). */
    static DubVideoRecordingActivityNew recordEverySentence(String mobile) throws Exception {
        speakIntoTheMicrophone();
        tap(openDub(mobile, 0).findViewById(R.id.rl_dub_video_record));
        DubVideoRecordingActivityNew rec = next(DubVideoRecordingActivityNew.class);
        // Polls the shared flag kept for the video dub1 until it turns true.
        waitUntil("the video prepared by ffmpeg", () -> CWSys.getSharedBoolean("isSucces" + "dub1", false));
        RecyclerView rv = rec.findViewById(R.id.swipe_target);
        // Preview before any sentence is recorded only shows a toast that dubbing is unfinished.
        tap(rec.findViewById(R.id.rl_dub_video_yulan));
        assertEquals("还有暂未完成的配音", ShadowToast.getTextOfLatestToast());
        // The first dubbing video has two sentences.
        for (int i = 0; i < 2; i++) {
            View row = at(rv, i);
            tap(row.findViewById(R.id.iv_luying));
            // The real sleep lets the microphone source, which paces itself by real sleeps,
            // deliver audio; passTime then advances the app's scheduled time.
            Thread.sleep(700);
            passTime(600);
            waitUntil("sentence " + i + " scored", () -> row.findViewById(R.id.ll_score).getVisibility() == View.VISIBLE);
            // A score above zero shows the tone was heard and scored.
            assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.tv_score)).getText().toString()) > 0);
            // Time passes before the next sentence's tap.
            passTime(1100);
        }
        return rec;
    }

    /** Opens the first dubbing video's older recording screen (the microphone given a voice) and waits until ffmpeg has prepared its video. */
    static DubVideoRecordingActivity olderRecordingScreen(String mobile) throws Exception {
        speakIntoTheMicrophone();
        DubVideoDetailActivity detail = openDub(mobile, 0);
        // No code of the app starts the older recording screen (MeJumpManager.jumpToDubVideoRecordingActivity has no caller): opened with the detail page's extras, as that jump would.
        Intent open = new Intent(detail, DubVideoRecordingActivity.class).putExtras(detail.getIntent());
        // setup runs the activity through create, start and resume before it is used.
        DubVideoRecordingActivity rec = Robolectric.buildActivity(DubVideoRecordingActivity.class, open).setup().get();
        waitUntil("the video prepared by ffmpeg", () -> CWSys.getSharedBoolean("isSucces" + "dub1", false));
        return rec;
    }

    /** On the older recording screen: taps the sentence's row and its record button, lets it record, and waits until it is scored; gives the row. */
    static View readOnTheOlderScreen(RecyclerView rv, int i) throws InterruptedException {
        View row = at(rv, i);
        // The row is tapped first to select the sentence, then its record icon.
        tap(row);
        tap(row.findViewById(R.id.play_record_iocn));
        // Records for 1100 ms of real and of scheduled time before waiting for the score.
        Thread.sleep(1100);
        passTime(1100);
        waitUntil("sentence " + i + " scored", () -> row.findViewById(R.id.score_rel).getVisibility() == View.VISIBLE);
        return row;
    }

    @Test
    public void recordingEverySentenceScoresThemAndSubmitsTheMixedDub() throws Exception {
        String mobile = register("测试");
        long user = server().userIdOf(mobile);
        DubVideoRecordingActivityNew rec = recordEverySentence(mobile);
        tap(rec.findViewById(R.id.rl_dub_video_yulan));
        DubVideoSubmitActivity submit = next(DubVideoSubmitActivity.class);
        tap(submit.findViewById(R.id.rl_dub_video_submit));
        // The submit button's label changes to the done text once the submission completes.
        waitUntil("the dub submitted", () -> "完成".equals(((TextView) submit.findViewById(R.id.tv_tijiao)).getText().toString()));
        JsonObject sent = JsonParser.parseString(server().submissions(user).get(0)).getAsJsonObject();
        // One work answer for each of the two sentences.
        assertEquals(2, sent.getAsJsonArray("workAnswers").size());
        String video = sent.get("dubbingVideoUrl").getAsString();
        // The part of the URL after "/files/", seven characters, names the stored file, which must
        // be non-empty.
        assertTrue(server().file(video.substring(video.indexOf("/files/") + 7)).length > 0);

        // No code of the app starts the list of one's dubs (MeJumpManager.jumpToDubVideoRecordListActivity has no caller): opened as its manifest entry would.
        DubVideoRecordListActivity records = Robolectric.buildActivity(DubVideoRecordListActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.swipe_target);
        // The one dub submitted above.
        waitUntil("the dub record", () -> list.getAdapter().getItemCount() == 1);
        tap(at(list, 0));
        DubVideoRecordDetailH5Activity page = next(DubVideoRecordDetailH5Activity.class);
        // The record's detail page is loaded for the submitted doWorkId.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains(sent.get("doWorkId").getAsString()));
        assertTrue(pageLoaded(page.webView).contains("dubbingVideoUrl"));
        close(rec, submit);
    }

    @Test
    public void aRefusedDubUploadEndsTheWaitWithAMessage() throws Exception {
        DubVideoRecordingActivityNew rec = recordEverySentence(register("测试"));
        tap(rec.findViewById(R.id.rl_dub_video_yulan));
        DubVideoSubmitActivity submit = next(DubVideoSubmitActivity.class);
        // The finally block turns uploads back on so the refusal does not reach later tests.
        server().refuseUploads(true);
        try {
            tap(submit.findViewById(R.id.rl_dub_video_submit));
            waitUntil("the upload refused", () -> "上传失败，请稍后重试！".equals(lastToast()));
        } finally {
            server().refuseUploads(false);
        }
        // The waiting dialog is no longer shown once the failure toast appears.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        close(rec, submit);
    }

    @Test
    public void theOlderDubbingScreenScoresWithTheOralEngineAndSubmitsTheDub() throws Exception {
        String mobile = register("测试");
        long user = server().userIdOf(mobile);
        DubVideoRecordingActivity rec = olderRecordingScreen(mobile);
        RecyclerView rv = rec.findViewById(R.id.swipe_target);
        for (int i = 0; i < 2; i++) {
            View row = readOnTheOlderScreen(rv, i);
            assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.score_text)).getText().toString()) > 0);
            passTime(1100);
        }
        // The row after the two sentences holds the button that composes the dub.
        tap(at(rv, 2).findViewById(R.id.rl_dub_video_concat));
        waitUntil("the dub composed", () -> rec.findViewById(R.id.ll_dubing_result).getVisibility() == View.VISIBLE);
        assertEquals("上传配音", ((TextView) rec.findViewById(R.id.tx_dub_result_submit)).getText().toString());
        tap(rec.findViewById(R.id.rl_dub_result_submit));
        waitWithTime("the dub submitted", () -> !server().submissions(user).isEmpty());
        JsonObject sent = JsonParser.parseString(server().submissions(user).get(0)).getAsJsonObject();
        assertEquals(2, sent.getAsJsonArray("workAnswers").size());
        String video = sent.get("dubbingVideoUrl").getAsString();
        assertTrue(video, server().file(video.substring(video.indexOf("/files/") + 7)).length > 0);
        close(rec);
    }

    @Test
    public void onTheOlderDubbingScreenSentencesWhoseUploadFailedAreUploadedAgainWithTheDub() throws Exception {
        String mobile = register("测试");
        long user = server().userIdOf(mobile);
        DubVideoRecordingActivity rec = olderRecordingScreen(mobile);
        RecyclerView rv = rec.findViewById(R.id.swipe_target);
        server().refuseUploads(true); // the connection drops while the sentences are read
        try {
            for (int i = 0; i < 2; i++) {
                readOnTheOlderScreen(rv, i);
                passTime(1100);
            }
            // At least one refused PUT for each sentence's audio before uploads are allowed again.
            waitWithTime("the sentence uploads refused", () -> server().requests().stream().filter(r -> r.startsWith("PUT /files/work/followread/")).count() >= 2);
        } finally {
            server().refuseUploads(false);
        }
        tap(at(rv, 2).findViewById(R.id.rl_dub_video_concat));
        waitUntil("the dub composed", () -> rec.findViewById(R.id.ll_dubing_result).getVisibility() == View.VISIBLE);
        tap(rec.findViewById(R.id.rl_dub_result_submit));
        waitWithTime("the dub submitted", () -> !server().submissions(user).isEmpty());
        JsonObject sent = JsonParser.parseString(server().submissions(user).get(0)).getAsJsonObject();
        // Every answer has a non-empty audio URL, so the sentences whose upload was refused were
        // uploaded with the dub.
        for (int i = 0; i < 2; i++) assertTrue(sent.toString(), !sent.getAsJsonArray("workAnswers").get(i).getAsJsonObject().getAsJsonArray("answers").get(0).getAsJsonObject().get("audioUrl").getAsString().isEmpty());
        close(rec);
    }

    @Test
    public void pickingARecommendedNameSearchesTheDubbingVideos() throws Exception {
        newPupil("测试");
        // No code of the app starts the dubbing search (MeJumpManager.jumpToSearchDubActivity has no caller): opened as its manifest entry would.
        SearchDubActivity search = Robolectric.buildActivity(SearchDubActivity.class).setup().get();
        ListView hot = search.findViewById(R.id.lv_hot_word);
        // The server recommends two names; the second one fills the search box and finds exactly
        // one video.
        waitUntil("the recommended names", () -> hot.getAdapter().getCount() == 2);
        tapItem(hot, 1);
        RecyclerView found = search.findViewById(R.id.swipe_target);
        waitUntil("the search result", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() > 0);
        assertEquals("Colours 配音", ((EditText) search.findViewById(R.id.edt_searching_book_str)).getText().toString());
        assertEquals(1, found.getAdapter().getItemCount());
    }

    @Test
    public void aDubbingVideoWithoutItsOwnBackgroundAudioGetsTheTemplateTrack() throws Exception {
        DubVideoDetailActivity detail = openDub(register("测试"), 1);
        assertEquals("Colours 配音", ((TextView) detail.findViewById(R.id.tv_dub_video_name)).getText().toString());
        // The video at position 1 has no background audio of its own, so the template track was
        // fetched.
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/files/6v68/tools/audios/bgTemplate.mp3")));
        tap(detail.findViewById(R.id.rl_dub_video_record));
        assertTrue(next(DubVideoRecordingActivityNew.class) != null);
    }

    @Test
    public void loadingMoreDubbingVideosShowsEachOnce() throws Exception {
        // With nine more videos than the seed's two, the list's pages of ten leave the last for a second page.
        for (int i = 1; i <= 9; i++) server().publishDub("Page two 配音 " + i);
        try {
            DubVideoListActivity list = dubList(register("测试"));
            RecyclerView rv = list.findViewById(R.id.swipe_target);
            waitUntil("the first page", () -> rv.getAdapter().getItemCount() == 10);
            at(rv, 9);
            pullUp(list.findViewById(R.id.swipe_toLoad_layout));
            waitUntil("the second page", () -> rv.getAdapter().getItemCount() > 10);
            // Ten on the first page plus the one left over makes 11, with no video repeated; the
            // last published one is at index 10.
            assertEquals(11, rv.getAdapter().getItemCount());
            assertEquals("Page two 配音 9", ((TextView) at(rv, 10).findViewById(R.id.tv_name)).getText().toString());
        } finally {
            // The added videos are withdrawn even on failure so other tests see only the seed's
            // two.
            for (int i = 1; i <= 9; i++) server().withdrawDub("Page two 配音 " + i);
        }
    }

    /** A finger pulls up across the middle of the view, from three quarters of its height to a quarter, as a user pulls up at a list's end. */
    static void pullUp(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For a view 800 pixels high the finger goes from 600 to 200 below its top, down the
        // middle.
        float x = at[0] + view.getWidth() / 2f, from = at[1] + view.getHeight() * 0.75f, to = at[1] + view.getHeight() * 0.25f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Four moves at 20 ms steps, each a quarter of the way, e.g. 500, 400, 300, 200 in that
        // example.
        for (int i = 1; i <= 4; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 4, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
        // Idling the main looper runs the work queued by the touch events before the caller checks
        // the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
