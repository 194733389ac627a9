/*
 * Tests the service purchase screen against the test server: a free trial is offered once and
 * afterwards only buying, a pupil with no bound parent who asks a parent to buy reaches the notify
 * page and its dial button, and a checkout whose payment comes back with result 1 grants no
 * service. serverState reads what the server records for the signed-in user, so each test checks
 * both the screen and the server.
 */
package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.SendParentBuyActivity;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilepay.ui.EMainActivity;
import com.obsavik.mobilepay.ui.PayStatusActivity;
import com.obsavik.mobilepay.view.EPayMain;
import com.obsavik.mobilepay.view.TitleBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BuyServiceTest extends ServicesBase {
    /** The service state the server holds for the signed-in user, as JSON text. */
    static String serverState() throws Exception {
        // The access token of the current sign-in identifies the user; the reply is JSON text that
        // the tests match by substring.
        return post("/v1/relation/user/get_service_state", "accessToken=" + HttpRequest.getVerifyInfo().getAccessToken());
    }

    @Test
    public void takingTheFreeTrialOnceGivesATrialAndThenOnlyBuying() throws Exception {
        String mobile = register("测试");
        BuyServiceActivity buy = buyFromTheBanner(mobile);
        // A newly registered user is offered the free trial first.
        assertEquals("免费体验", text(buy, R.id.btn_buy_service));
        android.graphics.Rect name = new android.graphics.Rect(), period = new android.graphics.Rect(), desc = new android.graphics.Rect();
        // getGlobalVisibleRect returns false for a view with no visible part, so all three must be
        // on screen before their bounds are compared.
        assertTrue(buy.findViewById(R.id.buy_service_name).getGlobalVisibleRect(name) && buy.findViewById(R.id.buy_service_period).getGlobalVisibleRect(period)
                && buy.findViewById(R.id.buy_service_desc).getGlobalVisibleRect(desc));
        // Name above period above description, with no vertical overlap.
        assertTrue("name, period and description each readable", name.bottom <= period.top && period.bottom <= desc.top);
        assertFalse("no expiry date to show", buy.findViewById(R.id.tv_server_Expired).isShown());
        assertEquals("未购买", text(buy, R.id.tv_buy_service_expire));
        tap(buy.findViewById(R.id.btn_buy_service));
        waitWithTime("the trial page closes", buy::isFinishing);
        // Taking the trial leaves the service unbought but not expired on the server.
        assertTrue(serverState().contains("\"IsBuy\":false,\"bExpired\":false"));

        // The second visit offers buying at 98.0 and shows the trial status.
        BuyServiceActivity again = buyFromTheBanner(mobile);
        assertEquals("立即购买(98.0元)", text(again, R.id.btn_buy_service));
        assertTrue(text(again, R.id.tv_buy_service_expire).startsWith("试用中("));
    }

    @Test
    public void askingAParentWithoutABoundParentLeadsToTheNotifyPage() throws Exception {
        newPupil("测试");
        BuyServiceActivity buy = buyFromTheMall("单词听写");
        // A pupil with no bound parent gets the parent-notify label with the mall item's price.
        assertEquals("通知家长购买(58.0元)", text(buy, R.id.btn_buy_service));
        tap(buy.findViewById(R.id.btn_buy_service));
        SendParentBuyActivity notify = next(SendParentBuyActivity.class);
        // Opening the notify page has sent the request to the WeChat notify endpoint.
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/v1/wechat/senBuyService")));
        // The title bar's right button dials the service phone; the dial intent is read from the
        // shadow application.
        tap(notify.findViewById(com.obsavik.mobilelib.R.id.img_btn_right));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + notify.getString(R.string.service_phone), dial.getDataString());
    }

    @Test
    public void anOrderAlipayLeavesUnpaidGrantsNothing() throws Exception {
        BuyServiceActivity buy = buyFromTheBanner(register("测试"));
        RecyclerView prices = buy.findViewById(R.id.nllv_price_list);
        // The second row of the price list.
        tap(prices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.price_mouth_view));
        assertEquals("立即购买(98.0元）", text(buy, R.id.btn_buy_service));
        tap(buy.findViewById(R.id.btn_buy_service));

        EMainActivity checkout = next(EMainActivity.class);
        // The checkout's pay button returns a result of 1 to the status screen.
        tap(checkout.findViewById(EPayMain.payOk));
        // PayStatusActivity hosts PayResultActivity through LocalActivityManager, which Robolectric cannot run.
        assertEquals(1, nextIntent(PayStatusActivity.class).getIntExtra(PayStatusActivity.PAY_RESULT, -1));
        // The checkout stays open after the result, and the server still does not mark the service
        // bought.
        assertFalse(checkout.isFinishing());
        assertFalse(serverState().contains("\"IsBuy\":true"));
        TextView back = checkout.findViewById(TitleBar.goBack);
        assertEquals("返回", back.getText().toString());
        // The title bar's back button closes the checkout.
        tap(back);
        assertTrue(checkout.isFinishing());
    }
}
