/*
 * Runs the old sentence follow-read screen, opened straight from an intent in auto mode with the
 * two stored sentences. open signs in the pupil, queues the microphone's takes and closes the
 * first-time help. readAll advances the clock until both sentences are read, and submitted waits
 * for the new submission. The tests cover scoring and submitting, re-reading one sentence on the
 * stress screen, listen-all playback order, and the old result screen's retry once the network
 * returns.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.common.guidedialog.CountDownDialog;
import com.obsavik.epaper.modules.evaluate.ui.SentenceAllActivity;
import com.obsavik.epaper.modules.evaluate.ui.SentenceRepeatActivity;
import com.obsavik.epaper.modules.evaluate.ui.SentenceResultActivity;
import com.obsavik.epaper.modules.evaluate.ui.SentenceResultActivityNew;
import com.obsavik.epaper.modules.evaluate.ui.SpeechPlayController;
import com.obsavik.epaper.modules.evaluate.ui.StressActivity;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The old sentence follow-read screen: read each sentence after the model, re-read one, listen to all, submit. */
public class SentenceRepeatTest extends ReadingJobTest {
    /**
     * Set by open, so every test calls open before submitted or server().submissions(me).
     */
    static long me;

    /** The pupil opens lesson 2's two sentences on the old follow-read screen (auto mode) and closes its help. */
    static ActivityController<SentenceRepeatActivity> open(int... voicedMs) throws Exception {
        me = signInPupil();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shortSounds();
        // Takes in recorder order. After the last one, the last entry repeats.
        microphoneHears(voicedMs);
        DownLoadInfo info = storedPackage("1001", "112", "10", "Lesson 2 句子跟读", SentenceFollowReadTest.SENTENCES);
        // No screen opens the old follow-read screen (jumpToSentenceRead opens the new one): opened as its intent would.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SentenceRepeatActivity.class).putExtra("INTENT_FLAG_DOWNLOAD_INFO", info).putExtra("INTENT_FLAG_TYPE", SpeechPlayController.LISTENER_MODE_ZHUJU);
        ActivityController<SentenceRepeatActivity> repeat = Robolectric.buildActivity(SentenceRepeatActivity.class, open).setup();
        // Loading ends in one of two dialogs: the help on a first visit, or the countdown before
        // auto mode starts.
        waitUntil("the sentences loaded: the help (first time) or the countdown", () -> ShadowDialog.getLatestDialog() != null
                && (ShadowDialog.getLatestDialog().findViewById(R.id.tv_know) != null || ShadowDialog.getLatestDialog() instanceof CountDownDialog));
        // The help is closed only when it appears.
        if (ShadowDialog.getLatestDialog().findViewById(R.id.tv_know) != null) tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_know));
        return repeat;
    }

    /** Both sentences read after the model: the submit button is up. */
    static View readAll(SentenceRepeatActivity repeat) {
        View submit = repeat.findViewById(R.id.up_work_but);
        // runUntil moves the clock through each 300 ms model sound and each recording until the
        // submit button appears.
        runUntil("both sentences read and the submit button shown", () -> submit.getVisibility() == View.VISIBLE);
        return submit;
    }

    static JSONArray submitted(int before) throws Exception {
        // Waits for exactly one new submission, then returns its per-sentence answers.
        waitUntil("the reading submitted", () -> server().submissions(me).size() == before + 1);
        return new JSONObject(server().submissions(me).get(before)).getJSONArray("workAnswers");
    }

    @Test
    public void eachSentenceIsScoredFromTheVoiceAndTheReadingSubmitted() throws Exception {
        // The first sentence is read for 2500 ms and the second is silent.
        SentenceRepeatActivity repeat = open(2500, 0).get();
        int before = server().submissions(me).size();
        View submit = readAll(repeat);
        // When the submit button appears, the play and stop control is hidden.
        assertTrue("the reading's controls give way to 提交", !repeat.findViewById(R.id.iv_stopOrplay).isShown());
        tap(submit);
        SentenceResultActivityNew result = next(SentenceResultActivityNew.class);
        JSONArray answers = submitted(before);
        assertEquals(2, answers.length());
        double read = answers.getJSONObject(0).getDouble("score"), silent = answers.getJSONObject(1).getDouble("score");
        assertTrue(read + " for a clear reading", read >= 50);
        assertTrue(silent + " for silence", silent < 20);
        // The result shows the rounded mean. For example, 80 and 5 give 42.5, shown as "43".
        assertEquals(String.valueOf(Math.round((read + silent) / 2)), ((TextView) result.findViewById(R.id.tv_all_fenshu)).getText().toString());
    }

    @Test
    public void aSentenceReadAgainOnTheStressScreenReplacesItsScore() throws Exception {
        // A third 2500 ms take is queued for the re-read on the stress screen.
        ActivityController<SentenceRepeatActivity> repeat = open(2500, 0, 2500);
        int before = server().submissions(me).size();
        View submit = readAll(repeat.get());
        List<View> scores = new ArrayList<>();
        // Score views in tree order: index 1 is the second, silent sentence.
        collect(repeat.get().findViewById(R.id.speechView), R.id.tx_sentence_score, scores);
        assertEquals(2, scores.size());
        assertTrue("silence scored " + ((TextView) scores.get(1)).getText(), Integer.parseInt(((TextView) scores.get(1)).getText().toString()) < 20);
        // Tapping a sentence's score opens the stress screen for it.
        tap(scores.get(1));
        // Paused like a screen that another activity covers, then resumed once the result is
        // handed back.
        repeat.pause();
        StressActivity stress = next(StressActivity.class);
        // The stress screen reads the sentence and closes itself.
        runUntil("the sentence read again", stress::isFinishing);
        // Robolectric doesn't deliver results between activities, so the stress screen's result is
        // passed back by hand.
        shadowOf(repeat.get()).receiveResult(stress.getIntent(), shadowOf(stress).getResultCode(), shadowOf(stress).getResultIntent());
        repeat.resume();
        tap(submit);
        next(SentenceResultActivityNew.class);
        JSONArray answers = submitted(before);
        assertEquals(2, answers.length());
        // The re-read's score replaces the silent one, so the second answer now passes 50.
        assertTrue(answers.getJSONObject(1).getDouble("score") + " for the second reading", answers.getJSONObject(1).getDouble("score") >= 50);
    }

    @Test
    public void playAllPlaysEverySentenceInTurnAndStops() throws Exception {
        ActivityController<SentenceRepeatActivity> repeat = open(2500, 0);
        List<String> played = new ArrayList<>();
        // Records each player's source path, read through reflection from the DataSource's private
        // dataSource field.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                java.lang.reflect.Field path = source.getClass().getDeclaredField("dataSource");
                path.setAccessible(true);
                played.add((String) path.get(source));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        View all = repeat.get().findViewById(R.id.paly_all);
        // Auto mode starts playing once the countdown ends, which shows the screen is running
        // before listen-all is tapped.
        runUntil("the countdown over and the first sentence playing", () -> played.size() > 0);
        tap(all);
        repeat.pause();
        SentenceAllActivity listen = next(SentenceAllActivity.class);
        // Sounds from the repeat screen are dropped, so only the listen-all playback is compared.
        played.clear();
        TextView no = listen.findViewById(R.id.btn_repeat_read_no);
        // The counter shows 2 once the second sentence is playing.
        runUntil("both sentences played", () -> played.size() >= 2 && "2".equals(no.getText().toString()));
        // An extra 5 s shows nothing plays after the last sentence.
        passTime(5000);
        // The audio paths in the package resolve under the packages folder.
        String media = ESystem.getPackagesPath() + File.separator + "media" + File.separator;
        // Exactly the two sentences, in order, with no repeats.
        assertEquals(List.of(media + "tone.mp3", media + "tone2.mp3"), played);
        // The "play" tag is what the control carries once playback has stopped.
        assertEquals("stopped after the last", "play", listen.findViewById(R.id.iv_stopOrplay).getTag());
    }

    @Test
    public void theOldResultScreenSendsAFailedUploadAgainOnceOnline() throws Exception {
        // Both sentences are read, so both scores in the retried upload should pass 50.
        SentenceRepeatActivity repeat = open(2500, 2500).get();
        int before = server().submissions(me).size();
        tap(readAll(repeat));
        // No code starts the old result screen: opened as its intent would, with the result's extras and a failed upload.
        Intent failed = new Intent(nextIntent(SentenceResultActivityNew.class)).setClass(RuntimeEnvironment.getApplication(), SentenceResultActivity.class)
                .putExtra("INTENT_FLAG_UPLOAD_FAIL", SentenceResultActivity.SENTENCE_STATE_FAIL);
        SentenceResultActivity result = Robolectric.buildActivity(SentenceResultActivity.class, failed).setup().get();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the retry must refuse to send.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(result.findViewById(R.id.btn_retry_commit));
        assertEquals("网络不可用,请连接网络后重试!", lastToast());
        // The refusal sends nothing.
        assertEquals("nothing sent", before, server().submissions(me).size());
        onWifi();
        // Back on Wi-Fi, the same button sends the reading.
        tap(result.findViewById(R.id.btn_retry_commit));
        JSONArray answers = submitted(before);
        assertEquals(2, answers.length());
        assertTrue(answers.toString(), answers.getJSONObject(0).getDouble("score") >= 50 && answers.getJSONObject(1).getDouble("score") >= 50);
        waitUntil("the score page", () -> result.findViewById(R.id.result_lay).getVisibility() == View.VISIBLE);
        // The page's timers get 1.5 s to run before its numbers are read.
        passTime(1500);
        // The shown score is the rounded mean. For example, 80 and 70 show "75".
        long mean = Math.round((answers.getJSONObject(0).getDouble("score") + answers.getJSONObject(1).getDouble("score")) / 2);
        assertEquals(String.valueOf(mean), ((TextView) result.findViewById(R.id.tx_score_result)).getText().toString());
        assertEquals("sentences read", "2", ((TextView) result.findViewById(R.id.tx_work_score)).getText().toString());
        tap(result.findViewById(R.id.ll_check_detail));
        // The detail link opens the learning-record web page, and its loaded page must contain
        // "detail(share)".
        assertTrue(pageLoaded(webViewOf(next(LearnRecordH5Activity.class))).contains("detail(share)"));
    }

    /**
     * Depth-first, the view itself before its children, so matches come in on-screen tree order. A
     * view with no match leaves the list unchanged.
     */
    static void collect(View v, int id, List<View> into) {
        if (v.getId() == id) into.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, into);
    }
}
