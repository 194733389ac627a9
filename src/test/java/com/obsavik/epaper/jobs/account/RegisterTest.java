/*
 * Covers registration and phone binding through the screens that send SMS codes and check them
 * against the server. confirmPhone is the shared step: it types a number, asks for a code, reads
 * the code the server recorded, and can send a wrong code first. Tests go on to RegisterActivity,
 * the main screen, or MyInfo's phone change, and check the user id the server gives the phone. Two
 * tests open BindPhoneDetailActivity by calling MeJumpManager with modes 2 and 1.
 */
package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.ui.BindPhoneActivity;
import com.obsavik.epaper.modules.me.ui.BindPhoneDetailActivity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class RegisterTest extends JobTest {
    /** On BindPhoneActivity: asks a code for the phone, types it (a wrong one first when asked) and confirms. */
    public static void confirmPhone(BindPhoneActivity bind, String phone, boolean wrongFirst) {
        // The number is typed, focused and set as the shadow's current focus before the code
        // request is tapped.
        EditText number = bind.findViewById(R.id.et_phone_number);
        number.setText(phone);
        number.requestFocus();
        shadowOf(bind).setCurrentFocus(number);
        tap(bind.findViewById(R.id.tv_get_verity_code));
        // Polls until the server has recorded a code for this phone.
        waitUntil("the SMS code", () -> server().lastSmsCode(phone) != null);
        String code = server().lastSmsCode(phone);
        TextView tips = bind.findViewById(R.id.err_tips_tv);
        if (wrongFirst) {
            ((EditText) bind.findViewById(R.id.et_verity_code)).setText(code.startsWith("9") ? "100000" : "999999");
            tap(bind.findViewById(R.id.btn_confirm));
            // Waits for the refusal before typing the right code, so the two confirmations don't
            // overlap.
            waitUntil("the refusal", () -> "验证码不正确，请重新输入!".equals(tips.getText().toString()));
        }
        ((EditText) bind.findViewById(R.id.et_verity_code)).setText(code);
        tap(bind.findViewById(R.id.btn_confirm));
    }

    /** Fills in the name and both password fields, agrees and taps 注册. */
    private static RegisterActivity fillInAndRegister(RegisterActivity register, String pass, String confirm) {
        ((EditText) register.findViewById(R.id.reg_name)).setText("张小华");
        ((EditText) register.findViewById(R.id.reg_pass)).setText(pass);
        ((EditText) register.findViewById(R.id.reg_pass1)).setText(confirm);
        // The agree checkbox is tapped once, which ticks it on a freshly opened RegisterActivity.
        tap(register.findViewById(R.id.cb_is_agree));
        tap(register.findViewById(R.id.btn_reg));
        // Returns the activity so the caller can check its tips or tap again.
        return register;
    }

    @Test
    public void registersWithAnSmsCodeAndLandsSignedIn() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login_register));
        // Sends a wrong code first, so the refusal path is exercised before the right code.
        confirmPhone(next(BindPhoneActivity.class), "13900000011", true);
        fillInAndRegister(next(RegisterActivity.class), "abc123", "abc123");
        assertNotNull(next(MainActivity.class));
        // The server gives newly registered phones user ids above 30000.
        assertTrue(server().userIdOf("13900000011") > 30000);
    }

    @Test
    public void bindsAPhoneAfterRealNameLoginThenChangesIt() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_chinese_nam)).setText("王芳");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        tap(login.findViewById(R.id.agree_layout));
        SchoolTest.chooseSchool(login, "南山实验小学");
        tap(login.findViewById(R.id.loginLogin));
        // A real-name pupil without a bound phone is sent to BindPhoneActivity instead of the main
        // screen.
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        confirmPhone(bind, "13900000012", false);
        waitUntil("the binding", () -> "绑定手机号成功！".equals(((TextView) bind.findViewById(R.id.err_tips_tv)).getText().toString()));
        // Advancing the main looper by a second runs the delayed move to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = next(MainActivity.class);
        // The bound phone now maps to the real-name pupil's user id, 20002.
        assertEquals(20002, server().userIdOf("13900000012"));

        // Tapping the bound number in My Info opens BindPhoneActivity again, this time to change
        // the phone.
        tap(myInfo(main).findViewById(R.id.binded_phone_number));
        BindPhoneActivity change = next(BindPhoneActivity.class);
        ((EditText) change.findViewById(R.id.et_phone_number)).setText("13900000012");
        tap(change.findViewById(R.id.tv_get_verity_code));
        // The same number is refused on the screen before any code is sent.
        assertEquals("更换的手机号不能与已绑定的手机号相同!", ((TextView) change.findViewById(R.id.err_tips_tv)).getText().toString());
        confirmPhone(change, "13900000013", false);
        waitUntil("the change", () -> "更换手机号成功！".equals(((TextView) change.findViewById(R.id.err_tips_tv)).getText().toString()));
        // After the change, the new number maps to the same user id.
        assertEquals(20002, server().userIdOf("13900000013"));
    }

    @Test
    public void theCodeScreenForAGivenNumberLeadsOnToRegistration() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Nothing calls MeJumpManager.jumpToBindPhoneDetailActivity: the test calls it as its callers would.
        MeJumpManager.jumpToBindPhoneDetailActivity(R.string.go_back, login, "13900000014", 2);
        BindPhoneDetailActivity code = next(BindPhoneDetailActivity.class);
        // Sends the code for the number passed in the jump call; no number is typed on this
        // screen.
        tap(code.findViewById(R.id.btn_send_sms));
        waitUntil("the SMS code", () -> server().lastSmsCode("13900000014") != null);
        ((EditText) code.findViewById(R.id.input_veritycode_tv)).setText("12345");
        // A five-digit code is refused with the same text as a wrong code.
        tap(code.findViewById(R.id.next_step_btn_vtcode));
        assertEquals("验证码不正确，请重新输入!", ((TextView) code.findViewById(R.id.err_tips_tv)).getText().toString());
        ((EditText) code.findViewById(R.id.input_veritycode_tv)).setText(server().lastSmsCode("13900000014"));
        tap(code.findViewById(R.id.next_step_btn_vtcode));
        RegisterActivity register = next(RegisterActivity.class);
        // RegisterActivity receives the phone and the accepted code as intent extras.
        assertEquals("13900000014", register.getIntent().getStringExtra("INTENT_FLAG_STR"));
        assertEquals(server().lastSmsCode("13900000014"), register.getIntent().getStringExtra("INTENT_FLAG_SMS"));
    }

    @Test
    public void theCodeScreenForBindingSaysWhenTheNumberIsBoundToAnotherAccount() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // 13800000001 already belongs to an existing account, so the code request is refused.
        MeJumpManager.jumpToBindPhoneDetailActivity(R.string.go_back, login, "13800000001", 1);
        BindPhoneDetailActivity code = next(BindPhoneDetailActivity.class);
        tap(code.findViewById(R.id.btn_send_sms));
        TextView tips = code.findViewById(R.id.err_tips_tv);
        // The refusal appears in the tips view once the server answers.
        waitUntil("the refusal", () -> "该手机号已绑定其他账号！".equals(tips.getText().toString()));
    }

    @Test
    public void aPasswordTypedWithATrailingSpaceInBothFieldsRegisters() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login_register));
        confirmPhone(next(BindPhoneActivity.class), "13900000015", false);
        // Both passwords carry a trailing space but differ in their last digit, so the mismatch
        // message appears.
        RegisterActivity register = fillInAndRegister(next(RegisterActivity.class), "abc123 ", "abc124 ");
        assertEquals(register.getString(R.string.pass_not_same), ((TextView) register.findViewById(R.id.err_tips_tv)).getText().toString());
        ((EditText) register.findViewById(R.id.reg_pass1)).setText("abc123 ");
        // With both fields equal, trailing space included, registration goes through.
        tap(register.findViewById(R.id.btn_reg));
        assertNotNull(next(MainActivity.class));
        // As in the first test, the new phone gets a user id above 30000.
        assertTrue(server().userIdOf("13900000015") > 30000);
    }
}
