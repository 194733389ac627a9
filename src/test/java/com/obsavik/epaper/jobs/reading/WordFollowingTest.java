package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordItemBean;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordResultActivity;
import com.obsavik.epaper.modules.me.ui.WordFollowingActivity;
import com.obsavik.epaper.widget.evaluate.UnitSpeechViewNew;

import org.junit.Test;

public class WordFollowingTest extends ReadingJobTest {
    @Test
    public void pupilReadsEachWordAfterTheRecordingAndGetsScoresFromTheVoice() {
        signInPupil();
        shortSounds();
        microphoneHears(1200, 0);
        long before = uploads();
        WordFollowingActivity practice = openSymbolPractice();
        ViewPager pager = ((UnitSpeechViewNew) practice.findViewById(R.id.unitSpeech)).viewPager;
        runUntil("the first word scored", () -> uploads() == before + 1 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        pager.setCurrentItem(1, false);
        runUntil("the second word scored", () -> uploads() == before + 2 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // the pupil swipes on past the last word
        swipeOnFromTheLast(pager);
        RereadWordResultActivity result = next(RereadWordResultActivity.class);
        ListView words = result.findViewById(R.id.reread_word_result_lv);
        int read = ((RereadWordItemBean) words.getAdapter().getItem(0)).getScore(), silent = ((RereadWordItemBean) words.getAdapter().getItem(1)).getScore();
        assertTrue(read + " for a clear reading", read >= 60);
        assertTrue(silent + " for silence", silent < 20);
    }
}
