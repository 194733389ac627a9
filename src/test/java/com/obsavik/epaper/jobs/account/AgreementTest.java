/*
 * Starts the app at the splash screen with a launcher intent and follows it through the welcome
 * agreement to the login screen. It then opens each agreement page in turn and checks which
 * address its web view loaded. Most addresses are compared as paths with the server's base URL
 * removed. Screens are reached by tapping and picking up the next started activity; two are opened
 * by direct calls. The consent flag in shared preferences is checked after consenting and again
 * after confirming the cancel dialog.
 */
package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.caldario.libs.utils.CWResource;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.ui.AgreementActivity;
import com.obsavik.epaper.modules.me.ui.AgreementCanBackActivity;
import com.obsavik.epaper.modules.me.ui.AgreementCancelActivity;
import com.obsavik.epaper.modules.me.ui.SettingActivity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.ui.SplashActivity;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.ui.BrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AgreementTest extends JobTest {
    /** The page the screen opens, after the stand-in has served it; given by its path on the stand-in. */
    private static String page(BaseActivity screen) {
        // Agreement screens show their page in the cordovaWebView view.
        return page((WebView) screen.findViewById(R.id.cordovaWebView));
    }

    private static String page(WebView web) {
        // Waits for the load first, so the last loaded URL is the one served rather than an
        // earlier one.
        pageLoaded(web);
        // Removing the base URL leaves a path such as "/h5/agreement/index.html".
        return shadowOf(web).getLastLoadedUrl().replace(server().baseUrl(), "");
    }

    @Test
    public void consentOpensTheLoginAndEachAgreementOpensItsPage() {
        // Sent with MAIN and LAUNCHER, the same intent a launcher uses.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AgreementActivity welcome = next(AgreementActivity.class);
        assertEquals("/h5/agreement/index.html", page(welcome));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.agreement_llayout).getVisibility());
        tap(welcome.findViewById(R.id.btn_go_main));
        NewLoginActivity login = next(NewLoginActivity.class);
        // The key is "agreement" plus the package name, and the default is false, so a missing key
        // fails the assertion.
        assertTrue(CWSys.getSharedBoolean("agreement" + login.getPackageName(), false));

        tap(login.findViewById(R.id.yszc_text));
        AgreementActivity privacy = next(AgreementActivity.class);
        assertEquals("/h5/agreement/user.html", page(privacy));
        // The back control is found by its go_back text; tapping it finishes the privacy screen.
        tapText(privacy, privacy.getString(R.string.go_back));
        assertTrue(privacy.isFinishing());
        tap(login.findViewById(R.id.etxy_text));
        // The child agreement opens in BrowserActivity, whose web view has the pay_webview id
        // instead of cordovaWebView.
        assertEquals("/h5/agreement/child.html", page((WebView) next(BrowserActivity.class).findViewById(R.id.pay_webview)));

        // Nothing calls the overload that opens AgreementCanBackActivity: the test calls it as its callers would.
        MeJumpManager.jumpAgreementActivity(R.string.go_back, login, login.getString(R.string.agreement_use_url), "用户协议");
        AgreementCanBackActivity use = next(AgreementCanBackActivity.class);
        assertEquals("用户协议", use.getTitleText());
        // No pageLoaded wait here: the full URL is compared with the resource string, not a path.
        assertEquals(login.getString(R.string.agreement_use_url), shadowOf((WebView) use.findViewById(R.id.cordovaWebView)).getLastLoadedUrl());

        // Nothing starts SettingActivity (MeJumpManager.jumpToSetting has no caller): opened as its manifest intent would.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.privacy_protection_statement));
        AgreementCancelActivity cancel = next(AgreementCancelActivity.class);
        assertEquals("/h5/agreement/cancel.html", page(cancel));
        // Tapping the cancel layout shows a confirm dialog.
        tap(cancel.findViewById(R.id.agreement_cancel_layout));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The dialog's OK button is looked up by name through CWResource rather than through R.id.
        tap(ask.findViewById(CWResource.getId("cw_dialog_button_ok")));
        assertFalse(ask.isShowing());
        // After confirming, the consent flag still reads true.
        assertTrue(CWSys.getSharedBoolean("agreement" + login.getPackageName(), false));
    }
}
