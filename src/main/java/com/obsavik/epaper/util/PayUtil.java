/*
 * Formats a double to a fixed number of decimals using a DecimalFormat pattern built on each call.
 */
package com.obsavik.epaper.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PayUtil {
    /**
     * 数字格式化 保留指定的小数位数
     *
     * @param num    double
     * @param number 保留小数点后几位
     * @return String
     */
    public static String radixPoint(double num, int number) {
        // For number 2 the pattern is ##0.00, so 3.14159 prints as 3.14. For number 0 the pattern
        // stays ##0.
        StringBuilder before = new StringBuilder("##0");
        for (int i = 0; i < number; i++) {
            if (i == 0) {
                before.append(".");
            }
            before.append("0");
        }
        NumberFormat nf = new DecimalFormat(before.toString());
        return nf.format(num);
    }
}
