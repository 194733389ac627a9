/*
 * Reports whether a non-empty user phone is stored, logging the value first.
 */
package com.obsavik.epaper.util;

import android.util.Log;

public class LoginUtil {

    public static boolean isBindPhone() {
        String userPhone = SerializableManager.getInstance().getUserPhone(true);
        Log.e("===TAG", "  userPhone: " + userPhone);
       return userPhone == null || userPhone.equals("") ? false : true;
    }
}
