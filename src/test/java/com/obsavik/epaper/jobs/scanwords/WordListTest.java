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
    @org.junit.Before
    public void forgetEarlierDownloadService() {
        forgetDownloadServiceOfEarlierTests();
    }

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

    /** A finger drawn up the view by these distances (from its lower part), slowly, and lifted. */
    static void swipeUp(View view, int... by) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() * 0.8f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int d : by) view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 500, android.view.MotionEvent.ACTION_MOVE, x, y - d, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, x, y - by[by.length - 1], 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end, then pulls it up past the footer, as a user loads more. */
    static void pullUp(View pull, View list) {
        for (int i = 0; i < 10 && list.canScrollVertically(1); i++) swipeUp(list, 40, 80, 200, 400, 600);
        swipeUp(pull, 20, 40, 120, 320);
    }

    @Test
    public void aFailedLoadOfMoreUnlearnedWordsIsAskedForAgain() throws Exception {
        ReciteWordLisActivity list = wordListAfterTwoWords();
        tap(((TabLayout) list.findViewById(R.id.tab_word_list)).getTabAt(1).view);
        waitUntil("six words to learn", () -> "单词数量：6".contentEquals(list.tvWordNum.getText()));
        View pull = list.findViewById(R.id.refresh_recite_word_unlearn);
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        waitUntil("the pages slid to the tab", () -> { // the screen draws its frames while the pages slide
            passTime(16);
            list.getWindow().getDecorView().draw(new android.graphics.Canvas(screen));
            int[] at = new int[2];
            pull.getLocationInWindow(at);
            return at[0] == 0;
        });
        server().refuseNext("/v1/word/getunreadword");
        pullUp(pull, list.findViewById(R.id.rv_fragment_unlearn));
        waitUntil("the failed load ended", () -> withText(pull, "上拉加载更多") != null);
        pullUp(pull, list.findViewById(R.id.rv_fragment_unlearn)); // the same page asked for again
        waitUntil("no more words", () -> withText(pull, "没有更多了") != null);
        assertEquals(2, server().requests().stream().filter(r -> r.contains("/v1/word/getunreadword") && r.contains("pageindex=2")).count());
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
