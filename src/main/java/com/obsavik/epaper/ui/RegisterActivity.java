/*
 * Second step of sign-up: it takes the phone number and SMS code from the launching intent,
 * collects a user name and a password typed twice, checks them locally, and submits them through
 * MeDao. One shared TextWatcher enables the register button only while the agreement box is
 * checked and all three fields are non-empty. On success the screen logs in with the returned
 * mobile number and the typed password through the login presenter. The presenter reports back
 * through the LoginView methods here and ends by opening the main screen. Error text appears in a
 * tip view that a delayed handler message hides again.
 */
package com.obsavik.epaper.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.NewRegistUser;
import com.obsavik.epaper.modules.login.LoginContract;
import com.obsavik.epaper.modules.login.LoginPresenterImpl;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.ErrorCodeConstants;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements
        LoginContract.LoginView {
    private EditText etName;
    private EditText etPass;
    private EditText etPass1;
    private CheckBox cb;
    private TextView tvRule;
    private Button btnReg;
    private TextView err_tips_tv;
    private String phoneNumber;
    private LoginContract.LoginPresenter mLoginPresenter;
    /**
     * Holds the SMS code from the intent; it and phoneNumber must both be non-empty or a tap on
     * register does nothing.
     */
    private String verity_code;

    @Override
    protected int setView() {
        return R.layout.activity_register;
    }

    @Override
    protected void findViews() {
        etName = (EditText) findViewById(R.id.reg_name);
        etPass = (EditText) findViewById(R.id.reg_pass);
        etPass1 = (EditText) findViewById(R.id.reg_pass1);
        cb = (CheckBox) findViewById(R.id.cb_is_agree);
        tvRule = (TextView) findViewById(R.id.tv_caldario_rule);
        btnReg = (Button) findViewById(R.id.btn_reg);
        err_tips_tv = (TextView) findViewById(R.id.err_tips_tv);
    }

    @Override
    protected void initEvent() {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Reuses the text watcher so toggling the box re-applies the same enable rule; its
                // Editable argument is never read, so null is passed.
                watcher.afterTextChanged(null);
            }
        });
        tvRule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the rule page bundled in the app's assets in an in-app browser with a back
                // label.
                BaseJumpManager.jumpToBrowser(RegisterActivity.this,
                        R.string.go_back, "file:///android_asset/rule.html", null);
            }
        });
        etName.addTextChangedListener(watcher);
        etPass.addTextChangedListener(watcher);
        etPass1.addTextChangedListener(watcher);
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read from the intent in loadData; if the screen was started
                // without them, the tap is ignored without any message.
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verity_code)) {
                    return;
                }
                register(phoneNumber, verity_code);
            }
        });
    }

    private static final int TIPS_GONE = 1;
    /**
     * Runs on the main thread where the activity creates it and reacts only to TIPS_GONE;
     * INVISIBLE hides the tip but keeps its layout space so nothing shifts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == TIPS_GONE) {
                err_tips_tv.setVisibility(View.INVISIBLE);
            }
        }
    };
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean checked = cb.isChecked();
            // Only emptiness is checked here, and format rules are checked later in register.
            // Example: box checked, name and first password typed, confirm field empty gives a
            // disabled button.
            btnReg.setEnabled(checked && etName.length() > 0
                    && etPass.length() > 0 && etPass1.length() > 0);
        }
    };

    /**
     * Checks run in order and stop at the first failure: name format, password format, equality of
     * the two trimmed passwords, then network state. Only when all pass is the request sent. The
     * parameters shadow the fields of the same names.
     */
    private void register(String phoneNumber, String verity_code) {
        final String userName = etName.getText().toString().trim();
        final String pass = etPass.getText().toString().trim();
        final String pass1 = etPass1.getText().toString().trim();

        if (!MeUtil.validateUserName(userName)) {
            errTips(err_tips_tv, getString(R.string.register_name_hint_fail));
        } else if (!MeUtil.validatePassword2(pass)) {
            errTips(err_tips_tv, getString(R.string.register_password_hint_fail));
        } else if (!pass.equals(pass1)) {
            errTips(err_tips_tv, getString(R.string.pass_not_same));
        } else if (!NetworkUtils.isOnline()) {
            errTips(err_tips_tv, getString(R.string.request_failed));
        } else {
            showMiddleProgressBar(getTitleText());
            // Disabled while the request is in flight so repeated taps cannot send it twice; every
            // callback below re-runs the watcher to restore the button.
            btnReg.setEnabled(false);
            // The brand id becomes a string by concatenation with an empty string, and both the
            // password and its confirmation are sent.
            MeDao.getInstance().registerUser(EApplication.BRAND_ID + "", phoneNumber, verity_code, userName
                    , "1", pass, pass1, new BaseExtCallBack(RegisterActivity.this) {

                @Override
                public void success(Object result) {
                    if (result != null) {
                        EConstants.IS_YOUKE = false;
                        NewRegistUser user = (NewRegistUser) result;
                        // Logs in right away with the mobile number the server returned and the
                        // locally typed password; the presenter answers through showLoginProgress,
                        // showLoginErrorMsg or navigateToHome.
                        mLoginPresenter.validateCredentials(user.getMobile(), pass);
                        if (user != null) {
                            // Requests the user's points by user id without waiting for the login
                            // to complete.
                            MeDao.getInstance().getUserPoint(user.getUser_id() + "");
                        }
                    } else {
                        errTips(err_tips_tv, "注册失败");
                    }
                    watcher.afterTextChanged(null);
                    hideMiddleProgressBar();
                }

                @Override
                public void failed(int errorNo, Object msg) {
                    super.failed(errorNo, msg);
                    watcher.afterTextChanged(null);
                    // The super call has already run; the inline tip is then shown for every code
                    // except 10004, 0x1b and the access-token error code.
                    if (errorNo != 10004 && errorNo != 0x1b && errorNo != ErrorCodeConstants.ACCESS_TOKEN_ERROR) {
                        errTips(err_tips_tv, String.valueOf(msg));
                    }
                    hideMiddleProgressBar();
                }

                @Override
                public void failed(Object object) {
                    watcher.afterTextChanged(null);
                    DialogUtil.showFailedToastByErrorType(RegisterActivity.this, object);
                    hideMiddleProgressBar();
                }
            });
        }
    }

    @Override
    protected void init() {
        setTitleText("注册");
        mLoginPresenter = new LoginPresenterImpl((EApplication) this.getApplication(), this);
    }

    @Override
    protected void loadData() {
        // Both extras are null if the caller did not set them, and the register button handler
        // then returns early.
        phoneNumber = getIntent().getStringExtra("INTENT_FLAG_STR");
        verity_code = getIntent().getStringExtra("INTENT_FLAG_SMS");
    }

    private void errTips(View view, String error) {
        err_tips_tv.setText(error);
        err_tips_tv.setVisibility(View.VISIBLE);
        // Posts TIPS_GONE so the tip hides itself 3000 ms after being shown.
        mHandler.sendEmptyMessageDelayed(TIPS_GONE, 3000);
    }

    @Override
    public boolean isValidUserName(String userName) {
        // After trimming, the name must match one whole alternative: 3 to 20 ASCII letters, 2 to 5
        // characters in the CJK range U+4E00 to U+9FA5, or 5 to 16 digits not starting with 0.
        // Example: "abc" and "12345" pass, while "ab" and "01234" fail.
        Pattern pattern = Pattern.compile("^[A-Za-z]{3,20}$|^[\u4e00-\u9fa5]{2,5}$|^[1-9][0-9]{4,15}$");
        Matcher matcher = pattern.matcher(userName.trim());
        return matcher.find();
    }

    @Override
    public boolean setUerNameError(String resString) {
        // Each error setter shows a non-empty message as a toast and always returns true.
        if (!TextUtils.isEmpty(resString)) {
            showToastError(resString);
        }

        return true;
    }

    @Override
    public boolean setPasswordError(String resString) {
        if (!TextUtils.isEmpty(resString)) {
            showToastError(resString);
        }
        return true;
    }

    @Override
    public boolean setSchoolNameError(String resString) {
        if (!TextUtils.isEmpty(resString)) {
            showToastError(resString);
        }
        return true;
    }

    @Override
    public void showLoginProgress(boolean show) {
        // Login progress uses the circle indicator, separate from the middle progress bar shown
        // while registering.
        if (show) {
            showCricleProgress(null);
        } else {
            hideCricleProgress();
        }
    }

    @Override
    public void showLoginErrorMsg(String errorMsg) {
        hideCricleProgress();
        DialogUtil.showFailedToastByErrorType(this, errorMsg);
    }

    @Override
    public void navigateToHome(boolean isFristLogin) {
        // Opens the main screen with 0 as the first argument and closes registration.
        EJumpManager.jumpToMain(0, this);
        finish();
    }
}
