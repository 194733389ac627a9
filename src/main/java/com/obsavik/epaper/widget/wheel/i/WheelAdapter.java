package com.obsavik.epaper.widget.wheel.i;

/**
 * Items shown by a WheelChooserView.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    /** Longest item length, used to size the wheel. */
    int getMaximumLength();
}
