/*
 * Static helpers for filtering a class list by type in place, formatting and rounding numbers, and
 * checking names, phone numbers, verification codes and passwords with regular expressions. The
 * methods share no state and do not call each other, except formatScore, which rounds through
 * getScale and then drops a trailing ".0" with doubleTrans.
 */
package com.obsavik.epaper.modules.me.util;

import android.text.TextUtils;

import com.obsavik.epaper.modules.me.bean.Clazz;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeUtil {
    /**
     * 过滤掉班级类型不是1或6的班级.
     */
    public static void filterClass(List<Clazz> list) {
        // Removal goes through the iterator, so the caller's list is changed in place; a null or
        // empty list is left alone, and null entries are kept rather than removed.
        if (null != list && !list.isEmpty()) {
            for (Iterator<Clazz> it = list.iterator(); it.hasNext(); ) {
                Clazz clazz = it.next();
                if (clazz != null) {
                    int classType = clazz.getClassType();
                    if (classType != 1 && classType != 6) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * 保留几位小数.
     * 0
     * 0.0
     * 0.00
     */
    public static String radixPoint(double count, int scale) {

        // Builds the pattern from scale: scale=2 gives "##0.00", so 3.14159 becomes "3.14". Zero or
        // a negative scale gives "##0", an integer. DecimalFormat rounds HALF_EVEN by default, so
        // 2.5 with scale=0 gives "2".
        String string = "";
        for (int i = 0; i < scale; i++) {
            if (i == 0) {
                string += ".";
            }
            string += "0";
        }

        String s = "##0";
        s += string;

        DecimalFormat df = new DecimalFormat(s);
        return df.format(count);
    }

    /**
     * 用户不能输入特殊字符
     * <p>
     * 姓名只支持2-10个中文字符
     */
    public static boolean validateUserName(String userName) {
        // The anchors make find() need the whole string to match, so two to ten characters from
        // the basic CJK ideograph block pass, while a single character or any letter, digit, space
        // or punctuation fails.
        String regex = "^[\u4e00-\u9fa5]{2,10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(userName);
        return matcher.find();
    }

    /**
     * 验证手机号码（11位数字）.
     */
    public static boolean isMobileNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        // Any 11 digits pass with no check on the leading digits, so "00000000000" is accepted;
        // matches() already needs the whole string, so the anchors only restate that.
        Pattern pattern = Pattern.compile("^\\d{11}$");
        Matcher matcher = pattern.matcher(phoneNum);
        return matcher.matches();
    }

    /**
     * 验证验证码（6位）.
     */
    public static boolean isVerify_code_six(String verify_code) {
        if (TextUtils.isEmpty(verify_code)) {
            return false;
        }
        // Same check as isMobileNum with exactly six digits, so "12345" and "1234567" both fail.
        Pattern pattern = Pattern.compile("^\\d{6}$");
        Matcher matcher = pattern.matcher(verify_code);
        return matcher.matches();
    }


    /**
     * 判断密码是否可用
     * 支持格式：字母和数字（不支持特殊字符），须同时包含字母和数字，6-16位
     */
    public static boolean validatePassword(String password) {
        // The two lookaheads reject strings made only of digits or only of letters, and the class
        // allows nothing else, so "abc123" passes, "123456" and "abcdef" fail, and "abc_123" fails
        // on the underscore.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * 判断密码是否可用
     * 只检查长度：6-16位
     */
    public static boolean validatePassword2(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Unlike validatePassword, any characters are allowed here; both bounds are inclusive, so
        // lengths 6 and 16 pass.
        if (password.length() < 6 || password.length() > 16) {
            return false;
        }
        return true;
    }

    private static String doubleTrans(float d) {
        // A whole float prints without its fraction, so 85.0f gives "85", while 85.5f gives
        // "85.5".
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    public static String formatScore(double score) {
        // For example, 92.456 rounds half-up to 92.46 in getScale and prints as "92.46", while
        // 90.0 prints as "90".
        float f = getScale(score);
        return doubleTrans(f);
    }

    public static float getScale(double d) {
        // Zero returns early without building a BigDecimal; any other value is rounded to two
        // decimals half-up and narrowed to float, so 3.14159 gives 3.14.
        if (d == 0) {
            return 0;
        }
        BigDecimal b = new BigDecimal(d);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double divide(double d1, double d2, int scale) {
        //  当然在此之前，你要判断分母是否为0，
        //  为0你可以根据实际需求做相应的处理

        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }

        // Going through Double.toString makes 0.1 the decimal 0.1 rather than its binary
        // expansion; divide(10, 3, 2) gives 3.33, and a zero d2 makes BigDecimal.divide throw
        // ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
