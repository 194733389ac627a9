/*
 * Static rule settings for a password-strength check. Switches are the text "enable" or "disable",
 * and numeric limits are decimal strings that readers must parse. The fields are public and not
 * final, so changing one at run time changes it for every reader.
 */
package com.obsavik.epaper.util.weakpassword;

/**
 * Weak-password rules read by CheckPWD: each check is "enable"/"disable"; lengths and limits are
 * numbers as text (MAX_LENGTH "" means no upper bound).
 */
public class config {

    public static String CHECK_PASSWORD_LENGTH = "enable";
    public static String MIN_LENGTH = "8";
    public static String MAX_LENGTH = "16";

    public static String CHECK_CONTAIN_DIGIT = "enable";
    public static String CHECK_DISTINGGUISH_CASE = "disable";
    public static String CHECK_LOWER_CASE = "enable";
    public static String CHECK_UPPER_CASE = "enable";

    public static String CHECK_CONTAIN_SPECIAL_CHAR = "disable";
    /**
     * Holds the ASCII punctuation characters; the double quote and the backslash are written with
     * Java escapes.
     */
    public static String SPECIAL_CHAR = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

    public static String CHECK_HORIZONTAL_KEY_SEQUENTIAL = "enable";
    /**
     * Keyboard rows in key order; the digit row repeats 0 at its end.
     */
    public static String[] KEYBOARD_HORIZONTAL_ARR = {"01234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
    public static String LIMIT_HORIZONTAL_NUM_KEY = "4";

    public static String CHECK_SLOPE_KEY_SEQUENTIAL = "enable";
    public static String[] KEYBOARD_SLOPE_ARR = {"1qaz", "2wsx", "3edc", "4rfv", "5tgb", "6yhn", "7ujm", "8ik,", "9ol.", "0p;/",
            "=[;.", "-pl,", "0okm", "9ijn", "8uhb", "7ygv", "6tfc", "5rdx", "4esz"};
    public static String LIMIT_SLOPE_NUM_KEY = "4";

    public static String CHECK_LOGIC_SEQUENTIAL = "enable";
    public static String LIMIT_LOGIC_NUM_CHAR = "4";

    public static String CHECK_SEQUENTIAL_CHAR_SAME = "enable";
    public static String LIMIT_NUM_SAME_CHAR = "4";
}
