package com.obsavik.epaper.jobs.profile;

import com.obsavik.epaper.jobs.JobTest;

/** Profile jobs run as fresh accounts, made and signed in through the server's own paths and the app's own login model (JobTest). */
abstract class ProfileJob extends JobTest {
    /** The text of the latest toast, the app's own toast views included. */
    static String toastText() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        StringBuilder b = new StringBuilder();
        texts(t.getView(), b);
        return b.toString();
    }

    static void texts(android.view.View v, StringBuilder into) {
        if (v instanceof android.widget.TextView) into.append(((android.widget.TextView) v).getText());
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), into);
    }
}
