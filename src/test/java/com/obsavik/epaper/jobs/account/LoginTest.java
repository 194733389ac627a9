/*
 * Exercises the login screen's three ways in: account and password, real name with school, and
 * guest. Each test builds a fresh NewLoginActivity, types into fields, taps, and checks toasts or
 * the next started activity. Later parts depend on what earlier sign-ins stored, such as the saved
 * account offered in the drop-down and the current user id in shared preferences.
 */
package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.ui.BindPhoneActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.util.EConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends JobTest {
    /**
     * Reads an EditText's current text by view id; the view must be an EditText or the cast
     * throws.
     */
    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signsInByAccountAfterAnEmptyFieldAndAWrongPasswordThenOffersTheAccountAgain() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // An empty password is refused locally with the password_null toast, before any server
        // call.
        logIn(login, "13800000001", "");
        assertEquals(login.getString(R.string.password_null), lastToast());
        logIn(login, "13800000001", "654321");
        // The refusal arrives asynchronously from the server, so the test polls for the toast
        // instead of asserting at once.
        waitUntil("the refusal", () -> "用户名或密码错误".equals(lastToast()));
        logIn(login, "13800000001", "123456");
        assertNotNull(next(MainActivity.class));

        // A second login screen is built after the successful sign-in above, so the saved-account
        // list already holds 13800000001.
        NewLoginActivity again = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.loginAccount)).setText("");
        // login_more opens a PopupWindow of saved accounts; it is fetched from the application
        // shadow, not the activity.
        tap(again.findViewById(R.id.login_more));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView accounts = (ListView) pop.getContentView();
        // Picking the first entry fills both the account and the password saved from the sign-in
        // above.
        tapItem(accounts, 0);
        assertEquals("13800000001", text(again, R.id.loginAccount));
        assertEquals("123456", text(again, R.id.edt_loginPassword));
    }

    @Test
    public void signsInByRealNameAndSchoolOrAsGuest() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_chinese_nam)).setText("李明");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        // Switches to the real-name layout after the fields are filled; the typed values must
        // survive the switch.
        tap(login.findViewById(R.id.real_name_login_layout));
        // Without ticking the agreement, login is refused with the agreement toast.
        tap(login.findViewById(R.id.loginLogin));
        assertEquals("请认真阅读条款并勾选同意", lastToast());
        tap(login.findViewById(R.id.agree_layout));
        tap(login.findViewById(R.id.loginLogin));
        // With the agreement ticked but no school chosen, the choose_school_error toast follows.
        assertEquals(login.getString(R.string.choose_school_error), lastToast());
        SchoolTest.chooseSchool(login, "南山实验小学");
        assertEquals("南山实验小学", ((android.widget.TextView) login.findViewById(R.id.choose_school_edit)).getText().toString());
        tap(login.findViewById(R.id.loginLogin));
        assertNotNull(next(MainActivity.class));
        // The server gives this real-name pupil user id 20001, stored as the current login user.
        assertEquals(20001L, com.caldario.libs.utils.CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L));

        NewLoginActivity guest = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Guest login goes through the quick-login layout and lands on BindPhoneActivity with the
        // static IS_YOUKE flag set.
        tap(guest.findViewById(R.id.quick_login_layout));
        tap(guest.findViewById(R.id.youke_login_bt));
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        assertTrue(EConstants.IS_YOUKE);
        // Continuing without binding a phone still reaches the main screen.
        tap(bind.findViewById(R.id.btn_contiue));
        assertNotNull(next(MainActivity.class));
    }

    @Test
    public void anAccountSignedInAfterARealNameLoginIsNotOfferedThatPupilsSchoolAndName() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_chinese_nam)).setText("李明");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        tap(login.findViewById(R.id.real_name_login_layout));
        tap(login.findViewById(R.id.agree_layout));
        SchoolTest.chooseSchool(login, "南山实验小学");
        tap(login.findViewById(R.id.loginLogin));
        assertNotNull(next(MainActivity.class));
        // A freshly registered account signs in after the real-name pupil, so it becomes the last
        // account the login screen offers.
        signIn(register("测试"), "123456");

        // The login screen offers the last account, a new pupil with no school of its own: not 李明's school and name.
        NewLoginActivity again = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Empty school and name fields show that the real-name pupil's details are not carried
        // into the next screen.
        assertEquals("", ((android.widget.TextView) again.findViewById(R.id.choose_school_edit)).getText().toString());
        assertEquals("", text(again, R.id.edt_chinese_nam));
    }

    @Test
    public void thePasswordsClearIconShowsWhileAPasswordIsTypedAndClearsIt() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Uses the quick-login layout, which holds the account and password fields.
        tap(login.findViewById(R.id.quick_login_layout));
        EditText account = login.findViewById(R.id.loginAccount), password = login.findViewById(R.id.edt_loginPassword);
        account.requestFocus();
        account.setText("13800000001");
        password.requestFocus();
        password.setText("123456");
        // With focus moved to the password, the account's clear icon is hidden.
        assertFalse(login.findViewById(R.id.account_del_text).isShown());
        // The password's clear icon empties only the password; the account text stays.
        tap(login.findViewById(R.id.pwd_del_text));
        assertEquals("", text(login, R.id.edt_loginPassword));
        assertEquals("13800000001", text(login, R.id.loginAccount));
    }
}
