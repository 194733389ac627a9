/*
 * Abstract LinearLayout base for the word-study views. It passes each of the standard view
 * constructors to LinearLayout and requires subclasses to refresh their own UI through updataui.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class StudyWordMoudleView extends LinearLayout {


    /**
     * Fixed delay value shared by every subclass; the base class itself never reads it.
     */
    public final int DELAY_TIME = 1500;

    public StudyWordMoudleView(Context context) {
        super(context);
    }

    public StudyWordMoudleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyWordMoudleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * 更新Ui
     */
    public abstract void updataui();

}
