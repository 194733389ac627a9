/*
 * Signs a user in through MeDao's token request and, on success, stores the session. The user
 * profile goes into the application and shared preferences, and the token goes to the pad content
 * provider and to HTTP requests. The account record goes at the front of the saved account list.
 * Both login methods share this path and differ only in the arguments given to the token request
 * and the school and name fields written to the record. The caller's listener hears of success
 * after the profile and token are stored, and request failures pass straight through to it.
 */
package com.obsavik.epaper.modules.login;

import android.text.TextUtils;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.LoginInfo;
import com.obsavik.epaper.bean.UserAccountInfo;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginModelImpl implements LoginContract.LoginModel {

	@Override
	public void login(final EApplication eApplication, String name, String password, final LoginFinishedListener listener, final boolean isMobile) {
		final String passwordBefor = password;
		// Name-and-password login passes 0 and 0 for the two numeric arguments;
		// loginByRealUserInfo passes the school id and 2.
		MeDao.getInstance().getUserToken(eApplication, name, 0, 0, passwordBefor, new BaseCallBack() {
			@Override
			public void success(Object o) {
				final LoginInfo loginInfo = (LoginInfo) o;
				// Quick login stores empty school and name fields and school id 0, and the
				// saved-list merge below then fills them from an earlier record of the same user.
				saveUserBaseInfo(loginInfo, eApplication, isMobile, passwordBefor, "", "", 0, true, "");
				LoginToken.saveTokenInfoToContentProividerByPad(eApplication, loginInfo, null);
				saveTokenInfo(loginInfo);
				// The flag passed on is whether the server returned a mobile number, not whether
				// the user typed one.
				listener.onLoginSuccess(!TextUtils.isEmpty(loginInfo.getMobile()));
			}

			@Override
			public void failed(int code, Object o) {
				listener.onLoginFiled(code, String.valueOf(o));
			}

			@Override
			public void failed(Object o) {
				listener.onLoginFiled(o);
			}
		});
	}

	@Override
	public void loginByRealUserInfo(final EApplication eApplication, final String nickname, final String realUserName, final long schoolId, final String schoolName, String password, final LoginFinishedListener listener, final boolean isMobile) {
		final String passwordBefor = password;
		MeDao.getInstance().getUserToken(eApplication, nickname, schoolId, 2, passwordBefor, new BaseCallBack() {
			@Override
			public void success(Object o) {
				final LoginInfo loginInfo = (LoginInfo) o;
				// Here the typed school and names are saved, and quick login is false.
				saveUserBaseInfo(loginInfo, eApplication, isMobile, passwordBefor, schoolName, nickname, schoolId, false, realUserName);
				LoginToken.saveTokenInfoToContentProividerByPad(eApplication, loginInfo, null);
				saveTokenInfo(loginInfo);
				listener.onLoginSuccess(!TextUtils.isEmpty(loginInfo.getMobile()));
			}

			@Override
			public void failed(int code, Object o) {
				listener.onLoginFiled(code, String.valueOf(o));
			}

			@Override
			public void failed(Object o) {
				listener.onLoginFiled(o);
			}
		});
	}

	private void saveUserBaseInfo(final LoginInfo loginInfo, final EApplication eApplication, boolean phoneNumber, final String passwordBefor, String schoolName, String nickname, long schoolId, boolean isQuickLogin, String realUserName) {
		UserInfoBase base = new UserInfoBase();
		// The server's user id must be numeric text, or Long.parseLong throws
		// NumberFormatException.
		base.setUserId(Long.parseLong(loginInfo.getUserId()));
		base.setIsMobile(phoneNumber);
		base.setAvatar(loginInfo.getAvatar());
		base.setNickName(loginInfo.getNickName());
		base.setMobile(loginInfo.getMobile());
		base.setRealName(loginInfo.getRealName());
		eApplication.setUserInfoBase(base);
		EApplication.MOBILE = loginInfo.getMobile();

		final UserAccountInfo userAccountInfo = new UserAccountInfo();
		userAccountInfo.setPhoneNumber(loginInfo.getMobile());
		userAccountInfo.setPhonelogin(phoneNumber);
		userAccountInfo.setUserId(Long.parseLong(loginInfo.getUserId()));
		userAccountInfo.setUserPwd(passwordBefor);
		userAccountInfo.setAvatar(loginInfo.getAvatar());
		userAccountInfo.setNickName(nickname);
		userAccountInfo.setSchoolName(schoolName);
		userAccountInfo.setSchoolId(schoolId);
		userAccountInfo.setQuickLogin(isQuickLogin);
		userAccountInfo.setRealUserName(realUserName);

        // The eye guard setting is read per user id, so switching accounts loads that user's own
        // choice.
        BaseApplication.getInstance().isEyeGuardModeOpen = ESystem.getSharedBoolean("IS_USE_EYE_GUARD_MODE_" + base.getUserId(), false);
		// Resets the cached school choice and class data. An IOException skips the rest of the
		// block and is only printed.
		try {
			CWSys.setSharedSerializable("SHARE_KEY_USER_INFO_BASE", base);
			CWSys.setSharedLong("SHARE_PRE_CURR_LOGIN_USER", base.getUserId());
			CWSys.setSharedSerializable("SHARE_KEY_CHOOSE_SCHOOL" + base.getUserId(), null);
			SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", null);
			SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", null);
			eApplication.setSchoolDetail(null);
			eApplication.setClazz(null);
			eApplication.setClazzs(null);
			CWSys.setSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" + SerializableManager.getInstance().getUserId(true), base.getMobile());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The saved account list is read back, merged with the new record and written again. If
		// reading fails, a one-entry list is written instead.
		SerializableManager.getInstance().deSerialize("SHARE_KEY_USER_ACCOUNT_LIST", new BaseCallBack() {
			@Override
			public void success(Object o) {
				List<UserAccountInfo> accountList;
				if (o instanceof List) {
					accountList = (ArrayList<UserAccountInfo>) o;
				} else {
					accountList = new ArrayList<>();
				}
				if (!EConstants.IS_YOUKE) {
					// Finds an older record of this user that has a school name. Only when the new
					// record's school name is empty does it copy the school, the school id and any
					// non-empty nickname and real name from that record.
					for (int i = 0; i < accountList.size(); i++) {
						if (accountList.get(i).getUserId() == userAccountInfo.getUserId() &&
								accountList.get(i).getSchoolName() != null &&
								!"".equals(accountList.get(i).getSchoolName())) {
							if ("".equals(userAccountInfo.getSchoolName())) {//这里可以用选择学校，如果没有进行学校选择，就用本地缓存的;
								userAccountInfo.setSchoolName(accountList.get(i).getSchoolName());
								if (accountList.get(i).getNickName() != null && !"".equals(accountList.get(i).getNickName())) {
									userAccountInfo.setNickName(accountList.get(i).getNickName());
								}
								if (accountList.get(i).getRealUserName() != null && !"".equals(accountList.get(i).getRealUserName())) {
									userAccountInfo.setRealUserName(accountList.get(i).getRealUserName());
								}
								userAccountInfo.setSchoolId(accountList.get(i).getSchoolId());
								break;
							}
						}
					}
					//删除同一个账号
					for (int i = 0; i < accountList.size(); i++) {
						if (accountList.get(i).getUserId() == userAccountInfo.getUserId()) {
							accountList.remove(i);
						}
					}
					// For this one client id, only the current account is kept.
					if ("100151".equals(EConstants.CLIENT_ID)) {
						accountList.clear();
					}
					// Index 0 puts the latest login first in the list.
					accountList.add(0, userAccountInfo);
					SerializableManager.getInstance().serialize("SHARE_KEY_USER_ACCOUNT_LIST", (Serializable) accountList, false);
				}
			}

			@Override
			public void failed(int i, Object o) {
				createUerLoginList(userAccountInfo);
			}

			@Override
			public void failed(Object o) {
				createUerLoginList(userAccountInfo);
			}

		}, false);

	}

	private void createUerLoginList(UserAccountInfo userAccountInfo) {
		List<UserAccountInfo> accountList;
		// Nothing is written when IS_YOUKE is set, the same as on the success path.
		if (!EConstants.IS_YOUKE) {
			accountList = new ArrayList<>();
			accountList.add(userAccountInfo);
			SerializableManager.getInstance().serialize("SHARE_KEY_USER_ACCOUNT_LIST", (Serializable) accountList, false);
		}
	}

	/**
	 * Builds the OAuth 2.0 verify info from the login token and persists it. The finally block
	 * installs it on HttpRequest, so later requests use it even when persisting fails.
	 */
	public void saveTokenInfo(LoginInfo loginInfo) {
		BaseRequest.VerifyInfo verifyInfo = new BaseRequest.VerifyInfo();
		verifyInfo.setAccessToken(loginInfo.getAccessToken());
		verifyInfo.setClientId(EConstants.CLIENT_ID);
		verifyInfo.setClientIp(BaseApplication.getInstance().getAPP_IP());
		verifyInfo.setOauthVersion("2.0");
		verifyInfo.setScope("all");
		verifyInfo.setRefreshToken(loginInfo.getRefreshToken());
		verifyInfo.setExpiresIn(loginInfo.getExpiresIn());
		try {
			CWSys.setSharedSerializable("SHARE_KEY_VERITIFY_INFO", verifyInfo);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			HttpRequest.setVerifyInfo(verifyInfo);
		}
	}
}
