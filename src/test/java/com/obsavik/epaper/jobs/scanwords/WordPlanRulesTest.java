/*
 * Unit tests of ScheduleWordCountManager's two choice lists for a 120-word book and a 3-word book,
 * with worked cases of one wheel setting the other.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;

import com.obsavik.epaper.modules.reciteWords.ScheduleWordCountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

import java.util.Arrays;
import java.util.List;

/** The plan wheels: words a day climb 5 by 5, then 10, 25 ...; days are what a choice takes; the wheels move each other. */
@RunWith(JUnit4.class)
public class WordPlanRulesTest {
    @Test
    public void wordsADayAndDaysFollowEachOther() {
        ScheduleWordCountManager plan = new ScheduleWordCountManager();
        // For 120 words the words-a-day list runs 5 to 50 by 5, then 60 to 100 by 10, and ends at
        // 120, the whole book.
        plan.initData(120);
        List<Integer> words = plan.getScheduleWordCountList(), days = plan.getScheduleDayCountList();
        assertEquals(Arrays.asList(5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 60, 70, 80, 90, 100, 120), words);
        // Each day count is 120 divided by a word count, rounded up, with duplicates dropped:
        // 120/25 is 4.8, giving 5, and 120/40 gives 3.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 8, 12, 24), days);
        // 35 words a day: 120/35 is about 3.4, rounded up to 4 days.
        assertEquals(4, (int) days.get(plan.getScheduleDays(words.indexOf(35))));
        // 4 days picks 30 words, the smallest count that takes 4 days (35 also would); 2 days
        // picks 60.
        assertEquals(30, (int) words.get(plan.getSchedulWordCount(days.indexOf(4))));
        assertEquals(60, (int) words.get(plan.getSchedulWordCount(days.indexOf(2))));
    }

    @Test
    public void aBookOfAFewWordsIsOneDayAtTheLeastChoice() {
        ScheduleWordCountManager plan = new ScheduleWordCountManager();
        // A book smaller than the first step still offers 5 words a day over 1 day.
        plan.initData(3);
        assertEquals(Arrays.asList(5), plan.getScheduleWordCountList());
        assertEquals(Arrays.asList(1), plan.getScheduleDayCountList());
    }
}
