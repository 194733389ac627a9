/*
 * Screen for changing a word-study plan. init reads the plan's book id, name, total word count,
 * completed word count and schedule value from the intent. loadData shows the name and total and
 * embeds a wheel fragment for picking a schedule. The wheel's selection callback stores the chosen
 * day values and shows the resulting completion time. The confirm button saves the plan through
 * WordDao with those values and, on success, opens the plan screen and closes this one. The right
 * title button asks for confirmation and then opens textbook selection for the current book.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.msg.util.MsgDateFormat;
import com.obsavik.epaper.modules.reciteWords.dao.WordDao;
import com.obsavik.epaper.modules.reciteWords.ui.fragment.MyTimeWheelViewFrament;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

/**
 * 修改背单词计划
 */

public class ChangeWordPlanActivity extends BaseActivity {

    /**
     * Book whose plan is being edited; it is sent both to the save call and to the textbook
     * selection screen.
     */
    private int mBookId;
    /**
     * Set only by the wheel callback, so it stays 0 if the user confirms without making a
     * selection.
     */
    private int mDays;
    /**
     * Starts from the intent's schedule value and is overwritten by the wheel selection.
     */
    private int mDayCount;
    private int mWordSum;
    /**
     * Words already learned; subtracted from the total to get the number still to schedule.
     */
    private int mCompleteCount;
    private String mPlanName;

    private FrameLayout mFlContainer;
    private TextView mTvCompleteTime;
    private TextView mTvBookName;
    private TextView mTvWordCount;
    private Button mBtnSure;

    @Override
    protected int setView() {
        return R.layout.activity_change_word_plan;
    }

    @Override
    protected void findViews() {
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
        mTvCompleteTime = (TextView) findViewById(R.id.tv_complete_time);
        mTvBookName = (TextView) findViewById(R.id.tv_book_name);
        mTvWordCount = (TextView) findViewById(R.id.tv_word_count);
        mBtnSure = (Button) findViewById(R.id.btn_sure);
    }

    @Override
    protected void initEvent() {
        //确定
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs the network, so a tap while offline only shows the no-network toast
                // and sends nothing.
                if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                    return;
                }

                // Saves the plan with the current user's id and the latest values from the wheel.
                WordDao.saveAndGetWordPlan((int) EApplication.getInstance().getUserInfoBase().getUserId(), mBookId, mPlanName, mDayCount, mDays, new BaseExtCallBack(ChangeWordPlanActivity.this) {
                    @Override
                    public void failed(int errCode, Object data) {
                        hideCricleProgress();
                        super.failed(errCode, data);
                        ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(R.string.server_error, errCode);
                    }

                    @Override
                    public void failed(Object object) {
                        hideCricleProgress();
                        super.failed(object);
                        if (!NetworkUtils.isOnline()) {
                            ToastUtil.INSTANCE.toastCenterNoNetError();
                            return;
                        }

                        if (object instanceof TimeoutError) {
                            ToastUtil.INSTANCE.toastCenterError("连接超时，请稍后重试");
                            return;
                        }

                    }

                    @Override
                    public void success(Object object) {
                        // On success the plan screen is opened with flag 1 and this screen
                        // finishes, so going back does not return to this editor.
                        super.success(object);
                        hideCricleProgress();
                        WordJumpManager.jumpToWordPlanActivity(R.string.go_back, 1, null, ChangeWordPlanActivity.this);
                        finish();

                    }
                });
            }
        });

        //切换教材
        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                    return;
                }
                // Switching textbooks is confirmed in a dialog first. Only the confirm action
                // opens the selection screen; no cancel handler is passed.
                String tip = ChangeWordPlanActivity.this.getResources().getString(R.string.change_plan_tips);

                DialogUtil.showConfirmDialog(ChangeWordPlanActivity.this, tip, "确定", "取消", new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        WordJumpManager.jumpToSelectVacabularyActivity(R.string.go_back, ChangeWordPlanActivity.this, mBookId, 1);
                    }
                });
            }
        });
    }

    @Override
    protected void init() {
        setTitleText("修改计划");
        setRightBtnText("切换教材");
        Intent intent = getIntent();
        // Missing int extras fall back to 0 and a missing name to null, so loadData would then
        // show 0 words.
        if (intent != null) {
            mWordSum = intent.getIntExtra("INTENT_FLAG_TOTAL_NUM", 0);
            mPlanName = intent.getStringExtra("INTENT_FLAG_PLAN_NAME");
            mCompleteCount = intent.getIntExtra("INTENT_FLAG_COMPLETE_COUNT", 0);
            mDayCount = intent.getIntExtra("INTENT_FLAG_SCHEDULE_DAY_COUNT", 0);
            mBookId = intent.getIntExtra("INTENT_FLAG_BOOKID", 0);
        }
    }

    @Override
    protected void loadData() {
        // Reads fields that init fills, so this depends on init having run first.
        mTvBookName.setText(mPlanName);
        mTvWordCount.setText(mWordSum + "个单词");
        MyTimeWheelViewFrament wheelViewFrament = null;
        Bundle bundle = new Bundle();
        // The fragment receives the words still to learn. For example, a total of 500 with 120
        // done passes 380.
        bundle.putInt("INTENT_FLAG_TOTAL_NUM", mWordSum - mCompleteCount);
        bundle.putInt("INTENT_FLAG_SCHEDULE_DAY_COUNT", mDayCount);
        wheelViewFrament = MyTimeWheelViewFrament.newInstance(bundle);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, wheelViewFrament);
        fragmentTransaction.commit();

        // commit only schedules the transaction, so this listener is attached before the
        // fragment's views are set up and start reporting.
        wheelViewFrament.setOnDaySelectedListener(new MyTimeWheelViewFrament.onDaySelectedListener() {
            @Override
            public void onDaySeleted(int daysCount,int dayCount) {
                mDayCount = dayCount;
                mDays = daysCount;
                String completeTime = MsgDateFormat.formatDate2(daysCount);
                mTvCompleteTime.setText(completeTime);
            }
        });


    }


}
