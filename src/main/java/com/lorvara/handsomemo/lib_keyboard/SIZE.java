/*
 * Declares two public static float constants, KEYBOARY_H and KEYBOARY_T_H.
 */
package com.lorvara.handsomemo.lib_keyboard;

public class SIZE {

    public static final float KEYBOARY_H = 0.391f;
    public static final float KEYBOARY_T_H = 0.053f;

}
