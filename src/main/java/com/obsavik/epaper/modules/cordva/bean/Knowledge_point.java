/*
 * Holds a knowledge_id and a name; no accessors are declared.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class Knowledge_point extends BaseBean {
    private String knowledge_id;
    private String name;
}
