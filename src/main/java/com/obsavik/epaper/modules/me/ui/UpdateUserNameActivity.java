/*
 * Lets the user change their real name. The field is prefilled with the current name, and the
 * title bar's right button validates the text and sends it to the server. On success the new name
 * is written into the in-memory user info and persisted. It is then returned to the caller as
 * RESULT_OK with IS_NEED_UPDATE_USERNAME set to true. Invalid input shows a toast and shakes the
 * field, and no request is sent.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.modules.me.widget.LineEditText;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;

public class UpdateUserNameActivity extends BaseActivity {

    private LineEditText mEditText;
    /**
     * Extra key set to true in the result Intent after a successful rename.
     */
    public static final String IS_NEED_UPDATE_USERNAME = "isNeedUpdateUserName";

    @Override
    protected int setView() {
        return R.layout.activity_update_username_layout;
    }

    @Override
    protected void findViews() {
        setTitleText(R.string.modify_username);
        setRightBtnText(R.string.update);
        mEditText = (LineEditText) findViewById(R.id.update_username_edit);
    }

    @Override
    protected void initEvent() {
        setRightBtnListener(new ViewOnClickListener() {

            @Override
            public void avertRepeatOnClick(View v) {
                String userName = String.valueOf(mEditText.getText());
                if (isVersionUserName(userName)) {
                    updateUserInfo(userName);
                } else {
                    showShakeAnima();
                }

            }
        });
    }

    @Override
    protected void init() {
        String userName = getUserInfoBase().getRealName();
        if (!TextUtils.isEmpty(userName)) {
            mEditText.setText(userName);
            // Puts the cursor after the last character, e.g. at position 5 for a five-letter name,
            // so typing appends.
            mEditText.setSelection(userName.length());
        }

    }

    @Override
    protected void loadData() {

    }

    /**
     * Empty text, and text rejected by MeUtil.validateUserName, each show their own toast and
     * return false. The caller then adds the shake animation.
     */
    private boolean isVersionUserName(final String userName) {
        if (TextUtils.isEmpty(userName)) {
            showToastError(R.string.username_not_null);
            return false;
        } else if (!MeUtil.validateUserName(userName)) {
            showToastError(R.string.register_name_hint_fail);
            return false;
        }
        return true;
    }

    private void updateUserInfo(final String userName) {
        showMiddleProgressBar(getTitleText());
        MeDao.getInstance().updateUserName(userName, new BaseExtCallBack(this,
                EApplication.getInstance().getUserInfoBase()
                        .getUserId() + "") {

            @Override
            public void success(Object object) {
                // The local user info is changed only after the server accepts the name. It is
                // then saved under SHARE_KEY_USER_INFO_BASE so the stored copy matches.
                getUserInfoBase().setRealName(userName);
                SerializableManager.getInstance().serialize("SHARE_KEY_USER_INFO_BASE", getUserInfoBase(), false);
                Intent intent = new Intent();
                intent.putExtra(IS_NEED_UPDATE_USERNAME, true);
                setResult(RESULT_OK, intent);
                finish();
                hideMiddleProgressBar();
            }

            @Override
            public void failed(int messageResult, Object errorType) {
                super.failed(messageResult, errorType);
                hideMiddleProgressBar();
                showToastError(messageResult, errorType);
            }

            // Unlike the other failure path, this one does not call super and shows the fixed
            // modify_name_fail toast.
            @Override
            public void failed(Object error) {
                hideMiddleProgressBar();
                showToastError(R.string.modify_name_fail);
            }

        });
    }

    private void showShakeAnima() {
        Animation mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        mEditText.startAnimation(mShakeAnimation);
    }


}
