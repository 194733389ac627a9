/*
 * Base class for the third-party login flows. It holds the activity, config, listener and
 * parameter store that the subclasses share, and it supplies a built-in config when none was
 * given.
 */
package com.obsavik.epaper.modules.otherlogin;

import android.app.Activity;

import com.obsavik.epaper.modules.otherlogin.inf.OtherLoginListener;
import com.obsavik.epaper.modules.otherlogin.utils.LoginParamSharedUtil;

public abstract class AbsOtherLogin {
    protected Activity mActivity;
    protected AbstractLoginConfig mLoginConfig;
    protected OtherLoginListener mListener;
    protected LoginParamSharedUtil mParamSharedUtil;

    /**
     * Must run before any login call, because the login paths read these fields directly.
     */
    public abstract void initOtherLogin(Activity activity,AbstractLoginConfig loginConfig,OtherLoginListener loginListener);

    /**
     * Falls back to LoginConfigImpl when no config was set, including when initOtherLogin received
     * null. The fallback is then kept for later calls.
     */
    public AbstractLoginConfig getLoginConfig() {
        if (mLoginConfig == null) {
            mLoginConfig = new LoginConfigImpl();
        }
        return mLoginConfig;
    }

    /**
     * Fallback config that returns the fixed app IDs below.
     */
    private class LoginConfigImpl extends AbstractLoginConfig{
        private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
        private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
        @Override
        public String getWeixinAppId() {
            return WEIXIN_APP_ID;
        }

        @Override
        public String getQQAppID() {
            return QQ_APP_ID;
        }
    }
}
