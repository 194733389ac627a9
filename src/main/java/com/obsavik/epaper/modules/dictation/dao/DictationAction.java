/*
 * Extends EAction, and getActionUrl only defers to the parent's implementation.
 */
package com.obsavik.epaper.modules.dictation.dao;

import com.obsavik.mobilelib.utils.EAction;

public class DictationAction extends EAction {

	@Override
	public String getActionUrl(String action) {
		return super.getActionUrl(action);
	}




}
