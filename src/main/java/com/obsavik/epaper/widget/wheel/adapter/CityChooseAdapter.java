/*
 * Supplies a wheel widget with display strings for a list of City entries, reading each entry's
 * zone string on demand from the list it was given and reporting a maximum length the caller can
 * change after construction.
 */
package com.obsavik.epaper.widget.wheel.adapter;

import com.obsavik.epaper.bean.City;
import com.obsavik.epaper.widget.wheel.i.WheelAdapter;

import java.util.List;

public class CityChooseAdapter implements WheelAdapter {

    private List<City> mCityList;
    private int mMaxLength;
    private boolean isPad;

    public CityChooseAdapter(List<City> cityList, int maxLength, boolean pad) {
        mCityList = cityList;
        mMaxLength = maxLength;
        isPad = pad;
    }

    @Override
    public int getItemsCount() {
        return mCityList.size();
    }

    @Override
    public String getItem(int index) {

        // Indexes outside the list return an empty string instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            String zoneStr = mCityList.get(index).getZoneStr();
            // Outside pad mode, zone strings longer than six characters are cut to their first six
            // plus "...", so a nine-character name shows six characters followed by the ellipsis.
            if (zoneStr.length() > 6 && !isPad) {
                return zoneStr.subSequence(0, 6)+"...";
            }
            return zoneStr;
        }
        return "";
    }

    public void setMaxinumLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    @Override
    public int getMaximumLength() {
        return mMaxLength;
    }

}
