/*
 * Maps a day index to the sign state of its SignEntity for drawing.
 */
package com.obsavik.epaper.modules.reciteWords.widget.sign;

import java.util.List;

public class SignAdapter {
    private final List<SignEntity> mData;

    public SignAdapter(List<SignEntity> data) {
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public SignView.DayType getType(int dayIndex) {
        // Any index at or past the end of the list, or every index when the list is null, reads as
        // UNSIGNED. Callers pass indexes from zero up.
        return dayIndex < getCount() ? mData.get(dayIndex).getDayType() : SignView.DayType.UNSIGNED;
    }
}
