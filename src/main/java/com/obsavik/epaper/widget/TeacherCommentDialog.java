/*
 * A plain dialog without a title that shows the given comment text in the dialog_teacher_comment
 * layout. The text is stored in the constructor and applied once the layout is built in onCreate.
 */
package com.obsavik.epaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;

public class TeacherCommentDialog extends Dialog {
    private String mCommentText;
    private Context mContext;
    private TextView tv_teacher_comment;

    public TeacherCommentDialog(Context context, String comment) {
        super(context, R.style.dialog_teacher_comment);
        CWLog.d("dialog", "######TeacherCommentDialog##########");
        mCommentText = comment;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_teacher_comment);
        CWLog.d("dialog", "######onCreate##########");
        tv_teacher_comment = (TextView) findViewById(R.id.tv_teacher_comment);
        tv_teacher_comment.setText(mCommentText);
    }
}
