/*
 * Single hook a page implements to handle its own back action.
 */
package com.obsavik.mobilelib.i;

/**
 * 页面返回重写的方法
 */
public interface GoBackListener {
    void goBack();
}
