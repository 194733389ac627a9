/*
 * Resets a forgotten password through two flows and then signs in with the new password. Each test
 * first registers a phone through AccountDaoTest.signUp, so the server knows the account. The
 * first flow uses the forgot-password screens with an SMS code; the second starts from the
 * real-name login, confirms the phone on BindPhoneActivity, and resets on ResetPasswordActivity.
 */
package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.ui.BindPhoneActivity;
import com.obsavik.epaper.modules.me.ui.ResetPasswordActivity;
import com.obsavik.epaper.ui.FindPassWordConfirm;
import com.obsavik.epaper.ui.FindPassWordNextActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PasswordTest extends JobTest {
    @Test
    public void resetsAForgottenPasswordWithAnSmsCodeThenSignsInWithIt() {
        // A number of its own, so the SMS code record and the account don't clash with other
        // tests.
        String phone = "13900000031";
        AccountDaoTest.signUp(phone, "abc123");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        tap(login.findViewById(R.id.forgit_passwrd));
        FindPassWordNextActivity find = next(FindPassWordNextActivity.class);
        EditText number = find.findViewById(R.id.login_phone);
        number.setText(phone);
        // Sets the shadow's current focus on the number field before asking for a code, as
        // confirmPhone does too.
        shadowOf(find).setCurrentFocus(number);
        tap(find.findViewById(R.id.get_code));
        // The code is taken from the server's record for this phone once the request has reached
        // it.
        waitUntil("the SMS code", () -> server().lastSmsCode(phone) != null);
        ((EditText) find.findViewById(R.id.login_code_edit)).setText(server().lastSmsCode(phone));
        tap(find.findViewById(R.id.next_layout));
        FindPassWordConfirm confirm = next(FindPassWordConfirm.class);
        ((EditText) confirm.findViewById(R.id.edit_new_password)).setText("x1");
        tap(confirm.findViewById(R.id.next_layout));
        assertEquals(confirm.getString(R.string.password_not_corret), lastToast());
        ((EditText) confirm.findViewById(R.id.edit_new_password)).setText("Xyz789abc");
        tap(confirm.findViewById(R.id.next_layout));

        // The reset answer is asynchronous, so the test waits for the success toast.
        waitUntil("the reset", () -> "密码重置成功！".equals(lastToast()));
        // Advancing the main looper by 1300 ms runs tasks posted within that delay, after which
        // the login screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        NewLoginActivity again = next(NewLoginActivity.class);
        // The login screen comes back with the phone already filled in.
        assertEquals(phone, ((EditText) again.findViewById(R.id.loginAccount)).getText().toString());
        logIn(again, phone, "Xyz789abc");
        assertNotNull(next(MainActivity.class));
    }

    @Test
    public void resetsItFromTheRealNameLoginThroughTheBoundPhone() {
        String phone = "13900000032";
        AccountDaoTest.signUp(phone, "abc123");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        tap(login.findViewById(R.id.real_login_forgit_passwrd));
        RegisterTest.confirmPhone(next(BindPhoneActivity.class), phone, false);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        TextView tips = reset.findViewById(R.id.err_tips_tv);
        ((EditText) reset.findViewById(R.id.reset_psw__pass)).setText("Xyz789abc");
        ((EditText) reset.findViewById(R.id.reset_psw_pass1)).setText("Xyz789abd");
        tap(reset.findViewById(R.id.reset_psw__step_btn));
        // The mismatch is shown in the err_tips_tv text, not as a toast.
        assertEquals(reset.getString(R.string.psw_should_same), tips.getText().toString());
        ((EditText) reset.findViewById(R.id.reset_psw_pass1)).setText("Xyz789abc");
        tap(reset.findViewById(R.id.reset_psw__step_btn));
        // On this screen the success message also appears in the tips view.
        waitUntil("the reset", () -> "密码重置成功！".equals(tips.getText().toString()));
        // The same 1300 ms advance lets the delayed step to the login screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        logIn(next(NewLoginActivity.class), phone, "Xyz789abc");
        assertNotNull(next(MainActivity.class));
    }
}
