/*
 * Runs the SMS verification-code step for several purposes: binding a phone, changing it,
 * registering and resetting a password. The phone number and a purpose code (template) come from
 * the launching Intent. On open the screen shows the number and starts a 60-second resend
 * countdown, and one click listener serves both the resend button and the next button. The next
 * button checks the code with the server, then, by template, opens the reset or register screen or
 * sends the bind request. Results reach the UI either directly through errTips or as messages to
 * mhander, which shows error texts, ticks the countdown, hides tips and runs delayed jumps.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.bean.BindPhoneInfo;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;

public class BindPhoneDetailActivity extends BaseActivity {
    private ViewGroup bind_phone_verity_container;
    private ViewGroup bind_phone_verity_linearcontainer;
    private TextView send_message_tips_and_phonenumber;
    private EditText input_veritycode_tv;
    private TextView err_tips_tv;
    private Button btn_send_sms;
    private Button next_step_btn_vtcode;
    private String phonenumber;
    private int template;
    /**
     * Server error codes from the send and check requests. 60001 appears twice, as
     * ERR_CODE_BIND_OTHER_PHONE and ERR_CODE_WRONG, and both lead to the same
     * bound-to-another-account text.
     */
    private final int ERR_CODE_BIND_OTHER_PHONE = 60001;
    private final int ERR_CODE_BIND_SAME_PHONE = 8001;
    private final int ERR_CODE_RIGIST = 60003;
    private final int ERR_CODE_UNBIND = 60002;
    /**
     * Local message id for the send request's 60001, kept separate from the raw server codes that
     * are also posted to mhander as message ids.
     */
    private final int MSG_ERR_CODE_BIND_OTHER_PHONE = 61001;
    /**
     * These message ids share one switch with the server codes used as case labels, so every value
     * must stay distinct from those codes.
     */
    private final int MESSAGE_COUNTDOWN = 1;
    private final int JUMP_TO_MAIN = 3;
    private final int JUMP_TO_SETTING = 4;
    private final int TIPS_GONE = 2;
    private final int ERR_CODE_WRONG = 60001;//验证错误
    private final int ERR_CODE_ERR = 80002;//验证码错误
    /**
     * Seconds left on the resend countdown. countdown() shows the value, then decrements it, and
     * sets it back to 60 once it reaches 0.
     */
    private int currentCount = 60;

    /**
     * Created as an activity field on the main thread, so every message runs on the UI thread,
     * including those posted from network callbacks.
     */
    private Handler mhander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_COUNTDOWN:
                    countdown();
                    break;
                case MSG_ERR_CODE_BIND_OTHER_PHONE:
                    errTips(err_tips_tv, "该手机号已绑定其他账号！");
                    break;
                case ERR_CODE_ERR:
                    errTips(err_tips_tv, "验证码不正确，请重新输入!");
                    break;
                case ERR_CODE_BIND_SAME_PHONE:
                    errTips(err_tips_tv, "更换的手机号不能与已绑定的手机号相同!");
                    break;
                case ERR_CODE_UNBIND:
                    errTips(err_tips_tv, "该手机号没有绑定账号!");
                    break;

                case ERR_CODE_BIND_OTHER_PHONE:
                    errTips(err_tips_tv, "该手机号已绑定其他账号！");
                    break;
                case ERR_CODE_RIGIST:
                    errTips(err_tips_tv, "该手机号已注册，请直接登录!");
                    break;
                // Posted 1 second after a successful bind (template 1), so the success tip is
                // visible before the main screen opens and this one finishes.
                case JUMP_TO_MAIN:
                    err_tips_tv.setVisibility(View.INVISIBLE);
                    EJumpManager.jumpToMain(0, BindPhoneDetailActivity.this);
                    finish();
                    break;
                case TIPS_GONE:
                    err_tips_tv.setVisibility(View.INVISIBLE);
                    break;
                // Posted 1 second after a successful phone change (template 4); it only finishes
                // this screen and opens nothing new.
                case JUMP_TO_SETTING:
                    err_tips_tv.setVisibility(View.INVISIBLE);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the next and resend buttons by view id. Each branch checks connectivity before
     * sending a request, and offline presses show the connect_disable text.
     */
    private ViewOnClickListener mviewOnClickListener = new ViewOnClickListener() {

        @Override
        public void avertRepeatOnClick(View v) {

            int id = v.getId();
            if (id == R.id.next_step_btn_vtcode) {
                // The code is trimmed here, so stray spaces that enabled the button in validbtn do
                // not reach the format check.
                String verify_code_six = input_veritycode_tv.getText().toString().trim();
                if (NetworkUtils.isOnline()) {
                    if (MeUtil.isVerify_code_six(verify_code_six)) {
                        // Without a number from the Intent, a valid code press does nothing at
                        // all.
                        if (!TextUtils.isEmpty(phonenumber)) {
                            next(verify_code_six, phonenumber);
                        }
                    } else {
                        errTips(err_tips_tv, "验证码不正确，请重新输入!");
                    }
                } else {
                    errTips(err_tips_tv, getString(R.string.connect_disable));

                }


            }
            if (id == R.id.btn_send_sms) {
                if (!TextUtils.isEmpty(phonenumber)) {
                    // 0 is the default read in loadData, so a screen opened without a template
                    // never sends a code.
                    if (template != 0) {
                        if (NetworkUtils.isOnline()) {
                            // send_sms also restarts the countdown, which disables this button
                            // again.
                            send_sms(phonenumber, template);
                        } else {
                            errTips(err_tips_tv, getString(R.string.connect_disable));
                        }
                    }

                }

            }

        }
    };

    @Override
    protected int setView() {
        return R.layout.activity_bindphone_verity;
    }

    @Override
    protected void findViews() {
        bind_phone_verity_container = (ViewGroup) findViewById(R.id.bind_phone_verity_container);
        bind_phone_verity_linearcontainer = (ViewGroup) findViewById(R.id.bind_phone_verity_linearcontainer);
        send_message_tips_and_phonenumber = (TextView) findViewById(R.id.send_message_tips_and_phonenumber);
        err_tips_tv = (TextView) findViewById(R.id.err_tips_tv);
        input_veritycode_tv = (EditText) findViewById(R.id.input_veritycode_tv);
        btn_send_sms = (Button) findViewById(R.id.btn_send_sms);
        next_step_btn_vtcode = (Button) findViewById(R.id.next_step_btn_vtcode);
    }

    @Override
    protected void initEvent() {
        input_veritycode_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

                validbtn();
            }
        });

        // The input field's id matches neither branch of the listener, so clicks on it change
        // nothing there.
        input_veritycode_tv.setOnClickListener(mviewOnClickListener);
        btn_send_sms.setOnClickListener(mviewOnClickListener);
        next_step_btn_vtcode.setOnClickListener(mviewOnClickListener);
    }

    @Override
    protected void init() {
        setValideSource(true);
        setTitleText("验证码");
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves phonenumber null and template 0, which silences both buttons'
            // requests.
            phonenumber = intent.getStringExtra("INTENT_FLAG_STR");
            template = intent.getIntExtra("INTENT_FLAG_ID", 0);
            // The countdown starts on entry whether or not a number arrived, so the resend button
            // stays disabled for the first 60 seconds.
            countdown();
        }

        if (!TextUtils.isEmpty(phonenumber)) {
            send_message_tips_and_phonenumber.setText(getResources()
                    .getString(R.string.send_message_tips) + phonenumber);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks, tip hides and delayed jumps so none of them run against a
        // destroyed activity.
        mhander.removeCallbacksAndMessages(null);
    }


    /**
     * Enables next for any non-empty text, including spaces only. The real format check waits for
     * the press.
     */
    private void validbtn() {
        String verify_code = input_veritycode_tv.getText().toString();
        if (TextUtils.isEmpty(verify_code)) {
            next_step_btn_vtcode.setEnabled(false);
        } else {
            next_step_btn_vtcode.setEnabled(true);
        }

    }

    private void next(final String verityCode, final String phonenumber) {
        // Checks the code with the server. A true result continues by template, while false, or a
        // template other than 1 to 4, ends here silently.
        MeDao.getInstance().ValidSmsVerityCode(EApplication.BRAND_ID + "", phonenumber, verityCode, new BaseExtCallBack(this) {

            @Override
            public void success(Object result) {
                // The result is cast straight to Boolean, so a non-Boolean result would throw
                // here.
                if ((Boolean) result) {


                    switch (template) {
                        //找回密码
                        case 3:
                            MeJumpManager.jumpResetPasswordActivity(BindPhoneDetailActivity.this, R.string.go_back, phonenumber, verityCode);
                            break;
                        //注册
                        case 2:

                            EJumpManager.jumpToRegister(R.string.login, BindPhoneDetailActivity.this, verityCode, phonenumber);
                            break;
                        //绑定手机号
                        case 1:
                            // Binding and changing send the same bind request; BindPhone picks the
                            // message and destination by template.
                            BindPhone(verityCode, phonenumber);

                            break;
                        //更换手机号
                        case 4:
                            BindPhone(verityCode, phonenumber);

                            break;
                        default:
                            break;
                    }

                }


            }

            @Override
            public void failed(int errorCode, Object errorMsg) {
                // 60001 is posted under its own value, which the handler maps to the
                // bound-to-another-account text. 80002 maps to the wrong-code text.
                if (errorCode == ERR_CODE_WRONG) {
                    mhander.sendEmptyMessage(ERR_CODE_BIND_OTHER_PHONE);
                } else if (errorCode == ERR_CODE_ERR) {
                    mhander.sendEmptyMessage(ERR_CODE_ERR);
                } else {
                    // Any other code shows the server's message object as text.
                    errTips(err_tips_tv, String.valueOf(errorMsg));
                }

            }

            @Override
            public void failed(Object errorMsg) {
                // Request-level errors from Volley are mapped to local strings here; unlike
                // send_sms, a ServerError falls under unknown_error.
                if (errorMsg instanceof NoConnectionError) {
                    errTips(err_tips_tv, getString(R.string.connect_disable));

                } else if (errorMsg instanceof TimeoutError) {
                    errTips(err_tips_tv, getString(R.string.connect_timeout));

                }  else {
                    errTips(err_tips_tv, getString(R.string.unknown_error));

                }


            }
        });
    }

    private void BindPhone(final String verity, final String phone) {
        //走网络接口。
        if (NetworkUtils.isOnline()) {
            // The current user id is read as a long with default 0, so a missing login is sent as
            // "0".
            MeDao.getInstance().BindPhone("" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0), "" + EApplication.BRAND_ID, phone, verity, new BaseExtCallBack(this) {
                @Override
                public void success(Object result) {
                    BindPhoneInfo bindPhoneInfo = (BindPhoneInfo) result;
                    // Storage errors are caught, so the success tip and the delayed jump still
                    // happen when saving fails.
                    try {
                        // The phone is saved under a key suffixed with the user id, and the full
                        // bind info is saved separately.
                        CWSys.setSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" + SerializableManager.getInstance().getUserId(true),bindPhoneInfo.getMobile());
                        CWSys.setSerializableObject("SHARE_PRE_CURR_BIND_PHONE_INFO", bindPhoneInfo);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    // Templates other than 1 and 4 still save the data but show no tip and stay on
                    // this screen.
                    if (template == 4) {
                        errTips(err_tips_tv, "更换手机号成功！");
                        mhander.sendEmptyMessageDelayed(JUMP_TO_SETTING, 1000);
                    } else if(template==1){
                        errTips(err_tips_tv, "绑定手机号成功！");
                        mhander.sendEmptyMessageDelayed(JUMP_TO_MAIN, 1000);
                    }



                }

                @Override
                public void failed(Object errorCode) {
                    if (errorCode instanceof NoConnectionError) {
                        errTips(err_tips_tv, getString(R.string.connect_disable));
                    } else if (errorCode instanceof TimeoutError) {
                        errTips(err_tips_tv, getString(R.string.connect_timeout));
                    } else {
                        errTips(err_tips_tv, getString(R.string.unknown_error));
                    }
                }

                @Override
                public void failed(int ERR_CODE, Object error) {
                    // The base callback runs first. Code 17 then shows no text here, while every
                    // other code shows the server's message.
                    super.failed(ERR_CODE, error);
                    if (ERR_CODE != 17) {
                        errTips(err_tips_tv, String.valueOf(error));
                    }
                }
            });
        } else {
            // The offline case uses request_failed, not the connect_disable text shown by the
            // click handler.
            errTips(err_tips_tv, getString(R.string.request_failed));
        }

    }


//send sms

    private void send_sms(String phoneNumber, int i) {
        // The template is sent as a string purpose code along with the brand id and number. The
        // success callback only logs.
        MeDao.getInstance().getSmsVerityCode(EApplication.BRAND_ID + "", phoneNumber, i + "", new BaseCallBack() {

            @Override
            public void success(Object result) {
                Log.d("retryscore", "############success###########");
            }

            @Override
            public void failed(int ERR_CODE, Object errorMsg) {
                // Send code 60001 is posted as MSG_ERR_CODE_BIND_OTHER_PHONE (61001), not as
                // 60001. The handler shows the bound-to-another-account text for it.
                if (ERR_CODE == ERR_CODE_BIND_OTHER_PHONE) {
                    // ERR_CODE_BIND_OTHER_PHONE is itself a handler case (60001), but this path
                    // posts 61001 instead.
                    mhander.sendEmptyMessage(MSG_ERR_CODE_BIND_OTHER_PHONE);
                } else if (ERR_CODE == ERR_CODE_BIND_SAME_PHONE) {
                    mhander.sendEmptyMessage(ERR_CODE_BIND_SAME_PHONE);
                } else if (ERR_CODE == ERR_CODE_RIGIST) {
                    mhander.sendEmptyMessage(ERR_CODE_RIGIST);
                } else if (ERR_CODE == ERR_CODE_UNBIND) {
                    mhander.sendEmptyMessage(ERR_CODE_UNBIND);
                } else {
                    errTips(err_tips_tv, String.valueOf(errorMsg));
                }


            }


            @Override
            public void failed(Object errorMsg) {
                if (errorMsg instanceof NoConnectionError) {
                    errTips(err_tips_tv, getString(R.string.connect_disable));
                } else if (errorMsg instanceof TimeoutError) {
                    errTips(err_tips_tv, getString(R.string.connect_timeout));
                } else if (errorMsg instanceof ServerError) {
                    errTips(err_tips_tv, getString(R.string.connect_server_error));
                } else {
                    errTips(err_tips_tv, getString(R.string.unknown_error));
                }
            }

        });
        // The countdown is posted right after the request is queued, not on success, so the button
        // stays disabled for 60 seconds even when sending fails.
        mhander.sendEmptyMessage(MESSAGE_COUNTDOWN);
    }

    //控制键盘收起布局适应
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Each call adds another global layout listener, and none is removed here.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);

                        // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight() - rect.bottom;

                        // A hidden height over 100 pixels is treated as an open keyboard; smaller
                        // gaps such as system bars scroll back to 0.
                        if (rootInvisibleHeight > 100) {
                            // 如果不可视区域高度大于100，则键盘显示,其实相当于键盘的高度
                            int[] location = new int[2];
                            // 获取scrollToView在窗体的坐标,location[0]为x坐标，location[1]为y坐标
                            scrollToView.getLocationInWindow(location);
                            // 计算root滚动高度，使scrollToView在可见区域
                            int srollHeight = (location[1] + scrollToView
                                    .getHeight()) - rect.bottom;
                            // Example: a root view 1920 tall with a visible bottom of 1100 hides
                            // 820 pixels. If scrollToView sits at y 1000 and is 150 tall, root
                            // scrolls by 1150 - 1100 = 50 so its bottom edge meets the visible
                            // area.
                            root.scrollTo(0, srollHeight);
                        } else {
                            // 键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    //倒计时  60  秒
    private void countdown() {
        // Trace: entering with 60 shows 60 and stores 59. Ticks then show 59 down to 1, and the
        // next tick sees 0, resets it to 60 and re-enables the button, about 60 seconds in all.
        if (currentCount > 0) {
            btn_send_sms.setText(currentCount + getResources().getString(R.string.send_message_tips_right));
            btn_send_sms.setEnabled(false);
            // Removing the pending tick first keeps one chain running when send_sms posts a tick
            // while another is already queued.
            mhander.removeMessages(MESSAGE_COUNTDOWN);
            mhander.sendEmptyMessageDelayed(MESSAGE_COUNTDOWN, 1000);
            currentCount--;
        } else {
            currentCount = 60;
            btn_send_sms.setText(getResources().getString(R.string.resend_message_again));
            btn_send_sms.setEnabled(true);
        }

    }

    //错误提示信息显示
    private void errTips(View view, String errText) {
        // The text always goes to err_tips_tv; the view parameter is not read.
        err_tips_tv.setText(errText);
        err_tips_tv.setVisibility(View.VISIBLE);
        // Each call queues a hide after 3 seconds. Earlier hides stay queued, so a new tip can
        // vanish sooner when an older hide fires.
        mhander.sendEmptyMessageDelayed(TIPS_GONE, 3000);
    }


}
