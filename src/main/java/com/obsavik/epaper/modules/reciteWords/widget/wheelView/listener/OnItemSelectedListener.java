/*
 * Callback that receives the index of the item a wheel selected.
 */
package com.obsavik.epaper.modules.reciteWords.widget.wheelView.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
