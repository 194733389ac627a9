/*
 * Wraps a caller-supplied view in a rounded dialog that shows a homework's name, end time and
 * message, centered and shifted vertically by a given offset. All setup happens in the constructor
 * through init, so the fields must be assigned before init runs.
 */
package com.obsavik.epaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.DisplayUtils;

public class HomeWorkHintDialog extends Dialog {
    private View workHintDialogView;
    private String workName;
    private String endTime;
    private String workMessage;
    private int x轴的偏移量;
    private int y轴的偏移量;
    private boolean isundowork;

    public HomeWorkHintDialog(Context context, View workHintDialogView, String workName,
                              String endTime, String workMessage, int x轴的偏移量, int y轴的偏移量, boolean isundowork) {
        super(context, R.style.round_corner_dialog);
        this.workHintDialogView = workHintDialogView;
        this.workName = workName;
        this.endTime = endTime;
        this.workMessage = workMessage;
        this.x轴的偏移量 = x轴的偏移量;
        this.y轴的偏移量 = y轴的偏移量;
        this.isundowork = isundowork;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The supplied view must contain the three TextView ids looked up here; it is added with a
     * width of the device width minus 16dp and a wrap-content height.
     */
    private void init() {
        final Window window = HomeWorkHintDialog.this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(DeviceUtil.getDeviceWidth(getContext()) - DisplayUtils.dip2px(getContext(), 16),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        HomeWorkHintDialog.this.addContentView(workHintDialogView, listViewParams);

        TextView tv_homework_name = (TextView) HomeWorkHintDialog.this.findViewById(R.id.tv_homework_name);
        TextView tv_homework_end_time = (TextView) HomeWorkHintDialog.this.findViewById(R.id.tv_homework_end_time);
        TextView tv_homework_tips = (TextView) HomeWorkHintDialog.this.findViewById(R.id.tv_homework_tips);
        tv_homework_name.setText(workName);
        tv_homework_end_time.setText(endTime);
        // A null or empty message puts the end time in the tips line and hides the separate
        // end-time view, so the time is not shown twice.
        if (workMessage == null || "".equals(workMessage)) {
            tv_homework_tips.setText(endTime);
            tv_homework_end_time.setVisibility(View.GONE);
        } else {
            tv_homework_tips.setText(workMessage);
            tv_homework_end_time.setVisibility(View.VISIBLE);
        }
        tv_homework_name.setVisibility(View.VISIBLE);
        tv_homework_tips.setVisibility(View.VISIBLE);

        // With centered gravity this y value moves the window away from the center; it adds the
        // difference between the 7dp and 6dp conversions to the caller's y offset.
        wl.y = y轴的偏移量 + DisplayUtils.dip2px(getContext(), 7) - DisplayUtils.dip2px(getContext(), 6);


        window.setAttributes(wl);


    }

}
