/*
 * Groups the three roles of the login screen. The view shows errors, progress and navigation, and
 * the presenter checks input and starts a login. The model runs the request and reports back
 * through LoginFinishedListener.
 */
package com.obsavik.epaper.modules.login;

import com.obsavik.epaper.application.EApplication;

public interface LoginContract {
	interface LoginModel {
		void login(EApplication eApplication, String username, String password, LoginFinishedListener listener, boolean isPhoneNumber);

		void loginByRealUserInfo(EApplication eApplication, String nickname, String realUserName, long mSchoolId, String schoolName, String password, LoginFinishedListener listener, boolean isPhoneNumber);
	}


	interface LoginPresenter {
		void validateCredentials(String userId, String password);

		void validateRealName(String nicknameStr, String realUserNameStr, long mSchoolId, String mSchoolName, String password);
	}

	interface LoginView {
		/**
		 * username Login Error
		 */
		boolean setUerNameError(String s);

		/**
		 * login password Error
		 */
		boolean setPasswordError(String msg);

		/**
		 * Login tips
		 */
		void showLoginErrorMsg(String msg);

		/**
		 * Login Progress
		 */
		void showLoginProgress(boolean isShow);

		/**
		 * Whether the account is legal
		 */
		boolean isValidUserName(String userId);

		void navigateToHome(boolean hasMobile);

		/**
		 * Like the other error setters, its boolean result is what the presenter uses to decide
		 * whether to stop the login.
		 */
		boolean setSchoolNameError(String s);
	}
}
