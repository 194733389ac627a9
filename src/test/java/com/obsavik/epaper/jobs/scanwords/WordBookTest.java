package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.wordlist.WordListReadActivity;
import com.obsavik.epaper.modules.wordlist.adapter.WorkBookAdapter;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;
import com.obsavik.epaper.modules.wordlist.ui.WorkBookActivity;
import com.obsavik.epaper.modules.wordlist.util.WorkBookJumpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

public class WordBookTest extends JobTest {

    /** Each recording hears the next take: so many ms of a voiced 220 Hz tone, then quiet; 0 is a pupil who says nothing. */
    static void microphoneHears(int... voicedMs) {
        int[] take = {0};
        ShadowAudioRecord.setSourceProvider(rec -> {
            int ms = voicedMs[Math.min(take[0]++, voicedMs.length - 1)];
            long[] pos = {0};
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int off, int n, boolean blocking) {
                    if (pos[0] > ms * 16L + 16000) {
                        try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                        return 0;
                    }
                    for (int i = 0; i < n; i++, pos[0]++) {
                        double t = pos[0] / 16000.0;
                        data[off + i] = (short) (pos[0] < ms * 16L ? 8000 * Math.sin(2 * Math.PI * 220 * t) * (0.6 + 0.4 * Math.abs(Math.sin(Math.PI * 4 * t))) : 60 * Math.sin(pos[0] * 7.3));
                    }
                    return n;
                }
            };
        });
    }

    static void runUntil(String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            passTime(100);
            return condition.getAsBoolean();
        });
    }

    static List<PageListBean> words(WorkBookActivity book) {
        return ((WorkBookAdapter) ((RecyclerView) book.findViewById(R.id.rv_word)).getAdapter()).getData();
    }

    @Test
    public void pupilPicksWordsFromTheWordBookFollowReadsAndTheAnswersAreSubmitted() throws Exception {
        String mobile = register("学生");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        microphoneHears(1500);
        WorkBookJumpManager.jumpToWorkBookActivity(R.string.go_back, signIn(mobile, "123456"));
        WorkBookActivity book = next(WorkBookActivity.class);
        waitUntil("the word book", () -> words(book) != null && words(book).size() == 3);

        book.findViewById(R.id.tv_practice).performClick();
        book.findViewById(R.id.tv_practice).performClick();
        WordListReadActivity read = next(WordListReadActivity.class);
        android.widget.TextView score = read.findViewById(R.id.tv_show_score);
        runUntil("the first word scored", () -> score.getVisibility() == android.view.View.VISIBLE && score.getText().toString().endsWith("分"));
        android.widget.TextView next = read.findViewById(R.id.next_word_btn);
        runUntil("the next button", () -> next.isShown() && "下一个".contentEquals(next.getText()));
        tap(next);
        runUntil("the second word", () -> "2".contentEquals(((android.widget.TextView) read.findViewById(R.id.btn_repeat_read_no)).getText()));
        read.onBackPressed();
        runUntil("the answers submitted", read::isFinishing);
        assertTrue(server().requests().stream().anyMatch(r -> r.startsWith("POST /v1/studentWork/updateWordBookScore")));
        long loads = server().requests().stream().filter(r -> r.contains("/v1/studentWork/getWordBookList")).count();
        new android.app.Instrumentation().callActivityOnRestart(book); // back on the word book, which reloads
        waitUntil("the list reloaded", () -> server().requests().stream().filter(r -> r.contains("/v1/studentWork/getWordBookList")).count() == loads + 1);
    }
}
