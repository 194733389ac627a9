/*
 * Base screen that sets its layout and runs the subclass setup steps in a fixed order, with a
 * helper to hide the keyboard.
 */
package com.obsavik.ciwongwrite.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class CWBaseActivity extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews so that the views it looks up exist, and init
        // runs last so it can use them.
        setContentView(setView());
        this.findViews();
        this.init();

    }


    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Nothing to hide when no view holds the focus
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns the layout resource id that is passed to setContentView.
     */
    protected abstract int setView();
    protected abstract void findViews();
    protected abstract void init();

}
