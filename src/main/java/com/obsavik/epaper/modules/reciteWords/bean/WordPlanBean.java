/*
 * Declares no fields or methods beyond those of BaseBean.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class WordPlanBean extends BaseBean {
}
