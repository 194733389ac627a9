/*
 * Connects the login screen to LoginModelImpl. Each validate method picks the client credentials
 * and checks the input in a fixed order. If the input passes, it shows progress and starts the
 * model's login with itself as the listener. The listener callbacks hide progress and then either
 * navigate home or show an error message.
 */
package com.obsavik.epaper.modules.login;

import android.text.TextUtils;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.util.EConstants;

public class LoginPresenterImpl implements LoginContract.LoginPresenter, LoginFinishedListener {
	private LoginContract.LoginView mLoginView;
	private LoginContract.LoginModel mLoginModel;
	private EApplication mEApplication;

	public LoginPresenterImpl(EApplication eApplication, LoginContract.LoginView loginView) {
		this.mEApplication = eApplication;
		this.mLoginView = loginView;
		this.mLoginModel = new LoginModelImpl();
	}

	@Override
	public void validateCredentials(String userId, String password) {
		// LoginModelImpl reads CLIENT_ID when it saves the token, so the id is set before the
		// login starts.
		if (EConstants.IS_YOUKE) {
			EConstants.CLIENT_ID = EConstants.YOUKE_CLIENT_ID;
			EConstants.CLIENT_SECRECT = EConstants.YOUKE_CLIENT_SECRECT;
		} else {
			EConstants.CLIENT_ID = EConstants.NOMOR_CLIENT_ID;
			EConstants.CLIENT_SECRECT = EConstants.NOMOR_CLIENT_SECRECT;
		}

		// Only the first failing check is reported. error takes the view setter's return value, so
		// the login stops only when that setter returns true.
		boolean error = false;
		if (TextUtils.isEmpty(userId)) {
			error = mLoginView.setUerNameError(mEApplication.getApplicationContext().getString(R.string.account_null));
		} else if (!mLoginView.isValidUserName(userId)) {
			error = mLoginView.setUerNameError(mEApplication.getApplicationContext().getString(R.string.account_format_wrong));
		} else if (TextUtils.isEmpty(password)) {
			error = mLoginView.setPasswordError(mEApplication.getApplicationContext().getString(R.string.password_null));
		}

		if (error) {
			return;
		}

		// A phone-number id marks the saved account as a phone login, which the account list then
		// shows by number.
		boolean isPhoneNumber = MeUtil.isMobileNum(userId);
		mLoginView.showLoginProgress(true);
		mLoginModel.login(mEApplication, userId, password, LoginPresenterImpl.this, isPhoneNumber);
	}

	@Override
	public void validateRealName(String nickname, String realUserName, long schoolId, String schoolName, String password) {
		if (EConstants.IS_YOUKE) {
			EConstants.CLIENT_ID = EConstants.YOUKE_CLIENT_ID;
			EConstants.CLIENT_SECRECT = EConstants.YOUKE_CLIENT_SECRECT;
		} else {
			EConstants.CLIENT_ID = EConstants.NOMOR_CLIENT_ID;
			EConstants.CLIENT_SECRECT = EConstants.NOMOR_CLIENT_SECRECT;
		}

		boolean error = false;
		if (TextUtils.isEmpty(nickname)) {
			error = mLoginView.setUerNameError(mEApplication.getApplicationContext().getString(R.string.account_null));
		} else if (TextUtils.isEmpty(password)) {
			error = mLoginView.setPasswordError(mEApplication.getApplicationContext().getString(R.string.password_null));
		} else if (schoolId == 0) {
			error = mLoginView.setSchoolNameError(mEApplication.getApplicationContext().getString(R.string.choose_school_error));
		}

		if (error) {
			return;
		}

		mLoginView.showLoginProgress(true);
		// Real-name logins are never stored as phone logins.
		mLoginModel.loginByRealUserInfo(mEApplication, nickname, realUserName, schoolId, schoolName, password, LoginPresenterImpl.this, false);
	}

	@Override
	public void onLoginSuccess(boolean isPhoneNumber) {
		mLoginView.showLoginProgress(false);
		mLoginView.navigateToHome(isPhoneNumber);
	}

	@Override
	public void onLoginFiled(Object obj) {
		mLoginView.showLoginProgress(false);
		// Failures without a code always show the same connection error text.
		mLoginView.showLoginErrorMsg(mEApplication.getApplicationContext().getString(R.string.connect_disable5));
	}

	@Override
	public void onLoginFiled(int errorCode, String errorMsg) {
		mLoginView.showLoginProgress(false);
		// Code 26 replaces the server message with the generic server error string; other codes
		// show the message as received.
		if (errorCode == 26) {
			errorMsg = mEApplication.getApplicationContext().getString(R.string.server_error);
		}
		mLoginView.showLoginErrorMsg(errorMsg);
	}

}
