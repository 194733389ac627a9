/*
 * Checks login input from a LoginView and, if it passes, starts a login through PadLoginModelImpl.
 * The presenter is its own LoginFinishedListener, so the model's result comes back to it. Each
 * validate method reports only the first failed check through the view, and the boolean the view
 * returns decides whether the login is cancelled. Both paths turn the view's progress indicator on
 * before calling the model, and each callback turns it off before navigating or showing an error.
 */
package com.obsavik.epaper.modules.pad.presenter;

import android.text.TextUtils;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.login.LoginContract;
import com.obsavik.epaper.modules.login.LoginFinishedListener;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.modules.pad.model.PadLoginModelImpl;
import com.obsavik.epaper.util.EConstants;

/**
 * 登录的业务逻辑层
 */
public class PadLoginPresenterImpl implements LoginContract.LoginPresenter, LoginFinishedListener {
    private LoginContract.LoginView mLoginView;
    private LoginContract.LoginModel mLoginModel;
    private EApplication mEApplication;

    public PadLoginPresenterImpl(EApplication application, LoginContract.LoginView loginView) {
        mEApplication = application;
        mLoginView = loginView;
        mLoginModel = new PadLoginModelImpl();
    }

    @Override
    public void validateCredentials(String account, String password) {
        // cancel stays false when every check passes. When a check fails, cancel takes whatever
        // the view's error setter returns.
        boolean cancel = false;
        if (TextUtils.isEmpty(account)) {
            String error = mEApplication.getApplicationContext().getString(R.string.account_null);
            cancel = mLoginView.setUerNameError(error);
        } else if (!mLoginView.isValidUserName(account)) {
            String error = mEApplication.getApplicationContext().getString(R.string.account_format_wrong);
            cancel = mLoginView.setUerNameError(error);
        } else if (TextUtils.isEmpty(password)) {
            String error = mEApplication.getApplicationContext().getString(R.string.password_null);
            cancel = mLoginView.setPasswordError(error);
        }
        if (!cancel) {
            // The account has already passed isValidUserName here; this only decides whether the
            // model is told it is a phone login.
            boolean isPhoneLogin = MeUtil.isMobileNum(account);
            mLoginView.showLoginProgress(true);
            // Passing this as the listener routes the model's outcome to onLoginSuccess or one of
            // the onLoginFiled overloads below.
            mLoginModel.login(mEApplication, account, password, this, isPhoneLogin);
        }
    }

    @Override
    public void validateRealName(String accout, String realName, long companyId, String clazz, String password) {
        // Writes the shared static EConstants client id and secret before logging in, so later
        // requests read the pair that matches IS_YOUKE.
        if (EConstants.IS_YOUKE) {
            EConstants.CLIENT_ID = EConstants.YOUKE_CLIENT_ID;
            EConstants.CLIENT_SECRECT = EConstants.YOUKE_CLIENT_SECRECT;
        } else {
            EConstants.CLIENT_ID = EConstants.NOMOR_CLIENT_ID;
            EConstants.CLIENT_SECRECT = EConstants.NOMOR_CLIENT_SECRECT;
        }
        boolean cancel = false;
        if (TextUtils.isEmpty(accout)) {
            String error = mEApplication.getApplicationContext().getString(R.string
                    .account_null);
            cancel = mLoginView.setUerNameError(error);
        } else if (TextUtils.isEmpty(password)) {
            String error = mEApplication.getApplicationContext().getString(R.string
                    .password_null);
            cancel = mLoginView.setPasswordError(error);
        } else if (companyId == 0) {
            String error = mEApplication.getApplicationContext().getString(R.string
                    .choose_school_error);
            cancel = mLoginView.setSchoolNameError(error);
        }

        if (!cancel) {
            mLoginView.showLoginProgress(true);
            mLoginModel.loginByRealUserInfo(mEApplication, accout, realName, companyId, clazz, password, this, false);
        }
    }

    @Override
    public void onLoginSuccess(boolean isBinding) {
        mLoginView.showLoginProgress(false);
        mLoginView.navigateToHome(isBinding);
    }

    @Override
    public void onLoginFiled(Object msg) {
        mLoginView.showLoginProgress(false);
        mLoginView.showLoginErrorMsg(mEApplication.getApplicationContext().getString(R
                .string.connect_disable5));
    }

    @Override
    public void onLoginFiled(int errorType, String errorInfo) {
        // The error text supplied by the model is shown as it is; errorType is not read.
        mLoginView.showLoginProgress(false);
        mLoginView.showLoginErrorMsg(errorInfo);
    }

}
