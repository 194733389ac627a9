/*
 * Launch screen that decides where the app goes first. It reads a first-use flag keyed by package
 * name. When it is not the task root and was started from the launcher, it just finishes.
 * Otherwise, in platform environment 1002 it builds credentials from a token read through a
 * content resolver or starts a unified login and waits for its result. In other environments it
 * checks the stored access and refresh tokens. First use leads to the agreement page; after that,
 * a logged-in user goes to the main screen or to phone binding, and anyone else goes to login.
 */
package com.obsavik.epaper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.util.LoginUtil;
import com.obsavik.mobilelib.application.BaseApplication;

public class SplashActivity extends Activity {
    /**
     * Defaults to true and is overwritten in onCreate before any navigation decision is made.
     */
    private boolean isFirstUse = true;
    private boolean isReLogin;
    private static final String TAG = "===SplashActivity";
    private BaseRequest.VerifyInfo verifyInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_layout);
        // Must run before initCreate, because every navigation path reads isFirstUse.
        getIsFirstUse();
        initCreate();

    }

    private void initCreate() {
        // A launcher start while this activity sits above other screens in its task only closes
        // the splash, leaving those screens as they were.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        TextView logTitle = (TextView) findViewById(R.id.log_title);
        // Brand 66618 hides the title view; every other brand shows it.
        if (EApplication.BRAND_ID == 66618) {
            logTitle.setVisibility(View.GONE);
        } else {
            logTitle.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A relogin request makes the content-provider path skip any stored token and go to
            // unified login.
            isReLogin = intent.getBooleanExtra("ACTION_KEY_RELOGIN", false);
        }

        if (EApplication.PLATFORM_ENV == 1002) {
            queryTokenFromPad();
        } else {
            checkToken();
        }
    }

    private void checkToken() {
        // Any exception leaves verifyInfo null, which is treated as logged out.
        try {
            verifyInfo = HttpRequest.getVerifyInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (verifyInfo != null) {
            String acessToken = verifyInfo.getAccessToken();
            String refreshToken = verifyInfo.getRefreshToken();
            // Counts as logged in only when both tokens are non-empty.
            goToMainActivity(!TextUtils.isEmpty(acessToken) && !TextUtils.isEmpty(refreshToken));
        } else {
            goToMainActivity(false);
        }
    }

    private void getIsFirstUse() {
        String packageName = getPackageName();
        try {
            // The key is built from the package name. It defaults to
            // true when unset.
            isFirstUse = CWSys.getSharedBoolean("isFirstUse" + packageName, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToMainActivity(boolean isLogin) {

        if (isFirstUse) {
            MeJumpManager.jumpAgreementActivity(R.string.go_back, SplashActivity.this, EConstants.onHost("H5_HOST", getString(R.string.agreement_url_index)), "英语角协议", "WECOME_ACTION");
            finish();
        } else {
            if (isLogin) {
                if(LoginUtil.isBindPhone()){
                    EJumpManager.jumpToMain(0, SplashActivity.this);
                }else{
                    MeJumpManager.jumpToBindPhoneActivity(R.string.go_back, SplashActivity.this,"","2");
                }
            } else {
                EJumpManager.jumpToLogin(0, SplashActivity.this);
            }
            // Finishes 300 ms after starting the next screen, while the first-use branch and
            // goToMainActivityPad finish at once.
            new Handler().postDelayed(this::finish, 300);
        }
    }

    private void queryTokenFromPad() {

        // Token and user info come from a content provider, and any non-null result is used
        // without checking its fields.
        LoginToken loginToken = LoginToken.queryTokenAndUserInfo(getContentResolver());
        if (loginToken != null && !isReLogin) {
            verifyInfo = new BaseRequest.VerifyInfo();
            verifyInfo.setClientId(EConstants.CLIENT_ID);
            verifyInfo.setClientIp(BaseApplication.getInstance().getAPP_IP());
            verifyInfo.setOauthVersion("2.0");
            verifyInfo.setScope("all");
            verifyInfo.setAccessToken(loginToken.getToken());
            verifyInfo.setRefreshToken(loginToken.getReftoken());
            verifyInfo.setExpiresIn(loginToken.getExpresin());
            // Stored through HttpRequest so later requests carry these credentials, and only then
            // does navigation continue.
            HttpRequest.setVerifyInfo(verifyInfo);
            goToMainActivityPad();
        } else {
            Log.e(TAG, "数据库中没有数据");
            isReLogin = false;
            // Started for a result; onActivityResult picks up the flow once unified login returns.
            LoginToken.goToUnifiedLogin(SplashActivity.this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode=" + requestCode + "===resultCode=" + resultCode);
        // Other request codes are ignored, and a unified login that does not return RESULT_OK
        // closes the splash.
        if (requestCode == LoginToken.REQUEST_CODE_UNIFIED_LOGIN) {
            Log.d(TAG, "######launcher 登录成功返回#######");
            if (resultCode == Activity.RESULT_OK) {
                goToMainActivityPad();
            } else {
                finish();
            }
        }
    }

    private void goToMainActivityPad() {
        if (isFirstUse) {
            MeJumpManager.jumpAgreementActivity(R.string.go_back, SplashActivity.this, EConstants.onHost("H5_HOST", getString(R.string.agreement_url_index)), "英语角协议", "WECOME_ACTION");
            finish();
        } else {
            if(LoginUtil.isBindPhone()){
                EJumpManager.jumpToMain(0, SplashActivity.this);
            }else{
                MeJumpManager.jumpToBindPhoneActivity(R.string.go_back, SplashActivity.this,"","2");
            }
            finish();
        }
    }
}
