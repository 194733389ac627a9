/*
 * Builds the view for a choice question. It inflates the choice layout and hands the question
 * object to the GraspStateBar inside it. It then registers a grasp-state listener whose callback
 * takes no action, and reads the bar's current state without keeping the result.
 */
package com.obsavik.epaper.modules.viedoexplantion.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.viedoexplantion.LoadUi;
import com.obsavik.epaper.widget.GraspStateBar;

public class ChoiceLoadUi implements LoadUi {

	private GraspStateBar grasp_state_bar;
	
	@Override
	public View loadLayout(Object object, Context context ,Boolean isShowAns) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_video_test_type_choice, null);
		grasp_state_bar = (GraspStateBar) view.findViewById(R.id.grasp_state_bar);
		// The bar receives the question object unchanged; any type checking happens inside
		// GraspStateBar.
		grasp_state_bar.setQuestionsObject(object);
		grasp_state_bar.setOnGraspStateChangeListener(new GraspStateBar.OnGraspStateChangeListener() {
			@Override
			public void onGraspStateChange(int graspState) {

			}
		});
		/** 获取当前掌握度 */
		grasp_state_bar.getGraspState();
		return view;
	}
}
