package com.obsavik.epaper.util;

import java.math.BigDecimal;

/**
 * Decimal arithmetic on doubles and numeric strings through BigDecimal.
 */
public class MathExtend {
    /**
     * 默认除法运算精度
     */
    private static final int DEFAULT_DIV_SCALE = 10;

    /***************
     * 加法*
     **************/

    /**
     * 提供精确的加法运算
     *
     * @param a
     * @param b
     * @return double
     */
    public static double add(double a, double b) {
        // Double.toString gives the shortest decimal form, so 0.1 becomes exactly "0.1". add(0.1,
        // 0.2) returns 0.3, not 0.30000000000000004.
        BigDecimal valueOfa = new BigDecimal(Double.toString(a));
        BigDecimal valueOfb = new BigDecimal(Double.toString(b));
        return valueOfa.add(valueOfb).doubleValue();
    }

    /**
     * 提供精确的加法运算
     *
     * @param a
     * @param b
     * @return String
     */
    public static String add(String a, String b) {
        // Null input throws NullPointerException and non-numeric text throws
        // NumberFormatException. The result keeps full precision: "1.10" + "2.205" gives "3.305".
        BigDecimal valueOfa = new BigDecimal(a);
        BigDecimal valueOfb = new BigDecimal(b);
        return valueOfa.add(valueOfb).toString();
    }

    /***************
     * 减法*
     **************/
    /**
     * 提供精确的减法运算
     *
     * @param a
     * @param b
     * @return double
     */
    public static double subtract(double a, double b) {
        // subtract(0.3, 0.1) gives 0.2 rather than 0.19999999999999998.
        BigDecimal valueOfa = new BigDecimal(Double.toString(a));
        BigDecimal valueOfb = new BigDecimal(Double.toString(b));
        return valueOfa.subtract(valueOfb).doubleValue();
    }

    /**
     * 提供精确的减法运算
     *
     * @param a
     * @param b
     * @return String
     */
    public static String subtract(String a, String b) {
        BigDecimal valueOfa = new BigDecimal(a);
        BigDecimal valueOfb = new BigDecimal(b);
        return valueOfa.subtract(valueOfb).toString();
    }

    /***************
     * 乘法*
     **************/
    /**
     * 提供精确的乘法运算
     *
     * @param a
     * @param b
     * @return double
     */
    public static double multiply(double a, double b) {
        BigDecimal valueOfa = new BigDecimal(Double.toString(a));
        BigDecimal valueOfb = new BigDecimal(Double.toString(b));
        return (valueOfa.multiply(valueOfb)).doubleValue();
    }

    /**
     * 提供精确的乘法运算
     *
     * @param a
     * @param b
     * @return String
     */
    public static String multiply(String a, String b) {
        // The product's scale is the sum of the input scales: "1.5" × "2.25" gives "3.375".
        BigDecimal valueOfa = new BigDecimal(a);
        BigDecimal valueOfb = new BigDecimal(b);
        return (valueOfa.multiply(valueOfb)).toString();
    }

    /***************
     * 除法*
     **************/
    /**
     * 详细描述:参数同divide() 提供(相对)精确的除法运算
     *
     * @param a
     * @param b
     * @return double
     */
    public static double divide(double a, double b) {
        // Scale 10 with half-even rounding, so divide(1, 3) gives 0.3333333333.
        return divide(a, b, DEFAULT_DIV_SCALE);
    }

    /**
     * 详细描述:参数同divide() 提供(相对)精确的除法运算
     *
     * @param a
     * @param b
     * @param scale
     * @return double
     */
    public static double divide(double a, double b, int scale) {
        return divide(a, b, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 提供(相对)精确的除法运算 当发生除不尽的情况时，由scale参数指定精度，按roundingMode舍入
     *
     * @param a
     * @param b
     * @param scale
     * @param roundingMode
     * @return double
     */
    public static double divide(double a, double b, int scale, int roundingMode) {
        // A negative scale is rejected up front. A zero divisor throws ArithmeticException from
        // BigDecimal.divide.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal valueOfa = new BigDecimal(Double.toString(a));
        BigDecimal valueOfb = new BigDecimal(Double.toString(b));
        // The quotient is rounded to scale decimals: divide(10, 3, 2) gives 3.33.
        return valueOfa.divide(valueOfb, scale, roundingMode).doubleValue();
    }

    /**
     * 详细描述:参数同divide() 提供(相对)精确的除法运算
     *
     * @param a
     * @param b
     * @return String
     */
    public static String divide(String a, String b) {
        return divide(a, b, DEFAULT_DIV_SCALE);
    }

    /**
     * 详细描述:提供(相对)精确的除法运算，由scale参数指定精度
     *
     * @param a
     * @param b
     * @param scale
     * @return String
     */
    public static String divide(String a, String b, int scale) {
        return divide(a, b, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 提供(相对)精确的除法运算 当发生除不尽的情况时，由scale参数指定精度，按roundingMode舍入
     *
     * @param a
     * @param b
     * @param scale
     * @param roundingMode
     * @return String
     */
    public static String divide(String a, String b, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal valueOfa = new BigDecimal(a);
        BigDecimal valueOfb = new BigDecimal(b);
        // The string result keeps trailing zeros at the requested scale: divide("1", "4", 4, ...)
        // gives "0.2500".
        return valueOfa.divide(valueOfb, scale, roundingMode).toString();
    }

    /***************
     * 舍入*
     **************/
    /**
     * 详细描述:提供精确的小数位舍入处理
     *
     * @param a
     * @param scale
     * @return double
     */
    public static double round(double a, int scale) {
        // Half-even rounding: round(2.5, 0) gives 2.0 and round(3.5, 0) gives 4.0.
        return round(a, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 提供精确的小数位舍入处理
     *
     * @param a
     * @param scale
     * @param roundingMode
     * @return double
     */
    public static double round(double a, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(a));
        // Rounding works on the decimal string form, so round(2.675, 2, ROUND_HALF_UP) gives 2.68.
        return b.setScale(scale, roundingMode).doubleValue();
    }

    /**
     * 详细描述:提供精确的小数位舍入处理
     *
     * @param a
     * @param scale
     * @return String
     */
    public static String round(String a, int scale) {
        return round(a, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 提供精确的小数位舍入处理
     *
     * @param a
     * @param scale
     * @param roundingMode
     * @return String
     */
    public static String round(String a, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(a);
        // The result has exactly scale decimals: round("1.2", 3) gives "1.200".
        return b.setScale(scale, roundingMode).toString();
    }
}
