package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        server().grantTrial(user, 103, -1);
        tapText(resourceCenter(), "我的订单");
        MyServicesActivity page = next(MyServicesActivity.class);
        RecyclerView rv = page.findViewById(R.id.my_services_rv);
        waitUntil("the user's services", () -> rv.getAdapter().getItemCount() == 3);
        String[] names = {"同步听说", "单词听写", "免费绘本"};
        String[] labels = new String[3];
        for (int i = 0; i < 3; i++) labels[i] = ((TextView) row(rv, R.id.my_services_name, names[i]).findViewById(R.id.my_services_expire)).getText().toString();
        assertEquals("已购买", labels[0]);
        assertEquals("试用中", labels[1]);
        assertTrue(labels[2].matches("已过期|已下架"));

        touch(row(rv, R.id.my_services_name, "同步听说"));
        BuyServiceActivity buy = next(BuyServiceActivity.class);
        waitUntil("the service state", () -> text(buy, R.id.tv_buy_service_expire).startsWith("已购买("));
    }
}
