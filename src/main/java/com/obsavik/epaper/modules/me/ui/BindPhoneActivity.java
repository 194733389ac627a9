/*
 * Drives a single SMS-verification screen that serves four flows, chosen by the "INTENT_FLAG_ID"
 * extra: verify a bound phone before a password reset, bind a phone, verify before registering,
 * and change the bound phone. loadData maps the flow to the TEMPLATE field, and the click
 * listener, request callbacks and handler all branch on it. The user asks for a code, which starts
 * a 60-second countdown on the button, then confirms, which checks the code with the server. On
 * success the flow either binds the phone or hands phone and code to the reset-password or
 * register screens. Errors and UI timing all pass through mHandler, which shows or hides a tip
 * line and performs the delayed jumps.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.bean.BindPhoneInfo;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.LogOutUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;

public class BindPhoneActivity extends BaseActivity {
    private TextView waiter_phone, mTvGetVerityCode;
    private String phoneNumber;
    private String flowId;
    private String bindUserPhoneTip;
    private String bindPhoneTip;
    private LinearLayout waiter_phone_tips_layout;
    /**
     * Tag for every log call in this screen.
     */
    private final String TAG = "===nextstep";
    /**
     * The message codes below and the server error codes share one switch in mHandler, so all of
     * them must stay distinct values.
     */
    private final int TIPS_GONE = 1;
    private final int ERR_CODE_BIND_SAME_PHONE = 8001;
    private final int ERR_CODE_ERR = 80002;
    private final int ERR_CODE_BIND_OTHER_PHONE = 60001;
    private final int ERR_CODE_RIGIST = 60003;
    private final int ERR_CODE_UNBIND = 60002;
    private final int ERR_CODE_ERR_PHONE_NUMBER = 1200;
    private RelativeLayout mBtnConfirm;
    private EditText mEtPhoneNumber;
    private EditText mEtVerityCode;
    private TextView err_tips_tv;
    /**
     * Request and flow selector set in loadData: 1 bind, 2 verify before register, 3 verify before
     * password reset, 4 change phone; it stays 0 for any other flow id, and then a verified code
     * leads nowhere.
     */
    private int TEMPLATE;
    private String userName;
    /**
     * From the "INTENT_FLAG_TYPE" extra, default 0; when it is 1, the back arrow also logs the
     * user out.
     */
    private int type;
    private TextView hint_tv_bind_phone;
    private final int MESSAGE_COUNTDOWN = 2;
    private final int JUMP_TO_MAIN = 3;
    private final int JUMP_TO_SETTING = 4;
    private ViewGroup bind_phone_container;
    private ViewGroup bind_phone_linearconner;
    private Button btn_contiue;
    /**
     * Created without a Looper, so it is tied to the thread that builds the activity, and every
     * message below runs there; error codes from the request callbacks are sent here as message
     * codes to pick the Chinese tip text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERR_CODE_BIND_SAME_PHONE:
                    errTips(err_tips_tv, "更换的手机号不能与已绑定的手机号相同!");
                    break;
                case ERR_CODE_BIND_OTHER_PHONE:
                    errTips(err_tips_tv, "该手机号已绑定其他账号！");
                    break;
                case ERR_CODE_RIGIST:
                    errTips(err_tips_tv, "该手机号已注册，请直接登录!");
                    break;
                case ERR_CODE_UNBIND:
                    errTips(err_tips_tv, "该手机号没有绑定账号!");
                    break;
                case ERR_CODE_ERR_PHONE_NUMBER:
                    errTips(err_tips_tv, "请输入正确的手机号!");
                    break;
                case ERR_CODE_ERR:
                    errTips(err_tips_tv, "验证码不正确，请重新输入!");
                    break;
                // One tick of the send-code countdown; countdown() schedules the next tick itself.
                case MESSAGE_COUNTDOWN:
                    countdown();
                    break;
                // Posted 3 seconds after each errTips call to hide the tip again.
                case TIPS_GONE:
                    err_tips_tv.setVisibility(View.INVISIBLE);
                    break;
                //跳转到首页
                case JUMP_TO_MAIN: {
                    // Tells other receivers that binding succeeded before moving to the main
                    // screen.
                    Intent intent = new Intent(LoginToken.ACTION_BIND_PHONE_SUCCESS);
                    sendBroadcast(intent);
                    EJumpManager.jumpToMain(0, BindPhoneActivity.this);
                    finish();
                }
                break;
                //跳转到设置页面
                case JUMP_TO_SETTING:
                    // Change-phone success only closes this screen, returning to whatever opened
                    // it.
                    finish();
                    break;

            }
        }
    };


    @Override
    protected int setView() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void findViews() {
        // Every field that initEvent and loadData touch is filled here, so those methods need this
        // one to have run first.
        bind_phone_container = findViewById(R.id.bind_phone_container);
        bind_phone_linearconner = findViewById(R.id.bind_phone_linearconner);
        hint_tv_bind_phone = findViewById(R.id.hint_tv_bind_phone);
        bindUserPhoneTip = getResources().getString(R.string.please_input_user_phone_number);
        // Both tip fields read the same string resource; bindUserPhoneTip is used as a format
        // pattern with the user's real name.
        bindPhoneTip = getResources().getString(R.string.please_input_user_phone_number);
        mTvGetVerityCode = findViewById(R.id.tv_get_verity_code);
        mEtPhoneNumber = findViewById(R.id.et_phone_number);
        mEtVerityCode = findViewById(R.id.et_verity_code);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        waiter_phone_tips_layout = findViewById(R.id.waiter_phone_tips_layout);
        waiter_phone = findViewById(R.id.waiter_phone);
        err_tips_tv = findViewById(R.id.err_tips_tv);
        btn_contiue = findViewById(R.id.btn_contiue);
    }

    @Override
    protected void initEvent() {
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only recolors the get-code link to show whether the number has 11 characters; it
                // does not block clicks.
                validbutton();
            }
        });
        mBtnConfirm.setOnClickListener(mviewOnClickListener);
        waiter_phone.setOnClickListener(mviewOnClickListener);
        mTvGetVerityCode.setOnClickListener(mviewOnClickListener);
        btn_contiue.setOnClickListener(mviewOnClickListener);
        // Hides the keyboard on any touch of the background and returns false so the touch still
        // reaches the child views.
        bind_phone_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput(v);
                return false;
            }
        });
    }

    @Override
    protected void init() {
        setValideSource(true);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        // In the bind flow the user is sent to login and logged out via executeOtherThread with a
        // 10 argument; a type of 1 logs out at once; every path then closes the screen.
        setGoBackListener(() -> {
            if (TEMPLATE == 1) {
                MeJumpManager.jumpToLogin(BindPhoneActivity.this);
                executeOtherThread(new Runnable() {
                    @Override
                    public void run() {
                        LogOutUtil.logOut(BindPhoneActivity.this);
                    }
                }, 10);
            }
            if (type == 1) {
                LogOutUtil.logOut(BindPhoneActivity.this);
            }
            finish();
        });
        // Keeps the confirm button above the soft keyboard by scrolling the container.
        controlKeyboardLayout(bind_phone_container, mBtnConfirm);

    }

    @Override
    protected void loadData() {
        Intent againintent = getIntent();
        phoneNumber = againintent.getStringExtra("INTENT_FLAG_STR");
        flowId = againintent.getStringExtra("INTENT_FLAG_ID");
        type = againintent.getIntExtra("INTENT_FLAG_TYPE", 0);
        // Each flow id sets title, hint and TEMPLATE; the ids are compared one by one, so an
        // unknown id leaves the defaults and TEMPLATE at 0.
        if ("1".equals(flowId)) {
            setTitleText("验证手机号");
            waiter_phone_tips_layout.setVisibility(View.VISIBLE);
            hint_tv_bind_phone.setText("请输入已绑定的手机号");
            TEMPLATE = 3;
        }
        if ("2".equals(flowId)) {
            setTitleText("绑定手机号");
            // userName stays null when there is no user info, and format then prints "null" into
            // the hint.
            if (getUserInfoBase() != null) {
                userName = getUserInfoBase().getRealName();
            }
            String text = String.format(bindUserPhoneTip, userName);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtils.sp2px(this, 20));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // The spans cover the first userName.length() characters, which assumes the name sits
            // at the start of the formatted text; with an empty or null name no span is set.
            if (userName != null && !userName.isEmpty()) {
                spannableStringBuilder.setSpan(foregroundColorSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(absoluteSizeSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(styleSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            hint_tv_bind_phone.setText(spannableStringBuilder);
            TEMPLATE = 1;
        }
        if ("3".equals(flowId)) {
            setTitleText("验证手机号");
            hint_tv_bind_phone.setText(R.string.tips_bind_phone);
            TEMPLATE = 2;
        }
        if ("4".equals(flowId)) {
            setTitleText("更换手机号");
            hint_tv_bind_phone.setText(bindPhoneTip);
            TEMPLATE = 4;
        }
    }

    /**
     * One shared listener for all four clickable views, built with a 2000 argument to
     * ViewOnClickListener; it dispatches on the view id.
     */
    private ViewOnClickListener mviewOnClickListener = new ViewOnClickListener(2000) {
        @Override
        public void avertRepeatOnClick(View v) {
            if (v.getId() == R.id.btn_confirm) {

                String verifyCode = mEtVerityCode.getText().toString().trim();
                String phoneNumber = mEtPhoneNumber.getText().toString();
                // Defaults to true, so if the network check throws, the code is still sent to the
                // server.
                boolean isOnline = true;
                try {
                    isOnline = NetworkUtils.isOnline();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checks run in order: network, phone format, then code format with MeUtil; the
                // first failure shows its tip and nothing is sent.
                if (isOnline) {
                    if (MeUtil.isMobileNum(phoneNumber)) {
                        if (MeUtil.isVerify_code_six(verifyCode)) {
                            validSmsVerityCode(verifyCode, phoneNumber);
                        } else {
                            mHandler.sendEmptyMessage(ERR_CODE_ERR);
                        }
                    } else {
                        mHandler.sendEmptyMessage(ERR_CODE_ERR_PHONE_NUMBER);
                    }
                } else {
                    errTips(err_tips_tv, getString(R.string.connect_disable));
                }
            } else if (v.getId() == R.id.waiter_phone) {
                MeJumpManager.jumpToCallPhone(0, BindPhoneActivity.this, getString(R.string.service_phone));
            } else if (v.getId() == R.id.btn_contiue) {
                EJumpManager.jumpToMain(0, BindPhoneActivity.this);
                finish();
            } else if (v.getId() == R.id.tv_get_verity_code) {
                // Order here is phone format, then network, then the same-phone check, which
                // applies only in the change flow and compares against the stored user phone.
                String phone_str = mEtPhoneNumber.getText().toString();
                if (!MeUtil.isMobileNum(phone_str)) {
                    mHandler.sendEmptyMessage(ERR_CODE_ERR_PHONE_NUMBER);
                    return;
                }
                if (!NetworkUtils.isOnline()) {
                    errTips(err_tips_tv, getString(R.string.connect_disable));
                    return;
                }
                if (phone_str.equals(SerializableManager.getInstance().getUserPhone(true)) && TEMPLATE == 4) {
                    mHandler.sendEmptyMessage(ERR_CODE_BIND_SAME_PHONE);
                    return;
                }
                // getVerityCode calls getCurrentFocus(), which returns null when no view has
                // focus; the catch absorbs that, and then no code is requested.
                try {
                    getVerityCode(phone_str, TEMPLATE);
                } catch (NullPointerException e) {
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Only the bind flow overrides Back, doing the same login-and-logout path as the bind
        // branch of the back arrow; other flows use the default.
        if ("2".equals(flowId)) {
            MeJumpManager.jumpToLogin(BindPhoneActivity.this);
            executeOtherThread(new Runnable() {
                @Override
                public void run() {
                    LogOutUtil.logOut(BindPhoneActivity.this);
                }
            }, 10);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the SMS-code request for the given template and on success starts the countdown; it
     * also hides the keyboard and shows a progress circle that every callback hides.
     */
    private void getVerityCode(String phone, int template) {
        // The change flow asks the server for the same code type as binding, e.g. TEMPLATE 4 is
        // sent as "1".
        if (template == 4) {
            template = 1;
        }
        if (!phone.isEmpty()) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            showCricleProgress(null);
            MeDao.getInstance().getSmsVerityCode(EApplication.BRAND_ID + "", phone, template + "", new BaseCallBack() {

                @Override
                public void failed(int ret, Object failedResult) {
                    hideCricleProgress();
                    Log.d(TAG, "#######data.toString()#########" + failedResult.toString());
                    Log.d(TAG, "#######errorCode#########" + ret);
                    // Known server codes are turned into handler messages with fixed tips; any
                    // other code shows the server's failure text as is.
                    if (ret == ERR_CODE_BIND_OTHER_PHONE) {
                        mHandler.sendEmptyMessage(ERR_CODE_BIND_OTHER_PHONE);
                    } else if (ret == ERR_CODE_BIND_SAME_PHONE) {
                        mHandler.sendEmptyMessage(ERR_CODE_BIND_SAME_PHONE);
                    } else if (ret == ERR_CODE_RIGIST) {
                        mHandler.sendEmptyMessage(ERR_CODE_RIGIST);
                    } else if (ret == ERR_CODE_UNBIND) {
                        mHandler.sendEmptyMessage(ERR_CODE_UNBIND);
                    } else {
                        errTips(err_tips_tv, failedResult + "");
                    }
                }

                @Override
                public void failed(Object failedResult) {
                    hideCricleProgress();
                    // Failures without a server code are Volley errors: no connection and timeout
                    // get their own tips, anything else the generic one.
                    if (failedResult instanceof NoConnectionError) {
                        errTips(err_tips_tv, getString(R.string.connect_disable));
                    } else if (failedResult instanceof TimeoutError) {
                        errTips(err_tips_tv, getString(R.string.connect_timeout));
                    } else {
                        errTips(err_tips_tv, getString(R.string.unknown_error));
                    }
                }

                @Override
                public void success(Object data) {
                    hideCricleProgress();
                    // The server result must be a Boolean; only true starts the countdown.
                    boolean b = (boolean) data;
                    if (b) {
                        countdown();
                    } else {
                        errTips(err_tips_tv, getString(R.string.unknown_error));
                    }

                }
            });
        }

    }

    private void validbutton() {
        String str_phone = mEtPhoneNumber.getText().toString().trim();
        // trim() never returns null, so only the length decides: exactly 11 characters gives the
        // active color.
        if (str_phone == null || str_phone.length() != 11) {
            mTvGetVerityCode.setTextColor(getResources().getColor(R.color.color_btn_disable));
        } else {
            mTvGetVerityCode.setTextColor(getResources().getColor(R.color.color_light_green));
        }
    }

    /**
     * Watches layout changes on root and scrolls it so scrollToView stays visible while the soft
     * keyboard is up.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect rect = new Rect();

                        root.getWindowVisibleDisplayFrame(rect);

                        // A gap of more than 100 px between the root's height and the visible
                        // frame is taken as the keyboard being open.
                        int rootInvisibleHeight = root.getHeight() - rect.bottom;
                        if (rootInvisibleHeight > 100) {

                            int[] location = new int[2];

                            scrollToView.getLocationInWindow(location);

                            // Amount that scrollToView's bottom lies below the visible area, e.g.
                            // bottom at 1300 and rect.bottom at 1100 gives a scroll of 200.
                            int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                            Log.e(TAG, "onGlobalLayout: srollHeight==" + srollHeight);
                            if (srollHeight > 0) {
                                root.scrollTo(0, srollHeight);
                            }
                        } else {
                            // Keyboard closed: undo any earlier scroll.
                            root.scrollTo(0, 0);
                        }
                    }
                });

    }

    /**
     * Seconds left on the send-code countdown; reset to 60 once it reaches 0.
     */
    private int currentCount = 60;

    /**
     * Each call shows the current count, disables the link and posts the next tick a second later,
     * then decrements; starting at 60 the link reads 60 down to 1, and the 61st call resets it and
     * re-enables it for resending.
     */
    private void countdown() {
        if (currentCount > 0) {
            mTvGetVerityCode.setTextColor(Color.parseColor("#b7bdba"));
            mTvGetVerityCode.setText(currentCount + "秒");
            mTvGetVerityCode.setEnabled(false);
            // Removing a pending tick first keeps a second
            // call from running two countdowns at double speed.
            mHandler.removeMessages(MESSAGE_COUNTDOWN);
            mHandler.sendEmptyMessageDelayed(MESSAGE_COUNTDOWN, 1000);
            currentCount--;
        } else {
            currentCount = 60;
            mTvGetVerityCode.setTextColor(getResources().getColor(R.color.color_light_green));
            mTvGetVerityCode.setText(getResources().getString(R.string.resend_message_again));
            mTvGetVerityCode.setEnabled(true);
        }
    }

    /**
     * Checks the entered code with the server, then continues by TEMPLATE: bind and change both
     * call BindPhone, while register and reset hand phone and code to the next screen; a false
     * result does nothing visible.
     */
    private void validSmsVerityCode(String code, String phonenumber) {
        MeDao.getInstance().ValidSmsVerityCode(EApplication.BRAND_ID + "", phonenumber, code, new BaseExtCallBack(this) {
            @Override
            public void failed(int ret, Object failedResult) {
                // Only the other-account and wrong-code server errors get fixed tips; other codes
                // show the server text.
                if (ret == ERR_CODE_BIND_OTHER_PHONE) {
                    mHandler.sendEmptyMessage(ERR_CODE_BIND_OTHER_PHONE);
                } else if (ret == ERR_CODE_ERR) {
                    mHandler.sendEmptyMessage(ERR_CODE_ERR);
                } else {
                    errTips(err_tips_tv, failedResult + "");
                }
            }

            @Override
            public void failed(Object failedResult) {
                if (failedResult instanceof NoConnectionError) {
                    errTips(err_tips_tv, getString(R.string.connect_disable));
                } else if (failedResult instanceof TimeoutError) {
                    errTips(err_tips_tv, getString(R.string.connect_timeout));
                } else {
                    errTips(err_tips_tv, getString(R.string.unknown_error));
                }
            }

            @Override
            public void success(Object data) {
                boolean b = (boolean) data;
                if (b) {
                    switch (TEMPLATE) {
                        case 1:
                            BindPhone(code, phonenumber);
                            break;
                        case 2:

                            EJumpManager.jumpToRegister(R.string.login, BindPhoneActivity.this, code, phonenumber);
                            break;
                        case 3:
                            MeJumpManager.jumpResetPasswordActivity(BindPhoneActivity.this, R.string.go_back, phonenumber, code);
                            break;
                        case 4: {
                            BindPhone(code, phonenumber);
                            //换绑手机
                        }
                        break;
                    }
                }
            }
        });

    }

    /**
     * Binds the phone to the current login user, whose id is read from shared preferences with 0
     * as default; without network it only shows a tip.
     */
    private void BindPhone(String code, String phone) {
        if (NetworkUtils.isOnline()) {
            MeDao.getInstance().BindPhone(CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "", EApplication.BRAND_ID + "", phone, code, new BaseExtCallBack(this) {
                @Override
                public void failed(int ret, Object failedResult) {
                    // super.failed runs for every server code; for code 17 no tip is shown here
                    // and only the base callback's handling applies.
                    super.failed(ret, failedResult);
                    if (ret != 17) {
                        errTips(err_tips_tv, failedResult + "");
                    }
                }

                @Override
                public void failed(Object failedResult) {

                    if (failedResult instanceof NoConnectionError) {
                        errTips(err_tips_tv, getString(R.string.connect_disable));
                    } else if (failedResult instanceof TimeoutError) {
                        errTips(err_tips_tv, getString(R.string.connect_timeout));
                    } else {
                        errTips(err_tips_tv, getString(R.string.unknown_error));
                    }
                }

                @Override
                public void success(Object data) {
                    // The phone and full bind info are stored for later reads; the key for the
                    // phone includes the user id, so each user keeps their own number.
                    BindPhoneInfo bindPhoneInfo = (BindPhoneInfo) data;
                    try {
                        CWSys.setSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" + SerializableManager.getInstance().getUserId(true), bindPhoneInfo.getMobile());
                        CWSys.setSerializableObject("SHARE_PRE_CURR_BIND_PHONE_INFO", bindPhoneInfo);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    // The success tip stays visible for the 1-second delay before the screen moves
                    // on: change flow closes, bind flow goes to the main screen.
                    if (TEMPLATE == 4) {
                        errTips(err_tips_tv, "更换手机号成功！");
                        mHandler.sendEmptyMessageDelayed(JUMP_TO_SETTING, 1000);
                    } else if (TEMPLATE == 1) {
                        if (bindPhoneInfo != null) {
                            //绑定成功，重新获取当前用户的积分。
                            MeDao.getInstance().getUserPoint(bindPhoneInfo.getUser_id() + "");
                        }
                        errTips(err_tips_tv, "绑定手机号成功！");
                        mHandler.sendEmptyMessageDelayed(JUMP_TO_MAIN, 1000);
                    }
                }
            });

        } else {
            errTips(err_tips_tv, getString(R.string.request_failed));
        }
    }

    /**
     * The view argument is not used; the tip always goes to err_tips_tv, the container scrolls
     * back to the top, the keyboard closes, and a hide message is queued 3 seconds later.
     */
    private void errTips(View view, String msg) {
        Log.e(TAG, "errTips: ");
        err_tips_tv.setText(msg);
        err_tips_tv.setVisibility(View.VISIBLE);
        bind_phone_container.scrollTo(0, 0);
        hideKeyboard(mEtPhoneNumber);
        mHandler.sendEmptyMessageDelayed(TIPS_GONE, 3000);
    }

    /**
     * Static helper that closes the soft keyboard for the window holding the given view, skipping
     * it when no input service is returned.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
