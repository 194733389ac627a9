/*
 * Decides whether a password is strong enough by running a chain of static checks, each switched
 * on only when the matching config field equals "enable". EvalPWD calls the checks in a fixed
 * order and returns false at the first failure. The contain-checks must return true for the
 * password to pass. The keyboard, logic-sequence and repeat checks return true when they find a
 * weak pattern, so their results are inverted. Thresholds, keyboard strings and the
 * special-character set are read from config and parsed on every call, so a non-numeric limit
 * throws NumberFormatException. TestDemo prints a pass or fail line for a fixed list of sample
 * passwords.
 */
package com.obsavik.epaper.util.weakpassword;

public class CheckPWD {

    public static void TestDemo() {
        // The null and empty entries exercise EvalPWD's early rejection; the rest span weak and
        // mixed-character samples.
        String testpass[] = new String[] {null, "", "123456", "12345678", "abcdefgh", "123abc456", "1231adf@", "12341adf@",
                "fdahuier243335ddfa#$*&", "aBcd1859d4!@",
                "zaq13edfgt#", "Bgt5sj4#",};

        for (int i = 0; i < testpass.length; i++) {
            System.out.printf("testpass[%d] = %s\n", i, testpass[i]);
            if (EvalPWD(testpass[i]) == true) {
                System.out.println("secret pass.\n");
            } else {
                System.out.println("secret failed.\n");
            }
        }
    }

    /*
     * 密码强度校验：按 config 中启用的规则逐项验证（长度、数字、字母/大小写、特殊字符、
     * 键盘横向/斜向连续键位、逻辑连续字符、连续相同字符）。
     * 参数说明： String passWord:待校验的密码 true 返回TRUE
     * 代表符合规则的密码 false 返回FALSE 代表验证未通过
     */

    public static boolean EvalPWD(String passWord) {
        // Rejecting null and empty first means every helper below can call length() and
        // toCharArray() without its own null check.
        if (passWord == null || "".equals(passWord)) {
            return false;
        }
        if ("enable".equals(config.CHECK_PASSWORD_LENGTH)) {
            if (!checkPasswordLength(passWord)) {
                return false; // 验证长度
            }
        }

        if ("enable".equals(config.CHECK_CONTAIN_DIGIT)) {
            if (!checkContainDigit(passWord)) {
                return false; // 验证数字
            }
        }

        // With case distinction on, lowercase and uppercase requirements are toggled separately.
        // With it off, the any-letter check runs unconditionally, because it has no flag of its
        // own.
        if ("enable".equals(config.CHECK_DISTINGGUISH_CASE)) {
            if ("enable".equals(config.CHECK_LOWER_CASE)) {
                if (!checkContainLowerCase(passWord)) {
                    return false; // 验证小写字母
                }
            }
            if ("enable".equals(config.CHECK_UPPER_CASE)) {
                if (!checkContainUpperCase(passWord)) {
                    return false; // 验证大写字母
                }
            }
        } else {
            if (!checkContainCase(passWord)) {
                return false; // 验证字母
            }
        }

        if ("enable".equals(config.CHECK_CONTAIN_SPECIAL_CHAR)) {
            if (!checkContainSpecialChar(passWord)) {
                return false; // 验证特殊字符
            }
        }

        // From here on the helpers return true when they find a weak pattern, so a true result
        // rejects the password.
        if ("enable".equals(config.CHECK_HORIZONTAL_KEY_SEQUENTIAL)) {
            if (checkLateralKeyboardSite(passWord)) {
                return false; // 判断横向键盘密码，如：qwert
            }
        }

        if ("enable".equals(config.CHECK_SLOPE_KEY_SEQUENTIAL)) {
            if (checkKeyboardSlantSite(passWord)) {
                return false; // 判断斜向键盘密码，如：qazws
            }
        }

        if ("enable".equals(config.CHECK_LOGIC_SEQUENTIAL)) {
            if (checkSequentialChars(passWord)) {
                return false; // 根据参数设定，判断是否逻辑优先级密码如：123，cde
            }
        }

        if ("enable".equals(config.CHECK_SEQUENTIAL_CHAR_SAME)) {
            if (checkSequentialSameChars(passWord)) {
                return false; // 判断连续相同字符
            }
        }
        return true;
    }

    /**
     * 验证长度()
     *
     * @param passWord
     * @return
     */
    public static boolean checkPasswordLength(String passWord) {
        // 当 MAX_LENGTH 为空时，不验证最大长度
        if ("".equals(config.MAX_LENGTH)) {
            // An empty MAX_LENGTH means only the lower bound applies. For example, with MIN_LENGTH
            // "8", "abc" (length 3) fails and "abcdefgh" passes.
            return (passWord.length() >= Integer.parseInt(config.MIN_LENGTH));
        }
        // Both bounds are inclusive. With MIN_LENGTH "8" and MAX_LENGTH "16", lengths 8 through 16
        // pass, and a 17-character password fails.
        return (passWord.length() >= Integer.parseInt(config.MIN_LENGTH) && passWord.length() <= Integer.parseInt(config.MAX_LENGTH));
    }

    /**
     * 验证数字
     *
     * @param str
     * @return
     */
    public static boolean checkContainDigit(String str) {
        // isDigit never changes, so the ternary yields true once at least one character is counted
        // and false otherwise. Character.isDigit also accepts non-ASCII Unicode digits.
        boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
        int digitTime = 0; // 数字出现次数。
        char[] tempArray = str.toCharArray();
        for (int i = 0; i < tempArray.length; i++) {
            if (Character.isDigit(tempArray[i])) {
                digitTime++;
            }
        }
        return digitTime >= 1 ? true : isDigit;
    }

    /**
     * 验证字母
     *
     * @param str
     * @return
     */
    public static boolean checkContainCase(String str) {
        boolean isCase = false; // 定义一个boolean值，用来表示是否包含字母
        int caseTime = 0;         // 字母出现次数。

        char[] tempArray = str.toCharArray();
        for (int i = 0; i < tempArray.length; i++) {
            // Character.isLetter accepts any Unicode letter, so CJK characters also satisfy this
            // check.
            if (Character.isLetter(tempArray[i])) {
                caseTime++;
            }
        }
        return caseTime >= 1 ? true : isCase;
    }

    /**
     * 验证小写字母
     *
     * @param str
     * @return
     */
    public static boolean checkContainLowerCase(String str) {
        boolean isCase = false; // 定义一个boolean值，用来表示是否包含小写字母
        int caseTime = 0;       // 小写字母出现次数。

        char[] tempArray = str.toCharArray();
        for (int i = 0; i < tempArray.length; i++) {
            // Only characters with a lowercase case property count; caseless letters such as CJK
            // ideographs do not.
            if (Character.isLowerCase(tempArray[i])) {
                caseTime++;
            }
        }
        return caseTime >= 1 ? true : isCase;
    }

    /**
     * 验证大写字母
     *
     * @param str
     * @return
     */
    public static boolean checkContainUpperCase(String str) {
        boolean isCase = false; // 定义一个boolean值，用来表示是否包含大写字母
        int caseTime = 0;       // 大写字母出现次数。
        char[] tempArray = str.toCharArray();
        for (int i = 0; i < tempArray.length; i++) {
            if (Character.isUpperCase(tempArray[i])) {
                caseTime++;
            }
        }
        return caseTime >= 1 ? true : isCase;
    }

    /**
     * 验证特殊字符
     *
     * @param str
     * @return
     */
    public static boolean checkContainSpecialChar(String str) {
        boolean isSpecialChar = false; // 定义一个boolean值，用来表示是否包含内置指定特殊字符
        int charTime = 0;                       // 特殊字符出现次数。
        char[] tempArray = str.toCharArray();
        for (int i = 0; i < tempArray.length; i++) {
            // A character counts when it appears anywhere in the SPECIAL_CHAR string; one match is
            // enough for a true result.
            if (config.SPECIAL_CHAR.indexOf(tempArray[i]) != -1) {
                charTime++;
            }
        }
        return charTime >= 1 ? true : isSpecialChar;
    }

    /**
     * 验证连续的键盘横排序键位，连续个数由后台参数配置
     * Eg. 12345,qwert,asdfg,zxcvb
     *
     * @return true：异常密码 false：正常密码
     */

    public static boolean checkLateralKeyboardSite(String passWord) {

        // A lowercased copy serves the case-insensitive comparison, while the original passWord is
        // sliced for the case-sensitive one.
        String checkStr = new String(passWord).toLowerCase();   //转换为小写

        //获取密码长度
        int protLength = checkStr.length();
        int horizontal_len = config.KEYBOARD_HORIZONTAL_ARR.length;
        int horizontal_num = Integer.parseInt(config.LIMIT_HORIZONTAL_NUM_KEY);

        // Slides a window of horizontal_num characters across the password. If the limit is larger
        // than the password, the loop never runs and the result is false. For example, with limit
        // 4 and "aqwerz", the windows are "aqwe", "qwer" and "werz". If a configured string
        // contained "qwerty", the window "qwer" would return true.
        for (int i = 0; i + horizontal_num <= protLength; i++) {
            //依次获取分割后的子字符串
            String subStr = checkStr.substring(i, i + horizontal_num);
            String subPassWord = passWord.substring(i, i + horizontal_num);
            for (int k = 0; k < horizontal_len; k++) {
                String keyStr = config.KEYBOARD_HORIZONTAL_ARR[k];
                String keyStr_reverse = new StringBuffer(config.KEYBOARD_HORIZONTAL_ARR[k]).reverse().toString();     //逆序

                // In case-sensitive mode a window must appear in the configured string, its
                // all-uppercase form, or the reverse of either. A mixed-case window such as "QwEr"
                // matches none of these.
                if ("enable".equals(config.CHECK_DISTINGGUISH_CASE)) {
                    String keyStr_upper = config.KEYBOARD_HORIZONTAL_ARR[k].toUpperCase();
                    //区分大小写比较
                    if (keyStr.indexOf(subPassWord) != -1 || keyStr_upper.indexOf(subPassWord) != -1
                            || keyStr_reverse.indexOf(subPassWord) != -1
                            || new StringBuffer(keyStr_upper).reverse().toString().indexOf(subPassWord) != -1) {
                        return true;
                    }
                } else {
                    //不区分大小写比较
                    if (keyStr.indexOf(subStr) != -1
                            || keyStr_reverse.indexOf(subStr) != -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 验证斜线序键键盘密码，连续个数由后台参数配置
     *
     * @return 返回 true：异常密码 false：正常密码
     */
    public static boolean checkKeyboardSlantSite(String passWord) {

        String checkStr = new String(passWord).toLowerCase();
        int protLength = checkStr.length();     //获取密码长度

        //对密码进行分割
        int keyboard_len = config.KEYBOARD_SLOPE_ARR.length;
        int slope_num = Integer.parseInt(config.LIMIT_SLOPE_NUM_KEY);

        // Uses the same sliding-window scan as the horizontal check, but against
        // KEYBOARD_SLOPE_ARR with LIMIT_SLOPE_NUM_KEY as the window size.
        for (int i = 0; i + slope_num <= protLength; i++) {

            //依次获取分割后的子字符串
            String subStr = checkStr.substring(i, i + slope_num);
            String subPassWord = passWord.substring(i, i + slope_num);
            for (int k = 0; k < keyboard_len; k++) {
                String keyStr = config.KEYBOARD_SLOPE_ARR[k];
                String keyStr_reverse = new StringBuffer(config.KEYBOARD_SLOPE_ARR[k]).reverse().toString();

                if ("enable".equals(config.CHECK_DISTINGGUISH_CASE)) {
                    String keyStr_upper = config.KEYBOARD_SLOPE_ARR[k].toUpperCase();

                    //区分大小写比较
                    if (keyStr.indexOf(subPassWord) != -1 || keyStr_upper.indexOf(subPassWord) != -1
                            || keyStr_reverse.indexOf(subPassWord) != -1
                            || new StringBuffer(keyStr_upper).reverse().toString().indexOf(subPassWord) != -1) {
                        return true;
                    }
                } else {
                    //不区分大小写比较
                    if (keyStr.indexOf(subStr) != -1
                            || keyStr_reverse.indexOf(subStr) != -1) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 验证连续的逻辑序字符（递增或递减），连续个数由后台参数配置 Eg. 3456,jklmn
     *
     * @return
     */

    public static boolean checkSequentialChars(String passWord) {

        boolean res = false;
        String checkStr = new String(passWord);

        // 密码逻辑优先级键位连续 及响应数
        int logic_num = Integer.parseInt(config.LIMIT_LOGIC_NUM_CHAR);

        // 非区分大小写时切换成小写
        if (!"enable".equals(config.CHECK_DISTINGGUISH_CASE)) {
            // Case is folded only when distinction is off. In case-sensitive mode, "aBc" is not a
            // run, because the step from 'a' to 'B' is not one char code.
            checkStr = checkStr.toLowerCase();
        }

        // 密码长度
        int protLength = checkStr.length();

        // 对密码进行拆分
        char[] tempArray = checkStr.toCharArray();

        int num1 = 0, num2 = 0;
        for (int i = 0; i + logic_num <= protLength; i++) {
            int k;
            // For each window, ascending steps (num1) and descending steps (num2) are counted
            // separately. Each count can reach logic_num - 1 only if every adjacent pair steps the
            // same way. For example, with logic_num 3, the window "345" gives num1 = 2 and the
            // method returns true; "543" reaches 2 through num2. Steps compare raw char codes, so
            // '9' followed by ':' also counts as a step.
            for (k = 0, num1 = 0, num2 = 0; k < logic_num - 1; k++) {

                if ((int) tempArray[i + k + 1] - (int) tempArray[i + k] == 1) {
                    num1++;

                    if (num1 == logic_num - 1) {
                        res = true;
                        break;
                    }
                }

                if ((int) tempArray[i + k] - (int) tempArray[i + k + 1] == 1) {
                    num2++;
                    if (num2 == logic_num - 1) {
                        res = true;
                        break;
                    }
                }
            }
            // The first matching window ends the outer scan. A logic_num of 1 leaves the inner
            // loop empty, so in that case nothing is ever flagged.
            if (res == true) {
                break;
            }
        }

        return res;
    }

    /**
     * 验证相同符号相邻密码排序，相邻个数由后台参数配置 Eg. 44444,AAAAA,$$$$
     *
     * @return
     */
    public static boolean checkSequentialSameChars(String passWord) {

        boolean res = false;

        String checkStr = new String(passWord);

        // 密码长度
        int protLength = checkStr.length();

        // 密码拆分
        char[] tempArray = checkStr.toCharArray();

        // 配置的提交 Key 相邻个数
        int nums = Integer.parseInt(config.LIMIT_NUM_SAME_CHAR);

        int j, k, num;
        // Each window of nums characters counts equal neighbour pairs. The count reaches nums - 1
        // only when the whole window repeats one character. For example, with nums 3, "ab111" is
        // flagged at the window "111", while "aab" has only one equal pair and passes.
        for (j = 0; j + nums <= protLength; j++) {
            k = 0;
            num = 0;

            // A nums of 1 skips this loop, so no window is flagged.
            while (k < nums - 1) {
                if (tempArray[j + k] == tempArray[j + k + 1]) {
                    num = num + 1;
                    if (num == nums - 1) {
                        res = true;
                        break;
                    }
                }
                k = k + 1;
            }

            if (res == true) {
                break;
            }
        }

        return res;
    }


}
