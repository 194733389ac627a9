/*
 * Evaluate-module result type that inherits every member from BaseSubmitResultBean unchanged.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.epaper.modules.basebean.BaseSubmitResultBean;

public class SubmitResult extends BaseSubmitResultBean {
}
