/*
 * Exposes a title and an int source as public fields.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class TitleRecive extends BaseBean{
         public  String    title;
         public  int      source;

}
