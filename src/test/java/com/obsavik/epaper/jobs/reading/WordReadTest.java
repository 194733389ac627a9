/*
 * Runs the older word-reading screen, opened directly with a stored two-word package, through to
 * its result screen. It checks that each score comes from the scripted voice: the clear first word
 * must score at least 60 and the silent second word under 20.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordItemBean;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordResultActivity;
import com.obsavik.epaper.modules.evaluate.ui.WordReadActivity;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WordReadTest extends ReadingJobTest {
    @Test
    public void oldWordReadingScoresEachWordFromTheVoiceThroughTheOralEngine() throws Exception {
        signInPupil();
        // Permissions are granted before the activity is built, because the screen is not reached
        // through the app's own permission flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shortSounds();
        // One scripted level per word, in list order: clear for apple, silence for banana.
        microphoneHears(1200, 0);
        // Both words point at the same sound file on the test server; only their ids, text and
        // syllables differ.
        DownLoadInfo info = storedPackage("1001", "111", "10", "Lesson 1 单词跟读", "[{\"wId\":\"w1\",\"words\":\"apple\",\"syllable\":\"ap-ple\",\"wordFile\":\"" + server().baseUrl() + "/files/word.mp3\"},"
                + "{\"wId\":\"w2\",\"words\":\"banana\",\"syllable\":\"ba-na-na\",\"wordFile\":\"" + server().baseUrl() + "/files/word.mp3\"}]");
        // No screen opens the old word reading (jumpToWordRead opens WordFollowingActivity): opened as its intent would.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WordReadActivity.class).putExtra("INTENT_FLAG_DOWNLOAD_INFO", info).putExtra("INTENT_FLAG_TYPE", 1);
        WordReadActivity read = Robolectric.buildActivity(WordReadActivity.class, open).setup().get();
        // The screen opens with a dialog, and the run cannot continue until its tv_know view is
        // tapped.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_know));
        // Polls the activity's next started intent until it targets RereadWordResultActivity;
        // peeking leaves that intent in place for next() to take.
        runUntil("the result screen", () -> {
            Intent i = shadowOf(read).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(RereadWordResultActivity.class.getName());
        });
        RereadWordResultActivity done = next(RereadWordResultActivity.class);
        ListView words = done.findViewById(R.id.reread_word_result_lv);
        int apple = ((RereadWordItemBean) words.getAdapter().getItem(0)).getScore(), banana = ((RereadWordItemBean) words.getAdapter().getItem(1)).getScore();
        assertTrue(apple + " for a clear reading", apple >= 60);
        assertTrue(banana + " for silence", banana < 20);
    }
}
