/*
 * Lets the signed-in user change their password. The confirm button checks the network and then
 * runs verifyPassword, which validates the three inputs. If the new password is weak,
 * showPasswordDialog asks the user to confirm first. modifyPossword then sends the change through
 * MeDao. On success it blanks the stored password of the matching saved account.
 * showModifyPasswordHint then logs the user out once they acknowledge. cWPasswordDialog is the
 * only state kept between calls.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.UserAccountInfo;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.LogOutUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.weakpassword.CheckPWD;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {
    /**
     * 原密码输入框
     */
    private EditText modifyPasswordCurrent;

    /**
     * 密码输入框
     */
    private EditText modifyPasswordNew;
    /**
     * 确认密码输入框
     */
    private EditText modifyPasswordConfirmNew;


    /**
     * Confirm button; its click listener is the only entry point into the validate-and-submit
     * flow.
     */
    private RelativeLayout mBtnConfirm;

    /**
     * 弱密码设置提示框
     */
    private CWDialog cWPasswordDialog;

    @Override
    protected int setView() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void findViews() {
        modifyPasswordCurrent = (EditText) findViewById(R.id.modify_password_current);
        modifyPasswordNew = (EditText) findViewById(R.id.modify_password_new);
        modifyPasswordConfirmNew = (EditText) findViewById(R.id.modify_password_confirm_new);
        mBtnConfirm = findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initEvent() {
        // The online check comes before any validation, so an offline user gets the no-network
        // toast even with empty fields.
        mBtnConfirm.setOnClickListener(v->{
            if(NetworkUtils.isOnline()){
                verifyPassword();
            }else{
                ToastUtil.INSTANCE.toastCenterNoNetError();
            }
        });
    }

    @Override
    protected void init() {
        setTitleText(R.string.modify_password);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
    }

    @Override
    protected void loadData() {

    }

    /**
     * 验证密码
     */
    private void verifyPassword() {
        // 获取原密码，验证当前的密码是否有效
        String modifyPasswordCurrentBerfor = modifyPasswordCurrent.getText().toString();
        // 获取新密码，对密码是否有效和一致性进行校验
        String modifyPasswordNewBerfor = modifyPasswordNew.getText().toString();
        // 获取确认密码，对密码是否有效和一致性进行校验
        String modifyPasswordNewgefor = modifyPasswordConfirmNew.getText().toString();
        // Checks run in order and stop at the first failure with a toast: empty current password,
        // then new and confirm differing, then the MeUtil.validatePassword2 rule. Two empty new
        // fields pass the equality check and are left to validatePassword2.
        if (TextUtils.isEmpty(modifyPasswordCurrentBerfor)) {
            showToastError(R.string.current_password_error);
        } else if (!modifyPasswordNewBerfor.equals(modifyPasswordNewgefor)) {
            showToastError(R.string.pass_not_same);
        } else if (!MeUtil.validatePassword2(modifyPasswordNewBerfor)) {
            showToastError(R.string.register_password_hint_fail);
        } else {
            // A password that passes the format rule but fails CheckPWD.EvalPWD is not sent yet;
            // the user must confirm it in the warning dialog.
            if(!CheckPWD.EvalPWD(modifyPasswordNewBerfor)){
                //弱密码强提醒
                showPasswordDialog(modifyPasswordCurrentBerfor, modifyPasswordNewBerfor);
            }else{
                modifyPossword(modifyPasswordCurrentBerfor, modifyPasswordNewBerfor);
            }
        }
    }

    private void modifyPossword(String modifyPasswordCurrentBerfor, String modifyPasswordNewBerfor) {
        // The progress bar shown here is hidden separately in each of the three callback paths
        // below.
        showMiddleProgressBar(getTitleText());
        MeDao.getInstance().modifyPossword(modifyPasswordCurrentBerfor, modifyPasswordNewBerfor, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // On success the saved account list is loaded asynchronously. The entry for the
                // current user has its password set to the empty string, and the list is written
                // back. Failures of this load are ignored and do not affect the success dialog.
                SerializableManager.getInstance().deSerialize("SHARE_KEY_USER_ACCOUNT_LIST", new BaseCallBack() {
                            @Override
                            public void success(Object result) {
                                List<UserAccountInfo> userAccountInfos = (ArrayList<UserAccountInfo>) result;
                                if(userAccountInfos !=null&&userAccountInfos.size()>0){
                                    for(int i = 0;i<userAccountInfos.size();i++){
                                        // User ids are compared with ==, and the break means only
                                        // the first matching entry is cleared.
                                        if(userAccountInfos.get(i).getUserId()==EApplication.getInstance().getUserInfoBase().getUserId()){
                                            userAccountInfos.get(i).setUserPwd("");
                                            break;
                                        }
                                    }
                                    // The list is written back only when it was non-empty; a null
                                    // or empty list is left untouched.
                                    SerializableManager.getInstance().serialize("SHARE_KEY_USER_ACCOUNT_LIST", (Serializable) userAccountInfos,false);
                                }
                            }

                            @Override
                            public void failed(Object object) {

                            }

                            @Override
                            public void failed(int errorCode, Object object) {

                            }
                        },
                        false);
                // The success dialog is shown right after the deserialize call is started, without
                // waiting for its callback.
                showModifyPasswordHint();
                hideMiddleProgressBar();
            }

            @Override
            public void failed(Object result) {
                DialogUtil.showFailedToastByErrorType(ModifyPasswordActivity.this, result);
                hideMiddleProgressBar();
            }

            @Override
            public void failed(int errorCode, Object result) {
                // The error payload is shown as text via String.valueOf, so a null result appears
                // as the word null.
                showToastError(String.valueOf(result));
                hideMiddleProgressBar();
            }
        });
    }

    private void showModifyPasswordHint() {
        final CWDialog cDialog = new CWDialog(ModifyPasswordActivity.this);
        // Non-cancelable, so the OK button, which triggers log-out, is the only way to close it.
        cDialog.setCancelable(false);
        cDialog.setMessage(R.string.modify_password_success);
        cDialog.setPositiveButton(getString(android.R.string.ok), ((dialog, which) -> {
            // Log-out is handed to executeOtherThread with the argument 10 rather than run
            // directly in the click handler.
            executeOtherThread(new Runnable() {
                @Override
                public void run() {
                    LogOutUtil.logOut(ModifyPasswordActivity.this);
                }
            }, 10);
        }), true, getResources()
                .getDrawable(R.drawable.dialog_floor_selector));

        cDialog.show();
    }

    /**
     * 设置密码提示框
     */
    private void showPasswordDialog(String modifyPasswordCurrentBerfor, String modifyPasswordNewBerfor) {
        String message = getString(R.string.dialog_passwore_tips);
        // Any warning still on screen is dismissed before the field is replaced, so at most one is
        // shown.
        if (cWPasswordDialog != null && cWPasswordDialog.isShowing()) {
            cWPasswordDialog.dismiss();
        }
        cWPasswordDialog = new CWDialog(this);
        cWPasswordDialog.setMessagWidePadding(message)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cWPasswordDialog.dismiss();
                        modifyPossword(modifyPasswordCurrentBerfor, modifyPasswordNewBerfor);
                    }
                })
                .setNegativeButton("重新设置", (dialog, which) -> {
                    cWPasswordDialog.dismiss();
                })
                .setNegativeButtonTextColor(com.obsavik.mobilelib.R.color.color_light_green)
                .show();
        cWPasswordDialog.setOnCancelListener(dialog -> {
            cWPasswordDialog.dismiss();
        });
    }

}
