/*
 * Mutable holder of one day's DayType; it stays null until setDayType is called.
 */
package com.obsavik.epaper.modules.reciteWords.widget.sign;

public class SignEntity {
    private SignView.DayType dayType;

    public SignView.DayType getDayType() {
        return dayType;
    }

    public void setDayType(SignView.DayType dayType) {
        this.dayType = dayType;
    }
}
