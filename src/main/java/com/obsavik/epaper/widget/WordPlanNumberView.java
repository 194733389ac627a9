/*
 * Builds a compound view of three stacked text views inflated from a layout. The top and bottom
 * labels come from XML attributes at construction, and the middle one shows a number set later
 * through setCount.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;

/**
 * @describe 单词学习计划单个数字view
 */
public class WordPlanNumberView extends RelativeLayout{

	private TextView mTvTop;
	private TextView mTvBottom;
	private TextView mTvMiddle;
	private String mBottomText;
	private String mTopText;

	private boolean mBottomTextShow;

	public WordPlanNumberView(Context context) {
		this(context, null);
	}

	public WordPlanNumberView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public WordPlanNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WordPlanNumberView);
		mBottomText = typedArray.getString(R.styleable.WordPlanNumberView_right_bottom_text);
		// The bottom label stays visible unless the XML attribute sets this to false.
		mBottomTextShow = typedArray.getBoolean(R.styleable.WordPlanNumberView_right_bottom_text_show, true);
		mTopText = typedArray.getString(R.styleable.WordPlanNumberView_top_text);
		// Runs after the attributes are read, because init copies the stored texts and the
		// visibility onto the inflated views.
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.layout_word_plan_number, this);
		mTvTop = (TextView) findViewById(R.id.tv_top);
		mTvBottom = (TextView) findViewById(R.id.tv_bottom);
		mTvMiddle = (TextView) findViewById(R.id.tv_middle);
		mTvBottom.setText(mBottomText);
		mTvTop.setText(mTopText);

		if (!mBottomTextShow) {
			mTvBottom.setVisibility(GONE);
		}
	}

	public void setCount(int count) {
		// Appending an empty string turns the int into its decimal text, so 12 shows as 12 and -3
		// as -3.
		mTvMiddle.setText(count + "");
	}
}
