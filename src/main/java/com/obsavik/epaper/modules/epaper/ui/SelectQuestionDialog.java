/*
 * A dialog listing question rows plus one submit row at the end. Each tap is reported through
 * OnSelectQuestionListener, and the dialog then closes. The completed flag on each row comes from
 * the record's isDo.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.adapter.SelectQuestionAdapter;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.bean.SwitchQuestionBean;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestionDialog extends Dialog {
    private ListView mLv;
    private SelectQuestionAdapter adapter;
    private List<SwitchQuestionBean> mIsDoRecords;
    private Button submitBtn;
    private OnSelectQuestionListener mOnSelectQuestionListener;


    /**
     * The context must be an Activity, since it is cast for the adapter. The question rows are
     * added first and the submit row last, so with n records the submit row sits at position n.
     */
    public SelectQuestionDialog(Context context, List<ResourceDetail> doRecords) {
        super(context, R.style.ActionSheetDialogStyle);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lsw_select_question);
        mIsDoRecords = new ArrayList<>();
        if (doRecords != null && doRecords.size() > 0) {
            for (ResourceDetail doRecord : doRecords) {
                SwitchQuestionBean bean = new SwitchQuestionBean();
                bean.setComplected(doRecord.isDo());
                bean.setButton(false);
                bean.setResourceDetail(doRecord);
                mIsDoRecords.add(bean);
            }
        }
        // The submit row is always added, even when doRecords is null or empty. In that case it is
        // the only row.
        SwitchQuestionBean bean = new SwitchQuestionBean();
        bean.setButton(true);
        mIsDoRecords.add(bean);
        mLv = (ListView) findViewById(R.id.select_ques_lv);
        adapter = new SelectQuestionAdapter((Activity) context, mIsDoRecords);
        mLv.setAdapter(adapter);
        init();
    }

    private void init() {

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("TAG", "onItemClick: ");
                SwitchQuestionBean isDoRecord = mIsDoRecords.get(position);
                // The submit row reports (0, true). A question row that is not completed reports
                // (position, false). A completed row reports nothing. With 3 records, tapping
                // position 3 submits. Every tap dismisses the dialog.
                if (isDoRecord.isButton()) {
                    mOnSelectQuestionListener.onSelectQuestion(0, true);

                } else {
                    if (!isDoRecord.isComplected()) {
                        if (mOnSelectQuestionListener != null) {
                            mOnSelectQuestionListener.onSelectQuestion(position, false);
                        }
                    }
                }
                dismiss();
            }
        });
    }


    /**
     * isSubmit is true only for the submit row, and then position is always 0.
     */
    public interface OnSelectQuestionListener {
        void onSelectQuestion(int position, boolean isSubmit);
    }

    /**
     * The submit-row branch calls the listener without a null check, so the listener should be set
     * before the dialog is shown.
     */
    public void setOnSelectQuestionListener(OnSelectQuestionListener onSelectQuestionListener) {
        mOnSelectQuestionListener = onSelectQuestionListener;
    }





}
