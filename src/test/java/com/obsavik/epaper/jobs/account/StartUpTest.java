/*
 * Checks where each start of the app leads, by launching SplashActivity with the launcher intent.
 * The first start asks for consent and marks the first use as done. Later starts open the login
 * while no one is signed in, the main screen after a sign-in, and the bind-phone screen after a
 * guest entry. The guide screen, opened directly, shows its finish button only on its last page,
 * and the button leads to the login or, for a signed-in pupil, to the main screen.
 */
package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.ui.AgreementActivity;
import com.obsavik.epaper.modules.me.ui.BindPhoneActivity;
import com.obsavik.epaper.ui.GuideActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.ui.SplashActivity;
import com.obsavik.mobilelib.utils.EAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartUpTest extends JobTest {
    /**
     * The intent is built the way the launcher starts the app, so the splash screen takes its
     * normal start path.
     */
    private static void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    @Test
    public void firstStartAsksConsentThenEachStartGoesWhereTheSessionSays() {
        // The app's BASE_HOST must point at the test server, or every following request would go
        // elsewhere.
        assertEquals(server().baseUrl(), EAction.BASE_HOST);
        launch();
        tap(next(AgreementActivity.class).findViewById(R.id.btn_go_main));
        NewLoginActivity login = next(NewLoginActivity.class);
        // The isFirstUse key is suffixed with the package name. Its default of true is returned
        // only when the key is unset, so reading false shows the consent was stored.
        assertFalse(CWSys.getSharedBoolean("isFirstUse" + RuntimeEnvironment.getApplication().getPackageName(), true));

        launch();
        // Once consent has been given, a start with no session skips the agreement and goes
        // straight to the login.
        assertNotNull(next(NewLoginActivity.class));
        // The test signs in on the login screen kept from the first start.
        logIn(login, "13800000001", "123456");
        next(MainActivity.class);
        launch();
        assertNotNull(next(MainActivity.class));

        // Another login screen is built for the guest path, which goes through quick_login_layout
        // and then youke_login_bt.
        NewLoginActivity guest = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        tap(guest.findViewById(R.id.quick_login_layout));
        tap(guest.findViewById(R.id.youke_login_bt));
        next(BindPhoneActivity.class);
        launch();
        // A restart after the guest entry goes back to the bind-phone screen.
        assertNotNull(next(BindPhoneActivity.class));
    }

    @Test
    public void theGuidePagesEndInTheLogin() {
        // Nothing starts GuideActivity: opened as its manifest intent would; the pages are swiped.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent()).setup().get();
        ViewPager pages = guide.findViewById(R.id.view_pager);
        // There are three pages, indexed 0 to 2: the finish button stays hidden on page 1 and
        // appears on page 2, the last one.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        assertEquals(View.GONE, guide.findViewById(R.id.btn_gotomain).getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_gotomain).getVisibility());
        tap(guide.findViewById(R.id.btn_gotomain));
        assertNotNull(next(NewLoginActivity.class));
        // The guide must close itself once it has handed off to the login.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theGuideOfASignedInUserEndsInTheMainScreen() {
        newPupil("向导");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent()).setup().get();
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2);
        tap(guide.findViewById(R.id.btn_gotomain));
        // With a pupil created by newPupil, the same button opens the main screen instead of the
        // login.
        assertNotNull(next(MainActivity.class));
        assertTrue(guide.isFinishing());
    }
}
