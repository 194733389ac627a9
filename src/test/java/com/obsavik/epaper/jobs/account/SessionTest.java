/*
 * Checks how the app ends a session, as a user goes through it on Robolectric screens against the
 * test server. A session that the server expired, or that a second sign-in replaced, is caught
 * both by a request made from the main screen and by a later start through the splash screen. Each
 * time the re-login dialog must clear the saved user and the request verification info and then
 * open the login screen. Other tests open the write-off page from the settings, take the expiry
 * notice screen to the login, and check that logging out removes the school, class and services
 * saved for the account. The helpers text, changePhone and signInAgain are shared by the tests and
 * rely on the single dialog that ShadowDialog reports as the latest.
 */
package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldario.libs.utils.CWResource;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.HttpRequest;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.ui.AgreementActivity;
import com.obsavik.epaper.modules.me.ui.BindPhoneActivity;
import com.obsavik.epaper.modules.me.ui.SettingActivity;
import com.obsavik.epaper.modules.me.ui.WrittenOffAccountActivity;
import com.obsavik.epaper.ui.DialogActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.ui.SplashActivity;
import com.obsavik.epaper.util.EJumpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends JobTest {
    /**
     * Joins the text of every TextView under v, depth first, in child order: a group holding "A"
     * and a group that holds "B" gives "AB". A view that is neither a TextView nor a group gives
     * "", because the loop's instanceof test fails before the first child.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.append(text(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    /** Changes the bound phone from the main screen (我, 我的资料, 绑定手机): its requests need the session. */
    private static void changePhone(MainActivity main, String next) {
        // The bound-phone row of the my-info page starts the phone change, whose requests carry
        // the current session.
        tap(myInfo(main).findViewById(R.id.binded_phone_number));
        RegisterTest.confirmPhone(next(BindPhoneActivity.class), next, false);
    }

    /** Waits for the re-login dialog, checks its message and taps its button; gives the login screen it opens. */
    private static NewLoginActivity signInAgain(String message) {
        // All three checks are needed: the latest dialog can be an older one that is already
        // closed, or one showing a different message.
        waitUntil("the re-login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The OK button is looked up by its resource name through CWResource.
        tap(dialog.findViewById(CWResource.getId("cw_dialog_button_ok")));
        NewLoginActivity login = next(NewLoginActivity.class);
        // The default of -1 is returned only if the key was never written, so reading 0 shows the
        // app wrote 0 for the current user.
        assertEquals(0L, CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", -1L));
        assertNull(HttpRequest.getVerifyInfo());
        return login;
    }

    @Test
    public void anExpiredOrReplacedSessionAsksToSignInAgain() {
        String phone = "13900000041";
        AccountDaoTest.signUp(phone, "abc123");
        MainActivity main = signIn(phone, "abc123");
        // Only the server's tokens expire, so the app still holds its old token and finds out only
        // when the next request fails.
        server().expireAccessTokens();
        changePhone(main, "13900000042");
        assertNotNull(signInAgain("用户信息已过期，请重新登录"));

        main = signIn(phone, "abc123");
        AccountDaoTest.Answer elsewhere = new AccountDaoTest.Answer();
        // A second sign-in of the same account takes a new token, which replaces the session the
        // main screen is using.
        MeDao.getInstance().getUserToken((EApplication) RuntimeEnvironment.getApplication(), phone, 0, 0, "abc123", elsewhere);
        // The test waits for that answer so the old token has been replaced before the phone
        // change sends it.
        elsewhere.await();
        changePhone(main, "13900000043");
        assertNotNull(signInAgain("在另外一台设备登录"));
        // userIdOf gives 0 for the new number, so the rejected request did not bind it to any
        // account.
        assertEquals(0, server().userIdOf("13900000043"));
    }

    @Test
    public void aStartWithAnExpiredOrReplacedSavedSessionAsksToSignInAgain() {
        String phone = register("孙小红");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The first start goes through the agreement screen, and its button leads to the login.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        tap(next(AgreementActivity.class).findViewById(R.id.btn_go_main));
        logIn(next(NewLoginActivity.class), phone, "123456");
        next(MainActivity.class);
        server().expireAccessTokens();
        // This start finds a saved session, so it opens the main screen first, and the expired
        // token brings up the dialog there.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        next(MainActivity.class);
        NewLoginActivity login = signInAgain("用户信息已过期，请重新登录");

        logIn(login, phone, "123456");
        next(MainActivity.class);
        // tokenOf signs in again on the server, and that replaces the token the app saved.
        tokenOf(phone);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        next(MainActivity.class);
        assertNotNull(signInAgain("在另外一台设备登录"));
    }

    @Test
    public void settingsOpenTheWriteOffPage() {
        signIn("13800000001", "123456");
        // Nothing starts SettingActivity (MeJumpManager.jumpToSetting has no caller): opened as its manifest intent would.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.setting_written_off));
        WrittenOffAccountActivity writeOff = next(WrittenOffAccountActivity.class);
        // The page title must be the written_off string that the settings row uses.
        assertEquals(settings.getString(R.string.written_off), writeOff.getTitleText());
        android.webkit.WebView page = writeOff.findViewById(R.id.cordovaWebView);
        // The web view has to load the write-off page from the test server's base URL.
        assertEquals(server().baseUrl() + "/h5/agreement/written_off.html", org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(pageLoaded(page).contains("注销"));
    }

    @Test
    public void theExpiryNoticeLogsOut() {
        String phone = "13900000044";
        AccountDaoTest.signUp(phone, "abc123");
        MainActivity main = signIn(phone, "abc123");
        // The app opens the notice when a homework list request fails its authentication (a server answer): the test calls it as that answer does.
        EJumpManager.jumpToDialogActivity(main);
        DialogActivity notice = next(DialogActivity.class);
        // The notice has to show the token_expire string.
        assertTrue(text(notice.getWindow().getDecorView()).contains(notice.getString(R.string.token_expire)));
        tap(notice.findViewById(CWResource.getId("cw_dialog_button_ok")));
        assertNotNull(next(NewLoginActivity.class));
        // Tapping OK must clear the verification info, not just open the login.
        assertNull(HttpRequest.getVerifyInfo());
    }

    @Test
    public void loggingOutForgetsTheAccountsSchoolClassAndServices() {
        MainActivity main = signIn("13800000001", "123456");
        // The keys end in "," followed by the user's id, so for user id 7 the school key is
        // "SHARE_KEY_CHOOSE_SCHOOL,7".
        String me = "," + server().userIdOf("13800000001");
        String[] keys = {"SHARE_KEY_CHOOSE_SCHOOL" + me, "SHARE_KEY_CLASS_DEFAULT" + me, "SHARE_KEY_SERVICE_DETAIL_LIST" + me};
        tap(myInfo(main).findViewById(R.id.btn_login_out));
        // The test waits until all three values are saved before confirming the logout, so the
        // null checks after it show they were removed and not that they were never written.
        waitUntil("the school, class and services saved", () -> java.util.Arrays.stream(keys).allMatch(k -> CWSys.getSerializableObject(k) != null));
        // "是" (yes) in the confirmation dialog carries out the logout.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        assertNotNull(next(NewLoginActivity.class));
        for (String k : keys) assertNull(k, CWSys.getSerializableObject(k));
    }
}
