/*
 * A compound bar with two buttons for reporting whether a question was understood, plus a row of
 * analysis buttons. Clicking either mastery button records the choice in mGraspState, restyles
 * both buttons as a pair, shows or hides the analysis row, and reports the new state to an
 * optional listener. getGraspState exposes the last choice to the host.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;

public class GraspStateBar extends LinearLayout implements View.OnClickListener {
    /**
     * Possible values of mGraspState; it stays at the unknown value 0 until one of the two mastery
     * buttons is clicked.
     */
    public static final int GRASP_STATE_UNKNOW = 0;
    public static final int GRASP_STATE_NO = 1;
    public static final int GRASP_STATE_YES = 2;

    private Button video_no_grasp_btn;
    private Button video_grasp_btn;


    private OnGraspStateChangeListener mOnGraspStateChangeListener;
    private int mGraspState = GRASP_STATE_UNKNOW;

    private View handle_analysis_bar;
    private View btn_text_analysis;
    private View btn_video_analysis;
    private View btn_more_way_analysis;

    public GraspStateBar(Context context) {
        super(context);
        initWidget();
    }

    public GraspStateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget();
    }

    public GraspStateBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidget();
    }

    /**
     * All three constructors run this; inflating with this view as parent attaches the layout, so
     * the lookups that follow find its children.
     */
    private void initWidget() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_btn_bottom, this);
        video_no_grasp_btn = (Button) findViewById(R.id.video_no_grasp_btn);
        video_grasp_btn = (Button) findViewById(R.id.video_grasp_btn);
        handle_analysis_bar = findViewById(R.id.handle_analysis_bar);
        video_no_grasp_btn.setOnClickListener(this);
        video_grasp_btn.setOnClickListener(this);
        btn_text_analysis = findViewById(R.id.btn_text_analysis);
        btn_video_analysis = findViewById(R.id.btn_video_analysis);
        btn_more_way_analysis = findViewById(R.id.btn_more_way_analysis);
        btn_text_analysis.setOnClickListener(this);
        btn_video_analysis.setOnClickListener(this);
        btn_more_way_analysis.setOnClickListener(this);
    }

    public void setQuestionsObject(Object object) {

    }

    public void setOnGraspStateChangeListener(OnGraspStateChangeListener onGraspStateChangeListener) {
        this.mOnGraspStateChangeListener = onGraspStateChangeListener;
    }

    /**
     * The listener fires on every click of a mastery button, even when the state does not change.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.video_no_grasp_btn == id) {// 未掌握
            // For the not-mastered choice the analysis row becomes visible and the listener is
            // told before the buttons are restyled; the mastered branch restyles first and
            // notifies last.
            mGraspState = GRASP_STATE_NO;
            handle_analysis_bar.setVisibility(View.VISIBLE);
            if (mOnGraspStateChangeListener != null) {
                mOnGraspStateChangeListener.onGraspStateChange(GRASP_STATE_NO);
            }
            // The chosen button gets a filled background, white text and the filled icon variant,
            // while the other reverts to its outlined style.
            video_no_grasp_btn.setBackgroundResource(R.drawable.btn_bg_red_radius20dp);
            video_no_grasp_btn.setTextColor(getResources().getColor(R.color.white));
            setDrawableLeft(video_no_grasp_btn, R.mipmap.video_nohappy1);

            video_grasp_btn.setBackgroundResource(R.drawable.btn_bg_trans_green_border20dp);
            video_grasp_btn.setTextColor(getResources().getColor(R.color.color_light_green));
            setDrawableLeft(video_grasp_btn, R.mipmap.video_happy);
        } else if (R.id.video_grasp_btn == id) {// 已掌握
            mGraspState = GRASP_STATE_YES;
            handle_analysis_bar.setVisibility(View.GONE);
            video_no_grasp_btn.setBackgroundResource(R.drawable.btn_bg_withe_red_border20dp);
            video_no_grasp_btn.setTextColor(getResources().getColor(R.color.red));
            setDrawableLeft(video_no_grasp_btn, R.mipmap.video_nohappy);
            video_grasp_btn.setBackgroundResource(R.drawable.selector_btn_bg_light_green_radius20dp);
            video_grasp_btn.setTextColor(getResources().getColor(R.color.white));
            setDrawableLeft(video_grasp_btn, R.mipmap.video_happy1);
            if (mOnGraspStateChangeListener != null) {
                mOnGraspStateChangeListener.onGraspStateChange(GRASP_STATE_YES);
            }
        } else if (R.id.btn_text_analysis == id || R.id.btn_video_analysis == id || R.id.btn_more_way_analysis == id) {// 文字解析、视频解析、更多解析
        }
    }

    /**
     * Returns GRASP_STATE_UNKNOW, GRASP_STATE_NO or GRASP_STATE_YES.
     */
    public int getGraspState() {
        return mGraspState;
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they are set to its minimum
     * size first; without that the icon would take no space.
     */
    private void setDrawableLeft(Button button, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Called with GRASP_STATE_NO or GRASP_STATE_YES after a mastery button click.
     */
    public interface OnGraspStateChangeListener {
        void onGraspStateChange(int graspState);
    }
}
