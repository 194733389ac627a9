/*
 * Tests of the my-orders list, reached from the resource center. Its rows label bought, trial and
 * ended-trial services, and a row opens that service's buy page. After an expired row is swiped
 * away, the remaining row still opens its own service. stroke drives the swipes and taps by
 * sending raw touch events to the window's root view, because the trash button can only be reached
 * by its position on screen.
 */
package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.MyServicesActivity;

import org.junit.Test;

public class MyServicesTest extends ServicesBase {
    @Test
    public void myServicesLabelBoughtAndTrialServicesAndOpenTheirBuyPage() throws Exception {
        long user = server().userIdOf(newPupil("测试"));
        server().grantService(user, 101);
        server().grantTrial(user, 102, 5);
        // The trial granted with -1 is the one the test later expects to read as 已过期 or 已下架.
        server().grantTrial(user, 103, -1);
        tapText(resourceCenter(), "我的订单");
        MyServicesActivity page = next(MyServicesActivity.class);
        RecyclerView rv = page.findViewById(R.id.my_services_rv);
        waitUntil("the user's services", () -> rv.getAdapter().getItemCount() == 3);
        String[] names = {"同步听说", "单词听写", "免费绘本"};
        String[] labels = new String[3];
        // Each label is found through its row by name rather than by position, so labels[i] pairs
        // with names[i] whatever order the list shows.
        for (int i = 0; i < 3; i++) labels[i] = ((TextView) row(rv, R.id.my_services_name, names[i]).findViewById(R.id.my_services_expire)).getText().toString();
        assertEquals("已购买", labels[0]);
        assertEquals("试用中", labels[1]);
        assertTrue(labels[2].matches("已过期|已下架"));

        touch(row(rv, R.id.my_services_name, "同步听说"));
        BuyServiceActivity buy = next(BuyServiceActivity.class);
        waitUntil("the service state", () -> text(buy, R.id.tv_buy_service_expire).startsWith("已购买("));
    }

    /** A finger's stroke on the screen through these points, 40 ms apart (a quick stroke flings; a single point taps), then a pause. */
    private static void stroke(View root, float y, float... xs) {
        long t = android.os.SystemClock.uptimeMillis(), down = t;
        for (int i = 0; i < xs.length; i++) {
            // All events share the down time; the first point is sent as ACTION_DOWN and each
            // later one as ACTION_MOVE, with t growing by 40 ms per point.
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t += 40, i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        // The lift comes 40 ms after the last point. Four points give events at +40, +80, +120,
        // +160 and +200 ms, while a single point gives a down at +40 and an up at +80, which is a
        // tap.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t + 40, android.view.MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        passTime(500);
    }

    @Test
    public void afterDeletingAnExpiredServiceATapOpensTheServiceTapped() throws Exception {
        long user = server().userIdOf(newPupil("测试"));
        server().grantTrial(user, 101, -1);
        server().grantService(user, 102);
        tapText(resourceCenter(), "我的订单");
        MyServicesActivity page = next(MyServicesActivity.class);
        RecyclerView rv = page.findViewById(R.id.my_services_rv);
        waitUntil("the user's services", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.ll_no_data).getVisibility());
        View expired = row(rv, R.id.my_services_name, "同步听说");
        int[] at = new int[2];
        expired.getLocationInWindow(at);
        float y = at[1] + expired.getHeight() / 2f, right = at[0] + expired.getWidth();
        // The expired service (the first row) is swiped left and its trash button at the row's right end tapped.
        stroke(page.getWindow().getDecorView(), y, right - 20, right - 120, right - 220, right - 320);
        // A single point 20 px inside the row's right end taps the trash button that the swipe
        // revealed; the swipe itself was four points 100 px apart, covering 300 px in 160 ms.
        stroke(page.getWindow().getDecorView(), y, right - 20);
        waitUntil("the expired service deleted", () -> rv.getAdapter().getItemCount() == 1);
        // This row was second before the delete, so opening 单词听写 here shows that the tap follows
        // the row's new contents.
        touch(row(rv, R.id.my_services_name, "单词听写"));
        BuyServiceActivity buy = next(BuyServiceActivity.class);
        waitUntil("the service shown", () -> !text(buy, R.id.buy_service_name).isEmpty());
        assertEquals("单词听写", text(buy, R.id.buy_service_name));
    }
}
