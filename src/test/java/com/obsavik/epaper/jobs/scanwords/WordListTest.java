package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.reciteWords.ui.DaKaActivity;
import com.obsavik.epaper.modules.reciteWords.ui.ReciteWordLisActivity;
import com.obsavik.epaper.modules.reciteWords.ui.WordPlanActivity;

import org.junit.Test;

public class WordListTest extends JobTest {
    /** A new learner with a plan who has checked in cat and dog, on the word list of the plan's book (the plan screen is the only one: each open plan screen handles the book's download). */
    static ReciteWordLisActivity wordListAfterTwoWords() throws Exception {
        WordPlanActivity plan = ReciteWordsTest.makePlan(signIn(register("学生"), "123456"));
        shadowOf(plan.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        DaKaActivity daKa = ReciteWordsTest.checkIn(plan);
        waitUntil("the check-in", () -> withText(daKa.findViewById(R.id.word_plan_days_count), "2") != null);
        daKa.onBackPressed(); // back on the plan
        Thread.sleep(600); // a user's pause: taps closer than 500 ms are taken as one
        tap(plan.findViewById(R.id.tv_word_list));
        return next(ReciteWordLisActivity.class);
    }

    /** The row of a word list that shows this word. */
    static View row(android.view.ViewGroup list, String word) {
        View v = withText(list, word);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    @Test
    public void theWordListShowsLearnedWordsByDayAndTheUnlearnedOnes() throws Exception {
        ReciteWordLisActivity list = wordListAfterTwoWords();
        waitUntil("two learned words", () -> "单词数量：2".contentEquals(list.tvWordNum.getText()));
        View cat = row(list.findViewById(R.id.rv_fragment_learned_item), "cat");
        tap(cat.findViewById(R.id.ll_word_interpretation));
        assertEquals("n. 猫", ((TextView) cat.findViewById(R.id.tv_interpretation)).getText().toString());
        tap(((TabLayout) list.findViewById(R.id.tab_word_list)).getTabAt(1).view);
        waitUntil("six words to learn", () -> "单词数量：6".contentEquals(list.tvWordNum.getText()));
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/v1/word/getunreadword")));
    }
}
