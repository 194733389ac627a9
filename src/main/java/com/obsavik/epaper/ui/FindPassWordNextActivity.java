/*
 * Runs the phone-and-SMS-code step of password recovery. The get_code button checks the phone
 * format and connectivity, requests a code, and on a true result starts a 60-second countdown
 * driven by handler messages. Two text watchers keep next_layout enabled only while both fields
 * hold text, tracked in phoneIsEmpty and codeIsEmpty. Tapping next checks the phone again, shows a
 * progress spinner and asks the server to validate the code; on a true result MeJumpManager opens
 * the confirm screen with the phone and code. Known server error codes map to fixed toasts, and
 * other codes show the server's data.
 */
package com.obsavik.epaper.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;

public class FindPassWordNextActivity extends BaseActivity {
    private EditText login_phone;

    private EditText login_code_edit;

    private RelativeLayout next_layout;

    /**
     * These codes are compared with errorCode in the failed callbacks; ERR_CODE_UNBIND and
     * ERR_CODE_REGISTERED are checked only when requesting a code, and ERR_CODE_ERR only when
     * validating one.
     */
    private final int ERR_CODE_BIND_SAME_PHONE = 8001;//更换的手机号不能与已绑定的手机号相同!
    private final int ERR_CODE_BIND_OTHER_PHONE = 60001;//该手机号已绑定其他账号！
    private final int ERR_CODE_REGISTERED = 60003;//该手机号已注册，请直接登录
    private final int ERR_CODE_UNBIND = 60002;
    private final int ERR_CODE_ERR = 80002;//验证码不正确，请重新输入

    private TextView get_code;

    /**
     * Both flags start true, matching the disabled next_layout set in findViews, and each watcher
     * reads the other's flag.
     */
    private boolean phoneIsEmpty = true;

    private boolean codeIsEmpty = true;

    /**
     * Seconds left before get_code can be pressed again; countdown lowers it once per tick and
     * resets it to 60 at the end.
     */
    private int currentCount = 60;

    private final int MESSAGE_COUNTDOWN = 2;

    /**
     * Each MESSAGE_COUNTDOWN calls countdown again, which posts the next message, forming a
     * once-per-second loop.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_COUNTDOWN:
                    countdown();
                    break;
            }
        }
    };

    @Override
    protected int setView() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void findViews() {
        login_phone = (EditText) findViewById(R.id.login_phone);
        login_code_edit = (EditText) findViewById(R.id.login_code_edit);
        get_code = (TextView) findViewById(R.id.get_code);
        next_layout = (RelativeLayout) findViewById(R.id.next_layout);
        // Stays disabled until both text watchers have seen non-empty text.
        next_layout.setEnabled(false);
    }

    @Override
    protected void initEvent() {
        login_code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a code enables next only if the phone field is also non-empty; e.g. a
                // code typed while the phone is blank leaves the gray, disabled background.
                if (!TextUtils.isEmpty(s)) {
                    codeIsEmpty = false;
                    if (!phoneIsEmpty) {
                        next_layout.setEnabled(true);
                        next_layout.setBackgroundResource(R.drawable.login_btn_bg);
                    } else {
                        next_layout.setEnabled(false);
                        next_layout.setBackgroundResource(R.drawable.login_btn_bg_gray);

                    }
                } else {
                    codeIsEmpty = true;
                    next_layout.setEnabled(false);
                    next_layout.setBackgroundResource(R.drawable.login_btn_bg_gray);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Mirrors the code watcher, so whichever field is filled second is the one that
                // enables next.
                if (!TextUtils.isEmpty(s)) {
                    phoneIsEmpty = false;
                    if (!codeIsEmpty) {
                        next_layout.setEnabled(true);
                        next_layout.setBackgroundResource(R.drawable.login_btn_bg);
                    } else {
                        next_layout.setEnabled(false);
                        next_layout.setBackgroundResource(R.drawable.login_btn_bg_gray);
                    }
                } else {
                    phoneIsEmpty = true;
                    next_layout.setEnabled(false);
                    next_layout.setBackgroundResource(R.drawable.login_btn_bg_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        get_code.setOnClickListener(v -> {
            // 获取验证码
            String phone = login_phone.getText().toString();
            if (!MeUtil.isMobileNum(phone)) {
                ToastUtil.INSTANCE.toastCenter(FindPassWordNextActivity.this, "请输入正确的手机号");
                return;
            }
            if (!NetworkUtils.isOnline()) {
                ToastUtil.INSTANCE.toastCenter(FindPassWordNextActivity.this, getString(R.string.connect_disable));
                return;
            }
            // getCurrentFocus() returns null when no view has focus, making getVerityCode throw;
            // the catch logs it, and no code is requested.
            try {
                getVerityCode(phone);
            } catch (NullPointerException e) {
                Log.e(TAG, "init: " + e);
            }
        });

        next_layout.setOnClickListener(v -> {
            String phone = login_phone.getText().toString();
            if (!MeUtil.isMobileNum(phone)) {
                ToastUtil.INSTANCE.toastCenter(FindPassWordNextActivity.this, "请输入正确的手机号");
                return;
            }
            // Every callback of validSmsVerityCode hides this spinner, including a false success
            // result.
            showCricleProgress();
            validSmsVerityCode(login_code_edit.getText().toString(), phone);
        });
    }


    /**
     * 获取短信验证码
     */
    private void getVerityCode(String phone) {
        // An empty phone skips the request entirely, with no spinner or message.
        if (!phone.isEmpty()) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard before the spinner appears.
            imm.hideSoftInputFromWindow(FindPassWordNextActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            showCricleProgress(null);
            MeDao.getInstance().getSmsVerityCode(EApplication.BRAND_ID + "", phone, "3", new BaseCallBack() {

                @Override
                public void success(Object data) {
                    hideCricleProgress();
                    // A true result starts the countdown; false shows the generic unknown-error
                    // message.
                    if ((Boolean) data) {
                        countdown();
                    } else {
                        ToastUtil.INSTANCE.toastCenter(FindPassWordNextActivity.this, getString(R.string.unknown_error));
                    }
                }

                @Override
                public void failed(int errorCode, Object data) {
                    hideCricleProgress();
                    Log.d(TAG, "#######data.toString()#########" + data.toString());
                    Log.d(TAG, "#######errorCode#########" + errorCode);

                    // Known codes get fixed messages; any other code shows the server's data as
                    // text.
                    if (errorCode == ERR_CODE_BIND_OTHER_PHONE) {
                        Toast.makeText(FindPassWordNextActivity.this, "该手机号已绑定其他账号！", Toast.LENGTH_SHORT).show();
                    } else if (errorCode == ERR_CODE_BIND_SAME_PHONE) {
                        Toast.makeText(FindPassWordNextActivity.this, "更换的手机号不能与已绑定的手机号相同!", Toast.LENGTH_SHORT).show();
                    } else if (errorCode == ERR_CODE_REGISTERED) {
                        Toast.makeText(FindPassWordNextActivity.this, "该手机号已注册，请直接登录!", Toast.LENGTH_SHORT).show();
                    } else if (errorCode == ERR_CODE_UNBIND) {
                        Toast.makeText(FindPassWordNextActivity.this, "该手机号没有绑定账号!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FindPassWordNextActivity.this, data + "", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void failed(Object data) {

                    hideCricleProgress();

                    Log.e(TAG, "failed: " + data);
                    // Transport errors are split into no connection, timeout, and anything else.
                    if (data instanceof NoConnectionError) {
                        Toast.makeText(FindPassWordNextActivity.this, getString(R.string.connect_disable), Toast.LENGTH_SHORT).show();
                    } else if (data instanceof TimeoutError) {
                        Toast.makeText(FindPassWordNextActivity.this, getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FindPassWordNextActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

    }

    private void validSmsVerityCode(String verifyCode, String phone) {
        // BaseExtCallBack receives this activity; the overrides below handle every outcome here.
        MeDao.getInstance().ValidSmsVerityCode(EApplication.BRAND_ID + "", phone, verifyCode, new BaseExtCallBack(this) {

            @Override
            public void success(Object data) {
                hideCricleProgress();
                // A false result only hides the spinner and leaves the user on this screen.
                if ((Boolean) data) {
                    // Passes the phone and code the user entered, which the confirm screen later
                    // sends with the new password.
                    MeJumpManager.jumpToFindPassWordConfirm(R.string.go_back, FindPassWordNextActivity.this, phone, verifyCode);
                }
            }

            @Override
            public void failed(int errorCode, Object data) {

                hideCricleProgress();
                if (errorCode == ERR_CODE_BIND_OTHER_PHONE) {
                    Toast.makeText(FindPassWordNextActivity.this, "该手机号已绑定其他账号！", Toast.LENGTH_SHORT).show();
                } else if (errorCode == ERR_CODE_ERR) {
                    Toast.makeText(FindPassWordNextActivity.this, "验证码不正确，请重新输入!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FindPassWordNextActivity.this, data + "", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void failed(Object data) {
                hideCricleProgress();
                if (data instanceof NoConnectionError) {
                    Toast.makeText(FindPassWordNextActivity.this, getString(R.string.connect_disable), Toast.LENGTH_SHORT).show();
                } else if (data instanceof TimeoutError) {
                    Toast.makeText(FindPassWordNextActivity.this, getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FindPassWordNextActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                }
            }

        });


    }

    /**
     * 点击获取验证码，发送验证码后倒计时
     */
    private void countdown() {
        // Trace: the first call shows "60秒" and leaves 59; the call that shows "1秒" leaves 0, and
        // the next tick takes the else branch, so the button stays disabled for about 60 seconds.
        if (currentCount > 0) {
            get_code.setTextColor(Color.parseColor("#b7bdba"));
            get_code.setText(currentCount + "秒");
            get_code.setEnabled(false);
            // Clearing any pending tick first ensures only one tick is ever queued, so the seconds
            // cannot count down twice as fast.
            mHandler.removeMessages(MESSAGE_COUNTDOWN);
            mHandler.sendEmptyMessageDelayed(MESSAGE_COUNTDOWN, 1000);
            currentCount--;
        } else {
            // Resetting here lets the next code request start again from 60.
            currentCount = 60;
            get_code.setTextColor(getResources().getColor(R.color.color_light_green));
            get_code.setText(getResources().getString(R.string.resend_message_again));
            get_code.setEnabled(true);
        }
    }

    @Override
    protected void loadData() {

    }
}
