/*
 * Checks changing a recite-words plan through its two linked wheels. Dragging the words-per-day
 * wheel one row must move the days wheel and bring the completion date forward, and confirming
 * must save the plan so the plan screen shows the new figures. The drag helper feeds the wheel
 * touch events spread over seconds, so it scrolls without flinging.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.reciteWords.ui.ChangeWordPlanActivity;
import com.obsavik.epaper.modules.reciteWords.ui.WordPlanActivity;
import com.obsavik.epaper.modules.reciteWords.widget.wheelView.view.WheelView;

import org.junit.Test;

public class ChangeWordPlanTest extends JobTest {

    /** Drags the wheel slowly (no fling) by so many rows up (positive) or down, and lets go. */
    static void drag(WheelView wheel, int rows) {
        long t = SystemClock.uptimeMillis();
        // The finger travels one item height per row; for example, one row of 50 px moves it from
        // 200 to 150, and moving up advances the wheel.
        float y = 200, dy = rows * wheel.getItemHeight();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Four moves one second apart, each covering a quarter of the distance, keep the speed low
        // so the release is not taken as a fling.
        for (int i = 1; i <= 4; i++) wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 10, y - dy * i / 4, 0));
        // The finger lifts at the final position, five seconds after it went down.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, y - dy, 0));
    }

    @Test
    public void turningTheWordsWheelMovesTheDaysWheelAndSavesTheNewPlan() throws Exception {
        WordPlanActivity plan = ReciteWordsTest.makePlan(signIn(register("学生"), "123456"));
        Thread.sleep(600); // a user's pause: taps closer than 500 ms are taken as one
        tap(plan.findViewById(R.id.tv_change_plan));
        ChangeWordPlanActivity change = next(ChangeWordPlanActivity.class);
        WheelView days = change.findViewById(R.id.picker_day), words = change.findViewById(R.id.picker_day_number);
        TextView done = change.findViewById(R.id.tv_complete_time);
        waitUntil("the wheels", () -> words.getItemsCount() > 0 && done.getText().length() > 0);
        String before = done.getText().toString();
        drag(words, 1);
        // The words wheel moving to item 1 must carry the days wheel to item 0.
        waitUntil("the days wheel follows", () -> days.getCurrentItem() == 0);
        assertEquals(1, words.getCurrentItem());
        // Comparing the texts as strings orders them as dates only when both share one fixed-width
        // format.
        assertTrue(before.compareTo(done.getText().toString()) > 0); // one day instead of two: done a day sooner
        tap(change.findViewById(R.id.btn_sure));
        WordPlanActivity changed = next(WordPlanActivity.class);
        waitUntil("the new plan", () -> withText(changed.findViewById(R.id.word_plan_days_count), "8") != null);
        // The count covers the whole test, including any saveplan posts made while makePlan set up
        // the first plan.
        assertEquals(2, server().requests().stream().filter(r -> r.startsWith("POST /v1/word/saveplan")).count());
        assertNotNull(withText(changed.findViewById(R.id.word_plan_days), "1"));
    }
}
