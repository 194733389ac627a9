/*
 * Outcome callbacks that the login model reports to its caller.
 */
package com.obsavik.epaper.modules.login;

public interface LoginFinishedListener {
	void onLoginSuccess(boolean hasMobile);

	void onLoginFiled(Object error);

	void onLoginFiled(int errorCode, String errorMsg);
}
