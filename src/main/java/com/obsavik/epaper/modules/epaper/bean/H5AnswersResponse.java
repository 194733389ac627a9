/*
 * Public fields for an answers string, a remaining count and two float scores.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class H5AnswersResponse extends BaseBean {
    public String remainNum;
    public String answers;
    public float source;
    public float totalScore;
}
