/*
 * Centred dialog that attaches a caller-supplied view sized to the device width less 16dp, shows
 * only that view's end-time TextView filled with the given end time, and shifts the window
 * vertically by the given y offset. All setup runs in the constructor, so the window attributes
 * are set before the dialog is shown.
 */
package com.obsavik.epaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.DisplayUtils;

public class DKWorkDialog extends Dialog {
    private String endTime;
    private View workHintDialogView;
    private int x轴的偏移量;
    private int y轴的偏移量;
    private boolean isundowork;

    /**
     * 默认构造
     *
     * @param context         context
     * @param workHintDialogView 弹窗内容
     * @param endTime         截止时间
     * @param x轴的偏移量
     * @param y轴的偏移量
     * @param isundowork
     */
    public DKWorkDialog(final Context context, View workHintDialogView, String endTime, int x轴的偏移量, int y轴的偏移量, boolean isundowork) {
        super(context, R.style.round_corner_dialog);
        this.workHintDialogView = workHintDialogView;
        this.endTime = endTime;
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
     * 初始化
     */
    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER | Gravity.CENTER;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtil.getDeviceWidth(getContext()) - DisplayUtils.dip2px(getContext(), 16), LinearLayout.LayoutParams.WRAP_CONTENT);
        addContentView(workHintDialogView, params);
        // findViewById searches the content just added, so workHintDialogView must contain
        // tv_homework_name, tv_homework_end_time and tv_homework_tips, or the calls below fail on
        // a null view.
        TextView textViewName = findViewById(R.id.tv_homework_name);
        TextView textView = findViewById(R.id.tv_homework_end_time);
        TextView textView2 = findViewById(R.id.tv_homework_tips);
        textView.setText(endTime + "\n");
        textViewName.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        // With CENTER gravity, y offsets the window from the centre. The 7dp and 6dp are converted
        // separately: with an offset of 100 and those converting to 14px and 12px, y becomes 102.
        wl.y = y轴的偏移量 + DisplayUtils.dip2px(getContext(), 7) - DisplayUtils.dip2px(getContext(), 6); // 新位置Y坐标

        window.setAttributes(wl);
    }

}
