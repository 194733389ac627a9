/*
 * Builds matching options for "words per day" and "number of days" from the number of unlearned
 * words. initData steps the daily word count upward from 5 with progressive increments and works
 * out the days needed for each step. compute stores each step in two maps: dayMap maps a word
 * count to its day count, and workMap maps a day count to the smallest word count that needs that
 * many days. The key sets of the two maps become the two sorted option lists. The getters then
 * convert a position in one list into the matching position in the other.
 */
package com.obsavik.epaper.modules.reciteWords;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScheduleWordCountManager extends TimeManger {

    private static final int MAX_COUNT__ONE_DAY = 1000;
    private static final int MIN_COUNT__ONE_DAY = +5;
    Map<Integer, Integer> workMap = new HashMap<Integer, Integer>();
    Map<Integer, Integer> dayMap = new HashMap<Integer, Integer>();

    public ScheduleWordCountManager() {
        super();
    }

    public ScheduleWordCountManager(String startDate, String endDate) {
        super(startDate, endDate);
    }

    @Override
    public void compute(int day, int work) {
        try {
            dayMap.put(work, day);
            if (!workMap.containsKey(day)) {
                workMap.put(day, work);
            } else if (work < workMap.get(day)) {
                workMap.put(day, work);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initData(int unlearnedWordCount) {
        int work = MIN_COUNT__ONE_DAY;

        Integer maxCount = MAX_COUNT__ONE_DAY;
        // With 5 or fewer unlearned words, including zero or a negative count, the only option is
        // 5 words for 1 day.
        if (unlearnedWordCount <= MIN_COUNT__ONE_DAY) {
            workMap.put(1, MIN_COUNT__ONE_DAY);
            dayMap.put(MIN_COUNT__ONE_DAY, 1);
        } else {
            maxCount = Math.min(unlearnedWordCount, maxCount);
            while (work <= maxCount) {
                // This is ceiling division. For example, 123 words at 45 per day gives 2 days plus
                // a remainder, so 3 days.
                int d = unlearnedWordCount / work;
                if (unlearnedWordCount % work != 0) {
                    d = d + 1;
                }
                compute(d, work);
                work += progressive(work);
            }
            // The cap is added as a one-day option when stepping never reached it exactly. For
            // example, with 123 words the steps stop at 100, so 123 is added for 1 day. Day 1
            // cannot have an entry yet, because every stepped value is below the cap and so needs
            // at least 2 days. When the count is above 1000 the cap is 1000, which stepping always
            // reaches.
            if (!dayMap.containsKey(maxCount)) {
                workMap.put(1, maxCount);
                dayMap.put(maxCount, 1);
            }
        }
        // The word list holds every stepped value, but the day list holds only distinct day
        // counts, so the two lists can differ in length.
        mScheduleWordCountList.addAll(dayMap.keySet());
        mScheduleDayCountList.addAll(workMap.keySet());
        Collections.sort(mScheduleWordCountList);
        Collections.sort(mScheduleDayCountList);
    }

    /**
     * 针对计划天数对应的每日单词个数生成预设参数
     *
     * @param work 当前每日单词个数
     * @return 下一档每日单词个数的增量
     */
    private int progressive(int work) {
        // Starting from 5, the values run 5 to 50, then 60 to 100, then 125 to 400, then 450 to
        // 1000.
        if (work < 50) {
            return 5;
        } else if (work < 100) {
            return 10;
        } else if (work < 400) {
            return 25;
        } else if (work < 1000) {
            return 50;
        }
        return 100;
    }

    @Override
    public int getSchedulWordCount(int scheduleDays) {
        try {
            // Day position, then day count, then the smallest word count for that day count, then
            // its position in the word list. A bad position or a missing key throws, and the
            // method falls through to return 0.
            return mScheduleWordCountList.indexOf(workMap.get(mScheduleDayCountList.get(scheduleDays)).intValue());
        } catch (Exception e) {

        }
        return 0;

    }

    @Override
    public int getScheduleDays(int schedulWordCount) {
        try {
            // Word position, then word count, then its day count, then that count's position in
            // the day list. Any failure returns 0.
            return mScheduleDayCountList.indexOf(dayMap.get(mScheduleWordCountList.get(schedulWordCount)).intValue());
        } catch (Exception e) {

        }
        return 0;

    }
}
