/*
 * A submit-result type for online answers that adds nothing to BaseSubmitResultBean.
 */
package com.obsavik.epaper.modules.onlineanswer;

import com.obsavik.epaper.modules.basebean.BaseSubmitResultBean;

public class OnlineAnswerSubMitResultBean extends BaseSubmitResultBean {

}
