/*
 * Fills the two option lists inherited from TimeManger with fixed values. The unlearned word count
 * passed to initData is not used. Daily word counts run from 100 to 1000 in steps of 50, which
 * gives 19 entries, and day counts run from 1 to 100.
 */
package com.obsavik.epaper.modules.reciteWords;

public class ScheduelDayCountManager extends TimeManger {

    private static final int MAX_DAY_COUNT = 100;
    private static final int MAX_WORD_COUNT = 1000;
    private static final int WORD_COUNT_STEP = 50;

    public ScheduelDayCountManager(String startDate, String endDate) {
        super(startDate, endDate);
    }

    @Override
    public void initData(int unlearnedWordCount) {
        int workCount = MAX_DAY_COUNT;
        int dayCount = 1;

        // The word counts start at MAX_DAY_COUNT (100), not at WORD_COUNT_STEP, so the first entry
        // is 100 and the last is 1000.
        while (workCount <= MAX_WORD_COUNT) {
            mScheduleWordCountList.add(workCount);
            workCount = workCount + WORD_COUNT_STEP;
        }

        while (dayCount <= MAX_DAY_COUNT) {
            mScheduleDayCountList.add(dayCount++);
        }
    }
}
