package com.obsavik.epaper.jobs.profile;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.ui.MyInfoActivity;
import com.obsavik.epaper.ui.MainActivity;

/**
 * Profile jobs run as fresh accounts, made through the server's own paths and signed in on the login screen; screens that
 * nothing in the app starts are opened on their own after the app's own login model signs in (JobTest).
 */
abstract class ProfileJob extends JobTest {
    /** Signs in as this account (password 123456) on the login screen and opens the Me tab (我); gives the main screen. */
    static MainActivity meTab(String mobile) {
        MainActivity main = signIn(mobile, "123456");
        tap(main.findViewById(R.id.main_tab4));
        return main;
    }

    /** The profile screen that the Me tab's 我的资料 row opens, signed in as this account. */
    static MyInfoActivity myInfo(String mobile) {
        return myInfo(signIn(mobile, "123456"));
    }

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
