/*
 * Tests the word book and its follow-reading screen against the test server. words reads the
 * adapter's list of word entries, and wordBook and wordBookOfTwoPages open the book and wait for
 * it to load. The reading test fakes the media player and the microphone. It checks a silent first
 * reading, a passing second one, the submitted scores, and the score kept after the book reloads.
 * Two paging tests load a second page by pulling up, once when the load succeeds and once when it
 * fails.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.jobs.reading.ReadingJobTest;
import com.obsavik.epaper.modules.wordlist.WordListReadActivity;
import com.obsavik.epaper.modules.wordlist.adapter.WorkBookAdapter;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;
import com.obsavik.epaper.modules.wordlist.ui.WorkBookActivity;
import com.obsavik.epaper.modules.wordlist.util.WorkBookJumpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

public class WordBookTest extends JobTest {

    static List<PageListBean> words(WorkBookActivity book) {
        // The adapter's list is null until the first load, so callers check for null first.
        return ((WorkBookAdapter) ((RecyclerView) book.findViewById(R.id.rv_word)).getAdapter()).getData();
    }

    /**
     * The word book, opened as the 单词跟读 tile of BookDeskRecyclerViewAdapter opens it: that tile's desk (NewBookDeskFragment)
     * is one that no screen shows, so the word book has no entry a user can tap.
     */
    static WorkBookActivity wordBook(com.obsavik.epaper.ui.MainActivity main) {
        WorkBookJumpManager.jumpToWorkBookActivity(R.string.go_back, main);
        WorkBookActivity book = next(WorkBookActivity.class);
        // A new pupil's word book holds three words.
        waitUntil("the word book", () -> words(book) != null && words(book).size() == 3);
        return book;
    }

    @Test
    public void pupilPicksWordsFromTheWordBookFollowReadsAndTheAnswersAreSubmitted() throws Exception {
        String mobile = register("学生");
        // Every source reports a 300 ms duration with no preparation delay, so each word's audio
        // ends quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ReadingJobTest.microphoneHears(0, 1400); // says nothing the first time, then reads the word for 1.4 s
        WorkBookActivity book = wordBook(signIn(mobile, "123456"));
        assertTrue("no 重试 over the loaded words", !book.findViewById(R.id.btn_retry).isShown());

        // Practice is tapped twice; the read screen is expected only after both taps.
        tap(book.findViewById(R.id.tv_practice));
        tap(book.findViewById(R.id.tv_practice));
        WordListReadActivity read = next(WordListReadActivity.class);
        TextView score = read.findViewById(R.id.tv_show_score);
        ReadingJobTest.runUntil("the first word scored", () -> score.getVisibility() == View.VISIBLE && score.getText().toString().endsWith("分"));
        // The silent first attempt scores 0.
        assertEquals("0分", score.getText().toString());
        // The score must be laid out with a height and visible on the screen, not just set to
        // VISIBLE.
        assertTrue("the score shows on the screen", score.getHeight() > 0 && score.getGlobalVisibleRect(new android.graphics.Rect()));
        tap(read.findViewById(R.id.repeat_btn));
        ReadingJobTest.runUntil("the word read again", () -> score.getVisibility() == View.VISIBLE);
        // The score text ends in 分, which is stripped to read the number; the same number is
        // checked again after the reload.
        int scored = Integer.parseInt(score.getText().toString().replace("分", ""));
        assertTrue("a clear reading passes, scored " + scored, scored >= 60);
        TextView next = read.findViewById(R.id.next_word_btn);
        ReadingJobTest.runUntil("the next button", () -> next.isShown() && "下一个".contentEquals(next.getText()));
        tap(next);
        // The counter shows 2 once the second word is up.
        ReadingJobTest.runUntil("the second word", () -> "2".contentEquals(((TextView) read.findViewById(R.id.btn_repeat_read_no)).getText()));
        // Going back submits the answers and finishes the screen.
        read.onBackPressed();
        ReadingJobTest.runUntil("the answers submitted", read::isFinishing);
        assertTrue(server().requests().stream().anyMatch(r -> r.startsWith("POST /v1/studentWork/updateWordBookScore")));
        // Counting list loads first lets the wait below demand exactly one new load from the
        // restart.
        long loads = server().requests().stream().filter(r -> r.contains("/v1/studentWork/getWordBookList")).count();
        new android.app.Instrumentation().callActivityOnRestart(book); // back on the word book, which reloads
        waitUntil("the list reloaded", () -> server().requests().stream().filter(r -> r.contains("/v1/studentWork/getWordBookList")).count() == loads + 1);
        // The first word's record must carry the score of the passing reading.
        waitUntil("the score kept", () -> words(book).get(0).getRecords().getScore() == scored);
    }

    /** A new pupil's word book of 23 words, two pages of 20, opened as wordBook opens it; gives it once its first page shows. */
    static WorkBookActivity wordBookOfTwoPages() {
        String mobile = register("学生");
        server().addToWordBook(server().userIdOf(mobile), java.util.stream.IntStream.rangeClosed(4, 23).mapToObj(i -> "word" + i).toArray(String[]::new)); // 23 words, two pages of 20
        WorkBookJumpManager.jumpToWorkBookActivity(R.string.go_back, signIn(mobile, "123456"));
        WorkBookActivity book = next(WorkBookActivity.class);
        // The first page holds 20 of the 23 words.
        waitUntil("the first page", () -> words(book) != null && words(book).size() == 20);
        return book;
    }

    @Test
    public void loadingAWordBooksSecondPageEndsTheFooterLoad() throws Exception {
        WorkBookActivity book = wordBookOfTwoPages();
        View pull = book.findViewById(R.id.refresh_workbook);
        // Pulling up past the end asks for page 2.
        WordListTest.pullUp(pull, book.findViewById(R.id.rv_word));
        waitUntil("the second page", () -> words(book).size() == 23);
        // The footer must be back to its idle text once the load ends.
        assertNotNull("the footer back from 加载中…", withText(pull, "上拉加载更多"));
    }

    @Test
    public void aFailedLoadOfTheWordBooksNextPageKeepsTheWordsShown() throws Exception {
        WorkBookActivity book = wordBookOfTwoPages();
        View pull = book.findViewById(R.id.refresh_workbook);
        // Only the next list request fails, and that is the page 2 request.
        server().refuseNext("/v1/studentWork/getWordBookList");
        WordListTest.pullUp(pull, book.findViewById(R.id.rv_word));
        // The wait ends only when the page 2 request has gone out and the footer is back to its
        // idle text.
        waitUntil("the failed load ended", () -> server().requests().stream().anyMatch(r -> r.contains("/v1/studentWork/getWordBookList") && r.contains("page=2"))
                && withText(pull, "上拉加载更多") != null);
        assertTrue("the words still shown", book.findViewById(R.id.rv_word).isShown());
        // A failed next page must not swap the words for the empty-book view.
        assertTrue("no empty-book page", !book.findViewById(R.id.ll_no_data).isShown());
    }
}
