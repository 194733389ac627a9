/*
 * Implements LoadUi with no layout: loadLayout returns null for this question type.
 */
package com.obsavik.epaper.modules.viedoexplantion.imp;

import android.content.Context;
import android.view.View;

import com.obsavik.epaper.modules.viedoexplantion.LoadUi;

public class ChoiceMoreLoadUi implements LoadUi {

	@Override
	public View loadLayout(Object object, Context context ,Boolean isShowAns) {
		return null;
	}
}
