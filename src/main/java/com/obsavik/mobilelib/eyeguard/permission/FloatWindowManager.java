package com.obsavik.mobilelib.eyeguard.permission;

import android.content.Context;
import android.provider.Settings;

import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.eyeguard.EyeGuardModeView;

/**
 * Shows the eye-guard overlay when the user turned it on and the app may draw over other apps.
 */
public class FloatWindowManager {
	private static FloatWindowManager instance;

	public static synchronized FloatWindowManager getInstance() {
		if (instance == null) {
			instance = new FloatWindowManager();
		}
		return instance;
	}

	public boolean checkPermission(Context context) {
		return Settings.canDrawOverlays(context);
	}

	/** Without the overlay permission nothing is shown and nothing is asked. */
	public void applyOrShowFloatWindowOnlyCheckPerssion(Context context) {
		if (checkPermission(context)) {
			EyeGuardModeView.showEyeGuard(BaseApplication.getInstance().isEyeGuardModeOpen);
		}
	}
}
