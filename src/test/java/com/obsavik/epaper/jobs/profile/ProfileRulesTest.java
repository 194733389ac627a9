/*
 * Checks pure rules of the app with no screen and no server: the name rule, the new-password
 * length, weak-password evaluation, and the message date formats. The name and length cases pair
 * values just inside and just outside each limit.
 */
package com.obsavik.epaper.jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.modules.msg.util.MsgDateFormat;
import com.obsavik.epaper.util.weakpassword.CheckPWD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    @Test
    public void aNameIsTwoToTenChineseCharacters() {
        assertTrue(MeUtil.validateUserName("周林"));
        // Ten characters is the upper bound that passes, and the eleven-character name below
        // fails.
        assertTrue(MeUtil.validateUserName("欧阳一二三四五六七八"));
        assertFalse(MeUtil.validateUserName("周"));
        assertFalse(MeUtil.validateUserName("欧阳一二三四五六七八九"));
        assertFalse(MeUtil.validateUserName("Tom"));
        assertFalse(MeUtil.validateUserName("周林2"));
    }

    @Test
    public void aNewPasswordNeedsSixToSixteenCharacters() {
        assertTrue(MeUtil.validatePassword2("123456"));
        // Sixteen characters passes, and the seventeen-character case below fails. The empty
        // string fails like any length under six.
        assertTrue(MeUtil.validatePassword2("abcdefghij123456"));
        assertFalse(MeUtil.validatePassword2("12345"));
        assertFalse(MeUtil.validatePassword2("abcdefghij1234567"));
        assertFalse(MeUtil.validatePassword2(""));
    }

    @Test
    public void weakPasswordsAreThoseShortOneKindOrInSequence() {
        // In the cases that follow, seven characters fails while eight mixed characters pass.
        // Digits only and letters only fail. Runs such as abcd, qwer or aaaa fail even when digits
        // follow them, and null is rejected.
        assertTrue(CheckPWD.EvalPWD("Sun2024abc"));
        assertTrue(CheckPWD.EvalPWD("mx7k2pq9"));
        assertFalse(CheckPWD.EvalPWD("mx7k2pq"));
        assertFalse(CheckPWD.EvalPWD("73958264"));
        assertFalse(CheckPWD.EvalPWD("mxvkzpqw"));
        assertFalse(CheckPWD.EvalPWD("abcd7395"));
        assertFalse(CheckPWD.EvalPWD("qwer7395"));
        assertFalse(CheckPWD.EvalPWD("aaaa7395"));
        assertFalse(CheckPWD.EvalPWD(null));
    }

    @Test
    public void messageTimesShowAsChineseDates() {
        Calendar c = Calendar.getInstance();
        // The seconds are set to 0, and both formats zero-pad the fields, so 8:07 on 5 March shows
        // as 08:07 and 03/05.
        c.set(2024, Calendar.MARCH, 5, 8, 7, 0);
        assertEquals("2024年03月05日 08:07", MsgDateFormat.formatDate(c.getTimeInMillis()));
        assertEquals("2024/03/05 08:07", MsgDateFormat.formatDateXieGan(c.getTimeInMillis()));
    }
}
