/*
 * Builds a section header. It inflates the title layout and writes the question's module type name
 * into its TextView.
 */
package com.obsavik.epaper.modules.viedoexplantion.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.viedoexplantion.LoadUi;
import com.obsavik.epaper.modules.viedoexplantion.bean.BigViedoQuestion;

public class TitleLoadUi implements LoadUi {

	private TextView title_tv;
	
	@Override
	public View loadLayout(Object object, Context context ,Boolean isShowAns) {
		/** ---------------------加载，展示大标题-start */
		BigViedoQuestion bigQuestion = (BigViedoQuestion) object;
		// The cast requires a BigViedoQuestion, and any other type throws ClassCastException. A
		// null object fails here with a NullPointerException.
		String moduleType = bigQuestion.getModule_type_name();
		View view = LayoutInflater.from(context).inflate(R.layout.title, null);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		title_tv.setText(moduleType);
		/** -----------------------加载，展示大标题-end */
		return view;
	}
}
