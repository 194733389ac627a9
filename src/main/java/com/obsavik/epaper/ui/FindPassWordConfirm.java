/*
 * Collects a new password for an account whose phone number and SMS code arrive as extras on the
 * launching intent, and submits it through MeDao. Tapping next_layout runs resetpsw, which checks
 * the extras, the password rule and connectivity, then calls reSetPassword with the same text as
 * both password fields. On a true result it blanks the stored password of the current login user
 * in the serialized account list, shows a success toast, and 1200 ms later the handler opens the
 * login screen with the phone number and new password. Every failure is reported as a centered
 * toast.
 */
package com.obsavik.epaper.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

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
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindPassWordConfirm extends BaseActivity {

    private RelativeLayout next_layout;

    private EditText edit_new_password;

    private String phoneNumber;
    private String verity_code;
    private String psw1;

    /**
     * Message code for the delayed jump to login, and also the last argument passed to
     * jumpToLogin2.
     */
    private final int JIMPTOREGIST = 2;

    /**
     * Bound to the thread that builds the activity, so the jump runs after the success toast has
     * had 1200 ms on screen.
     */
    private final Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JIMPTOREGIST:
                    // psw1 holds the text read by the most recent resetpsw call, so login opens
                    // prefilled with the password just sent.
                    MeJumpManager.jumpToLogin2(FindPassWordConfirm.this, 0,
                            phoneNumber, psw1, JIMPTOREGIST);
                    break;
            }
        }
    };


    @Override
    protected int setView() {
        return R.layout.activity_back_password;
    }

    @Override
    protected void findViews() {
        edit_new_password = (EditText) findViewById(R.id.edit_new_password);
        next_layout = (RelativeLayout) findViewById(R.id.next_layout);
    }

    @Override
    protected void initEvent() {
        next_layout.setOnClickListener(view -> {
            resetpsw();
        });
    }

    /**
     * 重置密码接口
     */
    public void reSetPassword(String userId,String brandId,String phoneNumber,String VerityCode,String passWord1,String password2) {
        // userId is not sent to the server; it is used only below to find the matching entry in
        // the locally saved account list.
        MeDao.getInstance().reSetPSW(brandId,phoneNumber,VerityCode,passWord1,password2, new BaseCallBack() {
            @Override
            public void success(Object data) {
               // Only a true result continues; a false success result shows nothing.
               if(((Boolean) data)){
                   SerializableManager.getInstance().deSerialize("SHARE_KEY_USER_ACCOUNT_LIST", new BaseCallBack() {
                       @Override
                       public void success(Object data) {
                           List<UserAccountInfo> userAccountInfoList = (ArrayList<UserAccountInfo>) data;
                           if (userAccountInfoList != null && userAccountInfoList.size() > 0) {
                               for (int i = 0; i < userAccountInfoList.size(); i++) {
                                   // Ids are compared as strings, e.g. an entry with id 42 matches
                                   // userId "42". The loop stops at the first match.
                                   if (String.valueOf(userAccountInfoList.get(i).getUserId()).equals(userId)) {
                                       userAccountInfoList.get(i).setUserPwd("");
                                       break;
                                   }
                               }
                               // Written back only when the list was non-empty, so an empty or
                               // missing list is left untouched.
                               SerializableManager.getInstance().serialize("SHARE_KEY_USER_ACCOUNT_LIST", (Serializable) userAccountInfoList, false);
                           }
                       }

                       @Override
                       public void failed(int errorCode, Object data) {

                       }

                       @Override
                       public void failed(Object data) {

                       }
                   }, false);
                   // Runs right after deSerialize is started and does not wait for its callback.
                   ToastUtil.INSTANCE.toastCenter(FindPassWordConfirm.this, "密码重置成功！");
                   mHander.sendEmptyMessageDelayed(JIMPTOREGIST, 1200);
               }
            }

            @Override
            public void failed(int errorCode, Object data) {
                // Server-side failures show the returned data as text.
                ToastUtil.INSTANCE.toastCenter(FindPassWordConfirm.this,String.valueOf(data));
            }

            @Override
            public void failed(Object data) {
                if(data instanceof NoConnectionError) {
                    ToastUtil.INSTANCE.toastCenter(FindPassWordConfirm.this, getString(R.string.connect_disable));
                } else if(data instanceof TimeoutError) {
                    ToastUtil.INSTANCE.toastCenter(FindPassWordConfirm.this, getString(R.string.connect_timeout));
                }else{
                    ToastUtil.INSTANCE.toastCenter(FindPassWordConfirm.this, getString(R.string.unknown_error));
                }
            }
        });
    }

    public void resetpsw() {
        psw1 = edit_new_password.getText().toString();
        // If either intent extra is null or empty, the tap does nothing and shows no message.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(verity_code)) {
            if (!MeUtil.validatePassword2(psw1)) {
                ToastUtil.INSTANCE.toastCenter(this, getString(R.string.password_not_corret));
                return;
            }
            if (!MeUtil.validatePassword2(psw1)) {
                ToastUtil.INSTANCE.toastCenter(this, getString(R.string.password_not_corret));
                return;
            }
            if (!NetworkUtils.isOnline()) {
                ToastUtil.INSTANCE.toastCenter(this, getString(R.string.request_failed));
                return;
            }
            // Falls back to 0 when no user is stored, giving "0", which matches only an account
            // whose id is 0.
            String userId = CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "";
            String brandId = EApplication.BRAND_ID + "";
            reSetPassword(userId, brandId,phoneNumber, verity_code,psw1,psw1);
        }
    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        // Either extra is null if it is absent, which makes resetpsw ignore taps.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        verity_code = getIntent().getStringExtra("verity_code");
    }

    @Override
    protected void loadData() {

    }
}
