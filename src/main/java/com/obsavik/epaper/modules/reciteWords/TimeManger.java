/*
 * Abstract holder for two integer option lists: words per day and number of days. Subclasses fill
 * them in initData, and the getters expose them by position or by value. The cross-lookup methods
 * return INVALID_VALUE here and compute does nothing, so subclasses override whichever they use.
 * startDate and endDate are only stored in this class.
 */
package com.obsavik.epaper.modules.reciteWords;

import java.util.ArrayList;
import java.util.List;

public abstract class TimeManger {

    public static final int INVALID_VALUE = -1;

    ArrayList<Integer> mScheduleWordCountList;
    ArrayList<Integer> mScheduleDayCountList;
    public String startDate;
    public String endDate;

    public TimeManger() {
        mScheduleWordCountList = new ArrayList<Integer>();
        mScheduleDayCountList = new ArrayList<Integer>();
    }

    public TimeManger(String startDate, String endDate) {
        mScheduleWordCountList = new ArrayList<Integer>();
        mScheduleDayCountList = new ArrayList<Integer>();
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public abstract void initData(int unlearnedWordCount);

    /**
     * Returns the live list, so changes made by the caller affect this manager's state.
     */
    public List<Integer> getScheduleDayCountList() {
        return mScheduleDayCountList;
    }

    public List<Integer> getScheduleWordCountList() {
        return mScheduleWordCountList;
    }

    /**
     * Returns -1 when the value is not in the list.
     */
    public int indexOfWordCount(int wordCount) {
        return mScheduleWordCountList.indexOf(wordCount);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public int getDayCountAt(int position) {
        return mScheduleDayCountList.get(position);
    }

    public int getWordCountAt(int position) {
        return mScheduleWordCountList.get(position);
    }

    public int getSchedulWordCount(int scheduleDays) {
        return INVALID_VALUE;
    }

    public int getScheduleDays(int schedulWordCount) {
        return INVALID_VALUE;
    }

    public void compute(int day, int work) {
    }
}
