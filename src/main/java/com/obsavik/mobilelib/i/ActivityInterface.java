package com.obsavik.mobilelib.i;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Contract for an activity host: it has a tag and an application tag, controls a title bar with
 * back text, title and right button, shows progress bars in three positions, runs runnables on a
 * database or other thread after a delay, and looks up an activity by application tag and tag.
 */
public interface ActivityInterface {

    String getTag();

    void setTag(String tag);

    void showLeftProgressBar(String message);

    void showMiddleProgressBar(String message);

    void showRightProgressBar(String message);

    String getApplicationTag();

    void hideTitleBar();

    void setTitleText(int title);

    void setTitleText(String title);

    void setBackText(int text);

    void setBackText(String backText);

    void setRightBtnListener(ViewOnClickListener viewOnClickListener);

    void setRightBtnBG(int rightBtnBG);

    void setRightBtnBG(Drawable rightBtnBG);

    void setRightBtnText(int text);

    void setRightBtnText(String text);


    void executeDBThread(Runnable runnable, int delay);

    void executeOtherThread(Runnable runnable, int delay);

    Activity getActivity(String applicationTag, String tag);

}
