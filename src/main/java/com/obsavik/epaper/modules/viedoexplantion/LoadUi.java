/*
 * Contract for building the Android view of one question object. LoadUiImp picks an implementation
 * by question type.
 */
package com.obsavik.epaper.modules.viedoexplantion;

import android.content.Context;
import android.view.View;

public interface LoadUi {
    public View loadLayout(Object question, Context context, Boolean hasMulti);
}
