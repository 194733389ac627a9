/*
 * Tests the word-book detail pager: a word tapped in the word book opens on its own card, the
 * previous and next buttons step through the cards and are disabled at either end, and the pager
 * asks for the next page of the word book once the last loaded card is reached. A page that fails
 * to load is asked for again when the user comes back to the last card. onCard reads a view's text
 * on the card now shown, and card wraps it so the polling lambdas passed to waitUntil can call it
 * without a checked exception.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.wordlist.ui.WordBookWordDetailActivity;
import com.obsavik.epaper.modules.wordlist.ui.WorkBookActivity;

import org.junit.Test;

public class WordBookWordDetailTest extends JobTest {

    /** The text of a view on the card now shown. */
    static String onCard(WordBookWordDetailActivity detail, int id) throws Exception {
        // ViewPager.LayoutParams keeps each child's page index in a field that is not public, so
        // it is read by reflection and must be made accessible first.
        java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        ViewPager pager = (ViewPager) ReciteWordsTest.withClass(detail.findViewById(R.id.exercise_book_word_detail_view), ViewPager.class);
        // The pager holds neighbouring cards as children too, and their child order need not
        // follow page order, so the shown card is the child whose page index equals
        // getCurrentItem.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if ((int) position.get(card.getLayoutParams()) == pager.getCurrentItem()) return ((TextView) card.findViewById(id)).getText().toString();
        }
        // No child matched, for example before the pager has laid out its cards; the waits in the
        // tests then keep polling, since equals on null is false.
        return null;
    }

    static String card(WordBookWordDetailActivity detail, int id) {
        try {
            return onCard(detail, id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aWordOfTheWordBookOpensOnItsCardAndTheCardsTurnToTheLastWord() throws Exception {
        // The new learner's word book opens with apple, orange and banana in that order, as the
        // taps below bear out.
        WorkBookActivity book = WordBookTest.wordBook(signIn(register("学生"), "123456"));
        tapText(book, "orange");
        WordBookWordDetailActivity detail = next(WordBookWordDetailActivity.class);
        waitUntil("orange's card", () -> "orange".equals(card(detail, R.id.speech)));
        assertEquals("n. 橙子", onCard(detail, R.id.pretations));
        assertTrue(detail.findViewById(R.id.tv_pre_word).isEnabled());

        tap(detail.findViewById(R.id.tv_next_word));
        waitUntil("banana's card", () -> "banana".equals(card(detail, R.id.speech)));
        // Reaching the last loaded card makes the app ask for page 2; the empty reply leaves the
        // next button disabled.
        waitUntil("no more words", () -> !detail.findViewById(R.id.tv_next_word).isEnabled()); // page 2 of the word book is empty
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/v1/studentWork/getWordBookList") && r.contains("page=2")));
        tap(detail.findViewById(R.id.tv_pre_word));
        tap(detail.findViewById(R.id.tv_pre_word));
        // Two taps back from banana pass orange and land on apple, the first card.
        waitUntil("apple's card", () -> "apple".equals(card(detail, R.id.speech)));
        assertFalse(detail.findViewById(R.id.tv_pre_word).isEnabled());
    }

    @Test
    public void aPageOfWordsThatFailedToLoadIsAskedForAgainWhenTheUserMovesOn() throws Exception {
        WorkBookActivity book = WordBookTest.wordBookOfTwoPages();
        tapText(book, "banana");
        WordBookWordDetailActivity detail = next(WordBookWordDetailActivity.class);
        waitUntil("banana's card", () -> "banana".equals(card(detail, R.id.speech)));
        // Only the next request to this path fails, with status 500 and this message; later
        // requests are answered normally.
        server().refuseNext("/v1/studentWork/getWordBookList", 500, "词库暂时不可用"); // page 2 fails once
        // The loop runs for i from 3 to 19, seventeen taps, moving from banana's card to word20,
        // the last card of the loaded page, where the refused page-2 request is made.
        for (int i = 3; i < 20; i++) tap(detail.findViewById(R.id.tv_next_word));
        waitUntil("word20's card", () -> "word20".equals(card(detail, R.id.speech)));
        waitUntil("the failure logged", () -> server().logs("app").toString().contains("词库暂时不可用"));
        tap(detail.findViewById(R.id.tv_pre_word));
        // Stepping back and then forward again lands on the last loaded card a second time, which
        // asks for page 2 once more.
        tap(detail.findViewById(R.id.tv_next_word)); // on the last loaded word again
        ViewPager pager = (ViewPager) ReciteWordsTest.withClass(detail.findViewById(R.id.exercise_book_word_detail_view), ViewPager.class);
        // The adapter grows to 23 cards only once page 2's words are appended after the ones
        // already loaded.
        waitUntil("page 2's words", () -> pager.getAdapter().getCount() == 23);
        tap(detail.findViewById(R.id.tv_next_word));
        // word21 is the first word of page 2, right after word20.
        waitUntil("word21's card", () -> "word21".equals(card(detail, R.id.speech)));
    }
}
