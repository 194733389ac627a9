/*
 * Lets the user type and submit feedback text, along with their real name and mobile number taken
 * from the base activity's user info. The submit button is enabled only while the text field is
 * not empty, and touching it hides the soft keyboard. Two exact inputs are handled as commands
 * instead of feedback: they switch BaseApplication.sendLog on or off and return without sending
 * anything. A successful submit requests the user's points and closes the screen after one second.
 */
package com.obsavik.epaper.modules.me.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

public class IssueRespActivity extends BaseActivity {
    private EditText et_yijian;
    private ViewGroup contail;
    private Handler mHandler = new Handler();

    @Override
    protected int setView() {
        return R.layout.yijianfankui;
    }

    @Override
    protected void findViews() {
        btn_yijian_idea = findViewById(R.id.btn_submit_idea);
        et_yijian = findViewById(R.id.et_yijian);
        contail = findViewById(R.id.contail);
    }

    @Override
    protected void initEvent() {
        // Returns false so the touch is not consumed, and the click listener below still receives
        // the tap after the keyboard is hidden.
        btn_yijian_idea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                hideSoftInput(v);
                return false;
            }
        });

        // The click logic runs in avertRepeatOnClick of ViewOnClickListener, which is built with
        // the argument 5000.
        btn_yijian_idea.setOnClickListener(new ViewOnClickListener(5000) {
            @Override
            public void avertRepeatOnClick(View v) {
                try {
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                        return;
                    }
                    // Trimming is used only for the emptiness test and the command match. The
                    // submit call below sends the untrimmed text, so leading and trailing spaces
                    // are kept.
                    String content = et_yijian.getText().toString().trim();
                    if (content.length() > 0) {

                        // An exact match on either command only flips BaseApplication.sendLog and
                        // shows a toast, and no feedback request is made.
                        if (content.equals("sendlog#")) {
                            BaseApplication.sendLog = true;
                            ToastUtil.INSTANCE.toastInCenter(IssueRespActivity.this, "日志已打开");
                            return;
                        } else if (content.equals("closelog#")) {
                            BaseApplication.sendLog = false;
                            ToastUtil.INSTANCE.toastInCenter(IssueRespActivity.this, "日志已关闭");
                            return;
                        }

                        MeDao.getInstance().getIssued(IssueRespActivity.this, et_yijian.getText().toString(), getUserInfoBase().getRealName(),
                                getUserInfoBase().getMobile(), new BaseExtCallBack(IssueRespActivity.this, "" + getUserInfoBase().getUserId()) {
                                    @Override
                                    public void success(Object obj) {
                                        MeDao.getInstance().getUserPoint();
                                        // Finishes the activity 1000 ms after a successful submit,
                                        // once the points request has been started.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 1000);
                                    }

                                    @Override
                                    public void failed(Object obj) {
                                        super.failed(obj);
                                        ToastUtil.INSTANCE.toastCenterError("提交失败");
                                    }

                                    @Override
                                    public void failed(int errorCode, Object obj) {
                                        super.failed(errorCode, obj);
                                        ToastUtil.INSTANCE.toastCenterErrorWithErrorCode("提交失败", errorCode);
                                    }
                                });
                    } else {
                        // Reached when the text has characters but trimming leaves nothing, for
                        // example input made only of spaces.
                        Toast toast = Toast.makeText(IssueRespActivity.this, "提交内容不能全为空格", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        setTitleText("意见反馈");
        et_yijian.addTextChangedListener(watcher);
    }

    private Button btn_yijian_idea;

    /**
     * Keeps the submit button enabled only while the field has at least one character, so a blank
     * field cannot be submitted.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.length() <= 0) {
                btn_yijian_idea.setEnabled(false);
            } else {
                btn_yijian_idea.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() <= 0) {
                btn_yijian_idea.setEnabled(false);
            } else {
                btn_yijian_idea.setEnabled(true);
            }
        }
    };

    @Override
    protected void loadData() {

    }
}
