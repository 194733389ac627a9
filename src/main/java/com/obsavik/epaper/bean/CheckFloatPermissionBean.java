/*
 * Holds one boolean flag, fixed when the object is constructed.
 */
package com.obsavik.epaper.bean;

public class CheckFloatPermissionBean {

    private boolean check;

    public CheckFloatPermissionBean(boolean check) {
        this.check = check;
    }
}
