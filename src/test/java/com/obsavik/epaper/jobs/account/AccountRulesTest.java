/*
 * Calls the static input checks in MeUtil and CheckPWD, and the login screen's account-name check,
 * with inputs on each side of their limits.
 */
package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.util.weakpassword.CheckPWD;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The input rules the account screens check before asking the server. */
public class AccountRulesTest extends JobTest {
    @Test
    public void phoneCodeNameAndPasswordRules() {
        assertTrue(MeUtil.isMobileNum("13800000001"));
        // Ten digits are rejected while eleven pass; the next line rejects a letter in the
        // eleventh place.
        assertFalse(MeUtil.isMobileNum("1380000000"));
        assertFalse(MeUtil.isMobileNum("1380000000a"));
        // A leading zero is accepted; only the count of six digits matters here.
        assertTrue(MeUtil.isVerify_code_six("012345"));
        assertFalse(MeUtil.isVerify_code_six("12345"));
        assertTrue(MeUtil.validateUserName("张小华"));
        // Latin letters are refused as a real name, while Chinese characters pass.
        assertFalse(MeUtil.validateUserName("Zhang"));
        // Six characters pass, five fail, and seventeen fail at the upper end.
        assertTrue(MeUtil.validatePassword2("abc123"));
        assertFalse(MeUtil.validatePassword2("abc12"));
        assertFalse(MeUtil.validatePassword2("abcdefghij1234567"));
    }

    @Test
    public void loginAccountsAreLettersChineseNamesOrNumbers() {
        // isValidUserName is an instance method, so a set-up login activity is needed.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        assertTrue(login.isValidUserName("13800000001"));
        // Spaces around a Chinese name are accepted, while an inner space in "li ming" is not.
        assertTrue(login.isValidUserName(" 李明 "));
        assertTrue(login.isValidUserName("abc"));
        // Five digits starting with 0 are refused, and two letters are too few where three pass.
        assertFalse(login.isValidUserName("01234"));
        assertFalse(login.isValidUserName("ab"));
        assertFalse(login.isValidUserName("li ming"));
    }

    @Test
    public void weakPasswordsAreToldApart() {
        // Pure digits, a repeated letter and a keyboard row are judged weak; mixed case with
        // letters and digits passes.
        assertFalse(CheckPWD.EvalPWD("123456"));
        assertFalse(CheckPWD.EvalPWD("aaaaaa1"));
        assertFalse(CheckPWD.EvalPWD("qwerty12"));
        assertTrue(CheckPWD.EvalPWD("Xyz789abc"));
    }
}
