/*
 * Lets the user set a new password after phone verification, using the phone number and SMS code
 * passed in the intent. The button calls resetpsw. It checks that the two entries match, that the
 * password passes MeUtil.validatePassword2, and that the device is online. It then either asks the
 * user to confirm a weak password or calls reSetPassword at once. On success the password saved
 * for the matching local account is cleared, a tip is shown, and the login screen opens 1.2 s
 * later. Tips share one text view, and a Handler hides each one three seconds after it appears.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.UserAccountInfo;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.weakpassword.CheckPWD;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 重置密码页面
 */
public class ResetPasswordActivity extends BaseActivity {
    /**
     * New password and its repeat entry.
     */
    private EditText reset_psw__pass, reset_psw_pass1;

    private Button reset_psw__step_btn;

    private TextView err_tips_tv;

    /**
     * Weak-password confirmation dialog, kept in a field so a new one replaces one still on
     * screen.
     */
    private CWDialog cWPasswordDialog;

    /**
     * SMS verification code from the previous step; it is sent with the reset request.
     */
    private String verity_code;

    private String phoneNumber;

    /**
     * Entries from the last submit; the dialog's continue button and the login jump read these
     * fields.
     */
    private String psw1, psw2;

    /**
     * Handler message that hides the tip view.
     */
    private final int TIPS_GONE = 1;

    /**
     * Handler message that opens the login screen with the phone number and the new password.
     */
    private final int JIMPTOREGIST = 2;

    @Override
    protected int setView() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void findViews() {
        reset_psw__pass = (EditText) findViewById(R.id.reset_psw__pass);
        reset_psw_pass1 = (EditText) findViewById(R.id.reset_psw_pass1);
        reset_psw__step_btn = (Button) findViewById(R.id.reset_psw__step_btn);
        err_tips_tv = (TextView) findViewById(R.id.err_tips_tv);
    }

    @Override
    protected void initEvent() {
        reset_psw__step_btn.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void init() {
        setTitleText(R.string.retpassword);
    }

    @Override
    protected void loadData() {
        // Both extras stay null when they are missing, and resetpsw then returns without showing
        // any tip.
        Intent intent = getIntent();
        if (intent != null) {
            // 获取手机号
            phoneNumber = intent
                    .getStringExtra("INTENT_FLAG_STR");
            verity_code = intent
                    .getStringExtra("INTENT_FLAG_SMS");
        }
    }

    public void resetpsw() {
        psw1 = reset_psw__pass.getText().toString();
        psw2 = reset_psw_pass1.getText().toString();
        // A missing phone number or code ends the submit here with no message.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        if (TextUtils.isEmpty(verity_code)) {
            return;
        }

        // The checks run in order (match, format, network), so the first rule that fails decides
        // which tip is shown.
        if (!psw1.equals(psw2)) {
            errTips(err_tips_tv, getString(R.string.psw_should_same));
            return;
        }

        if (!MeUtil.validatePassword2(psw1)) {
            errTips(err_tips_tv, getString(R.string.password_not_corret));
            return;
        }

        if (!MeUtil.validatePassword2(psw1)) {
            errTips(err_tips_tv, getString(R.string.password_not_corret));
            return;
        }
        if (!NetworkUtils.isOnline()) {
            errTips(err_tips_tv, getString(R.string.request_failed));
            return;
        }

        // 弱密码先提示用户确认
        if (!CheckPWD.EvalPWD(psw1)) {
            // The user ID is read from shared preferences, default 0, and turned into a string
            // such as "0". It is used only to find the local account entry to clear.
            showPasswordDialog(
                    "" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER",
                            0L),
                    "" + EApplication.BRAND_ID, phoneNumber, verity_code, psw1,
                    psw2);
            return;
        }
        reSetPassword("" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER",
                        0L),
                "" + EApplication.BRAND_ID, phoneNumber, verity_code, psw1,
                psw2);

    }


    /**
     * Messages run on the thread that created the Handler (the main thread here), so the delayed
     * tasks can update views.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIPS_GONE:
                    err_tips_tv.setVisibility(View.INVISIBLE);
                    break;
                case JIMPTOREGIST:
                    // Hands the phone number and the new password to the login screen;
                    // jumpToLogin2 defines what 0 and 2 mean.
                    MeJumpManager
                            .jumpToLogin2(
                                    ResetPasswordActivity.this, 0,
                                    phoneNumber,
                                    psw1,
                                    2);
                    break;
            }
        }
    };


    /**
     * The brand ID, phone number, code and both passwords go to MeDao; user_id is used only
     * locally after a success.
     */
    public void reSetPassword(final String user_id, final String brand_id,
                              final String phone, final String verity_code, final String psw1,
                              final String psw2) {
        MeDao.getInstance().reSetPSW(brand_id, phone,
                verity_code, psw1, psw2,
                new BaseCallBack() {

                    @Override
                    public void failed(int code, Object o) {
                        // Failure reported by the server with a code: the returned object is shown
                        // as text.
                        errTips(err_tips_tv, String.valueOf(o));
                    }

                    @Override
                    public void failed(Object o) {
                        // Failures at the network level map Volley error types to fixed messages,
                        // and anything else counts as unknown.
                        if (o instanceof NoConnectionError) {
                            errTips(err_tips_tv,
                                    getString(R.string.connect_disable));
                        } else if (o instanceof TimeoutError) {
                            errTips(err_tips_tv,
                                    getString(R.string.connect_timeout));
                        } else {
                            errTips(err_tips_tv, getString(R.string.unknown_error));
                        }
                    }

                    @Override
                    public void success(Object o) {
                        // Only a Boolean true counts as success; false leaves the screen as it is
                        // and shows no tip.
                        if (((Boolean) o)) {
                            // 清除本地保存的该账号密码
                            SerializableManager.getInstance()
                                    .deSerialize(
                                            "SHARE_KEY_USER_ACCOUNT_LIST",
                                            new BaseCallBack() {
                                                @Override
                                                public void success(Object o) {
                                                    // Loads the saved account list, clears the password
                                                    // of the first entry whose user ID (as a string)
                                                    // equals user_id, and stops looking at that point.
                                                    List<UserAccountInfo> accountInfo = (ArrayList<UserAccountInfo>) o;
                                                    if (accountInfo != null && accountInfo.size() > 0) {
                                                        for (int i = 0; i < accountInfo.size(); i++) {
                                                            if (String
                                                                    .valueOf(
                                                                            accountInfo
                                                                                    .get(i)
                                                                                    .getUserId())
                                                                    .equals(
                                                                            user_id)) {
                                                                accountInfo
                                                                        .get(i)
                                                                        .setUserPwd(
                                                                                "");
                                                                break;
                                                            }
                                                        }

                                                        // Writes the whole list back under the same key;
                                                        // this happens only when the list had entries.
                                                        SerializableManager
                                                                .getInstance()
                                                                .serialize(
                                                                        "SHARE_KEY_USER_ACCOUNT_LIST",
                                                                        (Serializable) accountInfo,
                                                                        false);
                                                    }
                                                }

                                                @Override
                                                public void failed(
                                                        int i, Object o) {
                                                }

                                                @Override
                                                public void failed(Object o) {
                                                }
                                            }, false);

                            // The tip would hide after 3 s, but the login jump fires after 1.2 s,
                            // so the login screen opens while the tip is still showing.
                            errTips(err_tips_tv, "密码重置成功！");
                            mHander.sendEmptyMessageDelayed(JIMPTOREGIST,
                                    1200L);
                        }
                    }
                });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.reset_psw__step_btn) {
                resetpsw();
            }
        }
    };

    /**
     * Shows the text in the tip view and queues a TIPS_GONE message to hide it 3000 ms later.
     */
    private void errTips(View view, String tips) {
        err_tips_tv.setText(tips);
        err_tips_tv.setVisibility(View.VISIBLE);
        mHander.sendEmptyMessageDelayed(TIPS_GONE, 3000L);
    }

    /**
     * Closes any dialog still showing and then shows the weak-password warning. "继续" submits using
     * the values resetpsw stored in the fields, and "重新设置" only closes the dialog so the user can
     * edit.
     */
    private void showPasswordDialog(final String user_id,
                                    final String brand_id, final String phone, final String verity_code,
                                    final String psw1, final String psw2) {
        String message = getString(R.string.dialog_passwore_tips);
        if (cWPasswordDialog != null && cWPasswordDialog.isShowing()) {
            cWPasswordDialog.dismiss();
        }
        cWPasswordDialog = new CWDialog(this);
        cWPasswordDialog.setMessagWidePadding(message).setPositiveButton("继续",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        cWPasswordDialog.dismiss();
                        reSetPassword("" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L),
                                "" + EApplication.BRAND_ID, phoneNumber, ResetPasswordActivity.this.verity_code,
                                ResetPasswordActivity.this.psw1, ResetPasswordActivity.this.psw2);
                    }
                })
                .setNegativeButton("重新设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cWPasswordDialog.dismiss();
                    }
                })
                .setNegativeButtonTextColor(com.obsavik.mobilelib.R.color.color_light_green)
                .show();
        // Cancelling with the back key or a touch outside closes the dialog and submits nothing.
        cWPasswordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cWPasswordDialog.dismiss();
            }
        });
    }


}
