/*
 * Holds the registered user_id and mobile; the class has getters only, so the values come from
 * whatever fills the fields.
 */
package com.obsavik.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * Answer of /v1/user/v2/register.
 */
public class NewRegistUser extends BaseBean {

    private long user_id;
    private String mobile;

    public long getUser_id() {
        return user_id;
    }

    public String getMobile() {
        return mobile;
    }
}
