/*
 * Exercises the word follow-reading screen with the audio setup shared through ReadingJobTest: a
 * pupil is signed in, sounds are shortened, the microphone is scripted, and each recorded word
 * shows up as one more upload on the test server. One test reads two words, one heard clearly and
 * one silent, and checks their scores on the result screen. The other opens a one-word list
 * directly and checks that the word is read before any result appears.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordItemBean;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordResultActivity;
import com.obsavik.epaper.modules.me.ui.WordFollowingActivity;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.evaluate.UnitSpeechViewNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WordFollowingTest extends ReadingJobTest {
    @Test
    public void pupilReadsEachWordAfterTheRecordingAndGetsScoresFromTheVoice() {
        signInPupil();
        shortSounds();
        // The two levels match the two words in order: a clear reading for the first and silence
        // for the second, as the score checks at the end expect.
        microphoneHears(1200, 0);
        // Uploads are counted relative to this baseline, so uploads from sign-in or earlier steps
        // do not affect the waits.
        long before = uploads();
        WordFollowingActivity practice = openSymbolPractice();
        ViewPager pager = ((UnitSpeechViewNew) practice.findViewById(R.id.unitSpeech)).viewPager;
        // A word counts as scored once its upload is seen and the latest dialog is no longer
        // showing.
        runUntil("the first word scored", () -> uploads() == before + 1 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Jumps straight to the second word without page animation.
        pager.setCurrentItem(1, false);
        runUntil("the second word scored", () -> uploads() == before + 2 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // the pupil swipes on past the last word
        swipeOnFromTheLast(pager);
        RereadWordResultActivity result = next(RereadWordResultActivity.class);
        ListView words = result.findViewById(R.id.reread_word_result_lv);
        // Result rows follow word order: row 0 is the clear reading and row 1 the silent one.
        int read = ((RereadWordItemBean) words.getAdapter().getItem(0)).getScore(), silent = ((RereadWordItemBean) words.getAdapter().getItem(1)).getScore();
        assertTrue(read + " for a clear reading", read >= 60);
        assertTrue(silent + " for silence", silent < 20);
    }

    @Test
    public void aListOfOneWordIsReadBeforeItsResult() throws Exception {
        signInPupil();
        shortSounds();
        // A single level for the single word.
        microphoneHears(1200);
        // The screen is built directly rather than through the app's flow, so the recording and
        // storage permissions are granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        DownLoadInfo info = storedPackage("1001", "111", "10", "Lesson 1 单词跟读",
                "[{\"wId\":\"w1\",\"words\":\"apple\",\"syllable\":\"ap-ple\",\"wordFile\":\"" + server().baseUrl() + "/files/word.mp3\"}]");
        long before = uploads();
        // A word reading whose list holds a single word: opened as jumpToWordRead's intent would.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WordFollowingActivity.class).putExtra("INTENT_FLAG_DOWNLOAD_INFO", info).putExtra("INTENT_FLAG_TYPE", 1);
        WordFollowingActivity practice = Robolectric.buildActivity(WordFollowingActivity.class, open).setup().get();
        // Waiting for either outcome keeps the test from hanging if the screen jumps to its result
        // without reading; the next assertion tells the two cases apart.
        runUntil("the word read, or the result", () -> uploads() == before + 1 || practice.isFinishing());
        assertEquals("the pupil reads the word before any result", before + 1, uploads());
        runUntil("the word scored", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Swiping past the only word is what leads to the result screen.
        swipeOnFromTheLast(((UnitSpeechViewNew) practice.findViewById(R.id.unitSpeech)).viewPager);
        next(RereadWordResultActivity.class);
    }
}
