/*
 * Shows a teacher's remark for an Answer passed in the intent under "INTENT_FLAG_OBJ", with the
 * answer's resource name as the title and its comment as the body.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.mobilelib.ui.BaseActivity;

public class TeacherRemarkActivity extends BaseActivity {

    private TextView tvTitleRemark;
    private TextView tvRemark;

    @Override
    protected int setView() {
        return R.layout.activity_remark;
    }

    @Override
    protected void findViews() {
        tvTitleRemark = (TextView)findViewById(R.id.remark_title_tv);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        // When no Answer is passed, the title and remark text are left as the layout sets them.
        Answer answer = (Answer) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
        if(answer != null){
            setTitleText(answer.getResourceName());
            tvRemark.setText(answer.getComment());
        }
        // The remark heading is shown only when some remark text is present.
        if(tvRemark.getText().length()>0){
            tvTitleRemark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {

    }


}
