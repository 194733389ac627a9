/*
 * Callback fired by the base activities' back button; setting one replaces their default finish().
 */
package com.obsavik.mobilepay.i;

public interface GoBackListener {
    public void goBack();
}
