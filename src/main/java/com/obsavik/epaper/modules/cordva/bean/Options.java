/*
 * Holds an option's id, option_type and stem; no accessors are declared.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class Options extends BaseBean {
    private String id;
    private int option_type;
    private String stem;
}
