/*
 * Opens the detail card of a learned word from the learned list that WordListTest builds, and
 * checks that the card shows the word, its meaning and the back label.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.reciteWords.ui.ReciteWordDetailActivity;
import com.obsavik.epaper.modules.reciteWords.ui.ReciteWordLisActivity;

import org.junit.Test;

public class ReciteWordDetailTest extends JobTest {
    @Test
    public void aLearnedWordOpensItsCardFromTheDatabase() throws Exception {
        ReciteWordLisActivity list = WordListTest.wordListAfterTwoWords();
        // The count label must show two learned words before any row is tapped.
        waitUntil("two learned words", () -> "单词数量：2".contentEquals(list.tvWordNum.getText()));
        // Finds the learned row for cat and taps its go-details icon, which opens the detail
        // screen.
        tap(WordListTest.row(list.findViewById(R.id.rv_fragment_learned_item), "cat").findViewById(R.id.iv_go_details));
        ReciteWordDetailActivity detail = next(ReciteWordDetailActivity.class);
        waitUntil("the word's card", () -> "cat".contentEquals(((TextView) detail.findViewById(R.id.tv_word)).getText()));
        // The meaning must match the one stored for cat.
        assertEquals("n. 猫", ((TextView) detail.findViewById(R.id.tv_pretations)).getText().toString());
        assertEquals("返回", ((TextView) detail.findViewById(R.id.tv_close_self)).getText().toString());
    }
}
