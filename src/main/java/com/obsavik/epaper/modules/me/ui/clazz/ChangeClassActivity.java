/*
 * Lets the user join or change class by a teacher's phone number. The mode, and the current class
 * in change mode, come from the launching intent; a click checks that the typed text has 11
 * characters and asks MeDao for classes linked to that number. A non-empty result opens the class
 * list with request code 1001, and a RESULT_OK from it closes this screen with RESULT_OK, while
 * back or the title bar's go-back returns RESULT_CANCELED. Error texts appear in tv_tips, and
 * mHandler hides them three seconds later.
 */
package com.obsavik.epaper.modules.me.ui.clazz;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.List;

public class ChangeClassActivity extends BaseActivity {
    private Clazz mClazz;

    private Button btn_confirm;
    private TextView tv_join_or_change_class_tips;

    private EditText edt_phone_num;

    private TextView tv_tips;
    /**
     * Message code that errTips posts and mHandler handles to hide tv_tips.
     */
    private final int CANCLE_TIPS = 1;
    private int jumpType;//2加入班级 ，3 换班


    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        // A caller that sends no type gets 2, so the screen opens in join mode.
        jumpType = intent.getIntExtra("INTENT_FLAG_TYPE", 2);
        // Only mode 3 reads the current class; in every other mode mClazz stays null, and null is
        // what jumpToClassList receives.
        if (3 == jumpType) {
            mClazz = (Clazz) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_change_class;
    }

    @Override
    protected void findViews() {
        tv_join_or_change_class_tips = (TextView) findViewById(R.id.tv_join_or_change_class_tips);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        edt_phone_num = (EditText) findViewById(R.id.edt_phone_num);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    protected void initEvent() {

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked: any 11-character text is sent, while 10 or 12
                // characters show the error and send nothing.
                if (edt_phone_num.getText() == null || edt_phone_num.getText().length() != 11) {
                    errTips(tv_tips, "请输入正确手机号");
                } else {
                    getNetClassListByMobile(edt_phone_num.getText().toString());
                }
            }
        });
        // The title bar's go-back goes through onBackPressed, so both exits report RESULT_CANCELED
        // to the caller.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void init() {
        // Mode 1 is treated like join mode, and any other value, such as 3, gets the change-class
        // title; the tip text is the shared hint followed by the chosen mode's label.
        if (jumpType == 2 || jumpType == 1) {//空或者班级页面
            setTitleText(getString(R.string.str_join_class));
            tv_join_or_change_class_tips.setText(getString(R.string.str_input_teacher_code_join_class_hint)
                    + getString(R.string.str_join_class));
        } else {//详情页
            setTitleText(getString(R.string.str_change_class));
            tv_join_or_change_class_tips.setText(getString(R.string.str_input_teacher_code_join_class_hint)
                    + getString(R.string.str_change_class));
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1001, the class list opened after a successful lookup, closes
        // this screen and passes RESULT_OK up, for example to ClassDetailActivity's request 1002;
        // a cancelled list leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }


    private void getNetClassListByMobile(String mobile) {
        // Each of the three callbacks below hides this circle progress again.
        showCricleProgress();
        MeDao.getInstance().getClassListByTeacherPhoneNum(EApplication.BRAND_ID, mobile, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {

            @Override
            public void success(Object data) {
                List<Clazz> classList = (List<Clazz>) data;
                hideMiddleProgressBar();
                hideCricleProgress();
                // A null or empty list counts as no match: the tip is shown and no screen is
                // opened.
                if (classList == null || classList.size() == 0) {
                    errTips(tv_tips, getString(R.string.str_no_relate_class));
                    return;
                }
                // The trimmed number, the mode and, in change mode, the current class go to the
                // class list; its result comes back to onActivityResult as request 1001.
                MeJumpManager.jumpToClassList(ChangeClassActivity.this, R.string.go_back, jumpType, 1001, edt_phone_num.getText().toString().trim(), mClazz);
            }

            @Override
            public void failed(int errCode, Object failObj) {
                super.failed(errCode, failObj);
                hideCricleProgress();
                // For codes 10004, 27 and 17 only the superclass handling runs and no tip is
                // shown; every other code shows the no-related-class tip.
                if (errCode == 10004
                        || errCode == 27
                        || errCode == 17)
                    return;
                errTips(tv_tips, getString(R.string.str_no_relate_class));

            }

            @Override
            public void failed(Object failObj) {
                super.failed(failObj);
                hideCricleProgress();
                errTips(tv_tips, getString(R.string.str_no_relate_class));
            }
        });
    }


    private void showDialog(String tipsStr) {
        DialogUtil.showTopHintDialog(this, tipsStr, -1);
    }

    /**
     * Each call posts its own delayed hide, so an earlier pending message can hide a newer tip
     * early: a tip at 0 s and another at 2 s both disappear at 3 s.
     */
    private void errTips(TextView tipView, String errStr) {
        Log.e(TAG, "errTips: ");
        tipView.setText(errStr);
        tipView.setVisibility(View.VISIBLE);
        // The handler always hides tv_tips, whatever view was passed as tipView.
        mHandler.sendEmptyMessageDelayed(CANCLE_TIPS, 3000);
    }

    /**
     * Created as a field while the activity is built, so its messages run on that thread's looper
     * and can touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CANCLE_TIPS:
                    tv_tips.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Returning true marks each message as handled, the unknown ones too.
            return true;
        }
    });

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
