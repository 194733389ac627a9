/*
 * Tests of the contest sign-up page. A reply with fee 0 goes straight to the sign-up records page
 * and starts nothing else. A reply with fee 30 starts the checkout with an order naming the
 * contest and its price. Script calls are fed in through ResourceCenterTest.pageSends, because the
 * page's script does not run.
 */
package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obsavik.epaper.modules.me.ui.RegistRecodActivity;
import com.obsavik.epaper.modules.me.ui.RegistrationActivity;
import com.obsavik.mobilepay.bean.PayDetail;
import com.obsavik.mobilepay.ui.EMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegistrationTest extends ServicesBase {
    /**
     * The fee fills the single %s slot; data is a JSON string nested inside the outer object, so
     * its quotes are escaped twice.
     */
    static final String PAY = "{\"data\":\"{\\\"fee\\\":%s,\\\"matchTitle\\\":\\\"英语演讲比赛\\\",\\\"goodsName\\\":\\\"报名费\\\",\\\"notifyAddress\\\":\\\"\\\","
            + "\\\"orderNo\\\":\\\"M1\\\",\\\"stage\\\":\\\"初赛\\\",\\\"area\\\":\\\"南山\\\",\\\"duration\\\":\\\"30\\\"}\"}";

    @Test
    public void aFreeContestSignsUpAtOnceAndAPaidOneGoesToTheCheckout() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(register("测试"), "123456");
        h5PagesUnpacked();
        // No screen of the app opens the contest sign-up (MeJumpManager.jumpToRegistrationH5 has no caller): opened as its intent would.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("INTENT_FLAG_TYPE", 7);
        RegistrationActivity signUp = Robolectric.buildActivity(RegistrationActivity.class, open).setup().get();
        // themeId=7 comes from the INTENT_FLAG_TYPE extra.
        assertTrue(shadowOf(signUp.webView).getLastLoadedUrl().endsWith("/signUp.html?themeId=7"));
        String page = pageLoaded(signUp.webView);
        assertTrue(page, page.contains("CallToPay") && page.contains("#!/record"));

        ResourceCenterTest.pageSends("CallToPay", String.format(PAY, "0"));
        RegistRecodActivity records = next(RegistRecodActivity.class);
        assertTrue(shadowOf(records.webView).getLastLoadedUrl().endsWith("/signUp.html?themeId=7#!/record"));
        // No further activity after the records page shows that a free contest skips the checkout.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

        ResourceCenterTest.pageSends("CallToPay", String.format(PAY, "30"));
        PayDetail order = (PayDetail) nextIntent(EMainActivity.class).getSerializableExtra("PAY_DETAIL");
        assertEquals("英语演讲比赛", order.getName());
        // The fee of 30 in the template arrives as a price of 30.0.
        assertEquals(30.0, order.getPrice(), 0.001);
    }
}
