/*
 * Public-field pair: a title string and an icon resource id.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class MoreItemBean extends BaseBean{
    public  String title;
    public  int iconResId;
}
