package com.obsavik.epaper.widget.wheel.i;

import com.obsavik.epaper.widget.wheel.WheelChooserView;

/**
 * Called when a wheel's current item changes.
 */
public interface OnWheelViewChangedListener {

    void onChanged(WheelChooserView wheel, int oldValue, int newValue);
}
