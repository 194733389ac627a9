/*
 * Click listener that forwards a click to avertRepeatOnClick only when the inherited throttle
 * accepts it, by default at most once per 1000 ms.
 */
package com.obsavik.mobilelib.i;

import android.view.View;

public abstract class ViewOnClickListener extends VertifyDurationListener implements View.OnClickListener {
    public ViewOnClickListener() {

    }

    public ViewOnClickListener(long duration) {
        this.duration = duration;
    }

    public abstract void avertRepeatOnClick(View v);

    /**
     * Final so subclasses cannot bypass the repeat-click check.
     */
    @Override
    public final void onClick(View v) {
        if (VertifyDuration()) {
            avertRepeatOnClick(v);
        }
    }

}
