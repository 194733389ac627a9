/*
 * Builds a fresh CWDialog on each showLoginDialog call and keeps it in a field so the button
 * handlers can pass it on. The optional listener is told which button was pressed before anything
 * else runs, so on "Login" it runs ahead of the log-out step.
 */
package com.obsavik.epaper.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.obsavik.epaper.R;
import com.obsavik.epaper.util.LogOutUtil;
import com.obsavik.mobilelib.widget.CWDialog;

/**
 * Asks a guest to log in before a member-only action. "Login" leaves the guest session and opens
 * the login screen; either choice is also reported to the optional listener.
 */
public class NewLoginDialog {

    /**
     * Typed as Context, so the log-out step on "Login" runs only when an Activity was passed in.
     */
    private final Context activity;
    private DialogInterface.OnClickListener listener;
    private CWDialog dialog;

    public NewLoginDialog(Context activity) {
        this.activity = activity;
    }

    public void setNewLoginOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void showLoginDialog() {
        dialog = new CWDialog(activity);
        dialog.setMessage(activity.getString(R.string.youke_login_tips));
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // Passes the stored dialog and the standard negative constant, not the values
                    // CWDialog hands this handler.
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        dialog.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                if (activity instanceof Activity) {
                    LogOutUtil.logOut((Activity) activity);
                }
            }
        });
        dialog.show();
    }
}
