/*
 * Shows a list of questions passed in the intent and returns the row the user picks. Each
 * ResourceDetail becomes one row that is marked not a button and is marked completed from isDo.
 * Tapping a row that is not completed returns its position as INTENT_FLAG_ID with RESULT_OK and
 * closes the screen. refreshDoRecord updates the completed flags from a new record list, matched
 * by index.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.adapter.SelectQuestionAdapter;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.bean.SwitchQuestionBean;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestionActivity extends BaseActivity implements ListenSpeakUtil.IRefreshDoRecord {
private   ListView mLv;
    private  SelectQuestionAdapter adapter;
    private Button submitBtn;
    private  List<SwitchQuestionBean> mSwitchQuestionList = new ArrayList<>();
    /**
     * Read from the intent in preCreate, so it is ready before init builds the rows.
     */
    private List<ResourceDetail> isDoRecords;

    @Override
    protected int setView() {
        return R.layout.select_question;
    }

    @Override
    protected void preCreate() {
        isDoRecords = (List<ResourceDetail>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
    }

    @Override
    protected void findViews() {
         mLv = (ListView) findViewById(R.id.select_ques_lv);
        submitBtn = (Button) findViewById(R.id.submit_btn_look_result);

    }

    @Override
    protected void initEvent() {
        setBackText("关闭");
        setTitleText(R.string.please_select_question);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SwitchQuestionBean bean = mSwitchQuestionList.get(position);
                // Tapping a completed row does nothing and the screen stays open.
                if (bean != null && !bean.isButton() && !bean.isComplected()){
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_FLAG_ID", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    protected void init() {
        // With a null or empty list no adapter is attached, and the list shows nothing.
        if (isDoRecords!=null && isDoRecords.size()>0){
            for (ResourceDetail doRecord : isDoRecords) {
                SwitchQuestionBean bean = new SwitchQuestionBean();
                bean.setButton(false);
                bean.setComplected(doRecord.isDo());
                bean.setResourceDetail(doRecord);
                mSwitchQuestionList.add(bean);
            }
             adapter = new SelectQuestionAdapter(this, mSwitchQuestionList);
            mLv.setAdapter(adapter);
        }



    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshDoRecord(List<ResourceDetail> doRecords) {
        // Record i updates row i. This needs init to have created the adapter, and doRecords must
        // be no longer than the list of rows.
        this.isDoRecords = doRecords;
        for (int i = 0; i < doRecords.size(); i++) {
            ResourceDetail isDoRecord = doRecords.get(i);
            mSwitchQuestionList.get(i).setComplected(isDoRecord.isDo());
        }
        adapter.notifyDataSetChanged();
    }

}
