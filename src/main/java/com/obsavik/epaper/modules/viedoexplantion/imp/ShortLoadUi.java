/*
 * Inflates the shared title layout with no parent and returns it as is. No text is set, so it
 * shows whatever the layout defines.
 */
package com.obsavik.epaper.modules.viedoexplantion.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.viedoexplantion.LoadUi;

public class ShortLoadUi implements LoadUi {
	
	@Override
	public View loadLayout(Object object, Context context ,Boolean isShowAns) {
		return LayoutInflater.from(context).inflate(R.layout.title, null);
	}
}
