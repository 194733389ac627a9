/*
 * Tests the pad login dialog against the test server and checks what a login passes on to the rest
 * of the app. padLogin builds the dialog, types the account and password, and taps login. The
 * first test starts with a homework widget and a wrong password, which must leave the dialog open.
 * It then signs in correctly and follows the result into the app's user, the token shared through
 * the content resolver, and the widget's panel. The second test checks that a later dialog comes
 * back with the account filled in.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.HomeworkWidgetProvider;
import com.obsavik.epaper.modules.pad.ui.PadLoginDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

public class PadTest extends JobTest {

    /** Types the account and password into the pad login dialog and taps login; no code of the app opens the dialog, so it opens as its intent would. */
    static PadLoginDialogActivity padLogin(String account, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any text is typed.
        PadLoginDialogActivity pad = Robolectric.buildActivity(PadLoginDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PadLoginDialogActivity.class).putExtra("source_type", 1)).setup().get();
        ((EditText) pad.findViewById(R.id.et_login_number)).setText(account);
        EditText pwd = pad.findViewById(R.id.et_login_password);
        pwd.setText(password);
        // setText does not move the focus, so the shadow puts it on the password field as typing
        // there would.
        shadowOf(pad).setCurrentFocus(pwd);
        tap(pad.findViewById(R.id.tv_login));
        return pad;
    }

    @Test
    public void padLoginSharesTheTokenAndFillsTheHomeworkWidget() throws Exception {
        // The widget exists before any login, so the update that a successful login sends has a
        // widget to reach.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widget = widgets.createWidget(HomeworkWidgetProvider.class, R.layout.widget_homework);

        PadLoginDialogActivity wrong = padLogin("13800000001", "654321");
        // The refusal is shown as a toast; the dialog must stay open after it.
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertFalse(wrong.isFinishing());

        Thread.sleep(1100); // retyping the password: the widget refreshes its panel at most once a second
        PadLoginDialogActivity pad = padLogin("13800000001", "123456");
        waitUntil("the dialog to close", pad::isFinishing);
        // On success the dialog finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // The app's signed-in user id must be the id the server gave this number.
        assertEquals(server().userIdOf("13800000001"), EApplication.getInstance().getUserInfoBase().getUserId());
        LoginToken shared = LoginToken.queryTokenAndUserInfo(RuntimeEnvironment.getApplication().getContentResolver());
        assertNotNull(shared);
        // The token shared through the content provider must be one the app really sent as
        // accessToken in a request.
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("accessToken=" + shared.getToken())));

        waitUntil("the widget shows the learner", () -> {
            // The widget's view is fetched again on each poll, because every update replaces it;
            // the name view may be missing until the panel has been filled.
            TextView name = widgets.getViewFor(widget).findViewById(R.id.tv_personal_infor);
            return name != null && name.getText().toString().contains("李明");
        });
    }

    @Test
    public void theAccountSignedInBeforeIsFilledInAndSignsInWithOneTap() {
        // The first sign-in is what leaves the account to be remembered.
        waitUntil("signed in once", padLogin("13800000001", "123456")::isFinishing);
        PadLoginDialogActivity again = Robolectric.buildActivity(PadLoginDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PadLoginDialogActivity.class).putExtra("source_type", 1)).setup().get();
        EditText number = again.findViewById(R.id.et_login_number);
        // The account is filled in after setup, not during it, hence the wait.
        waitUntil("the account filled in", () -> "13800000001".equals(number.getText().toString()));
        tap(again.findViewById(R.id.tv_login)); // no field touched, so none has the focus
        waitUntil("signed in again", again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
