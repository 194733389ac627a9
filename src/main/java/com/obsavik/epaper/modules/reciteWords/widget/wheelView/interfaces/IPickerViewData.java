/*
 * Implemented by data items that supply the text a picker shows.
 */
package com.obsavik.epaper.modules.reciteWords.widget.wheelView.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
