package com.obsavik.mobilelib.application;

import android.app.Application;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.utils.BaseConstants;
import com.obsavik.mobilelib.utils.BaseRequestUtil;
import com.obsavik.mobilelib.utils.ImageLoaderHelper;

/**
 * Base of the app's Application: sets up preferences, the request queue, image loading and the
 * crash handler, and keeps the session state the libraries share.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	/** 1 local, 2 release, 3 pre-release, 4 test: any but 1 uses the remote host (EAction). */
	public static int RUN_ENV = 2;
	/** 1001 phone, 1002 pad. */
	public static int PLATFORM_ENV = 1001;
	public static boolean sendLog;

	public boolean isVersionUpdate;
	public boolean isEyeGuardModeOpen;
	public float mPlayerspeed = 1.0f;
	public int mFontSizeScale = 1;

	private UserInfoBase mUserInfoBase;
	private String APP_IP;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		init();
	}

	protected void init() {
		CWSys.setContext(this);
		BaseRequestUtil.setContext(this);
		ImageLoaderHelper.getInstance().init(this);
		CWCrashHandler.getInstance().init(this);
	}

	public void initAppData() {
	}

	/** The signed-in user; read back from storage after a restart. */
	public UserInfoBase getUserInfoBase() {
		if (mUserInfoBase == null) {
			try {
				mUserInfoBase = (UserInfoBase) CWSys.getSharedSerializable(BaseConstants.SHARE_KEY_USER_INFO_BASE);
			} catch (Exception e) {
				CWLog.e("BaseApplication", "read user info: " + e);
			}
		}
		return mUserInfoBase;
	}

	public void setUserInfoBase(UserInfoBase userInfoBase) {
		mUserInfoBase = userInfoBase;
	}

	public String getAPP_IP() {
		return APP_IP;
	}

	public void setAPP_IP(String appIp) {
		APP_IP = appIp;
	}

	public void setCrashReportListener(CWCrashHandler.CrashReportListener listener) {
		CWCrashHandler.getInstance().setCrashReportListener(listener);
	}

	public String getAppTag() {
		return getPackageName();
	}

	/** WebView text zoom in percent for the current font size step. */
	public int gettextZoom() {
		return (int) ((0.875 + 0.125 * mFontSizeScale) * 100);
	}
}
