/*
 * A bottom-sheet style dialog that lets the user highlight one of thirteen grade buttons and then
 * confirm the choice. Each grade button click moves the highlight and records that button in
 * selectGrade. The confirm click turns the recorded button's id into a numeric grade code and
 * hands the code and the button text to the listener before closing. getGradeNameById maps the
 * same codes back to fixed grade labels for callers that hold only the code.
 */
package com.obsavik.epaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.util.DisplayUtils;

public class GradeSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * The currently highlighted grade button, or null until the first grade click; confirm reads
     * both its id and its displayed text.
     */
    private TextView selectGrade;
    private OnGradeSelectListener mOnGradeSelectListener;
    private View mRootView;
    public GradeSelectDialog(Context context, OnGradeSelectListener onGradeSelectListener) {
        super(context, R.style.ActionSheetDialogStyle);
        // 初始化相关的view
        setContentView(R.layout.dialog_grade_select);

        // Stretches the dialog window to the full screen width; the application context is used
        // only to read that width.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(context.getApplicationContext());
        dialogWindow.setAttributes(lp);
        // Every grade button and the confirm button share this one handler, which tells them apart
        // by view id.
        findViewById(R.id.btn_grade_all).setOnClickListener(this);
        findViewById(R.id.btn_grade1).setOnClickListener(this);
        findViewById(R.id.btn_grade2).setOnClickListener(this);
        findViewById(R.id.btn_grade3).setOnClickListener(this);
        findViewById(R.id.btn_grade4).setOnClickListener(this);
        findViewById(R.id.btn_grade5).setOnClickListener(this);
        findViewById(R.id.btn_grade6).setOnClickListener(this);
        findViewById(R.id.btn_grade7).setOnClickListener(this);
        findViewById(R.id.btn_grade8).setOnClickListener(this);
        findViewById(R.id.btn_grade9).setOnClickListener(this);
        findViewById(R.id.btn_grade10).setOnClickListener(this);
        findViewById(R.id.btn_grade11).setOnClickListener(this);
        findViewById(R.id.btn_grade12).setOnClickListener(this);
        findViewById(R.id.btn_grade_confirm).setOnClickListener(this);
        this.mOnGradeSelectListener = onGradeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_grade_confirm) {
            // With no grade picked yet the listener is skipped, but the dialog still dismisses
            // below.
            if (mOnGradeSelectListener != null && selectGrade != null) {
                // Codes run from 1101 to 1109 for the first nine buttons, then jump to 1111 for
                // btn_grade10, so 1110 is never produced; the all button and any unmatched id
                // yield 0.
                int gradeId = 0;
                if (selectGrade.getId() == R.id.btn_grade_all) {
                    gradeId = 0;
                } else if (selectGrade.getId() == R.id.btn_grade1) {
                    gradeId = 1101;
                } else if (selectGrade.getId() == R.id.btn_grade2) {
                    gradeId = 1102;
                } else if (selectGrade.getId() == R.id.btn_grade3) {
                    gradeId = 1103;
                } else if (selectGrade.getId() == R.id.btn_grade4) {
                    gradeId = 1104;
                } else if (selectGrade.getId() == R.id.btn_grade5) {
                    gradeId = 1105;
                } else if (selectGrade.getId() == R.id.btn_grade6) {
                    gradeId = 1106;
                } else if (selectGrade.getId() == R.id.btn_grade7) {
                    gradeId = 1107;
                } else if (selectGrade.getId() == R.id.btn_grade8) {
                    gradeId = 1108;
                } else if (selectGrade.getId() == R.id.btn_grade9) {
                    gradeId = 1109;
                } else if (selectGrade.getId() == R.id.btn_grade10) {
                    gradeId = 1111;
                } else if (selectGrade.getId() == R.id.btn_grade11) {
                    gradeId = 1112;
                } else if (selectGrade.getId() == R.id.btn_grade12) {
                    gradeId = 1113;
                }
                // The name sent is the button's on-screen text, not the label from
                // getGradeNameById.
                mOnGradeSelectListener.onGradeSelect(gradeId, selectGrade.getText().toString());
            }
            dismiss();
        } else {
            // Restores the gray border style on the previous selection before highlighting the new
            // one, so at most one button looks selected.
            if (selectGrade != null) {
                selectGrade.setBackgroundResource(R.drawable.btn_bg_gray_border4);
                selectGrade.setTextColor(getContext().getResources().getColor(R.color.light_gray16));
            }
            if (v instanceof TextView) {
                selectGrade = (TextView) v;
                selectGrade.setBackgroundResource(R.drawable.selector_btn_bg_light_green_radius15dp);
                selectGrade.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Reverses the codes chosen in onClick: 1111 returns 高一, while 0, 1110 or any other unlisted
     * code falls through to "range_all".
     */
    public static String getGradeNameById(int gradeId) {
        if (gradeId == 1101) {
            return "一年级";
        } else if (gradeId == 1102) {
            return "二年级";
        } else if (gradeId == 1103) {
            return "三年级";
        } else if (gradeId == 1104) {
            return "四年级";
        } else if (gradeId == 1105) {
            return "五年级";
        } else if (gradeId == 1106) {
            return "六年级";
        } else if (gradeId == 1107) {
            return "七年级";
        } else if (gradeId == 1108) {
            return "八年级";
        } else if (gradeId == 1109) {
            return "九年级";
        } else if (gradeId == 1111) {
            return "高一";
        } else if (gradeId == 1112) {
            return "高二";
        } else if (gradeId == 1113) {
            return "高三";
        } else {
            return "range_all";
        }
    }

    /**
     * Receives the grade code and button text once for each confirm that had a selection.
     */
    public interface OnGradeSelectListener {
        void onGradeSelect(int gradeId, String gradeName);
    }
}
