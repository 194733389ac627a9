/*
 * Wraps one search keyword; keyName is public and is set by the only constructor, so there is no
 * no-arg constructor.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class SearchBookKeyNameBean extends BaseBean {
    public SearchBookKeyNameBean(String keyName) {
        this.keyName = keyName;
    }

    public String keyName;
}
