package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.MyServicesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class MyServicesTest extends ServicesBase {
    static void tap(View parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void myServicesLabelBoughtAndTrialServicesAndOpenTheirBuyPage() throws Exception {
        long user = server().userIdOf(newPupil("测试"));
        server().grantService(user, 101);
        server().grantTrial(user, 102, 5);
        MyServicesActivity page = Robolectric.buildActivity(MyServicesActivity.class).setup().get();
        RecyclerView rv = page.findViewById(R.id.my_services_rv);
        waitUntil("the user's services", () -> rv.getAdapter().getItemCount() == 3);
        DubbingTest.layout(rv);
        Map<String, String> labels = new HashMap<>();
        View bought = null;
        for (int i = 0; i < 3; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) row.findViewById(R.id.my_services_name)).getText().toString();
            labels.put(name, ((TextView) row.findViewById(R.id.my_services_expire)).getText().toString());
            if (name.equals("同步听说")) bought = row;
        }
        assertEquals("已购买", labels.get("同步听说"));
        assertEquals("试用中", labels.get("单词听写"));
        assertTrue(labels.get("免费绘本").matches("已过期|已下架"));

        tap(rv, bought);
        BuyServiceActivity buy = next(BuyServiceActivity.class);
        waitUntil("the service state", () -> BuyServiceTest.text(buy, R.id.tv_buy_service_expire).startsWith("已购买("));
    }
}
